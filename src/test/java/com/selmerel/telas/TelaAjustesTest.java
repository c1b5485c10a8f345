/*
 * Robolectric tests for TelaAjustes: each seeds the cached profile JSON in preferences, and often
 * a node of the in-memory database tree, builds the activity, then idles the main looper so posted
 * callbacks run before it checks views, cache and started intents. Each test uses its own user id,
 * keeping its nodes apart from other tests' in the shared tree. Sign-out calls are checked through
 * the log lines that the FirebaseMessaging and FirebaseAuth classes here write.
 */
package com.selmerel.telas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.selmerel.R;
import com.selmerel.extras.AplicationID;
import com.selmerel.extras.ImageBase64;
import com.selmerel.extras.Preferencias;
import com.selmerel.modal.User;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TelaAjustesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();

    /**
     * Seeds a cached profile with the given id, name Ana and an email but no url_photo, then
     * creates, starts and resumes the screen through setup(), so the screen starts from this
     * cache.
     */
    private TelaAjustes open(String id) {
        Preferencias.savePref(app, "Preferencias.PREF_KEY_PERFIL",
                "{\"id\":\"" + id + "\",\"nome\":\"Ana\",\"email\":\"ana@example.com\"}");
        return Robolectric.buildActivity(TelaAjustes.class).setup().get();
    }

    /**
     * Writes one value at a path, then idles the main looper so the snapshots the write posts
     * reach their listeners before the test goes on.
     */
    private void put(String path, Object value) {
        root.updateChildren(Collections.singletonMap(path, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(TelaAjustes tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * Gson gives null for an empty cache, so use this only while a profile is cached.
     */
    private User cached() {
        return new Gson().fromJson(Preferencias.getPrefString(app, "Preferencias.PREF_KEY_PERFIL"), User.class);
    }

    @Test
    public void opensWithCachedProfile() {
        TelaAjustes tela = open("opens");
        assertEquals("Ana", text(tela, R.id.nome));
        assertEquals("ana@example.com", text(tela, R.id.email));
        ImageView photo = tela.findViewById(R.id.photo);
        // The users/opens node is never written, so the seeded name and email stay and the default
        // drawable is still shown.
        assertEquals(R.drawable.user_default, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void showsYearAndVersion() {
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        String versao = text(open("version"), R.id.versao);
        assertTrue(versao, versao.contains(year));
        assertTrue(versao, versao.endsWith(" - versão: 2.1"));
    }

    @Test
    public void syncsProfileFromDatabase() {
        Map<String, Object> node = new HashMap<>();
        node.put("nome", "Bia");
        node.put("email", "bia@example.com");
        // Written before the screen opens, so the screen's first snapshot already holds Bia.
        put("users/sync", node);
        TelaAjustes tela = open("sync");
        assertEquals("Bia", text(tela, R.id.nome));
        // The node has no id and no notificacao, yet the cache keeps id sync and gets notificacao
        // true.
        assertEquals("sync", cached().getId());
        assertEquals("bia@example.com", cached().getEmail());
        assertTrue(Preferencias.getPrefString(app, "Preferencias.PREF_KEY_PERFIL").contains("\"notificacao\":true"));

        // Each write sends the screen a fresh snapshot of the whole node, which must update both
        // the view and the cache.
        put("users/sync/nome", "Caio");
        put("users/sync/notificacao", false);
        assertEquals("Caio", text(tela, R.id.nome));
        assertEquals("Caio", cached().getNome());
        assertTrue(Preferencias.getPrefString(app, "Preferencias.PREF_KEY_PERFIL").contains("\"notificacao\":false"));
    }

    @Test
    public void cachesPhotoAndShowsItWhenUrlFails() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 12 by 8 PNG, so the checks below can recognise this image by its size.
        Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/foto.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            put("users/photo/url_photo", base + "/foto.png");
            open("photo");
            // The download has not finished when setup() returns, so this advances real time and
            // looper time in 50 ms steps until the Base64 image is cached or 200 steps, about 10
            // seconds, have passed.
            for (int i = 0; i < 200 && Preferencias.getPrefString(app, "Preferencias.PREF_KEY_IMAGEM").isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            Bitmap stored = ImageBase64.decodeBase64(Preferencias.getPrefString(app, "Preferencias.PREF_KEY_IMAGEM"));
            assertEquals(12, stored.getWidth());
            assertEquals(8, stored.getHeight());

            // No context serves this path, so the server answers 404 and the reopened screen has
            // only the cached image to show.
            put("users/photo/url_photo", base + "/missing.png");
            ImageView photo = open("photo").findViewById(R.id.photo);
            // Width 12 proves the view shows the bitmap decoded from the cache, not the default
            // drawable.
            assertEquals(12, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void rowsOpenTheirScreens() {
        TelaAjustes tela = open("rows");
        // Rows and the screens they open are matched by index, so the two arrays must keep the
        // same length and order.
        int[] rows = {R.id.alterar_imagem, R.id.relative_email, R.id.relative1_senha, R.id.relative_politica, R.id.relative_suporte};
        Class<?>[] screens = {TelaConta.class, TelaEmail.class, TelaSenha.class, TelaPrivacidade.class, TelaSuporte.class};
        for (int i = 0; i < rows.length; i++) {
            tela.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the one
            // its own click started.
            assertEquals(screens[i].getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        }
        tela.findViewById(R.id.relative_versao).performClick();
        Intent browser = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://vendor.example", browser.getDataString());
    }

    /**
     * Clicks the sign-out row and checks that the dialog is showing with the mensagem_sair text,
     * sair2 on the positive button and voltar on the negative one; returns it for the caller to
     * press.
     */
    private AlertDialog confirmSignOut(TelaAjustes tela) {
        tela.findViewById(R.id.relative_sair).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(tela.getString(R.string.mensagem_sair), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(tela.getString(R.string.sair2), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(tela.getString(R.string.voltar), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        return dialog;
    }

    @Test
    public void voltarOnlyClosesTheDialog() {
        TelaAjustes tela = open("cancels");
        AlertDialog dialog = confirmSignOut(tela);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling must leave all as it was: dialog closed, profile still cached, screen not
        // finishing, nothing started.
        assertFalse(dialog.isShowing());
        assertEquals("cancels", cached().getId());
        assertFalse(tela.isFinishing());
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void sair2SignsOut() {
        // The same process-wide token the screen reads, so the node seeded below is the one
        // sign-out has to delete.
        String token = FirebaseInstanceId.getInstance().getToken();
        put("token_municipes/signout/" + token, true);
        Preferencias.savePref(app, "Preferencias.PREF_KEY_SINCRONIZACAO", "x");
        Preferencias.savePref(app, "Preferencias.PREF_KEY_LOGADO", true);
        Preferencias.savePref(app, "Preferencias.PREF_KEY_PERFIL", "{\"id\":\"signout\"}");
        ActivityController<TelaAjustes> controller = Robolectric.buildActivity(TelaAjustes.class).setup();
        TelaAjustes tela = controller.get();
        // Saved after start-up, so a non-empty image cache is in place when sign-out runs,
        // whatever start-up wrote.
        Preferencias.savePref(app, "Preferencias.PREF_KEY_IMAGEM", "x");
        confirmSignOut(tela).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A marker: a delivered null replaces it, so if it stays the listener never ran.
        Object[] seen = {"nothing delivered"};
        root.child("token_municipes/signout/" + token).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                seen[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The listener's first snapshot is posted to the main looper, hence the idle above; null
        // means the token node was deleted.
        assertNull(seen[0]);
        for (String key : new String[]{"PERFIL", "SINCRONIZACAO", "IMAGEM"}) {
            assertEquals("", Preferencias.getPrefString(app, "Preferencias.PREF_KEY_" + key));
        }
        // The read defaults to true, so false proves LOGADO was written false rather than just
        // removed.
        assertFalse(app.getSharedPreferences("Preferencias", Context.MODE_PRIVATE).getBoolean("Preferencias.PREF_KEY_LOGADO", true));
        // Exactly one unsubscribe, for the same feed topic that
        // configurationListsChannelsAndTopics expects, and one sign-out log line.
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseMessaging").size());
        assertEquals("unsubscribeFromTopic acecatanduva_feed_android", ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAuth").size());
        assertEquals(TelaLogin.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tela.isFinishing());

        // Once the finished screen is destroyed, a change to the user's node leaves the cleared
        // cache alone.
        controller.destroy();
        put("users/signout/nome", "Bia");
        assertEquals("", Preferencias.getPrefString(app, "Preferencias.PREF_KEY_PERFIL"));
    }

    @Test
    public void configurationListsChannelsAndTopics() {
        AplicationID.Server server = AplicationID.getCity(app);
        assertEquals(4, server.getArray_canais().size());
        // Gson writes each Canal's private fields, so every titulo string appears somewhere in
        // this JSON.
        String canais = new Gson().toJson(server.getArray_canais());
        for (int titulo : new int[]{R.string.canal_manifestar, R.string.canal_noticias, R.string.canal_parceiros, R.string.canal_carteira}) {
            assertTrue(canais, canais.contains(app.getString(titulo)));
        }
        assertEquals("acecatanduva_feed_android", server.getFeed_notification());
        assertFalse(server.getClub());
    }
}

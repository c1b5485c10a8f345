/*
 * Settings screen that shows the user's name, e-mail and photo, opens the account, e-mail,
 * password, privacy and support screens and a web page, and signs the user out. The profile is
 * cached as Gson JSON under the PERFIL key and the photo as Base64 under the IMAGEM key, and
 * updateView draws only from these. updateProfile, run once from onCreate, reads the user id from
 * the cached JSON and keeps a database listener on users/<id> that rewrites the cache and redraws
 * on each change, while onResume redraws on every return. Sair clears that cache, the push state
 * and the Auth session before opening TelaLogin.
 */
package com.selmerel.telas;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selmerel.BuildConfig;
import com.selmerel.R;
import com.selmerel.extras.AplicationID;
import com.selmerel.extras.ImageBase64;
import com.selmerel.extras.Preferencias;
import com.selmerel.modal.User;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class TelaAjustes extends AppCompatActivity {
    private RelativeLayout RelPerfil;
    private RelativeLayout RelEmail;
    private RelativeLayout RelSenha;
    private RelativeLayout RelPolitica;
    private RelativeLayout RelSuporte;
    private RelativeLayout RelVersao;
    private RelativeLayout RelSair;
    private AlertDialog mAlertDialog;
    private static ProgressDialog dialog;
    private TextView nome;
    private TextView email;
    private TextView versao;
    private ImageView imagem;
    private DatabaseReference mDatabase;
    private DatabaseReference userRef;
    private ValueEventListener userListener;

    /**
     * Last profile read from the cached JSON; reassigned by updateView and updateProfile, and its
     * id names both the listened node and the token path removed by Sair.
     */
    private User usuario;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tela_ajustes);

        imagem = findViewById(R.id.photo);
        nome = findViewById(R.id.nome);
        email = findViewById(R.id.email);
        versao = findViewById(R.id.versao);

        // The year comes from the device clock at each creation and fills the placeholder of the
        // versao string; the build's version name is appended, so this build shows the formatted
        // text followed by " - versão: 2.1".
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));

        versao.setText(getResources().getString(R.string.versao,year)+" - versão: "+BuildConfig.VERSION_NAME);

        // Each row below only starts another screen on top of this one; this screen stays in the
        // back stack, so coming back triggers onResume and a redraw.
        RelPerfil = findViewById(R.id.alterar_imagem);
        RelPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(TelaAjustes.this, TelaConta.class);
                startActivity(intent);

            }
        });

        RelEmail = findViewById(R.id.relative_email);
        RelEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(TelaAjustes.this, TelaEmail.class);
                startActivity(intent);

            }
        });

        RelSenha = findViewById(R.id.relative1_senha);
        RelSenha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(TelaAjustes.this, TelaSenha.class);
                startActivity(intent);

            }
        });

        RelPolitica = findViewById(R.id.relative_politica);
        RelPolitica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(TelaAjustes.this, TelaPrivacidade.class);
                startActivity(intent);

            }
        });

        RelSuporte = findViewById(R.id.relative_suporte);
        RelSuporte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(TelaAjustes.this, TelaSuporte.class);
                startActivity(intent);

            }
        });

        RelSair = findViewById(R.id.relative_sair);
        RelSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-out needs confirmation: only the positive button runs Sair, and the
                // negative one has an empty handler that just lets the dialog close.
                new AlertDialog.Builder(TelaAjustes.this, R.style.AppCompatAlertDialogStyle)
                        .setMessage(R.string.mensagem_sair)
                        .setPositiveButton(R.string.sair2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Sair();
                            }
                        })
                        .setNegativeButton(R.string.voltar, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })

                        .show();
            }
        });

        RelVersao = findViewById(R.id.relative_versao);
        RelVersao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent launchBrowser = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://vendor.example"));
                startActivity(launchBrowser);

            }
        });

        // Runs before the first onResume, so the listener is attached once per screen instance
        // while updateView repeats on every resume.
        updateProfile();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    private void updateView() {

        // Redraws from the cache alone, never from the database; runs on each resume and after
        // each listener callback.
        String json = Preferencias.getPrefString(TelaAjustes.this, "Preferencias.PREF_KEY_PERFIL");
        this.usuario = gson.fromJson(json, User.class);

        if (usuario.getNome() != null) {
            nome.setText(usuario.getNome());
        }
        if (usuario.getEmail() != null) {
            email.setText(usuario.getEmail());
        }

        // The fallback starts as the bundled default and is replaced by the cached Base64 photo
        // when one is stored; it shows while loading and if the URL fails.
        Drawable drawableDefault = getResources().getDrawable(R.drawable.user_default);

        String imagemGet = Preferencias.getPrefString(TelaAjustes.this, "Preferencias.PREF_KEY_IMAGEM");
        if (!imagemGet.equals("")) {
            Bitmap bitmap = ImageBase64.decodeBase64(imagemGet);
            drawableDefault = new BitmapDrawable(getResources(), bitmap);
        }

        // On success the shown bitmap is re-encoded as JPEG at quality 100 and saved under the
        // IMAGEM key, so the next redraw has it as the fallback before the network answers.
        Picasso.with(TelaAjustes.this).load(usuario.getUrl_photo())
                .error(drawableDefault)
                .placeholder(drawableDefault)
                .into(imagem, new Callback() {
                    @Override
                    public void onSuccess() {

                        try {
                            // The cast fails when the view does not hold a BitmapDrawable; the
                            // exception is only printed and the cached image stays as it was.
                            Bitmap bitmapImagem = ((BitmapDrawable) imagem.getDrawable()).getBitmap();
                            String imagemMoment = ImageBase64.encodeToBase64(bitmapImagem, Bitmap.CompressFormat.JPEG, 100);
                            Preferencias.savePref(TelaAjustes.this, "Preferencias.PREF_KEY_IMAGEM", imagemMoment);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Nothing to do here: Picasso already shows the error drawable set above.
                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Takes the user id from the cached profile JSON and listens on users/<id>. The listener runs
     * once with the current data and again after every change at that node until the screen is
     * destroyed, rewriting the cache each time.
     */
    private void updateProfile() {
        String json = Preferencias.getPrefString(TelaAjustes.this, "Preferencias.PREF_KEY_PERFIL");
        this.usuario = gson.fromJson(json, User.class);
        userListener = new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child is read only when present; a missing child leaves its local null, so
                // a field deleted in the database is cleared from the cache too.
                String nome = null;
                if (dataSnapshot.child("nome").getValue() != null) {
                    nome = dataSnapshot.child("nome").getValue(String.class);
                }
                String cpf = null;
                if (dataSnapshot.child("cpf").getValue() != null) {
                    cpf = dataSnapshot.child("cpf").getValue(String.class);
                }
                String rua = null;
                if (dataSnapshot.child("rua").getValue() != null) {
                    rua = dataSnapshot.child("rua").getValue(String.class);
                }
                String numero = null;
                if (dataSnapshot.child("numero").getValue() != null) {
                    numero = dataSnapshot.child("numero").getValue(String.class);
                }
                String bairro = null;
                if (dataSnapshot.child("bairro").getValue() != null) {
                    bairro = dataSnapshot.child("bairro").getValue(String.class);
                }
                String cidade = null;
                if (dataSnapshot.child("cidade").getValue() != null) {
                    cidade = dataSnapshot.child("cidade").getValue(String.class);
                }
                String telefone = null;
                if (dataSnapshot.child("telefone").getValue() != null) {
                    telefone = dataSnapshot.child("telefone").getValue(String.class);
                }
                String email = null;
                if (dataSnapshot.child("email").getValue() != null) {
                    email = dataSnapshot.child("email").getValue(String.class);
                }
                // Notifications count as on when the node has no notificacao value.
                boolean notificacao = true;
                if (dataSnapshot.child("notificacao").getValue() != null) {
                    notificacao = dataSnapshot.child("notificacao").getValue(Boolean.class);
                }
                String url_photo = null;
                if (dataSnapshot.child("url_photo").getValue() != null) {
                    url_photo = dataSnapshot.child("url_photo").getValue(String.class);
                }

                User usuarioTemp = new User();
                // The id comes from the cached profile rather than the snapshot, so the rewritten
                // cache keeps the id that later updateProfile and Sair calls depend on.
                usuarioTemp.setId(usuario.getId());
                usuarioTemp.setNome(nome);
                usuarioTemp.setCpf(cpf);
                usuarioTemp.setRua(rua);
                usuarioTemp.setNumero(numero);
                usuarioTemp.setBairro(bairro);
                usuarioTemp.setCidade(cidade);
                usuarioTemp.setTelefone(telefone);
                usuarioTemp.setEmail(email);
                usuarioTemp.setNotificacao(notificacao);
                usuarioTemp.setUrl_photo(url_photo);

                // Overwrites the whole cached profile with these values, then redraws so the
                // screen matches the database.
                String jsonPerfil = gson.toJson(usuarioTemp);
                Preferencias.savePref(TelaAjustes.this, "Preferencias.PREF_KEY_PERFIL", jsonPerfil);

                updateView();
            }

            // A cancelled listener leaves the cache and the screen as they were.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        // userRef and userListener must both be set here because onDestroy removes this same
        // listener from this same reference.
        userRef = FirebaseDatabase.getInstance().getReference().child("users")
                .child(usuario.getId());
        userRef.addValueEventListener(userListener);
    }

    @Override
    protected void onDestroy() {
        // Stops the users/<id> listener, so a later change no longer rewrites the cache, which
        // sign-out clears, or updates this closed screen.
        userRef.removeEventListener(userListener);
        super.onDestroy();
    }


    /**
     * Undoes this device's sign-in in order: drops the push token entry, empties the cached
     * profile, sync state, login flag and image, leaves the messaging topics, signs out of
     * Firebase Auth and opens the login screen.
     */
    private void Sair() {

        String token = FirebaseInstanceId.getInstance().getToken();
        // Writing null at token_municipes/<id>/<token> through updateChildren deletes only that
        // entry and leaves the user's other tokens; the write is issued while the Auth session is
        // still open.
        Map childUpdatesDelete = new HashMap();
        childUpdatesDelete.put("/token_municipes/" + usuario.getId() + "/" + token, null);

        mDatabase = FirebaseDatabase.getInstance().getReference();
        mDatabase.updateChildren(childUpdatesDelete);

        // These keys are emptied only after the token path was built, since that path needed the
        // id from the profile read earlier.
        Preferencias.savePref(TelaAjustes.this, "Preferencias.PREF_KEY_PERFIL", "");
        Preferencias.savePref(TelaAjustes.this, "Preferencias.PREF_KEY_SINCRONIZACAO", "");
        Preferencias.savePref(TelaAjustes.this, "Preferencias.PREF_KEY_LOGADO", false);
        Preferencias.savePref(TelaAjustes.this, "Preferencias.PREF_KEY_IMAGEM", "");
        // getCity builds a fresh Server on each call; the feed topic is always left, the club
        // topic only when getClub is true, which getCity returns as false.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(AplicationID.getCity(this).getFeed_notification());

        if (AplicationID.getCity(this).getClub()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(AplicationID.getCity(this).getClub_notification());
        }
        FirebaseAuth.getInstance().signOut();
        // finishAffinity closes this activity and those below it in the task, so Back from the
        // login screen does not return to signed-in screens.
        Intent intent = new Intent(TelaAjustes.this, TelaLogin.class);
        startActivity(intent);
        finishAffinity();
    }

}

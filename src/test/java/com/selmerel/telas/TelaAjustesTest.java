package com.selmerel.telas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.selmerel.R;
import com.selmerel.extras.Preferencias;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelaAjustesTest {

    private TelaAjustes open(String id) {
        Preferencias.savePref(RuntimeEnvironment.getApplication(), "Preferencias.PREF_KEY_PERFIL",
                "{\"id\":\"" + id + "\",\"nome\":\"Ana\",\"email\":\"ana@example.com\"}");
        return Robolectric.buildActivity(TelaAjustes.class).setup().get();
    }

    @Test
    public void opensWithCachedProfile() {
        TelaAjustes tela = open("u1");
        assertEquals("Ana", ((TextView) tela.findViewById(R.id.nome)).getText().toString());
        assertEquals("ana@example.com", ((TextView) tela.findViewById(R.id.email)).getText().toString());
        assertEquals(R.drawable.user_default, shadowOf(((android.widget.ImageView) tela.findViewById(R.id.photo)).getDrawable()).getCreatedFromResId());
        System.out.println(((TextView) tela.findViewById(R.id.versao)).getText());
    }
}

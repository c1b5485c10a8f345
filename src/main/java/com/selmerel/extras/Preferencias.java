/*
 * Stores string and boolean values in one private SharedPreferences file that every call opens by
 * the same name, so all callers share one store and see each other's writes.
 */
package com.selmerel.extras;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values, kept in one SharedPreferences file under the keys the screens name.
 */
public class Preferencias {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
    }

    /** Returns the saved string, or "" when none is saved. */
    public static String getPrefString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void savePref(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so an immediate
        // read already sees the value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void savePref(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}

/*
 * Static helpers for typed get and put on the private "stickers" preferences, a connectivity check
 * and a fixed typeface. Writes use apply(), which updates the in-memory values at once, so a read
 * right after a write already sees the new value.
 */
package com.pelvavex.photosuit.l;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Shared preferences, the network state and the dialog title's typeface. */
public class i {
    private static SharedPreferences p(Context context) {
        return context.getSharedPreferences("stickers", Context.MODE_PRIVATE);
    }

    public static void a(Context context, String key, Boolean value) {
        p(context).edit().putBoolean(key, value).apply();
    }

    public static void a(Context context, String key, int value) {
        p(context).edit().putInt(key, value).apply();
    }

    public static boolean b(Context context, String key, Boolean def) {
        return p(context).getBoolean(key, def);
    }

    /**
     * Returns def when the key was never written, for example a pack count that has not been
     * stored yet.
     */
    public static int b(Context context, String key, int def) {
        return p(context).getInt(key, def);
    }

    public static String b(Context context, String key, String def) {
        return p(context).getString(key, def);
    }

    /** True when a network is connected. */
    public static boolean g(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, and that case counts as offline.
        return info != null && info.isConnected();
    }

    public static Typeface f(Context context) {
        return Typeface.DEFAULT_BOLD;
    }
}

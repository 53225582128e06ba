/*
 * Wraps android.util.Log: debug lines under a given tag, exceptions at error level.
 */
package com.pelvavex.photosuit.l;

import android.util.Log;

/** Logging. */
public class f {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void a(Exception e) {
        Log.e("f", e.getMessage(), e);
    }
}

package com.pelvavex.photosuit.l;

import android.os.Environment;

public class c {
    /** The app's folder on external storage, ending in "/". */
    public static final String s = Environment.getExternalStorageDirectory().getAbsolutePath() + "/StickerPicker/";
    /** Intent extra key of the user's photo path. */
    public static final String t = "image_path";
}

/*
 * Displays the chosen sticker and, when an extra names one, the user's photo in two image views
 * through Universal Image Loader.
 */
package com.pelvavex.photosuit;

import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.l.c;

/** Shows the chosen sticker (extra "sticker_path") over the user's photo (extra c.t) when given. */
public class StickerEditActivity extends LocalBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_edit);
        initImageLoader();
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("sticker_path"), (ImageView) findViewById(R.id.img_sticker));
        String photo = getIntent().getStringExtra(c.t);
        if (photo != null) {
            // The photo extra is a plain path, hence the prefix.
            ImageLoader.getInstance().displayImage("file://" + photo, (ImageView) findViewById(R.id.img_photo));
        }
    }
}

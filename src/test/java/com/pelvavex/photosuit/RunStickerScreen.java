/*
 * Starts the app's launcher screen inside Robolectric after copying sample stickers into the app's
 * external folder. It then lets the main looper run for three seconds and writes a PNG of the
 * window. System properties steer the run: stickers names the source folder, and photo, if set,
 * becomes the photo extra.
 */
package com.pelvavex.photosuit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pelvavex.photosuit.l.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * The start, not a test: runs the app under Robolectric, its host. Copies the sticker folder
 * given as -Dstickers into c.s + "stickers/", starts the manifest's launcher intent (with -Dphoto
 * as the c.t extra when given), runs the main looper and saves the screen to target/sticker-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunStickerScreen {
    @Test
    public void start() throws Exception {
        // Without -Dstickers the sample packs under stubs are used.
        Path from = Paths.get(System.getProperty("stickers", "stubs/sample-stickers"));
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Relativizing keeps the tree, so from/01_animals/a.data lands at c.s +
                // "stickers/01_animals/a.data".
                Path to = Paths.get(c.s + "stickers/").resolve(from.relativize(file).toString());
                // A directory creates itself and a file creates its parent, so the copy never
                // meets a missing folder.
                Files.createDirectories(Files.isDirectory(file) ? to : to.getParent());
                if (!Files.isDirectory(file)) {
                    // Replacing lets a repeated run overwrite what an earlier run copied.
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (System.getProperty("photo") != null) {
            intent.putExtra(c.t, new File(System.getProperty("photo")).getAbsolutePath());
        }
        // The class name comes from the manifest's launcher entry, so the started screen follows
        // the manifest.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Idles every 10 ms for three seconds of wall time, so results that image loader and task
        // threads post to the main looper get run.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The target folder must exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/sticker-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/sticker-screen.png");
    }
}

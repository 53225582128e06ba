/*
 * Robolectric tests of StickerActivityNew that run against real files in c.s + "stickers/" and,
 * for downloads, a stub pack server at b.BASE_URL. Before each test the folder is reset to two
 * sample categories. open builds and resumes the screen, idle drains the main looper, and waitFor
 * keeps draining until a condition holds, which covers work finished on image loader and AsyncTask
 * threads. Later tests check rules the screen relies on: label naming, the stored per-pack folder
 * counts, directory counting and MB rounding.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavex.adapter.StickerAdapter;
import com.pelvavex.photosuit.l.b;
import com.pelvavex.photosuit.l.c;
import com.pelvavex.photosuit.l.i;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the screen does, with the stub pack server up, then the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class StickerActivityNewTest {
    /**
     * The same folder that the screen scans and the download task extracts into.
     */
    private final File stickers = new File(c.s + "stickers/");
    /**
     * Reassigned by each open; tests read it to see whether the screen was replaced by a new
     * instance.
     */
    private ActivityController<StickerActivityNew> controller;

    @Before
    public void installSampleStickers() throws IOException {
        // Deleting first drops folders an earlier test added, and Files.copy without options would
        // throw on an existing target.
        delete(stickers);
        // Copies two levels only: the category folders and the files directly inside them.
        for (File category : new File("stubs/sample-stickers").listFiles()) {
            for (File sticker : category.listFiles()) {
                File to = new File(stickers, category.getName() + "/" + sticker.getName());
                to.getParentFile().mkdirs();
                Files.copy(sticker.toPath(), to.toPath());
            }
        }
    }

    @Test
    public void opensWithCategoryStripGridAndBanner() {
        // The strip holds two sample categories plus the trailing "More" entry, and the grid shows
        // the first category's two stickers.
        StickerActivityNew a = open(new Intent());
        assertEquals(Arrays.asList("Animals", "Faces", "More"), labels(a));
        assertEquals(2, grid(a).getAdapter().getItemCount());
        // Images load off the main thread, hence the wait.
        waitFor(() -> ((ImageView) grid(a).getChildAt(0)).getDrawable() != null);
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.adLayout)).getChildCount());
    }

    @Test
    public void firstStartWithNoStickersScansAgainAfterTheWait() {
        File away = new File(stickers.getPath() + ".away");
        // Renaming the folder away makes the screen start with no stickers at all.
        assertTrue(stickers.renameTo(away));
        StickerActivityNew stillEmpty = open(new Intent());
        // Advances the looper clock three seconds so the delayed rescan runs; with the folder
        // still gone, only "More" remains.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("More"), labels(stillEmpty));

        StickerActivityNew a = open(new Intent());
        // Bringing the folder back before the delay passes lets the rescan find both categories.
        assertTrue(away.renameTo(stickers));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("Animals", "Faces", "More"), labels(a));
        assertEquals(2, grid(a).getAdapter().getItemCount());
    }

    @Test
    public void tappingACategorySelectsItAndShowsItsStickers() {
        StickerActivityNew a = open(new Intent());
        // Child 1 is the second category, whose grid holds three stickers.
        strip(a).getChildAt(1).performClick();
        idle();
        assertEquals(1, adapter(a).row_index);
        assertEquals(View.GONE, strip(a).getChildAt(0).findViewById(R.id.sticker_img_category_back).getVisibility());
        assertEquals(View.VISIBLE, strip(a).getChildAt(1).findViewById(R.id.sticker_img_category_back).getVisibility());
        assertEquals(3, grid(a).getAdapter().getItemCount());
    }

    @Test
    public void arrowsMoveTheSelectionAndGreyAtTheEnds() {
        StickerActivityNew a = open(new Intent());
        // With two categories, one step right reaches the last one, so next turns gray1 and
        // previous turns white; a second step stays at 1.
        a.findViewById(R.id.sticker_img_next).performClick();
        idle();
        assertEquals(1, adapter(a).row_index);
        assertEquals(3, grid(a).getAdapter().getItemCount());
        assertTint(a, R.id.sticker_img_next, R.color.gray1);
        assertTint(a, R.id.sticker_img_previous, R.color.white);
        a.findViewById(R.id.sticker_img_next).performClick();
        idle();
        assertEquals(1, adapter(a).row_index);

        // Stepping back to 0 reverses the tints and reloads the two-sticker grid.
        a.findViewById(R.id.sticker_img_previous).performClick();
        idle();
        assertEquals(0, adapter(a).row_index);
        assertEquals(2, grid(a).getAdapter().getItemCount());
        assertTint(a, R.id.sticker_img_next, R.color.white);
        assertTint(a, R.id.sticker_img_previous, R.color.gray1);
    }

    @Test
    public void tappingAStickerOpensTheEditorWithIt() {
        // Any readable file serves as the photo; its path must come back unchanged in the editor's
        // extra.
        String photo = new File(stickers, "02_faces/faces_1.data").getAbsolutePath();
        StickerActivityNew a = open(new Intent().putExtra(c.t, photo));
        grid(a).getChildAt(1).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(StickerEditActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("file://" + new File(stickers, "01_animals/animals_2.data").getAbsolutePath(),
                started.intent.getStringExtra("sticker_path"));
        assertEquals(photo, started.intent.getStringExtra(c.t));
        assertTrue(started.intent.getBooleanExtra("isFromTattoo", false));
        assertTrue(a.isFinishing());

        // Builds the editor from the captured intent to check that both images actually load.
        StickerEditActivity editor = Robolectric.buildActivity(StickerEditActivity.class, started.intent).setup().get();
        waitFor(() -> ((ImageView) editor.findViewById(R.id.img_sticker)).getDrawable() != null
                && ((ImageView) editor.findViewById(R.id.img_photo)).getDrawable() != null);
    }

    @Test
    public void moreDownloadsEachPackUntilNoneIsLeft() {
        StickerActivityNew a = open(new Intent());
        Dialog dialog = tapMore(a);
        // The size shown must equal the stub server's pack1.zip in MB, rounded to two places.
        long size = new File("stubs/sticker-server/packs/pack1.zip").length();
        assertEquals(StickerActivityNew.Redondear(size / 1024f / 1024f, 2) + " MB " + a.getString(R.string.download_sub_mb_msg),
                text(dialog, R.id.txt_msg_mb));

        dialog.findViewById(R.id.txt_now).performClick();
        // A finished download replaces the screen, so the controller's activity changes.
        waitFor(() -> controller.get() != a);
        StickerActivityNew afterFirst = controller.get();
        waitFor(() -> labels(afterFirst).equals(Arrays.asList("Animals", "Faces", "Hearts", "More")));
        // After extraction the zip is gone, and the three folders on disk are stored as pack 1's
        // count.
        assertFalse(new File(stickers, b.k[0]).exists());
        assertEquals(3, i.b(afterFirst, b.m[0], 0));

        tapMore(afterFirst).findViewById(R.id.txt_now).performClick();
        waitFor(() -> controller.get() != afterFirst);
        // Pack 2 adds Stars, and with no pack left "More" is no longer offered.
        waitFor(() -> labels(controller.get()).equals(Arrays.asList("Animals", "Faces", "Hearts", "Stars")));
    }

    @Test
    public void moreOfflineOpensTheDialogWithoutSizeAndNowAlerts() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes i.g report offline, so no banner is added.
        shadowOf(cm).setActiveNetworkInfo(null);
        StickerActivityNew a = open(new Intent());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.adLayout)).getChildCount());
        Dialog dialog = tapMore(a);
        assertEquals(View.GONE, dialog.findViewById(R.id.txt_msg_mb).getVisibility());
        assertNull(a.retrieveFeedTask);

        // Tapping Now while offline shows the connection alert and closes the download dialog.
        dialog.findViewById(R.id.txt_now).performClick();
        idle();
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(a.getString(R.string.connection_title), alert.getTitle().toString());
        assertEquals(a.getString(R.string.connection_not_available), alert.getMessage().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void finishBroadcastClosesTheScreen() {
        StickerActivityNew a = open(new Intent());
        // The screen finishes when it receives this action string.
        a.sendBroadcast(new Intent("ACTION_STICKER_FINISH"));
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void labelsComeFromTheNamePartAfterTheFirstUnderscore() throws IOException {
        // "05_big_cats" becomes "Big_cats", the part after the first underscore with a capital
        // first letter; "plain" has no underscore and becomes "Plain".
        new File(stickers, "05_big_cats").mkdirs();
        Files.copy(new File(stickers, "01_animals/animals_thumb.data").toPath(), new File(stickers, "05_big_cats/cats_thumb.data").toPath());
        new File(stickers, "plain").mkdirs();
        Files.copy(new File(stickers, "01_animals/animals_thumb.data").toPath(), new File(stickers, "plain/plain_thumb.data").toPath());
        assertEquals(Arrays.asList("Animals", "Faces", "Big_cats", "Plain", "More"), labels(open(new Intent())));
    }

    @Test
    public void downloadLinkWalkFollowsTheStoredFolderCounts() throws IOException {
        // Every pack's count on disk: "More" is dropped and the flag stored.
        store(2, 2);
        StickerActivityNew a = open(new Intent());
        assertEquals(Arrays.asList("Animals", "Faces"), labels(a));
        assertTrue(i.b(a, "noMoreDown", false));

        // Far fewer folders than stored: every count is reset and pack 1 is next.
        store(5, 6);
        // Two folders on disk against stored counts of 5 and 6 fall into the reset case.
        a = open(new Intent());
        assertEquals(0, i.b(a, b.m[0], -1));
        assertEquals(0, i.b(a, b.m[1], -1));
        // pos is private, hence the reflection.
        assertEquals(0, (int) ReflectionHelpers.getField(a, "pos"));
        assertFalse(i.b(a, "noMoreDown", true));

        // Few folders missing: the counts stay and the walk ends on the first pack not stored.
        for (String folder : new String[]{"x1", "x2"}) {
            new File(stickers, folder).mkdirs();
            Files.copy(new File(stickers, "01_animals/animals_thumb.data").toPath(), new File(stickers, folder + "/thumb.data").toPath());
        }
        // There are now four folders against stored counts of 5 and 0, so pack 1's count stays and
        // pos points at pack 2, index 1.
        store(5, 0);
        a = open(new Intent());
        assertEquals(5, i.b(a, b.m[0], -1));
        assertEquals(1, (int) ReflectionHelpers.getField(a, "pos"));
    }

    @Test
    public void directorySizeCountsOnlyImmediateFolders() throws IOException {
        StickerActivityNew a = open(new Intent());
        // A nested folder and a loose file at the top must not raise the count above the two
        // categories.
        new File(stickers, "01_animals/nested").mkdirs();
        new File(stickers, "loose.zip").createNewFile();
        assertEquals(2, a.getDirectorySize(stickers));
        // A missing folder counts 0 rather than throwing.
        assertEquals(0, a.getDirectorySize(new File(stickers, "missing")));
    }

    @Test
    public void redondearRoundsHalfEvenOnTheFloatsExactValue() {
        // 3670016 bytes is exactly 3.5 MB.
        assertEquals(3.5f, StickerActivityNew.Redondear(3670016f / 1024 / 1024, 2), 0f);
        // 0.125 is exact in float, so the tie goes to the even digit and gives 0.12; 0.375
        // likewise goes to 0.38.
        assertEquals(0.12f, StickerActivityNew.Redondear(0.125f, 2), 0f);
        assertEquals(0.38f, StickerActivityNew.Redondear(0.375f, 2), 0f);
        // One negative byte, about -0.00000095 MB, rounds to zero.
        assertEquals(0.0f, StickerActivityNew.Redondear(-1f / 1024 / 1024, 2), 0f);
    }

    @Test
    public void failedDownloadLeavesTheScreenAsItIs() throws Exception {
        String url = b.j[0];
        // Nothing is expected to listen on port 1, so the download fails.
        b.j[0] = "http://localhost:1/" + b.k[0];
        try {
            StickerActivityNew a = open(new Intent());
            tapMore(a).findViewById(R.id.txt_now).performClick();
            // Blocks up to 10 seconds for the background result; idle then runs onPostExecute on
            // the main looper.
            a.downloadStickerFronServerAsync.get(10, TimeUnit.SECONDS);
            idle();
            assertSame(a, controller.get());
            assertFalse(a.isFinishing());
            assertEquals(Arrays.asList("Animals", "Faces", "More"), labels(a));
            assertEquals(0, i.b(a, b.m[0], 0));
        } finally {
            // b.j is a shared static array, so the real URL is put back even when an assertion
            // fails.
            b.j[0] = url;
        }
    }

    private StickerActivityNew open(Intent intent) {
        // setup drives the screen through creation until it is visible.
        controller = Robolectric.buildActivity(StickerActivityNew.class, intent).setup();
        idle();
        return controller.get();
    }

    /** Taps the last strip entry, "More", and returns the download dialog that it opens. */
    private Dialog tapMore(StickerActivityNew a) {
        assertEquals("More", labels(a).get(labels(a).size() - 1));
        strip(a).getChildAt(strip(a).getChildCount() - 1).performClick();
        // Waits until the newest dialog is showing and is the download dialog, recognised by its
        // txt_now view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_now) != null);
        // Every other dialog shown so far, such as a progress dialog, must already be closed.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue("the progress is hidden", shown == ShadowDialog.getLatestDialog() || !shown.isShowing());
        }
        return ShadowDialog.getLatestDialog();
    }

    private void store(int pack1Folders, int pack2Folders) {
        i.a(context(), b.m[0], pack1Folders);
        i.a(context(), b.m[1], pack2Folders);
    }

    private static List<String> labels(StickerActivityNew a) {
        List<String> labels = new ArrayList<>();
        // Collects the labels of the strip's current child views, in order.
        for (int n = 0; n < strip(a).getChildCount(); n++) {
            labels.add(((TextView) strip(a).getChildAt(n).findViewById(R.id.sticker_txt_category_1)).getText().toString());
        }
        return labels;
    }

    private static void assertTint(StickerActivityNew a, int arrow, int color) {
        // The arrows are tinted with a MULTIPLY color filter of the given color resource.
        assertEquals(new PorterDuffColorFilter(a.getColor(color), PorterDuff.Mode.MULTIPLY),
                ((ImageView) a.findViewById(arrow)).getColorFilter());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static RecyclerView strip(StickerActivityNew a) {
        return (RecyclerView) a.findViewById(R.id.rvCat);
    }

    private static RecyclerView grid(StickerActivityNew a) {
        return (RecyclerView) a.findViewById(R.id.rv_grid_sticker);
    }

    private static StickerAdapter adapter(StickerActivityNew a) {
        return (StickerAdapter) strip(a).getAdapter();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until condition holds; UIL and the AsyncTasks work on threads of their own. */
    private static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall time, checked before each idle, bound every wait.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * listFiles is null for plain files and missing paths, so the recursion stops there.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

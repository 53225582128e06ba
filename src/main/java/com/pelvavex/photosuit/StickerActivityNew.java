/*
 * Shows the sticker folders found under c.s + "stickers/" as a horizontal strip of category tiles
 * above a three-column grid of the selected category's files, and sends the tapped sticker, with
 * the incoming image path, to StickerEditActivity. initTab scans the folder tree into shared
 * lists, sorts and labels them, and fills both adapters; a tile's strip position is used directly
 * as an index into directoryName, so labels and folder names must stay in the same order. A
 * trailing "More" tile leads through RetrieveFeedTask and DownloadStickDialog to DownloadSticker,
 * which records the new folder count on completion and recreates the activity so the scan runs
 * again. CheckForNextDownloadLink compares the current folder count with the counts recorded for
 * each download step to choose pos, the step index that both the size lookup and the download use.
 * A broadcast with action "ACTION_STICKER_FINISH" finishes the activity.
 */
package com.pelvavex.photosuit;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavex.adapter.StickerAdapter;
import com.pelvavex.adapter.StickerGridAdapter;
import com.pelvavex.async.DownloadStickerFromServerAsync;
import com.pelvavex.photosuit.l.b;
import com.pelvavex.photosuit.l.c;
import com.pelvavex.photosuit.l.f;
import com.pelvavex.photosuit.l.i;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class StickerActivityNew extends LocalBaseActivity implements View.OnClickListener {
    private RecyclerView rvCat, rv_grid_sticker;
    private StickerAdapter stickerAdapter;
    private StickerGridAdapter stickerGridAdapter;
    /**
     * Joined to c.s by plain concatenation, both for rootPath and for the path of the downloaded
     * file b.k[pos], so the trailing slash is required.
     */
    private String Rootfolder = "stickers/";
    private ArrayList<String> allImageList = new ArrayList<>();
    /**
     * Strip labels derived from directoryName in the same order, plus a trailing "More" while
     * downloads are offered; several places check its last element to tell whether that tile is
     * present.
     */
    private ArrayList<String> txt_Category_List = new ArrayList<>();
    /**
     * Paths shown in the grid for the selected category; getImageOfCategory clears and refills
     * this same list, and grid click positions index into it.
     */
    private ArrayList<String> txt_Category_List_new = new ArrayList<>();
    private ImageView sticker_img_next, sticker_img_previous;
    private String image_path;
    RetrieveFeedTask retrieveFeedTask;
    /**
     * Set to 1 before a tap on the More tile starts RetrieveFeedTask, which makes onPostExecute
     * open the download dialog.
     */
    int flagMB = 0;
    /**
     * Download step index into b.j, b.k, b.l and b.m, set by CheckForNextDownloadLink and read by
     * the size lookup and by DownloadSticker.
     */
    private int pos = 0;
    DownloadStickerFromServerAsync downloadStickerFronServerAsync;
    /**
     * DirectorySize is the number of folders directly under rootPath, refreshed by
     * CheckDownloandBUtton before the step walk compares against it.
     */
    int item, DirectorySize;
    /**
     * Folder names gathered by getfile at every depth; after sorting, strip position n selects
     * directoryName.get(n).
     */
    ArrayList<String> directoryName = new ArrayList<>();
    ArrayList<String> fileList = new ArrayList<>();
    /**
     * Thumbnail paths ending in "thumb.data", kept sorted ignoring case, with "img_more_download"
     * appended as the More tile's image.
     */
    ArrayList<String> thumbList = new ArrayList<>();
    private ArrayList<File> fileListsticker = new ArrayList<>();
    private ArrayList<String> TempDirList = new ArrayList<>();
    private String rootPath;
    private File rootPathDirectory;
    /**
     * Set to true once CheckForNextDownloadLink walks past the last step; because it is static, it
     * outlives this instance, including the recreate after a download.
     */
    static boolean noMoreDown = false;
    View v;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager reLayoutManager;
    private FrameLayout ll_sel_pic, ll_sel_picheader;

    /**
     * Registers the finish receiver first, reads the image path that is later forwarded to the
     * editor, and then builds the strip and grid. image_path stays null when the c.t extra is
     * absent, and it is passed on as null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_new);

        ll_sel_pic = findViewById(R.id.ll_sel_pic);
        ll_sel_picheader = findViewById(R.id.ll_sel_picheader);
        ll_sel_pic.setVisibility(View.GONE);
        ll_sel_picheader.setVisibility(View.GONE);

        f.a(TAG, "onCreate ::");
        initBC();
        Intent intent = getIntent();
        if (intent.hasExtra(c.t)) {
            image_path = intent.getStringExtra(c.t);
        }
        initImageLoader();
        initTab();
        imageLoader.c();
        imageLoader.f();
        // startLoadAdd runs only when i.g(getActivity()) returns true, the same check that guards
        // the size lookup and the download.
        if (i.g(getActivity())) {
            startLoadAdd(R.id.adLayout);
        }
    }

    /**
     * Sets up both lists, runs the first scan and fills the adapters. The order of strip tiles and
     * of directoryName must match, because a tile's position is used as a folder index.
     */
    private void initTab() {
        rvCat = findViewById(R.id.rvCat);
        sticker_img_next = findViewById(R.id.sticker_img_next);
        sticker_img_next.setOnClickListener(this);
        sticker_img_previous = findViewById(R.id.sticker_img_previous);
        sticker_img_previous.setOnClickListener(this);

        stickerAdapter = new StickerAdapter(getActivity());
        // findViewHolderForAdapterPosition on this strip finds only tiles that currently have a
        // bound view, which every selection change below depends on.
        reLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvCat.setLayoutManager(reLayoutManager);
        rvCat.setItemAnimator(new DefaultItemAnimator());
        rvCat.setAdapter(stickerAdapter);

        /******************************************GRID STICKER*******************************************************/

        rv_grid_sticker = findViewById(R.id.rv_grid_sticker);
        stickerGridAdapter = new StickerGridAdapter(getActivity());

        gridLayoutManager = new GridLayoutManager(this, 3);
        rv_grid_sticker.setLayoutManager(gridLayoutManager);
        rv_grid_sticker.setItemAnimator(new DefaultItemAnimator());
        rv_grid_sticker.setAdapter(stickerGridAdapter);

        rootPath = c.s + Rootfolder;
        rootPathDirectory = new File(rootPath);
        // getfile fills directoryName and thumbList as side effects and returns fileList itself,
        // so allImageList becomes that same list.
        allImageList = getfile(rootPathDirectory);

        // When the scan finds no stickers, the delayed branch scans again after 3000 ms. If there
        // are still no folders, the grid stays empty and the strip shows only "More".
        if (allImageList.size() == 0) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Only the folder and thumbnail lists are cleared before rescanning; fileList
                    // keeps what the first scan put in it, which in this branch is nothing.
                    directoryName.clear();
                    thumbList.clear();
                    allImageList = getfile(rootPathDirectory);
                    // Sorting
                    if (directoryName != null) {
                        Collections.sort(directoryName, new Comparator<String>() {
                            @Override
                            public int compare(String s1, String s2) {
                                return s1.compareToIgnoreCase(s2);
                            }
                        });
                    }
                    // The guard leaves the grid list empty when there are still no folders,
                    // instead of calling get(0) on an empty list.
                    if (!directoryName.isEmpty()) {
                        txt_Category_List_new = getImageOfCategory(allImageList.toArray(new String[allImageList.size()]), directoryName.get(0));
                    }
                    stickerGridAdapter.addAll(txt_Category_List_new);

                    setTextforCategory();
                    // When i.b returns true for "noMoreDown", an existing trailing More tile is
                    // removed; otherwise a More thumbnail and label are appended.
                    boolean ret = i.b(getActivity(), "noMoreDown", false);
                    Log.e(TAG, "initTab: ret-----" + ret);
                    if (ret) {
                        if (txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
                            thumbList.remove("img_more_download");
                            txt_Category_List.remove("More");
                            stickerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (!ret) {
                            thumbList.add("img_more_download");
                            txt_Category_List.add("More");
                        }
                    }
                    Log.e(TAG, "initTab: thumb list:::" + thumbList.toString());
                    stickerAdapter.addAll(thumbList, txt_Category_List);
                    rvCat.setAdapter(stickerAdapter);
                    stickerAdapter.notifyDataSetChanged();

                    stickerGridAdapter.addAll(txt_Category_List_new);
                    // Selection starts at the first category, which has nothing before it, so the
                    // previous arrow is greyed.
                    stickerAdapter.row_index = 0;
                    sticker_img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);

                    // Runs after the More tile is decided, because CheckForNextDownloadLink may
                    // remove it again when every step is already satisfied.
                    CheckDownloandBUtton();
                }
            }, 3000);
        } else {
            // Sorting
            if (directoryName != null) {
                // The sort ignores case, so labels follow alphabetical order; getfile's own sort
                // is case-sensitive and would put "Zoo" before "animals".
                Collections.sort(directoryName, new Comparator<String>() {
                    @Override
                    public int compare(String s1, String s2) {
                        return s1.compareToIgnoreCase(s2);
                    }
                });
            }
            // The first grid is filled after the case-insensitive sort, so it shows the first
            // label's folder.
            txt_Category_List_new = getImageOfCategory(allImageList.toArray(new String[allImageList.size()]), directoryName.get(0));
            stickerGridAdapter.addAll(txt_Category_List_new);

            setTextforCategory();
            boolean ret = i.b(getActivity(), "noMoreDown", false);
            Log.e(TAG, "initTab: ret-----" + ret);
            if (ret) {
                if (txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
                    thumbList.remove("img_more_download");
                    txt_Category_List.remove("More");
                    stickerAdapter.notifyDataSetChanged();
                }
            } else {
                if (!ret) {
                    thumbList.add("img_more_download");
                    txt_Category_List.add("More");
                }
            }
            Log.e(TAG, "initTab: thumb list:::" + thumbList.toString());
            stickerAdapter.addAll(thumbList, txt_Category_List);
            rvCat.setAdapter(stickerAdapter);
            stickerAdapter.notifyDataSetChanged();

            stickerGridAdapter.addAll(txt_Category_List_new);
            stickerAdapter.row_index = 0;
            sticker_img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);

            CheckDownloandBUtton();
        }


        // A tile tap runs the ad hooks before switching category; changeGridItem handles the More
        // tile's position itself.
        stickerAdapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                processAd();
                rotateAd();
                changeGridItem(position);
            }
        });


        // A grid tap opens the editor for the sticker at that position of txt_Category_List_new.
        stickerGridAdapter.setOnItemClickListener(new StickerGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                showImageDetails(position);
            }
        });

    }

    /**
     * Builds the editor intent from the tapped path, the incoming image path and isFromTattoo set
     * to true. It is started with request code 555 only from processDirectAd's onAdsDismissed
     * callback, and this screen is finished right after.
     */
    private void showImageDetails(final int position) {
        processAd();
        rotateAd();
        try {
            final Intent intent = new Intent(StickerActivityNew.this, StickerEditActivity.class);
            Log.e(TAG, "showImageDetails: -------img path" + image_path);
            intent.putExtra("sticker_path", txt_Category_List_new.get(position));
            intent.putExtra(c.t, image_path);
            intent.putExtra("isFromTattoo",true);
            processDirectAd(getActivity(), new LocalBaseActivity.OnAdsListner() {
                @Override
                public void onAdsDismissed() {
                    startActivityForResult(intent, 555);
                    finish();
                }
            });
        } catch (Exception e) {
            // Any exception while building the intent, such as a position outside the list, is
            // passed to f.a, and nothing opens.
            f.a(e);
        }
    }

    /**
     * Selects strip position row_index. It tints both arrows, then either starts the download path
     * for the More tile or moves the highlight and reloads the grid with that folder's files.
     */
    private void changeGridItem(int row_index) {
        Log.e(TAG, "changeGridItem: " + stickerAdapter.row_index + " " + row_index + " " + stickerAdapter.getItemCount());

        // When a More tile is present, the last real category sits at getItemCount() - 2; with 5
        // items, positions 3 and 4 grey the next arrow and positions 0 to 2 leave it white.
        if(txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
            if (row_index >= stickerAdapter.getItemCount() - 2) {
                sticker_img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
            } else {
                sticker_img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            }
        }
        else
        {

            // Without More, only the last position, getItemCount() - 1, greys the next arrow.
            if (row_index >= stickerAdapter.getItemCount() - 1) {
                sticker_img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
            } else {
                sticker_img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            }

        }


        // Position 0 has no category before it, so the previous arrow is greyed.
        if (row_index < 1) {
            sticker_img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
        } else {
            sticker_img_previous.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        }

        // The last position is the More tile only while the last label is "More". It then starts a
        // size lookup, or, when i.g returns false, opens the dialog without a size.
        if (row_index == stickerAdapter.getItemCount() - 1 && txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {

            Log.e(TAG, "changeGridItem: position:::::::" + i.b(getActivity(), b.l[pos], ""));
            // Makes onPostExecute open the dialog once the size arrives.
            flagMB = 1;
            if (i.g(getActivity())) {
                retrieveFeedTask = new RetrieveFeedTask();
                retrieveFeedTask.execute();
            } else {
                DownloadStickDialog("");
            }
        } else {
            try {
                Log.e(TAG, "changeGridItem: row_index::::" + stickerAdapter.row_index);

                // The old highlight is cleared only when that tile currently has a bound view
                // holder.
                if (rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index) != null) {
                    Log.e(TAG, "changeGridItem: not null prev");
                    View itemView1 = rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index).itemView;
                    final ImageView img = itemView1.findViewById(R.id.sticker_img_category);
                    ImageView img_sel = itemView1.findViewById(R.id.sticker_img_category_back);
                    img_sel.setVisibility(View.GONE);
                    img.setColorFilter(getResources().getColor(R.color.clr_white), PorterDuff.Mode.MULTIPLY);
                }


                // row_index and the grid change only if the new tile has a bound view; otherwise
                // the selection stays where it was, although the old tile's highlight has already
                // been cleared.
                if (rvCat.findViewHolderForAdapterPosition(row_index) != null) {
                    Log.e(TAG, "changeGridItem: not null current item" + row_index);
                    stickerAdapter.row_index = row_index;

                    View itemView = rvCat.findViewHolderForAdapterPosition(row_index).itemView;
                    final ImageView img = itemView.findViewById(R.id.sticker_img_category);
                    ImageView img_sel = itemView.findViewById(R.id.sticker_img_category_back);
                    img_sel.setVisibility(View.VISIBLE);
                    img.setColorFilter(getResources().getColor(R.color.theme_layout_light), PorterDuff.Mode.MULTIPLY);

                    // Strip position maps straight to directoryName, which relies on labels being
                    // built from directoryName in order, one per name.
                    txt_Category_List_new = getImageOfCategory(allImageList.toArray(new String[allImageList.size()]), directoryName.get(row_index));
                    stickerGridAdapter.addAll(txt_Category_List_new);
                    // Returns the grid to the top so the new category's first stickers are
                    // visible.
                    rv_grid_sticker.scrollToPosition(0);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the folders directly under stickers/ and starts the step walk at 0. It must run after
     * the strip is filled, because the walk may drop the More tile.
     */
    private void CheckDownloandBUtton() {
        rootPath = c.s + Rootfolder;
        File directory = new File(rootPath);
        fileListsticker.clear();
        DirectorySize = getDirectorySize(directory);
        CheckForNextDownloadLink(0);

    }

    /**
     * Walks the download steps recursively from pos1, comparing DirectorySize with the number i.b
     * returns for b.m[pos1] (0 by default), to settle pos and whether More stays.
     */
    private void CheckForNextDownloadLink(int pos1) {
        Log.e(TAG, "CheckForNextDownloadLink: " + pos1 + "pos " + pos);
        // Past the last step, every download counts as done: a trailing More thumbnail and label
        // are dropped if present, and the flag is set both in the static field and through i.a.
        if (pos1 >= b.m.length) {
            if (thumbList.get(thumbList.size() - 1).equals("img_more_download")) {
                thumbList.remove(thumbList.size() - 1);
                txt_Category_List.remove(txt_Category_List.size() - 1);
                stickerAdapter.notifyDataSetChanged();
            }

            noMoreDown = true;
            i.a(getActivity(), "noMoreDown", true);
        } else
            i.a(getActivity(), "noMoreDown", false);

        if (pos1 < b.m.length) {
            f.a(TAG, "Link Number ==>> " + pos1);
            f.a(TAG, "FileCount==>" + pos1 + " - " + i.b(getActivity(), b.m[pos1], 0));
            f.a(TAG, "--==SizeArray==--count:" + stickerAdapter.getItemCount());

            // A nonzero recorded count that the folder count has reached marks step pos1 as done,
            // and the walk moves on; for example, with 10 folders and 8 recorded for step 0, it
            // goes on to check step 1.
            if (DirectorySize >= i.b(getActivity(), b.m[pos1], 0) && i.b(getActivity(), b.m[pos1], 0) != 0) {
                f.a(TAG, "--==stickerSizeINN==--" + DirectorySize);
                f.a(TAG, "--==PrefDirSize==--" + i.b(getActivity(), b.m[pos1], 0));
                CheckForNextDownloadLink(pos1 + 1);
            } else if (DirectorySize < i.b(getActivity(), b.m[pos1], 0)) {
                f.a(TAG, "--==PrefDirSize==--" + i.b(getActivity(), b.m[pos1], 0));
                f.a(TAG, "--==stickerSizeOUT=<<<=--" + DirectorySize);

                // A folder count of at most half the recorded count plus one resets the walk: pos
                // goes to 0 and every b.m entry is set to 0 through i.a. With 8 recorded, 8 / 2 +
                // 1 = 5 in integer division, so 0 to 5 folders trigger the reset, while 6 or 7
                // make this step pos and continue the walk.
                if (DirectorySize <= (i.b(getActivity(), b.m[pos1], 0) / 2) + 1) {
                    pos = 0;
                    int j = 0;
                    while (j < b.m.length) {
                        i.a(getActivity(), b.m[j], 0);
                        ++j;
                    }
                } else {
                    pos = pos1;
                    CheckForNextDownloadLink(pos1 + 1);
                }

            } else {
                // Reached only when the recorded number is 0, meaning nothing was recorded for
                // this step; it becomes the next step to download and the walk stops.
                pos = pos1;
                f.a(TAG, "--==stickerSizeOUT==--" + DirectorySize);
                f.a(TAG, "--==PrefDirSize==--" + i.b(getActivity(), b.m[pos1], 0));
            }
        }
    }

    public ArrayList<String> getfile(File dir) {

        Log.e(TAG, "getfile: --- " + dir);
        File listFile[] = dir.listFiles();
        // Children are sorted by name, case-sensitively, so folders are visited in that order; a
        // null listing, for a path that is not a folder or cannot be read, adds nothing.
        if (listFile != null && listFile.length > 1) {
            Arrays.sort(listFile, new Comparator<File>() {
                @Override
                public int compare(final File lhs, final File rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }

            });
        }

        Log.e(TAG, "getfile: --size: " + dir.listFiles());


        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    // A nested folder's name is added too, so it gets its own strip label.
                    directoryName.add(listFile[i].getName());
                    getfile(listFile[i]);

                } else {
                    if (listFile[i].getName().endsWith(".data")) {
                        if (listFile[i].getName().endsWith("thumb.data")) {
                            // thumbList is sorted again after every add, by whole path and
                            // ignoring case.
                            thumbList.add("file://" + listFile[i].getAbsolutePath());
                            // Sorting
                            Collections.sort(thumbList, new Comparator<String>() {
                                @Override
                                public int compare(String s1, String s2) {
                                    return s1.compareToIgnoreCase(s2);
                                }
                            });

                        } else {
                            fileList.add("file://" + listFile[i].getAbsolutePath());
                        }
                    }

                }
            }
        }


        // Returns the shared field itself, so repeated calls keep appending to the same list
        // unless fileList is cleared first.
        return fileList;
    }

    /**
     * Clears txt_Category_List_new, refills it with every path that contains name anywhere, in the
     * order of content, and returns that same list; count is only logged.
     */
    public ArrayList<String> getImageOfCategory(String[] content, String name) {
        txt_Category_List_new.clear();

        f.a(TAG, "txt_cat :" + txt_Category_List.size());
        int count = 0;

        for (int i = 0; i < content.length; i++) {
            if (content[i].contains(name)) {
                f.a(TAG, "content :: " + content[i]);
                txt_Category_List_new.add(content[i]);
                f.a(TAG, "count :" + count);
                count++;
            }
        }


        return txt_Category_List_new;
    }

    /**
     * Labels are built only for the first 50 folder names: "03_animals" becomes "Animals", and a
     * name without "_" is shown whole, "animals" as "Animals", so labels keep the indexes of
     * directoryName that changeGridItem picks folders by. A name ending in "_" makes
     * substring(0, 1) throw.
     */
    private void setTextforCategory() {
        txt_Category_List.clear();
        for (int i = 0; i < 50; i++) {
            if (directoryName.size() > i) {
                if (directoryName.get(i).contains("_")) {
                    String s = directoryName.get(i).substring(directoryName.get(i).indexOf("_") + 1);
                    String str = s.substring(0, 1).toUpperCase() + s.substring(1);
                    txt_Category_List.add(str);
                    Log.e(TAG, "setTextforCategory: text:::" + str);
                } else {
                    txt_Category_List.add(directoryName.get(i).substring(0, 1).toUpperCase() + directoryName.get(i).substring(1));
                }
            }
        }
    }

    /**
     * Steps the selection one category forward or back through changeGridItem after the ad hooks.
     * A step happens only when the currently selected tile has a bound view; otherwise the tap
     * changes just the arrow tint.
     */
    @Override
    public void onClick(View v) {
        processAd();
        rotateAd();
        switch (v.getId()) {
            case R.id.sticker_img_next:
                Log.e(TAG, "onClick: more download::::: SIZE" + stickerAdapter.getItemCount() + " " + stickerAdapter.row_index);

                // The arrow tint is decided from the position before the move, so it describes the
                // tile about to be selected.
                if (!txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
                    Log.e(TAG, "onClick: more download:::::inside more" + (stickerAdapter.getItemCount() - 2) + " " + stickerAdapter.row_index);
                    // Without More and with 5 items, row 3 gives 3 + 1 >= 4, which greys the arrow
                    // because the move lands on the last tile.
                    if (stickerAdapter.row_index + 1 >= (stickerAdapter.getItemCount() - 1)) {
                        sticker_img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
                    } else {
                        sticker_img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                    }
                }
                else{
                    // With More and 5 items, row 2 or later greys the arrow, because the move
                    // reaches 3, the last real category at getItemCount() - 2.
                    if (stickerAdapter.row_index >= stickerAdapter.getItemCount() - 3) {
                        sticker_img_next.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
                    } else {
                        sticker_img_next.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                    }
                }
                Log.e(TAG, "onClick:----next ");
                if (!txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {
                    Log.e(TAG, "onClick:----next more ");
                    if (stickerAdapter.row_index + 1 < stickerAdapter.getItemCount()) {
                        if (rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index) != null) {
                            View itemView = rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index).itemView;
                            ImageView img = itemView.findViewById(R.id.sticker_img_category);
                            img.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);

                            // Scrolls two tiles ahead while the selection moves by one.
                            rvCat.scrollToPosition(stickerAdapter.row_index + 2);
                            changeGridItem(stickerAdapter.row_index + 1);
                        }
                    }
                } else {
                    // The extra - 1 keeps forward steps off the More tile, so this arrow never
                    // starts a download.
                    if (stickerAdapter.row_index + 1 < stickerAdapter.getItemCount() - 1) {
                        if (rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index) != null) {
                            View itemView = rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index).itemView;
                            ImageView img = itemView.findViewById(R.id.sticker_img_category);
                            img.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);

                            rvCat.scrollToPosition(stickerAdapter.row_index + 2);
                            changeGridItem(stickerAdapter.row_index + 1);
                        }
                    }
                }
                break;
            case R.id.sticker_img_previous:
                // Moving back from row 1 or 0 ends at row 0, so the arrow greys.
                if (stickerAdapter.row_index <= 1) {
                    sticker_img_previous.setColorFilter(getResources().getColor(R.color.gray1), PorterDuff.Mode.MULTIPLY);
                } else {
                    sticker_img_previous.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                }
                if (stickerAdapter.row_index - 1 >= 0) {
                    Log.e(TAG, "onClick: " + (rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index) == null));
                    if (rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index) != null) {
                        ImageView img = rvCat.findViewHolderForAdapterPosition(stickerAdapter.row_index).itemView.findViewById(R.id.sticker_img_category);
                        img.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.MULTIPLY);
                        // Scrolls two tiles back, mirroring the forward step.
                        rvCat.scrollToPosition(stickerAdapter.row_index - 2);
                        if (item >= 0) {
                            changeGridItem(stickerAdapter.row_index - 1);
                        }
                    }
                }


                break;
        }

    }

    /**
     * Handles the More tile and the selection the same way as changeGridItem, but does not tint
     * the arrows, clear the old tile's highlight or scroll the grid to the top.
     */
    private void changeGridItemnextprev(int row_index) {
        Log.e(TAG, "changeGridItem: " + stickerAdapter.row_index + " " + row_index);

        if (row_index == stickerAdapter.getItemCount() - 1 && txt_Category_List.get(txt_Category_List.size() - 1).equals("More")) {

            Log.e(TAG, "changeGridItem: position:::::::" + i.b(getActivity(), b.l[pos], ""));
            flagMB = 1;
            if (i.g(getActivity())) {
                retrieveFeedTask = new RetrieveFeedTask();
                retrieveFeedTask.execute();
            } else {
                DownloadStickDialog("");
            }
        } else {
            try {
                Log.e(TAG, "changeGridItem: row_index::::" + stickerAdapter.row_index + " " + row_index);

                if (rvCat.findViewHolderForAdapterPosition(row_index) != null) {
                    Log.e(TAG, "changeGridItem: not null current item" + row_index);
                    stickerAdapter.row_index = row_index;

                    View itemView = rvCat.findViewHolderForAdapterPosition(row_index).itemView;
                    final ImageView img = itemView.findViewById(R.id.sticker_img_category);
                    ImageView img_sel = itemView.findViewById(R.id.sticker_img_category_back);
                    img_sel.setVisibility(View.VISIBLE);
                    img.setColorFilter(getResources().getColor(R.color.theme_layout_light), PorterDuff.Mode.MULTIPLY);

                    txt_Category_List_new = getImageOfCategory(allImageList.toArray(new String[allImageList.size()]), directoryName.get(row_index));
                    stickerGridAdapter.addAll(txt_Category_List_new);
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Rounds to precision decimal places, with ties going to the even digit, starting from the
     * float's exact binary value. At precision 2, 0.125f, which is exact in binary, gives 0.12,
     * and 3.14159f gives 3.14.
     */
    public static float Redondear(float val, int precision) {
        BigDecimal bd = new BigDecimal(val);
        bd = bd.setScale(precision, RoundingMode.HALF_EVEN);
        return bd.floatValue();
    }

    /**
     * Shows an untitled dialog anchored to the bottom, with a transparent background, offering to
     * download now or later. "Now" dismisses it and calls DownloadSticker; the close icon and
     * "Later" only dismiss it.
     */
    private void DownloadStickDialog(String sizeMb) {

        final Dialog dialogspinner = new Dialog(getActivity(), R.style.DialogTheme);
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without a window, nothing is built or shown.
        if (dialogspinner.getWindow() != null) {
            dialogspinner.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            Window window = dialogspinner.getWindow();
            dialogspinner.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.copyFrom(window.getAttributes());
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);

            View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_download_sticker, null);

            TextView title = v.findViewById(R.id.tvTitleText);
            ImageView iv_close_dialog = v.findViewById(R.id.iv_close_dialog);
            TextView tv_now = v.findViewById(R.id.txt_now);
            TextView tv_later = v.findViewById(R.id.txt_later);
            TextView tv_mb = v.findViewById(R.id.txt_msg_mb);

            title.setTypeface(i.f(getActivity()));
            // An empty sizeMb hides the size line; otherwise a value such as "3.5" shows as "3.5
            // MB " followed by the download_sub_mb_msg string.
            if (sizeMb.isEmpty()) {
                tv_mb.setVisibility(View.GONE);
            } else {
                tv_mb.setText(sizeMb + " MB " + getString(R.string.download_sub_mb_msg));
            }

            dialogspinner.setContentView(v);
            // Not shown while the activity is finishing, since adding a dialog window for a
            // finishing activity can throw.
            if (!getActivity().isFinishing())
                dialogspinner.show();

            iv_close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogspinner.dismiss();
                }
            });
            tv_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogspinner.dismiss();
                    DownloadSticker();
                }
            });
            tv_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogspinner.dismiss();
                }
            });

        }
    }

    /**
     * Runs the download for step pos when i.g returns true; otherwise alert.a shows the
     * connection_title and connection_not_available strings.
     */
    private void DownloadSticker() {
        if (i.g(getActivity())) {
            Log.e(TAG, "DownloadSticker:------------------ " + pos);
            downloadStickerFronServerAsync = new DownloadStickerFromServerAsync(getActivity(), true, pos, new DownloadStickerFromServerAsync.OnTaskStateListner() {
                @Override
                public void onTaskStarted() {

                }

                @Override
                public void onTaskRunning() {

                }

                // On completion, it deletes the file named b.k[pos] under stickers/, passes the
                // new folder count to i.a together with b.m[pos] (the value
                // CheckForNextDownloadLink later hands to i.b for this step) and recreates the
                // activity so the scan runs again. The count is taken after the download and
                // before the recreate.
                @Override
                public void onTaskCompleted() {


                    rootPath = c.s + Rootfolder;
                    File directory = new File(rootPath);
                    fileListsticker.clear();

                    try {
                        File zip = new File(c.s + Rootfolder + b.k[pos]);
                        zip.delete();
                        int stickerSizeAfterDownload = getDirectorySize(directory);
                        f.a(TAG, "--==stickerSizeAfterDownload==--" + stickerSizeAfterDownload);
                        i.a(getActivity(), b.m[pos], stickerSizeAfterDownload);

                        imageLoader.c();
                        imageLoader.f();
                        getActivity().recreate();

                    } catch (Exception e) {
                        // A failure in any of these steps is passed to f.a, and the activity is
                        // not recreated.
                        f.a(e);
                    }
                }


                @Override
                public void onTaskFail() {

                }
            });
            downloadStickerFronServerAsync.execute();
        } else {
            alert.a(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }

    /**
     * Counts only the folders directly inside directory, not files or deeper folders; a missing or
     * unreadable directory gives 0. TempDirList is reused and cleared on each call.
     */
    public int getDirectorySize(File directory) {
        TempDirList.clear();
        File listFile[] = directory.listFiles();

        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    TempDirList.add(listFile[i].getName());
                }
            }
        }

        return TempDirList.size();
    }

    /**
     * Looks up the size of the download at b.j[pos] off the main thread, with the progress
     * indicator shown from onPreExecute until onPostExecute.
     */
    class RetrieveFeedTask extends AsyncTask<Void, Void, Float> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true);

        }

        /**
         * Returns the Content-Length after connecting, as a float, or -1 when the URL is malformed
         * or opening or connecting throws; getContentLength itself returns -1 when the length is
         * unknown or does not fit in an int.
         */
        @Override
        protected Float doInBackground(Void... params) {
            URL urll = null;
            try {
                urll = new URL(b.j[pos]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return -1f;
            }
            URLConnection connection = null;
            try {
                connection = urll.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
                return -1f;
            }
            try {
                connection.connect();
            } catch (IOException e1) {
                e1.printStackTrace();
                return -1f;
            }
            return (float) connection.getContentLength();
        }

        @Override
        protected void onPostExecute(Float filesize) {
            // Bytes to megabytes: 3,670,016 bytes gives 3.5. A size of -1 (unknown, or the lookup
            // failed) opens the dialog without the MB line, as offline.
            float fileSizeInMB = Redondear(filesize / 1024 / 1024, 2);
            f.a(TAG, "fileSizeInMB ::" + fileSizeInMB);
            // flagMB is 1 when the More tile started the lookup, and then the dialog opens.
            // Otherwise the rounded size is only compared, as a string, with what i.b returns for
            // b.l[pos] (default "0"), and it is logged either way.
            if (flagMB == 1) {
                DownloadStickDialog(filesize < 0 ? "" : fileSizeInMB + "");
            } else if (!i.b(getActivity(), b.l[pos], "0").equals(fileSizeInMB + "")) {
                f.a(TAG, "MMMMBBBB" + fileSizeInMB);
            } else {
                f.a(TAG, "ELSE MMMMBBBB" + fileSizeInMB);
            }
            // The progress indicator is hidden on every path.
            setProgress(false);
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy; a failure in either direction is only
     * printed.
     */
    private void initBC() {
        //Broadcast registration
        try {
            registerReceiver(bc, new IntentFilter("ACTION_STICKER_FINISH"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void destroyBC() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, for example when registration in initBC failed, so the call is wrapped.
            unregisterReceiver(bc);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The action check repeats the filter's own action, so only that broadcast finishes the
     * activity.
     */
    BroadcastReceiver bc = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_STICKER_FINISH")) {
                f.a(TAG, "ACTION_STICKER_FINISH");
                getActivity().finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unregisters the receiver before super.onDestroy, so no finish broadcast reaches a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        destroyBC();
        Log.e(TAG, "ONDESTROYYY FRAGMENT");
        f.a(TAG, "onDestroy ::");
        super.onDestroy();
    }
}

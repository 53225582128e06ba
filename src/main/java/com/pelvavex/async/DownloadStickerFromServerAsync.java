/*
 * Fetches one sticker pack zip on a background thread, stores it in the stickers folder and then
 * extracts its entries into that same folder. onPreExecute shows an optional progress dialog and
 * tells the listener the task started. Each chunk read from the network fires onTaskRunning
 * through publishProgress, and onPostExecute closes the dialog and reports success or failure. pos
 * selects the pack in the parallel tables b.j and b.k, so it must be a valid index into both.
 */
package com.pelvavex.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.pelvavex.photosuit.l.b;
import com.pelvavex.photosuit.l.c;
import com.pelvavex.photosuit.l.f;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the sticker pack b.j[pos] to c.s + "stickers/" + b.k[pos] and unzips it into
 * c.s + "stickers/". The listener hears every state on the main thread.
 */
public class DownloadStickerFromServerAsync extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final boolean showProgress;
    private final int pos;
    private final OnTaskStateListner listener;
    /**
     * Set only when showProgress is true, which is why onPostExecute checks it for null.
     */
    private ProgressDialog progressDialog;

    public interface OnTaskStateListner {
        void onTaskStarted();

        void onTaskRunning();

        void onTaskCompleted();

        void onTaskFail();
    }

    public DownloadStickerFromServerAsync(Context context, boolean showProgress, int pos, OnTaskStateListner listener) {
        this.context = context;
        this.showProgress = showProgress;
        this.pos = pos;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog = ProgressDialog.show(context, null, null, true);
        }
        listener.onTaskStarted();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File folder = new File(c.s + "stickers/");
        File zip = new File(folder, b.k[pos]);
        // The folder must exist before the zip's FileOutputStream opens, or the open throws.
        folder.mkdirs();
        byte[] buffer = new byte[8192];
        int n;
        try {
            try (InputStream in = new URL(b.j[pos]).openStream(); OutputStream out = new FileOutputStream(zip)) {
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    // Fires once per chunk of at most 8192 bytes, so a 1 MB pack calls the
                    // listener at least 128 times.
                    publishProgress();
                }
            }
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    File file = new File(folder, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Entries may arrive without a directory entry for their folder, so each file
                    // creates its own parents.
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        // read returns -1 at the end of the current entry, so this loop copies one
                        // entry only.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // An I/O failure in either phase is logged and becomes onTaskFail; files already
            // written stay where they are.
            f.a(e);
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        listener.onTaskRunning();
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (done) {
            listener.onTaskCompleted();
        } else {
            listener.onTaskFail();
        }
    }
}

package com.pelvavex.photosuit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import adservice.AdService;

/** Base of the app's screens: image loader, progress, alerts and ads. */
public class LocalBaseActivity extends Activity {
    protected final String TAG = getClass().getSimpleName();
    protected final Loader imageLoader = new Loader();
    protected final Alert alert = new Alert();
    private ProgressDialog progressDialog;
    private View banner;

    public interface OnAdsListner {
        void onAdsDismissed();
    }

    public Activity getActivity() {
        return this;
    }

    /** Initialises Universal Image Loader once for the app. */
    public void initImageLoader() {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }

    public void setProgress(boolean show) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = show ? ProgressDialog.show(this, null, null, true) : null;
    }

    /** Puts the banner into the view with the id slotId. */
    public void startLoadAdd(int slotId) {
        banner = AdService.newBanner(this);
        ((ViewGroup) findViewById(slotId)).addView(banner);
        AdService.loadBanner(banner);
    }

    public void processAd() {
        AdService.requestInterstitial(this);
    }

    public void rotateAd() {
        if (banner != null) {
            AdService.loadBanner(banner);
        }
    }

    /** Shows a loaded interstitial; listener hears when it closes, or at once when there is none. */
    public void processDirectAd(Activity activity, final OnAdsListner listener) {
        if (!AdService.showInterstitial(activity, new Runnable() {
            @Override
            public void run() {
                listener.onAdsDismissed();
            }
        })) {
            listener.onAdsDismissed();
        }
    }

    /** The screens' handle on UIL's caches. */
    public static class Loader {
        /** Clears the memory cache. */
        public void c() {
            ImageLoader.getInstance().clearMemoryCache();
        }

        /** Clears the disk cache. */
        public void f() {
            ImageLoader.getInstance().clearDiskCache();
        }
    }

    public static class Alert {
        public void a(Context context, String title, String message) {
            new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }
}

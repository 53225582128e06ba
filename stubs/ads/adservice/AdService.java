/*
 * Stand-in for the ad service, which is not rebuilt here. It has no ad to show: the banner stays
 * empty and no interstitial is ever loaded.
 */
package adservice;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdService {
    /** A banner view for an ad slot: empty, so it takes no room. */
    public static View newBanner(Context context) {
        return new FrameLayout(context);
    }

    /** Loads a new ad into the banner. */
    public static void loadBanner(View banner) {
    }

    /** Asks for an interstitial ad. */
    public static void requestInterstitial(Context context) {
    }

    /**
     * Shows a loaded interstitial and runs onDismissed when it closes. Returns false when none is
     * loaded, which with this stand-in is always.
     */
    public static boolean showInterstitial(Activity activity, Runnable onDismissed) {
        return false;
    }
}

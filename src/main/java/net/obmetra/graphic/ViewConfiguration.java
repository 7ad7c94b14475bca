/*
 * Static helper for the screen height left for the app's views.
 */
package net.obmetra.graphic;

import android.content.Context;
import android.content.res.Resources;

public class ViewConfiguration {

    /**
     * The display height in pixels less the status bar's height.
     */
    public static int getAvailableScreenHeight(Context context) {
        Resources res = context.getResources();
        int statusBarId = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no status_bar_height dimen exists, and the bar then counts
        // as 0; e.g. a 1920-pixel display with a 63-pixel bar gives 1857.
        int statusBarHeight = statusBarId > 0 ? res.getDimensionPixelSize(statusBarId) : 0;
        return res.getDisplayMetrics().heightPixels - statusBarHeight;
    }
}

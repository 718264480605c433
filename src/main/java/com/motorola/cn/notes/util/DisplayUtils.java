/*
 * Decides whether the screen should be treated as landscape. Large screens and calls without an
 * activity use the resource configuration; other cases use the display rotation. On Android N and
 * later, a window at least 600 dp wide also counts as landscape.
 */
package com.motorola.cn.notes.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.motorola.cn.notes.NotesApplication;

public class DisplayUtils {
    public static boolean isAndroidNOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
    public static boolean isLandscape(Activity activity) {
        if (activity == null) {
            // Without an activity, the application-wide configuration is the only source, so
            // rotation and multi-window state are not consulted.
            return (NotesApplication.getInstance().getResources()
                    .getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE);
        }
        // On large and extra-large layouts, any orientation other than portrait counts as
        // landscape, including undefined.
        if (isLargeScreen((Context) activity)) {
            return activity.getResources().getConfiguration().orientation
                    != Configuration.ORIENTATION_PORTRAIT;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (isAndroidNOrLater()) {
            // A rotated display inside a multi-window split is not landscape, but a window 600 dp
            // or wider is, whatever the rotation.
            return ((rotation == Surface.ROTATION_90
                    || rotation == Surface.ROTATION_270) && !activity.isInMultiWindowMode())
                    || isTablet(activity);
        } else {
            return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        }
    }

    private static boolean isTablet(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Width in dp is pixels divided by density, e.g. 1200 px at density 2.0 gives 600 and
        // returns true.
        double x = dm.widthPixels / dm.density;
        return (int) x >= 600;
    }
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}

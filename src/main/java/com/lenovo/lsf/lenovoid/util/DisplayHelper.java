package com.lenovo.lsf.lenovoid.util;

import android.content.Context;

public class DisplayHelper {
    /** dp to whole pixels at the screen's density, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

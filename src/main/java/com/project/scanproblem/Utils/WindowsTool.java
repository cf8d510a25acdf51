/*
 * Reads the default display's metrics through getRealMetrics, which counts the areas under the
 * system bars, and returns the width or height in pixels. Each call reads the display again, so
 * the current rotation is reflected.
 */
package com.project.scanproblem.Utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The display's real size in pixels, system bars included.
 */
public class WindowsTool {
    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getRealWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getRealHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }
}

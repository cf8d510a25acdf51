/*
 * Static helpers that each touch one newer platform API behind @RequiresApi, so callers must check
 * the SDK level before calling.
 */
package com.project.scanproblem.View;

import android.app.NotificationChannel;
import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

public final class ApiCompat {

    @RequiresApi(Build.VERSION_CODES.O)
    public static NotificationChannel createNotificationChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    /**
     * Cutout mode exists on LayoutParams only from Android P onward.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        layoutParams.layoutInDisplayCutoutMode = mode;
    }
}

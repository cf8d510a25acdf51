/*
 * Runs as a started service for the select-and-recognise flow over floating windows. onCreate
 * builds the notification and three windows and wires them into a loop. The floating button hides
 * itself and opens the selection window, and cancelling the selection brings the button back.
 * Confirming it crops a screenshot to the selected rectangle and shows the crop in the answer
 * window, and clearing that window brings the button back. onStartCommand shows the notification
 * and starts the button, and onDestroy clears the static Instance and ends every window.
 */
package com.project.scanproblem.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.project.scanproblem.Activity.MainActivity;
import com.project.scanproblem.R;
import com.project.scanproblem.Service.Helper.BackgroundNotice;
import com.project.scanproblem.Service.Helper.ButtonFloatWindow;
import com.project.scanproblem.Service.Helper.SelectFloatWindow;
import com.project.scanproblem.Service.Helper.ShowAnswerFloatWindow;
import com.project.scanproblem.Utils.ScreenShots;

public class ScreenIdentifyService extends Service {
    /**
     * Set by the constructor and cleared in onDestroy; Start uses it to skip starting a service
     * that already exists.
     */
    public static ScreenIdentifyService Instance = null;
    private static final String TAG = ScreenIdentifyService.class.getSimpleName();
    private BackgroundNotice backgroundNotice;
    private ButtonFloatWindow buttonFloatWindow;
    private SelectFloatWindow selectFloatWindow;
    private ShowAnswerFloatWindow showAnswerFloatWindow;

    public static void Start(Context context) {
        if (Instance == null) {
            Intent intent = new Intent(context, ScreenIdentifyService.class);
            context.startService(intent);
        }
    }

    public static void Stop(Context context) {
        Intent intent = new Intent(context, ScreenIdentifyService.class);
        context.stopService(intent);
    }

    public ScreenIdentifyService() {
        Instance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only usable as a started service; binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        // Runs for every start request; the Instance check in Start keeps that path from repeating
        // it.
        backgroundNotice.show();
        buttonFloatWindow.start();
        // Returns Service's default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
        backgroundNotice = BackgroundNotice.Builder(this)
                .setContextIcon(R.drawable.ic_launcher_foreground)
                .setContextTitle("搜索题目")
                .setContextText("识别屏幕内容中")
                .setIntent(new Intent(this, MainActivity.class));
        {
            buttonFloatWindow = new ButtonFloatWindow(this);
            selectFloatWindow = new SelectFloatWindow(this);
            showAnswerFloatWindow = new ShowAnswerFloatWindow(this);
            buttonFloatWindow.setOnClick(view -> {
                buttonFloatWindow.hide();
                selectFloatWindow.start();
            });
            selectFloatWindow.setOnButtonClick(view -> {
                selectFloatWindow.end();
                buttonFloatWindow.show();
            }, view -> {
                selectFloatWindow.end();
                buttonFloatWindow.show();
                // The rectangle is read at once, while the capture waits 100 ms after the
                // selection window ends and the button shows again.
                Rect rect = selectFloatWindow.getRect();
                // A no-argument Handler binds to the current thread's looper, here the service's
                // main thread.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    try {
                        // A rectangle with zero size or reaching past the screenshot makes
                        // createBitmap throw IllegalArgumentException; the catch below means
                        // nothing is shown then.
                        Bitmap bitmap = Bitmap.createBitmap(ScreenShots.getInstance(this).getScreenShots(), rect.left, rect.top, rect.width(), rect.height());
                        showAnswerFloatWindow.setTextViewContext("正在识别文字");
                        showAnswerFloatWindow.setBitmap(bitmap);
                        showAnswerFloatWindow.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 100);
            });
            showAnswerFloatWindow.setCleanClick(view -> {
                buttonFloatWindow.show();
                showAnswerFloatWindow.end();
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // Cleared before teardown, so Start can launch a new instance afterwards.
        Instance = null;
        backgroundNotice.dismiss();
        buttonFloatWindow.end();
        selectFloatWindow.end();
        showAnswerFloatWindow.end();
    }
}

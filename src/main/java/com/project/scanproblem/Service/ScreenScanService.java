/*
 * Runs as a started service that asks FsService for on-screen text and shows the result in a
 * floating answer window. onCreate builds the notification, registers a broadcast listener under
 * this class's name, and creates the button and answer windows. Tapping the button broadcasts a
 * "scan" request to FsService.TAG with this class's name as the reply target, then opens the
 * answer window in waiting mode. The reply arrives in getData, whose "body" list fills the window;
 * replies of other types are ignored.
 */
package com.project.scanproblem.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.project.scanproblem.Activity.MainActivity;
import com.project.scanproblem.R;
import com.project.scanproblem.Service.Helper.BackgroundNotice;
import com.project.scanproblem.Service.Helper.ButtonFloatWindow;
import com.project.scanproblem.Service.Helper.ScanAnswerFloatWindow;
import com.project.scanproblem.Utils.BroadcastUtil;

import java.util.ArrayList;

public class ScreenScanService extends Service implements BroadcastUtil.OnListening {
    /**
     * Set by the constructor and cleared in onDestroy; Start checks it to avoid starting a second
     * time.
     */
    public static ScreenScanService Instance = null;
    private static final String TAG = ScreenScanService.class.getName();
    private BackgroundNotice backgroundNotice;
    private BroadcastUtil broadcastUtil;
    private ButtonFloatWindow buttonFloatWindow;
    private ScanAnswerFloatWindow scanAnswerFloatWindow;

    public static void Start(Context context) {
        if (Instance == null) {
            Intent intent = new Intent(context, ScreenScanService.class);
            context.startService(intent);
        }
    }

    public static void Stop(Context context) {
        Intent intent = new Intent(context, ScreenScanService.class);
        context.stopService(intent);
    }

    public ScreenScanService() {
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
        backgroundNotice.show();
        buttonFloatWindow.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
        backgroundNotice = BackgroundNotice.Builder(this)
                .setContextIcon(R.drawable.ic_launcher_foreground)
                .setContextTitle("搜索题目")
                .setContextText("扫描屏幕内容中")
                .setIntent(new Intent(this, MainActivity.class));
        {
            Log.i(TAG, "创建广播");
            broadcastUtil = new BroadcastUtil(this, TAG);
            broadcastUtil.setOnListening(this);
        }
        initWindows();
    }

    private void initWindows() {
        buttonFloatWindow = new ButtonFloatWindow(this);
        this.scanAnswerFloatWindow = new ScanAnswerFloatWindow(this);
        // Clearing only ends the answer window; the button is never hidden in this service.
        scanAnswerFloatWindow.setCleanClick(view -> {
            scanAnswerFloatWindow.end();
        });
        buttonFloatWindow.setOnClick(view -> {
            // The request goes out first and the reply returns later through getData, so the
            // window is opened and set to WAITING until the list arrives.
            sendScanBroadcast();
            scanAnswerFloatWindow.start();
            scanAnswerFloatWindow.setIngModel(ScanAnswerFloatWindow.Model.WAITING);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        Instance = null;
        backgroundNotice.dismiss();
        buttonFloatWindow.end();
        scanAnswerFloatWindow.end();
    }

    @Override
    public void getData(Intent data) {
        // Only "scan" replies are handled; the list is passed on as received and is null if the
        // extra is missing.
        if ("scan".equals(data.getStringExtra("type"))) {
            ArrayList<String> sections = data.getStringArrayListExtra("body");
            scanAnswerFloatWindow.setListViewData(sections);
        }
    }

    //请求辅助功能服务扫描
    private void sendScanBroadcast() {
        // The action is FsService.TAG, the name FsService registers its listener under, and gbName
        // carries this class's TAG so the reply returns to getData.
        Intent intent = new Intent(FsService.TAG);
        intent.putExtra("type", "scan");
        intent.putExtra("gbName", TAG);
        BroadcastUtil.sendBroadcast(this, intent);
    }
}

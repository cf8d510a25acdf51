/*
 * Hosts the main web page and starts the screen features the page asks for. onCreate wires the
 * WebView bridge and a broadcast listener, and starts backend initialization, which loads the main
 * index URL on success. When the page calls startFunction, openFunction checks the Android
 * version, overlay permission and an optional key dialog. It then takes the OCR path for type 0 or
 * the scan path for any other type. OCR asks for screen capture and starts its service from
 * onActivityResult; scan probes the accessibility service by broadcast and waits for getData.
 */
package com.project.scanproblem.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.project.scanproblem.Activity.Helper.MainHelper;
import com.project.scanproblem.Dialog.ChatibaGetKeyDialog;
import com.project.scanproblem.R;
import com.project.scanproblem.Service.FsService;
import com.project.scanproblem.Service.ScreenIdentifyService;
import com.project.scanproblem.Service.ScreenScanService;
import com.project.scanproblem.Utils.AndroidThreadUtils;
import com.project.scanproblem.Utils.BroadcastUtil;
import com.project.scanproblem.Utils.ScreenShots;
import com.project.scanproblem.Utils.Util;
import com.project.scanproblem.pojo.Appinfo;

public class MainActivity extends AppCompatActivity implements BroadcastUtil.OnListening {
    public static final String TAG = MainActivity.class.getName();
    /**
     * sendBroadcastDY sets this false and getData sets it true; startFunctionScan's polling thread
     * reads it to decide whether the accessibility service answered.
     */
    public boolean isAccessibility = false;

    private WebView webView = null;
    private SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        // initData runs after init has registered the bridge that reads sharedPreferences; the
        // page that calls the bridge is only loaded from the dataInit callback.
        initData();
    }

    private void initData() {
        this.sharedPreferences = this.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Null when no token was saved, whereas the bridge's getToken falls back to an empty
        // string.
        Appinfo.userToken = this.sharedPreferences.getString("token", null);
    }

    private void init() {
        this.webView = findViewById(R.id.ActivityWebView);
        MainHelper.initWebView(this, this.webView, new MainHelper.WebAppInterface() {
            @Override
            @JavascriptInterface
            public void startFunction(int type) {
                // Bridge calls arrive off the UI thread, so the dialog-opening work is posted to
                // it.
                runOnUiThread(() -> openFunction(type));
            }

            @Override
            @JavascriptInterface
            public void endFunction() {
                functionEnd();
            }

            @Override
            @JavascriptInterface
            public String getToken() {
                return sharedPreferences.getString("token", "");
            }

            @Override
            @JavascriptInterface
            public void setToken(String token) {
                // Keeps the in-memory token and the stored preference in step; apply() writes to
                // disk asynchronously.
                Appinfo.userToken = token;
                sharedPreferences.edit().putString("token", token).apply();
            }
        });
        new BroadcastUtil(this, TAG).setOnListening(this);
        // Runs only after initialization succeeded. When the main index URL is null or empty,
        // nothing loads and the WebView's visibility is left unchanged.
        MainHelper.dataInit(this, v -> {
            if (Appinfo.appinfo.getMainIndexUrl() != null && !Appinfo.appinfo.getMainIndexUrl().isEmpty()) {
                webView.loadUrl(Appinfo.appinfo.getMainIndexUrl());
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //截图权限结果检测，通过后开启识别服务
        if (ScreenShots.superOnActivityResult(this, requestCode, resultCode, data)) {
            ScreenIdentifyService.Start(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 功能关闭
     */
    public void functionEnd() {
        // Stops both services and screen capture whichever mode was started, so one call ends
        // either function.
        ScreenScanService.Stop(this);//刷词服务
        ScreenIdentifyService.Stop(this);//ocr识别服务
        ScreenShots.getInstance(getApplicationContext()).stopScreenShots();
    }

    /**
     * 打开功能准备
     */
    private void openFunction(int functionType) {
        //检查权限情况
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Settings.canDrawOverlays exists only from API 23, so older devices get an
            // unsupported notice and the process exits.
            Util.showAlert(this, "不支持当前设备", (dialog, which) -> System.exit(0));
        } else {
            if (Settings.canDrawOverlays(this)) {
                // When app info asks for the external API, ChatibaGetKeyDialog is shown first and
                // the function starts only from its clean() callback.
                if (Appinfo.appinfo.isUseExternalApi()) {
                    ChatibaGetKeyDialog dialog = new ChatibaGetKeyDialog(MainActivity.this);
                    dialog.setListening(new ChatibaGetKeyDialog.Listening() {
                        @Override
                        public void clean() {
                            if (functionType == 0) {
                                startFunctionOcr();
                            } else {
                                startFunctionScan();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    // Type 0 selects OCR; every other value, not just 1, selects scanning.
                    if (functionType == 0) {
                        startFunctionOcr();
                    } else {
                        startFunctionScan();
                    }
                }
            } else {
                Util.showAlert(this, "请开启悬浮窗权限再开启功能,使用悬浮窗是为了停留在某个应用上面，以便方便操作。", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this package's overlay permission screen. Nothing re-runs
                        // openFunction afterwards, so the page must call startFunction again once
                        // permission is granted.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 0);
                    }
                });
            }
        }
    }

    /**
     * 开启OCR功能
     */
    public void startFunctionOcr() {
        // Screen capture permission is requested only after the user confirms the explanation; the
        // grant returns through onActivityResult.
        Util.showAlert(this, "将会获取屏幕中的内容，用于识别题目。请同意权限！", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ScreenShots.CheckPermission(MainActivity.this);
            }
        });
    }

    /**
     * 开启刷词功能
     */
    public void startFunctionScan() {
        sendBroadcastDY();//发送广播指令，用于检测无障碍服务是否开启

        //因为不像OCR那样立即获得执行结果，这里需要等待广播结果，等待服务开启才可以
        AndroidThreadUtils.Start(MainActivity.this, new AndroidThreadUtils.Listener<Boolean>() {
            @Override
            public Boolean funRun() {
                // Checks the flag ten times, 100 ms apart, so the reply must arrive within about
                // one second. A slower reply still sets the flag, but this run returns false and
                // shows the settings prompt.
                int testCount = 0;
                while (testCount < 10) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isAccessibility) {
                        return true;
                    }
                    testCount++;
                }
                return false;
            }

            @Override
            public void FunRet(Boolean data) {
                if (data) {
                    ScreenScanService.Start(MainActivity.this);
                } else {
                    // 跳到系统设置界面
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("选择 【 " + getString(R.string.app_name) + " 】 => 选择 【 开启服务 】 \r\n  \r\n 要确认开启服务哦！");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            startActivity(intent);
                        }
                    });

                    // Declining only closes the dialog; setCancelable(false) stops it being
                    // dismissed any other way.
                    builder.setNegativeButton("不要", null);
                    builder.setCancelable(false);
                    builder.create().show();
                }
            }
        }, "检测权限中");
    }

    @Override
    public void getData(Intent data) {
        // Only a reply of type dy counts; other broadcasts leave the flag unchanged.
        String type = data.getStringExtra("type");
        if ("dy".equals(type)) {
            isAccessibility = true;
        }
    }

    /**
     * 发送检测服务的广播
     */
    private void sendBroadcastDY() {
        // The flag is reset first so that a true left from an earlier probe cannot pass the next
        // poll before a fresh reply arrives.
        isAccessibility = false;
        Intent intent = new Intent(FsService.TAG);
        intent.putExtra("type", "dy");
        // gbName carries this activity's TAG, the same name its BroadcastUtil listener was created
        // with in init.
        intent.putExtra("gbName", TAG);
        BroadcastUtil.sendBroadcast(this, intent);
    }
}

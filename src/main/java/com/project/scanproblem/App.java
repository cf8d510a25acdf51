/*
 * Configures the XUpdate library once at process start, before any activity runs its update check.
 * Checks use GET on any network through OKHttpUpdateHttpService. A failure reporting no new
 * version is ignored; any other failure is printed and shown as a short toast.
 */
package com.project.scanproblem;

import android.app.Application;
import android.widget.Toast;

import com.project.scanproblem.Activity.Helper.OKHttpUpdateHttpService;
import com.xuexiang.xupdate.UpdateError;
import com.xuexiang.xupdate.XUpdate;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        initXUpdate();
    }

    private void initXUpdate() {
        XUpdate.get().debug(false).isGet(true).isWifiOnly(false)
                .setOnUpdateFailureListener(error -> {
                    if (error.getCode() == UpdateError.CHECK_NO_NEW_VERSION) {
                        //没有新版本，不是错误
                        return;
                    }
                    error.printStackTrace();
                    Toast.makeText(this,error.toString(),Toast.LENGTH_SHORT).show();
                }).setIUpdateHttpService(new OKHttpUpdateHttpService()).init(this);
    }
}

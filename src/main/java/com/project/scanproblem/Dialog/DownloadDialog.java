/*
 * Shows a modal dialog that downloads a URL into a file on a background thread and displays the
 * percentage done. Callers set the URL, the target file and optionally a title and callback
 * through chained setters, then call show. show starts a thread running run, which picks a
 * download routine by URL. Each progress value is posted to the handler to update the bar and
 * text, and the boolean result is posted to the callback at the end.
 */
package com.project.scanproblem.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.project.scanproblem.R;
import com.project.scanproblem.Utils.LanZouDownload;

import java.io.File;

public class DownloadDialog extends Dialog implements Runnable {
    /**
     * Bound to the looper of the thread that builds the dialog, so progress and result posts run
     * on that thread.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    private final String message = "";
    private String title = "";
    private TextView titleTv;
    private TextView messageTv;
    private ProgressBar progressBar;
    private OnCallback onCallback;
    private File downloadFile = null;
    private String downloadUrl = "";

    public DownloadDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download);
        // An outside tap cannot close it during a download; cancelable is left unchanged.
        setCanceledOnTouchOutside(false);
        initView();
        // Views exist only after setContentView, so the first refresh happens here; show refreshes
        // again after super.show, which also covers a title set between showings.
        refreshView();
        initEvent();
    }

    private void refreshView() {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else titleTv.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(getMessage())) messageTv.setText(getMessage());
    }

    @Override
    public void show() {
        super.show();
        refreshView();
        // Without both a URL and a file there is nothing to fetch, so the dialog closes right
        // after opening and no callback fires.
        if (downloadUrl.isEmpty() || downloadFile == null) {
            this.dismiss();
        } else {
            // Each show starts a new thread, so showing the dialog again starts another download.
            new Thread(this).start();
        }
    }

    public DownloadDialog setDownloadFile(File downloadFile) {
        this.downloadFile = downloadFile;
        return this;
    }

    public DownloadDialog setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    private void initView() {
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        progressBar = findViewById(R.id.progressBar);
    }

    private void initEvent() {
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public DownloadDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadDialog setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
        return this;
    }

    @Override
    public void run() {
        try {
            LanZouDownload.OnProgressListening listener = new LanZouDownload.OnProgressListening() {
                @Override
                public void progress(int pr) {
                    // Progress may be reported from the download thread, so view changes go
                    // through the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(pr);
                            messageTv.setText("已经下载" + pr + "%");
                        }
                    });
                }
            };
            boolean success;
            // A URL containing "lanzou" goes to LanZouDownload.Download; any other URL goes to
            // httpDownload with null as its second argument.
            if (downloadUrl.contains("lanzou")) {
                success = LanZouDownload.Download(downloadUrl, downloadFile, listener);
            } else {
                success = LanZouDownload.httpDownload(downloadUrl, null, downloadFile, listener);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Delivered on the handler's thread; the dialog is not dismissed here, so
                    // closing it is left to the callback.
                    if (null != onCallback) onCallback.callbackDownload(success);
                }
            });
        } catch (Exception e) {
            // An exception from either routine is only printed, and the callback is not called.
            e.printStackTrace();
        }
    }

    public interface OnCallback {
        void callbackDownload(boolean Success);
    }
}

/*
 * Shows a blocking wait dialog in the custom style that neither the back key nor an outside tap
 * can close, so it stays until code dismisses or hides it.
 */
package com.project.scanproblem.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.project.scanproblem.R;

public class WaitDialog extends Dialog {
    public WaitDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wait);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}

/*
 * Progress dialog with a partly transparent background that touches outside cannot close; whether
 * the back key cancels it is chosen at construction.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;

public class LoadingDialog extends Dialog{

    private TextView tv;

    private boolean isCancelable;

    public LoadingDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    /**
     * Lets the cancelable constructor reuse the loading style. The one-argument public constructor
     * leaves isCancelable false.
     */
    private LoadingDialog(Context context, int theme) {
        super(context, theme);

    }

    public LoadingDialog(Context context, boolean isCancelable){
        this(context, R.style.loadingDialogStyle);
        this.isCancelable = isCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        RelativeLayout rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        // An alpha of 150 out of 255 keeps the background partly see-through.
        rl_loading.getBackground().setAlpha(150);
        setCanceledOnTouchOutside(false);
        // Applied in onCreate, so the constructor's flag overrides any setCancelable call made
        // before the first show.
        setCancelable(isCancelable);
    }
}

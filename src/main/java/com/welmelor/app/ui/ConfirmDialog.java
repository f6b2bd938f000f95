/*
 * Single-action dialog showing a title and one clickable text that runs a callback. As in the
 * two-button dialog, the setters only store values, and onCreate applies them on first creation.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welmelor.app.R;


public class ConfirmDialog extends Dialog{

    private TextView tv_confirm;
    private TextView tv_title;
    private OnConfirmClickListener mConfirmClickListener;
    private String title,yesStr;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        initView();
        initData();
        initEvent();
    }



    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_confirm = (TextView) findViewById(R.id.tv_dialog_confirm);
    }

    private void initData() {
        if(!TextUtils.isEmpty(title)) tv_title.setText(title);
        // A null or empty value leaves the text defined in the layout.
        if(!TextUtils.isEmpty(yesStr)) tv_confirm.setText(yesStr);
    }

    private void initEvent() {
        // A tap only calls the listener and never dismisses, so the listener must close the dialog
        // itself. With no listener the tap does nothing.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mConfirmClickListener != null) mConfirmClickListener.onConfirmClick();
            }
        });
    }



    /**
     * Overloads rather than overrides Dialog's setTitle(CharSequence); a String argument lands
     * here and is shown in the layout's title view.
     */
    public void setTitle(String title){
        this.title = title;
    }

    /**
     * An empty label keeps the previous one, but the listener is always replaced.
     */
    public void setConfirmClickListener(String yes, OnConfirmClickListener confirmClickListener){
        if(!TextUtils.isEmpty(yes)) yesStr = yes;
        this.mConfirmClickListener = confirmClickListener;
    }


    public interface OnConfirmClickListener{
        void onConfirmClick();
    }

}

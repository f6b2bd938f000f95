/*
 * Two-button payment confirmation with a title and caller-supplied handlers. Setters store values,
 * and onCreate applies them when the dialog is first created. The cancel button falls back to
 * dismissing when no cancel listener is set.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welmelor.app.R;

public class PayDialog extends Dialog {

    private Button btn_confirm, btn_cancel;
    private TextView tv_title;
    private OnCancelClickListener mCancelClickListener;
    private OnConfirmClickListener mConfirmClickListener;
    private String title, yesStr, noStr;

    public PayDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        tv_title = (TextView) findViewById(R.id.tv_dialog_title);
    }

    private void initData() {
        // Only null is tested here. The setters never store an empty label, so yesStr and noStr
        // are null or non-empty. An empty title, however, is applied and blanks the title view.
        if (title != null)
            tv_title.setText(title);
        if (yesStr != null)
            btn_confirm.setText(yesStr);
        if (noStr != null)
            btn_cancel.setText(noStr);
    }

    private void initEvent() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConfirmClickListener != null)
                    mConfirmClickListener.onConfirmClick();
            }
        });
        // Without a cancel listener the dialog dismisses itself; with one, closing is left to the
        // listener. The confirm button never dismisses on its own.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCancelClickListener != null)
                    mCancelClickListener.onCancelClick();
                else
                    dismiss();
            }
        });
    }

    /**
     * Overloads Dialog's setTitle(CharSequence); a String argument is stored for the layout title
     * instead of the window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * An empty label keeps the previous one, while the listener is always replaced.
     */
    public void setConfirmClickListener(String yes, OnConfirmClickListener confirmClickListener) {
        if (!TextUtils.isEmpty(yes))
            yesStr = yes;
        this.mConfirmClickListener = confirmClickListener;
    }

    public void setCancelClickListener(String no, OnCancelClickListener cancelClickListener) {
        if (!TextUtils.isEmpty(no))
            noStr = no;
        this.mCancelClickListener = cancelClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

}

/*
 * Two-button dialog with a title, an optional message and caller-supplied click handlers. The
 * setters only store values, and onCreate copies them into the views when the dialog is first
 * created, so they must be called before the first show. Changes made after that do not reach the
 * views.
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

public class CommonDialog extends Dialog {

    private Button btn_confirm, btn_cancel;
    private TextView tv_title, tv_message;
    private OnCancelClickListener mCancelClickListener;
    private OnConfirmClickListener mConfirmClickListener;
    /**
     * Held until onCreate. A null or empty value leaves the layout's own text, except the message,
     * whose view is hidden instead.
     */
    private String title, message, yesStr, noStr;

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initView looks up ids, and initData and initEvent
        // both need the views that initView found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        tv_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_message = (TextView) findViewById(R.id.tv_dialog_message);
    }

    private void initData() {
        if (!TextUtils.isEmpty(title))
            tv_title.setText(title);
        // An empty message sets the view to GONE, so it takes no space and the buttons sit
        // directly under the title.
        if (!TextUtils.isEmpty(message))
            tv_message.setText(message);
        else
            tv_message.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(yesStr))
            btn_confirm.setText(yesStr);
        if (!TextUtils.isEmpty(noStr))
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
        // Without a cancel listener the cancel button dismisses the dialog itself; with one,
        // closing is left to the listener. The confirm button never dismisses on its own.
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
     * This overloads Dialog's setTitle(CharSequence) rather than overriding it, so a String
     * argument is stored for the layout's title view and the window title is not set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * An empty or null label keeps any earlier label, while the listener is always replaced, so
     * passing null clears a previous one.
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

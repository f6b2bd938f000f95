/*
 * General confirm and cancel dialog with an optional underlined help link. Callers set the title,
 * message, button labels, help flag and listeners before the dialog is first shown. The texts are
 * stored in fields and copied into the views only by initData, which runs once from onCreate, so
 * later changes to the texts do not reach the views. The buttons do not dismiss the dialog; each
 * click only forwards to its listener if one is set.
 */
package com.welmelor.app.wulian.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welmelor.app.R;

public class WulianDialog extends Dialog {

    private Button btn_confirm;
    private Button btn_cancel;
    private TextView tv_title;
    private TextView tv_message;
    private EditText et_rename;
    private TextView tv_help;

    /**
     * Pending texts for the views; null keeps the text already set in the layout.
     */
    private String title;
    private String message;
    /**
     * When true, initData underlines the help text and makes it visible.
     */
    private boolean isShowHelp;
    private String noStr;
    private String yesStr;

    private OnConfirmClickListener mConfirmClickListener;
    private OnCancelClickListener mCancelClickListener;
    private OnHelpClickListener mHelpClickListener;

    public WulianDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wulian);

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        tv_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_message = (TextView) findViewById(R.id.tv_dialog_message);
        et_rename = (EditText) findViewById(R.id.et_dialog_rename);
        tv_help = (TextView) findViewById(R.id.tv_dialog_help);
    }

    private void initData() {
        // Null checks let callers set only some texts and keep the layout defaults for the rest.
        if (title != null)
            tv_title.setText(title);
        if (message != null)
            tv_message.setText(message);
        if (yesStr != null)
            btn_confirm.setText(yesStr);
        if (noStr != null)
            btn_cancel.setText(noStr);
        if (isShowHelp) {
            // setFlags replaces all paint flags, so underline is combined with the existing
            // flags.
            tv_help.getPaint().setFlags(tv_help.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tv_help.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        // Neither button dismisses the dialog, so the listeners must close it when needed.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onConfirmClick();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onCancelClick();
                }
            }
        });
        tv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHelpClickListener != null) {
                    mHelpClickListener.onHelpClick();
                }
            }
        });
    }

    /**
     * Has effect only when called before the dialog is first shown.
     */
    public void setShowHelp(boolean isShowHelp) {
        this.isShowHelp = isShowHelp;
    }

    /**
     * This String overload only stores the text for tv_title and does not change the window title
     * that Dialog.setTitle(CharSequence) would set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A null or empty label keeps the earlier or default text, but the listener is always
     * replaced, even with null, which turns confirm into a no-op.
     */
    public void setConfirmClickListener(String yesStr, OnConfirmClickListener listener) {
        if (!TextUtils.isEmpty(yesStr))
            this.yesStr = yesStr;
        this.mConfirmClickListener = listener;
    }

    /**
     * Same rule as the confirm setter: an empty label keeps the current text, and the listener is
     * always replaced.
     */
    public void setCancelClickListener(String noStr, OnCancelClickListener listener) {
        if (!TextUtils.isEmpty(noStr))
            this.noStr = noStr;
        this.mCancelClickListener = listener;
    }

    public void setHelpClickListener(OnHelpClickListener listener) {
        this.mHelpClickListener = listener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public interface OnHelpClickListener {
        void onHelpClick();
    }
}

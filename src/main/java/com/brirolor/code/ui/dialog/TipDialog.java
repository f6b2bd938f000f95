/*
 * Shows a message with up to two buttons. The texts, callback and cancel behaviour come through
 * the constructor, and the view is built in onCreate. A button with null or empty text is hidden
 * and gets no listener. A click on a visible button dismisses the dialog, then calls onConfirm for
 * the confirm button and onCancel for the cancel button.
 */
package com.brirolor.code.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirolor.code.R;

/**
 * 提示弹窗：一段文字，取消 / 确定两个按钮（文字为 null 的按钮不显示），点击后关闭并回调
 */
public class TipDialog extends Dialog implements View.OnClickListener {

    private final String MSG;
    private final String CANCEL_TEXT;
    private final String CONFIRM_TEXT;
    private final TipClickCallBack CALLBACK;

    public TipDialog(Context context, String msg, boolean cancelable, boolean cancelOnTouchOutside,
                     String cancelText, String confirmText, TipClickCallBack callBack) {
        super(context, R.style.SmartDialogStyle);
        MSG = msg;
        CANCEL_TEXT = cancelText;
        CONFIRM_TEXT = confirmText;
        CALLBACK = callBack;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_dialog_tip);
        ((TextView) findViewById(R.id.tv_tipMsg)).setText(MSG);
        initButton((TextView) findViewById(R.id.btn_tipCancel), CANCEL_TEXT);
        initButton((TextView) findViewById(R.id.btn_tipConfirm), CONFIRM_TEXT);
    }

    private void initButton(TextView button, String text) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so a callback that opens another
        // dialog is not closed by this one. Cancelling by the back key or an outside touch calls
        // neither method.
        dismiss();
        if (CALLBACK == null) {
            return;
        }
        if (v.getId() == R.id.btn_tipConfirm) {
            CALLBACK.onConfirm();
        } else {
            CALLBACK.onCancel();
        }
    }

    public interface TipClickCallBack {
        void onConfirm();

        void onCancel();
    }
}

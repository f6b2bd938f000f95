/*
 * Dialog that asks for a new name, prefilled with the current one. The title and prefill text must
 * be set before the dialog is first shown, because onCreate copies them into the views once.
 * Confirm trims the input and shows a short toast when the result is empty; otherwise it passes
 * the name to the listener and leaves dismissal to the listener. Cancel dismisses.
 */
package com.welmelor.app.wulian.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welmelor.app.R;

public class WulianRenameDialog extends Dialog {

    private Button btn_confirm;
    private Button btn_cancel;
    private TextView tv_title;
    private EditText et_rename;

    private Context mContext;
    private String title;
    /**
     * Text placed in the edit field when the dialog is created; null leaves the field as defined
     * in the layout.
     */
    private String etName;

    /**
     * Last trimmed input read on confirm.
     */
    private String rename;

    public WulianRenameDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
        this.mContext = context;
    }

    private OnConfirmClickListener mConfirmClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wulian_rename);

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
        tv_title = (TextView) findViewById(R.id.tv_dialog_title);
        et_rename = (EditText) findViewById(R.id.et_dialog_rename);
    }

    private void initData() {
        if (title != null)
            tv_title.setText(title);
        if (etName != null)
            et_rename.setText(etName);
    }

    private void initEvent() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without a listener, confirm does nothing, not even the empty-input check.
                if (mConfirmClickListener != null) {
                    // Trimming makes whitespace-only input count as empty: for example, "  "
                    // becomes "" and shows the toast instead of calling the listener.
                    rename = et_rename.getText().toString().trim();
                    if (TextUtils.isEmpty(rename)) {
                        // The dialog stays open so the user can correct the input.
                        Toast.makeText(mContext, "选项不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog is not dismissed here; the listener must close it after
                        // accepting the name.
                        mConfirmClickListener.onConfirmClick(rename);
                    }
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * This String overload only stores the text for tv_title and does not change the window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setEtname(String etname) {
        this.etName = etname;
    }

    public void setConfirmClickListener(OnConfirmClickListener listener) {
        this.mConfirmClickListener = listener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(String rename);
    }
}

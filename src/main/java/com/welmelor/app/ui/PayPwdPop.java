/*
 * Wraps a PopupWindow holding a title, a password field and a cancel action; a TextWatcher on the
 * field hands the text to the listener once it reaches PWD_LENGTH characters, and cancel or a
 * touch outside closes the window.
 */
package com.welmelor.app.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 底部弹出的 U 币支付密码输入框。输满 PWD_LENGTH 位数字即回调 inputFinish，并清空输入，
 * 以便调用方在设置密码时要求再输一次。
 */
public class PayPwdPop {

    public static final int PWD_LENGTH = 6;

    private final PopupWindow mPopupWindow;
    private final TextView tv_title;
    private final EditText et_pwd;
    private OnPwdInputFinish mListener;

    public PayPwdPop(Activity activity) {
        // Null root because the view's parent will be the popup window.
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_pay_pwd, null);
        tv_title = (TextView) view.findViewById(R.id.tv_pay_pwd_title);
        et_pwd = (EditText) view.findViewById(R.id.et_pay_pwd);
        view.findViewById(R.id.tv_pay_pwd_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only on exactly six characters; a paste that jumps past six never reaches
                // the listener.
                if (s.length() == PWD_LENGTH) {
                    String password = s.toString();
                    // Clearing re-runs this watcher with length 0, which does not match, so there
                    // is no loop; the copy taken first is what the listener gets.
                    s.clear();
                    if (mListener != null) {
                        mListener.inputFinish(password);
                    }
                }
            }
        });

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the field can take keyboard input.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background is needed for outside touches to dismiss the popup on older Android
        // versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style1);
        // Resize keeps the popup above the soft keyboard.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setTitle(@StringRes int title) {
        tv_title.setText(title);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        // Focus is requested after showing, when the field is in a visible window.
        et_pwd.requestFocus();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopupWindow.setOnDismissListener(listener);
    }

    public void setOnPwdInputFinishListener(OnPwdInputFinish listener) {
        mListener = listener;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public interface OnPwdInputFinish {
        void inputFinish(String password);
    }
}

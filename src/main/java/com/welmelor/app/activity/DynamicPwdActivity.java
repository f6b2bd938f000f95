/*
 * Shows a six-character dynamic password received under "pwd", one character per TextView in a
 * font loaded from assets, and copies the whole password to the clipboard when the copy view is
 * tapped.
 */
package com.welmelor.app.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.TitleBar;

public class DynamicPwdActivity extends BaseActivity {

    private TextView tv_pwd_1;
    private TextView tv_pwd_2;
    private TextView tv_pwd_3;
    private TextView tv_pwd_4;
    private TextView tv_pwd_5;
    private TextView tv_pwd_6;

    private String pwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_pwd;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (null != bundle) {
            // Without a bundle pwd stays null.
            pwd = bundle.getString("pwd");
        }
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.dynamic_pwd);

        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/title_font.otf");

        tv_pwd_1 = (TextView) findViewById(R.id.tv_pwd_1);
        tv_pwd_2 = (TextView) findViewById(R.id.tv_pwd_2);
        tv_pwd_3 = (TextView) findViewById(R.id.tv_pwd_3);
        tv_pwd_4 = (TextView) findViewById(R.id.tv_pwd_4);
        tv_pwd_5 = (TextView) findViewById(R.id.tv_pwd_5);
        tv_pwd_6 = (TextView) findViewById(R.id.tv_pwd_6);

        tv_pwd_1.setTypeface(tf);
        tv_pwd_2.setTypeface(tf);
        tv_pwd_3.setTypeface(tf);
        tv_pwd_4.setTypeface(tf);
        tv_pwd_5.setTypeface(tf);
        tv_pwd_6.setTypeface(tf);
    }

    @Override
    protected void initData() {
        // Needs pwd to hold at least six characters; a null or shorter value makes substring
        // throw. Only the first six are shown, e.g. "123456" puts "1" through "6" in the six
        // views.
        tv_pwd_1.setText(pwd.substring(0,1));
        tv_pwd_2.setText(pwd.substring(1,2));
        tv_pwd_3.setText(pwd.substring(2,3));
        tv_pwd_4.setText(pwd.substring(3,4));
        tv_pwd_5.setText(pwd.substring(4,5));
        tv_pwd_6.setText(pwd.substring(5,6));
    }

    @Override
    protected void onXmlClick(View v) {
        if (v.getId() == R.id.tv_pwd_copy) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The whole pwd is copied, including any characters past the sixth.
            cm.setText(pwd);
            showToast(R.string.copy_success);
        }
    }
}

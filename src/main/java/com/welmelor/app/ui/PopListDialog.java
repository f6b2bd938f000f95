/*
 * List picker dialog with a title, a list of strings and a cancel text. The title and items are
 * read once in onCreate, so they must be set before the first show. setGravity can dock the window
 * at the bottom at full width.
 */
package com.welmelor.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.adapter.TextAdapter;

public class PopListDialog extends Dialog {

    private ListView lv;
    private TextView tv_title, tv_cancel;
    private String title;
    /**
     * Handed to the adapter in onCreate; a later setListData call does not change a list that is
     * already built.
     */
    private String[] strs;
    private OnItemClickListener callback;

    public PopListDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    public PopListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses the default dialog theme instead of the dialog style and passes cancelability and a
     * cancel listener straight to Dialog.
     */
    protected PopListDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_text_list);
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_pop_title);
        tv_cancel = (TextView) findViewById(R.id.tv_pop_cancel);
        lv = (ListView) findViewById(R.id.lv_pop);
        if (!TextUtils.isEmpty(title))
            tv_title.setText(title);
        lv.setAdapter(new TextAdapter(strs));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an item only reports its position; the dialog stays open unless the
                // callback dismisses it.
                if(callback != null){
                    callback.onItemClick(position);
                }
            }
        });
        // Cancel always dismisses the dialog and does not call the item callback.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aVoid) {
                dismiss();
            }
        });
    }

    private void initData() {

    }

    /**
     * Overloads Dialog's setTitle(CharSequence); a String argument sets the list's title text
     * instead of the window title.
     */
    public void setTitle(String str) {
        this.title = str;
    }

    public void setListData(String[] strs) {
        this.strs = strs;
    }

    /**
     * Works before show() because the window exists once the dialog is constructed; after this the
     * dialog sits at the bottom at full screen width with content height.
     */
    public void setGravity(Activity activity){
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager m = activity.getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //全屏
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The attributes must be written back with setAttributes for the width and height changes
        // to take effect.
        window.setAttributes(lp);
    }

    public void setOnItemCallback(OnItemClickListener listener){
        this.callback = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}

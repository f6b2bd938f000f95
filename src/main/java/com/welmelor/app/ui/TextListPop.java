/*
 * Shows a bottom popup with an optional title, a list built from the given strings, and a cancel
 * label. The constructor builds the views and sets the content in initView, then sets the window
 * options. A tapped row reports its position to the listener set with setItemCallback. Unlike the
 * cancel label, a row tap leaves the popup open, so the caller decides when to dismiss it.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.adapter.TextAdapter;

public class TextListPop extends PopupWindow {

    private View view;
    private Context context;
    private ListView lv;
    private TextView tv_title, tv_cancel;
    private OnItemClickListener callback;

    /**
     * strArray is handed straight to TextAdapter, so row positions match its indices: position 2
     * is strArray[2].
     */
    public TextListPop(Context context, String title, String[] strArray) {
        super(context);
        this.context = context;
        initView(title, strArray);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.popwin_anim_style1);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A fully transparent background, unlike SharePop, leaves the screen behind undimmed.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void initView(String title, String[] strArray) {
        view = LayoutInflater.from(context).inflate(R.layout.pop_text_list, null);
        tv_title = (TextView) view.findViewById(R.id.tv_pop_title);
        tv_cancel = (TextView) view.findViewById(R.id.tv_pop_cancel);
        lv = (ListView) view.findViewById(R.id.lv_pop);

        // A null or empty title keeps whatever text the layout itself gives the title view.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        lv.setAdapter(new TextAdapter(strArray));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup stays open after a pick; the listener must call dismiss if it wants it
                // closed.
                if (null != callback) {
                    callback.onItemClick(position);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The content view is set here, after the listeners are attached, not in the constructor.
        setContentView(view);
    }

    public void setItemCallback(OnItemClickListener callback) {
        this.callback = callback;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}

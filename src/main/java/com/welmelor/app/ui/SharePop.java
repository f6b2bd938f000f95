/*
 * Shows a full-width bottom sheet that offers two share targets and a cancel button. The
 * constructor inflates the layout, wires the buttons and then sets the window options. Picking a
 * target passes its WXShareUtils scene constant to the callback set through setCallback, then
 * closes the sheet. With no callback set, picking a target only closes the sheet.
 */
package com.welmelor.app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.utils.WXShareUtils;

public class SharePop extends PopupWindow {

    private Context context;
    private TextView tv_wx_contact;
    private TextView tv_wx_circle;
    private Button btn_cancel;
    private View view;

    private ShareCallback callback;

    /**
     * initView must run before setContentView, because it is what creates the view that
     * setContentView shows.
     */
    public SharePop(Context context) {
        super(context);
        this.context = context;
        initView();

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.popwin_anim_style1);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The 0x66 alpha byte dims the area behind the sheet instead of leaving it clear.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    /**
     * The layout is inflated with no parent, so the popup owns the view tree alone.
     */
    private void initView() {
        view = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
        tv_wx_contact = (TextView) view.findViewById(R.id.tv_share_wx_contact);
        tv_wx_circle = (TextView) view.findViewById(R.id.tv_share_wx_circle);
        btn_cancel = (Button) view.findViewById(R.id.btn_share_cancel);

        tv_wx_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is read when the click happens, so it may be set after the sheet is
                // shown.
                if (null != callback) {
                    callback.share(WXShareUtils.WX_SESSION);
                }
                // The sheet closes whether or not a callback exists, so each choice is used once.
                dismiss();
            }
        });
        tv_wx_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callback) {
                    callback.share(WXShareUtils.WX_TIMELINE);
                }
                dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * The type is WXShareUtils.WX_SESSION or WXShareUtils.WX_TIMELINE, which WXShareUtils maps to
     * a share scene.
     */
    public interface ShareCallback {
        public void share(int type);
    }
}

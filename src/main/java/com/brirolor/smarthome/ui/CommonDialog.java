/*
 * Base for borderless dialogs: subclasses give the layout, title, view setup and listeners, and
 * onCreate runs them in a fixed order. The root is resolved or inflated and set as content, then
 * the title is applied and initViews runs. After that the close button is wired and initListeners
 * runs. The root layout must contain tv_dialog_title and imv_close. checkControllingEquipment lets
 * subclasses close the dialog when no host is held in ControllingMachineHolder.
 */
package com.brirolor.smarthome.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.global.bean.Equipment;
import com.brirolor.mobileapi.R;
import com.brirolor.util.ControllingMachineHolder;

public abstract class CommonDialog extends Dialog{
    /**
     * Kept for inflating the root layout and for showing toasts.
     */
    protected final Context CONTEXT;
    protected TextView tv_dialog_title;
    protected View rootView;



    public CommonDialog(@NonNull Context context) {
        super(context, R.style.Dialog_No_Border);
        CONTEXT = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initListener, which needs rootView to be set.
        initView();
        initListener(rootView);
    }

    /**
     * 初始化子布局
     */
    private void initView() {

        Object contentView = this.setRootLayout();
        // setRootLayout may return a ready View or a layout resource id; any other value, null
        // included, throws.
        if(contentView instanceof View){
            this.rootView = (View)contentView;
        }else if(contentView instanceof  Integer){
            this.rootView = LayoutInflater.from(CONTEXT).inflate(((Integer) contentView).intValue(), null, true);
        }else {
            throw new RuntimeException("setChildContentView type err");
        }

        this.setContentView(this.rootView);

        tv_dialog_title = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        String title = setTitle();
        // A null title keeps whatever text the layout gives the title view.
        if(title!=null){
            tv_dialog_title.setText(title);
        }

        initViews(rootView);
    }

    private void initListener(View rootView) {
        //设置默认监听
        rootView.findViewById(R.id.imv_close)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button cancels the dialog rather than dismissing it.
                CommonDialog.this.cancel();
            }
        });

        initListeners(rootView);
    }

    /**
     * 设置布局
     * @return
     */
    protected abstract Object setRootLayout();

    /**
     * 对子布局进行操作
     * @param rootView
     */
    protected abstract void initViews(View rootView);

    /**
     * 子布局进程监听
     * @param rootView
     */
    protected abstract void initListeners(View rootView);

    /**
     * 设置标题
     * @return 返回null不设置标题
     */
    protected abstract String setTitle();

    /**
     * 判断当前操作设备是否存在，不存在关闭对话框
     * @return 如果存在返回true，否则返回false
     */
    protected boolean checkControllingEquipment(){
        boolean isAlive = true;

        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();

        // With no held equipment the user gets a toast, the dialog is cancelled and false is
        // returned.
        if(equipment == null) {
            Toast.makeText(CONTEXT,"主机错误信息错误，请重试",Toast.LENGTH_SHORT).show();
            //关闭对话框
            this.cancel();
            isAlive = false;
        }

        return isAlive;
    }

    /**
     * 是否处于可用状态
     * @return
     */
    protected boolean isAlive(){
        // Counts as alive only while the dialog is showing.
        return this.isShowing();
    }
}

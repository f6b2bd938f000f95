/*
 * Base screen that fixes the start-up order for its subclasses and owns one shared loading dialog.
 * onCreate sets the layout from getLayoutId, passes any intent extras to initBundle, then calls
 * initView and initData in that order. Clicks reach subclasses through onClick, which forwards to
 * onXmlClick. The show, hide and getDialog methods all create the single dialog field on first
 * need and reuse it afterwards, and onDestroy dismisses it and drops the reference.
 */
package com.welmelor.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.welmelor.app.ui.LoadingDialog;

public abstract class BaseActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Created by whichever of showProgressDialog, showCancelProgressDialog or getDialog runs
     * first, then reused until onDestroy sets it back to null; that first call fixes its cancel
     * flag.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before initView runs, so subclasses can look up their views
        // there.
        setContentView(getLayoutId());
        Intent intent=getIntent();
        // initBundle is skipped when the activity starts without extras, so overrides never
        // receive a null bundle.
        if(intent!=null && intent.getExtras()!=null){
            initBundle(intent.getExtras());
        }
        initView();
        initData();
    }


    /**
     * 初始化传递参数
     * @param bundle
     */
    protected void initBundle(Bundle bundle){

    }

    @Override
    public void onClick(View v) {
        onXmlClick(v);
    }

    /**
     * 布局中的id的点击事件
     * 相当于g布局设置onclick
     * @param v
     */
    protected void onXmlClick(View v){

    }

    /**
     * 获取布局的id
     * @return
     */
    protected abstract int getLayoutId();
    /**
     * 初始化数据
     */
    protected abstract void initData();
    /**
     * 初始化控件
     */
    protected abstract void initView();


    /**
     * 销毁时调用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still on screen is dismissed, and the field is cleared, when the activity ends.
        stopProgressDialog();
    }

    /**
     * 停止
     */
    private void stopProgressDialog(){
        hideProgressDialog();
        dialog=null;
    }

    /**
     * 隐藏
     */
    protected void hideProgressDialog(){
        if(dialog!=null &&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * 加载loading动画
     */
    protected void showProgressDialog(){
        // If showCancelProgressDialog or getDialog already created the dialog, that instance is
        // shown as it is, so the false flag here only applies when this call creates it.
        if(dialog==null){
            createDialog(false);
        }
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * 显示取消的ProgressDiaog
     */
    protected  void showCancelProgressDialog(){
        if(dialog==null){
            createDialog(true);
        }
        if(!dialog.isShowing()){
            dialog.show();
        }
    }


    /**
     * 创建动画
     */
    private  void createDialog(){
        dialog=new LoadingDialog(BaseActivity.this);
    }

    /**
     * 创建动画
     */
    private  void createDialog(boolean isCancel){
        dialog=new LoadingDialog(BaseActivity.this,isCancel);
    }


    protected LoadingDialog getDialog(){
        if(dialog==null){
            createDialog();
        }
        return dialog;
    }

}

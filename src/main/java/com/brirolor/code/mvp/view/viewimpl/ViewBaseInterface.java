package com.brirolor.code.mvp.view.viewimpl;

import com.brirolor.code.lifecycle.LifeCycle;
import com.brirolor.code.ui.dialog.TipDialog;

import io.reactivex.disposables.Disposable;

/**
 * View接口抽象
 */
public interface ViewBaseInterface {

    /**
     * 添加订阅到集合里
     */
    void addDisposable(Disposable disposable);

    /**
     * 短时间显示Toast
     *
     * @param msg 显示的内容
     */
    void showShort(String msg);
    /**
     * Overload that takes an int named as a message resource instead of literal text.
     */
    void showShort(int msgRes);

    /**
     * 长时间显示Toast
     *
     * @param msg 显示的内容
     */
    void showLong(String msg);
    /**
     * Long-duration counterpart of the int overload above. Which text the int resolves to is left
     * to the implementation.
     */
    void showLong(int msgRes);

    /**
     * 获取当前View的生命周期对象
     * 用于检测View的生命周期状态
     *
     * @return LifeCycle
     */
    LifeCycle getLifeCycle();

    /**
     * 显示一个弹窗
     *
     * @param msgText  弹窗的提示文字
     */
    void showTipDialog(String msgText,
                       TipDialog.TipClickCallBack callBack);

    /**
     * 显示一个弹窗
     *
     * @param msgText  弹窗的提示文字
     * @param cancelable 弹窗可否取消
     */
    void showTipDialog(String msgText,
                       boolean cancelable);

    /**
     * 显示一个弹窗
     *
     * @param msgText  弹窗的提示文字
     * @param cancelable 弹窗可否取消
     */
    void showTipDialog(String msgText,
                       boolean cancelable,
                       TipDialog.TipClickCallBack callBack);

    /**
     * 显示一个弹窗
     *
     * @param msgText  弹窗的提示文字
     * @param cancelable 弹窗可否取消按钮激活
     * @param positive 确定按钮的文字显示 为 null 则不显示按钮
     * @param negative 取消按钮的文字显示 为 null 则不显示按钮
     */
    void showTipDialog(String msgText,
                       boolean cancelable,
                       String positive,
                       String negative,
                       TipDialog.TipClickCallBack callBack);

    /**
     * 显示一个弹窗
     *
     * @param msgText  弹窗的提示文字
     * @param cancelable 弹窗可否取消按钮激活
     * @param cancelOnTouchOutside 点击弹窗外部可否取消
     * @param positive 确定按钮的文字显示 为 null 则不显示按钮
     * @param negative 取消按钮的文字显示 为 null 则不显示按钮
     */
    void showTipDialog(String msgText,
                       boolean cancelable,
                       boolean cancelOnTouchOutside,
                       String positive,
                       String negative,
                       TipDialog.TipClickCallBack callBack);
}

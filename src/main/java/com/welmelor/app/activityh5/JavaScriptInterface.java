/*
 * Exposes native actions to page scripts: opening goods, payment and native function screens,
 * jumping home, and WeChat sharing. Both pay entry points go through startPay, which packs the
 * same seven extras into an OrderPayActivity intent and differs only in the isPayAgain flag.
 * goHome and share run their UI work through runOnUiThread, while goGoods, goPay, goPayAgain and
 * goFunction call startActivity straight from the calling thread. Sharing crosses three threads:
 * the JSON is parsed on the caller's thread, the popup is shown on the main thread, and the chosen
 * target is sent from a short-lived HandlerThread.
 */
package com.welmelor.app.activityh5;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Gravity;
import android.webkit.JavascriptInterface;

import com.brirolor.global.Constants;
import com.brirolor.global.Config;
import com.brirolor.global.util.AppManager;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.welmelor.app.activity.OrderPayActivity;
import com.welmelor.app.activity.SmartBraceletActivity;
import com.welmelor.app.activity.SmartDoorListActivity;
import com.welmelor.app.entity.WxShareInfo;
import com.welmelor.app.event.EventConstant;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.ui.SharePop;
import com.welmelor.app.utils.WXShareUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 网页调用 App 的桥，以 "welmelor" 加到各 H5 页面的 WebView 上（页面脚本中为 window.welmelor）。
 * 这些方法在 WebView 的 JS 线程上被调用，界面操作都切回主线程。
 */
public class JavaScriptInterface {

    /**
     * The hosting screen, used as the context for intents, the popup and the WeChat API.
     */
    private final Activity mActivity;
    /**
     * Used only as the anchor view for the share popup.
     */
    private final WebView mWebView;

    public JavaScriptInterface(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
    }

    /**
     * 回到首页：关闭首页以外的页面，首页切回第一个标签并刷新
     */
    @JavascriptInterface
    public void goHome() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The refresh event is posted before the other screens are finished, and both
                // steps happen in one main-thread task.
                EventBus.getDefault().post(new MsgEvent(EventConstant.REFRESH_HOME));
                AppManager.getInstance().finishActivityExceptMain();
            }
        });
    }

    /**
     * 打开商品详情页 H5ActiveGoodsActivity
     *
     * @param comdityXz 商品类型：0、2 商品，1 团购，4 服务，5 积分商品
     */
    @JavascriptInterface
    public void goGoods(String id, String comdityPlid, String comdityXz) {
        // All three values are passed through as strings, unchecked; the target page reads them by
        // these keys.
        Intent intent = new Intent(mActivity, H5ActiveGoodsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("comdityPlid", comdityPlid);
        intent.putExtra("comdityXz", comdityXz);
        mActivity.startActivity(intent);
    }

    /**
     * 支付订单（或 type 为 "ub" 时充值 U 币）
     *
     * @param h5url   支付成功后打开的页面
     * @param failurl 支付失败后打开的页面
     */
    @JavascriptInterface
    public void goPay(String orderNo, String orderId, String price, String type, String h5url, String failurl) {
        startPay(orderNo, orderId, price, type, h5url, failurl, false);
    }

    /**
     * 再次支付之前未付成功的订单
     */
    @JavascriptInterface
    public void goPayAgain(String orderNo, String orderId, String price, String type, String h5url, String failurl) {
        startPay(orderNo, orderId, price, type, h5url, failurl, true);
    }

    /**
     * 首页上的功能（getIndex 返回的 appFunctionModels 之一）：type 为 Constants.MAIN_FUNCTION_* 时打开对应的原生页面
     */
    @JavascriptInterface
    public void goFunction(String type) {
        // The constant is on the left of equals, so a null type matches nothing. Any type that
        // matches neither constant is ignored without feedback.
        if (Constants.MAIN_FUNCTION_SMART_DOOR.equals(type)) {
            mActivity.startActivity(new Intent(mActivity, SmartDoorListActivity.class));
        } else if (Constants.MAIN_FUNCTION_BRACELET.equals(type)) {
            mActivity.startActivity(new Intent(mActivity, SmartBraceletActivity.class));
        }
    }

    private void startPay(String orderNo, String orderId, String price, String type, String h5url,
                          String failurl, boolean isPayAgain) {
        Intent intent = new Intent(mActivity, OrderPayActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("orderId", orderId);
        intent.putExtra("price", price);
        intent.putExtra("type", type);
        intent.putExtra("h5url", h5url);
        intent.putExtra("failurl", failurl);
        // This flag is the only extra that tells a first payment from a retry.
        intent.putExtra("isPayAgain", isPayAgain);
        mActivity.startActivity(intent);
    }

    /**
     * 分享到微信：弹出 SharePop 选择好友或朋友圈
     *
     * @param json WxShareInfo：imgUrl、lineLink、shareTitle、descContent
     */
    @JavascriptInterface
    public void share(String json) {
        // Parsed on the calling thread before posting, so malformed JSON throws here and no popup
        // appears. The field is final so the nested runnables can capture it.
        final WxShareInfo wxShareInfo = new Gson().fromJson(json, WxShareInfo.class);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharePop sharePop = new SharePop(mActivity);
                sharePop.setCallback(new SharePop.ShareCallback() {
                    @Override
                    public void share(final int type) {
                        // A new API instance is created and registered on every pick made in the
                        // popup.
                        final IWXAPI api = WXAPIFactory.createWXAPI(mActivity, Config.APP_ID);
                        api.registerApp(Config.APP_ID);
                        // sendWebPage 同步下载图标，不能在主线程；它的加载框需要 Looper
                        final HandlerThread thread = new HandlerThread("wx_share");
                        thread.start();
                        new Handler(thread.getLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                new WXShareUtils(mActivity, wxShareInfo, api, type).sendWebPage();
                                // quitSafely ends the thread's looper after sendWebPage returns,
                                // so each share leaves no thread running.
                                thread.quitSafely();
                            }
                        });
                    }
                });
                // Offsets of zero place the popup flush at the bottom of the window that holds the
                // WebView.
                sharePop.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
            }
        });
    }
}

/*
 * Pays for an order, or for a U-money recharge, with one of three routes picked in the PayType
 * widget: Alipay, WeChat, or the user's U-money balance behind a pay password. Bundle extras read
 * in initBundle set the state that initView and initData rely on: isPayAgain picks callPayAgain
 * over callPayAction, and type "ub" switches to the recharge flow. The Alipay result comes back
 * from a worker thread through MyHandler, and the WeChat result arrives as an EventBus MsgEvent in
 * deviceEvent. Every success, and the Alipay and WeChat failures, end in payResult, which opens
 * H5OrderCompleteActivity and closes screens.
 */
package com.welmelor.app.activity;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brirolor.global.Config;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.AppManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.activityh5.H5OrderCompleteActivity;
import com.welmelor.app.adapter.OrderAdapter;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.entity.CallOrderInfo;
import com.welmelor.app.entity.CheckUbPwd;
import com.welmelor.app.entity.OrderDetail;
import com.welmelor.app.entity.PayInfo;
import com.welmelor.app.entity.Product;
import com.welmelor.app.entity.ProductLine;
import com.welmelor.app.entity.UbInfo;
import com.welmelor.app.entity.UserSummmary;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.PayDialog;
import com.welmelor.app.ui.PayPwdPop;
import com.welmelor.app.ui.PayType;
import com.welmelor.app.ui.PayUtils;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;
import com.welmelor.app.wxapi.PayResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 功能：订单支付
 */
public class OrderPayActivity extends EventBaseActivity {
    /**
     * These three views always receive the same text through setTVPrice, so the sum, net pay and
     * price rows never disagree.
     */
    private TextView tv_order_sum;
    private TextView tv_order_netpay;
    private TextView tv_order_price;
    /**
     * Arrow that expands or collapses the product list in rl_order; getOrderDetail makes it
     * visible only once at least one product has been loaded.
     */
    private ImageView iv_pay_show;
    /**
     * rl_progress is the loading overlay shown and hidden around the network calls below.
     */
    private RelativeLayout rl_order, rl_progress;
    private ListView lv;
    /**
     * Reports the selected pay type code through its click listener and can hide the U-money
     * option or show the balance.
     */
    private PayType pay_type;

    /**
     * orderId is used only to fetch the order detail, while orderNo is what the pay requests send.
     */
    private String orderId;
    private String orderNo;
    /**
     * mPayType stays null until the user taps a type in pay_type, and tapping the pay button then
     * does nothing because no branch in onXmlClick matches.
     */
    private String price, mPayType;
    /**
     * True while the product list is expanded; it starts false, so the first tap expands it.
     */
    private boolean isShow;

    /**
     * Message.what value that MyHandler checks to recognise the Alipay result posted by
     * callAliPay.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int SDK_TO_WX = 3;

    private static final String WX_APP_ID = Config.APP_ID;

    /**
     * Created during field initialisation on the main thread, so messages sent from the Alipay
     * worker thread are handled on the main thread.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Balance string from getUserUb; callUbPay treats null or empty as 0.
     */
    private String userUb;
    private IWXAPI iwxapi;
    /**
     * Marks a repeat payment for an existing order: it routes to callPayAgain, is sent with
     * U-money payments, and on Alipay or WeChat failure makes payResult just finish this screen.
     */
    private boolean isPayAgain;

    /**
     * popPwd is the current password popup; payPwd holds the first entry while a new password is
     * being created and is reset to "" on dismiss or mismatch.
     */
    private PayPwdPop popPwd;
    private String payPwd;
    /**
     * A non-empty type hides U-money as a pay option; h5url and failurl are the pages opened by
     * payResult after success or failure.
     */
    private String type, h5url, failurl;

    /**
     * Set in initView from type; it changes which URLs, events and screens payResult and the back
     * dialog use.
     */
    private boolean isUbRecharge;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        orderNo = bundle.getString("orderNo");
        orderId = bundle.getString("orderId");
        // The raw price extra is normalised once here, and this string is then shown, compared
        // with the balance and sent in every pay request.
        price = PayUtils.getPayString(bundle.getString("price"));
        isPayAgain = bundle.getBoolean("isPayAgain");
        type = bundle.getString("type");
        h5url = bundle.getString("h5url");
        failurl = bundle.getString("failurl");
    }

    @Override
    protected void initView() {
        // Custom title font loaded from assets and applied to the four price and pay text views
        // below.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.pay);
        // The title bar's back icon opens the same cancel-payment dialog as the hardware back key
        // in onKeyDown.
        titleBar.setOnLeftIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress("取消付款", "超时未支付订单将被取消，请尽快支付");
            }
        });
        tv_order_sum = (TextView) findViewById(R.id.tv_order_sum);
        tv_order_netpay = (TextView) findViewById(R.id.tv_order_netpay);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        TextView tv_order_pay = (TextView) findViewById(R.id.tv_order_pay);
        tv_order_price.setTypeface(tf);
        tv_order_pay.setTypeface(tf);
        tv_order_sum.setTypeface(tf);
        tv_order_netpay.setTypeface(tf);
        iv_pay_show = (ImageView) findViewById(R.id.iv_pay_show);
        rl_order = (RelativeLayout) findViewById(R.id.rl_order_pay);
        lv = (ListView) findViewById(R.id.lv_order_pay);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);

        pay_type = (PayType) findViewById(R.id.pay_type);
        pay_type.setPayTypeClickListener(new PayType.OnPayTypeClickListener() {
            @Override
            public void onPayTypeClick(String payType) {
                // Code "5" is U-money, shown with a trailing U; any other code shows yuan, so a
                // price of "12.00" reads "12.00U" or "¥ 12.00".
                boolean isUMoney = "5".equals(payType);
                setTVPrice(isUMoney ? (price + "U") : ("¥ " + price));
                mPayType = payType;
            }
        });

        // Any non-empty type hides U-money, including the "ub" recharge case, so a recharge can't
        // be paid with U-money.
        if (!TextUtils.isEmpty(type)) {
            pay_type.hideUMoney();
        }
        isUbRecharge = "ub".equals(type);
        // For a recharge, type becomes "UB" before callPayAction sends it; there is no order, so
        // neither the balance nor the order detail is fetched.
        if (isUbRecharge) {
            type = type.toUpperCase();
            pay_type.hideUMoney();
        } else {
            // The balance request also decides whether the U-money option stays visible.
            getUserUb();
            if (!TextUtils.isEmpty(orderId)) {
                getOrderDetail();
            }
        }
    }

    /**
     * Writes one formatted price string into all three price views.
     */
    private void setTVPrice(String price) {
        tv_order_sum.setText(price);
        tv_order_netpay.setText(price);
        tv_order_price.setText(price);
    }

    @Override
    protected void initData() {
        // Without a price nothing can be shown or paid, so the screen closes and iwxapi is left
        // unset.
        if (TextUtils.isEmpty(price)) {
            Toast.makeText(mContext, "价格错误", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // iwxapi is needed later by isWXAppInstalledAndSupported and onWxPayReq.
            iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        }
    }

    @Override
    protected void onXmlClick(View v) {
        int visible = View.VISIBLE;
        switch (v.getId()) {
            case R.id.iv_pay_show:
                // The arrow shows ic_down while expanded and ic_up while collapsed; INVISIBLE
                // keeps the list's layout space when hidden.
                isShow = !isShow;
                iv_pay_show.setImageResource(isShow ? R.drawable.ic_down : R.drawable.ic_up);
                rl_order.setVisibility(isShow ? visible : View.INVISIBLE);
                break;
            case R.id.tv_order_pay:
                // WeChat is checked for installation and pay API level before any server request;
                // Alipay needs no such check.
                if ("3".equals(mPayType)) { //微信支付
                    if (isWXAppInstalledAndSupported()) {
                        callPay(false);
                    } else {
                        showToast("请确认安装微信后支付！");
                    }
                } else if ("2".equals(mPayType)) { //支付宝支付
                    callPay(true);
                } else if ("5".equals(mPayType)) { //U币支付
                    callUbPay();
                }
                break;
        }
    }

    private void showProgressBar() {
        rl_progress.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        rl_progress.setVisibility(View.GONE);
    }

    /**
     * Flattens the products of every non-null product line into one list for OrderAdapter; nothing
     * changes on screen if the data, the lines or the products are empty.
     */
    private void getOrderDetail() {
        OkHttpRequest.getOrderDetail(this, orderId, new JsonCallback<ResultObj<OrderDetail>>() {
            @Override
            public void onSuccess(ResultObj<OrderDetail> obj, Call call, Response response) {
                if (obj.getData() != null) {
                    List<ProductLine> list1 = obj.getData().getPlineOrderViewList();
                    if (Utils.isListNotNull(list1)) {
                        List<Product> list = new ArrayList<>();
                        for (ProductLine productLine : list1) {
                            if (productLine != null) {
                                for (Product product : productLine.getCommodityOrderViews()) {
                                    list.add(product);
                                }
                            }
                        }
                        if (list.size() > 0) {
                            lv.setAdapter(new OrderAdapter(list));
                            iv_pay_show.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Both paths share the same result handling and differ only in the server request used.
     */
    private void callPay(boolean isAlipay) {
        if (isPayAgain) {
            callPayAgain(isAlipay);
        } else {
            callPayAction(isAlipay);
        }
    }

    /**
     * A successful result code puts the balance into pay_type; a failing code or a network error
     * hides U-money instead, and the progress overlay is hidden in onAfter in every case.
     */
    private void getUserUb() {
        OkHttpRequest.getUserUb(this, new JsonCallback<ResultObj<UbInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultObj<UbInfo> obj, Call call, Response response) {
                if (Utils.isState(obj.getResultCode())) {
                    userUb = obj.getData().getUbye();
                    pay_type.setUMoney(userUb);
                } else {
                    pay_type.hideUMoney();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                pay_type.hideUMoney();
            }

            @Override
            public void onAfter(ResultObj<UbInfo> ubInfoNewResultObj, Exception e) {
                hideProgressBar();
            }
        });
    }

    private void callUbPay() {
        // Compares balance with price as doubles: a balance of "30" against "12.00" goes on to the
        // password check, while an empty balance counts as 0 and opens the recharge dialog.
        double ubye = Double.parseDouble(TextUtils.isEmpty(userUb) ? "0" : userUb);
        double price = Double.parseDouble(this.price);
        //剩余金额 >= 需要的金额
        if (ubye >= price * 1) {
            getCheckUbPwd();
        } else {
            showUbDialog();
        }
    }

    /**
     * The server's check value "true" means a U-money password exists, so the popup asks for it to
     * pay; any other value makes the popup create a password first.
     */
    private void getCheckUbPwd() {
        OkHttpRequest.getCheckUbPwd(this, new JsonCallback<ResultObj<CheckUbPwd>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultObj<CheckUbPwd> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    String check = object.getData().getCheck();
                    if ("true".equals(check)) {
                        //输入UB密码弹框,用于支付订单
                        showPayPwdPop(true);
                    } else {
                        showToast(R.string.set_ub_pwd);
                        //输入UB密码弹框,用于创建UB密码
                        showPayPwdPop(false);
                    }
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onAfter(ResultObj<CheckUbPwd> checkUbPwdNewResultObj, Exception e) {
                hideProgressBar();
            }
        });
    }

    /**
     * The dialog can only be closed with its buttons: cancel leaves the user to choose another pay
     * type, and confirm opens the recharge page through getUserSummary.
     */
    private void showUbDialog() {
        final PayDialog dialog = new PayDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.umoney_is_not_enough));
        dialog.setCancelClickListener(getString(R.string.other_pay_type), new PayDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setConfirmClickListener(getString(R.string.to_recharge), new PayDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                getUserSummary();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens H5Activity with the summary's uMoney link turned into a full URL by Utils.getH5Url; if
     * the code fails or the link is missing, only the overlay is hidden.
     */
    private void getUserSummary() {
        OkHttpRequest.getUserSummary(this, new JsonCallback<ResultObj<UserSummmary>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultObj<UserSummmary> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    UserSummmary userSummmary = object.getData();
                    if (userSummmary != null && userSummmary.getLinkUrls() != null) {
                        if (!TextUtils.isEmpty(userSummmary.getLinkUrls().getuMoney())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", Utils.getH5Url(userSummmary.getLinkUrls().getuMoney()));
                            startActivity(H5Activity.class, bundle);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onAfter(ResultObj<UserSummmary> userSummmaryNewResultObj, Exception e) {
                hideProgressBar();
            }
        });
    }

    /**
     * isAlipay selects code "2" or "3" and type is sent as given, null for a normal order or "UB"
     * for a recharge. On the success paths the overlay stays up while the external payment runs,
     * and it is hidden only on failure.
     */
    private void callPayAction(boolean isAlipay) {
        OkHttpRequest.callPay(this, orderNo, isAlipay ? "2" : "3", type, PayUtils.getWxPrePay(price),
                new JsonCallback<ResultObj<PayInfo>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressBar();
                    }

                    @Override
                    public void onSuccess(ResultObj<PayInfo> object, Call call, Response response) {
                        final PayInfo payInfo = object.getData();
                        if (Utils.isState(object.getResultCode())) {
                            if (payInfo != null) {
                                if (isAlipay) {
                                    String sign = payInfo.getSign();
                                    // A null sign is passed on as "", so callAliPay always
                                    // receives a string.
                                    callAliPay(sign == null ? "" : sign);
                                } else {
                                    // WeChat needs the callOrder fields to build PayReq; without
                                    // them the user sees a failure toast and no request is sent.
                                    if (payInfo.getCallOrder() != null) {
                                        onWxPayReq(payInfo.getCallOrder());
                                    } else {
                                        showToast(R.string.location_failed_hand);
                                        hideProgressBar();
                                    }
                                }
                            } else {
                                showToast(R.string.location_failed_hand);
                                hideProgressBar();
                            }
                        } else {
                            showToast(object.getMsg());
                            hideProgressBar();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        hideProgressBar();
                    }
                });
    }

    /**
     * Same flow as callPayAction for a repeat payment, except the type extra is not sent.
     */
    private void callPayAgain(boolean isAlipay) {
        OkHttpRequest.callPayAgain(this, orderNo, isAlipay ? "2" : "3", PayUtils.getWxPrePay(price),
                new JsonCallback<ResultObj<PayInfo>>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressBar();
                    }

                    @Override
                    public void onSuccess(ResultObj<PayInfo> object, Call call, Response response) {
                        final PayInfo payInfo = object.getData();
                        if (Utils.isState(object.getResultCode())) {
                            if (payInfo != null) {
                                if (isAlipay) {
                                    String sign = payInfo.getSign();
                                    callAliPay(sign == null ? "" : sign);
                                } else {
                                    if (payInfo.getCallOrder() != null) {
                                        onWxPayReq(payInfo.getCallOrder());
                                    } else {
                                        showToast(R.string.location_failed_hand);
                                        hideProgressBar();
                                    }
                                }
                            } else {
                                showToast(R.string.location_failed_hand);
                                hideProgressBar();
                            }
                        } else {
                            showToast(object.getMsg());
                            hideProgressBar();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        hideProgressBar();
                    }
                });
    }

    /**
     * Adds the pay type and app marker to a recharge page URL with "&", so a URL such as
     * "page?id=1" with type "2" becomes "page?id=1&zffs=2&app=4"; the URL is expected to carry a
     * query already.
     */
    private String getUbRechargeUrl(String url) {
        return url + "&zffs=" + mPayType + "&app=4";
    }

    /**
     * A failed repeat payment only closes this screen. Other outcomes open
     * H5OrderCompleteActivity, after which a recharge posts event 107 and closes this screen,
     * while an order posts event 104 and closes every activity except the main one through
     * AppManager.
     */
    private void payResult(boolean isPaySuccess) {
        Bundle bundle = new Bundle();
        if (isPaySuccess) {
            bundle.putString("h5url", isUbRecharge ? getUbRechargeUrl(h5url) : h5url);
        } else {
            if (isPayAgain) {
                finish();
                return;
            } else {
                bundle.putString("h5url", isUbRecharge ? getUbRechargeUrl(failurl) : failurl);
            }
        }
        startActivity(H5OrderCompleteActivity.class, bundle);
        if (isUbRecharge) {
            EventBus.getDefault().post(new MsgEvent(107));
            finish();
        } else {
            EventBus.getDefault().post(new MsgEvent(104));
            AppManager.getInstance().finishActivityExceptMain();
        }
    }

    /**
     * Static with a weak reference, so a queued Alipay result does not keep a finished activity
     * alive; if the activity is gone the message is logged and dropped.
     */
    private final static class MyHandler extends Handler {
        private final WeakReference<OrderPayActivity> mWeakReference;

        public MyHandler(OrderPayActivity mainActivity) {
            mWeakReference = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderPayActivity activity = mWeakReference.get();
            if (activity == null) {
                Timber.d("handleMessage: null");
                return;
            }
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    String resultStatus = "";
                    // The result may come as a String or a Map; any other object leaves
                    // resultStatus empty and counts as failure.
                    if (msg.obj instanceof String) {
                        PayResult payResult = new PayResult((String) msg.obj);
                        resultStatus = payResult.getResultStatus();
                    } else if (msg.obj instanceof Map) {
                        PayResult payResult = new PayResult((Map) msg.obj);
                        resultStatus = payResult.getResultStatus();
                    }
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity.payResult(true);
                    } else {
                        activity.payResult(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands its
     * result string to mHandler as an SDK_PAY_FLAG message.
     */
    private void callAliPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderPayActivity.this);
                if (alipay != null) {
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(payInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The app is registered before every request, and packageValue is the fixed "Sign=WXPay" while
     * the other fields come from the server. The payment outcome is not returned here; it arrives
     * later as MsgEvent 108 or 109 in deviceEvent.
     */
    private void onWxPayReq(CallOrderInfo wxpay) {
        iwxapi.registerApp(WX_APP_ID);
        PayReq req = new PayReq();
        req.appId = wxpay.getAppid();
        req.partnerId = wxpay.getPartnerid();
        req.prepayId = wxpay.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxpay.getNoncestr();
        req.timeStamp = wxpay.getTimestamp();
        req.sign = wxpay.getSign();
        iwxapi.sendReq(req);
    }

    private boolean isWXAppInstalledAndSupported() {
        // Both conditions must hold: WeChat is installed and its supported API level reaches the
        // SDK's PAY_SUPPORTED_SDK_INT.
        boolean isPaySupported = iwxapi.isWXAppInstalled()
                && iwxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
        return isPaySupported;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is always consumed here so that leaving goes through the confirmation dialog; other
        // keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPress("取消付款", "超时未支付订单将被取消，请尽快支付");
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public void onBackPress(String dltitle, String dlcontent) {
        // The dialog is shown before its window content is replaced, so the custom layout takes
        // the place of the default AlertDialog content.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口里的内容
        window.setContentView(R.layout.layout_cancelpay);
        // An empty BitmapDrawable draws nothing, so only the custom layout is visible and the
        // default dialog background is not.
        window.setBackgroundDrawable(new BitmapDrawable());
        TextView title = (TextView) window.findViewById(R.id.tv_dialog_title);
        title.setText(dltitle);
        TextView content = (TextView) window.findViewById(R.id.tv_dialog_content);
        content.setText(dlcontent);
        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming abandons the payment: a recharge closes only this screen, and an
                // order posts event 104 and closes everything but the main activity, as payResult
                // does for orders.
                dlg.cancel();
                // U币充值
                if (isUbRecharge) {
                    finish();
                } else {
                    // 订单支付
                    EventBus.getDefault().post(new MsgEvent(104));
                    AppManager.getInstance().finishActivityExceptMain();
                }
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Delivered on the main thread. Event 107 reloads the balance, and events 108 and 109 are the
     * WeChat success and failure results, which go through payResult like an Alipay result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent event) {
        switch (event.action) {
            case 107:
                getUserUb();
                break;
            case 108:
                Timber.d("deviceEvent: WX_PAY_SUCCESS");
                payResult(true);
                break;
            case 109:
                Timber.d("deviceEvent: WX_PAY_FAILED");
                payResult(false);
                break;
        }
    }

    /**
     * In pay mode each finished entry is sent straight to getUbPay. In create mode the first entry
     * is stored in payPwd and the second must match it, so entering 123456 twice saves the
     * password and then pays, while a different second entry resets the popup. Dismissing the
     * popup clears payPwd, so a reopened popup starts over.
     */
    private void showPayPwdPop(final boolean isUbPay) {
        popPwd = new PayPwdPop(this);
        popPwd.setTitle(isUbPay ? R.string.please_input_pay_pwd : R.string.please_set_pay_pwd);
        popPwd.showAtLocation(findViewById(R.id.tv_order_pay), Gravity.BOTTOM, 0, 0);
        popPwd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                payPwd = "";
            }
        });
        popPwd.setOnPwdInputFinishListener(new PayPwdPop.OnPwdInputFinish() {
            @Override
            public void inputFinish(String password) {
                Timber.d("onInputFinish");
                if (isUbPay) {
                    getUbPay(password);
                } else {
                    if (!TextUtils.isEmpty(payPwd)) { //第二次设置密码
                        if (payPwd.equals(password)) {
                            saveUbPwd(password);
                        } else {
                            showToast(R.string.mi_ma_inconsistent);
                            popPwd.setTitle(R.string.please_set_pay_pwd);
                            payPwd = "";
                        }
                    } else {
                        payPwd = password;
                        popPwd.setTitle(R.string.modifypsw_again);
                    }
                }
            }
        });
    }

    /**
     * On success the popup is dismissed and the same password is used at once to pay; on failure
     * only the server message is shown and the popup stays open.
     */
    private void saveUbPwd(final String pwd) {
        OkHttpRequest.saveUbPwd(this, pwd, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultString object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    showToast(R.string.ub_pwd_successful);
                    if (popPwd != null) {
                        popPwd.dismiss();
                    }
                    getUbPay(pwd);
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString newResultString, Exception e) {
                hideProgressBar();
            }
        });
    }

    /**
     * Sends orderNo, isPayAgain, price and the password. Success dismisses the popup and runs
     * payResult(true); a rejected payment only shows the server message and leaves the popup open,
     * so payResult(false) is never reached from this path.
     */
    private void getUbPay(String pwd) {
        OkHttpRequest.getUbPay(this, orderNo, isPayAgain, price, pwd, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultString object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    if (popPwd != null) {
                        popPwd.dismiss();
                    }
                    payResult(true);
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString newResultString, Exception e) {
                hideProgressBar();
            }
        });
    }
}

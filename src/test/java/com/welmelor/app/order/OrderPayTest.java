/*
 * Each test stores an account and its user record in the session, calls JavaScriptInterface.goPay
 * or goPayAgain from a bare activity as an order page would, and builds OrderPayActivity from the
 * intent that call starts. openPay waits until the backend's balance and order items have filled
 * the screen, and only then does a test choose an option, by child index of ll_pay_type, and tap
 * pay. Results are checked on both sides: on the screen through the next started activity, toasts,
 * the pay password popup or a dialog, and on the backend through its recorded request paths, order
 * states and balances. The backend is started anew for every test, while the session and the
 * latest popup and toast are shared global state that later steps read.
 */
package com.welmelor.app.order;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.smtt.sdk.WebView;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.OrderPayActivity;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.activityh5.H5OrderCompleteActivity;
import com.welmelor.app.activityh5.JavaScriptInterface;
import com.welmelor.app.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Orders and payment, from OrderPayActivity as an order page opens it through the page
 * bridge. Alipay and WeChat are the real SDKs with neither app's payment ever completing here.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

    /**
     * Started again for each test; page() and every backend check read it.
     */
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    /**
     * Builds a result page URL; for example page("view/order/paid.html", "X") gives backend.url()
     * + "view/order/paid.html?orderNo=X".
     */
    private String page(String path, String orderNo) {
        return backend.url() + path + "?orderNo=" + orderNo;
    }

    /** The order page's bridge call for an order, and the pay screen it opens, balance and items loaded. */
    private OrderPayActivity openPay(String account, String orderId, String orderNo, String price) throws Exception {
        // A first payment of the order; again = true takes the repeat-payment path instead.
        return openPay(account, orderId, orderNo, price, false);
    }

    private OrderPayActivity openPay(String account, String orderId, String orderNo, String price, boolean again)
            throws Exception {
        SessionCache.get().setAccount(account);
        // The pay screen reads the user from the session, so both the account and the backend's
        // user record for it are set before it is built.
        SessionCache.get().setUserInfo(new Gson().fromJson(backend.user(account), UserInfo.class));
        // A bare activity is enough for the bridge to start the pay screen from, and its shadow
        // captures that intent.
        Activity orderPage = Robolectric.buildActivity(Activity.class).setup().get();
        JavaScriptInterface bridge = new JavaScriptInterface(orderPage, null);
        String paid = page("view/order/paid.html", orderNo);
        String unpaid = page("view/order/unpaid.html", orderNo);
        if (again) {
            // Argument order is orderNo, orderId, price, type (empty here), success page and
            // failure page, so the paid page is the success URL and the unpaid page the failure
            // URL.
            bridge.goPayAgain(orderNo, orderId, price, "", paid, unpaid);
        } else {
            bridge.goPay(orderNo, orderId, price, "", paid, unpaid);
        }
        Intent intent = shadowOf(orderPage).getNextStartedActivity();
        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        TextView balance = pay.findViewById(R.id.tv_count_umoney);
        View arrow = pay.findViewById(R.id.iv_pay_show);
        // The balance text and the item arrow are filled from backend responses after setup
        // returns; waiting for both keeps later taps from acting on a half-loaded screen.
        Backend.waitFor(() -> balance.length() > 0 && arrow.getVisibility() == View.VISIBLE);
        return pay;
    }

    /**
     * Children of ll_pay_type by index: the tests use 0 for U-coins and 2 for WeChat, while Alipay
     * is chosen when the screen opens.
     */
    private static void choose(OrderPayActivity pay, int option) {
        ((ViewGroup) pay.findViewById(R.id.ll_pay_type)).getChildAt(option).performClick();
    }

    /**
     * Pay tapped with Alipay, the option chosen at first, on a device up for longer than the Alipay
     * SDK's guard against repeated requests (one within 3 s of another is refused, unpaid too).
     */
    private static void payWithAlipay(OrderPayActivity pay) {
        // 10 s is well past the SDK's 3 s window, so the request is made and then fails unpaid
        // instead of being refused.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        pay.findViewById(R.id.tv_order_pay).performClick();
    }

    /** The U-coin option chosen and pay tapped, up to the pay password popup. */
    private static void payWithUcoins(OrderPayActivity pay) throws Exception {
        choose(pay, 0);
        pay.findViewById(R.id.tv_order_pay).performClick();
        // The pay password popup appears only after backend calls, so it is polled for rather than
        // read at once.
        Backend.waitFor(() -> latestPop() != null);
    }

    /**
     * Same polling as Screens.nextStarted, which this package cannot reach because Screens is
     * package-private.
     */
    private static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The complete page opened, the order paid and its amount taken from the user's balance. */
    private Intent assertPaidFromBalance(OrderPayActivity pay, String uid, String before, String amount,
                                         String orderNo) throws Exception {
        Intent result = nextStarted(pay);
        assertEquals(H5OrderCompleteActivity.class.getName(), result.getComponent().getClassName());
        // The balance must fall by exactly the order amount, compared as strings: a before of
        // "100.00" and an amount of "36.50" expect "63.50", so the backend's number format must
        // match BigDecimal's plain form.
        assertEquals(new BigDecimal(before).subtract(new BigDecimal(amount)).toPlainString(), backend.orders.balanceOf(uid));
        assertEquals("paid", backend.orders.stateOf(orderNo));
        return result;
    }

    private static PopupWindow latestPop() {
        // Null until a popup has been shown; payWithUcoins waits for it to be non-null.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static EditText pwdField() {
        PopupWindow pop = latestPop();
        assertTrue(pop.isShowing());
        // The tests only set text on this field: the popup acts on the entered password without a
        // separate confirm tap.
        return pop.getContentView().findViewById(R.id.et_pay_pwd);
    }

    private static String pwdTitle() {
        PopupWindow pop = latestPop();
        return ((TextView) pop.getContentView().findViewById(R.id.tv_pay_pwd_title)).getText().toString();
    }

    @Test
    public void orderItemsAreListed() throws Exception {
        // The price is passed as "36.5" and must show with two decimals, as "¥ 36.50".
        OrderPayActivity pay = openPay("13800000001", "501", "DD202612170501", "36.5");
        View arrow = pay.findViewById(R.id.iv_pay_show);
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals("¥ 36.50", ((TextView) pay.findViewById(R.id.tv_order_price)).getText().toString());
        arrow.performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_order_pay).getVisibility());
        ListView items = pay.findViewById(R.id.lv_order_pay);
        // Both items of this order come from the backend; the first row shows its name, unit price
        // and count as "X2".
        assertEquals(2, items.getAdapter().getCount());
        View row = items.getAdapter().getView(0, null, items);
        assertEquals("有机苹果", ((TextView) row.findViewById(R.id.tv_order_name)).getText().toString());
        assertEquals("¥ 12.50", ((TextView) row.findViewById(R.id.tv_order_price)).getText().toString());
        assertEquals("X2", ((TextView) row.findViewById(R.id.tv_order_num)).getText().toString());
    }

    @Test
    public void alipayEndsUnpaidOnTheFailurePage() throws Exception {
        OrderPayActivity pay = openPay("13800000001", "502", "DD202612170502", "18.00");
        // Alipay is left chosen, the option selected when the screen opens.
        payWithAlipay(pay);
        Intent result = nextStarted(pay);
        assertEquals(H5OrderCompleteActivity.class.getName(), result.getComponent().getClassName());
        // Alipay never pays here, so the pay screen opens its failure URL.
        assertEquals(page("view/order/unpaid.html", "DD202612170502"), result.getStringExtra("h5url"));
        assertTrue(backend.requests.contains("/order/app/goPay"));
        assertEquals("unpaid", backend.orders.stateOf("DD202612170502"));
    }

    @Test
    public void unpaidRepeatPaymentClosesTheScreenWithoutAResultPage() throws Exception {
        OrderPayActivity pay = openPay("13800000001", "502", "DD202612170502", "18.00", true);
        payWithAlipay(pay);
        // A failed repeat payment only finishes the screen; the test waits for that and then
        // checks that nothing else was started.
        Backend.waitFor(pay::isFinishing);
        assertTrue(backend.requests.contains("/order/app/againPay"));
        assertFalse(backend.requests.contains("/order/app/goPay"));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("unpaid", backend.orders.stateOf("DD202612170502"));
    }

    @Test
    public void wechatWithoutTheAppAsksToInstallIt() throws Exception {
        OrderPayActivity pay = openPay("13800000001", "502", "DD202612170502", "18.00");
        // Choosing WeChat leaves the price in yuan, unlike U-coins which show it with a U.
        choose(pay, 2);
        assertEquals("¥ 18.00", ((TextView) pay.findViewById(R.id.tv_order_price)).getText().toString());
        pay.findViewById(R.id.tv_order_pay).performClick();
        assertEquals("请确认安装微信后支付！", ShadowToast.getTextOfLatestToast());
        // The missing WeChat app is noticed before any payment request reaches the backend.
        assertFalse(backend.requests.contains("/order/app/goPay"));
    }

    /** A WeChat app on the device: its package under WeChat's signature, new enough to pay. */
    private static void installWechat() throws Exception {
        // Reads, by reflection, the signature the SDK itself expects from WeChat, so the package
        // installed below passes its check.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // Declares an SDK version at the SDK's own threshold for paying, so the request is not
        // refused as coming from too old a WeChat.
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.PAY_SUPPORTED_SDK_INT);
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                MMessageActV2.MM_MSG_ENTRY_CLASS_NAME);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** WeChat's answer to the paying app, sent through the SDK's channel from WeChat's package. */
    private static Intent wechatAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // Writes the response's fields into the bundle in the SDK's own format, so
        // WXPayEntryActivity can parse it back.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.welmelor.app";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        args.launchMode = 1;
        Application app = RuntimeEnvironment.getApplication();
        // The SDK's channel reads the sender's package name, so the answer has to appear to come
        // from WeChat's package.
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // send returns true only when the SDK has started the entry activity; the started intent
        // is returned for building it.
        assertTrue(MMessageActV2.send(wechat, args));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void wechatCancelledComesBackUnpaid() throws Exception {
        installWechat();
        OrderPayActivity pay = openPay("13800000001", "502", "DD202612170502", "18.00");
        choose(pay, 2);
        pay.findViewById(R.id.tv_order_pay).performClick();
        // the payment request handed to WeChat, which never pays here
        Application app = RuntimeEnvironment.getApplication();
        Intent[] toWechat = new Intent[1];
        Backend.waitFor(() -> (toWechat[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", toWechat[0].getComponent().getPackageName());
        String prepayId = toWechat[0].getStringExtra("_wxapi_payreq_prepayid");
        // The backend's prepay id starts with "wx" and ends with the order number, which ties the
        // request sent to WeChat to this order.
        assertTrue(prepayId, prepayId.startsWith("wx") && prepayId.endsWith("DD202612170502"));

        // Building the entry activity delivers the cancelled answer; the pay screen then moves to
        // its failure page.
        Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL)).setup();
        Intent result = nextStarted(pay);
        assertEquals(H5OrderCompleteActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(page("view/order/unpaid.html", "DD202612170502"), result.getStringExtra("h5url"));
        assertEquals("unpaid", backend.orders.stateOf("DD202612170502"));
    }

    @Test
    public void ucoinPaymentLowersTheBalanceAndOpensTheCompletePage() throws Exception {
        OrderPayActivity pay = openPay("13800000001", "501", "DD202612170501", "36.50");
        // 1001 is the user id of account 13800000001 in the backend.
        String before = backend.orders.balanceOf("1001");
        View ucoin = ((ViewGroup) pay.findViewById(R.id.ll_pay_type)).getChildAt(0);
        assertEquals(View.VISIBLE, ucoin.getVisibility());
        // The balance line is the string_umoney text filled with the backend's balance.
        assertEquals(pay.getString(R.string.string_umoney, before),
                ((TextView) pay.findViewById(R.id.tv_count_umoney)).getText().toString());
        payWithUcoins(pay);
        // With U-coins chosen the price is shown in U rather than yuan.
        assertEquals("36.50U", ((TextView) pay.findViewById(R.id.tv_order_price)).getText().toString());
        assertEquals(pay.getString(R.string.please_input_pay_pwd), pwdTitle());
        // The pay password this account has in the backend; entering it pays at once.
        pwdField().setText("135790");

        Intent result = assertPaidFromBalance(pay, "1001", before, "36.50", "DD202612170501");

        H5OrderCompleteActivity complete = Robolectric.buildActivity(H5OrderCompleteActivity.class, result).setup().get();
        WebView web = complete.findViewById(R.id.webview);
        // The complete page loads the success URL with the session's account and app=4 added.
        assertEquals(page("view/order/paid.html", "DD202612170501") + "&account=13800000001&app=4", web.getUrl());
    }

    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        OrderPayActivity pay = openPay("13800000001", "502", "DD202612170502", "18.00");
        String before = backend.orders.balanceOf("1001");
        payWithUcoins(pay);
        pwdField().setText("000000");
        // The error toast comes after a backend check, so it is polled for.
        Backend.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong password the popup stays open for another try, and no payment is made.
        assertTrue(latestPop().isShowing());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(before, backend.orders.balanceOf("1001"));
        assertEquals("unpaid", backend.orders.stateOf("DD202612170502"));
    }

    @Test
    public void payPasswordIsSetByTwoMatchingEntriesAndPaysAtOnce() throws Exception {
        // Account 13800000002 (user 1002) has no pay password yet, so paying first asks to set
        // one.
        OrderPayActivity pay = openPay("13800000002", "503", "DD202612170503", "9.90");
        String before = backend.orders.balanceOf("1002");
        payWithUcoins(pay);
        assertEquals(pay.getString(R.string.set_ub_pwd), ShadowToast.getTextOfLatestToast());
        assertEquals(pay.getString(R.string.please_set_pay_pwd), pwdTitle());
        pwdField().setText("112233");
        // A first entry changes the popup to ask for the same password again.
        assertEquals(pay.getString(R.string.modifypsw_again), pwdTitle());
        pwdField().setText("445566");
        assertEquals(pay.getString(R.string.mi_ma_inconsistent), ShadowToast.getTextOfLatestToast());
        // Mismatched entries restart at the first entry and save nothing on the backend.
        assertEquals(pay.getString(R.string.please_set_pay_pwd), pwdTitle());
        assertFalse(backend.requests.contains("/ub/app/saveUbPassWord"));
        pwdField().setText("112233");
        // Two matching entries save the password and pay right away, without asking for it again.
        pwdField().setText("112233");

        assertPaidFromBalance(pay, "1002", before, "9.90", "DD202612170503");
    }

    @Test
    public void balanceTooLowOpensTheRechargePage() throws Exception {
        // 268.00 is more than user 1002's balance, so no password is asked for.
        OrderPayActivity pay = openPay("13800000002", "504", "DD202612170504", "268.00");
        choose(pay, 0);
        pay.findViewById(R.id.tv_order_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(pay.getString(R.string.umoney_is_not_enough),
                ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        // Confirming the dialog opens the recharge page with the account and app=4 in its url
        // extra.
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        Intent recharge = nextStarted(pay);
        assertEquals(H5Activity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(backend.url() + "view/my/umoney.html?account=13800000002&app=4", recharge.getStringExtra("url"));
        // The balance check comes before any password check, which is never requested from the
        // backend.
        assertFalse(backend.requests.contains("/ub/app/getCheckUbPassWord"));
        assertEquals("unpaid", backend.orders.stateOf("DD202612170504"));
    }
}

/*
 * Drives the app's web-page screens under Robolectric against a local backend started before each
 * test. A test reaches a page either through the main screen (Screens.openMain stores an account,
 * then a home button or bottom tab is tapped) or by building the page activity straight from an
 * Intent carrying the extras it reads. It then checks the URL the shadow web view last loaded, or
 * calls the page's script bridge the way the page's JavaScript would. Each started activity is
 * read off Robolectric's started-activity queue and built in turn, so a chain of screens is
 * followed one hop at a time.
 */
package com.welmelor.app.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.MainActivity;
import com.welmelor.app.activity.OrderPayActivity;
import com.welmelor.app.activityh5.H5ActiveActivity;
import com.welmelor.app.activityh5.H5ActiveGoodsActivity;
import com.welmelor.app.activityh5.H5OrderCompleteActivity;
import com.welmelor.app.activityh5.H5PushActivity;
import com.welmelor.app.activityh5.JavaScriptInterface;
import com.welmelor.app.ui.SharePop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** The signing certificate WeChat's SDK checks before it hands a request to the WeChat app. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * Replaced before every test; its url() is the prefix of every URL the tests expect.
     */
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    /** A home-tab button that opens a web page, and the page as it opens. */
    private H5ActiveActivity openFromHome(int button) throws Exception {
        // The account is stored in the session, and the pages add it to their URLs as
        // account=13800000001.
        MainActivity main = Screens.openMain("13800000001");
        Screens.tab(main, 0).findViewById(button).performClick();
        // The tap only queues an intent, so the page is built here from the intent the main screen
        // started.
        return Robolectric.buildActivity(H5ActiveActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aGoodsButtonOnAPageOpensTheGoodsPageWithThePagesValues() throws Exception {
        H5ActiveActivity butler = openFromHome(R.id.tv_family_master);
        // The comparison is exact, so the doubled slash after backend.url() is part of what is
        // checked.
        assertEquals(backend.url() + "//view/product/product.html?plid=125&account=13800000001&app=4",
                Screens.web(butler).getLastLoadedUrl());

        // Plays the page's own goGoods call; gid 13 and plid 125 come back in the goods URL, and
        // with "1" as the third value the page is groupbuymore, which none of the kinds in
        // eachKindOfGoodsHasItsDetailPage lead to.
        Screens.bridge(Screens.web(butler)).goGoods("13", "125", "1");
        Intent goods = shadowOf(butler).getNextStartedActivity();
        assertEquals(H5ActiveGoodsActivity.class.getName(), goods.getComponent().getClassName());
        H5ActiveGoodsActivity page = Robolectric.buildActivity(H5ActiveGoodsActivity.class, goods).setup().get();
        assertEquals(backend.url() + "/view/groupbuy/groupbuymore.html?gid=13&plid=125&account=13800000001&app=4",
                Screens.web(page).getLastLoadedUrl());
    }

    @Test
    public void linksWithinAWebTabStayAndOthersOpenTheirOwnPage() throws Exception {
        MainActivity main = Screens.openMain("13800000001");
        // The third bottom button selects pager index 2, the page read below.
        main.findViewById(R.id.ll_bottom3).performClick();
        WebView tab = Screens.tab(main, 2).findViewById(R.id.webview);
        String month = backend.url() + "view/property/propertycosts.html?month=11";
        // A link under the tab's own site returns true and is loaded by the tab itself, so the
        // tab's last URL becomes the month link.
        assertTrue(tab.getWebViewClient().shouldOverrideUrlLoading(tab, month));
        assertEquals(month, Screens.web(Screens.tab(main, 2)).getLastLoadedUrl());

        String message = backend.url() + "view/my/message.html";
        // A page outside the tab's section opens a new H5ActiveActivity, which adds account and
        // app=4 to the link.
        tab.getWebViewClient().shouldOverrideUrlLoading(tab, message);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(H5ActiveActivity.class.getName(), page.getComponent().getClassName());
        H5ActiveActivity active = Robolectric.buildActivity(H5ActiveActivity.class, page).setup().get();
        assertEquals(message + "?account=13800000001&app=4", Screens.web(active).getLastLoadedUrl());

        // A link to another site opens in the browser, from the tab and from the page alike.
        String outside = "http://www.example.com/news.html";
        tab.getWebViewClient().shouldOverrideUrlLoading(tab, outside);
        WebView activeView = active.findViewById(R.id.webview);
        activeView.getWebViewClient().shouldOverrideUrlLoading(activeView, outside);
        // Both browser intents are read through main's shadow, which works because Robolectric
        // keeps one started-activity queue for all activities; the tab's intent comes first, then
        // the page's.
        for (int i = 0; i < 2; i++) {
            Intent browser = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(outside, browser.getDataString());
        }
        // The page itself did not load the outside link; it still shows the message page.
        assertEquals(message + "?account=13800000001&app=4", Screens.web(active).getLastLoadedUrl());
    }

    @Test
    public void eachKindOfGoodsHasItsDetailPage() throws Exception {
        // Opening main stores the account in the session, which the directly built pages read for
        // their URLs.
        Screens.openMain("13800000001");
        // Pairs of comdityXz code and the path it selects; codes 0 and 2 share the product page
        // and use gid, while 4 and 5 use cid.
        String[][] kinds = {{"0", "/view/product/productmore.html?gid="}, {"2", "/view/product/productmore.html?gid="},
                {"4", "/view/butler/butlermore.html?cid="}, {"5", "/view/intruleshop/intruleshopmore.html?cid="}};
        for (String[] kind : kinds) {
            Intent goods = new Intent().putExtra("id", "12").putExtra("comdityPlid", "125").putExtra("comdityXz", kind[0]);
            H5ActiveGoodsActivity page = Robolectric.buildActivity(H5ActiveGoodsActivity.class, goods).setup().get();
            // The code is the assertion message, so a failure names the kind; for "4" the expected
            // URL is backend.url() +
            // "/view/butler/butlermore.html?cid=12&plid=125&account=13800000001&app=4".
            assertEquals(kind[0], backend.url() + kind[1] + "12&plid=125&account=13800000001&app=4", Screens.web(page).getLastLoadedUrl());
        }
    }

    @Test
    public void aPayButtonOnAPageOpensThePaymentOfItsOrder() throws Exception {
        H5ActiveActivity property = openFromHome(R.id.tv_family_property);
        String url = Screens.web(property).getLastLoadedUrl();
        assertEquals(backend.url() + "//view/property/propertycosts.html?account=13800000001&app=4", url);

        // The arguments of the first goPay call the loaded page's script makes, in goPay's
        // parameter order.
        List<String> bill = Backend.bridgeCalls(url, "goPay").get(0);
        Screens.bridge(Screens.web(property)).goPay(bill.get(0), bill.get(1), bill.get(2), bill.get(3), bill.get(4), bill.get(5));
        Intent pay = shadowOf(property).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        Bundle extras = pay.getExtras();
        String[] keys = {"orderNo", "orderId", "price", "type", "h5url", "failurl"};
        // The keys follow goPay's parameter order, so bill item i must arrive as extra keys[i]:
        // item 0 as orderNo through item 5 as failurl.
        for (int i = 0; i < keys.length; i++) assertEquals(bill.get(i), extras.getString(keys[i]));
        // goPay, unlike goPayAgain, marks the payment as a first attempt.
        assertFalse(extras.getBoolean("isPayAgain"));

        // The bill's order is listed and paid for through Alipay, which never pays here.
        OrderPayActivity screen = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
        // The order's items arrive from the backend asynchronously; the arrow shows only once they
        // have, and paying before that is not tested.
        Backend.waitFor(() -> screen.findViewById(R.id.iv_pay_show).getVisibility() == View.VISIBLE);
        // Moves the clock past the Alipay SDK's 3 s guard against repeated requests, so the
        // request is sent and ends unpaid.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        screen.findViewById(R.id.tv_order_pay).performClick();
        Intent result = Screens.nextStarted(screen);
        assertEquals(H5OrderCompleteActivity.class.getName(), result.getComponent().getClassName());
        // Item 5 of the bill is the failure URL, so the result page opened is the unpaid one.
        assertEquals(bill.get(5), result.getStringExtra("h5url"));
    }

    @Test
    public void aShareButtonOnAPageSendsThePageToWeChat() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The SDK compares the installed package's signature with this certificate before it
        // starts WeChat.
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Screens.openMain("13800000001");
        Intent goods = new Intent().putExtra("id", "12").putExtra("comdityPlid", "125").putExtra("comdityXz", "0");
        H5ActiveGoodsActivity page = Robolectric.buildActivity(H5ActiveGoodsActivity.class, goods).setup().get();

        String link = backend.url() + "view/product/productmore.html?gid=12&plid=125";
        // The JSON fields map onto the WeChat message: shareTitle to its title, descContent to its
        // description and lineLink to its web page URL.
        Screens.bridge(Screens.web(page)).share("{\"imgUrl\":\"" + backend.url() + "img/goods12.png\",\"lineLink\":\"" + link
                + "\",\"shareTitle\":\"有机大米 5kg\",\"descContent\":\"¥59.00\"}");
        // Runs what the share call posted to the main thread, which includes showing the popup.
        ShadowLooper.idleMainLooper();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop instanceof SharePop && pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_share_wx_circle).performClick();

        final Intent[] sent = new Intent[1];
        // The intent is polled for because the share does not start WeChat within the click.
        Backend.waitFor(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        assertEquals("有机大米 5kg", sent[0].getStringExtra("_wxobject_title"));
        assertEquals("¥59.00", sent[0].getStringExtra("_wxobject_description"));
        assertEquals(link, sent[0].getStringExtra("_wxwebpageobject_webpageUrl"));
        // Scene 1 is what the circle button sends; the -1 default fails the check if the extra is
        // missing.
        assertEquals(1, sent[0].getIntExtra("_wxapi_sendmessagetowx_req_scene", -1)); // the friends' circle
        // The popup closes itself once the message has been sent.
        assertFalse(pop.isShowing());
    }

    @Test
    public void pageAlertsShowAsToastsOnPagesThatAlsoPickFiles() throws Exception {
        // Only the session's account is needed; the pages are built directly from an intent with a
        // url extra.
        Screens.openMain("13800000001");
        Intent page = new Intent().putExtra("url", backend.url() + "view/my/message.html");
        // Both page types are expected to install the same alert and file-picking behaviour.
        Activity[] pages = {Robolectric.buildActivity(H5ActiveActivity.class, page).setup().get(),
                Robolectric.buildActivity(H5PushActivity.class, page).setup().get()};
        for (Activity activity : pages) {
            WebView webView = activity.findViewById(R.id.webview);
            WebChromeClient chrome = webView.getWebChromeClient();
            final boolean[] confirmed = new boolean[1];
            // The message carries the activity's class name so the toast checked next can only
            // come from this activity, not the previous one.
            assertTrue(chrome.onJsAlert(webView, page.getStringExtra("url"), "已收藏 " + activity.getLocalClassName(), new JsResult() {
                @Override
                public void cancel() {
                }

                @Override
                public void confirm() {
                    // Records that the client confirmed the alert; the test requires the client to
                    // confirm the result itself once the toast is shown.
                    confirmed[0] = true;
                }
            }));
            assertEquals("已收藏 " + activity.getLocalClassName(), ShadowToast.getTextOfLatestToast());
            assertTrue(confirmed[0]);

            // Null callback and parameters are passed, and the chooser still returns true and
            // starts an ACTION_PICK intent.
            assertTrue(chrome.onShowFileChooser(webView, null, null));
            assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void aPushedPageOpensAndTheNextPushReplacesIt() throws Exception {
        Screens.openMain("13800000001");
        // These URLs already carry account and app, and the push page loads them exactly as given.
        String first = backend.url() + "view/my/message.html?account=13800000001&app=4";
        String second = backend.url() + "view/my/packet.html?account=13800000001&app=4";
        ActivityController<H5PushActivity> push = Robolectric.buildActivity(H5PushActivity.class,
                new Intent().putExtra("url", first)).setup();
        assertEquals(first, Screens.web(push.get()).getLastLoadedUrl());
        // Delivers the next push to the same activity through onNewIntent, which must load the new
        // URL in place of the first.
        push.newIntent(new Intent().putExtra("url", second));
        assertEquals(second, Screens.web(push.get()).getLastLoadedUrl());
    }
}

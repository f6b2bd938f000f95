/*
 * Opens a product-style web page in an X5 WebView, with the address built from the intent extras
 * "id", "comdityPlid" and "comdityXz". The comdityXz code picks the page path and whether the id
 * is sent as gid or cid; the result passes through Utils.getH5Url before loading. Link handling,
 * the progress overlay, the "welmelor" JavaScript bridge and alert toasts are set up as in
 * H5ActiveActivity, without file upload. Back steps through the page history and, when none is
 * left, calls AppManager's finishActivityExceptMain instead of finishing only this screen.
 */
package com.welmelor.app.activityh5;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirolor.global.Config;
import com.brirolor.global.util.AppManager;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.utils.Utils;

/**
 * @Package com.welmelor.app.activityh5
 * @Description: 底部商品跳转
 */
public class H5ActiveGoodsActivity extends BaseActivity {

    private WebView mWebView;
    private String url;
    private String goodid;
    private String comdityPlid;
    private String comdityXz;
    private RelativeLayout rl_progress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Any extra the caller did not set is null. String concatenation then writes it into the
        // URL as the text "null".
        if (bundle != null) {
            goodid = getIntent().getExtras().getString("id");
            comdityPlid = getIntent().getExtras().getString("comdityPlid");
            comdityXz = getIntent().getExtras().getString("comdityXz");
        }
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
    }

    @Override
    protected void initData() {
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mWebView), "welmelor");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utils.followLink(view, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                rl_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                rl_progress.setVisibility(View.GONE);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                showToast(message);
                jsResult.confirm();
                return true;
            }
        });

        // 加载地址
        if ("0".equals(comdityXz) || "2".equals(comdityXz)) {
            // Codes 0 and 2 share the product page. For example, id "88", plid "7" and code "1"
            // give H5BASE_URL + "/view/groupbuy/groupbuymore.html?gid=88&plid=7". Codes 4 and 5
            // send the id as cid. For any other code no branch runs, and url keeps its field
            // value, which is null on first load.
            url = Config.H5BASE_URL + "/view/product/productmore.html?gid=" + goodid + "&plid=" + comdityPlid;
            url = Utils.getH5Url(url);
        }
        if ("1".equals(comdityXz)) {
            url = Config.H5BASE_URL + "/view/groupbuy/groupbuymore.html?gid=" + goodid + "&plid=" + comdityPlid;
            url = Utils.getH5Url(url);
        }
        if ("4".equals(comdityXz)) {
            url = Config.H5BASE_URL + "/view/butler/butlermore.html?cid=" + goodid + "&plid=" + comdityPlid;
            url = Utils.getH5Url(url);
        }
        if ("5".equals(comdityXz)) {
            url = Config.H5BASE_URL + "/view/intruleshop/intruleshopmore.html?cid=" + goodid + "&plid=" + comdityPlid;
            url = Utils.getH5Url(url);
        }
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnCode = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();  // goBack()表示返回webView的上一页面
            } else {
                // The key is consumed in both branches, so the default back handling never runs
                // for this screen.
                AppManager.getInstance().finishActivityExceptMain();
            }
            returnCode = true;
        } else {
            returnCode = super.onKeyDown(keyCode, event);
        }
        return returnCode;
    }

}

/*
 * Shows a payment result page in a WebView. The URL comes from the bundle extra and is passed
 * through Utils.getH5Url before loading. initData needs the views that initView looks up, and it
 * attaches the JS bridge and both clients before the load starts. Link taps go to Utils.followLink
 * instead of loading in place. A progress overlay is visible while a page loads, JS alerts become
 * toasts, and the back key ends the screen.
 */
package com.welmelor.app.activityh5;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.utils.Utils;

import timber.log.Timber;

/**
 * 支付结果页：打开 OrderPayActivity 传来的成功或失败页面（extra "h5url"）。
 * 返回键不回到支付页，直接关闭。
 */
public class H5OrderCompleteActivity extends BaseActivity {

    private WebView mWebView;
    private RelativeLayout rl_progress;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Stays null when the extra is absent; initData checks for that.
        url = bundle.getString("h5url");
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
    }

    @Override
    protected void initData() {
        // A missing URL closes the screen before any WebView setup or load.
        if (url == null) {
            Timber.d("initData: h5url is null");
            finish();
            return;
        }
        // Registered before loadUrl, so scripts on the first page can already reach the bridge.
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mWebView), "welmelor");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utils.followLink(view, url);
                // Returning true stops the WebView from also loading the link itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The overlay shows on every page start, including redirects, and hides again in
                // onPageFinished.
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
                // confirm releases the page's blocked alert call; without it the script would keep
                // waiting.
                jsResult.confirm();
                return true;
            }
        });
        // The field is overwritten with the rewritten URL, and both the log line and the load use
        // that form.
        url = Utils.getH5Url(url);
        Timber.d("initData: " + url);
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Guarded because mWebView is assigned only in initView.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the screen even when the WebView has pages to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

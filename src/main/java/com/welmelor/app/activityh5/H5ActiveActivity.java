/*
 * Hosts an X5 WebView page whose address comes from the launching intent, optionally prefixed with
 * Config.H5BASE_URL and then passed through Utils.getH5Url. initData sets up a JavaScript bridge
 * named "welmelor" and a WebViewClient that hands each link to Utils.followLink and toggles a
 * progress overlay. It also sets a WebChromeClient that turns alerts into toasts and answers page
 * file inputs by launching an image picker. The picker's result returns through onActivityResult,
 * which feeds the stored callback for the matching request code and then clears it. Back presses
 * walk the page history before closing.
 */
package com.welmelor.app.activityh5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirolor.global.Config;
import com.brirolor.global.util.CropUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.utils.Utils;

import timber.log.Timber;

/**
 * @Package com.welmelor.app.activityh5
 * @Description: h5活动和内购页
 */
public class H5ActiveActivity extends BaseActivity {

    private WebView mWebView;
    private RelativeLayout rl_progress;

    private String url;
    /**
     * When true, url is a path relative to Config.H5BASE_URL rather than a full address.
     */
    private boolean isall;

    public static final int FILECHOOSER_RESULTCODE = 1;  // 单个文件选择的请求码
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;  // onShowFileChooser 的请求码

    /**
     * Pending callback from openFileChooser, kept until onActivityResult answers it for request
     * code 1.
     */
    private ValueCallback<Uri> mUploadMessage;  // 表单的数据信息
    /**
     * Pending callback from onShowFileChooser, answered with an array for request code 2.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;  // 在安卓5.0版本中使用的表单

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            // The bundle argument is only checked for null; the values themselves are read from
            // the intent's extras. For example, url "a.html" with isall true becomes H5BASE_URL
            // followed by "/a.html".
            url = getIntent().getExtras().getString("url");
            isall = getIntent().getExtras().getBoolean("isall");
            if (isall) {
                url = Config.H5BASE_URL + "/" + url;
            }
        }
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
    }

    @Override
    protected void initData() {
        // The bridge is registered before loadUrl below, so the first page can already reach it as
        // window.welmelor.
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mWebView), "welmelor");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Utils.followLink(view, url);
                // Returning true tells the WebView that the app handled the link, so navigation
                // goes only through Utils.followLink.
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
                // confirm() lets the page's alert() call return, and returning true keeps the
                // WebView from showing its own dialog.
                jsResult.confirm();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Timber.d("openFileChooser: 3");
                // This older entry point passes a single-Uri callback; onShowFileChooser below
                // passes a Uri[] callback, and each kind is stored in its own field.
                openFileChooserImpl(uploadMsg);
            }

            // Android 5.0 以上调用
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Timber.d("onShowFileChooser: 4");
                onenFileChooseImpleForAndroid(filePathCallback);
                // Returning true commits the app to answering filePathCallback later, which
                // onActivityResult does when the picker returns.
                return true;
            }
        });

        // 加载地址
        url = Utils.getH5Url(url);
        Timber.d("initData: " + url);
        mWebView.loadUrl(url);

    }


    /**
     * openFileChooser 调用
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        // Only one pending callback is held, so a second call before the result arrives replaces
        // the first.
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, FILECHOOSER_RESULTCODE);
    }


    /**
     * 5.0 调用时候
     */
    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK);
        contentSelectionIntent.setType("image/*");
        startActivityForResult(contentSelectionIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick, or one with no data, still answers the pending callback before
        // returning: null for the single-Uri form, an empty array for the array form. The callback
        // is then cleared.
        if (intent == null || resultCode != Activity.RESULT_OK) {
            if (resultCode == Activity.RESULT_CANCELED || intent == null) {
                if (requestCode == FILECHOOSER_RESULTCODE) {
                    if (null != mUploadMessage) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                    if (null != mUploadMessageForAndroid5) {
                        // android 5.0以上版本
                        mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                        mUploadMessageForAndroid5 = null;
                    }
                }
            }
            return;
        }

        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = null;
            if (Build.VERSION.SDK_INT < 24) {
                result = Uri.parse("file:///" + CropUtils.getPath(H5ActiveActivity.this, intent.getData()));
            } else {
                result = intent.getData();
            }

            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5) {
                return;
            }
            Uri result = null;
            if (Build.VERSION.SDK_INT < 24) {
                result = Uri.parse("file:///" + CropUtils.getPath(H5ActiveActivity.this, intent.getData()));
            } else {
                result = intent.getData();
            }

            // A null Uri is reported as an empty array rather than as null.
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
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
            // Back is always consumed here. It steps back through the page history, or closes the
            // screen when there is none.
            if (mWebView.canGoBack()) {
                mWebView.goBack();  // goBack()表示返回webView的上一页面
            } else {
                finish();
            }
            returnCode = true;
        } else {
            returnCode = super.onKeyDown(keyCode, event);
        }
        return returnCode;
    }

}

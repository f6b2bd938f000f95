/*
 * Shows a web page in the Tencent X5 WebView for a URL taken from the launch bundle or a later
 * intent, and connects the page's image uploads to the system picker. initBundle stores the URL,
 * initView looks up the WebView and progress overlay, and initData installs a JavaScript bridge, a
 * link-routing client and a chrome client, then loads the page. A file-chooser request from the
 * page stores its callback in a field and starts an ACTION_PICK intent; onActivityResult answers
 * that callback once and clears it. The back key walks the WebView history before closing.
 */
package com.welmelor.app.activityh5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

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

public class H5PushActivity extends BaseActivity {

    private WebView mWebView;
    private RelativeLayout rl_progress;
    /**
     * Page address; when it is null, initData installs no clients and loads nothing.
     */
    private String url;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            url = bundle.getString("url");
            Timber.d("initBundle: " + url);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the address and reloads it in the existing WebView rather than
        // opening another screen.
        url = intent.getStringExtra("url");
        refresh();
        Timber.d("onNewIntent: " + url);
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
    }

    @Override
    protected void initData() {
        if (null == url) {
            Timber.d("initData: url is null");
        } else {

            // Page scripts reach JavaScriptInterface under the global name "welmelor".
            mWebView.addJavascriptInterface(new JavaScriptInterface(H5PushActivity.this, mWebView), "welmelor");

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Utils.followLink(view, url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    // The overlay is shown when a load starts and hidden again in onPageFinished.
                    rl_progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    rl_progress.setVisibility(View.GONE);
                }
            });
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView webView, String s, String message, JsResult jsResult) {
                    // The alert text becomes a toast, and confirm() lets the blocked script
                    // continue; returning true suppresses the default dialog.
                    showToast(message);
                    jsResult.confirm();
                    return true;
                }


                // Single-Uri chooser form; it carries no @Override and hands its callback to
                // openFileChooserImpl.
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    Timber.d("openFileChooser: 3");
                    openFileChooserImpl(uploadMsg);
                }

                // Returning true claims the request, so the stored callback must later receive a
                // value in onActivityResult.
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    Timber.d("onShowFileChooser: 4");
                    onenFileChooseImpleForAndroid(filePathCallback);
                    return true;
                }
            });

            refresh();
        }

    }

    private void refresh() {

        mWebView.loadUrl(url);
    }

    /**
     * These request codes tell onActivityResult which of the two stored callbacks to answer.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Each request overwrites any earlier pending callback before the picker opens.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, FILECHOOSER_RESULTCODE);
    }

    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessageForAndroid5 = filePathCallback;
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Failure path: a result other than RESULT_OK, or no returned intent.
        if ((RESULT_OK != resultCode) || null == intent) {
            // Only a cancel (code 0) or a missing intent answers the callback; any other non-OK
            // code returns without calling it.
            if (0 == resultCode || null == intent) {
                if (FILECHOOSER_RESULTCODE == requestCode) {
                    if (null == mUploadMessage) {
                        return;
                    }
                    Uri result = null;
                    // The single-Uri callback receives null and the array callback receives an
                    // empty array; each is cleared so it is answered only once.
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                } else if (FILECHOOSER_RESULTCODE_FOR_ANDROID_5 == requestCode) {
                    if (null == mUploadMessageForAndroid5) {
                        return;
                    }
                    Uri[] result = new Uri[0];
                    mUploadMessageForAndroid5.onReceiveValue(result);
                    mUploadMessageForAndroid5 = null;
                }

            }
            return;
        }
        if (FILECHOOSER_RESULTCODE == requestCode) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                result = Uri.parse("file:///" + CropUtils.getPath(this, intent.getData()));
            } else {
                result = intent.getData();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (FILECHOOSER_RESULTCODE_FOR_ANDROID_5 == requestCode) {
            if (null == mUploadMessageForAndroid5) {
                return;
            }
            Uri result;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                result = Uri.parse("file:///" + CropUtils.getPath(this, intent.getData()));
            } else {
                result = intent.getData();
            }
            // A null result is sent as an empty array rather than an array that holds null.
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always reported as handled; any other key falls through to the
        // superclass.
        boolean is = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else {
            is = super.onKeyDown(keyCode, event);
        }
        return is;
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass teardown runs.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}

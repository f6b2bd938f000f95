/*
 * Shows the page named by the "url" bundle extra in a smtt WebView, with a progress overlay while
 * each page loads and every clicked link handed to Utils.followLink. When the page asks to upload
 * a file, a WebChromeClient hook stores the page's callback in one of two fields and opens the
 * system image picker with a matching request code. onActivityResult uses that code to find the
 * field, delivers the picked Uri (or an empty answer), and clears the field. Back walks web
 * history before closing, and an EventBus event with action 107 calls the page's getUbye() after 3
 * seconds.
 */
package com.welmelor.app.activityh5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.utils.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class H5Activity extends EventBaseActivity {
    /**
     * Overlay made visible in onPageStarted and hidden in onPageFinished, so it covers the page
     * for each load.
     */
    private RelativeLayout rl_progress;

    /**
     * Request codes that tie a picker result to its callback field: 1 answers mUploadMessage and 2
     * answers mUploadMessageForAndroid5, so the two values must stay different.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    private WebView mWebView;
    private String url;
    /**
     * Pending single-Uri callback from the openFileChooser hook; non-null only between starting
     * the picker and onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending Uri-array callback from onShowFileChooser; cleared after each answer, so null means
     * no upload is waiting.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            // Read in initBundle; initData depends on it and returns early if it is still null.
            url = bundle.getString("url");
            Timber.d("initBundle: " + url);
        }
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.webview);
        rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
    }

    @Override
    protected void initData() {
        // With no url, no JavaScript interface, clients or load are set up, so the WebView stays
        // empty.
        if (url == null) {
            Timber.d("initData: url is null");
            return;
        }
        // Exposed to page scripts under the given name; it is added before loadUrl because
        // injected objects only appear after a page load.
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mWebView), "welmelor");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from navigating by itself, so what a link does
                // is decided entirely by Utils.followLink.
                Utils.followLink(view, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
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
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Timber.d("openFileChooser: 3");
                openFileChooserImpl(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                Timber.d("onShowFileChooser: 4");
                // Returning true tells the WebView that filePathCallback will be answered later,
                // from onActivityResult.
                onenFileChooseImpleForAndroid(filePathCallback);
                return true;
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String message, JsResult result) {
                // The alert text is shown as a toast, and confirm() releases the script, which
                // stays blocked until the alert is answered.
                showToast(message);
                result.confirm();
                return true;
            }
        });
        mWebView.loadUrl(url);
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, FILECHOOSER_RESULTCODE);
    }

    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessageForAndroid5 = filePathCallback;
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful pick that carries an Intent counts as a choice; cancellation or a
        // missing Intent takes the else branch.
        if (RESULT_OK == resultCode && intent != null) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) {
                    return;
                }
                Uri result;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    String filePath = "file:///" + CropUtils.getPath(H5Activity.this, intent.getData());
                    result = Uri.parse(filePath);
                } else {
                    result = intent.getData();
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (null == mUploadMessageForAndroid5) {
                    return;
                }
                Uri result;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    String filePath = "file:///" + CropUtils.getPath(H5Activity.this, intent.getData());
                    result = Uri.parse(filePath);
                } else {
                    result = intent.getData();
                }
                // A null Uri still gets an empty-array answer, so the page's request is always
                // settled.
                if (result != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                }
                mUploadMessageForAndroid5 = null;
            }
        } else {
            // On cancel, each pending callback is answered with null or an empty array and
            // cleared, so the page is not left waiting on an unanswered chooser.
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (null == mUploadMessageForAndroid5) {
                    return;
                }
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                mUploadMessageForAndroid5 = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back goes to the previous web page while history exists; only on the first page does it
        // close the activity. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released while the
        // activity is still being torn down.
        if (mWebView != null) mWebView.destroy();
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent event) {
        switch (event.action) {
            // Action 107 is the only action this screen reacts to; every other action is ignored.
            case 107:
                refreshUmoney();
                break;
            default:
                break;
        }
    }


    private void refreshUmoney() {
        // Created on the main thread, since the subscriber runs in ThreadMode.MAIN, so the call
        // fires there 3000 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                callJavaScript("javascript:getUbye()");
            }
        }, 3000);
    }

    private void callJavaScript(final String callJS) {
        // Posting runs the script on the WebView's thread. From KitKat on, evaluateJavascript
        // hands the script's return value to the callback, which only logs it; older versions run
        // it as a javascript: URL, which gives no result back.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Timber.d("callJavaScript: evaluate: " + callJS);
                    mWebView.evaluateJavascript(callJS, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Timber.d("onReceiveValue: " + value);
                        }
                    });
                } else {
                    Timber.d("callJavaScript: loadUrl: " + callJS);
                    mWebView.loadUrl(callJS);
                }
            }
        });
    }

}

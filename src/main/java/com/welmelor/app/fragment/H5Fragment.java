/*
 * Shows a web page inside a lazily loaded fragment and links it to native code. initBundle reads
 * the page address. initData then wipes stored page state, registers the script bridge and
 * installs the page and chrome clients, and loadLazyData loads the page through refresh.
 * Navigations are routed by shouldOverrideUrlLoading, load and error callbacks drive the progress
 * bar, and page alerts become toasts. Page file inputs open an image picker, and the pending
 * upload callback waits in a field until onActivityResult answers and clears it. A bus message
 * with action 102 clears the page's localStorage and reloads the page.
 */
package com.welmelor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.brirolor.global.util.CropUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5ActiveActivity;
import com.welmelor.app.activityh5.JavaScriptInterface;
import com.welmelor.app.base.BaseLazyFragment;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.utils.ActivityUtils;
import com.welmelor.app.utils.Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Hosts an X5 WebView for the H5 page named by the bundle's "url". Links that leave that page open
 * in H5ActiveActivity, or in the browser for another site, instead of this view.
 */
public class H5Fragment extends BaseLazyFragment {

    /**
     * Set in initView and nulled in onDestroy after the view is destroyed; the other methods use
     * it without a null check, so they must run between those two points.
     */
    private WebView mWebView;
    /**
     * Page address from the bundle; it stays null when no bundle was given, and then initData
     * returns early. refresh and isSameOrigin both pass it through Utils.getH5Url before use.
     */
    private String url;
    /**
     * Request code for the single-URI chooser path; onActivityResult matches on it to pick which
     * pending callback to answer.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending callback from openFileChooser; onActivityResult passes it one URI, or null on
     * cancel, then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser; it is answered with a one-element array, or an
     * empty array on cancel or a null result, then cleared.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Request code for the URI-array chooser path.
     */
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            url = bundle.getString("url");
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_h5;
    }

    @Override
    protected void initView(View childView) {
        mWebView = (WebView) childView.findViewById(R.id.webview);
    }

    @Override
    protected void initData() {
        // Returning here leaves the view with no clients and no script bridge.
        if (url == null) {
            Log.d(TAG, "initData: url is null");
            return;
        }
        // 加载web资源
        mWebView.clearCache(true);
        // Together with the cache cleared just above, history and form data are wiped before the
        // clients are set, so each setup starts without stored page state.
        mWebView.clearHistory();
        mWebView.clearFormData();
        // Page script reaches JavaScriptInterface as the global object "welmelor".
        mWebView.addJavascriptInterface(new JavaScriptInterface(mActivity,mWebView), "welmelor");
        // Page-level client that routes navigations and ties the progress bar to page start,
        // finish and the three error callbacks.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                timber.log.Timber.d("shouldOverrideUrlLoading: " + url);
                // The parameter url shadows the field, so the field is read as
                // H5Fragment.this.url. A link stays here only if it contains the original url and
                // shares scheme, host and port with the H5 base; one to another site opens in the
                // browser, away from the bridge. Returning true means the WebView never follows a
                // link on its own.
                if (url.contains(H5Fragment.this.url) && isSameOrigin(url)) {
                    // Loaded into this same view, so the bridge and the progress handling stay in
                    // effect for it.
                    webView.loadUrl(url);
                } else if (!isSameOrigin(url)) {
                    // Handed to whichever app handles ACTION_VIEW for the parsed URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    // Same origin but not containing the original address: the link opens in
                    // H5ActiveActivity with the address and isall set to false.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putBoolean("isall", false);
                    ActivityUtils.to(mContext, H5ActiveActivity.class, bundle);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                Log.d(TAG, "onPageStarted: ");
                // Shown on every page start, including loads routed through loadUrl above; it is
                // hidden again by onPageFinished or by any of the error callbacks below.
                showProgressBar();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                Log.d(TAG, "onPageFinished: ");
                hideProgressBar();
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // Errors hide the spinner as well, so hiding it does not depend on onPageFinished
                // alone.
                hideProgressBar();
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                hideProgressBar();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                hideProgressBar();
            }
        });
        // Chrome client: it shows script alerts as toasts and answers page file inputs with an
        // image picker.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                Log.d(TAG, "onJsAlert: message: " + message);
                showToast(message);
                // Confirming the result lets the page script continue past alert(), and returning
                // true marks the alert as handled, so the view shows no dialog of its own.
                result.confirm();
                return true;
            }


            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.d(TAG, "openFileChooser: 3");
                // Single-file entry point; its answer arrives under FILECHOOSER_RESULTCODE.
                openFileChooserImpl(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                Log.d(TAG, "onShowFileChooser: 4");
                // Returning true commits to calling filePathCallback later, which onActivityResult
                // does on success, on cancel and on a null result.
                onenFileChooseImpleForAndroid(filePathCallback);
                return true;
            }
        });
        Log.d(TAG, "initWebView: " + Utils.getH5Url(url));
    }

    @Override
    protected void loadLazyData() {
        // The page is first loaded here, not in initData.
        refresh();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    private void refresh() {
        // The flag is joined with "&": an address ending in "?id=5" becomes "?id=5&isshowback=0".
        mWebView.loadUrl(Utils.getH5Url(url) + "&isshowback=0");
    }

    private boolean isSameOrigin(String target) {
        // Compares the target with the full H5 address built from url, not with url itself.
        return Utils.isSameOrigin(target, Utils.getH5Url(url));
    }

    /**
     * Posting runs the script on the view's thread. From KitKat on it uses evaluateJavascript and
     * only logs the returned value; older systems pass the string to loadUrl.
     */
    private void callJavaScript(final String callJS) {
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

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        // Stored first so onActivityResult can find it; a second chooser opened before the result
        // replaces it.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success needs both RESULT_OK and returned data. Anything else falls to the cancel
        // branch, which still answers the pending callback so the page's file input is not left
        // waiting.
        if (Activity.RESULT_OK == resultCode && data != null) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (mUploadMessage != null) {
                    Uri result;
                    if (Build.VERSION.SDK_INT < 24) {
                        result = Uri.parse("file:///" + CropUtils.getPath(mContext, data.getData()));
                    } else {
                        result = data.getData();
                    }
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (mUploadMessageForAndroid5 != null) {
                    Uri result;
                    if (Build.VERSION.SDK_INT < 24) {
                        result = Uri.parse("file:///" + CropUtils.getPath(mContext, data.getData()));
                    } else {
                        result = data.getData();
                    }
                    // A null result becomes an empty array, not an array holding null.
                    mUploadMessageForAndroid5.onReceiveValue(result == null ? new Uri[]{} : new Uri[]{result});
                    mUploadMessageForAndroid5 = null;
                }
            }
        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (mUploadMessage != null) {
                    // On cancel, the single-URI path receives null and the array path receives an
                    // empty array.
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (mUploadMessageForAndroid5 != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                    mUploadMessageForAndroid5 = null;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initView never ran; the field is nulled either way.
        if (mWebView != null) {
            mWebView.destroy();
        }
        mWebView = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent event) {
        // Only action 102 is handled. callJavaScript posts its work, so the reload is posted
        // after it and runs once the posted localStorage.clear() has been issued.
        if (102 != event.action) {
            return;
        }
        // localStorage is cleared only from Lollipop on; older systems only get the reload below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Timber.d(TAG, "deviceEvent: localStorage.clear()");
            callJavaScript("localStorage.clear()");
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }
}

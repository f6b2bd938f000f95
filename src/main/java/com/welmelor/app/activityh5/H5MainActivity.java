/*
 * Hosts the web home page, H5URL_MAIN resolved through Utils.getH5Url, in a smtt WebView, and
 * starts app-wide work on creation: a token request whose result is cached and passed to
 * CloudCall.connect, a cached equipment list, and JPush alias and tag registration. Image uploads
 * from the page use the same picker flow as H5Activity, keyed by request codes 1 and 2. EventBus
 * actions reload the home URL (102, 104, 105), push an avatar and name into the page (101, 103),
 * or call getUbye() after 3 seconds (107). Every scripted call is followed by a page reload. Back
 * needs a second press within 2 seconds to leave.
 */
package com.welmelor.app.activityh5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brirolor.call.CloudCall;
import com.brirolor.global.Constants;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.util.AppManager;
import com.brirolor.global.util.CropUtils;
import com.brirolor.global.util.SPUtils;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.utils.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 用来加载web版的首页,和我的
 */
public class H5MainActivity extends EventBaseActivity {
    /**
     * Home-page URL built in initData; refresh() always reloads this URL, not the current page.
     */
    private String url;

    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * No code here starts an activity with this request code, so onActivityResult never handles
     * it.
     */
    public static final int PAYCODE = 3;
    private WebView mWebView;
    /**
     * Time of the back press that last showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;

    /**
     * Handler message that runs JPush alias and tag registration. It is sent once from bindJPush
     * and again 60 s after a 6002 result.
     */
    private static final int MSG_SET_ALIAS = 1001; // 极光推送


    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_main;
    }

    @Override
    protected void initView() {
        // The network requests and JPush binding start before the WebView lookup. They finish
        // asynchronously, and mWebView must be found here because initData uses it right away.
        initYZXService();
        initDoorList();
        bindJPush();
        mWebView = (WebView) findViewById(R.id.wv);
    }

    @Override
    protected void initData() {
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mWebView), "welmelor");
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                onenFileChooseImpleForAndroid(filePathCallback);
                return true;
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String message, JsResult result) {
                showToast(message);
                result.confirm();
                return true;
            }
        });

        // The URL passed to loadUrl is also the one refresh() reloads, so events that call refresh
        // return the WebView to the home page.
        url = Utils.getH5Url(Constants.H5URL_MAIN);
        Timber.d("initview: url: " + url);
        mWebView.loadUrl(url);
    }

    private void refresh() {
        Timber.d("refresh: ");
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
        if (Activity.RESULT_OK == resultCode && intent != null) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null == mUploadMessage) {
                    return;
                }
                Uri result;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    String filePath = "file:///" + CropUtils.getPath(H5MainActivity.this, intent.getData());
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
                    String filePath = "file:///" + CropUtils.getPath(H5MainActivity.this, intent.getData());
                    result = Uri.parse(filePath);
                } else {
                    result = intent.getData();
                }
                if (result != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                }
                mUploadMessageForAndroid5 = null;
            }
        } else {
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
    protected void onDestroy() {
        if (mWebView != null) mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String currentUrl = mWebView.getUrl();
            // On the home page, back never walks history. For example, with mExitTime at 0, a
            // press at 10000 ms shows the toast and stores 10000, and a press at 11500 ms (1500 ≤
            // 2000) finishes this activity.
            if (currentUrl != null && currentUrl.contains(Constants.H5URL_MAIN)) {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    showToast(R.string.press_again_once_exit);
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            } else if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                // With no history left, the same two-press rule applies, but the second press
                // closes every activity through AppManager instead of only this one.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    showToast(R.string.press_again_once_exit);
                    mExitTime = System.currentTimeMillis();
                } else {
                    AppManager.getInstance().finishAllActivity();
                }

            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent event) {
        // Actions 101 and 103 carry an image and a name for the page, 102, 104 and 105 reload the
        // home URL, and 107 triggers the delayed getUbye() call. Other actions are ignored.
        switch (event.action) {
            case 101:
                refreshWebMine(event.image, event.name);
                break;
            case 102:
                refresh();
                break;
            case 103:
                refreshWebMine(event.image, event.name);
                break;
            case 104:
                refresh();
                break;
            case 105:
                refresh();
                break;
            case 107:
                refreshUmoney();
                break;
            default:
                break;
        }
    }


    private void refreshUmoney() {
        // The Handler belongs to the main thread because the subscriber runs in ThreadMode.MAIN,
        // so getUbye() is called there 3000 ms after the event.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                callJavaScript("javascript:getUbye()");
            }
        }, 3000);
    }

    private void refreshWebMine(String headUrl, String nickName) {

        // Each value is escaped and placed in single quotes. For example, a name O'Neil becomes
        // 'O\'Neil', so the quote cannot end the JS string early.
        callJavaScript("javascript:refreshHeadImage('" + escapeJs(headUrl) + "','" + escapeJs(nickName) + "')");
    }

    // 转义后放入单引号 JS 字符串
    private static String escapeJs(String value) {
        // String.valueOf turns null into the text "null". Backslashes are doubled before quotes
        // are escaped, so the backslashes added for quotes are not doubled again: it's becomes
        // it\'s, not it\\'s.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    private void callJavaScript(final String callJS) {
        // Posted to the WebView's thread. On KitKat and later the page is reloaded inside the
        // result callback, after the script has returned. On older versions it is reloaded right
        // after loadUrl runs the javascript: URL.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Timber.d("callJavaScript: evaluate: " + callJS);
                    mWebView.evaluateJavascript(callJS, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Timber.d("onReceiveValue: " + value);
                            mWebView.reload();
                        }
                    });
                } else {
                    Timber.d("callJavaScript: loadUrl: " + callJS);
                    mWebView.loadUrl(callJS);
                    mWebView.reload();
                }
            }
        });
    }

    /**
     * Result of JPush alias and tag registration. Code 0 is logged as success. 6002, a timeout per
     * the log text, sends MSG_SET_ALIAS again after 60 s. Any other code is only logged as an
     * error.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Timber.i(logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Timber.i(logs);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Timber.e(logs);
                    break;
            }
        }
    };


    /**
     * Created when the activity is constructed on the main thread, so registration and its 60 s
     * retries run on the main looper.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Timber.d("Set alias in handler.");
                    // 调用 JPush 接口来设置别名。
                    Set<String> set = new HashSet<>();
                    // Reads the cached session user when the message is handled, so the retry uses
                    // whatever user is cached at that time.
                    UserInfo info = SessionCache.get().getUserInfo();
                    // Each tag is a prefix joined to a user field by an underscore. For example,
                    // account 1380 gives the tag account_1380.
                    set.add("account" + "_" + info.getAccount());
                    set.add("comId" + "_" + info.getComId());
                    set.add("isNewUser" + "_" + info.getIsNewUser());
                    // The account itself is the alias. The tags and mAliasCallback report the
                    // outcome asynchronously.
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            info.getAccount(),
                            set,
                            mAliasCallback);
                    break;
                default:
                    Timber.i("Unhandled msg - " + msg.what);
            }
        }
    };


    /**
     * 初始化云之讯
     */
    private void initYZXService() {
        //获取token
        OkHttpRequest.getYZXToken(new JsonCallback<ResultString>() {
            @Override
            public void onSuccess(ResultString object, Call call, Response response) {
                // The token is cached under "yzxToken" and passed to CloudCall.connect only when
                // Utils.isState accepts the result code and the data is non-empty. Otherwise
                // nothing is stored and only a log line is written.
                if (Utils.isState(object.getResultCode()) && !TextUtils.isEmpty(object.getData())) {
                    String yzxToken = object.getData();
                    SPUtils.get().putString("yzxToken", yzxToken);
                    Timber.d("onSuccess: token received");
                    CloudCall.connect(yzxToken);
                } else {
                    Timber.d("onSuccess: 云之讯子账号为空");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Timber.d("onError: 云之讯获取token失败");
            }
        });
    }

    /**
     * 初始化门口机列表,并且保存起来
     */
    private void initDoorList() {
        OkHttpRequest.getEquipmentList(this, new JsonCallback<ResultList<EquipmentDoor>>() {
            @Override
            public void onSuccess(ResultList<EquipmentDoor> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    List<EquipmentDoor> list = object.getData();
                    // The fetch time and the list as JSON are stored only for a non-empty list, so
                    // an empty reply keeps any earlier cache.
                    if (Utils.isListNotNull(list)) {
                        Timber.d("onResponse: 缓存门口机列表");
                        SPUtils.get().put("equipmentTime", System.currentTimeMillis());
                        SPUtils.get().putString("equipment", JsonConvert.toJson(list));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                e.printStackTrace();
                Timber.d("onError: 获取门口机列表失败");
            }
        });
    }

    private void bindJPush() {
        // 调用 Handler 来异步设置别名
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS));
        // 推送已停止时恢复推送
        if (JPushInterface.isPushStopped(this)) {
            // Push is resumed only if it was stopped, so a running push service is left untouched.
            JPushInterface.resumePush(this);
            Timber.d("setJPushAlias: resumePush");
        }
    }
}

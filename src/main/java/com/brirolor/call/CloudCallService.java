/*
 * Runs the cloud-call SDK inside an Android started Service and fans its connection and call
 * events out to a static list of CloudCallListener objects. Setup runs in order: initConfig parses
 * the account JSON, and startSDK records the preview flag and then starts the service. onCreate
 * then registers the shutdown receiver and this object as SDK listener, applies the preview and
 * log switches, and initialises the SDK. Each SDK callback locks the list and calls the listeners
 * in insertion order, wrapping the SDK's UcsReason in this package's UcsReason. onDestroy undoes
 * onCreate and empties the list.
 */
package com.brirolor.call;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.ConnectionListener;

import java.util.ArrayList;

/**
 * Registered with UCSService and UCSCall in onCreate and removed in onDestroy, so events reach the
 * listeners only while the service is alive.
 */
public class CloudCallService extends Service implements ConnectionListener, CallStateListener {
    /**
     * ConnectionListener连接状态回调，CallStateListener呼叫状态回调，转发给已注册的CloudCallListener
     */

    private static final String TAG = "CloudCallService";

    /**
     * Action of the system broadcast sent when the device shuts down; it is the only action
     * mReceiver is registered for.
     */
    private static final String ACTION_SYSTEM_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";
    /**
     * Set by initConfig and read by CloudCall.connect(); it stays null until initConfig runs, and
     * connect() then throws.
     */
    protected static Account mAccount;

    protected static boolean isOpenLogCat = true;//云之讯SDK日志输出开关
    protected static boolean isSaveSDKLog = true;//是否保存云之讯SDK日志开关
    /**
     * Read only in onCreate. Android runs onCreate once per service instance, so a value passed to
     * startSDK while the service is already running is not applied.
     */
    protected static boolean isOpenPreview = true; //视频通话预览界面开关

    /**
     * Static, so it is shared by every caller and survives between service instances until
     * onDestroy clears it; each add, remove, clear and dispatch locks on the list itself.
     */
    private static ArrayList<CloudCallListener> mListeners = new ArrayList<>();

    /**
     * On shutdown it acts only when the SDK reports a current call id with at least one character.
     * It then stops any ringing and hangs up, so an idle device does nothing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_SYSTEM_SHUTDOWN.equals(intent.getAction())) {
                // 关机时挂断电话
                if (UCSCall.getCurrentCallId().length() > 0) {
                    UCSCall.stopRinging(getApplicationContext());
                    UCSCall.hangUp("");
                }
            }
        }
    };

    public static void initConfig(String json) {
        // Replaces any earlier account; a null JSON string leaves mAccount null, which later makes
        // CloudCall.connect() throw.
        mAccount = new Gson().fromJson(json, Account.class);
        Log.d(TAG, "initConfig: " + mAccount);
    }

    public static boolean isOpenLogCat() {
        return isOpenLogCat;
    }

    public static boolean isSaveSDKLog() {
        return isSaveSDKLog;
    }

    public static void startSDK(Context context, boolean isOpenVideoPreview) {
        // The flag is stored before the service starts because onCreate reads it; startService on
        // a running service does not call onCreate again.
        isOpenPreview = isOpenVideoPreview;
        context.startService(new Intent(context, CloudCallService.class));
    }

    public static void stopSDK(Context context) {
        // Stopping the service leads to onDestroy, which uninitialises the SDK and drops every
        // registered listener.
        context.stopService(new Intent(context, CloudCallService.class));
    }

    protected static ArrayList<CloudCallListener> getCloudCallListeners() {
        // Returns the live list, not a copy; a caller that iterates it should hold its lock, as
        // the dispatch methods do.
        return mListeners;
    }

    /**
     * 添加回调监听
     * @param listener
     */
    public static void addCloudCallListener(CloudCallListener listener) {
        // Holding the lock makes the contains check and the add a single step, so a listener is
        // stored at most once even with concurrent callers; duplicates are judged by equals.
        synchronized (mListeners) {
            if(!mListeners.contains(listener)) {
                boolean isSuccess = mListeners.add(listener);
                if(isSuccess) {
                    Log.v(TAG, "addCloudCallListener Successful, hashCode = " + listener.hashCode());
                } else {
                    Log.v(TAG, "addCloudCallListener Failure, hashCode = " + listener.hashCode());
                }
            }
        }
    }

    /**
     * 注销回调监听
     * @param listener
     */
    public static void removeCloudCallListener(CloudCallListener listener) {
        synchronized (mListeners) {
            // Removing a listener that was never added is a no-op, since the contains check skips
            // it.
            if(mListeners.contains(listener)) {
                boolean isSuccess = mListeners.remove(listener);
                if(isSuccess) {
                    Log.v(TAG, "removeCloudCallListener Successful, hashCode = " + listener.hashCode());
                } else {
                    Log.v(TAG, "removeCloudCallListener Failure, hashCode = " + listener.hashCode());
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the shutdown action is filtered, so mReceiver sees no other broadcasts.
        IntentFilter intentFilter = new IntentFilter(ACTION_SYSTEM_SHUTDOWN);
        registerReceiver(mReceiver, intentFilter);

        UCSService.addConnectionListener(this);//添加用户连接状态接口
        UCSCall.addCallStateListener(this);//添加用户呼叫事件状态接口
        UCSCall.setCameraPreViewStatu(this, isOpenPreview);//设置视频通话预览界面开关
        UCSService.openSdkLog(this, isSaveSDKLog);//是否保存云之讯SDK日志
        UCSService.init(this, isOpenLogCat);//是否输出云之讯SDK日志
    }

    @Override
    public void onDestroy() {

        // Teardown mirrors onCreate: first the receiver, then the SDK listeners, then SDK uninit,
        // and last the client listener list.
        unregisterReceiver(mReceiver);

        UCSService.removeConnectionListener(this);
        UCSCall.removeCallStateListener(this);
        //SDK反初始化
        UCSService.uninit();

        // Clearing under the lock drops every CloudCallListener, so after a restart callers must
        // register again.
        synchronized (mListeners) {
            mListeners.clear();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable; it is controlled only through startSDK and
        // stopSDK.
        return null;
    }

    /**
     * UCSService连接成功回调
     */
    @Override
    public void onConnectionSuccessful() {
        // Every dispatch method follows this pattern. A listener must not add or remove listeners
        // from inside its callback, because the loop iterates the list directly and a change
        // during iteration throws ConcurrentModificationException.
        if (mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for (CloudCallListener listener : mListeners) {
                    Log.v(TAG, "onConnectionSuccessful, hashCode = " + listener.hashCode());
                    listener.connectionSuccess();
                }
            }
        }
    }

    /**
     * UCSService连接失败回调
     * @param reason
     */
    @Override
    public void onConnectionFailed(com.yzxtcp.data.UcsReason reason) {
        if (mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for (CloudCallListener listener : mListeners) {
                    // Each listener gets its own wrapper object built from the same SDK reason, so
                    // one listener's setReason or setMsg calls do not affect another's.
                    listener.connectionFialure(new UcsReason(reason));
                }
            }
        }

        // 连接失败时挂断当前通话
        UCSCall.hangUp("");
    }

    /**
     * 呼叫失败回调
     * @param callId
     * @param reason
     */
    @Override
    public void onDialFailed(String callId, com.yzxtcp.data.UcsReason reason) {
        if (mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for (CloudCallListener listener : mListeners) {
                    Log.v(TAG, "onDialFailed " + listener.hashCode());
                    // Listeners run under the lock on whichever thread the SDK calls back on, so a
                    // slow listener delays the others and any concurrent add or remove.
                    listener.onDialFailed(callId, new UcsReason(reason));
                }
            }
        }
    }

    /**
     * 接收到振铃回调
     * @param callId 呼叫ID
     * @param from 主叫号码
     * @param to 被叫号码
     * @param callType 呼叫类型
     * @param transData 透传数据
     */
    @Override
    public void onIncomingCall(String callId, String from, String to, String callType, String transData) {
        if (mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for (CloudCallListener listener : mListeners) {
                    // Forwards the call id, both numbers, the type string and the transData
                    // unchanged; ringing and answering are left to the listeners, for example via
                    // CloudCall.startRinging and answer.
                    listener.onIncomingCall(callId, from, to, callType, transData);
                }
            }
        }
    }

    /**
     * 收到挂断回调
     * @param callId
     * @param reason
     */
    @Override
    public void onHangUp(String callId, com.yzxtcp.data.UcsReason reason) {
        if (mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for (CloudCallListener listener : mListeners) {
                    Log.v(TAG, "onHangUp " + listener.hashCode());
                    // Each listener receives a fresh UcsReason wrapping the SDK's hang-up reason
                    // and message.
                    listener.onHangUp(callId, new UcsReason(reason));
                }
            }
        }
    }

    /**
     *  呼叫建立，对方振铃中
     * @param callId
     */
    @Override
    public void onAlerting(String callId) {
        if (mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for (CloudCallListener listener : mListeners) {
                    Log.v(TAG, "onAlerting " + listener.hashCode());
                    // Signals that the far side is ringing for an outgoing call placed with
                    // CloudCall.dial.
                    listener.onAlerting(callId);
                }
            }
        }
    }

    /**
     *  接听成功回调 ，建立通话链接
     * @param callId
     */
    @Override
    public void onAnswer(String callId) {
        if (mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for (CloudCallListener listener : mListeners) {
                    Log.v(TAG, "onAnswer " + listener.hashCode());
                    // Signals that the call is connected; audio and video controls in CloudCall
                    // act on it from here.
                    listener.onAnswer(callId);
                }
            }
        }
    }


    /**
     * 网络状态回调
     * @param state
     * @param msg
     */
    @Override
    public void onNetWorkState(int state, String msg) {

        if (mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for (CloudCallListener listener : mListeners) {
                    // Only the numeric state is forwarded; the SDK's msg text is dropped.
                    listener.onNetWorkState(state);
                }
            }
        }
    }

    /**
     * DTMF回调
     * @param key
     */
    @Override
    public void onDTMF(int key) {
        if (mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for (CloudCallListener listener : mListeners) {
                    // Forwards the received DTMF key code as is.
                    listener.onDTMF(key);
                }
            }
        }
    }

    /**
     * 截屏回调
     * @param path
     */
    @Override
    public void onCameraCapture(String path) {
        if (mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for (CloudCallListener listener : mListeners) {
                    // Delivers the image path produced by CloudCall.videoCapture.
                    listener.onCameraCapture(path);
                }
            }
        }
    }

    // 未使用回调
    @Override
    public void singlePass(int i) {

    }

    /**
     * 对方视频源模式回调
     * @param cameraType   视频源类型
     */
    @Override
    public void onRemoteCameraMode(UCSCameraType cameraType) {
        if (mListeners != null && mListeners.size() > 0) {
            synchronized (mListeners) {
                for (CloudCallListener listener : mListeners) {
                    // Passes on the remote side's video source type, as selected on that side with
                    // switchVideoMode.
                    listener.onRemoteCameraMode(cameraType);
                }
            }
        }
    }

    // 未使用回调 ******************************************************************
    @Override
    public void onEncryptStream(byte[] bytes, byte[] bytes1,int len, int[] lens) {
    }
    @Override
    public void onDecryptStream(byte[] bytes, byte[] bytes1,int len, int[] lens) {
    }
    @Override
    public void onTransPreviewImg(String callId, byte[] image, int length) { }
    /**
     * Required by CallStateListener but left inert: both data methods return 0 without touching
     * their buffers.
     */
    @Override
    public int readRecordingData(byte[] systemBuffer, int bufferSize) {
        return 0;
    }
    @Override
    public int writePlayoutData(byte[] bytes, int i) {
        return 0;
    }
    @Override
    public void initRecording(int i, int i1, int i2) {
    }
    @Override
    public void initPlayout(int i, int i1, int i2) {
    }
    //未使用回调 ******************************************************************↑↑↑↑↑
}

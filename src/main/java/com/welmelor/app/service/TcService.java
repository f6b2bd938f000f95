/*
 * Keeps the cloud call SDK connected from a background service and turns its incoming video calls
 * from known doors into a call screen. onCreate registers this service as the SDK listener, starts
 * the SDK and starts a thread that checks the connection every five minutes and reconnects with a
 * token saved in preferences. onStartCommand reads an action extra to enter or leave foreground
 * mode with an ongoing notification. Connection failures either send the user back to login with a
 * toast, or schedule a recheck on the main-thread handler ten seconds later.
 */
package com.welmelor.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.brirolor.call.log.CustomLog;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.activity.CallVideoActivity;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.entity.EquipmentDoor;
import com.yzx.api.UCSCameraType;

import java.util.List;

public class TcService extends Service implements CloudCallListener {

    private static final String TAG = "TcService";
    /**
     * Values for the KEY_START_ACTION extra, which onStartCommand reads; any other value,
     * including a missing extra, changes nothing.
     */
    public static final int ACTION_KEEP_RUN_STOP = 12;
    public static final int ACTION_KEEP_RUN_START = 13;
    public static final int SHOW_MSG = 10;
    public static final String KEY_START_ACTION = "start_action";
    public static final String KEY_IS_APP_START = "is_app_start";
    public static final String KEY_IS_CALL_OUT = "is_call_out";
    public static final String KEY_CALL_CLIENT = "call_client";
    public static final String KEY_CALL_NAME = "call_name";
    public static final String KEY_CALL_NUM = "call_num";

    private static final int FOREGROUND_ID = 1000;
    private static final int NOTIFY_CODE = 777;
    private static final int NOTIFY_CODE2 = 773;

    public static final int CHECK_CALL_CONNECTED = 11;
    /**
     * Set true by ACTION_KEEP_RUN_START and false by ACTION_KEEP_RUN_STOP; being static, it is
     * shared by all instances and outlives the service object.
     */
    public static boolean isKeepRun;
    private YZXConnectThread yzxConnectThread;
    /**
     * 5 * 60 * 1000 = 300000 ms, the sleep before each connection check in YZXConnectThread.
     */
    private static final int RECONNECTION_TIME = 5 * 60 * 1000; // 5min

    /**
     * Created while the service is constructed, so it runs on the main thread; SDK callbacks post
     * here to show toasts and to run the delayed reconnect.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case SHOW_MSG:
                    // arg1 holds a string resource id, so the int overload of makeText resolves
                    // the text.
                    Toast.makeText(TcService.this,msg.arg1,Toast.LENGTH_LONG).show();
                    break;
                case CHECK_CALL_CONNECTED:
                    // The delayed check reconnects only if the link is still down when the message
                    // arrives; it calls connect() with no token, unlike the periodic thread.
                    if(!CloudCall.isConnected()) {
                        try {
                            CustomLog.d(TAG, "dispatchMessage: Disconnect and try to reconnection");
                            CloudCall.connect();
                        } catch (Exception e) {
                            CustomLog.w(TAG, "dispatchMessage: Disconnect and reconnection failed", e);
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

    };
    public TcService() {
        CustomLog.d(TAG, "tc service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        CustomLog.d(TAG, "onCreate: ");
        CloudCallService.addCloudCallListener(this);
        // The listener is registered before the SDK starts, so this service gets the first
        // connection callbacks.
        CloudCallService.startSDK(this,true);
        // The thread runs for the life of the service; onDestroy interrupts it.
        yzxConnectThread = new YZXConnectThread();
        yzxConnectThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CustomLog.i(TAG, "onStartCommand: " + flags + " / " + startId);
        // With START_STICKY the system can restart the service with a null intent, which this
        // check skips.
        if(intent != null) {
            int action = intent.getIntExtra(KEY_START_ACTION, 0);
            switch (action) {
                case ACTION_KEEP_RUN_STOP:
                    CustomLog.d(TAG, "stopKeepRun: ");
                    isKeepRun = false;
                    // Passing true also removes the ongoing notification posted by startKeepRun.
                    stopForeground(true);
                    break;
                case ACTION_KEEP_RUN_START:
                    isKeepRun = true;
                    startKeepRun();
                    break;
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        CustomLog.d(TAG, "onDestroy: ");
        // The SDK is stopped before the reconnect thread is interrupted.
        CloudCallService.stopSDK(this);
        if(yzxConnectThread != null) {
            yzxConnectThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Posts an auto-cancelling alert under NOTIFY_CODE2, a different id from FOREGROUND_ID, so it
     * does not replace the ongoing notification.
     */
    private void sendDeadNotification(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker(getString(R.string.app_name));
        builder.setContentTitle(getString(R.string.app_name) + getString(R.string.is_dead))
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        notificationManager.notify(NOTIFY_CODE2, notification);
    }

    /**
     * Builds the ongoing notification whose tap opens an activity through an implicit action
     * string, then promotes the service to the foreground under FOREGROUND_ID.
     */
    private void startKeepRun(){
        CustomLog.d(TAG, "startKeepRun: ");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker(getString(R.string.app_name));
        builder.setContentTitle(getString(R.string.app_name) + getString(R.string.is_running));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        String action = "com.brirolor.smartentry.activity.AccessDoorActivity";
        Log.d(TAG, "startKeepRun: Intent: " + action);
        Intent intent = new Intent(action);
        builder.setContentIntent(PendingIntent.getActivity(this,NOTIFY_CODE,intent,0));
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // Plain assignment replaces any flags the builder set; FLAG_NO_CLEAR keeps the
        // notification when the user clears all.
        notification.flags = Notification.FLAG_NO_CLEAR;
        startForeground(FOREGROUND_ID, notification);
    }

    @Override
    public void connectionSuccess() {
        CustomLog.d(TAG, "connectionSuccess: ");
    }

    @Override
    public void connectionFialure(UcsReason reason) {
        CustomLog.d(TAG, "connectionFialure: " + reason.getReason() + " / " + reason.getMsg());

        // 账号相关错误（如在其他地方登录）：提示并退回登录界面
        if(reason.getReason() == 300207
                || reason.getReason() == 300005
                || reason.getReason() == 300006
                || reason.getReason() == 300007
                || reason.getReason() == 300009
                || reason.getReason() == 300014
                || reason.getReason() == 300015) {
            // The toast text travels as a resource id in arg1 and is shown by the handler on the
            // main thread.
            mHandler.sendMessage(mHandler.obtainMessage(SHOW_MSG, R.string.your_account_login_in_other_places, -1));
            CloudCall.uninit();
            // FLAG_ACTIVITY_NEW_TASK is required when a Service context starts an activity.
            startActivity(new Intent(this, LoginActivity.class).putExtra("isLogout",true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // 其他错误，延时10秒再检查连接状态
        else {
            CustomLog.d(TAG, "connectionFialure: delayed 10s to check cloud call connect state");
            // 10 * 1000 = 10000 ms; the recheck is handled by the CHECK_CALL_CONNECTED case.
            mHandler.sendEmptyMessageDelayed(CHECK_CALL_CONNECTED, 10*1000);
        }
    }

    @Override
    public void onIncomingCall(String callid, String type, String from, String nickname, String data) {
        CustomLog.d(TAG, "onIncomingCall: type=" + type + " / from=" + from + " / transData=" + data);
        Log.d(TAG, "onIncomingCall:  / from= " + from + " /nickname= " + nickname
                + " / transData= " + data);
        // A caller that matches no stored door, or a door missing its number or name, gets no call
        // screen.
        EquipmentDoor tempDoor = getEquipmentDoor(from);
        if(tempDoor != null) {
            Intent intent = new Intent();
            // These literal keys have the same text as the KEY_ constants declared above.
            intent.putExtra("is_call_out",false);
            intent.putExtra("call_client",from);
            intent.putExtra("call_name",tempDoor.getEquipmentName());
            intent.putExtra("call_num",tempDoor.getEquipmentNum());
            // This app has no audio call screen: only a video call opens one.
            if("0".equals(type)) {
                Log.d(TAG, "onIncomingCall: CallAudioActivity");
            } else if("1".equals(type)) {
                Log.d(TAG, "onIncomingCall: CallVideoActivity");
                intent.setClass(this, CallVideoActivity.class);
                Log.d(TAG, "onIncomingCall: " + from);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
    /**
     * Parses the JSON door list saved under "equipment" on every call and compares the caller id
     * with each door's talk name. The first match decides the result: if it lacks a number or
     * name, null is returned without looking at later doors. Example: two doors share the talk
     * name and the first has an empty name, so the result is null.
     */
    private EquipmentDoor getEquipmentDoor(String mClient) {
        String str = SPUtils.get().getString("equipment");
        Gson gson = new Gson();
        List<EquipmentDoor> doors = gson.fromJson(str, new TypeToken<List<EquipmentDoor>>() {}.getType());
        // This also covers nothing being stored, where the parsed list can be null.
        if(doors != null && doors.size() > 0) {
            for (EquipmentDoor door : doors) {
                if (mClient.equals(door.getTalkName())) {
                    if(TextUtils.isEmpty(door.getEquipmentNum()) || TextUtils.isEmpty(door.getEquipmentName())) {
                        Log.d(TAG, "getEquipmentDoor: n null hangup");
                        return null;
                    }
                    Log.d(TAG, "getEquipmentDoor: ");
                    return door;
                }
            }
        }
        return null;
    }

    @Override
    public void onAlerting(String callid) {

    }

    @Override
    public void onAnswer(String callid) {

    }

    @Override
    public void onNetWorkState(int state) {

    }

    @Override
    public void onDialFailed(String callid, UcsReason reason) {

    }

    @Override
    public void onHangUp(String callid, UcsReason reason) {

    }

    // 定时检查云呼叫连接状态，断开时用保存的令牌重连
    private class YZXConnectThread extends Thread {
        @Override
        public void run() {
            // The loop sleeps before its first check, so the first reconnect attempt comes five
            // minutes after onCreate.
            while (!interrupted()) {
                Log.d(TAG, "run: YZXConnectThread");
                try {
                    sleep(RECONNECTION_TIME);
                    if (!CloudCall.isConnected()) {
                        Log.d(TAG, "run: CloudCall.isNotConnected");
                        // The periodic path reconnects with the saved token; an empty token skips
                        // this cycle and waits for the next one.
                        String account = SPUtils.get().getString("yzxToken");
                        if(!TextUtils.isEmpty(account)) {
                            Log.d(TAG, "run: CloudCall.connect(yzxToken)");
                            CloudCall.connect(account);
                        } else {
                            Log.d(TAG, "run: yzxToken is null");
                        }
                    } else {

                        Log.d(TAG, "run: CloudCall.isConnected");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // The thrown exception clears the interrupt flag; setting it again makes
                    // interrupted() true and ends the loop.
                    this.interrupt();
                }
            }
        }
    }

    @Override
    public void onDTMF(int data) {

    }

    @Override
    public void onCameraCapture(String filepath) {

    }

    @Override
    public void singlePass(int rst) {

    }

    @Override
    public void onRemoteCameraMode(UCSCameraType cameraType) {

    }
}

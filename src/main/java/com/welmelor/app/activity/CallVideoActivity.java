/*
 * Runs one video intercom call with a door unit: either dialled out by this app, where the user
 * watches muted until pressing answer, or received from the unit and rung locally. Intent extras
 * give the direction, client and device; initCall registers this activity as the CloudCall
 * listener, starts the dial or the ringing, and arms a timeout. Call callbacks, system broadcasts,
 * the timeout and the hang-up button all lead into hangup, which shows a tip through mHandler and
 * finishes the activity 1.5 s later. onDestroy saves the CallRecord the other steps fill in,
 * restores the sound-effect setting and releases the wake and keyguard locks.
 */
package com.welmelor.app.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallListener;
import com.brirolor.call.CloudCallService;
import com.brirolor.call.UcsReason;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.TimeUtil;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.db.CallRecordDao;
import com.welmelor.app.entity.CallRecord;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.udp.until.NetUtil;
import com.welmelor.app.utils.PublishMsgUtil;
import com.welmelor.app.utils.Utils;
import com.yzx.api.CallType;
import com.yzx.api.UCSCameraType;
import com.yzxtcp.listener.OnSendTransRequestListener;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

public class CallVideoActivity extends BaseActivity implements CloudCallListener {

    private AudioManager mAudioManager;

    /*定义变量*/
    private String mClient;
    private String mEquipmentName;
    private String mEquipmentNum;
    /**
     * Overwritten in initBundle from the "is_call_out" extra, which falls back to false when
     * absent.
     */
    private boolean isCallOut = true;
    /**
     * Set only in onAnswer, so headset plug events leave the speakerphone alone until the call is
     * answered.
     */
    private boolean open_headset = false;
    /**
     * Speakerphone state saved when a headset is plugged in; unplugging turns the speaker back on
     * only if this was true.
     */
    private boolean speakerPhoneState = false;
    private boolean isDownHome = false;

    /**
     * SOUND_EFFECTS_ENABLED as read in initCall; onDestroy switches sound effects back on only
     * when this is 1.
     */
    private int sound;

    /*定义控件*/
    private LinearLayout mRemoteLly;
    private LinearLayout mLocalLly;

    private TextView mTipsTxt;
    private ImageView iv_answer;
    private ImageView iv_speak;
    private ImageView iv_unlock;
    private ImageView iv_hangup;

    private PowerManager.WakeLock mWakeLock;
    private KeyguardManager.KeyguardLock mKeyguardLock;

    /**
     * Message codes for mHandler; posting camera work, tips and finish through it lets them be
     * delayed and run on the thread that created the activity.
     */
    private static final int CLOSE_ALL = 10;
    private static final int REFRESH_ALL = 11;
    private static final int FINISH = 12;
    private static final int SHOW_TIPS = 13;

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case CLOSE_ALL:
                    CloudCall.closeCamera(UCSCameraType.ALL);
                    break;
                case REFRESH_ALL:
                    CloudCall.refreshCamera(UCSCameraType.ALL, true);
                    break;
                case FINISH:
                    finish();
                    break;
                case SHOW_TIPS:
                    // SHOW_TIPS expects msg.obj to be a CharSequence; every sender here puts a
                    // String there.
                    mTipsTxt.setText((CharSequence) msg.obj);
                    break;
            }
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        final String SYS_KEY = "reason";
        final String SYS_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {//插入耳机拔出耳机
                // The "state" extra is 1 when a headset is plugged in and 0 when it is removed.
                // Example: speaker on, headset in, so true is saved and the speaker turned off;
                // headset out, so the speaker is turned on again.
                if (intent.getIntExtra("state", 0) == 1 && open_headset) {
                    speakerPhoneState = CloudCall.isSpeakerphoneOn(getApplicationContext());
                    CloudCall.setSpeakerphone(getApplicationContext(), false);
                } else if (intent.getIntExtra("state", 0) == 0 && open_headset && speakerPhoneState) {
                    CloudCall.setSpeakerphone(getApplicationContext(), true);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {// 屏幕灭屏
                Timber.d("onReceive: screen off");
                // Turning the screen off ends the call.
                hangup(null,null);
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {// 监听home键
                String reason = intent.getStringExtra(SYS_KEY);
                // Only the "homekey" reason ends the call; other reasons for closing system
                // dialogs are ignored.
                if (reason != null && reason.equals(SYS_HOME_KEY)) {

                    Timber.d("onReceive: down home");
                    hangup(null,null);
                }
            }
        }
    };

    /**
     * Filled in by initBundle, initCall, the answer button and unlock, and written to the database
     * once by addRecord in onDestroy.
     */
    private CallRecord mRecord = new CallRecord();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags and wake lock are set before super.onCreate so the call screen lights
        // up and shows over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        wakeUnlockScreen();
        super.onCreate(savedInstanceState);
    }

    /*获取布局*/
    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_video;
    }

    /*获取传递过来的数据*/
    @Override
    protected void initBundle(Bundle bundle) {

        // Extras are read from getIntent(), not from the bundle parameter.
        isCallOut = getIntent().getBooleanExtra("is_call_out", false);
        mClient = getIntent().getStringExtra("call_client");
        mEquipmentName = getIntent().getStringExtra("call_name");
        mEquipmentNum = getIntent().getStringExtra("call_num");

        Log.d(TAG, "initBundle: mClient: " + mClient);

        // Start time is taken here, so the duration computed in addRecord includes ringing and
        // dialling time.
        mRecord.setStartTime(TimeUtil.getCurrentTime());
        mRecord.setIsCallOut(isCallOut);
        mRecord.setUid(SessionCache.get().getHouseId());
        mRecord.setClient(mClient);
        mRecord.setIsVideo(true);
    }

    /*控件初始化*/
    @Override
    protected void initView() {
        // These two containers are handed to CloudCall.initVideoCall, which places the local
        // preview and the remote video in them.
        mLocalLly = (LinearLayout) findViewById(R.id.lly_call_local);
        mRemoteLly = (LinearLayout) findViewById(R.id.lly_call_remote);

        mTipsTxt = (TextView) findViewById(R.id.txt_call_tips);

        iv_answer = (ImageView) findViewById(R.id.iv_call_answer);
        iv_answer.setOnClickListener(this);

        iv_speak = (ImageView) findViewById(R.id.iv_call_speaker);
        iv_speak.setOnClickListener(this);

        iv_unlock = (ImageView) findViewById(R.id.iv_call_unlock);
        iv_unlock.setOnClickListener(this);

        iv_hangup = (ImageView) findViewById(R.id.iv_call_hangup);
        iv_hangup.setOnClickListener(this);
    }

    /*数据初始化*/
    @Override
    protected void initData() {

        // The receiver is unregistered in onDestroy; both happen once per activity.
        registerBroadcastReceiver();
        initCall();
    }

    /*控件点击*/
    @Override
    protected void onXmlClick(View v) {
        if (v.getId() == R.id.iv_call_answer) {
            // Incoming: answers the call and marks it answered. Outgoing: the mic was muted in
            // initCall and onAlerting, so this only turns it on to talk. Either way the button is
            // then swapped for the speaker button.
            if (!isCallOut) {
                CloudCall.answer();
                mTipsTxt.setText(String.format(getString(R.string.calling_door_name), mEquipmentName));
                mRecord.setIsAnswer(true);
            } else {
                CloudCall.setMic(true);
            }

            iv_answer.setVisibility(View.GONE);
            iv_speak.setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.iv_call_speaker) {
            // Toggles the speakerphone, then reads the state back so the toast reflects the actual
            // result.
            CloudCall.setSpeakerphone(getApplicationContext(), CloudCall.isSpeakerphoneOn(getApplicationContext()) ? false : true);
            showToast(CloudCall.isSpeakerphoneOn(getApplicationContext()) ? R.string.speaker_on : R.string.speaker_off);

        } else if (v.getId() == R.id.iv_call_unlock) {
            unlock(mEquipmentNum);
        } else if (v.getId() == R.id.iv_call_hangup) {
            Log.d(TAG, "onXmlClick: hangup");
            hangup(null,null);
        }
    }

    public void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF); // 屏幕灭屏广播
        filter.addAction(Intent.ACTION_HEADSET_PLUG);//监听耳机插入
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);//关闭系统框
        registerReceiver(mReceiver, filter);
    }

    private void initCall() {
        CloudCallService.addCloudCallListener(this);

        try {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The current setting is saved in sound and switched off for the call. If reading or
            // switching it throws, sound is left at 0 and onDestroy leaves the setting alone.
            sound = Settings.System.getInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED);
            if (sound == 1) {
                Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0);
                // Effects are unloaded while the call runs; onDestroy reloads them along with the
                // setting.
                mAudioManager.unloadSoundEffects();
            }
        } catch (Exception e) {
            sound = 0;
            e.printStackTrace();
        }

        // The speaker starts off for both directions; the incoming branch below turns it back on
        // for ringing.
        mAudioManager.setSpeakerphoneOn(false);

        CloudCall.initVideoCall(this, mRemoteLly, mLocalLly);

        if (isCallOut) {
            // Outgoing calls time out after 90 s, are muted so the user only listens, and count as
            // answered at once.
            setTimeOut(mHandler,90);
            mTipsTxt.setText(String.format(getString(R.string.monitoring_door_name), mEquipmentName));
            CloudCall.dial(CallType.VIDEO, mClient, SessionCache.get().getHouseId());

            Timber.d("initCall: " + mClient + " HouseId: " + SessionCache.get().getHouseId());
            CloudCall.setMic(false);
            mRecord.setIsAnswer(true);
        } else {
            // Incoming calls ring on the speaker, time out after 180 s, and queue a refresh of all
            // cameras one second later.
            CloudCall.setSpeakerphone(getApplicationContext(), true);
            CloudCall.startRinging(getApplicationContext(), true);
            setTimeOut(mHandler,180);
            mTipsTxt.setText(String.format(getString(R.string.door_name_request_a_call), mEquipmentName));
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }

        mRecord.setName(mEquipmentName);
    }

    public void onNetworkDisable() {
        // Shows the network tip and finishes after 1.5 s without hanging up here; onDestroy then
        // does the hang-up.
        Message msg = mHandler.obtainMessage(SHOW_TIPS);
        msg.obj = getString(R.string.network_disable);
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    @Override
    protected void onResume() {
        if (isDownHome) {
            Timber.d("onResume: isDownHome " + isDownHome);
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }
        isDownHome = false;
        super.onResume();

        // A state of -1 is treated as no network, checked on every resume.
        if (NetUtil.getNetworkState(this) == -1) {
            onNetworkDisable();
        }
    }

    @Override
    protected void onPause() {
        if (isDownHome) {
            Timber.d("onPause: isDownHome " + isDownHome);
            mHandler.sendEmptyMessageDelayed(CLOSE_ALL, 1000);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed first so later call callbacks no longer reach this activity, and
        // the timeout is removed so it cannot fire after destruction. The record is saved before
        // hanging up.
        CloudCallService.removeCloudCallListener(this);
        removeTimeOut(mHandler);
        addRecord();
        Timber.d("onDestroy: hangup");
        // hangup runs here even if the call already ended, so ringing is stopped and the call hung
        // up on every exit path.
        hangup(null,null);
        unregisterReceiver(mReceiver);

        // Restores sound effects only if initCall switched them off.
        if (sound == 1) {
            Settings.System.putInt(getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 1);
            mAudioManager.loadSoundEffects();
        }
        releaseWakeUnlockScreen();
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    private void wakeUnlockScreen() {
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired and SCREEN_BRIGHT keeps it
        // bright; together with the disabled keyguard this keeps the call visible until
        // releaseWakeUnlockScreen in onDestroy.
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright"
        );
        mWakeLock.acquire();
        mKeyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("unLock");
        mKeyguardLock.disableKeyguard();
    }

    private void releaseWakeUnlockScreen() {

        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }

        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    /**
     * Stops all ringing, hangs up and picks the tip: a non-null tipsId wins; otherwise a known
     * reason code maps to the string of the same code, and a null or unknown code shows
     * call_ended. Example: onDialFailed with 300210 shows call_error_code_300210, then the
     * activity finishes 1.5 s later. It can run several times per call (timeout, broadcasts,
     * callbacks, onDestroy), each posting another tip and FINISH.
     */
    public void hangup(Integer tipsId, Integer reason) {
        Timber.d("hangup: " + tipsId + ", reason: " + reason);
        CloudCall.stopCallRinging(getApplicationContext());
        CloudCall.stopRinging(getApplicationContext());
        CloudCall.hangUp();

        Message msg = mHandler.obtainMessage(SHOW_TIPS);
        if (tipsId == null) {
            // The switch below unboxes reason, so it runs only once reason is known to be
            // non-null.
            if (reason == null) {
                msg.obj = getString(R.string.call_ended);
            } else {
                // 按呼叫失败原因码显示对应提示
                switch (reason) {
                    case 300207:
                        msg.obj = getString(R.string.call_error_code_300207);
                        break;
                    case 300210:
                        msg.obj = getString(R.string.call_error_code_300210);
                        break;
                    case 300211:
                        msg.obj = getString(R.string.call_error_code_300211);
                        break;
                    case 300212:
                        msg.obj = getString(R.string.call_error_code_300212);
                        break;
                    case 300213:
                        msg.obj = getString(R.string.call_error_code_300213);
                        break;
                    case 300214:
                        msg.obj = getString(R.string.call_error_code_300214);
                        break;
                    case 300215:
                        msg.obj = getString(R.string.call_error_code_300215);
                        break;
                    case 300216:
                        msg.obj = getString(R.string.call_error_code_300216);
                        break;
                    case 300217:
                        msg.obj = getString(R.string.call_error_code_300217);
                        break;
                    case 300218:
                        msg.obj = getString(R.string.call_error_code_300218);
                        break;
                    case 300219:
                        msg.obj = getString(R.string.call_error_code_300219);
                        break;
                    case 300220:
                        msg.obj = getString(R.string.call_error_code_300220);
                        break;
                    case 300221:
                        msg.obj = getString(R.string.call_error_code_300221);
                        break;
                    case 300223:
                        msg.obj = getString(R.string.call_error_code_300223);
                        break;
                    case 300224:
                        msg.obj = getString(R.string.call_error_code_300224);
                        break;
                    case 300225:
                        msg.obj = getString(R.string.call_error_code_300225);
                        break;
                    case 300226:
                        msg.obj = getString(R.string.call_error_code_300226);
                        break;
                    case 300244:
                        msg.obj = getString(R.string.call_error_code_300244);
                        break;
                    case 300247:
                        msg.obj = getString(R.string.call_error_code_300247);
                        break;
                    case 300248:
                        msg.obj = getString(R.string.call_error_code_300248);
                        break;
                    case 300249:
                        msg.obj = getString(R.string.call_error_code_300249);
                        break;
                    case 300250:
                        msg.obj = getString(R.string.call_error_code_300250);
                        break;
                    case 300318:
                        msg.obj = getString(R.string.call_error_code_300318);
                        break;
                    default:
                        msg.obj = getString(R.string.call_ended);
                        break;
                }
            }
        } else {
            msg.obj = getString(tipsId);
        }

        mHandler.sendMessage(msg);
        // Finishing is delayed 1500 ms so the tip stays readable.
        mHandler.sendEmptyMessageDelayed(FINISH, 1500);
    }

    @Override
    public void onDialFailed(String client, UcsReason ucsReason) {
        Timber.d("onDialFailed: " + ucsReason.getReason());
        // The failure reason code is passed on so hangup can pick the matching tip.
        hangup(null, ucsReason.getReason());
    }

    @Override
    public void onHangUp(String client, UcsReason ucsReason) {
        Timber.d("onHangUp: hangup " + ucsReason.getReason());
        hangup(null, ucsReason.getReason());
    }

    @Override
    public void onAlerting(String client) {
        // Only outgoing calls react: once the unit is alerting, cameras are refreshed and the mic
        // kept muted.
        if (isCallOut) {
            mHandler.sendEmptyMessage(REFRESH_ALL);
            CloudCall.setMic(false);
        }
    }

    @Override
    public void onAnswer(String client) {

        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TIPS, String.format(getString(R.string.calling_door_name), mEquipmentName)));

        CloudCall.setSpeakerphone(getApplicationContext(), true);
        CloudCall.stopCallRinging(getApplicationContext());
        CloudCall.stopRinging(getApplicationContext());

        // From here on, plugging a headset in or out switches the speakerphone.
        open_headset = true;
        // If the video preview is not open yet, all cameras are refreshed one second later.
        if (!CloudCall.isOpenVideoPreview(this)) {
            mHandler.sendEmptyMessageDelayed(REFRESH_ALL, 1000);
        }
    }

    @Override
    public void onNetWorkState(int i) {
    }

    @Override
    public void onDTMF(int i) {
    }

    @Override
    public void onRemoteCameraMode(UCSCameraType ucsCameraType) {
    }

    @Override
    public void onCameraCapture(String s) {
    }

    @Override
    public void singlePass(int i) {
    }

    @Override
    public void connectionSuccess() {
    }

    @Override
    public void connectionFialure(UcsReason ucsReason) {
    }

    @Override
    public void onIncomingCall(String s, String s1, String s2, String s3, String s4) {
    }

    /**
     * Sets the end time to now and the duration from the start time set in initBundle, then
     * inserts the record; called once, from onDestroy.
     */
    public void addRecord() {
        mRecord.setEndTime(TimeUtil.getCurrentTime());
        mRecord.setDuration(TimeUtil.getDurationTime(mRecord.getStartTime(), mRecord.getEndTime()));
        CallRecordDao.insertRecord(mRecord);
    }

    /**
     * Posts mTimeOutRunnable after second * 1000 ms, e.g. 90 gives 90000 ms. A null handler is
     * replaced by a new Handler for this call only, and removeTimeOut cancels the runnable only on
     * the handler it is given.
     */
    public void setTimeOut(Handler handler,int second){
        if (null == handler){
            synchronized (CallVideoActivity.class){
                if (null == handler){
                    handler = new Handler();
                }
            }
        }
        handler.postDelayed(mTimeOutRunnable,second * 1000);
    }

    public void removeTimeOut(Handler handler){
        Timber.d("removeTimeOut: ");
        if(null != handler)
            handler.removeCallbacks(mTimeOutRunnable);
    }

    /**
     * Fires when the timeout passes and ends the call with the default tip.
     */
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Timber.d("setTimeOut: hangup");
            hangup(null,null);
        }
    };

    public void unlock(final String doorNum) {
        // An empty or null door number only shows an error toast; nothing is sent.
        if (TextUtils.isEmpty(doorNum)) {
            showToast(R.string.door_info_err);
        } else {
            OkHttpRequest.unlock(this, doorNum, new JsonCallback<ResultString>() {
                @Override
                public void onBefore(BaseRequest request) {
                    showProgressDialog();
                }

                @Override
                public void onSuccess(ResultString object, Call call, Response response) {
                    // A passing result code marks the record unlocked even when data is not
                    // "true", in which case the server message is shown instead of the success
                    // toast.
                    if (Utils.isState(object.getResultCode())) {
                        mRecord.setIsUnlock(true);
                        hideProgressDialog();
                        if ("true".equals(object.getData())) {
                            showToast(R.string.unlock_successful);
                        } else {
                            showToast(object.getMsg());
                        }
                    } else {
                        // A failing result code keeps the progress dialog open and falls back to
                        // unlockU9YZX, whose callbacks hide it.
                        unlockU9YZX(object.getMsg());
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    hideProgressDialog();
                }
            });
        }
    }

    private void unlockU9YZX(final String msg) {
        // Sends a message built from the house id and an empty string to the call peer mClient; on
        // error the server message from the HTTP reply is shown.
        CloudCall.sendTransData(mClient, PublishMsgUtil.getTranslateMsg(SessionCache.get().getHouseId(), ""), new OnSendTransRequestListener() {
            @Override
            public void onSuccess(String s, String s1) {
                showToast(R.string.unlock_successful);
                mRecord.setIsUnlock(true);
                hideProgressDialog();
            }

            @Override
            public void onError(int i, String s) {
                showToast(msg);
                hideProgressDialog();
            }
        });
    }
}

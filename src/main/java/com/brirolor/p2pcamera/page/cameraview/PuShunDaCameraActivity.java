/*
 * Shows one camera's live video, using the uid and credentials passed through the intent extras
 * set by start, with pan buttons, snapshot and two-way audio. Each onResume creates and connects a
 * new camera session, and onPause tears it down, so these steps repeat every time the screen comes
 * back to the front. A handler-driven watchdog retries the connection after ten seconds and closes
 * the screen if the session is still down five seconds after that. The first decoded frame removes
 * the loading overlay. The audio toggle keeps its state across pause and resume because onResume
 * reapplies it.
 */
package com.brirolor.p2pcamera.page.cameraview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.brirolor.code.mvp.view.base.BaseActivity;
import com.brirolor.code.ui.avloading.AVLoadingUtil;
import com.brirolor.code.ui.topbar.MToolBar;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.p2pcamera.R;
import com.brirolor.p2pcamera.bean.MyCamera;
import com.brirolor.p2pcamera.enums.AVIOCTRLDEFs;
import com.brirolor.p2pcamera.utils.Config;
import com.brirolor.util.LoadingUtil;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IMonitor;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.MediaCodecListener;
import com.tutk.IOTC.MonitorClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import qiu.niorgai.StatusBarCompat;

public class PuShunDaCameraActivity extends BaseActivity implements IRegisterIOTCListener, View.OnClickListener, MonitorClickListener, MediaCodecListener {

    /**
     * Callers should use this so the four extras share keys with getIntentData; a missing extra
     * reads back as null there.
     */
    public static void start(Context context, final String cameraName, String uid, String userName, String psw) {
        Intent intent = new Intent(context, PuShunDaCameraActivity.class);
        intent.putExtra("cameraName", cameraName);
        intent.putExtra("uid", uid);
        intent.putExtra("userName", userName);
        intent.putExtra("password", psw);
        context.startActivity(intent);
    }

    private String cameraName;
    private String uid;
    private String userName;
    private String psw;

    private IMonitor monitor;
    private static final boolean m_RunSoftDecode = true;
    private static final boolean m_RunSoftDecode2 = true;
    private MyCamera mCamera;
    /**
     * Reset on each resume, so the first frame after reconnecting hides the loading overlay
     * exactly once.
     */
    private boolean isPlaying = false;

    private MToolBar toolBar;

    /**
     * First watchdog step, sent TIME_FIRST_CHECK (10 s) after each resume.
     * WHAT_CHECK_CONNECT_TO_FINISH is the second step, sent TIME_SECOND_CHECK (5 s) after a retry.
     */
    private final int WHAT_CHECK_CONNECT = 1;
    private static final long TIME_FIRST_CHECK = 10000;
    private static final long TIME_SECOND_CHECK = 5000;
    /**
     * Session calls go to channel 0; the PTZ and snapshot calls pass 0 directly, which matches
     * this.
     */
    private final int avChannel = 0;
    private static final int WHAT_CHECK_CONNECT_TO_FINISH = 2;

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // With no session at 10 s, this reconnects once and arms the final check; if the
            // session is already up, nothing more is scheduled. Example: no session at 10 s
            // triggers a retry, and still none at 15 s closes the screen.
            case WHAT_CHECK_CONNECT:
                if (mCamera != null && !mCamera.isSessionConnected()) {
                    LogUtil.w(TAG, "10秒连接不上，再次请求连接 ");
                    connectCamera();
                    mHandler.sendEmptyMessageDelayed(WHAT_CHECK_CONNECT_TO_FINISH, TIME_SECOND_CHECK);
                }
                break;
            // Gives up: stops the overlay, shows a message and finishes the activity.
            case WHAT_CHECK_CONNECT_TO_FINISH:
                if (mCamera != null && !mCamera.isSessionConnected()) {
                    AVLoadingUtil.stopLoading();
                    showShort("");
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeMessages(WHAT_CHECK_CONNECT);
        monitor.deattachCamera();
        mCamera.unregisterIOTCListener(this);
        mCamera.stopSpeaking(avChannel);
        mCamera.stopListening(avChannel);
        mCamera.stopShow(avChannel);
        mCamera.stop(avChannel);
        mCamera.disconnect();
        mCamera = null;
        Camera.uninit();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.unregisterIOTCListener(this);
            mCamera.stopSpeaking(avChannel);
            mCamera.stopListening(avChannel);
            mCamera.stopShow(avChannel);
            // onResume builds and connects a new camera, so this one's session ends here.
            mCamera.stop(avChannel);
            mCamera.disconnect();
        }
        // Drops both watchdog steps so that a pending check never finishes a paused screen.
        mHandler.removeMessages(WHAT_CHECK_CONNECT);
        mHandler.removeMessages(WHAT_CHECK_CONNECT_TO_FINISH);
        if (monitor != null) {
            monitor.deattachCamera();
        }
    }

    /**
     * Wanted audio state. The right toolbar button toggles it, and onResume reapplies it because
     * onPause stops speaking and listening.
     */
    private boolean isAudioing = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The overlay stays up until receiveFrameData sees the first frame or the watchdog gives
        // up.
        AVLoadingUtil.showLoading(mInstance);
        isPlaying = false;
        // initCamera must run before connectCamera, which reads the new MyCamera's uid and
        // credentials.
        initCamera();
        connectCamera();
        mHandler.sendEmptyMessageDelayed(WHAT_CHECK_CONNECT, TIME_FIRST_CHECK);
        if (isAudioing)
            startAudio();
        else
            stopAudio();
    }

    @Override
    protected Object setLayout() {
        return R.layout.activity_pushunda;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState) {
        StatusBarCompat.translucentStatusBar(this, false);
        // Extras are read before initViews because the toolbar title comes from cameraName.
        getIntentData();
        initViews();
        initListeners();
        mHandler = new MyHandler(this);
        setSupportActionBar(toolBar.getToolBar());
    }

    private void getIntentData() {
        Intent intent = getIntent();
        cameraName = intent.getStringExtra("cameraName");
        uid = intent.getStringExtra("uid");
        userName = intent.getStringExtra("userName");
        psw = intent.getStringExtra("password");
    }

    private void initViews() {
        toolBar = (MToolBar) findView(R.id.toolBar);
        toolBar.setTitle(cameraName);
    }

    private void initListeners() {
        findViewById(R.id.btnUp).setOnClickListener(this);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnRight).setOnClickListener(this);
        findViewById(R.id.btnDown).setOnClickListener(this);
        toolBar.getLeftBtn().setOnClickListener(this);
        toolBar.getRightBtn().setOnClickListener(this);
        toolBar.getRightSecondBtn().setOnClickListener(this);
    }

    /**
     * 初始化摄像头设备
     */
    private void initCamera() {
        LogUtil.d(TAG, "initCamera: uid=" + uid + "  userName=" + userName);
        // MyCamera takes the user name first, then the uid, then the password.
        mCamera = new MyCamera(userName, uid, psw);
        mCamera.registerIOTCListener(this);
        monitor = (IMonitor) findView(R.id.monitor);
        // Attaches the monitor view to the new camera on channel 0; onPause and onDestroy detach
        // it again.
        monitor.attachCamera(mCamera, 0);
    }

    /**
     * Opens the session, starts channel 0 with the stored credentials, sends a fixed set of IO
     * control requests and then starts the video display. Replies arrive in receiveIOCtrlData,
     * which only logs them. The watchdog calls this again on a retry without building a new
     * camera.
     */
    private void connectCamera() {
        //初始化设备
        Camera.init();
        mCamera.connect(mCamera.getUID());
        mCamera.start(avChannel, mCamera.getUserName(), mCamera.getPassword());
        mCamera.sendIOCtrl(avChannel, 808, AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
        mCamera.sendIOCtrl(avChannel, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
        mCamera.sendIOCtrl(avChannel, 928, AVIOCTRLDEFs.SMsgAVIoctrlTimeZone.parseContent());
        mCamera.sendIOCtrl(avChannel, 866, AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(0));
        mCamera.sendIOCtrl(avChannel, 810, AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
        mCamera.startShow(avChannel, true, true, true);
    }

    @Override
    public void receiveFrameData(Camera camera, int i, Bitmap bitmap) {
        // Only the first frame after a resume sets isPlaying and stops the overlay; later frames
        // do nothing here.
        if (!isPlaying) {
            isPlaying = true;
            AVLoadingUtil.stopLoading();
        }
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int i, byte[] bytes, int i1, int i2, byte[] bytes1, boolean b, int i3) {
        LogUtil.d(TAG, "receiveFrameDataForMediaCodec: ");
    }

    @Override
    public void receiveFrameInfo(Camera camera, int i, long l, int i1, int i2, int i3, int i4) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int i) {
        LogUtil.d(TAG, "receiveSessionInfo: i=" + i);
    }

    @Override
    public void receiveChannelInfo(Camera camera, int i, int i1) {
        LogUtil.d(TAG, "receiveChannelInfo: ");
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int i, int i1, byte[] bytes) {
        LogUtil.d(TAG, "receiveIOCtrlData: ");
    }

    @Override
    public void OnClick() {

    }

    @Override
    public void Unavailable() {

    }

    @Override
    public void zoomSurface(float v) {

    }

    /**
     * Each direction button sends one PTZ request on channel 0 with the same command code and its
     * own direction constant.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == toolBar.getLeftBtn().getId()) {
            finish();
        } else if (viewId == R.id.btnUp) {
            mCamera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(AVIOCTRLDEFs.AVIOCTRL_PTZ_UP));
        } else if (viewId == R.id.btnLeft) {
            mCamera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(AVIOCTRLDEFs.AVIOCTRL_PTZ_LEFT));
        } else if (viewId == R.id.btnRight) {
            mCamera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(AVIOCTRLDEFs.AVIOCTRL_PTZ_RIGHT));
        } else if (viewId == R.id.btnDown) {
            mCamera.sendIOCtrl(0, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(AVIOCTRLDEFs.AVIOCTRL_PTZ_DOWN));
        } else if (viewId == toolBar.getRightSecondBtn().getId()) {
            // A snapshot is tried only while external storage is mounted; otherwise a short
            // message is shown.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                LoadingUtil.showLoadingDialog(this);
                // Snapshot and PNG encoding run off the main thread, and snapshotFinish posts the
                // outcome back to close the loading dialog.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bitmap = mCamera.Snapshot(0);
                            LogUtil.d(TAG, "bitmap: " + bitmap);
                            // The file is named from the current epoch milliseconds plus .png.
                            // Config.dirPath is joined to the name by plain concatenation, so it
                            // must end with a separator.
                            String photoName = new Date().getTime() + ".png";
                            File path = new File(Config.dirPath);
                            String filepath = Config.dirPath + photoName;
                            File file = new File(filepath);
                            if (!path.exists()) {
                                path.mkdirs();
                            }
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                // PNG is lossless, so Bitmap.compress ignores the quality value
                                // 90.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                                bitmap.recycle();
                                snapshotFinish("" + Config.dirPath + "");
                            } catch (IllegalStateException e) {
                                snapshotFinish("");
                                e.printStackTrace();
                            } finally {
                                fos.flush();
                                fos.close();
                            }
                        } catch (Exception e) {
                            // No picture yet, or no file: the loading dialog still closes.
                            snapshotFinish("");
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                showShort("当前SD卡不可用");
            }
        } else if (viewId == toolBar.getRightBtn().getId()) {
            // The flag changes only after the start or stop call returns, and onResume reapplies
            // whatever value it holds.
            if (!isAudioing) {
                startAudio();
                isAudioing = true;
            } else {
                stopAudio();
                isAudioing = false;
            }
        }
    }

    /**
     * Called from the snapshot thread. Posting to mHandler moves the dialog and toast work onto
     * that handler's thread.
     */
    private void snapshotFinish(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadingUtil.stopLoadingDialog();
                showShort(msg);
            }
        });
    }

    /**
     * Starts both directions of audio on channel 0 and changes the toolbar icon to the off image;
     * stopAudio does the reverse.
     */
    private void startAudio() {
        mCamera.startSpeaking(avChannel);
        mCamera.startListening(avChannel, true);
        toolBar.setRightBtnImgSrc(R.drawable.voice_off);
    }

    private void stopAudio() {
        mCamera.stopSpeaking(avChannel);
        mCamera.stopListening(avChannel);
        toolBar.setRightBtnImgSrc(R.drawable.voice_on);
    }
}

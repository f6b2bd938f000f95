/*
 * Wraps the cloud-call SDK's static UCSService, UCSCall and UCSManager entry points in one static
 * facade. Callers use it to connect, dial, answer, hang up, and drive audio, camera, recording and
 * data transfer. It holds no state apart from the status text table. connect() uses the account
 * that CloudCallService.initConfig parsed, so initConfig must run first. Connection state lives in
 * the SDK: connect() starts it, isConnected() reads it and uninit() disconnects the TCP layer.
 * Call and connection events come back through CloudCallService's listener list, not through
 * return values here.
 */
package com.brirolor.call;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gl.softphone.VideoDecParam;
import com.gl.softphone.VideoEncParam;
import com.yzx.api.CallType;
import com.yzx.api.RotateType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzx.api.UCSFrameType;
import com.yzx.api.UCSService;
import com.yzxtcp.UCSManager;
import com.yzxtcp.listener.OnSendTransRequestListener;
import com.yzxtcp.tools.tcp.packet.common.UCSTransStock;

import java.util.HashMap;

public class CloudCall {

    /**
     * Audio and video type markers, stored as strings rather than ints; no method of this class
     * reads them.
     */
    public static final String TYPE_AUDIO = "0";
    public static final String TYPE_VIDEO = "1";

    /**
     * Maps numeric SDK status codes to display text. It is a mutable public static HashMap, filled
     * once by the static block when the class loads. A few codes (300211, 300213, 300221) are put
     * twice with identical text, so the second put changes nothing and each code still has one
     * entry.
     */
    public static final HashMap<Integer, String> mStatus = new HashMap<>();
    static {
        mStatus.put(300006, "参数不能为空");
        mStatus.put(300211, "余额不足");
        mStatus.put(300212, "对方正忙");
        mStatus.put(300213, "对方拒绝接听");
        mStatus.put(300214, "该用户不在线");
        mStatus.put(300244, "呼叫ID不存在");
        mStatus.put(300245, "");
        mStatus.put(300215, "被叫号码错误");
        mStatus.put(300217, "被叫号码冻结");
        mStatus.put(300216, "主叫号码冻结");
        mStatus.put(300218, "主叫帐号过期");
        mStatus.put(300219, "不能拨打自己绑定号码");
        mStatus.put(300220, "呼叫请求超时");
        mStatus.put(300221, "对方无人应答");
        mStatus.put(300222, "转直拨");
        mStatus.put(300247, "");
        mStatus.put(300223, "鉴权失败，需要重新登录");
        mStatus.put(300210, "平台服务器错误");
        mStatus.put(300221, "对方无人应答");
        mStatus.put(300224, "未知错误");
        mStatus.put(300225, "主叫挂断电话");
        mStatus.put(300226, "被叫挂断电话");
        mStatus.put(300227, "RTP超时电话被挂断");
        mStatus.put(300228, "其他原因电话被挂断");
        mStatus.put(300267, "2G时不允许拨打电话");
        mStatus.put(300213, "对方拒绝接听");
        mStatus.put(300248, "自己拒绝接听");
        mStatus.put(300211, "余额不足");
        mStatus.put(300318, "无网络");
        mStatus.put(300250, "呼叫失败（频繁呼叫已列入黑名单）");
        mStatus.put(300249, "该机器不支持视频通话");
        mStatus.put(300251, "消息路由不可达");
        mStatus.put(300252, "消息头解析错误");
        mStatus.put(300253, "消息体解析错误");
        mStatus.put(300254, "会话已存在");
        mStatus.put(300255, "未知错误");
        mStatus.put(300256, "TCP异常挂断");
        mStatus.put(300257, "落地线路无法接通");
        mStatus.put(300258, "网络类型不支持");
        mStatus.put(300259, "信令超时");
        mStatus.put(300260, "同振呼叫 被叫号码超过五个");
        mStatus.put(300261, "同振挂断");
    }

    /**
     * Disconnects only the TCP layer through UCSManager; the SDK itself is uninitialised
     * separately, in CloudCallService.onDestroy.
     */
    public static void uninit() {
        UCSManager.disconnect();
    }


    /**
     * Uses the password of the account loaded by CloudCallService.initConfig as the connection
     * token. Throws TcException with code 0 when no account has been loaded, so initConfig must be
     * called before this overload.
     */
    public static void connect() {
        if(CloudCallService.mAccount == null) {
            throw new TcException(0, "CloudCall config is null!");
        }
        connect(CloudCallService.mAccount.getPassWord());
    }

    /**
     * Passes the token straight to UCSService. Success or failure is reported through
     * CloudCallService.onConnectionSuccessful or onConnectionFailed, not returned here.
     */
    public static void connect(String token) {
        UCSService.connect(token);
    }
    public static void connect(String sid, String token, String client, String pwd) {}

    /**
     * 获取API连接状态
     * @return true ：连接成功，false：未连接
     */
    public static boolean isConnected() {
        return UCSService.isConnected();
    }

    /**
     * 发起语音本机呼叫。
     * @param callType 呼叫类型
     * @param callee 被叫号码。
     */
    public static void dial(CallType callType, String callee, String transData) {
        // Progress of the call (alerting, answer, dial failure, hang-up) reaches the registered
        // CloudCallListeners via CloudCallService, since this method returns nothing.
        UCSCall.dial(callType, callee, transData);
    }

    /**
     * 正在通话时挂断通话，或者需要取消呼叫业务时调用此方法。
     */
    public static void hangUp() {
        // Acts on the SDK's current call; this class keeps no call id of its own.
        UCSCall.hangUp("");
    }

    /**
     * 接听语音通话业务
     */
    public static void answer() {
        // Answers the call announced through onIncomingCall; stop any ringing started with
        // startRinging separately.
        UCSCall.answer("");
    }

    /**
     * 发送DTMF
     * @param action 0-键盘按下，1-键盘抬起
     * @param key 按键输入框
     */
    public static void sendDTMF(int action, EditText key) {
        UCSCall.sendDTMF(action, key);
    }

    /**
     * 设置使用扬声器外放。
     * @param context 上下文
     * @param open true: 使用扬声器播放音频，false: 关闭扬声器
     */
    public static void setSpeakerphone(Context context, boolean open) {
        UCSCall.setSpeakerphone(context, open);
    }

    /**
     * 获取扬声器开启状态，结合{@link #setSpeakerphone(Context, boolean)} 接口使用
     * @param context 上下文
     * @return true: 扬声器打开中，false: 扬声器未打开
     */
    public static boolean isSpeakerphoneOn(Context context) {
        return UCSCall.isSpeakerphoneOn(context);
    }

    /**
     * @param on   开启麦克风。true：开启,false：静音
     */
    public static void setMic(boolean on) {
        // The SDK exposes a mute switch rather than an on switch, so the flag is inverted:
        // setMic(true) calls setMicMute(false).
        UCSCall.setMicMute(!on);
    }

    /**
     * 麦克风是否开启
     * @return true:开启，false：静音
     */
    public static boolean isMicOn() {
        // Inverts the SDK mute state, so a muted microphone reports false.
        return !UCSCall.isMicMute();
    }

    /**
     *呼入来电震动与铃音的提醒
     * @param context 上下文
     * @param isVibrator 是否震动提醒
     */
    public static void startRinging(Context context, boolean isVibrator) {
        // Pair with stopRinging; CloudCallService's shutdown receiver also stops this ring before
        // it hangs up.
        UCSCall.startRinging(context, isVibrator);
    }

    /**
     * 停止呼入来电震动与铃音的提醒
     * @param context 上下文
     */
    public static void stopRinging(Context context) {
        UCSCall.stopRinging(context);
    }

    /**
     * 本地彩铃播放(本地文件)
     * @param context 上下文
     * @param fileName 文件名
     */
    public static void startCallRinging(Context context,String fileName) {
        // Plays a local file as the caller-side ringback, as opposed to startRinging, which alerts
        // on an incoming call; stop it with stopCallRinging.
        UCSCall.startCallRinging(context, fileName);
    }

    /**
     * 停止本地彩铃播放
     * @param context 上下文
     */
    public static void stopCallRinging(Context context) {
        UCSCall.stopCallRinging(context);
    }

    /**
     * 开始录音。
     * @param path 录制的文件全路径
     * @return true:成功，false:失败
     */
    public static boolean startRecord(String path) {
        // Only SDK status 0 counts as success; any other code, for example -1, gives false.
        int state = UCSCall.StartRecord(path);
        return state == 0 ? true : false;
    }

    /**
     * 停止录音。
     * @return true:成功，false:失败
     */
    public static boolean stopRecord() {
        // Same mapping as startRecord: 0 gives true, any other status gives false.
        int state1 = UCSCall.StopRecord();
        return state1 == 0 ? true : false;
    }

    /**
     * 视频初始化
     * @param activity Activity
     * @param remoteUcsLayer 远端视图层
     * @param localUcsLayer 本地视图层
     */
    public static void initVideoCall(Activity activity, LinearLayout remoteUcsLayer, LinearLayout localUcsLayer) {
        // The SDK renders the remote picture into remoteUcsLayer and the local camera into
        // localUcsLayer, so both containers must belong to the given Activity's layout.
        UCSCall.initCameraConfig(activity, remoteUcsLayer, localUcsLayer);
    }

    /**
     * 设置视频编码参数
     * @param decParam 解码
     * @param encParam 编码
     */
    public static void setVideoAttr(VideoDecParam decParam, VideoEncParam encParam) {
        UCSCall.setVideoAttr(decParam, encParam);
    }

    /**
     * 刷新摄像头画面
     * @param cameraType 摄像头类型
     * @param flag 是否需要显示画面框
     */
    public static void refreshCamera(UCSCameraType cameraType, boolean flag) {
        // Translates the boolean to the SDK frame type: true selects UCSFrameType.FRAME, false
        // selects UCSFrameType.ORIGINAL.
        UCSCall.refreshCamera(cameraType, flag ? UCSFrameType.FRAME : UCSFrameType.ORIGINAL);
    }

    /**
     * 获得摄像头数量
     * @return 摄像头数量
     */
    public static int getCameraNum() {
        return UCSCall.getCameraNum();
    }

    /**
     * 获得当前摄像头的Index
     * @return 当前摄像头的Index
     */
    public static int getCurCameraIndex() {
        return UCSCall.getCurrentCameraIndex();
    }

    /**
     *摄像头切换
     * @param cameraIndex 设置当前索引
     * @param cameraRotation 相机旋转角度
     */
    public static void switchCamera(int cameraIndex, RotateType cameraRotation) {
        // Use with getCameraNum and getCurCameraIndex to choose the next index; the rotation is
        // applied to the newly selected device.
        UCSCall.switchCameraDevice(cameraIndex, cameraRotation);
    }

    /**
     *打开摄像头。
     * @param cameraType 视频源类型
     */
    public static void openCamera(UCSCameraType cameraType) {
        UCSCall.openCamera(cameraType);
    }

    /**
     * 关闭摄像头。
     * @param cameraType 视频源类型
     */
    public static void closeCamera(UCSCameraType cameraType) {
        UCSCall.closeCamera(cameraType);
    }


    /**
     * 切换视频源
     * @param cameraType 视频源类型
     */
    public static void switchVideoMode(UCSCameraType cameraType) {
        UCSCall.switchVideoMode(cameraType);
    }

    /***
     * 视频通话预览界面开启状态
     * @param context 上下文
     * @param isOpen  是否开启
     */
    public static void openVideoPreview(Context context, boolean isOpen) {
        // Sets the same SDK preview flag that CloudCallService.onCreate applies from startSDK's
        // isOpenVideoPreview, so calling this later overrides that initial value.
        UCSCall.setCameraPreViewStatu(context, isOpen);
    }

    public static boolean isOpenVideoPreview(Context context) {
        // Reads back the preview flag last set by openVideoPreview or by
        // CloudCallService.onCreate.
        return UCSCall.isCameraPreviewStatu(context);
    }

    /**
     * @param capaType  视频源类型
     * @param pFileName 用户传入的文件名
     * @param pSavePath 用户传入的保存路径
     */
    public static void videoCapture(UCSCameraType capaType, String pFileName, String pSavePath) {
        // The saved image path is reported afterwards through CloudCallService.onCameraCapture to
        // the registered listeners.
        UCSCall.videoCapture(capaType, pFileName, pSavePath);
    }

    /**
     * 视频通话更新本地画面旋转
     * @param localWO   横竖屏
     * @param remoteWO  接收画面旋转角度
     */
    public static void videoUpdateLocalRotation(int localWO, int remoteWO){
        UCSCall.videoUpdateLocalRotation(localWO, remoteWO);
    }

    /**
     * 补光灯
     * @param isOpen 是否开启
     */
    public static void openFlash(boolean isOpen) {
        // Forwards the switch to the SDK's flash setting; read the current state back with
        // isFlashOn.
        UCSCall.setFlashCode(isOpen);
    }

    /**
     * 获取闪光灯状态
     * @return  true:开启，false:关闭
     */
    public static boolean isFlashOn() {
        return UCSCall.getFlashCode();
    }


    public static void sendTransData(String entId, String roomNum, OnSendTransRequestListener listener) {
        // Wraps roomNum in an anonymous UCSTransStock whose onTranslate returns it as the payload.
        // Java requires the captured parameter to be effectively final, so roomNum must not be
        // reassigned in this method.
        UCSTransStock ucsTransStock = new UCSTransStock() {
            @Override
            public String onTranslate() {
                return roomNum;
            }
        };

        // Logs target and room before sending; the outcome is delivered to the listener, not
        // returned.
        Log.d("ChooseDoorP", "sendTransData: " + entId + " / " + roomNum);
        UCSManager.sendTransData(entId, ucsTransStock, listener);
    }

}

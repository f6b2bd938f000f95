/*
 * Shows a 29-key infrared remote screen for a gateway, and either teaches the gateway each key or
 * fires keys already learned, depending on the isCtrl extra. initData reads the target device;
 * getKeyState then either reuses the cached learned-key list in SmartConfigs.keyState or asks the
 * gateway for it over UDP. Replies arrive through EventBus in onEventMainThread, which decodes the
 * packet, updates that shared list and the state field, and posts messages to MyHander. In control
 * mode a button press goes through control, which sends only when the key's ID is already in the
 * list; in learning mode it opens a 60-second countdown dialog and calls setInfra. MyHander runs
 * on the main thread and is where the loading dialog is closed, toasts are shown and buttons are
 * repainted, while the timeout and countdown threads post to it.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.LoadingDialog;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfraredTopBoxActivity extends EventBaseActivity {
    /**
     * Reassigned to this in initView; used as the Context for dialogs and from inside the
     * anonymous classes.
     */
    private InfraredTopBoxActivity instance = this;

    /**
     * What codes for MyHander; HIDE_PROMPT is 0x0a, which is 10, so the bare obtainMessage(10) in
     * onEventMainThread lands in the same case.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 0x0a;
    private static final int HANDLER_MSG_UPDATEVIEW = 0x14;
    private static final int HANDLER_MSG_QUIT_LEARNING = 0x1e;
    private static final int HANDLER_MSG_SHOWTEXTIME = 0x28;
    /**
     * Built in initData with the no-argument Handler constructor, so it must exist before
     * getKeyState, control or any thread posts to it.
     */
    private MyHander mHandler;
    /**
     * 等待动画
     */
    private LoadingDialog mLoadingDialog;
    /**
     * At most one is kept, because startTimeOutThread interrupts the previous one before replacing
     * it.
     */
    private TimeoutThread mTimeoutThread;

    /**
     * The learning dialog now showing; the countdown thread compares against it to notice when a
     * newer dialog has replaced the one it was started for.
     */
    private AlertDialog show60Dialog;
    private Thread mCountdownThread;
    //判断是上行线程返回的状态
    private int state = 0;


    private RelativeLayout left_rl;
    /**
     * Static, so these are shared by every instance of this screen and overwritten each time
     * initData runs.
     */
    public static UDPProtocol udpProtocol;
    public static Infrared mInfrared;

    /**
     * irName, irID and irType hold the key last passed to setInfra, so the learning reply with
     * state 2 knows which ID to add and the Cancel button can resend the same key with operate 8;
     * telecontrollerNO stays 3 and is sent as the remote number for both learning and control.
     */
    private String irName;
    private int irID, irType, telecontrollerNO = 3;
    //判断是否学习状态
    private boolean isLearn = false;
    //是否控制状态(true-is，false-no)
    private boolean isCtrl = false;

    /**
     * Seconds left in the learning dialog; set to 60 by show60Dialog, decremented on the countdown
     * thread and read on the main thread by HANDLER_MSG_SHOWTEXTIME.
     */
    private int time;
    private TextView txtTime;

    /**
     * Each key button is paired with one ID from 62 to 90, both in onClick and in updateView, and
     * the two tables must stay in step.
     */
    private Button btnRemoteID1;
    private Button btnRemoteID2;
    private Button btnRemoteID3;
    private Button btnRemoteID4;
    private Button btnRemoteID5;
    private Button btnRemoteID6;
    private Button btnRemoteID7;
    private Button btnRemoteID8;
    private Button btnRemoteID9;
    private Button btnRemoteID10;
    private Button btnRemoteID11;
    private Button btnRemoteID12;
    private Button btnRemoteID13;
    private Button btnRemoteID14;
    private Button btnRemoteID15;
    private Button btnRemoteID16;
    private Button btnRemoteID17;
    private Button btnRemoteID18;
    private Button btnRemoteID19;
    private Button btnRemoteID20;
    private Button btnRemoteID21;
    private Button btnRemoteID22;
    private Button btnRemoteID23;
    private Button btnRemoteID24;
    private Button btnRemoteID25;
    private Button btnRemoteID26;
    private Button btnRemoteID27;
    private Button btnRemoteID28;
    private Button btnRemoteID29;


    @Override
    protected int getLayoutId() {
        return R.layout.infrared_topbox;
    }

    @Override
    public void initView() {
        instance = this;
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        btnRemoteID1 = (Button) findViewById(R.id.btnRemoteID1);
        btnRemoteID2 = (Button) findViewById(R.id.btnRemoteID2);
        btnRemoteID3 = (Button) findViewById(R.id.btnRemoteID3);
        btnRemoteID4 = (Button) findViewById(R.id.btnRemoteID4);
        btnRemoteID5 = (Button) findViewById(R.id.btnRemoteID5);
        btnRemoteID6 = (Button) findViewById(R.id.btnRemoteID6);
        btnRemoteID7 = (Button) findViewById(R.id.btnRemoteID7);
        btnRemoteID8 = (Button) findViewById(R.id.btnRemoteID8);
        btnRemoteID9 = (Button) findViewById(R.id.btnRemoteID9);
        btnRemoteID10 = (Button) findViewById(R.id.btnRemoteID10);
        btnRemoteID11 = (Button) findViewById(R.id.btnRemoteID11);
        btnRemoteID12 = (Button) findViewById(R.id.btnRemoteID12);
        btnRemoteID13 = (Button) findViewById(R.id.btnRemoteID13);
        btnRemoteID14 = (Button) findViewById(R.id.btnRemoteID14);
        btnRemoteID15 = (Button) findViewById(R.id.btnRemoteID15);
        btnRemoteID16 = (Button) findViewById(R.id.btnRemoteID16);
        btnRemoteID17 = (Button) findViewById(R.id.btnRemoteID17);
        btnRemoteID18 = (Button) findViewById(R.id.btnRemoteID18);
        btnRemoteID19 = (Button) findViewById(R.id.btnRemoteID19);
        btnRemoteID20 = (Button) findViewById(R.id.btnRemoteID20);
        btnRemoteID21 = (Button) findViewById(R.id.btnRemoteID21);
        btnRemoteID22 = (Button) findViewById(R.id.btnRemoteID22);
        btnRemoteID23 = (Button) findViewById(R.id.btnRemoteID23);
        btnRemoteID24 = (Button) findViewById(R.id.btnRemoteID24);
        btnRemoteID25 = (Button) findViewById(R.id.btnRemoteID25);
        btnRemoteID26 = (Button) findViewById(R.id.btnRemoteID26);
        btnRemoteID27 = (Button) findViewById(R.id.btnRemoteID27);
        btnRemoteID28 = (Button) findViewById(R.id.btnRemoteID28);
        btnRemoteID29 = (Button) findViewById(R.id.btnRemoteID29);

        // Only the back area gets a listener here; it closes the screen.
        setListener();
    }

    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 根据状态更新控制界面
     */
    private void updateView() {
        // A null or empty list means nothing has been fetched or learned yet, so no button
        // changes.
        if (SmartConfigs.keyState == null || SmartConfigs.keyState.size() == 0) {
            return;
        }
        // Paints the learned-key background for each ID in the shared list and leaves other
        // buttons as the layout drew them; IDs outside 62 to 90 match no branch. Example: a list
        // of [64, 90] gives btnRemoteID3 the up drawable and btnRemoteID29 the universal drawable.
        for (int i = 0; i < SmartConfigs.keyState.size(); i++) {
            if (SmartConfigs.keyState.get(i) == 62) {
                btnRemoteID1.setBackgroundResource(R.drawable.switch_on);
            } else if (SmartConfigs.keyState.get(i) == 63) {
                btnRemoteID2.setBackgroundResource(R.drawable.mute);
            } else if (SmartConfigs.keyState.get(i) == 64) {
                btnRemoteID3.setBackgroundResource(R.drawable.up);
            } else if (SmartConfigs.keyState.get(i) == 65) {
                btnRemoteID7.setBackgroundResource(R.drawable.down);
            } else if (SmartConfigs.keyState.get(i) == 66) {
                btnRemoteID4.setBackgroundResource(R.drawable.left);
            } else if (SmartConfigs.keyState.get(i) == 67) {
                btnRemoteID6.setBackgroundResource(R.drawable.right);
            } else if (SmartConfigs.keyState.get(i) == 68) {
                btnRemoteID5.setBackgroundResource(R.drawable.forbid);
            } else if (SmartConfigs.keyState.get(i) == 69) {
                btnRemoteID8.setBackgroundResource(R.drawable.channel_reduction);
            } else if (SmartConfigs.keyState.get(i) == 70) {
                btnRemoteID9.setBackgroundResource(R.drawable.channel_plus);
            } else if (SmartConfigs.keyState.get(i) == 71) {
                btnRemoteID10.setBackgroundResource(R.drawable.volume_reduction);
            } else if (SmartConfigs.keyState.get(i) == 72) {
                btnRemoteID11.setBackgroundResource(R.drawable.volume);
            } else if (SmartConfigs.keyState.get(i) == 73) {
                btnRemoteID12.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 74) {
                btnRemoteID13.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 75) {
                btnRemoteID14.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 76) {
                btnRemoteID15.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 77) {
                btnRemoteID16.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 78) {
                btnRemoteID17.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 79) {
                btnRemoteID18.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 80) {
                btnRemoteID19.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 81) {
                btnRemoteID20.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 82) {
                btnRemoteID21.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 83) {
                btnRemoteID22.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 84) {
                btnRemoteID23.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 85) {
                btnRemoteID24.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 86) {
                btnRemoteID25.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 87) {
                btnRemoteID26.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 88) {
                btnRemoteID27.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 89) {
                btnRemoteID28.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 90) {
                btnRemoteID29.setBackgroundResource(R.drawable.universal);
            }
        }
    }

    /**
     * Arms a timer whose callback posts HIDE_PROMPT with msg, which closes the loading dialog and
     * shows msg as a toast. time is handed to TimeoutThread as is; the callers here pass 3000. The
     * HIDE_PROMPT case also calls setTimeOut(false) on whichever timeout thread is current at that
     * point.
     */
    public void startTimeOutThread(final int time, final String msg) {
        if (mTimeoutThread != null) {
            mTimeoutThread.interrupt();
        }
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            @Override
            public void timeOutCall() {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
            }
        }, time, true);
        mTimeoutThread.start();
    }

    /**
     * 发送 查询Infrared命令
     */
    private void getKeyState() {
        // A cached, non-empty list from an earlier visit is reused without network traffic; an
        // empty list, as left by a reply with count 0, counts as not fetched, so the query is sent
        // again.
        if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
            mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
        } else {
            mLoadingDialog = new LoadingDialog(instance,
                    getString(R.string.jia_zai_zhong), false);
            mLoadingDialog.showDialog();
            // If no key-list reply arrives within 3000, the timer closes the loading dialog and
            // toasts R.string.get_keystate.
            startTimeOutThread(3000, getString(R.string.get_keystate));
            // LAN devices are queried directly at the gateway IP and SmartConfigs.port; otherwise
            // the packet goes to SmartConfigs.ddnsIp on port 9888, with the gateway IP and port
            // placed inside it by the longer getir overload.
            if (mInfrared.isLan()) {
                UHomeServiceImpl.sendUDPData(
                        mInfrared.getGatewayIP(),
                        SmartConfigs.port,
                        udpProtocol.getir(mInfrared.getGatewayID(), SmartConfigs.password)
                );
            } else {
                UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888,
                        udpProtocol.getir(
                                mInfrared.getGatewayIP(),
                                mInfrared.getPort(),
                                mInfrared.getGatewayID(),
                                SmartConfigs.password));
            }
        }
    }

    @Override
    public void initData() {
        // getExtras returns null when the Intent has no extras, so this screen must be started
        // with a Bundle holding the infrared Serializable and the isCtrl flag.
        Bundle data = instance.getIntent().getExtras();
        mInfrared = (Infrared) data.getSerializable("infrared");
        isCtrl = data.getBoolean("isCtrl");
        // Order matters: the handler and protocol object must exist before getKeyState, which may
        // post to mHandler and builds its query with udpProtocol.
        mHandler = new MyHander();
        udpProtocol = new UDPProtocol();
        getKeyState();
    }

    /**
     * Receives each ReceiveData posted on the EventBus, on the main thread, and acts only on
     * packets of type TP_ZNBOX with one of three reply commands.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData recData) {
        System.out.println("---------------ConditionControl-onRecord--------------------");
        byte[] buff;
        // Remote replies carry 20 extra leading bytes, which are stripped so both paths share one
        // layout: int type at offset 8, int command at 12, int status or key count at 16, and
        // 4-byte key IDs from 20. Example: a 52-byte remote datagram becomes a 32-byte buff.
        if (mInfrared.isLan()) {
            buff = recData.getData();
        } else {
            if (recData.getData() == null || recData.getData().length < 20) {
                return;
            }
            buff = new byte[recData.getData().length - 20];
            System.arraycopy(recData.getData(), 0 + 20, buff, 0, buff.length);
        }
        // Anything shorter than 20 bytes cannot hold the header plus the status word, so it is
        // dropped.
        if (buff == null || buff.length < 20) {
            return;
        }
        int type = ByteConvert.getInt(buff, 0 + 8);
        int cmd = ByteConvert.getInt(buff, 0 + 12);
        if (type == PackType.TP_ZNBOX.getValue()) {
            if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {
                // isCtrl decides how the status is read: in control mode 0 and 1 give the
                // control_success and control_fail toasts and other values are ignored; in
                // learning mode 2, 3 and 8 are handled.
                state = ByteConvert.getInt(buff, 0 + 16);
                if (isCtrl) {
                    switch (state) {
                        case 0:
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.control_success)).sendToTarget();
                            break;
                        case 1:
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.control_fail)).sendToTarget();
                            break;
                    }
                } else {
                    if (state == 2) {
                        // irID is the key stored by the last setInfra. The contains check keeps
                        // repeats out; if the list is still null the ID is not recorded, though
                        // the success toast is still shown.
                        if (SmartConfigs.keyState != null && !SmartConfigs.keyState.contains(irID)) {
                            SmartConfigs.keyState.add(irID);
                        }
                        // Clearing isLearn makes the countdown thread leave its loop within about
                        // a second and dismiss the dialog itself.
                        isLearn = false;
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.xue_xi_cheng_gong)).sendToTarget();
                        mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
                    } else if (state == 3) {
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.xue_xi_shi_bai)).sendToTarget();
                    } else if (state == 8) {
                        // Handled on the main thread, where it toasts quit_learning and dismisses
                        // the learning dialog.
                        mHandler.obtainMessage(HANDLER_MSG_QUIT_LEARNING).sendToTarget();
                    }
                }
            } else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {
                // The count at offset 16 is capped by how many 4-byte IDs fit after the header, so
                // a short packet cannot make the loop read past the buffer. Example: a 32-byte
                // buff with a count of 5 gives min(5, (32-20)/4) = 3, reading IDs at offsets 20,
                // 24 and 28.
                int keyCount = Math.min(ByteConvert.getInt(buff, 0 + 16), (buff.length - 20) / 4);
                // A positive count merges the received IDs into the existing list, skipping ones
                // already present, or builds a new list when there is none.
                if (ByteConvert.getInt(buff, 0 + 16) > 0) {
                    if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
                        for (int i = 0; i < keyCount; i++) {
                            if (!SmartConfigs.keyState.contains(ByteConvert.getInt(buff, 0 + 4 * i + 20))) {
                                SmartConfigs.keyState.add(ByteConvert.getInt(buff, 0 + 4 * i + 20));
                                System.out.println("收到：" + ByteConvert.getInt(buff, 0 + 4 * i + 20));
                            }
                        }
                    } else {
                        SmartConfigs.keyState = new ArrayList<>();
                        for (int i = 0; i < keyCount; i++) {
                            SmartConfigs.keyState.add(ByteConvert.getInt(buff, 0 + 4 * i + 20));
                            System.out.println("收到：" + ByteConvert.getInt(buff, 0 + 4 * i + 20));
                        }
                    }
                } else {
                    // A count of zero or less leaves an empty but non-null list, whether by
                    // clearing it or by creating one.
                    if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
                        SmartConfigs.keyState.clear();
                    } else {
                        SmartConfigs.keyState = new ArrayList<>();
                    }
                }
                // 10 equals HANDLER_MSG_HIDE_PROMPT, so this closes the loading dialog opened by
                // getKeyState, with no toast, before the buttons are repainted.
                mHandler.obtainMessage(10).sendToTarget();
                mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
            } else if (cmd == Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()) {
                // The clear-data reply only updates state; no message is posted for it.
                state = ByteConvert.getInt(buff, 0 + 16);

            }
        }
    }

    /**
     * 发送 学遥控器命令(设置网关遥控器配置信息)
     *
     * @param irName  按键名称
     * @param irID    红外码ID
     * @param irType  类型
     */
    private void setInfra(String irName, int irID, int irType) {
        // Stored so the reply handler and the Cancel button refer to this key. The request is sent
        // with operate 2 to the gateway IP and SmartConfigs.port for LAN and remote devices alike.
        this.irName = irName;
        this.irID = irID;
        this.irType = irType;
        UHomeServiceImpl.sendUDPData(
                mInfrared.getGatewayIP(),
                SmartConfigs.port,
                udpProtocol.setInfrared(SmartConfigs.password,
                        2,
                        irID,
                        irName,
                        telecontrollerNO,
                        mInfrared.getGatewayID(),
                        irType));
    }

    /**
     * Each key button follows one pattern: in control mode it calls control with operate 0, the
     * key's ID, its label, type 0 and telecontrollerNO; in learning mode it opens the countdown
     * dialog first, so isLearn is already true when setInfra sends the request.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnRemoteID1) {
            if (isCtrl) {
                control(0, 62, getString(R.string.close), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.close), 62, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID2) {
            if (isCtrl) {
                control(0, 63, getString(R.string.jin_yin), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.jin_yin), 63, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID3) {
            if (isCtrl) {
                control(0, 64, getString(R.string.up), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.up), 64, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID4) {
            if (isCtrl) {
                control(0, 66, getString(R.string.left), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.left), 66, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID5) {
            if (isCtrl) {
                control(0, 68, getString(R.string.que_ding), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.que_ding), 68, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID6) {
            if (isCtrl) {
                control(0, 67, getString(R.string.right), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.right), 67, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID7) {
            if (isCtrl) {
                control(0, 65, getString(R.string.down), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.down), 65, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID8) {
            if (isCtrl) {
                control(0, 69, getString(R.string.ch_jian), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.ch_jian), 69, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID9) {
            if (isCtrl) {
                control(0, 70, getString(R.string.ch_jia), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.ch_jia), 70, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID10) {
            if (isCtrl) {
                control(0, 71, getString(R.string.vol_jian), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.vol_jian), 71, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID11) {
            if (isCtrl) {
                control(0, 72, getString(R.string.vol_jia), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.vol_jia), 72, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID12) {
            if (isCtrl) {
                control(0, 73, getString(R.string.shang_ye), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.shang_ye), 73, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID13) {
            if (isCtrl) {
                control(0, 74, getString(R.string.xia_ye), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.xia_ye), 74, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID14) {
            if (isCtrl) {
                control(0, 75, getString(R.string.zhu_ye), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.zhu_ye), 75, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID15) {
            if (isCtrl) {
                control(0, 76, getString(R.string.back), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.back), 76, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID16) {
            if (isCtrl) {
                control(0, 77, getString(R.string.one), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.one), 77, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID17) {
            if (isCtrl) {
                control(0, 78, getString(R.string.two), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.two), 78, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID18) {
            if (isCtrl) {
                control(0, 79, getString(R.string.three), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.three), 79, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID19) {
            if (isCtrl) {
                control(0, 80, getString(R.string.four), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.four), 80, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID20) {
            if (isCtrl) {
                control(0, 81, getString(R.string.five), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.five), 81, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID21) {
            if (isCtrl) {
                control(0, 82, getString(R.string.six), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.six), 82, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID22) {
            if (isCtrl) {
                control(0, 83, getString(R.string.seven), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.seven), 83, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID23) {
            if (isCtrl) {
                control(0, 84, getString(R.string.eight), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.eight), 84, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID24) {
            if (isCtrl) {
                control(0, 85, getString(R.string.nine), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.nine), 85, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID25) {
            if (isCtrl) {
                control(0, 86, getString(R.string.zero), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.zero), 86, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID26) {
            if (isCtrl) {
                control(0, 87, getString(R.string.A), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.A), 87, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID27) {
            if (isCtrl) {
                control(0, 88, getString(R.string.B), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.B), 88, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID28) {
            if (isCtrl) {
                control(0, 89, getString(R.string.C), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.C), 89, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID29) {
            if (isCtrl) {
                control(0, 90, getString(R.string.D), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(getString(R.string.D), 90, 0);
            }
        }
    }

    /**
     * Each call builds a fresh dialog and countdown thread; the previous thread is interrupted and
     * the new dialog replaces show60Dialog, which also lets an older thread that is still running
     * notice the swap.
     */
    private void show60Dialog() {
        // Set first so that both the reply handler and the new thread see learning as active.
        isLearn = true;
        View v = LayoutInflater.from(instance).inflate(R.layout.infrared_60_dialog, null);

        show60Dialog = new AlertDialog.Builder(instance).create();
        show60Dialog.setView(v, 0, 0, 0, 0);
        show60Dialog.show();
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
        txtTime = (TextView) v.findViewById(R.id.txtTime);
        time = 60;
        txtTime.setText("" + time);

        // Captured so the thread dismisses the dialog it was started with, even after show60Dialog
        // points to a newer one.
        final AlertDialog dialog = show60Dialog;
        if (mCountdownThread != null) {
            mCountdownThread.interrupt();
        }
        mCountdownThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Up to 60 one-second ticks. The checks before and after sleeping stop early
                    // once learning ends or a newer dialog exists; each full tick decrements time
                    // and asks the handler to redraw it, and the sixtieth also posts the
                    // learning_time_out toast. Breaking out or finishing both reach dismiss, while
                    // an interrupt jumps to the catch and skips it.
                    for (int i = 0; i < 60; i++) {
                        if (!isLearn) {
                            break;
                        }
                        sleep(1000);
                        if (!isLearn || show60Dialog != dialog) {
                            break;
                        }
                        time--;
                        mHandler.obtainMessage(HANDLER_MSG_SHOWTEXTIME).sendToTarget();
                        if (i == 59) {
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,
                                    getString(R.string.learning_time_out)).sendToTarget();
                        }
                    }
                    dialog.dismiss();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        mCountdownThread.start();
        // 取消
        btnCancel.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press ends learning on the phone only: no packet is sent, and clearing
                // isLearn stops the countdown thread.
                isLearn = false;
                show60Dialog.dismiss();
                return true;
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A normal press sends operate 8 for the key being learned and leaves the dialog
                // open; a reply with state 8 then posts HANDLER_MSG_QUIT_LEARNING, which dismisses
                // it.
                UHomeServiceImpl.sendUDPData(
                        mInfrared.getGatewayIP(), SmartConfigs.port,
                        udpProtocol.setInfrared(
                                SmartConfigs.password,
                                8,
                                irID,
                                irName,
                                telecontrollerNO,
                                mInfrared.getGatewayID(),
                                irType));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Interrupting the countdown thread ends its sleep with an InterruptedException, so its
        // run method returns and stops posting to the handler after the screen is gone.
        if (mCountdownThread != null) {
            mCountdownThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * 发送 控制命令
     *
     * @param operate
     * @param irID      红外码ID
     * @param irType    类型
     */
    private void control(int operate, int irID, String irName, int irType, int remoteID) {
        // Sends only keys whose ID is already in the shared learned list; a null list, or one
        // without irID, gives the hai_mei_xue_xi toast instead. Each matching entry in the list
        // triggers its own send.
        boolean isTrue = false;
        if (SmartConfigs.keyState == null) {
            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.hai_mei_xue_xi)).sendToTarget();
        } else {
            for (int id : SmartConfigs.keyState) {
                if (id == irID) {
                    isTrue = true;
                    mLoadingDialog = new LoadingDialog(instance, getString(R.string.dev_controling), false);
                    mLoadingDialog.showDialog();
                    // If no reply arrives within 3000, the timer closes the loading dialog and
                    // toasts control_fail; a reply with state 0 or 1 posts HIDE_PROMPT with its
                    // own toast.
                    startTimeOutThread(3000, getString(R.string.control_fail));
                    // Same routing as getKeyState: direct to the gateway on LAN, otherwise through
                    // SmartConfigs.ddnsIp port 9888 with the gateway IP and port inside the
                    // packet.
                    if (mInfrared.isLan()) {
                        UHomeServiceImpl.sendUDPData(
                                mInfrared.getGatewayIP(), SmartConfigs.port,
                                udpProtocol.setInfrared(SmartConfigs.password, operate, irID, irName, remoteID, mInfrared.getGatewayID(),irType));
                    } else {
                        UHomeServiceImpl.sendUDPData(
                                SmartConfigs.ddnsIp,
                                9888,
                                udpProtocol.setInfrared(mInfrared.getGatewayIP(),
                                        mInfrared.getPort(),
                                        SmartConfigs.password,
                                        operate,
                                        irID,
                                        irName,
                                        remoteID,
                                        mInfrared.getGatewayID(),
                                        irType));
                    }
                }
            }
            if (!isTrue) {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.hai_mei_xue_xi)).sendToTarget();
            }
        }
    }

    /**
     * Runs on the looper of the thread that built it in initData, so each case may touch views;
     * the worker threads and the EventBus method post what codes here.
     */
    class MyHander extends Handler {

        @Override
        // 子类必须重写此方法,接受数据
        public void handleMessage(Message msg) {
            // 此处可以更新UI
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    // Closes the loading dialog if one was shown, toasts the string in obj when
                    // present (obj is null for obtainMessage(10), so there is no toast) and calls
                    // setTimeOut(false) on the current timeout thread.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.closeDialog();
                    }
                    if (msg.obj != null) {
                        String msgStr = (String) msg.obj;
                        showToast(msgStr);
                    }
                    if (mTimeoutThread != null) {
                        mTimeoutThread.setTimeOut(false);
                    }
                    break;
                case HANDLER_MSG_UPDATEVIEW:
                    updateView();
                    break;
                case HANDLER_MSG_QUIT_LEARNING:
                    // Guarded because a state 8 reply can arrive before any learning dialog has
                    // been opened on this screen.
                    if (show60Dialog != null) {
                        showToast(R.string.quit_learning);
                        isLearn = false;
                        show60Dialog.dismiss();
                    }
                    break;
                case HANDLER_MSG_SHOWTEXTIME:
                    // txtTime belongs to the latest dialog, and time is read as last written by
                    // the countdown thread.
                    txtTime.setText("" + time);
                    break;
            }
        }
    }
}

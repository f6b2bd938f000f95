/*
 * Lets the user teach a gateway the infrared codes for an air conditioner's remote keys, and shows
 * which keys it has already learned. On start the activity reads an Infrared from its intent. It
 * then either reuses the key list held in SmartConfigs.keyState or asks the gateway for it over
 * UDP, under a loading dialog and a 3000 ms timeout. Pressing a key opens a 60-second countdown
 * dialog and sends a learn request whose key id depends on the cooling or heating mode. Gateway
 * replies arrive through the event bus and become Handler messages that update the list, the
 * button backgrounds and the dialogs, while the countdown runs on its own thread until isLearn is
 * cleared or a newer dialog replaces it.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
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

public class InfraredAirActivity extends EventBaseActivity {


    /**
     * Kept so that anonymous listeners and the countdown thread can use the activity as a Context;
     * initView assigns the same object again.
     */
    private InfraredAirActivity instance = this;


    //按键
    private RelativeLayout left_rl;
    //制冷，制热
    private Button btnRefrigeration, btnHeating;
    //开关
    private Button btnRemoteID1;//关
    /**
     * Buttons 2 to 16 each stand for two key ids, one per mode; onClick holds the mapping.
     */
    private Button btnRemoteID2, btnRemoteID3, btnRemoteID4, btnRemoteID5,
            btnRemoteID6, btnRemoteID7, btnRemoteID8, btnRemoteID9,
            btnRemoteID10, btnRemoteID11, btnRemoteID12, btnRemoteID13,
            btnRemoteID14, btnRemoteID15, btnRemoteID16;
    //扫描，风速
    private Button btnRemoteID17, btnRemoteID18;
    //自定义按键
    private Button btnRemoteID19, btnRemoteID20;


    //加载框
    private LoadingDialog mLoadingDialog;
    /**
     * All UI changes caused by replies, timeouts and the countdown thread go through this handler.
     * initData creates it with the calling thread's Looper, so its messages run on that thread.
     */
    private MyHander mHandler;

    //请求超时定时器
    private TimeoutThread mTimeoutThread;

    //网关返回的状态
    private int state = 0;
    //公共属性遥控器号
    private int telecontrollerNO = 1;
    /**
     * Static and set in initData from the intent; every UDP send reads the gateway IP and gateway
     * ID from it.
     */
    public static Infrared mInfrared;
    /**
     * Holds the current countdown dialog. Each key press replaces it, and the countdown thread
     * compares against it to notice that its own dialog has been superseded.
     */
    private AlertDialog show60Dialog;
    /**
     * Points at the countdown label of the latest dialog; the SHOWTEXTIME message writes time into
     * it.
     */
    private TextView txtTime;
    /**
     * True while a learn attempt is pending. The countdown thread reads it; a success reply, a
     * quit reply, a long press on cancel and onDestroy clear it.
     */
    private boolean isLearn = false;
    /**
     * Seconds left in the countdown: set to 60 for each dialog and decremented on the countdown
     * thread.
     */
    private int time;
    /**
     * Together with irID and irType, this records the last key sent by setInfra; the success reply
     * records irID as learned, and the cancel button resends all three.
     */
    private String irName;
    private int irID;
    private int irType;


    //更新界面
    private static final int HANDLER_MSG_UPDATEVIEW = 20;
    //隐藏对话框
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    //退出学习
    private static final int HANDLER_MSG_QUIT_LEARNING = 30;
    //倒计时
    private static final int HANDLER_MSG_SHOWTEXTIME = 40;

    /**
     * Static like mInfrared and recreated in initData; it builds every outgoing packet.
     */
    public static UDPProtocol udpProtocol;

    /**
     * 模式，1制冷，2制热
     */
    private int model = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.infrared_air;
    }

    @Override
    protected void onDestroy() {
        // The countdown thread ends at its next check and does not outlive the screen's dialog.
        isLearn = false;
        // show60Dialog is still null if no key was pressed on this screen.
        if (show60Dialog != null) {
            show60Dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * updateView dereferences these button fields, so the lookups must have run before any
     * UPDATEVIEW message is handled.
     */
    @Override
    public void initView() {
        instance = this;
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        btnRefrigeration = (Button) findViewById(R.id.btnRefrigeration);
        btnHeating = (Button) findViewById(R.id.btnHeating);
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
        setListener();
    }

    /**
     * The back area finishes the activity through its own listener rather than through onClick.
     */
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取按键状态，获取过就不获取了
     */
    private void getKeyState() {
        // keyState is static in SmartConfigs, so a list loaded earlier is reused. An empty list,
        // such as the one left when the gateway reports no learned keys, counts as not loaded and
        // triggers a new request.
        if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
            mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
        } else {
            // HIDE_PROMPT closes this dialog; either the key-list reply or the timeout callback
            // posts it.
            mLoadingDialog = new LoadingDialog(instance, getString(R.string.jia_zai_zhong), false);
            mLoadingDialog.showDialog();
            final String msg = getString(R.string.get_keystate);
            // The timeout is armed with 3000 ms before sending, so that a lost reply still closes
            // the loading dialog and shows the get_keystate text as a toast.
            startTimeOutThread(3000, msg);
            // The reply comes back as CMD_ZNBOX_GET_IR_OK_REP and is handled in onEventMainThread.
            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getir(mInfrared.getGatewayID(), SmartConfigs.password));
        }
    }

    /**
     * Interrupts any earlier timeout thread before replacing it, so that only the newest one is
     * kept in mTimeoutThread. The callback posts HIDE_PROMPT with msg instead of touching views,
     * so the dialog is closed on the handler's thread.
     */
    public void startTimeOutThread(int time, final String msg) {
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

    @Override
    public void initData() {
        // Expects a Serializable "infrared" extra; if the intent has no extras, getExtras()
        // returns null and this line throws.
        mInfrared = (Infrared) instance.getIntent().getExtras().getSerializable("infrared");
        // The handler must exist before getKeyState, which may post to it.
        mHandler = new MyHander();
        udpProtocol = new UDPProtocol();
        getKeyState();
    }

    /**
     * Performs every view update for the screen; its messages come from the event handler, the
     * timeout callback and the countdown thread.
     */
    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    // HIDE_PROMPT serves several paths. mLoadingDialog stays null when the key
                    // list was cached and no load was shown, yet learn success and the countdown
                    // end still post this message.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.closeDialog();
                    }
                    // The key-list reply posts without an object, so only timeouts, learn success
                    // and the countdown end show a toast.
                    if (msg.obj != null) {
                        String msgStr = (String) msg.obj;
                        showToast(msgStr);
                    }
                    // setTimeOut(false) goes to the current timeout thread on every HIDE_PROMPT,
                    // whichever path posted it.
                    if (mTimeoutThread != null) {
                        mTimeoutThread.setTimeOut(false);
                    }
                    break;
                case HANDLER_MSG_UPDATEVIEW:
                    updateView();
                    break;
                case HANDLER_MSG_QUIT_LEARNING:
                    // show60Dialog is null until the first key press, so a quit reply before any
                    // learn attempt is ignored.
                    if (show60Dialog != null) {
                        showToast(R.string.quit_learning);
                        isLearn = false;
                        show60Dialog.dismiss();
                    }
                    break;
                case HANDLER_MSG_SHOWTEXTIME:
                    // The countdown thread writes time; it is only displayed here.
                    txtTime.setText(time + "");
                    break;
            }
        }
    }

    /**
     * The mode buttons only switch model and redraw. Any other view first opens the countdown
     * dialog, then sends a learn request only if its id is one of the twenty key buttons.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRefrigeration) {//制冷
            // Pressing the mode that is already active leaves the backgrounds alone but still
            // redraws.
            if (model == 2) {
                model = 1;
                btnRefrigeration.setBackgroundResource(R.drawable.air_refrigeration);
                btnHeating.setBackgroundResource(R.drawable.air_heating_no);
            }
            updateView();
        } else if (v.getId() == R.id.btnHeating) {//制热
            if (model == 1) {
                model = 2;
                btnRefrigeration.setBackgroundResource(R.drawable.air_refrigeration_no);
                btnHeating.setBackgroundResource(R.drawable.air_heating);
            }
            updateView();
        } else {
            // The dialog is shown even when the view matches none of the ids below, in which case
            // nothing is sent.
            show60Dialog();
            if (v.getId() == R.id.btnRemoteID1) {//关
                setInfra(getString(R.string.close), 1, 0);
            } else if (v.getId() == R.id.btnRemoteID2) {
                // Buttons 2 to 16 send their button number as the key id in cooling mode and the
                // number plus 15 in heating mode; for example, btnRemoteID4 sends 4 when cooling
                // and 19 when heating. Any other model value sends nothing.
                if (model == 1) {
                    setInfra(getString(R.string.open_air_16), 2, 0);
                } else if (model == 2) {
                    setInfra(getString(R.string.open_air_16), 17, 0);
                }
            } else if (v.getId() == R.id.btnRemoteID3) {
                if (model == 1) {
                    setInfra(getString(R.string.open_air_17), 3, 0);
                } else if (model == 2) {
                    setInfra(getString(R.string.open_air_17), 18, 0);
                }
            } else if (v.getId() == R.id.btnRemoteID4) {
                if (model == 1) {
                    setInfra(getString(R.string.open_air_18), 4, 0);
                } else if (model == 2) {
                    setInfra(getString(R.string.open_air_18), 19, 0);
                }
            } else if (v.getId() == R.id.btnRemoteID5) {
                if (model == 1) {
                    setInfra(getString(R.string.open_air_19), 5, 0);
                } else if (model == 2) {
                    setInfra(getString(R.string.open_air_19), 20, 0);
                }
            } else if (v.getId() == R.id.btnRemoteID6) {
                if (model == 1) {
                    setInfra(getString(R.string.open_air_20), 6, 0);
                } else if (model == 2) {
                    setInfra(getString(R.string.open_air_20), 21, 0);
                }
            } else if (v.getId() == R.id.btnRemoteID7) {
                if (model == 1) {
                    setInfra(getString(R.string.open_air_21), 7, 0);
                } else if (model == 2) {
                    setInfra(getString(R.string.open_air_21), 22, 0);
                }
            } else if (v.getId() == R.id.btnRemoteID8) {
                if (model == 1) {
                    setInfra(getString(R.string.open_air_22), 8, 0);
                } else if (model == 2) {
                    setInfra(getString(R.string.open_air_22), 23, 0);
                }
            } else if (v.getId() == R.id.btnRemoteID9) {
                if (model == 1) {
                    setInfra(getString(R.string.open_air_23), 9, 0);
                } else if (model == 2) {
                    setInfra(getString(R.string.open_air_23), 24, 0);
                }
            } else if (v.getId() == R.id.btnRemoteID10) {
                if (model == 1) {
                    setInfra(getString(R.string.open_air_24), 10, 0);
                } else if (model == 2) {
                    setInfra(getString(R.string.open_air_24), 25, 0);
                }
            } else if (v.getId() == R.id.btnRemoteID11) {
                if (model == 1) {
                    setInfra(getString(R.string.open_air_25), 11, 0);
                } else if (model == 2) {
                    setInfra(getString(R.string.open_air_25), 26, 0);
                }
            } else if (v.getId() == R.id.btnRemoteID12) {
                if (model == 1) {
                    setInfra(getString(R.string.open_air_26), 12, 0);
                } else if (model == 2) {
                    setInfra(getString(R.string.open_air_26), 27, 0);
                }
            } else if (v.getId() == R.id.btnRemoteID13) {
                if (model == 1) {
                    setInfra(getString(R.string.open_air_27), 13, 0);
                } else if (model == 2) {
                    setInfra(getString(R.string.open_air_27), 28, 0);
                }
            } else if (v.getId() == R.id.btnRemoteID14) {
                if (model == 1) {
                    setInfra(getString(R.string.open_air_28), 14, 0);
                } else if (model == 2) {
                    setInfra(getString(R.string.open_air_28), 29, 0);
                }
            } else if (v.getId() == R.id.btnRemoteID15) {
                if (model == 1) {
                    setInfra(getString(R.string.open_air_29), 15, 0);
                } else if (model == 2) {
                    setInfra(getString(R.string.open_air_29), 30, 0);
                }
            } else if (v.getId() == R.id.btnRemoteID16) {
                if (model == 1) {
                    setInfra(getString(R.string.open_air_30), 16, 0);
                } else if (model == 2) {
                    setInfra(getString(R.string.open_air_30), 31, 0);
                }
            } else if (v.getId() == R.id.btnRemoteID17) {//扫风
                setInfra(getString(R.string.sao_feng), 32, 0);
            } else if (v.getId() == R.id.btnRemoteID18) {//风速
                setInfra(getString(R.string.feng_su), 33, 0);
            } else if (v.getId() == R.id.btnRemoteID19) {//自定义按键
                setInfra(getString(R.string.A), 34, 0);
            } else if (v.getId() == R.id.btnRemoteID20) {//自定义按键
                setInfra(getString(R.string.B), 35, 0);
            }

        }
    }

    /**
     * 更新界面
     */
    private void updateView() {
        // Only buttons 2 to 16 are reset, because their ids change with the mode. Buttons 1 and 17
        // to 20 map to the same id in both modes and are only ever set to the learned background
        // here.
        btnRemoteID2.setBackgroundResource(R.drawable.custom_no);
        btnRemoteID3.setBackgroundResource(R.drawable.custom_no);
        btnRemoteID4.setBackgroundResource(R.drawable.custom_no);
        btnRemoteID5.setBackgroundResource(R.drawable.custom_no);
        btnRemoteID6.setBackgroundResource(R.drawable.custom_no);
        btnRemoteID7.setBackgroundResource(R.drawable.custom_no);
        btnRemoteID8.setBackgroundResource(R.drawable.custom_no);
        btnRemoteID9.setBackgroundResource(R.drawable.custom_no);
        btnRemoteID10.setBackgroundResource(R.drawable.custom_no);
        btnRemoteID11.setBackgroundResource(R.drawable.custom_no);
        btnRemoteID12.setBackgroundResource(R.drawable.custom_no);
        btnRemoteID13.setBackgroundResource(R.drawable.custom_no);
        btnRemoteID14.setBackgroundResource(R.drawable.custom_no);
        btnRemoteID15.setBackgroundResource(R.drawable.custom_no);
        btnRemoteID16.setBackgroundResource(R.drawable.custom_no);
        // With no list, the reset above is the whole update.
        if (SmartConfigs.keyState == null || SmartConfigs.keyState.size() == 0) {

        } else {
            // Each learned id lights its button: ids 2 to 16 only in cooling mode and 17 to 31
            // only in heating mode. For example, a stored 19 lights btnRemoteID4 in heating mode
            // and nothing in cooling mode.
            for (int i = 0; i < SmartConfigs.keyState.size(); i++) {
                if (SmartConfigs.keyState.get(i) == 1) {
                    btnRemoteID1.setBackgroundResource(R.drawable.custom);
                }
                if (model == 1) {
                    if (SmartConfigs.keyState.get(i) == 2) {
                        btnRemoteID2.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 3) {
                        btnRemoteID3.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 4) {
                        btnRemoteID4.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 5) {
                        btnRemoteID5.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 6) {
                        btnRemoteID6.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 7) {
                        btnRemoteID7.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 8) {
                        btnRemoteID8.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 9) {
                        btnRemoteID9.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 10) {
                        btnRemoteID10.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 11) {
                        btnRemoteID11.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 12) {
                        btnRemoteID12.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 13) {
                        btnRemoteID13.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 14) {
                        btnRemoteID14.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 15) {
                        btnRemoteID15.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 16) {
                        btnRemoteID16.setBackgroundResource(R.drawable.custom);
                    }
                } else if (model == 2) {
                    if (SmartConfigs.keyState.get(i) == 17) {
                        btnRemoteID2.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 18) {
                        btnRemoteID3.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 19) {
                        btnRemoteID4.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 20) {
                        btnRemoteID5.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 21) {
                        btnRemoteID6.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 22) {
                        btnRemoteID7.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 23) {
                        btnRemoteID8.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 24) {
                        btnRemoteID9.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 25) {
                        btnRemoteID10.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 26) {
                        btnRemoteID11.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 27) {
                        btnRemoteID12.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 28) {
                        btnRemoteID13.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 29) {
                        btnRemoteID14.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 30) {
                        btnRemoteID15.setBackgroundResource(R.drawable.custom);
                    }
                    if (SmartConfigs.keyState.get(i) == 31) {
                        btnRemoteID16.setBackgroundResource(R.drawable.custom);
                    }
                }
                if (SmartConfigs.keyState.get(i) == 32) {
                    btnRemoteID17.setBackgroundResource(R.drawable.custom);
                }
                if (SmartConfigs.keyState.get(i) == 33) {
                    btnRemoteID18.setBackgroundResource(R.drawable.custom);
                }
                if (SmartConfigs.keyState.get(i) == 34) {
                    btnRemoteID19.setBackgroundResource(R.drawable.custom);
                }
                if (SmartConfigs.keyState.get(i) == 35) {
                    btnRemoteID20.setBackgroundResource(R.drawable.custom);
                }
            }
        }
    }

    /**
     * Runs on the main thread for every ReceiveData posted on the bus and ignores packets whose
     * type is not TP_ZNBOX. The packet is read as ints: offset 8 holds the type, 12 the command,
     * and 16 a status or a count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData recData) {
        System.out.println("---------------ConditionControl-onRecord--------------------");
        byte[] buff = recData.getData();
        int type = ByteConvert.getInt(buff, 8);
        int cmd = ByteConvert.getInt(buff, 12);
        if (type == PackType.TP_ZNBOX.getValue()) {
            if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {
                // Of the statuses only 2 and 8 act; status 3 leaves the countdown running until it
                // ends by itself.
                state = ByteConvert.getInt(buff, 16);
                if (state == 2) {//成功
                    // The irID recorded by the last setInfra is taken as the learned key; the
                    // contains check keeps it from being added twice.
                    if (!SmartConfigs.keyState.contains(irID)) {
                        SmartConfigs.keyState.add(irID);
                    }
                    // Clearing isLearn stops the countdown thread at its next check.
                    isLearn = false;
                    mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.xue_xi_cheng_gong)).sendToTarget();
                    mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
                } else if (state == 3) {//超时

                } else if (state == 8) {//退出学习

                    // Status 8 is the quit status, the same value the cancel button sends to the
                    // gateway.
                    mHandler.obtainMessage(HANDLER_MSG_QUIT_LEARNING).sendToTarget();
                }
            } else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {
                // A count of zero or less empties the list, which makes the next getKeyState ask
                // the gateway again.
                if (ByteConvert.getInt(buff, 16) > 0) {
                    // The count is capped by the bytes after offset 20, at 4 bytes per id. For
                    // example, a 32-byte packet claiming 5 ids gives min(5, 3) = 3, read at
                    // offsets 20, 24 and 28.
                    int count = Math.min(ByteConvert.getInt(buff, 16), (buff.length - 20) / 4);
                    // An existing list is merged without duplicates; otherwise a new list takes
                    // the ids as sent, repeats included.
                    if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
                        for (int i = 0; i < count; i++) {
                            if (!SmartConfigs.keyState.contains(ByteConvert.getInt(buff, i * 4 + 20))) {
                                SmartConfigs.keyState.add(ByteConvert.getInt(buff, i * 4 + 20));
								System.out.println("收到："+ByteConvert.getInt(buff, i * 4 + 20));
                            }
                        }
                    } else {
                        SmartConfigs.keyState = new ArrayList<>();
                        for (int i = 0; i < count; i++) {
                            SmartConfigs.keyState.add(ByteConvert.getInt(buff, i * 4 + 20));
							System.out.println("收到："+ByteConvert.getInt(buff, i * 4 + 20));
                        }
                    }
                } else {
                    if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
                        SmartConfigs.keyState.clear();
                    } else {
                        SmartConfigs.keyState = new ArrayList<>();
                    }


                }
                // Posted without a message object, so the loading dialog closes without a toast.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
            } else if (cmd == Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()) {
                // The clear reply only updates state; no view change follows.
                state = ByteConvert.getInt(buff, 16);
            }
        }
    }

    /**
     * 发送学习命令
     *
     * @param irName
     * @param irID
     * @param irType
     */
    private void setInfra(String irName, int irID, int irType) {
        // The key is stored before sending, so that the success reply and the cancel button refer
        // to this key.
        this.irName = irName;
        this.irID = irID;
        this.irType = irType;
        // The 2 here is the learn code; the cancel button sends the same fields with 8 in its
        // place.
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.setInfrared(SmartConfigs.password, 2, irID, irName, telecontrollerNO, mInfrared.getGatewayID(), irType));
    }

    /**
     * 60秒倒计时对话框
     */
    private void show60Dialog() {
        // Set before the thread starts, so the thread's first check passes.
        isLearn = true;
        View v = LayoutInflater.from(instance).inflate(R.layout.infrared_60_dialog, null);
        // Each call creates a new dialog and overwrites show60Dialog; the earlier dialog is
        // dismissed by its own thread once that thread sees the change.
        show60Dialog = new AlertDialog.Builder(instance).create();
        show60Dialog.setView(v, 0, 0, 0, 0);
        show60Dialog.show();
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
        txtTime = (TextView) v.findViewById(R.id.txtTime);
        time = 60;
        txtTime.setText(time + "");
        // Ticks once a second while isLearn stays true, counting time from 60 down to 0; a success
        // reply, a quit reply or a long press clears isLearn, which ends the loop at its next
        // check and dismisses the dialog. Opening a newer dialog also ends this loop.
        final AlertDialog dialog = show60Dialog;
        new Thread() {
            @Override
            public void run() {
                try {
                    // Sixty passes of one second each. The check after the sleep catches a dialog
                    // replaced during the wait, so the old thread stops before it decrements the
                    // shared time.
                    for (int i = 0; i < 60; i++) {
                        if (isLearn && show60Dialog == dialog) {
                            sleep(1000);
                            if (show60Dialog != dialog) {
                                break;
                            }
                            time--;
                            mHandler.obtainMessage(HANDLER_MSG_SHOWTEXTIME).sendToTarget();
                            // On the sixtieth tick, time has gone from 60 to 0 and the
                            // learning_time_out toast is posted.
                            if (i == 59) {//学习超时
                                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.learning_time_out)).sendToTarget();
                            }
                        } else {
                            break;
                        }
                    }
                    // Reached on every normal exit from the loop, so this thread closes its own
                    // dialog whether it timed out, was answered or was replaced.
                    dialog.dismiss();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }.start();
        // A long press closes the dialog locally without sending anything to the gateway.
        btnCancel.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                isLearn = false;
                show60Dialog.dismiss();
                return true;
            }
        });
        // A short click sends the quit code 8 for the current key and leaves the dialog open. The
        // dialog closes when the gateway answers with status 8, when learning succeeds, or when
        // the countdown ends.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.setInfrared(SmartConfigs.password, 8, irID, irName, telecontrollerNO, mInfrared.getGatewayID(), irType));
            }
        });
    }

}

/*
 * Lists the appliances and learned infrared remotes behind one smart-home gateway, and lets the
 * user open a remote-control screen for an item or send it a command from a dialog. All traffic is
 * UDP, sent either straight to the gateway on the LAN or through a relay at SmartConfigs.ddnsIp
 * port 9888. In relay mode a terminal query comes first, and its reply supplies the gateway
 * address and port for later requests. getData sends the requests and arms a timeout. Replies
 * reach onEventMainThread and are dispatched to room, device, control-result and remote parsers.
 * Finished room data triggers the remote request, and the remote reply publishes lanDevInfos to
 * the list. control sends one command, whose result comes back through MyHander.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.smarthome.adapter.ElecticadapterLan;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.entity.RoomInfo;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Elec;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.RefreshableView;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each parsed reply is assumed to share one header: an int packet type at offset 8, an int tag or
 * sub-command at 12 and an int command at 16. Payloads start at offset 20.
 */
public class CtrlInfraredActivity extends EventBaseActivity {
    /**
     * what codes handled by MyHander. HIDE_PROMPT ends waiting and toasts its String obj when
     * present. LOAD_DATA shows lanDevInfos. GET_ROOM is posted once every room packet has arrived.
     * CONTOL_RS carries a control result.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    private static final int HANDLER_MSG_LOAD_DATA = 20;
    private static final int MSG_CONTROL = 30;
    private static final int MSG_GET_ROOM = 40;
    private static final int MSG_CONTOL_RS = 50;
    /**
     * Recreated in every initData call. Because it is static, the most recently initialised
     * screen's instance is the one any other reader sees.
     */
    public static UDPProtocol udpProtocol;
    /**
     * Set in initView and used as the Context for dialogs and for reading the intent. It is also
     * the target of _control.
     */
    private static CtrlInfraredActivity instance;
    /**
     * Gateway descriptor taken from the "infrared" intent extra and passed unchanged to child
     * screens. In relay mode its IP and port are overwritten by the TP_GETUSERIP reply before
     * device requests go out.
     */
    public static Infrared mInfrared ;
    /**
     * Rooms parsed from room packets. dealDevData and dealirData attach to each room the devices
     * whose room id matches.
     */
    private List<RoomInfo> list_room = new ArrayList<RoomInfo>();

    private RelativeLayout left_rl;
    private RelativeLayout right_rl;
    private RefreshableView refreshableView;
    private ListView listControldev;

    private ElecticadapterLan mElecticadapterLan;

    /**
     * Starts empty and is only the adapter's initial list. HANDLER_MSG_LOAD_DATA later hands
     * lanDevInfos to the adapter.
     */
    private List<DevInfo> mDevInfos;

    private MyHander mHandler;
    /**
     * At most one timeout is live. startTimeOutThread interrupts the previous one before starting
     * a new one.
     */
    private TimeoutThread mTimeoutThread;
    private boolean finishRecRoom;
    /**
     * Holds one flag per packet index for a multi-packet room reply, sized by the packet count of
     * the first packet that arrives. A null array means no packet has been seen yet.
     */
    private boolean[] receiveRoomPacket;
    private boolean finishRecDev;
    /**
     * Same scheme as receiveRoomPacket, but for device packets. clearData and control reset both
     * arrays.
     */
    private boolean[] receiveDevPacket;

    /**
     * Filled by both device and remote replies, skipping blank names and entries already present
     * under DevInfo equality. List item positions index this list.
     */
    private List<DevInfo> lanDevInfos = new ArrayList<DevInfo>();// 存放当前网关的设备
    /**
     * Mode offset for the air-conditioner dialog: 15 while cooling is selected, 30 while heating
     * is. It converts between status and seek-bar progress in both directions.
     */
    private int moshi = 15;

    /**
     * Static entry point that forwards a command to the live screen. Nothing is sent when no
     * instance exists.
     */
    public static void _control(DevInfo devInfo, int status) {
        if (instance != null) {
            instance.control(devInfo, status);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.control_dev;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points here, so destroying an older screen does
        // not wipe a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void initView() {
        // Assigned before anything else because initData and the dialogs use instance as their
        // Context.
        instance = this;
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);

        right_rl = (RelativeLayout) findViewById(R.id.right_rl);

        refreshableView = (RefreshableView) findViewById(R.id.refreshable_ListView);

        listControldev = (ListView) findViewById(R.id.listControldev);
        setListener();
    }

    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();

            }
        });

        // getData touches views and the adapter, so the pull-to-refresh callback posts it to the
        // UI thread.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

            @Override
            public void onRefresh() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        getData();

                    }
                });

            }
        }, 0);

        // Every launched screen receives the same Infrared object plus isCtrl=true.
        listControldev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Bundle data = new Bundle();
                data.putSerializable("infrared", mInfrared);
                data.putBoolean("isCtrl", true);
                // Dispatches on devCode. Codes 1–4 open a per-type remote screen. Code 5 opens one
                // of two custom screens, but only for devId 5 or 6. Codes 7 and 10 open the
                // percentage dialog, 8 and 23 the air-conditioner dialog, and 18 the TV dialog.
                // Any other code does nothing.
                switch (lanDevInfos.get(position).getDevCode()) {
                    case 1:
                        startActivity(InfraredAirCtrlActivity.class, data);
                        break;
                    case 2:
                        startActivity(InfraredTVActivity.class, data);
                        break;
                    case 3:
                        startActivity(InfraredTopBoxActivity.class, data);
                        break;
                    case 4:
                        startActivity(InfraredDVDActivity.class, data);
                        break;
                    case 5:
                        if (lanDevInfos.get(position).getDevId() == 5) {
                            startActivity(InfraredCustom1Activity.class, data);
                        } else if (lanDevInfos.get(position).getDevId() == 6) {
                            startActivity(InfraredCustom2Activity.class, data);
                        }
                        break;
                    case 10:
                        adjust_percentage(lanDevInfos.get(position));
                        break;
                    case 8:
                        adjust_condinationer(lanDevInfos.get(position));
                        break;
                    case 7:
                        adjust_percentage(lanDevInfos.get(position));
                        break;
                    case 18:
                        adjust_tv(lanDevInfos.get(position));
                        break;
                    case 23:
                        adjust_condinationer(lanDevInfos.get(position));
                        break;
                }
            }
        });

        // Opens the scene screen for this gateway with the same Infrared object.
        right_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putSerializable("infrared", mInfrared);//传原对象
                startActivity(CtrlInfSceneActivity.class, data);

            }
        });

    }

    /**
     * A status of -2 means offline and only produces a toast. Otherwise a dialog shows the status
     * on a seek bar, lets the user move it in steps of 10 or drag it, and sends the final progress
     * as the new status.
     */
    public void adjust_percentage(final DevInfo devInfo) {
        int air_pro = devInfo.getStatus();
        if (air_pro == -2) {
            showToast(R.string.gai_she_bei_bu_zai_xian);
        } else {
            // 设置自定义布局
            View v = LayoutInflater.from(instance).inflate(R.layout.control_adjust_percent_dialog, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
            alertDialog.setView(v, 0, 0, 0, 0);// 可以用layoutInflater 将自定义的布局填充起来
            alertDialog.show();
            TextView txtView = (TextView) v.findViewById(R.id.txtView);
            Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
            Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
            final TextView curtain_status = (TextView) v.findViewById(R.id.curtain_status);
            final SeekBar seekbar_curtain = (SeekBar) v.findViewById(R.id.seekbar_curtain);
            ImageView img_up = (ImageView) v.findViewById(R.id.img_up);
            ImageView img_down = (ImageView) v.findViewById(R.id.img_down);

            txtView.setText(devInfo.getDevName());
            seekbar_curtain.setProgress(air_pro);
            curtain_status.setText(air_pro + "%");
            // A status of 0 is shown as "OFF" and anything else as a percentage, e.g. 40 → "40%".
            // Once the user moves the bar, the label always shows a percentage.
            if (air_pro == -2) {
                curtain_status.setText("OFF");
            } else if (air_pro == 0) {
                curtain_status.setText("OFF");
            } else {
                curtain_status.setText(air_pro + "%");
            }
            seekbar_curtain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    curtain_status.setText(progress + "%");
                }
            });

            img_up.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // SeekBar clamps out-of-range values, so at 95 a press yields the bar's
                    // maximum and at 5 a down press yields 0.
                    int value = seekbar_curtain.getProgress() + 10;
                    seekbar_curtain.setProgress(value);
                }
            });
            img_down.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int value = seekbar_curtain.getProgress() - 10;
                    seekbar_curtain.setProgress(value);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismissed first because control opens its own progress dialog and starts a
                    // 2-second timeout.
                    alertDialog.dismiss();
                    control(devInfo, seekbar_curtain.getProgress());

                }
            });
        }
    }

    /**
     * Must run after initView, since it uses instance and listControldev. The launching intent
     * must carry an "infrared" extra.
     */
    @Override
    public void initData() {
        mInfrared = (Infrared) instance.getIntent().getExtras().getSerializable("infrared");

        // Created here, on the main thread, so its messages and timeout callbacks are handled on
        // the UI thread.
        mHandler = new MyHander();
        udpProtocol = new UDPProtocol();
        mDevInfos = new ArrayList<DevInfo>();

        mElecticadapterLan = new ElecticadapterLan(instance, mDevInfos);
        listControldev.setAdapter(mElecticadapterLan);

        getData();

    }


    /**
     * Shows progress, clears previous results and requests data again, and an 8-second timeout
     * reports failure if nothing ends the wait. On the LAN the device-list and learned-key
     * requests go straight to the gateway on SmartConfigs.port.
     */
    private void getData() {
        showProgressDialog();
        clearData();
        if (mInfrared.isLan()) {
            System.out.println("发送搜索房间和设备包");
            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getDeviceList(SmartConfigs.password, 0, mInfrared.getGatewayID(), 0));
            System.out.println("获取已学习按键包");
            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getir(mInfrared.getGatewayID(), SmartConfigs.password));
        } else {
            // 解析中转服务器地址后查询网关
            new Thread() {
                @Override
                public void run() {
                    try {
                        SmartConfigs.ddnsIp = InetAddress.getByName(SmartConfigs.ddnsHost).getHostAddress();
                        System.out.println("解析的域名ip为：----》" + SmartConfigs.ddnsIp);
                        UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.queryTerminal(mInfrared.getGatewayID()));
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }
        startTimeOutThread(8000, getString(R.string.get_infrared_dev_fail));
    }

    /**
     * Runs on the main thread for every received datagram. Anything shorter than the 20-byte
     * header is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData recData) {
        byte[] buff = recData.getData();
        if (buff == null || buff.length < 20) {
            return;
        }
        // Terminal-query reply, at least 36 bytes long: IPv4 address bytes at 24–27, port int at
        // 28 and online status int at 32. The device-list and learned-key requests are then
        // relayed to that address.
        if (ByteConvert.getInt(buff, 8) == PackType.TP_GETUSERIP.getValue() && buff.length >= 36) {
            try {
                int status = ByteConvert.getInt(buff, 32);
                byte[] temp = new byte[4];
                System.arraycopy(buff, 24, temp, 0, 4);
                InetAddress netAddress = null;
                netAddress = InetAddress.getByAddress(temp);
                String targetIP = netAddress.getHostAddress();
                int targetPort = ByteConvert.getInt(buff, 28);
                System.out.println("ip为-->" + targetIP + "端口为-->" + targetPort + "是否在线：" + status);
                mInfrared.setGatewayIP(targetIP);
                mInfrared.setPort(targetPort);

                System.out.println("转发发送搜索房间和设备包");
                UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.getDeviceList(mInfrared.getGatewayIP(), mInfrared.getPort(), SmartConfigs.password, 0, mInfrared.getGatewayID(), 0));

                System.out.println("转发获取已学习按键包");
                UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.getir(mInfrared.getGatewayIP(), mInfrared.getPort(), mInfrared.getGatewayID(), SmartConfigs.password));
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }

        }
        // Relay replies wrap the gateway packet in a 20-byte outer header. At least 40 bytes are
        // required so the inner packet has a full header of its own. The inner bytes are then
        // parsed at the same offsets as on the LAN.
        if (!mInfrared.isLan()) {
            if (buff.length < 40) {
                return;
            }
            byte[] buffDDNS = new byte[buff.length - 20];
            System.arraycopy(buff, 20, buffDDNS, 0, buffDDNS.length);
            int type = ByteConvert.getInt(buffDDNS, 8);
            int cmd = ByteConvert.getInt(buffDDNS, 16);
            int tag = ByteConvert.getInt(buffDDNS, 12);
            if (type == PackType.TP_ELECTRIC.getValue()) {
                if (cmd == Elec.ELEC_RETROOM.getValue()) {
                    dealRoomData(buffDDNS, tag);
                } else if (cmd == Elec.ELEC_RETDEVICE.getValue()) {
                    dealDevData(buffDDNS, tag);
                } else if (cmd == Elec.ELEC_RETSTATUS.getValue()) {
                    dealDevInfoData(buffDDNS);
                }
            } else if (type == PackType.TP_ZNBOX.getValue()) {
                // For TP_ZNBOX packets the sub-command sits in the tag slot at offset 12.
                int verCmd = ByteConvert.getInt(buffDDNS, 12);
                if (verCmd == Gateway.CMD_ZNBOX_GET_IR_REMOTE_REP.getValue()) {
                    dealirData(buffDDNS);
                } else if (verCmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {
                    // Learned-key reply: a count at offset 16, then 4-byte key ids from offset 20.
                    // The bound i*4+24 ≤ length keeps each int inside the buffer. A 32-byte packet
                    // yields at most ids at 20, 24 and 28.
                    if (ByteConvert.getInt(buffDDNS, 16) > 0) {// 如果已存在按键列表
                        if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
                            // A non-empty keyState only gains ids it does not already hold, so it
                            // grows as a union across replies.
                            for (int i = 0; i < ByteConvert.getInt(buffDDNS, 16) && i * 4 + 24 <= buffDDNS.length; i++) {
                                if (!SmartConfigs.keyState.contains(ByteConvert.getInt(buffDDNS, i * 4 + 20))) {
                                    SmartConfigs.keyState.add(ByteConvert.getInt(buffDDNS, i * 4 + 20));
                                    System.out.println("收到：" + ByteConvert.getInt(buffDDNS, i * 4 + 20));
                                }
                            }
                        } else {
                            for (int i = 0; i < ByteConvert.getInt(buffDDNS, 16) && i * 4 + 24 <= buffDDNS.length; i++) {
                                SmartConfigs.keyState.add(ByteConvert.getInt(buffDDNS, i * 4 + 20));
                                System.out.println("收到：" + ByteConvert.getInt(buffDDNS, i * 4 + 20));
                            }
                        }
                    } else {
                        // A count of 0 empties keyState.
                        if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
                            SmartConfigs.keyState.clear();
                        }
                    }
                }
            }
        } else {
            // LAN replies carry no outer header, so the same dispatch runs on the raw buffer.
            int type = ByteConvert.getInt(buff, 8);
            int cmd = ByteConvert.getInt(buff, 16);
            int tag = ByteConvert.getInt(buff, 12);
            if (type == PackType.TP_ELECTRIC.getValue()) {
                if (cmd == Elec.ELEC_RETROOM.getValue()) {
                    // 接收房间数据
                    dealRoomData(buff, tag);
                } else if (cmd == Elec.ELEC_RETDEVICE.getValue()) {
                    // 接收设备数据
                    dealDevData(buff, tag);
                } else if (cmd == Elec.ELEC_RETSTATUS.getValue()) {
                    dealDevInfoData(buff);
                }
            } else if (type == PackType.TP_ZNBOX.getValue()) {
                int verCmd = ByteConvert.getInt(buff, 12);
                if (verCmd == Gateway.CMD_ZNBOX_GET_IR_REMOTE_REP.getValue()) {
                    dealirData(buff);
                } else if (verCmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {
                    // Same key-list handling as the relay branch: count at 16, ids from 20,
                    // duplicates skipped and a zero count clears the list.
                    if (ByteConvert.getInt(buff, 16) > 0) {// 如果已存在按键列表
                        if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
                            for (int i = 0; i < ByteConvert.getInt(buff, 16) && i * 4 + 24 <= buff.length; i++) {
                                if (!SmartConfigs.keyState.contains(ByteConvert.getInt(buff, i * 4 + 20))) {
                                    SmartConfigs.keyState.add(ByteConvert.getInt(buff, i * 4 + 20));
                                    System.out.println("收到：" + ByteConvert.getInt(buff, i * 4 + 20));
                                }
                            }
                        } else {
                            for (int i = 0; i < ByteConvert.getInt(buff, 16) && i * 4 + 24 <= buff.length; i++) {
                                SmartConfigs.keyState.add(ByteConvert.getInt(buff, i * 4 + 20));
                                System.out.println("收到：" + ByteConvert.getInt(buff, i * 4 + 20));
                            }
                        }
                    } else {
                        if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
                            SmartConfigs.keyState.clear();
                        }
                    }
                }
            }
        }

    }


    /**
     * Resets both reassembly states and empties rooms and devices, so a refresh rebuilds
     * everything from fresh packets.
     */
    public void clearData() {
        receiveRoomPacket = null;
        receiveDevPacket = null;
        finishRecRoom = false;
        finishRecDev = false;
        list_room.clear();
        lanDevInfos.clear();
        mElecticadapterLan.notifyDataSetChanged();
    }


    /**
     * Interrupts any earlier timer so only the newest one can fire. The callback posts HIDE_PROMPT
     * carrying msg, which hides progress and shows msg as a toast.
     */
    public void startTimeOutThread(int time, String msg) {
        if (mTimeoutThread != null) {
            mTimeoutThread.interrupt();
        }
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {

            @Override
            public void timeOutCall() {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg)
                        .sendToTarget();
            }
        }, time, true);
        mTimeoutThread.start();
    }


    /**
     * Room reply layout: a short total packet count at 20, a short 1-based index at 22, an int
     * room count at 24, then 20-byte records from 28. Each record holds an int id and a 16-byte
     * GBK name.
     */
    private synchronized void dealRoomData(byte[] receiveData, int tag) {
        System.out.println("收到房间回包");
        if (receiveData.length < 28) {
            return;
        }
        short packetCnt = ByteConvert.getShort(receiveData[20],
                receiveData[21]); // 待接收分包总数
        short packetIdx = ByteConvert.getShort(receiveData[22],
                receiveData[23]); // 包序号
        int roomCnt;
        Log.d(TAG, "room data packetCnt " + packetCnt + " packetIdx "
                + packetIdx);
        // Rejects index 0 and any index above its own total, e.g. count 3 with index 4.
        if (packetCnt < packetIdx || packetIdx < 1) {
            return;
        }
        if (null == receiveRoomPacket) {
            receiveRoomPacket = new boolean[packetCnt];
        } else {
            // Later packets with an index beyond the first packet's count, or an index already
            // recorded, are ignored so rooms are not added twice.
            if (packetIdx > receiveRoomPacket.length || receiveRoomPacket[packetIdx - 1]) {
                return;
            }
        }
        // 本次分包的房间数
        roomCnt = ByteConvert.getInt(receiveData, 24);
        System.out.println("-----roomCnt------" + roomCnt);
        if (roomCnt != -1) {
            // The bound i*20+48 ≤ length keeps each record inside the packet. For example, a count
            // of 2 in a 68-byte packet reads records ending at 48 and 68.
            for (int i = 0; i < roomCnt && i * 20 + 48 <= receiveData.length; i++) {
                try {
                    RoomInfo room = new RoomInfo();
                    room.setRoomId(String.valueOf(ByteConvert.getInt(
                            receiveData, i * 20 + 28)));
                    // Names are fixed 16-byte GBK fields, and trim drops the padding.
                    room.setRoomName(new String(receiveData, i * 20 + 32,
                            16, "GBK").trim());
                    room.setDevNum(mInfrared.getGatewayID());
                    System.out.println("-----------房间名称--------------" + room.getRoomName());

                    list_room.add(room);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Marked only after parsing. A room count of -1 leaves the slot unset, so that packet
            // never counts toward completion.
            receiveRoomPacket[packetIdx - 1] = true;
            // 判断是否收完所有的包
            boolean finish = true;
            for (boolean flag : receiveRoomPacket) {
                if (!flag) {
                    finish = flag;
                    break;
                }
            }
            finishRecRoom = finish;
            // Once every slot is set, the handler asks the gateway for its infrared remotes.
            if (finishRecRoom) {
                mHandler.obtainMessage(MSG_GET_ROOM).sendToTarget();
            }
        } else {
            return;
        }
    }

    /**
     * Device reply layout: the same framing as rooms, with 32-byte records from 28. Each record
     * holds an int id, unit and code, a 16-byte GBK name, a short room id at +28 and a short
     * status at +30.
     */
    private synchronized void dealDevData(byte[] receiveData, int tag) {
        System.out.println("收到设备回包");
        if (receiveData.length < 28) {
            return;
        }
        short packetCnt = ByteConvert.getShort(receiveData[20], receiveData[21]);// 待接收分包总数
        short packetIdx = ByteConvert.getShort(receiveData[22], receiveData[23]);// 包序号
        int devCnt;
        Log.d(TAG, "device data [ packetCnt " + packetCnt + " packetIdx " + packetIdx);
        if (packetCnt < packetIdx || packetIdx < 1) {
            return;
        }
        if (null == receiveDevPacket) {
            receiveDevPacket = new boolean[packetCnt];
        } else {
            if (packetIdx > receiveDevPacket.length || receiveDevPacket[packetIdx - 1]) {
                return;
            }
        }
        // 本次分包的设备数
        devCnt = ByteConvert.getInt(receiveData, 24);
        System.out.println("-----devCnt------" + devCnt);
        if (devCnt != -1) {
            // The bound i*32+60 ≤ length keeps every record inside the packet, e.g. a 92-byte
            // packet holds two records.
            for (int i = 0; i < devCnt && i * 32 + 60 <= receiveData.length; i++) {
                try {
                    DevInfo dev = new DevInfo();
                    dev.setDevId(ByteConvert.getInt(receiveData, i * 32 + 28));
                    dev.setDevUnit(ByteConvert.getInt(receiveData, i * 32 + 32));
                    dev.setDevCode(ByteConvert.getInt(receiveData, i * 32 + 36));
                    dev.setDevName(new String(receiveData, i * 32 + 40, 16, "GBK").trim());
                    dev.setRoomId(ByteConvert.getShort(receiveData[i * 32 + 56],
                            receiveData[i * 32 + 57]));
                    dev.setStatus(ByteConvert.getShort(receiveData[i * 32 + 58],
                            receiveData[i * 32 + 59]));
                    dev.setDevNum(mInfrared.getGatewayID());
                    // Devices with codes 11 through 17 are skipped and never listed.
                    if (dev.getDevCode() == 11 || dev.getDevCode() == 12|| dev.getDevCode() == 13) {
                        continue;
                    }
                    if (dev.getDevCode() == 14 || dev.getDevCode() == 15|| dev.getDevCode() == 16) {
                        continue;
                    }
                    if (dev.getDevCode() == 17) {
                        continue;
                    }


                    if (!lanDevInfos.contains(dev) && !dev.getDevName().equals("")) {
                        lanDevInfos.add(dev);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 设备分房间
            for (RoomInfo roomInfo : list_room) {
                List<DevInfo> devInfos = new ArrayList<DevInfo>();
                for (DevInfo devInfo : lanDevInfos) {
                    if (roomInfo.getRoomId().equals("" + devInfo.getRoomId())) {
                        devInfos.add(devInfo);
                    }
                }
                roomInfo.setDevs(devInfos);
            }

            receiveDevPacket[packetIdx - 1] = true;
            // 判断是否收完所有的包
            boolean finish = true;
            for (boolean flag : receiveDevPacket) {
                if (!flag) {
                    finish = flag;
                    break;
                }
            }
            // Completion only records the flag. The list is shown later, when the remote reply
            // arrives.
            finishRecDev = finish;
            if (finishRecDev) {
                return;
            }

        } else {
            return;
        }

    }


    /**
     * Control result: device id int at 20 and status int at 28. The bundle is attached as data,
     * which is what MSG_CONTOL_RS reads.
     */
    private synchronized void dealDevInfoData(byte[] receiveData) {
        System.out.println("收到操作设备包");
        if (receiveData.length < 32) {
            return;
        }
        int devID = ByteConvert.getInt(receiveData, 20);
        int status = ByteConvert.getInt(receiveData, 28);
        Bundle bundle = new Bundle();
        bundle.putInt("devID", devID);
        bundle.putInt("status", status);

        Message handlermsg = mHandler.obtainMessage(MSG_CONTOL_RS, bundle);
        handlermsg.setData(bundle);

        handlermsg.sendToTarget();
    }

    /**
     * Remote reply: a count at 16, then 28-byte records from 20. Each record holds an int id, an
     * int code and a 16-byte GBK name. The bound i*28+44 ≤ length keeps records inside the packet.
     */
    private synchronized void dealirData(byte[] receiveData) {
        System.out.println("收到红外遥控器回包");
        int remoteCnt = ByteConvert.getInt(receiveData, 16);
        if (remoteCnt > 0) {
            for (int i = 0; i < remoteCnt && i * 28 + 44 <= receiveData.length; i++) {
                try {
                    DevInfo dev = new DevInfo();
                    dev.setDevId(ByteConvert.getInt(receiveData, i * 28 + 20));
                    dev.setDevCode(ByteConvert.getInt(receiveData, i * 28 + 24));
                    dev.setDevName(new String(receiveData, i * 28 + 28, 16, "GBK").trim());
                    // Every remote is given room 1 and status 100. Status 100 keeps it in the
                    // success range that MyHander treats as on.
                    dev.setRoomId(1);
                    dev.setStatus(100);
                    dev.setDevNum(mInfrared.getGatewayID());
                    if (!lanDevInfos.contains(dev) && !dev.getDevName().equals("")) {
                        lanDevInfos.add(dev);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 设备分房间
            for (RoomInfo roomInfo : list_room) {
                // Rooms that already have a list gain only missing matches. Rooms without one get
                // a fresh list.
                if (roomInfo.getDevs() != null) {
                    for (DevInfo devInfo : lanDevInfos) {
                        if (roomInfo.getRoomId().equals("" + devInfo.getRoomId()) &&
                                !roomInfo.getDevs().contains(devInfo)) {
                            roomInfo.getDevs().add(devInfo);
                        }
                    }
                } else {
                    List<DevInfo> devInfos = new ArrayList<DevInfo>();
                    for (DevInfo devInfo : lanDevInfos) {
                        if (roomInfo.getRoomId().equals("" + devInfo.getRoomId())) {
                            devInfos.add(devInfo);
                        }
                    }
                    roomInfo.setDevs(devInfos);
                }
            }
            for (DevInfo devInfo: lanDevInfos) {
                System.out.println("devInfo-->ID:-->"+devInfo.getDevId());
                System.out.println("devInfo-->Code:-->"+devInfo.getDevCode());
                System.out.println("devInfo-->name:-->"+devInfo.getDevName());
            }
        }
        // Posted even when the count is 0 or less. This reply always ends the wait and publishes
        // whatever was collected.
        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
        mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();

    }


    /**
     * Resets reassembly state so a later refresh starts clean, then sends one command. The relay
     * form also carries the gateway address and port. The result arrives through dealDevInfoData,
     * and if none comes within 2 seconds control_fail is shown.
     */
    public void control(DevInfo devInfo, int status) {
        receiveRoomPacket = null;
        finishRecRoom = false;
        finishRecDev = false;
        receiveDevPacket = null;
        if (mInfrared.isLan()) {
            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.ctlDevice(SmartConfigs.password, devInfo.getDevId(), devInfo.getDevUnit(), mInfrared.getGatewayID(), status, 0));
        } else {
            UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.ctlDevice(mInfrared.getGatewayIP(), mInfrared.getPort(), SmartConfigs.password, devInfo.getDevId(), devInfo.getDevUnit(), mInfrared.getGatewayID(), status, 0));
        }
        showProgressDialog();
        int timeout = 2000;
        startTimeOutThread(timeout, getString(R.string.control_fail));
    }


    /**
     * Dialog for air-conditioner status. Status 0 means off, and otherwise status = progress + 1 +
     * moshi. For example, cooling (15) at progress 10 sends 26, and heating (30) at progress 10
     * sends 41.
     */
    public void adjust_condinationer(final DevInfo devInfo) {
        int air_pro = devInfo.getStatus();
        if (air_pro == -2) {

            showToast(R.string.gai_she_bei_bu_zai_xian);

        } else {
            // 设置自定义布局
            LayoutInflater inflater = LayoutInflater.from(instance);
            View v = inflater.inflate(R.layout.control_condinationer_dialog, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
            alertDialog.setView(v, 0, 0, 0, 0);// 可以用layoutInflater 将自定义的布局填充起来
            alertDialog.show();
            TextView txtView = (TextView) v.findViewById(R.id.txtView);//设置标题
            Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);//设置确定按钮
            Button btnCancel = (Button) v.findViewById(R.id.btnCancel);//设置取消按钮

            final ImageView btn_air_no = (ImageView) v.findViewById(R.id.btn_air_no);
            final ImageView btn_air_off = (ImageView) v.findViewById(R.id.btn_air_off);
            final TextView txton = (TextView) v.findViewById(R.id.txton);
            final TextView txtoff = (TextView) v.findViewById(R.id.txtoff);
            final ImageView air_up = (ImageView) v.findViewById(R.id.img_up);
            final ImageView air_down = (ImageView) v.findViewById(R.id.img_down);
            final SeekBar seekbar_air = (SeekBar) v.findViewById(R.id.seekbar_air);
            final TextView air_status = (TextView) v.findViewById(R.id.air_status);
            RelativeLayout rloSwitch = (RelativeLayout) v.findViewById(R.id.rloSwitch);
            final TextView txtZhiLen = (TextView) v.findViewById(R.id.txtZhiLen);
            final TextView txtZhiRe = (TextView) v.findViewById(R.id.txtZhiRe);
            final TextView txtMoShi = (TextView) v.findViewById(R.id.txtMoShi);
            txtView.setText(R.string.kong_tiao);// 对话框的标题

            // Choosing a mode only changes moshi and the highlight. The offset is applied when
            // Confirm is pressed.
            txtZhiLen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    txtMoShi.setText(R.string.zhi_len);
                    txtZhiRe.setBackgroundColor(instance.getResources().getColor(R.color.yellow_bg));
                    txtZhiLen.setBackgroundColor(instance.getResources().getColor(R.color.myselft_shenfen_rz));
                    moshi = 15;
                }
            });
            txtZhiRe.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    txtMoShi.setText(R.string.zhi_re);
                    txtZhiRe.setBackgroundColor(instance.getResources().getColor(R.color.myselft_shenfen_rz));
                    txtZhiLen.setBackgroundColor(instance.getResources().getColor(R.color.yellow_bg));
                    moshi = 30;
                }
            });
            // The power icon starts on for any positive status and off for 0.
            if (air_pro > 0) {
                btn_air_no.setVisibility(View.VISIBLE);
                btn_air_off.setVisibility(View.GONE);
            } else {
                btn_air_no.setVisibility(View.GONE);
                btn_air_off.setVisibility(View.VISIBLE);
            }
            // A status above 30 is read as heating and displayed as status minus 15, e.g. 41 →
            // 26°C. Otherwise it is read as cooling and shown directly, e.g. 26 → 26℃, with 0
            // shown as 16℃.
            if (air_pro > 30) {
                txtMoShi.setText(R.string.zhi_re);
                txtZhiRe.setBackgroundColor(instance.getResources().getColor(R.color.myselft_shenfen_rz));
                txtZhiLen.setBackgroundColor(instance.getResources().getColor(R.color.yellow_bg));
                moshi = 30;
                if (air_pro == -2) {
                    air_status.setText(R.string.gai_she_bei_bu_zai_xian);
                } else {
                    air_status.setText((air_pro - 15) + "°C");
                }
            } else {
                txtMoShi.setText(R.string.zhi_len);
                txtZhiRe.setBackgroundColor(instance.getResources().getColor(R.color.yellow_bg));
                txtZhiLen.setBackgroundColor(instance.getResources().getColor(R.color.myselft_shenfen_rz));
                moshi = 15;
                if (air_pro == -2) {
                    air_status.setText("0℃");
                }
                if (air_pro == 0) {
                    air_status.setText("16℃");
                } else {
                    air_status.setText(air_pro + "℃");
                }
            }
            // Inverse of the send formula. Both 26 (cooling) and 41 (heating) give progress 10. A
            // status of 0 gives -16, which the bar clamps to 0.
            seekbar_air.setProgress(air_pro - moshi - 1);
            if (air_pro == -2) {
                air_status.setText("0℃");
            }
            // Switching off resets the display to progress 0 and 16℃. Switching on sets progress
            // 10 and 26℃. Neither sends anything until Confirm.
            rloSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (btn_air_no.getVisibility() == View.VISIBLE) {
                        btn_air_no.setVisibility(View.GONE);
                        btn_air_off.setVisibility(View.VISIBLE);
                        air_status.setText("16℃");
                        seekbar_air.setProgress(0);
                    } else {
                        btn_air_off.setVisibility(View.GONE);
                        btn_air_no.setVisibility(View.VISIBLE);
                        air_status.setText("26℃");
                        seekbar_air.setProgress(10);
                    }
                }
            });
            // These labels only flip the power icon. Confirm reads that icon to decide between a
            // temperature and 0.
            txton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    btn_air_no.setVisibility(View.VISIBLE);
                    btn_air_off.setVisibility(View.GONE);
                }
            });
            txtoff.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    btn_air_no.setVisibility(View.GONE);
                    btn_air_off.setVisibility(View.VISIBLE);
                }
            });
            seekbar_air.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // The label shows progress plus 16, matching the cooling mapping, e.g. 10 →
                    // 26℃.
                    air_status.setText((progress + 16) + "℃");
                }
            });
            air_up.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The up button stops at progress 16, i.e. 32℃ on the label. The down button
                    // stops at 0.
                    if (seekbar_air.getProgress() < 16) {
                        int value = seekbar_air.getProgress() + 1;
                        seekbar_air.setProgress(value);
                    }
                }
            });
            air_down.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (seekbar_air.getProgress() > 0) {
                        int value = seekbar_air.getProgress() - 1;
                        seekbar_air.setProgress(value);
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // With the power icon on, Confirm sends the encoded temperature. Otherwise it
                    // sends 0.
                    if (btn_air_no.getVisibility() == View.VISIBLE) {
                        control(devInfo, seekbar_air.getProgress() + 1 + moshi);
                    } else {
                        control(devInfo, 0);
                    }

                }
            });
        }
    }

    /**
     * TV dialog. The channel, volume and silence buttons each send a fixed status code (27, 28,
     * 29, 30, 16) right away, but only while the power icon shows on. The power controls send 100
     * or 0 and close the dialog.
     */
    public void adjust_tv(final DevInfo devInfo) {
        int tv_pro = devInfo.getStatus();
        if (tv_pro == -2) {
            showToast(R.string.gai_she_bei_bu_zai_xian);
        } else {
            // 设置自定义布局
            LayoutInflater inflater = LayoutInflater.from(instance);
            View v = inflater.inflate(R.layout.control_tv_dialog, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
            alertDialog.setView(v, 0, 0, 0, 0);// 可以用layoutInflater 将自定义的布局填充起来
            alertDialog.show();
            TextView txtView = (TextView) v.findViewById(R.id.txtView);
            Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
            Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
            RelativeLayout rloSwitch = (RelativeLayout) v.findViewById(R.id.rloSwitch);
            final ImageView btn_TV_no = (ImageView) v.findViewById(R.id.btn_TV_no);
            final ImageView btn_TV_off = (ImageView) v.findViewById(R.id.btn_TV_off);
            final TextView txton = (TextView) v.findViewById(R.id.txton);
            final TextView txtoff = (TextView) v.findViewById(R.id.txtoff);
            final ImageView channel_up = (ImageView) v.findViewById(R.id.channel_up);
            final ImageView channel_down = (ImageView) v.findViewById(R.id.channel_down);
            final ImageView sound_up = (ImageView) v.findViewById(R.id.sound_up);
            final ImageView sound_down = (ImageView) v.findViewById(R.id.sound_down);
            ImageView imgSilence = (ImageView) v.findViewById(R.id.imgSilence);
            imgSilence.setBackgroundResource(R.drawable.sound);

            txtView.setText(R.string.dian_shi);// 对话框的标题
            channel_up.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (btn_TV_no.getVisibility() == View.VISIBLE) {
                        control(devInfo, 27);
                    } else {
                        showToast(R.string.qing_xian_kai_qi_shi_bei);
                    }
                }
            });
            channel_down.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (btn_TV_no.getVisibility() == View.VISIBLE) {
                        control(devInfo, 28);
                    } else {
                        showToast(R.string.qing_xian_kai_qi_shi_bei);
                    }
                }
            });
            sound_up.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (btn_TV_no.getVisibility() == View.VISIBLE) {
                        control(devInfo, 29);
                    } else {
                        showToast(R.string.qing_xian_kai_qi_shi_bei);
                    }
                }
            });
            sound_down.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (btn_TV_no.getVisibility() == View.VISIBLE) {
                        control(devInfo, 30);
                    } else {
                        showToast(R.string.qing_xian_kai_qi_shi_bei);
                    }
                }
            });
            imgSilence.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (btn_TV_no.getVisibility() == View.VISIBLE) {
                        control(devInfo, 16);

                    } else {
                        showToast(R.string.qing_xian_kai_qi_shi_bei);
                    }
                }
            });
            // The initial power icon comes from the stored status: positive means on.
            if (devInfo.getStatus() > 0) {
                btn_TV_no.setVisibility(View.VISIBLE);
                btn_TV_off.setVisibility(View.GONE);
            } else {
                btn_TV_no.setVisibility(View.GONE);
                btn_TV_off.setVisibility(View.VISIBLE);
            }
            rloSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (btn_TV_no.getVisibility() == View.VISIBLE) {
                        btn_TV_no.setVisibility(View.GONE);
                        btn_TV_off.setVisibility(View.VISIBLE);
                        alertDialog.dismiss();
                        control(devInfo, 0);
                    } else {
                        btn_TV_off.setVisibility(View.GONE);
                        btn_TV_no.setVisibility(View.VISIBLE);
                        alertDialog.dismiss();
                        control(devInfo, 100);

                    }
                }
            });
            txton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    btn_TV_off.setVisibility(View.GONE);
                    btn_TV_no.setVisibility(View.VISIBLE);
                    alertDialog.dismiss();
                    control(devInfo, 100);

                }
            });
            txtoff.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    btn_TV_no.setVisibility(View.GONE);
                    btn_TV_off.setVisibility(View.VISIBLE);
                    alertDialog.dismiss();
                    control(devInfo, 0);

                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                }
            });
            // Commands were already sent by the individual buttons, so Confirm only closes the
            // dialog.
            btnConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                }
            });
        }
    }

    /**
     * Runs on the main thread. This serialises reply handling with UI updates and with the timeout
     * callback.
     */
    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    hideProgressDialog();
                    if (msg.obj != null) {
                        String msgStr = (String) msg.obj;
                        showToast(msgStr);
                    }
                    // Stops the pull-to-refresh animation, then calls setTimeOut(false) on the
                    // current timer. That timer always exists here, because a timeout is started
                    // before any request that leads to this message.
                    refreshableView.finishRefreshing();
                    mTimeoutThread.setTimeOut(false);
                    break;
                case HANDLER_MSG_LOAD_DATA:

                    // The adapter takes lanDevInfos, so list positions match the indexes used by
                    // the item click handler.
                    mElecticadapterLan.setList(lanDevInfos);
                    mElecticadapterLan.notifyDataSetChanged();

                    refreshableView.finishRefreshing();
                    break;
                case MSG_CONTROL:
                    Bundle data = msg.getData();
                    int position = data.getInt("position");
                    data.getInt("status");
                    int sondev_status = data.getInt("sondev_status");
                    lanDevInfos.get(position).setStatus(sondev_status);
                    mElecticadapterLan.notifyDataSetChanged();

                    refreshableView.finishRefreshing();
                    break;
                // Posted once all room packets arrive. It requests the gateway's infrared remotes,
                // and their reply in dealirData publishes the list.
                case MSG_GET_ROOM:
                    if (mInfrared.isLan()) {
                        System.out.println("局域网获取红外遥控器信息");
                        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
                                udpProtocol.irGetControl(SmartConfigs.password, mInfrared.getGatewayID(), 1));
                    } else {
                        System.out.println("转发获取红外遥控器信息");
                        UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888,
                                udpProtocol.irGetControl(mInfrared.getGatewayIP(), mInfrared.getPort(), SmartConfigs.password, mInfrared.getGatewayID(), 1));
                    }
                    break;
                case MSG_CONTOL_RS:
                    Bundle dataBundle = msg.getData();
                    int dealDevInfoId = dataBundle.getInt("devID");
                    int dealDevInfoStatus = dataBundle.getInt("status");
                    // 0 到 100 之间的状态都视为操作成功
                    int ctrlResult = dealDevInfoStatus;
                    // Any status from 0 to 100 collapses to 1 (success), e.g. 26 → 1. The original
                    // value is still the one stored on the device.
                    if (dealDevInfoStatus >= 0 && dealDevInfoStatus <= 100) {
                        ctrlResult = 1;
                    }

                    switch (ctrlResult) {
                        // The error codes -3, -2 and -1 only toast, and values outside these cases
                        // do nothing. In either situation the progress dialog stays until the
                        // 2-second control timeout fires.
                        case -3:
                            showToast(R.string.password_wrong);
                            break;
                        case -2:
                            showToast(R.string.equipment_offline);
                            break;
                        case -1:
                            showToast(R.string.linkage_trigger);
                            break;
                        case 1:// 操作成功
                            if (lanDevInfos != null && lanDevInfos.size() > 0) {
                                for (DevInfo devInfo : lanDevInfos) {
                                    if (devInfo.getDevId() == dealDevInfoId) {
                                        // Devices with codes 1–5 keep their stored status. Every
                                        // other device with the matching id takes the reported
                                        // status.
                                        if ((devInfo.getDevCode() == 1) || (devInfo.getDevCode() == 2) ||
                                                (devInfo.getDevCode() == 3) || (devInfo.getDevCode() == 4) ||
                                                (devInfo.getDevCode() == 5)) continue;
                                        devInfo.setStatus(dealDevInfoStatus);
                                    }
                                }
                            }
                            // Ends the wait and redraws the list with the updated statuses.
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                            mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
                            break;
                    }
                    break;
            }
        }
    }
}

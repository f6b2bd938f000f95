/*
 * Fetches an infrared gateway's scene list over UDP, shows it in a pull-to-refresh grid and
 * triggers a scene when an item is tapped. On the LAN each request goes straight to the gateway;
 * otherwise it goes to the host in SmartConfigs.ddnsIp on port 9888, with the gateway IP and port
 * inside the packet. Every send runs on its own thread. Replies come back as ReceiveData events on
 * the main thread and are routed by type and command: dealSceneData rebuilds a list that may span
 * several packets, and controlSceneData reports the result of a trigger. A TimeoutThread and
 * MyHander share the job of closing the progress dialog, and each new request replaces the
 * previous timeout.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.smarthome.adapter.InfraredSceneAdapter;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Elec;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.RefreshableGridView;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CtrlInfSceneActivity extends EventBaseActivity {
    private InfraredSceneAdapter mControlSceneAdapter;
    private GridView gridControlScene;
    private List<Scene> mScenes;
    private Infrared mInfrared;
    private RelativeLayout left_rl;
    private TextView txtTitle;
    private CtrlInfSceneActivity instance;
    private MyHander mHandler;
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    private static final int HANDLER_MSG_LOAD_SCENE = 20;
    private RefreshableGridView refreshableGridView;

    //超时线程
    private TimeoutThread mTimeoutThread;

    /**
     * Static and reassigned in each initData, so every instance of this screen shares the most
     * recently created protocol object.
     */
    public static UDPProtocol udpProtocol;
    /**
     * Holds one flag per packet of the current scene list, at index packet number minus one. It
     * stays null until the first valid list packet arrives, and that packet's count fixes its
     * length.
     */
    private boolean[] receiveSecenePacket;

    @Override
    protected int getLayoutId() {
        return R.layout.control_scene;
    }

    @Override
    public void initView() {
        instance = this;
        left_rl           = (RelativeLayout) findViewById(R.id.left_rl);
        txtTitle          = (TextView) findViewById(R.id.txtTitle);
        refreshableGridView   = (RefreshableGridView) findViewById(R.id.refreshable_GridView);
        gridControlScene  = (GridView) findViewById(R.id.gridControlScene);

        setListener();
    }

    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshableGridView.setOnRefreshListener(new RefreshableGridView.PullToRefreshListener() {

            @Override
            public void onRefresh() {
                // getData shows a dialog and touches the adapter, so it is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        getData();
                    }

                });
            }
        }, 0);

        gridControlScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // The timeout message is null, so if the timeout fires it only hides the dialog
                // and shows no toast.
                showProgressDialog();
                startTimeOutThread(3000, null);

                // Non-LAN commands go to the ddnsIp host and carry the gateway IP and port. The
                // scene ID was stored as the decimal string of the int read from the reply, so
                // Integer.valueOf turns it back into that int.
                if(!mInfrared.isLan()) {
                    // The send runs on a new thread because Android does not allow network I/O on
                    // the main thread.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            //情景控制
                            UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888,
                                    udpProtocol.openScene(mInfrared.getGatewayIP(), mInfrared.getPort(),
                                            SmartConfigs.password,
                                            Integer.valueOf(mScenes.get(position).getSceneID()),
                                            0));
                        }
                    }).start();
                }
                else {
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            //情景控制
                            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
                                    udpProtocol.openScene(SmartConfigs.password,
                                            Integer.valueOf(mScenes.get(position).getSceneID()),
                                            0));
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Throws if the launching intent has no extras. The Infrared decides the LAN or non-LAN
        // routing for every packet this screen sends or parses.
        mInfrared = (Infrared) instance.getIntent().getExtras().getSerializable(
                "infrared");
        // Handler() with no looper binds to the creating thread, here the main thread, so messages
        // posted from the timeout thread do their UI work on the main thread.
        mHandler = new MyHander();

        udpProtocol = new UDPProtocol();

        // mScenes is never reassigned after this; it is only cleared and appended to.
        mScenes = new ArrayList<>();
        mControlSceneAdapter = new InfraredSceneAdapter(instance, mScenes);
        gridControlScene.setAdapter(mControlSceneAdapter);

        getData();
    }

    /**
     * Resets the reassembly state so the next scene-list reply starts a fresh flag array. Without
     * this, flags from an earlier fetch would mark the new packets as duplicates and drop them.
     */
    public void clearData() {
        receiveSecenePacket = null;
        finishRecSecene = false;

        mScenes.clear();
        mControlSceneAdapter.notifyDataSetChanged();
    }

    private void getData() {
        showProgressDialog();
        clearData();
        if(mInfrared.isLan()) {
            Log.d(TAG,"getData: 转发发送搜索情景包");
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
                            udpProtocol.getSceneList(SmartConfigs.password,0,0));
                }
            }).start();
        }
        else {
            Log.d(TAG,"getData: 转发发送搜索情景包");
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888,
                            udpProtocol.getSceneList(mInfrared.getGatewayIP(), mInfrared.getPort(),
                                    SmartConfigs.password,0, 0));
                }
            }).start();
        }

        // Passes 3000 and the get_scene_fail text; if the timeout calls back, HIDE_PROMPT shows
        // that text as a toast.
        startTimeOutThread(3000, getString(R.string.get_scene_fail));
    }

    public void startTimeOutThread(int time, final String msg) {
        // Only one timeout is tracked: the old thread is interrupted, and the field then points at
        // the new one, which MyHander uses.
        if (mTimeoutThread != null) {
            mTimeoutThread.interrupt();
        }

        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            @Override
            public void timeOutCall() {
                // msg may be null, in which case HIDE_PROMPT only hides the dialog and ends
                // refreshing.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
            }
        }, time, true);
        mTimeoutThread.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData recData) {
        byte[] buff = recData.getData();
        if (buff == null) {
            return;
        }
        // Non-LAN replies carry a 20-byte prefix before the gateway packet. The 40-byte minimum is
        // that prefix plus the 20-byte header, whose type, tag and command fields are read below.
        if(!mInfrared.isLan()) {
            if (buff.length < 40) {
                return;
            }
            // Example: a 100-byte reply gives an 80-byte buffDDNS holding bytes 20 to 99, so later
            // offsets match the LAN path.
            byte[] buffDDNS = new byte[buff.length - 20];
            System.arraycopy(buff, 20, buffDDNS, 0, buffDDNS.length);

            int type = ByteConvert.getInt(buffDDNS, 8);
            int cmd = ByteConvert.getInt(buffDDNS, 16);
            int tag = ByteConvert.getInt(buffDDNS, 12);
            // Only packets of electric type with one of these two commands are handled; anything
            // else is ignored.
            if (type == PackType.TP_ELECTRIC.getValue()) {
                if (cmd == Elec.ElEC_RETSCENCE.getValue()) {
                    dealSceneData(buffDDNS, tag);
                } else if (cmd == Elec.ELEC_RETACTISCENE.getValue()) {
                    controlSceneData(buffDDNS);
                }
            }
        }
        else {
            if (buff.length < 20) {
                return;
            }
            int type = ByteConvert.getInt(buff, 8);
            int cmd = ByteConvert.getInt(buff, 16);
            int tag = ByteConvert.getInt(buff, 12);
            if (type == PackType.TP_ELECTRIC.getValue()) {
                if (cmd == Elec.ElEC_RETSCENCE.getValue()) {
                    dealSceneData(buff, tag);
                } else if (cmd == Elec.ELEC_RETACTISCENE.getValue()) {
                    controlSceneData(buff);
                }
            }
        }
    }

    /**
     * 处理情景数据
     *
     * @param receiveData
     */
    private synchronized void dealSceneData(byte[] receiveData, int tag) {
        System.out.println("收到情景回包");
        // 28 bytes covers the 20-byte header, the two 2-byte packet fields at 20 and 22, and the
        // 4-byte scene count at 24.
        if (receiveData.length < 28) {
            return;
        }
        //包总数
        short packetCnt = ByteConvert.getShort(receiveData[20], receiveData[21]);
        //包序号
        short packetIdx = ByteConvert.getShort(receiveData[22], receiveData[23]);
        //情景个数
        int sceneCnt = ByteConvert.getInt(receiveData, 24);
        Log.v(TAG, "packetCnt=" + packetCnt + " packetIdx=" + packetIdx + " sceneCnt=" + sceneCnt);

        if (sceneCnt <= 0 || packetCnt <= 0) {
            return;
        }

        // Packet numbers are 1-based, so valid indexes run from 1 to packetCnt.
        if (packetIdx < 1 || packetIdx > packetCnt) {
            return;
        }

        // 第一包情景数据，首先初始化数组
        if (receiveSecenePacket == null) {
            receiveSecenePacket = new boolean[packetCnt];
        } else {
            // Bounds are checked against the length set by the first packet, not against this
            // packet's own count.
            if (packetIdx > receiveSecenePacket.length) {
                return;
            }
            // 有可能情景回包被重复发送过来，忽略
            if (receiveSecenePacket[packetIdx - 1]) {
                return;
            }
        }

        // 将收到的包的标志置true 第一包的索引是1，不是0
        receiveSecenePacket[packetIdx - 1] = true;

        // 取出一包中的所有情景
        for (int i = 0; i < sceneCnt && 48 + i * 20 <= receiveData.length; i++) {
            // A failed decode drops only that one scene.
            try {
                Scene scene = new Scene();
                scene.setSceneID(String.valueOf(ByteConvert.getInt(receiveData,  i * 20 + 28)));
                scene.setSceneName(new String(receiveData, 32+i * 20, 16, "GBK").trim());
                System.out.println("-----------情景模式---------------" + scene.getSceneName());
                // Scenes accumulate across packets; the grid is notified only once every packet
                // has arrived.
                mScenes.add(scene);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        receiveSecenePacket[packetIdx-1]=true;

        boolean finish = true;
        // finish stays true only if every flag is set; the first missing packet stops the scan.
        for (boolean packetReceived : receiveSecenePacket) {
            if (!packetReceived) {
                finish = packetReceived;
                break;
            }
        }
        finishRecSecene = finish;

        // HIDE_PROMPT is posted before LOAD_SCENE, so the dialog closes first and then the adapter
        // redraws with the full list.
        if (finishRecSecene == true) {
            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
            mHandler.obtainMessage(HANDLER_MSG_LOAD_SCENE).sendToTarget();
        }

    }



    /**
     * 处理情景控制回包
     *
     * @param receiveData
     */
    private synchronized void controlSceneData(byte[] receiveData) {
        System.out.println("收到情景控制包");
        // The result status is a 4-byte int at offset 20. Only -2, -1 and 0 produce a toast; any
        // other value only hides the progress dialog.
        if (receiveData.length < 24) {
            return;
        }
        // 操作结果
        int status = ByteConvert.getInt(receiveData, 20);
        switch (status) {
            case -2:
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.have_no_senece)).sendToTarget();
                break;

            case -1:
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.infrared_pwd_wrong)).sendToTarget();
                break;

            case 0:
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.cao_zuo_cheng_gong)).sendToTarget();
                break;

            default:
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                break;
        }
    }



    /**
     * Set true by dealSceneData once every packet of the current list has arrived, and reset by
     * clearData.
     */
    private boolean finishRecSecene;

    /**
     * Runs on the main thread (see initData). It is the one place that closes the dialog and ends
     * pull-to-refresh, whether a reply or a timeout triggered it.
     */
    class MyHander extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    hideProgressDialog();
                    // A toast appears only when text is attached; item-tap timeouts and
                    // unrecognised control statuses carry none.
                    if (msg.obj != null) {
                        String msgStr = (String) msg.obj;
                        showToast(msgStr);
                    }
                    mTimeoutThread.setTimeOut(false);
                    refreshableGridView.finishRefreshing();
                    break;

                case HANDLER_MSG_LOAD_SCENE:
                    mControlSceneAdapter.notifyDataSetChanged();
                    refreshableGridView.finishRefreshing();
                    break;

                default:
                    break;
            }
        }
    }

}

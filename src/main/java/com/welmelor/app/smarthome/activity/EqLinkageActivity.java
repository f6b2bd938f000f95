/*
 * Shows and edits the linkage rules of one gateway, where each rule ties a device id and device
 * status to a scene id. initData reads the gateway from the intent extra "infrared", shows a
 * loading dialog and calls getLinkage. getLinkage sends UDP requests for the linkage list, and for
 * the device and scene lists when the shared caches in SmartConfigs are empty. Replies arrive as
 * ReceiveData events on the main thread and are routed by header fields to the device, scene and
 * linkage parsers or to the add/modify/delete result switch. Each request starts a TimeoutThread
 * whose failure text reaches MyHander unless a reply clears the timeout first.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.smarthome.adapter.LinkageAdapter;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.entity.Linkage;
import com.welmelor.app.smarthome.entity.Scene;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Elec;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.LoadingDialog;
import com.welmelor.app.smarthome.until.RefreshableView;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EqLinkageActivity extends EventBaseActivity {
    /**
     * Timeout for the request now in flight; startTimeOutThread replaces it, and both reply
     * handling and MyHander clear its flag so no failure toast follows a reply.
     */
    private TimeoutThread mTimeoutThread;
    /**
     * One flag per sub-packet of the scene-list reply, indexed by packet number minus one;
     * allocated from the packet count of the first scene packet that is accepted.
     */
    private boolean[] receivePacket;
    /**
     * Same per-sub-packet flags for the device-list reply; getLinkage sets it to null before a new
     * device request, so the next first packet allocates a fresh array.
     */
    private boolean[] receiveDevPacket;
    private RefreshableView refreshableView;
    private RelativeLayout left_rl;
    private RelativeLayout right_rl;
    private ListView listLinkage;
    private LinkageAdapter mLinkageAdapter;
    private List<Linkage> mLinkages;
    private Linkage mLinkage;
    /**
     * Set in initView and used as the Context for dialogs, adapters and loading dialogs, so
     * initView has to run before initData.
     */
    private static EqLinkageActivity instance = null;
    public static UDPProtocol udpProtocol;
    private LoadingDialog mLoadingDialog;
    /**
     * Gateway read from the intent in initData; its IP and ID address every UDP request sent from
     * this screen.
     */
    public static Infrared mInfrared;
    /**
     * Created in initData on the calling thread; the timeout callback and the parsers post to it.
     */
    private MyHander mHandler;
    /**
     * Message that closes the loading dialog, toasts msg.obj when it is not null and ends the
     * pull-to-refresh.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    /**
     * Message that redraws the linkage list from mLinkages.
     */
    private static final int HANDLER_MSG_LOAD_DATA = 20;
    private int operate;
    private String mSceneName;
    /**
     * Number of scene records taken from the current scene packet, after capping by the packet
     * length.
     */
    private int sceneCnt;

    @Override
    protected int getLayoutId() {
        return R.layout.device_linkage;
    }

    /**
     * Binds the views and listeners; initData relies on listLinkage and instance being set here.
     */
    public void initView() {
        instance = this;
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        right_rl = (RelativeLayout) findViewById(R.id.right_rl);
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        listLinkage = (ListView) findViewById(R.id.listLinkage);

        setListener();
    }

    public void setListener(){
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EqLinkageActivity.this.finish();
            }
        });

        right_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLinkageDialog(1,null);
            }
        });

        // Pull-to-refresh sends the same requests as the first load, with a 5-second timeout.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    getLinkage();
                    startTimeOutThread(5000,getString(R.string.get_linkage_fail));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);

        // A tap opens the dialog in edit mode (type 2) for that row; a long press asks to delete
        // it.
        listLinkage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLinkageDialog(2,mLinkages.get(position));
            }
        });

        listLinkage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(mLinkages.get(position));
                return true;
            }
        });

    }
    /**
     * Builds the add (type 1) or edit (type 2) dialog; linkage is null for type 1. devName, devIds
     * and devidType run in parallel, so a device spinner position indexes all three lists, and
     * sceneName and sceneIds share positions with the scene spinner.
     */
    private void showLinkageDialog(final int type,final Linkage linkage) {
        final List<String> devName = new ArrayList<String>();
        final List<Integer> devIds = new ArrayList<Integer>();
        final List<Integer> devidType = new ArrayList<Integer>();
        final List<String> sceneName = new ArrayList<String>();
        final List<Integer> sceneIds = new ArrayList<Integer>();


        LayoutInflater inflater = LayoutInflater.from(instance);
        final View v = inflater.inflate(R.layout.linkage_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();
        final TextView txtView = (TextView) v.findViewById(R.id.txtView);
        Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
        final Spinner spDevName = (Spinner) v.findViewById(R.id.spDevName);
        final Spinner spDevState = (Spinner) v.findViewById(R.id.spDevState);
        final Spinner spSceneName = (Spinner) v.findViewById(R.id.spSceneName);

        txtView.setText(R.string.add_linkage);
        // With an empty device cache the spinner gets one placeholder entry while devIds stays
        // empty, which makes confirm show the device-empty toast instead of sending.
        if (SmartConfigs.mDevInfos.size()>0){
            for (DevInfo devInfo : SmartConfigs.mDevInfos){
                devName.add(devInfo.getDevName());
                devIds.add(devInfo.getDevId());
                devidType.add(devInfo.getDevCode());
            }
            ArrayAdapter<String> devAdapter = new ArrayAdapter<String>(instance, android.R.layout.simple_spinner_item, devName);
            devAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spDevName.setAdapter(devAdapter);
        }else {
            String[] m = {getString(R.string.zan_wu_she_bei)};
            ArrayAdapter<String> devAdapter = new ArrayAdapter<String>(instance, android.R.layout.simple_spinner_item, m);
            devAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spDevName.setAdapter(devAdapter);
        }

        // Scenes follow the same rule: placeholder entry and empty sceneIds when the cache is
        // empty.
        if (SmartConfigs.scenes.size()>0){
            for (Scene scene : SmartConfigs.scenes){
                sceneName.add(scene.getSceneName());
                // Scene IDs are held as strings on Scene and parsed back to Integer so they can be
                // compared with linkage.getSceneID().
                sceneIds.add(Integer.valueOf(scene.getSceneID()));
            }
            ArrayAdapter<String> sceneAdapter = new ArrayAdapter<String>(instance, android.R.layout.simple_spinner_item, sceneName);
            sceneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spSceneName.setAdapter(sceneAdapter);
        }else {
            String[] m = {getString(R.string.zan_wu_qing_jing)};
            ArrayAdapter<String> sceneAdapter = new ArrayAdapter<String>(instance, android.R.layout.simple_spinner_item, m);
            sceneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spSceneName.setAdapter(sceneAdapter);
        }

        // Each device choice rebuilds the state spinner, because the offered states depend on that
        // device's code.
        spDevName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (devIds.size()>0){
                    List<String> states = new ArrayList<String>();
                    // Device codes 11 through 17 get a single "trigger" option; any other code
                    // gets close at position 0 and open at position 1.
                    if (devidType.get(position) == 11||devidType.get(position) == 12||devidType.get(position) == 13
                            ||devidType.get(position) == 14||devidType.get(position) == 15||devidType.get(position) == 16
                            ||devidType.get(position) == 17){
                        states.add(getString(R.string.linkage_trigger));

                    }else {
                        states.add(getString(R.string.linkage_close));
                        states.add(getString(R.string.linkage_open));
                    }
                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(instance, android.R.layout.simple_spinner_item, states);
                    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spDevState.setAdapter(adapter2);
                    // When editing, status 2 and status 0 both map to position 0 and status 1 maps
                    // to position 1, matching the option lists built above.
                    if (linkage != null) {
                        if (linkage.getDevStatus()==2){
                            spDevState.setSelection(0);
                        }else if(linkage.getDevStatus()==0){
                            spDevState.setSelection(0);
                        }else if (linkage.getDevStatus()==1){
                            spDevState.setSelection(1);
                        }
                    }
                }else {
                    String[] m = {getString(R.string.zan_wu_she_bei)};
                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(instance, android.R.layout.simple_spinner_item, m);
                    adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spDevState.setAdapter(adapter2);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Edit mode preselects the rule's device and scene; if an ID appears more than once, the
        // last matching position wins.
        if (type == 2) {
            if (devIds != null&&devIds.size()>0) {
                for (int i=0;i<devIds.size();i++){
                    if (linkage.getDevID() == devIds.get(i)){
                        spDevName.setSelection(i);
                    }
                }
            }

            if (sceneIds!=null&&sceneIds.size()>0) {
                for (int i=0;i<sceneIds.size();i++){
                    if (linkage.getSceneID() == sceneIds.get(i)){
                        spSceneName.setSelection(i);
                    }
                }
            }
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Sends the rule. For ArrayAdapter the selected item id is the position, so index1 and
        // index3 index devIds/devidType and sceneIds directly. Example: position 1 with code 5,
        // state "open" (index2 = 1), scene position 0 with ID 3 calls setEquipmentGanged(password,
        // gatewayID, 0, 0, devIds[1], 1, 3) for an add.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int devStatus=0;
                int index1 = (int) spDevName.getSelectedItemId();
                int index2 = (int) spDevState.getSelectedItemId();
                int index3 = (int) spSceneName.getSelectedItemId();
                if (devIds.size()>0){
                    int deviceID = devIds.get(index1);
                    if (devidType.size()>0){
                        // Devices with codes 11 to 17 always get status 2 whatever the state
                        // spinner shows; other devices take the spinner position as the status (0
                        // close, 1 open).
                        if (devidType.get(index1) == 11||devidType.get(index1) == 12||devidType.get(index1) == 13
                                ||devidType.get(index1) == 14||devidType.get(index1) == 15||devidType.get(index1) == 16
                                ||devidType.get(index1) == 17){
                            devStatus = 2;
                        }else {
                            if (index2 == 0) {
                                devStatus = 0;
                            } else if (index2 == 1) {
                                devStatus = 1;
                            }
                        }
                        if (sceneIds.size()>0){
                            int sceneID = sceneIds.get(index3);
                            alertDialog.dismiss();
                            // Operation 0 adds with linkage ID 0; the else branch uses operation 1
                            // with the existing linkage ID. Both wait 2 seconds before showing the
                            // failure text.
                            if (type==1){
                                mLoadingDialog = new LoadingDialog(instance, getString(R.string.adding), false);
                                mLoadingDialog.showDialog();
                                startTimeOutThread(2000,getString(R.string.add_fail));
                                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),SmartConfigs.port,
                                        udpProtocol.setEquipmentGanged(SmartConfigs.password,mInfrared.getGatewayID(),0,0,deviceID,devStatus,sceneID));
                            }else {
                                mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                                mLoadingDialog.showDialog();
                                startTimeOutThread(2000,getString(R.string.modify_fail));
                                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),SmartConfigs.port,
                                        udpProtocol.setEquipmentGanged(SmartConfigs.password,mInfrared.getGatewayID(),1,linkage.getLinkageID(),deviceID,devStatus,sceneID));
                            }
                        }else {
                            showToast(R.string.qing_jing_bu_neng_wei_kong_);
                        }
                    }else {
                        showToast(R.string.zhuang_tai_bu_neng_wei_kokng);
                    }
                }else {
                    showToast(R.string.she_bei_bu_neng_wei_kong);
                }
            }
        });
    }
    /**
     * Confirms and deletes one rule with operation 2, passing all of its stored fields back to the
     * gateway.
     */
    public void showDeleteDialog(final Linkage linkage) {
        LayoutInflater inflater = LayoutInflater.from(instance);
        View v = inflater.inflate(R.layout.confirm_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();
        TextView txtView = (TextView) v.findViewById(R.id.txtView);
        Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

        txtView.setText(R.string.if_delete_linkage);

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
                // 删除
                mLinkage = linkage;
                mLoadingDialog = new LoadingDialog(instance, getString(R.string.deleting),false);
                mLoadingDialog.showDialog();
                startTimeOutThread(5000,getString(R.string.delete_linkage_fail));
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),SmartConfigs.port,
                        udpProtocol.setEquipmentGanged(SmartConfigs.password,mInfrared.getGatewayID(),2,linkage.getLinkageID(),linkage.getDevID(),linkage.getDevStatus(),linkage.getSceneID()));

            }
        });
    }

    /**
     * Sets up shared state in the order the rest needs: gateway, handler, protocol builder, list
     * and adapter must exist before getLinkage sends anything or replies are parsed.
     */
    public void initData() {
        mInfrared = (Infrared)instance.getIntent().getExtras().getSerializable("infrared");
        mHandler = new MyHander();
        udpProtocol = new UDPProtocol();
        mLinkages = new ArrayList<Linkage>();
        mLinkageAdapter = new LinkageAdapter(instance,mLinkages);
        listLinkage.setAdapter(mLinkageAdapter);
        mLoadingDialog = new LoadingDialog(instance, getString(R.string.jia_zai_zhong), false);
        mLoadingDialog.showDialog();
        //获取联动列表
        getLinkage();
        startTimeOutThread(5000,getString(R.string.get_linkage_fail));


    }
    /**
     * Requests the device list and scene list only when their caches are empty, then always the
     * linkage list. The device request resets receiveDevPacket so flags from an earlier round do
     * not drop the new packets.
     */
    private void getLinkage() {
        if (SmartConfigs.mDevInfos.size()==0){
            receiveDevPacket = null;
            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),SmartConfigs.port,
                    udpProtocol.getDeviceList(SmartConfigs.password,0,mInfrared.getGatewayID(),0));
        }
        if (SmartConfigs.scenes.size()==0){
            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),SmartConfigs.port,
                    udpProtocol.getSceneList(SmartConfigs.password,0,0));
        }
        // The list is emptied and redrawn before asking, so stale rows are not shown while the
        // reply is pending; getLinkageData refills it.
        mLinkages.clear();
        mLinkageAdapter.notifyDataSetChanged();
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(),SmartConfigs.port,
                udpProtocol.getEquipmentGanged(SmartConfigs.password,mInfrared.getGatewayID()));
    }

    /**
     * Runs on the main thread via EventBus. The packet type is read at offset 8, a tag or
     * sub-command at 12 and a command or status at 16, so anything shorter than 20 bytes is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData recData) {
        byte[] receiveData = recData.getData();
        if (receiveData == null || receiveData.length < 20) {
            return;
        }
        int type = ByteConvert.getInt(receiveData, 8);
        int cmd = ByteConvert.getInt(receiveData,16);
        int tag = ByteConvert.getInt(receiveData,12);

        if (type == PackType.TP_ELECTRIC.getValue()){
            if (cmd == Elec.ELEC_RETROOM.getValue()) {
                return;
            }else if (cmd == Elec.ELEC_RETDEVICE.getValue()){
            // 获取设备信息
            dealDevData(receiveData, tag);
        }else if (Elec.ElEC_RETSCENCE.getValue() == cmd) {
                // Scene-list packet layout: packet count at 20–21, 1-based packet index at 22–23,
                // record count at 24, then 20-byte records from offset 28 holding the scene ID and
                // a 16-byte GBK name at record offset 4.
                if (receiveData.length < 28) {
                    return;
                }
                short packetCnt = ByteConvert.getShort(receiveData[20],receiveData[21]); // 分包总数
                short packetIdx = ByteConvert.getShort(receiveData[22],receiveData[23]); // 当前分包序号
                // Rejects an index of 0 or one above the packet count, so packetIdx - 1 is a valid
                // position in an array of packetCnt flags.
                if (packetCnt < packetIdx || 1 > packetIdx) {
                    return;
                }
                // The header count is capped by the bytes actually present: a 108-byte packet
                // holds at most (108 - 28) / 20 = 4 records, even if the header says 6.
                sceneCnt = Math.min(ByteConvert.getInt(receiveData,24), (receiveData.length - 28) / 20); // 当前模式个数
                if (sceneCnt > 0&&packetCnt>0) {
                    // Packets that are past the end of the array from the first packet, or already
                    // marked, are skipped so scenes are not added twice.
                    if(receivePacket==null){
                        receivePacket = new boolean[packetCnt];
                    } else if (packetIdx > receivePacket.length || receivePacket[packetIdx-1]){
                        // 已经处理过该分包
                        return;
                    }
                    receivePacket[packetIdx-1] = true;
                    for (int i = 0;i < sceneCnt; i++){
                        try {
                            Scene scene = new Scene();
                            scene.setSceneDevID(mInfrared.getGatewayName());
                            // Record i starts at 28 + 20 * i; e.g. record 2 reads its ID at 68 and
                            // its name from 72 to 87.
                            scene.setSceneID(String.valueOf(ByteConvert.getInt(receiveData,i*20 + 28))); // 情景模式ID
                            scene.setSceneName(new String(receiveData, i * 20 + 32, 16,"GBK").trim());   // 名称
                            System.out.println("-----------情景模式---------------"+scene.getSceneName());
                            SmartConfigs.scenes.add(scene);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Redraws the list so rows can show names from the newly cached scenes.
                    mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
                }
            }
        }else if (type == PackType.TP_ZNBOX.getValue()){
            // For gateway packets, offset 12 holds the command that selects between the list reply
            // and the result of an add, modify or delete.
            int tpCmd = ByteConvert.getInt(receiveData,12);
            if (tpCmd == Gateway.CMD_ZNBOX_GET_LINKAGE_REP.getValue()) {
                getLinkageData(receiveData);
            }

            // Result of setEquipmentGanged: the status at offset 16 picks the toast. The timeout
            // is cleared first so its failure text does not also appear; a successful add (0) or
            // modify (2) reloads the whole list.
            if (tpCmd == Gateway.CMD_ZNBOX_LINKAGE_REP.getValue()){
                int status = ByteConvert.getInt(receiveData, 16);
                mTimeoutThread.setTimeOut(false);
                switch (status) {
                    case -1:
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.infrared_pwd_wrong)).sendToTarget();
                        break;
                    case 0:
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.add_success)).sendToTarget();
                        getLinkage();
                        break;
                    case 1:
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.add_fail)).sendToTarget();
                        break;
                    case 2:
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.modify_success)).sendToTarget();
                        getLinkage();
                        break;
                    case 3:
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.modify_fail)).sendToTarget();
                        break;
                    case 4:
                        // Status 4 confirms a delete: rows whose ID equals the remembered mLinkage
                        // are removed locally instead of reloading.
                        for (int i=0;i<mLinkages.size();i++){
                            if (mLinkage.getLinkageID() == mLinkages.get(i).getLinkageID()){
                                mLinkages.remove(i);
                            }
                        }
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.delete_success)).sendToTarget();
                        mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
                        break;
                    case 5:
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,getString(R.string.linkage_exist)).sendToTarget();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Rebuilds mLinkages from a list reply: count at offset 16, then 16-byte records from offset
     * 20 holding linkage ID, device ID, status and scene ID. A count of -1 leaves the current list
     * as it is.
     */
    private synchronized void getLinkageData(byte[] receiveData) {
        System.out.println("---------------dealLinkageData-onRecord--------------------");
        int LinkageCnt = ByteConvert.getInt(receiveData,16);
        if (LinkageCnt != -1) {
            mLinkages.clear();
            // Caps records by length: an 84-byte reply allows (84 - 20) / 16 = 4 records, whatever
            // count the header claims.
            int maxLinkages = (receiveData.length - 20) / 16;
            for (int i=0;i<LinkageCnt && i<maxLinkages;i++){
                Linkage info = new Linkage();
                int linkageID = ByteConvert.getInt(receiveData,i * 16 + 20);
                int devID = ByteConvert.getInt(receiveData,i * 16 + 24);
                int devStatus = ByteConvert.getInt(receiveData,i * 16 + 28);
                int sceneID = ByteConvert.getInt(receiveData,i * 16 + 32);
                info.setLinkageID(linkageID);
                info.setDevID(devID);
                info.setDevStatus(devStatus);
                info.setSceneID(sceneID);
                // Entries equal to one already in the list under Linkage.equals are not added
                // twice.
                if (!mLinkages.contains(info)){
                    mLinkages.add(info);
                }
            }
        }
        // Posted with no text, so the loading dialog closes and refreshing ends without a toast.
        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
        mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();
    }

    /**
     * Parses one device-list packet into the shared SmartConfigs.mDevInfos cache, using the same
     * packet count, 1-based index and duplicate-packet checks as the scene parser.
     */
    private synchronized void dealDevData(byte[] receiveData, int tag) {
        if (receiveData.length < 28) {
            return;
        }
        short packetCnt = ByteConvert.getShort(receiveData[20],receiveData[21]); // 分包总数
        short packetIdx = ByteConvert.getShort(receiveData[22],receiveData[23]); // 当前分包序号
        if (packetCnt < packetIdx || 1 > packetIdx) {
            return;
        }
        if (receiveDevPacket == null) {
            receiveDevPacket = new boolean[packetCnt];
        } else if (packetIdx > receiveDevPacket.length || receiveDevPacket[packetIdx - 1]) {
            // 已经处理过该分包
            return;
        }
        int devCnt = ByteConvert.getInt(receiveData,24); // 当前设备个数
        System.out.println("-----devCnt------"+devCnt);
        if (devCnt != -1){
            // Device records are 32 bytes from offset 28, so a 92-byte packet holds at most (92 -
            // 28) / 32 = 2 records.
            int maxDevs = (receiveData.length - 28) / 32;
            for (int i = 0; i < devCnt && i < maxDevs; i++){
                try {
                    DevInfo dev = new DevInfo();
                    // Record layout: ID at +0, unit at +4, code at +8, 16-byte GBK name at +12,
                    // room at +28–29 and status at +30–31.
                    dev.setDevId(ByteConvert.getInt(receiveData,i*32 + 28));
                    dev.setDevUnit(ByteConvert.getInt(receiveData,i*32 + 32));
                    dev.setDevCode(ByteConvert.getInt(receiveData,i*32 + 36));
                    dev.setDevName(new String(receiveData, i * 32 + 40, 16,"GBK").trim());   // 自定义名称
                    dev.setRoomId(ByteConvert.getShort(receiveData[i*32 + 56],receiveData[i*32 + 57]));  // 自定义环境代码 1,2
                    dev.setStatus(ByteConvert.getShort(receiveData[i*32 + 58],receiveData[i*32+59]));
                    // Devices with code 20, with an empty trimmed name, or equal to one already
                    // cached are left out, so they never appear in the dialog's device spinner.
                    if(!SmartConfigs.mDevInfos.contains(dev)&&dev.getDevCode()!=20&&!dev.getDevName().equals("")){
                        SmartConfigs.mDevInfos.add(dev);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mHandler.obtainMessage(HANDLER_MSG_LOAD_DATA).sendToTarget();

            // The packet is marked only after its records are parsed, so a repeat of it is dropped
            // by the check above.
            receiveDevPacket[packetIdx-1] = true;
            for (boolean off : receiveDevPacket) {
                if (!off) {
                    return;
                }
            }
        }
    }
    /**
     * 开启超时任务
     * @param time 超时毫秒数
     * @param msg 超时提示语
     */
    public void startTimeOutThread(int time,final String msg) {
        // Stops the previous timeout so only the latest request can report a failure.
        if (mTimeoutThread != null){
            mTimeoutThread.interrupt();
        }
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            @Override
            public void timeOutCall() {
                // Runs on the timeout thread and posts through mHandler, so the dialog and toast
                // are handled on the thread that created the handler.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,msg).sendToTarget();
            }
        },time,true)  ;
        mTimeoutThread.start();
    }
    /**
     * Created without a Looper argument, so it handles messages on the thread that ran initData.
     */
    class MyHander extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    if (mLoadingDialog != null){
                        mLoadingDialog.closeDialog();
                    }
                    if (msg.obj!=null) {
                        String msgStr = (String) msg.obj;
                        showToast(msgStr);
                    }
                    refreshableView.finishRefreshing();
                    // Clears the timeout flag so a reply and a timeout that race do not both
                    // report.
                    mTimeoutThread.setTimeOut(false);
                    break;
                case HANDLER_MSG_LOAD_DATA:
                    // Redraws from mLinkages, which the parsers have already changed, and ends any
                    // pull-to-refresh in progress.
                    mLinkageAdapter.notifyDataSetChanged();
                    refreshableView.finishRefreshing();
                    break;
            }
        }
    }


}

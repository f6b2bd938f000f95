/*
 * Shows a custom infrared remote screen for one device and sends a key code when one of its
 * buttons is tapped. onBindView reads the device from the arguments, finds the views, wires the
 * listeners and starts a key search, either over the local network through AreaNetClient or over
 * HTTP through RestClient. Both searches fill two shared lists, every key with its name and the
 * learned key codes. Then refreshAllKeyStatus restyles the buttons and refreshAllKeyName copies
 * names onto the numbered ones. Taps are ignored until the learned list is set, and a failed
 * search leaves the screen through searchFail.
 */
package com.brirolor.smarthome.page.devicecontrol.infrared;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.callback.SearchInfraredKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestClientBuilder;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartKey;
import com.brirolor.smarthome.page.devicecontrol.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

import static com.brirolor.smarthome.enums.InfraredKey.*;

/**
 * Two listeners split the work. The fragment itself handles only the toolbar's left button, while
 * every key view goes through KeyOnclickListener.
 */
public class InfraredCustomControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {
    private CustomToolBar toolBal;
    /**
     * These are the text key buttons that restyling and naming touch. The image keys (off, mute,
     * ok and the four direction views) are looked up only when listeners are attached and are
     * never restyled.
     */
    private TextView btn_reduce,btn_add,btn_left,btn_right,btn_1,btn_2,btn_3,btn_4,btn_5,btn_6,btn_7,btn_8,btn_9,btn_10,btn_11,btn_12,btn_back;
    /**
     * A single instance is shared by every key view and tells them apart by view id.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();

    /**
     * Turns a tap into a key code. It picks a remote number from the device type, uses the CUSTOM1
     * code for remote 5 and the CUSTOM2 code for any other number, and passes that code to
     * controlInfrared.
     */
    private class KeyOnclickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // mLearnedKeyList stays null until a search succeeds. Taps before then, or after a
            // search that never started, only show a please-wait toast.
            if(mLearnedKeyList == null){
                showShort("请稍后，查询按键中");
                return;
            }

            final int viewID = v.getId();
            // Type 5 uses its id as the remote number, so that id must parse as an int. Type 44
            // means remote 5, type 45 means remote 6, and any other type leaves 0, which falls to
            // the CUSTOM2 codes. For example, type 5 with id "5" sends CUSTOM1 codes and id "6"
            // sends CUSTOM2 codes.
            int remoteID = 0;
            if(controlDevice.getType() == 5){
                remoteID = Integer.parseInt(controlDevice.getId());
            }else if(controlDevice.getType() == 44){
                remoteID = 5;
            }else if(controlDevice.getType() == 45){
                remoteID = 6;
            }

            // The branches are checked in order, and a view id that matches no branch sends
            // nothing.
            if (viewID == R.id.imv_off) {
                controlInfrared(remoteID == 5 ? CUSTOM1_ON_OFF.getKey() : CUSTOM2_ON_OFF.getKey());
            } else if (viewID == R.id.imv_mute) {
                controlInfrared(remoteID == 5 ? CUSTOM1_MUTE.getKey() : CUSTOM2_MUTE.getKey());
            } else if(viewID == R.id.imv_ok){
                controlInfrared(remoteID == 5 ? CUSTOM1_CONFIRM.getKey() : CUSTOM2_CONFIRM.getKey());
            }else if(viewID == R.id.vg_up){
                controlInfrared(remoteID == 5 ? CUSTOM1_UP.getKey() : CUSTOM2_UP.getKey());
            }else if(viewID == R.id.vg_down){
                controlInfrared(remoteID == 5 ? CUSTOM1_DOWM.getKey() : CUSTOM2_DOWM.getKey());
            }else if(viewID == R.id.vg_left){
                controlInfrared(remoteID == 5 ? CUSTOM1_LEFT.getKey() : CUSTOM2_LEFT.getKey());
            }else if(viewID == R.id.vg_right){
                controlInfrared(remoteID == 5 ? CUSTOM1_RIGHT.getKey() : CUSTOM2_RIGHT.getKey());
            }else if(viewID == R.id.btn_reduce){
                controlInfrared(remoteID == 5 ? CUSTOM1_SUBTRACT.getKey() : CUSTOM2_SUBTRACT.getKey());
            }else if(viewID == R.id.btn_add){
                controlInfrared(remoteID == 5 ? CUSTOM1_ADD.getKey() : CUSTOM2_ADD.getKey());
            }else if(viewID == R.id.btn_left){
                controlInfrared(remoteID == 5 ? CUSTOM1_LESS_THAN.getKey() : CUSTOM2_LESS_THAN.getKey());
            }else if(viewID == R.id.btn_right){
                controlInfrared(remoteID == 5 ? CUSTOM1_MORE_THAN.getKey() : CUSTOM2_MORE_THAN.getKey());
            }else if(viewID == R.id.btn_backkey){
                controlInfrared(remoteID == 5 ? CUSTOM1_BACK.getKey() : CUSTOM2_BACK.getKey());
            }else if(viewID == R.id.btn_1){
                controlInfrared(remoteID == 5 ? CUSTOM1_1.getKey() : CUSTOM2_1.getKey());
            }else if(viewID == R.id.btn_2){
                controlInfrared(remoteID == 5 ? CUSTOM1_2.getKey() : CUSTOM2_2.getKey());
            }else if(viewID == R.id.btn_3){
                controlInfrared(remoteID == 5 ? CUSTOM1_3.getKey() : CUSTOM2_3.getKey());
            }else if(viewID == R.id.btn_4){
                controlInfrared(remoteID == 5 ? CUSTOM1_4.getKey() : CUSTOM2_4.getKey());
            }else if(viewID == R.id.btn_5){
                controlInfrared(remoteID == 5 ? CUSTOM1_5.getKey() : CUSTOM2_5.getKey());
            }else if(viewID == R.id.btn_6){
                controlInfrared(remoteID == 5 ? CUSTOM1_6.getKey() : CUSTOM2_6.getKey());
            }else if(viewID == R.id.btn_7){
                controlInfrared(remoteID == 5 ? CUSTOM1_7.getKey() : CUSTOM2_7.getKey());
            }else if(viewID == R.id.btn_8){
                controlInfrared(remoteID == 5 ? CUSTOM1_8.getKey() : CUSTOM2_8.getKey());
            }else if(viewID == R.id.btn_9){
                controlInfrared(remoteID == 5 ? CUSTOM1_9.getKey() : CUSTOM2_9.getKey());
            }else if(viewID == R.id.btn_10){
                controlInfrared(remoteID == 5 ? CUSTOM1_10.getKey() : CUSTOM2_10.getKey());
            }else if(viewID == R.id.btn_11){
                controlInfrared(remoteID == 5 ? CUSTOM1_11.getKey() : CUSTOM2_11.getKey());
            }else if(viewID == R.id.btn_12){
                controlInfrared(remoteID == 5 ? CUSTOM1_12.getKey() : CUSTOM2_12.getKey());
            }
        }
    };

    /**
     * Builds the fragment with the device stored under the "remote" key, which onBindView reads
     * back. The device travels in the arguments bundle as a Serializable.
     */
    public static InfraredCustomControlFragment newInstance(ControlDevice remote) {
        Bundle args = new Bundle();
        args.putSerializable("remote", remote);
        InfraredCustomControlFragment fragment = new InfraredCustomControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Base-class hook that returns the inner toolbar of the custom toolbar view found in
     * initViews.
     */
    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    /**
     * Base-class hook giving the layout resource that holds every view id used below.
     */
    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_custom;
    }

    /**
     * The order matters here. controlDevice must be set before initViews, which reads its name for
     * the title. The views must exist before initListeners attaches to them and before the search
     * results restyle them.
     */
    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setSwipeBackEnable(false);
        // Reads back the device that newInstance stored. controlDevice is inherited, and every
        // method below depends on it.
        controlDevice = (ControlDevice) getArguments().getSerializable("remote");

        initViews();
        initListeners();

        searchData();
    }

    /**
     * Looks up the toolbar and the text key buttons, titles the toolbar with the device name, and
     * hides the toolbar's right button and title icon.
     */
    private void initViews() {
        toolBal = findView(R.id.toolBal);
        btn_reduce = findView(R.id.btn_reduce);
        btn_add = findView(R.id.btn_add);
        btn_left = findView(R.id.btn_left);
        btn_right = findView(R.id.btn_right);
        btn_1 = findView(R.id.btn_1);
        btn_2 = findView(R.id.btn_2);
        btn_3 = findView(R.id.btn_3);
        btn_4 = findView(R.id.btn_4);
        btn_5 = findView(R.id.btn_5);
        btn_6 = findView(R.id.btn_6);
        btn_7 = findView(R.id.btn_7);
        btn_8 = findView(R.id.btn_8);
        btn_9 = findView(R.id.btn_9);
        btn_10 = findView(R.id.btn_10);
        btn_11 = findView(R.id.btn_11);
        btn_12 = findView(R.id.btn_12);
        btn_back = findView(R.id.btn_backkey);

        toolBal.setTitle(controlDevice.getName());
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getTitleIcon().setVisibility(View.GONE);
    }

    /**
     * The toolbar's right button and title icon get the fragment listener even though initViews
     * hid them; onClick acts only on the left button.
     */
    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);

        // The image keys are found inline here because nothing else keeps a reference to them.
        findView(R.id.imv_off).setOnClickListener(myOnclickListener);
        findView(R.id.imv_mute).setOnClickListener(myOnclickListener);
        findView(R.id.imv_ok).setOnClickListener(myOnclickListener);
        findView(R.id.vg_up).setOnClickListener(myOnclickListener);
        findView(R.id.vg_down).setOnClickListener(myOnclickListener);
        findView(R.id.vg_left).setOnClickListener(myOnclickListener);
        findView(R.id.vg_right).setOnClickListener(myOnclickListener);

        btn_reduce.setOnClickListener(myOnclickListener);
        btn_add.setOnClickListener(myOnclickListener);
        btn_left.setOnClickListener(myOnclickListener);
        btn_right.setOnClickListener(myOnclickListener);

        btn_back.setOnClickListener(myOnclickListener);

        btn_1.setOnClickListener(myOnclickListener);
        btn_2.setOnClickListener(myOnclickListener);
        btn_3.setOnClickListener(myOnclickListener);
        btn_4.setOnClickListener(myOnclickListener);

        btn_5.setOnClickListener(myOnclickListener);
        btn_6.setOnClickListener(myOnclickListener);
        btn_7.setOnClickListener(myOnclickListener);
        btn_8.setOnClickListener(myOnclickListener);

        btn_9.setOnClickListener(myOnclickListener);
        btn_10.setOnClickListener(myOnclickListener);
        btn_11.setOnClickListener(myOnclickListener);
        btn_12.setOnClickListener(myOnclickListener);
    }

    /**
     * Chooses the search path. Nothing happens if checkControllingMachine fails, and network mode
     * 1 searches the local network. Otherwise an old machine gets a connect-to-LAN toast and no
     * search, which leaves both key lists null. Any other machine searches over HTTP.
     */
    private void searchData() {
        if(!checkControllingMachine()){
            return;
        }
        final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        if(SmartHomeAreaUtil.currentNetMode == 1){
            searchDataByArea();
        }else{
            if(MachineUtil.isOldMachine(equipment)){
                showShort("请连接局域网");
                return;
            }else {
                searchDataByWan();
            }
        }
    }

    /**
     * Runs two chained local-network queries against the controlling machine: first the learned
     * key codes, then, inside that success callback, every key for the remote number. Both lists
     * are stored together only after the second query succeeds, so the tap guard never lets taps
     * through before the names are known.
     */
    private void searchDataByArea(){
        // The loading dialog opened here is closed either after both lists arrive or in
        // searchFail.
        LoadingUtil.showLoadingDialog(getContext(),false);
        final Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        AreaNetClient.searchLearnedKey(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(final List<Integer> learnedKeyList) {
                LogUtil.d(TAG, "searchLearnedKey onSuccess: "+learnedKeyList);
                // Type 44 maps to remote 5 and type 45 to remote 6. Any other type passes the
                // device id as the remote number, so it must parse as an int.
                int remoteID = controlDevice.getType() == 44 ? 5 : controlDevice.getType() == 45 ? 6 : Integer.parseInt(controlDevice.getId());
                // Sends the same address, device number and password as the first query, plus the
                // remote number.
                AreaNetClient.searchInfraredKeyByRemoteID(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), remoteID, new SearchInfraredKeyCallBack() {
                    @Override
                    public void onSuccess(List<InfraredKey> allKeyList) {
                        LogUtil.d(TAG, "searchInfraredKeyByRemoteID onSuccess: "+allKeyList);
                        // The results are kept and the views refreshed only while the fragment is
                        // alive.
                        if(isAlive()){
                            mAllKeyList = allKeyList;
                            mLearnedKeyList = learnedKeyList;

                            // Status comes before names. refreshAllKeyStatus resets and then
                            // highlights the button styles, and refreshAllKeyName sets the text of
                            // the numbered buttons.
                            refreshAllKeyStatus();
                            refreshAllKeyName();
                            LoadingUtil.stopLoadingDialog();
                        }
                    }

                    // A failure in either query maps the error code to a message and leaves the
                    // screen through searchFail; the errorMsg argument is not shown to the user.
                    @Override
                    public void onFail(int errorCode,String errorMsg) {
                        searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                    }
                });
            }

            @Override
            public void onFail(int errorCode,String errorMsg) {
                searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
            }
        });
    }

    /**
     * Holds every key of the remote as an id and a name, and is used only to label the numbered
     * buttons. It is null until a search succeeds.
     */
    private List<InfraredKey> mAllKeyList;

    /**
     * Fetches the keys over HTTP. Type 44 uses one endpoint and every other type uses the second
     * one. Both are posted with the session account, the machine's device number, the device id as
     * opid and the device type.
     */
    private void searchDataByWan() {
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        RestClientBuilder builder = RestClient.builder();
        if(controlDevice.getType() == 44){
            builder.url("/api/app/ctrl/GetCtrlMachine");
        }else{
            builder.url("/api/app/ctrl/GetInfTeleTwoKeys");
        }
        builder.exitPageAutoCancel(InfraredCustomControlFragment.this).loading(getContext(), false).param("account", SessionCache.get().getAccount()).param("devId", equipment.getDevice_num()).param("opid", controlDevice.getId()).param("type", controlDevice.getType()).callback(new ResultListCallBack<SmartKey>(SmartKey.class) {
            @Override
            public void onSuccess(List<SmartKey> dataList) {
                // A null or empty result shows a failure toast. Unlike onFail, it keeps the screen
                // open and leaves both lists as they were.
                if (Utils.isListNotNull(dataList)) {
                    // Fresh lists replace any earlier ones, so a repeated search never mixes in
                    // old keys.
                    mLearnedKeyList = new ArrayList<>();
                    mAllKeyList = new ArrayList<>();
                    // Each SmartKey becomes an InfraredKey holding its name and key code, and only
                    // keys flagged as learned also go into the learned list. For example, three
                    // keys with one of them learned give three entries in mAllKeyList and one in
                    // mLearnedKeyList.
                    for (SmartKey key : dataList) {
                        InfraredKey infraredKey = new InfraredKey();
                        infraredKey.setKeyName(key.getName());
                        infraredKey.setKeyID(key.getKey());
                        mAllKeyList.add(infraredKey);

                        if (key.isLearned()) {
                            mLearnedKeyList.add(key.getKey());
                        }
                    }
                    LogUtil.d(TAG, "searchDataByWan onSuccess: " + mAllKeyList);
                    LogUtil.d(TAG, "searchDataByWan onSuccess: " + mLearnedKeyList);

                    refreshAllKeyStatus();
                    refreshAllKeyName();
                } else {
                    showShort("获取数据失败");
                }
            }

            // An HTTP failure shows the text it carries and closes the screen.
            @Override
            public void onFail(String code, String err) {
                searchFail(err);
            }
        }).build().post();
    }

    /**
     * Writes key names onto buttons 1 to 12 only; the other buttons keep their layout text. It
     * does nothing while mAllKeyList is null.
     */
    private void refreshAllKeyName(){
        if(mAllKeyList != null){
            // Uses the same remote-number rule as the tap handler, so remote 5 reads CUSTOM1 codes
            // and any other number reads CUSTOM2 codes.
            int remoteID = 0;
            if(controlDevice.getType() == 5){
                remoteID = Integer.parseInt(controlDevice.getId());
            }else if(controlDevice.getType() == 44){
                remoteID = 5;
            }else if(controlDevice.getType() == 45){
                remoteID = 6;
            }
            LogUtil.d(TAG, "refreshAllKeyName: "+remoteID);
            // Each key sets at most one button, the first branch whose code equals its id. Keys
            // with no match, such as the add or back keys, are skipped.
            for (InfraredKey key : mAllKeyList) {
                if (key.getKeyID() == (remoteID == 5 ? CUSTOM1_1.getKey() : CUSTOM2_1.getKey())) {
                    btn_1.setText(key.getKeyName());
                } else if (key.getKeyID() == (remoteID == 5 ? CUSTOM1_2.getKey() : CUSTOM2_2.getKey())) {
                    btn_2.setText(key.getKeyName());
                } else if (key.getKeyID() == (remoteID == 5 ? CUSTOM1_3.getKey() : CUSTOM2_3.getKey())) {
                    btn_3.setText(key.getKeyName());
                } else if (key.getKeyID() == (remoteID == 5 ? CUSTOM1_4.getKey() : CUSTOM2_4.getKey())) {
                    btn_4.setText(key.getKeyName());
                } else if (key.getKeyID() == (remoteID == 5 ? CUSTOM1_5.getKey() : CUSTOM2_5.getKey())) {
                    btn_5.setText(key.getKeyName());
                } else if (key.getKeyID() == (remoteID == 5 ? CUSTOM1_6.getKey() : CUSTOM2_6.getKey())) {
                    btn_6.setText(key.getKeyName());
                } else if (key.getKeyID() == (remoteID == 5 ? CUSTOM1_7.getKey() : CUSTOM2_7.getKey())) {
                    btn_7.setText(key.getKeyName());
                } else if (key.getKeyID() == (remoteID == 5 ? CUSTOM1_8.getKey() : CUSTOM2_8.getKey())) {
                    btn_8.setText(key.getKeyName());
                } else if (key.getKeyID() == (remoteID == 5 ? CUSTOM1_9.getKey() : CUSTOM2_9.getKey())) {
                    btn_9.setText(key.getKeyName());
                } else if (key.getKeyID() == (remoteID == 5 ? CUSTOM1_10.getKey() : CUSTOM2_10.getKey())) {
                    btn_10.setText(key.getKeyName());
                } else if (key.getKeyID() == (remoteID == 5 ? CUSTOM1_11.getKey() : CUSTOM2_11.getKey())) {
                    btn_11.setText(key.getKeyName());
                } else if (key.getKeyID() == (remoteID == 5 ? CUSTOM1_12.getKey() : CUSTOM2_12.getKey())) {
                    btn_12.setText(key.getKeyName());
                }
            }
        }
    }

    /**
     * First grays all seventeen text buttons, then highlights those whose codes are in the learned
     * list. The reset comes first so that a repeated refresh never leaves a stale highlight.
     */
    private void refreshAllKeyStatus() {
        changeBtnStatus(btn_add,false);
        changeBtnStatus(btn_reduce,false);
        changeBtnStatus(btn_left,false);
        changeBtnStatus(btn_right,false);

        changeBtnStatus(btn_1,false);
        changeBtnStatus(btn_2,false);
        changeBtnStatus(btn_3,false);
        changeBtnStatus(btn_4,false);

        changeBtnStatus(btn_5,false);
        changeBtnStatus(btn_6,false);
        changeBtnStatus(btn_7,false);
        changeBtnStatus(btn_8,false);

        changeBtnStatus(btn_9,false);
        changeBtnStatus(btn_10,false);
        changeBtnStatus(btn_11,false);
        changeBtnStatus(btn_12,false);

        changeBtnStatus(btn_back,false);
        // A null or empty learned list leaves every button gray.
        if (Utils.isListNotNull(mLearnedKeyList)) {
            // Unlike the tap handler and refreshAllKeyName, this method matches only remote
            // numbers 5 and 6. With any other number, no button is highlighted.
            int remoteID = 0;
            if(controlDevice.getType() == 5){
                remoteID = Integer.parseInt(controlDevice.getId());
            }else if(controlDevice.getType() == 44){
                remoteID = 5;
            }else if(controlDevice.getType() == 45){
                remoteID = 6;
            }
            for (Integer learnedKey : mLearnedKeyList) {
                // Remote 5 compares each learned code against the CUSTOM1 codes, and remote 6
                // below compares it against the CUSTOM2 codes. A code that matches no button is
                // ignored.
                if(remoteID == 5){
                    if (learnedKey == CUSTOM1_ADD.getKey()) {
                        changeBtnStatus(btn_add,true);
                    } else if (learnedKey == CUSTOM1_SUBTRACT.getKey()) {
                        changeBtnStatus(btn_reduce,true);
                    } else if (learnedKey == CUSTOM1_LESS_THAN.getKey()) {
                        changeBtnStatus(btn_left,true);
                    } else if (learnedKey == CUSTOM1_MORE_THAN.getKey()) {
                        changeBtnStatus(btn_right,true);
                    }else if (learnedKey == CUSTOM1_BACK.getKey()) {
                        changeBtnStatus(btn_back,true);
                    } else if (learnedKey == CUSTOM1_1.getKey()) {
                        changeBtnStatus(btn_1,true);
                    } else if (learnedKey == CUSTOM1_2.getKey()) {
                        changeBtnStatus(btn_2,true);
                    } else if (learnedKey == CUSTOM1_3.getKey()) {
                        changeBtnStatus(btn_3,true);
                    } else if (learnedKey == CUSTOM1_4.getKey()) {
                        changeBtnStatus(btn_4,true);
                    } else if (learnedKey == CUSTOM1_5.getKey()) {
                        changeBtnStatus(btn_5,true);
                    } else if (learnedKey == CUSTOM1_6.getKey()) {
                        changeBtnStatus(btn_6,true);
                    } else if (learnedKey == CUSTOM1_7.getKey()) {
                        changeBtnStatus(btn_7,true);
                    } else if (learnedKey == CUSTOM1_8.getKey()) {
                        changeBtnStatus(btn_8,true);
                    } else if (learnedKey == CUSTOM1_9.getKey()) {
                        changeBtnStatus(btn_9,true);
                    } else if (learnedKey ==  CUSTOM1_10.getKey()) {
                        changeBtnStatus(btn_10,true);
                    } else if (learnedKey == CUSTOM1_11.getKey()) {
                        changeBtnStatus(btn_11,true);
                    } else if (learnedKey == CUSTOM1_12.getKey()) {
                        changeBtnStatus(btn_12,true);
                    }
                }else if(remoteID == 6){

                    if (learnedKey == CUSTOM2_ADD.getKey()) {
                        changeBtnStatus(btn_add,true);
                    } else if (learnedKey == CUSTOM2_SUBTRACT.getKey()) {
                        changeBtnStatus(btn_reduce,true);
                    } else if (learnedKey == CUSTOM2_LESS_THAN.getKey()) {
                        changeBtnStatus(btn_left,true);
                    } else if (learnedKey == CUSTOM2_MORE_THAN.getKey()) {
                        changeBtnStatus(btn_right,true);
                    }else if (learnedKey == CUSTOM2_BACK.getKey()) {
                        changeBtnStatus(btn_back,true);
                    } else if (learnedKey == CUSTOM2_1.getKey()) {
                        changeBtnStatus(btn_1,true);
                    } else if (learnedKey == CUSTOM2_2.getKey()) {
                        changeBtnStatus(btn_2,true);
                    } else if (learnedKey == CUSTOM2_3.getKey()) {
                        changeBtnStatus(btn_3,true);
                    } else if (learnedKey == CUSTOM2_4.getKey()) {
                        changeBtnStatus(btn_4,true);
                    } else if (learnedKey == CUSTOM2_5.getKey()) {
                        changeBtnStatus(btn_5,true);
                    } else if (learnedKey == CUSTOM2_6.getKey()) {
                        changeBtnStatus(btn_6,true);
                    } else if (learnedKey == CUSTOM2_7.getKey()) {
                        changeBtnStatus(btn_7,true);
                    } else if (learnedKey == CUSTOM2_8.getKey()) {
                        changeBtnStatus(btn_8,true);
                    } else if (learnedKey == CUSTOM2_9.getKey()) {
                        changeBtnStatus(btn_9,true);
                    } else if (learnedKey ==  CUSTOM2_10.getKey()) {
                        changeBtnStatus(btn_10,true);
                    } else if (learnedKey == CUSTOM2_11.getKey()) {
                        changeBtnStatus(btn_11,true);
                    } else if (learnedKey == CUSTOM2_12.getKey()) {
                        changeBtnStatus(btn_12,true);
                    }
                }
            }
        }
    }

    /**
     * Styles one text button as learned (theme-color text and outline) or not learned (gray text
     * and outline). The reduce, add, left and right buttons are recognised by reference and get a
     * circle outline, and all others get a rounded-rectangle outline.
     */
    private void changeBtnStatus(TextView tv,boolean isLearned){
        if(isLearned){
            tv.setTextColor(getResources().getColor(R.color.themeColor));
            if(tv == btn_reduce || tv == btn_add || tv == btn_left || tv == btn_right){
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            }else{
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        }else{
            tv.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            if(tv == btn_reduce || tv == btn_add || tv == btn_left || tv == btn_right){
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            }else{
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }
    }

    /**
     * The failure path shared by both searches. Only while the fragment is alive, it closes the
     * loading dialog, shows the message and calls pop to leave the screen.
     */
    private void searchFail(String errorMsg){
        if (isAlive()) {
            LoadingUtil.stopLoadingDialog();
            showShort(errorMsg);
            pop();
        }
    }

    /**
     * Fragment-level listener in which only the toolbar's left button does anything, by calling
     * pop. The hidden right button and title icon also reach this method but are ignored.
     */
    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }
}

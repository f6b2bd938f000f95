/*
 * Shows a background-music infrared remote for one ControlDevice, finds out which of its keys have
 * been learned, and sends a key's code when it is tapped. onBindView reads the device from the
 * arguments, binds the views, wires the listeners and then starts a key query. The query goes over
 * the local network, over the HTTP API, or nowhere, depending on the net mode and the machine.
 * Either query fills the inherited mLearnedKeyList, and refreshAllKeyStatus then restyles the
 * sixteen text keys. KeyOnclickListener refuses every press while that list is still null;
 * otherwise it maps each view id to an InfraredKey code for controlInfrared.
 */
package com.brirolor.smarthome.page.devicecontrol.infrared;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartKey;
import com.brirolor.smarthome.enums.InfraredKey;
import com.brirolor.smarthome.page.devicecontrol.ControlDetailBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控器-背景音乐
 */
public class InfraredBgMusicControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {
    /**
     * Its left button is wired to this fragment's onClick, which closes the page; initViews hides
     * the right button and the title icon.
     */
    private CustomToolBar toolBal;

    /**
     * These are the sixteen text keys whose colour and outline show whether a key is learned. The
     * power, mute, OK and arrow controls are not kept as fields and are never restyled.
     */
    private TextView
            btn_out,//仓库键
            btn_track,//频道键
            btn_pause,//暂停键
            btn_play,//播放
            btn_stop,//停止
            btn_back, //返回键
            btn_lastOne,//上一首
            btn_nextOne,//下一首
            btn_fastReverse,//快退
            btn_fastForward,//快进
            btn_A,
            btn_B,
            btn_C,
            btn_D,
            btn_volAdd,//音量加
            btn_volReduce;//音量减

    /**
     * A single instance serves all twenty-three key views and tells them apart by view id.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();

    /**
     * The device is stored under "remote", the same key onBindView reads back, so a fragment built
     * without this factory has no arguments to read.
     */
    public static InfraredBgMusicControlFragment newInstance(ControlDevice remote) {
        Bundle args = new Bundle();
        args.putSerializable("remote", remote);
        InfraredBgMusicControlFragment fragment = new InfraredBgMusicControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_bg_music;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        this.setSwipeBackEnable(false);

        // This must run before initViews, which uses the device name as the toolbar title.
        controlDevice = (ControlDevice) getArguments().getSerializable("remote");

        // The order matters: fields are bound before listeners are attached to them, and the
        // search runs last because its result restyles those same buttons.
        initViews();
        initListeners();
        searchData();
    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
        btn_out = findView(R.id.btn_out);
        btn_track = findView(R.id.btn_track);
        btn_pause = findView(R.id.btn_pause);
        btn_play = findView(R.id.btn_play);
        btn_stop = findView(R.id.btn_stop);
        btn_back = findView(R.id.btn_backkey);
        btn_lastOne = findView(R.id.btn_lastOne);
        btn_nextOne = findView(R.id.btn_nextOne);
        btn_fastReverse = findView(R.id.btn_fastReverse);
        btn_fastForward = findView(R.id.btn_fastForward);
        btn_A = findView(R.id.btn_A);
        btn_B = findView(R.id.btn_B);
        btn_C = findView(R.id.btn_C);
        btn_D = findView(R.id.btn_D);
        btn_volAdd = findView(R.id.btn_volAdd);
        btn_volReduce = findView(R.id.btn_volReduce);

        toolBal.setTitle(controlDevice.getName());
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getTitleIcon().setVisibility(View.GONE);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);

        findView(R.id.imv_off).setOnClickListener(myOnclickListener);//开关
        findView(R.id.imv_mute).setOnClickListener(myOnclickListener);//静音
        findView(R.id.imv_ok).setOnClickListener(myOnclickListener);//ok键
        findView(R.id.vg_up).setOnClickListener(myOnclickListener);//上
        findView(R.id.vg_down).setOnClickListener(myOnclickListener);//下
        findView(R.id.vg_left).setOnClickListener(myOnclickListener);//左
        findView(R.id.vg_right).setOnClickListener(myOnclickListener);//右

        btn_out.setOnClickListener(myOnclickListener);
        btn_track.setOnClickListener(myOnclickListener);
        btn_pause.setOnClickListener(myOnclickListener);
        btn_play.setOnClickListener(myOnclickListener);
        btn_stop.setOnClickListener(myOnclickListener);
        btn_lastOne.setOnClickListener(myOnclickListener);
        btn_nextOne.setOnClickListener(myOnclickListener);
        btn_fastReverse.setOnClickListener(myOnclickListener);
        btn_fastForward.setOnClickListener(myOnclickListener);
        btn_back.setOnClickListener(myOnclickListener);
        btn_A.setOnClickListener(myOnclickListener);
        btn_B.setOnClickListener(myOnclickListener);
        btn_C.setOnClickListener(myOnclickListener);
        btn_D.setOnClickListener(myOnclickListener);
        btn_volAdd.setOnClickListener(myOnclickListener);
        btn_volReduce.setOnClickListener(myOnclickListener);
    }

    /**
     * If checkControllingMachine returns false, no query is sent and mLearnedKeyList stays null,
     * so every key press only shows the wait message.
     */
    private void searchData() {
        if (checkControllingMachine()) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            // Net mode 1 uses the local-network query. Otherwise an old machine gets a toast and
            // no query, leaving the list null. Every other machine uses the HTTP query.
            if (SmartHomeAreaUtil.currentNetMode == 1) {
                searchDataByArea();
            } else if (MachineUtil.isOldMachine(equipment)) {
                showShort("请连接局域网");
            } else {
                searchDataByWan();
            }
        }
    }

    private void searchDataByArea() {
        // The local path shows the loading dialog itself and stops it in its callbacks, unlike the
        // HTTP path, which hands the dialog to the request builder.
        LoadingUtil.showLoadingDialog(getContext(), false);
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        AreaNetClient.searchLearnedKey(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(List<Integer> learnedKeyList) {
                // Skipping the update when the page is no longer alive keeps a late reply from
                // touching views that may be gone.
                if (isAlive()) {
                    mLearnedKeyList = learnedKeyList;
                    refreshAllKeyStatus();

                    LoadingUtil.stopLoadingDialog();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // The numeric error code is turned into a message, and searchFail then closes the
                // page.
                searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
            }
        });
    }

    private void searchDataByWan() {
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // The request sends the session account, the machine's device number and the remote's id
        // and type, and is tied to this page through exitPageAutoCancel.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext(), false)
                .url("/api/app/ctrl/GetInfDvdKeys")
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("opid", controlDevice.getId())
                .param("type", controlDevice.getType())
                .callback(new ResultListCallBack<SmartKey>(SmartKey.class) {
                    @Override
                    public void onSuccess(List<SmartKey> dataList) {
                        // Only rows with isLearned() true are kept. For example, three SmartKey
                        // rows of which two are learned give a list of those two key codes. A null
                        // or empty reply only shows a toast and leaves mLearnedKeyList unassigned
                        // here.
                        if (Utils.isListNotNull(dataList)) {
                            mLearnedKeyList = new ArrayList<>();
                            for (SmartKey smartKey : dataList) {
                                if (smartKey.isLearned()) {
                                    mLearnedKeyList.add(smartKey.getKey());
                                }
                            }
                            LogUtil.d(TAG, "searchDataByWan onSuccess: " + mLearnedKeyList);

                            refreshAllKeyStatus();
                        } else {
                            showShort("获取数据失败");
                        }
                    }

                    @Override
                    public void onFail(String code, String err) {
                        // The server's error text is shown by searchFail, which also closes the
                        // page.
                        searchFail(err);
                    }
                })
                .build()
                .post();
    }

    /**
     * All sixteen keys are first set to the unlearned style, so any key missing from the list ends
     * up gray, even if it was themed by an earlier refresh.
     */
    private void refreshAllKeyStatus() {
        changeBtnStatus(btn_out, false);
        changeBtnStatus(btn_track, false);
        changeBtnStatus(btn_pause, false);
        changeBtnStatus(btn_play, false);
        changeBtnStatus(btn_stop, false);
        changeBtnStatus(btn_lastOne, false);
        changeBtnStatus(btn_nextOne, false);
        changeBtnStatus(btn_fastReverse, false);
        changeBtnStatus(btn_fastForward, false);
        changeBtnStatus(btn_volAdd, false);
        changeBtnStatus(btn_volReduce, false);
        changeBtnStatus(btn_back, false);
        changeBtnStatus(btn_A, false);
        changeBtnStatus(btn_B, false);
        changeBtnStatus(btn_C, false);
        changeBtnStatus(btn_D, false);

        // Each learned code themes the one matching button. For example, a list holding the
        // DVD_PLAY and DVD_A codes themes btn_play as a circle and btn_A as a rectangle, and
        // leaves the other fourteen gray. Codes for power, mute, OK and the arrows match no branch
        // and are ignored.
        if (Utils.isListNotNull(mLearnedKeyList)) {
            for (Integer keyID : mLearnedKeyList) {
                if (keyID == InfraredKey.DVD_VOL_ADD.getKey()) {
                    changeBtnStatus(btn_volAdd, true);
                } else if (keyID == InfraredKey.DVD_VOL_SUBTRACT.getKey()) {
                    changeBtnStatus(btn_volReduce, true);
                } else if (keyID == InfraredKey.DVD_BACK.getKey()) {
                    changeBtnStatus(btn_back, true);
                } else if (keyID == InfraredKey.DVD_A.getKey()) {
                    changeBtnStatus(btn_A, true);
                } else if (keyID == InfraredKey.DVD_B.getKey()) {
                    changeBtnStatus(btn_B, true);
                } else if (keyID == InfraredKey.DVD_C.getKey()) {
                    changeBtnStatus(btn_C, true);
                } else if (keyID == InfraredKey.DVD_D.getKey()) {
                    changeBtnStatus(btn_D, true);
                } else if (keyID == InfraredKey.DVD_WAREHOUSE.getKey()) {
                    changeBtnStatus(btn_out, true);
                } else if (keyID == InfraredKey.DVD_CHANNEL.getKey()) {
                    changeBtnStatus(btn_track, true);
                } else if (keyID == InfraredKey.DVD_PAUSE.getKey()) {
                    changeBtnStatus(btn_pause, true);
                } else if (keyID == InfraredKey.DVD_PLAY.getKey()) {
                    changeBtnStatus(btn_play, true);
                } else if (keyID == InfraredKey.DVD_STOP.getKey()) {
                    changeBtnStatus(btn_stop, true);
                } else if (keyID == InfraredKey.DVD_PREVIOUS_SONG.getKey()) {
                    changeBtnStatus(btn_lastOne, true);
                } else if (keyID == InfraredKey.DVD_NEXT_SONG.getKey()) {
                    changeBtnStatus(btn_nextOne, true);
                } else if (keyID == InfraredKey.DVD_FAST_FORWARD.getKey()) {
                    changeBtnStatus(btn_fastForward, true);
                } else if (keyID == InfraredKey.DVD_REWIND.getKey()) {
                    changeBtnStatus(btn_fastReverse, true);
                }
            }
        }
    }

    /**
     * Learned keys take the theme colour and unlearned keys a gray colour. The nine transport and
     * volume keys get a circular outline and the other seven a rounded-rectangle outline, so both
     * branches must list the same nine buttons.
     */
    private void changeBtnStatus(TextView tv, boolean isLearned) {
        if (isLearned) {
            tv.setTextColor(getResources().getColor(R.color.themeColor));
            if (tv == btn_stop || tv == btn_play || tv == btn_pause || tv == btn_lastOne || tv == btn_nextOne
                    || tv == btn_fastReverse || tv == btn_fastForward || tv == btn_volAdd || tv == btn_volReduce) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            } else {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        } else {
            tv.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            if (tv == btn_stop || tv == btn_play || tv == btn_pause || tv == btn_lastOne || tv == btn_nextOne
                    || tv == btn_fastReverse || tv == btn_fastForward || tv == btn_volAdd || tv == btn_volReduce) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            } else {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }
    }

    /**
     * The alive check guards all three steps, so a failure reported after the page has closed does
     * nothing. Otherwise a failed query stops the dialog, shows the message and leaves this page.
     */
    private void searchFail(String msg) {
        if (isAlive()) {
            LoadingUtil.stopLoadingDialog();
            showShort(msg);
            pop();
        }
    }

    /**
     * Only the toolbar's left button is registered with this listener; the remote keys use
     * KeyOnclickListener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    private class KeyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A null list means no query has finished yet. An empty list passes this check, so
            // presses on gray, unlearned keys still reach controlInfrared.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
                return;
            }

            int id = v.getId();
            // Each branch sends one fixed InfraredKey code. The view ids here must match those
            // bound in initViews and initListeners; an id with no branch sends nothing.
            if (id == R.id.imv_off) {//背景音乐-开关
                controlInfrared(InfraredKey.DVD_ON_OFF.getKey());
            } else if (id == R.id.imv_mute) {//背景音乐-静音
                controlInfrared(InfraredKey.DVD_MUTE.getKey());
            } else if (id == R.id.imv_ok) {//背景音乐-OK键
                controlInfrared(InfraredKey.DVD_CONFIRM.getKey());
            } else if (id == R.id.vg_up) {//背景音乐-上
                controlInfrared(InfraredKey.DVD_UP.getKey());
            } else if (id == R.id.vg_down) {//背景音乐-下
                // The constant name is used exactly as it is declared in InfraredKey.
                controlInfrared(InfraredKey.DVD_DOWM.getKey());
            } else if (id == R.id.vg_left) {//背景音乐-左
                controlInfrared(InfraredKey.DVD_LEFT.getKey());
            } else if (id == R.id.vg_right) {//背景音乐-右
                controlInfrared(InfraredKey.DVD_RIGHT.getKey());
            } else if (id == R.id.btn_volAdd) {//背景音乐-音量+
                controlInfrared(InfraredKey.DVD_VOL_ADD.getKey());
            } else if (id == R.id.btn_volReduce) {//背景音乐-音量-
                controlInfrared(InfraredKey.DVD_VOL_SUBTRACT.getKey());
            } else if (id == R.id.btn_backkey) {//背景音乐-返回
                // The back key's view id is btn_backkey, though its field is btn_back.
                controlInfrared(InfraredKey.DVD_BACK.getKey());
            } else if (id == R.id.btn_A) {//背景音乐-A
                controlInfrared(InfraredKey.DVD_A.getKey());
            } else if (id == R.id.btn_B) {//背景音乐-B
                controlInfrared(InfraredKey.DVD_B.getKey());
            } else if (id == R.id.btn_C) {//背景音乐-C
                controlInfrared(InfraredKey.DVD_C.getKey());
            } else if (id == R.id.btn_D) {//背景音乐-D
                controlInfrared(InfraredKey.DVD_D.getKey());
            } else if (id == R.id.btn_out) {//背景音乐-仓库
                controlInfrared(InfraredKey.DVD_WAREHOUSE.getKey());
            } else if (id == R.id.btn_track) {//背景音乐-频道
                controlInfrared(InfraredKey.DVD_CHANNEL.getKey());
            } else if (id == R.id.btn_pause) {//背景音乐-暂停
                controlInfrared(InfraredKey.DVD_PAUSE.getKey());
            } else if (id == R.id.btn_play) {//背景音乐-播放
                controlInfrared(InfraredKey.DVD_PLAY.getKey());
            } else if (id == R.id.btn_stop) {//背景音乐-停止
                controlInfrared(InfraredKey.DVD_STOP.getKey());
            } else if (id == R.id.btn_lastOne) {//背景音乐-上一首
                controlInfrared(InfraredKey.DVD_PREVIOUS_SONG.getKey());
            } else if (id == R.id.btn_nextOne) {//背景音乐-下一首
                controlInfrared(InfraredKey.DVD_NEXT_SONG.getKey());
            } else if (id == R.id.btn_fastReverse) {//背景音乐-快退
                // Fast reverse sends DVD_REWIND, the same pairing refreshAllKeyStatus uses to
                // theme btn_fastReverse.
                controlInfrared(InfraredKey.DVD_REWIND.getKey());
            } else if (id == R.id.btn_fastForward) {//背景音乐-快进
                controlInfrared(InfraredKey.DVD_FAST_FORWARD.getKey());
            }
        }
    }
}

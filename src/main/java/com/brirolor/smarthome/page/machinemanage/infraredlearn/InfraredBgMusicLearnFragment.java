/*
 * Shows one infrared remote as a grid of background-music player keys and lets the user teach the
 * gateway each key's signal, marking learned keys in the theme colour and unlearned ones in grey.
 * On bind, the remote comes from the arguments and views and listeners are wired; then
 * searchLearnedKey fills mLearnedKeyList, which is the state every other step reads. Key taps go
 * through KeyOnclickListener to sendLearnRequest, which adds the key to the list on success. The
 * toolbar pops the page, clears all learned keys after a confirm dialog, or renames the remote.
 * Each refresh restyles all buttons from mLearnedKeyList.
 */
package com.brirolor.smarthome.page.machinemanage.infraredlearn;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.callback.ClearKeyCallBack;
import com.brirolor.areasdk.sdk.callback.LearnKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.CheckMachineFragment;
import com.brirolor.smarthome.enums.InfraredKey;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 红外背景音乐学习界面
 */
public class InfraredBgMusicLearnFragment extends CheckMachineFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    /**
     * Only these TextView keys have a learned/unlearned style; the power, mute, OK and direction
     * controls are found by id in initListeners and can be learned, but get no styling.
     */
    private TextView btn_out, btn_track, btn_pause, btn_play, btn_stop, btn_back, btn_lastOne, btn_nextOne, btn_fastReverse, btn_fastForward, btn_A, btn_B, btn_C, btn_D, btn_volAdd, btn_volReduce;
    private Remote mRemote;
    /**
     * Stays null until the first searchLearnedKey succeeds, and KeyOnclickListener refuses to
     * learn while it is null; a clear empties it in place rather than nulling it.
     */
    private List<Integer> mLearnedKeyList;//已学习的按键列表
    /**
     * Created lazily on the first learn request and reused after that, so both learn callbacks
     * cancel the same instance.
     */
    private LearnInfraredKeyDialog learnInfraredKeyDialog;

    /**
     * The Remote goes into the Bundle as a Serializable under "remote", the key onBindView reads
     * back, so the fragment can be rebuilt from its arguments.
     */
    public static InfraredBgMusicLearnFragment newInstance(Remote remote) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("remote", remote);
        InfraredBgMusicLearnFragment fragment = new InfraredBgMusicLearnFragment();
        fragment.setArguments(bundle);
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
        // Steps run in a fixed order: mRemote must be set before initViews reads its name for the
        // title, and views must exist before initListeners and before searchData's callback
        // restyles them.
        setSwipeBackEnable(false);
        mRemote = (Remote) getArguments().getSerializable("remote");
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

        toolBal.setTitle(mRemote.getName());
    }

    private void initListeners() {
        // Toolbar buttons go to the fragment's own onClick, while every learnable key goes to the
        // shared myOnclickListener.
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);
        findView(R.id.imv_off).setOnClickListener(myOnclickListener);
        findView(R.id.imv_mute).setOnClickListener(myOnclickListener);
        findView(R.id.imv_ok).setOnClickListener(myOnclickListener);
        findView(R.id.vg_up).setOnClickListener(myOnclickListener);
        findView(R.id.vg_down).setOnClickListener(myOnclickListener);
        findView(R.id.vg_left).setOnClickListener(myOnclickListener);
        findView(R.id.vg_right).setOnClickListener(myOnclickListener);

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

    private class KeyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Taps made before the learned-key query returns only show a wait message, because
            // sendLearnRequest's success path adds to this list.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
                return;
            }
            // Each view id maps to exactly one InfraredKey code; an id not matched by any branch
            // does nothing.
            int id = v.getId();
            if (id == R.id.imv_off) {
                sendLearnRequest(InfraredKey.DVD_ON_OFF.getKey());
            } else if (id == R.id.imv_mute) {
                sendLearnRequest(InfraredKey.DVD_MUTE.getKey());
            } else if (id == R.id.imv_ok) {
                sendLearnRequest(InfraredKey.DVD_CONFIRM.getKey());
            } else if (id == R.id.vg_up) {
                sendLearnRequest(InfraredKey.DVD_UP.getKey());
            } else if (id == R.id.vg_down) {
                sendLearnRequest(InfraredKey.DVD_DOWM.getKey());
            } else if (id == R.id.vg_left) {
                sendLearnRequest(InfraredKey.DVD_LEFT.getKey());
            } else if (id == R.id.vg_right) {
                sendLearnRequest(InfraredKey.DVD_RIGHT.getKey());
            } else if (id == R.id.btn_volAdd) {
                sendLearnRequest(InfraredKey.DVD_VOL_ADD.getKey());
            } else if (id == R.id.btn_volReduce) {
                sendLearnRequest(InfraredKey.DVD_VOL_SUBTRACT.getKey());
            } else if (id == R.id.btn_backkey) {
                sendLearnRequest(InfraredKey.DVD_BACK.getKey());
            } else if (id == R.id.btn_A) {
                sendLearnRequest(InfraredKey.DVD_A.getKey());
            } else if (id == R.id.btn_B) {
                sendLearnRequest(InfraredKey.DVD_B.getKey());
            } else if (id == R.id.btn_C) {
                sendLearnRequest(InfraredKey.DVD_C.getKey());
            } else if (id == R.id.btn_D) {
                sendLearnRequest(InfraredKey.DVD_D.getKey());
            } else if (id == R.id.btn_out) {
                sendLearnRequest(InfraredKey.DVD_WAREHOUSE.getKey());
            } else if (id == R.id.btn_track) {
                sendLearnRequest(InfraredKey.DVD_CHANNEL.getKey());
            } else if (id == R.id.btn_pause) {
                sendLearnRequest(InfraredKey.DVD_PAUSE.getKey());
            } else if (id == R.id.btn_play) {
                sendLearnRequest(InfraredKey.DVD_PLAY.getKey());
            } else if (id == R.id.btn_stop) {
                sendLearnRequest(InfraredKey.DVD_STOP.getKey());
            } else if (id == R.id.btn_lastOne) {
                sendLearnRequest(InfraredKey.DVD_PREVIOUS_SONG.getKey());
            } else if (id == R.id.btn_nextOne) {
                sendLearnRequest(InfraredKey.DVD_NEXT_SONG.getKey());
            } else if (id == R.id.btn_fastReverse) {
                sendLearnRequest(InfraredKey.DVD_REWIND.getKey());
            } else if (id == R.id.btn_fastForward) {
                sendLearnRequest(InfraredKey.DVD_FAST_FORWARD.getKey());
            }
        }
    }

    /**
     * A field initialiser, so it exists from construction on, before onBindView calls
     * initListeners.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();

    private void searchData() {
        // When checkControllingMachine() returns false the query is not sent, the loading dialog
        // never opens, and mLearnedKeyList stays null.
        if (!checkControllingMachine()) return;
        LoadingUtil.showLoadingDialog(getContext(), false);
        Equipment currEquipment = ControllingMachineHolder.getInstance().getEquipment();
        AreaNetClient.searchLearnedKey(currEquipment.getAreaIP(), currEquipment.getDevice_num(), currEquipment.getDevice_pwd(), new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(List<Integer> learnedKeyList) {
                // The result is dropped if the fragment is no longer alive, so no views are
                // touched after it is gone; the loading dialog is then left to the fragment
                // teardown.
                if (isAlive()) {
                    mLearnedKeyList = learnedKeyList;
                    refreshAllKeyStatus();
                    LoadingUtil.stopLoadingDialog();
                }
            }

            @Override
            public void onFail(int errCode, String errDesc) {
                // Failure to load the learned keys closes the page through searchFail rather than
                // leaving an unusable grid.
                searchFail(SmartHomeAreaUtil.getErrMsg(errCode));
            }
        });
    }

    /**
     * All buttons are first reset to unlearned, then only those whose code is in the list are
     * marked learned, so a key missing from the list, such as after a clear, turns grey again.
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
        // With a null or empty list, every button stays in its unlearned style.
        if (Utils.isListNotNull(mLearnedKeyList)) {
            for (Integer keyID : mLearnedKeyList) {
                // Each list entry is unboxed and matched against one key code; codes for the
                // power, mute, OK and direction keys match no branch here, and a repeated code
                // just marks the same button twice.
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
     * 设置按键的样式
     */
    private void changeBtnStatus(TextView tv, boolean isLearned) {
        // Two things change together: the text colour and the outline drawable, both picked by
        // learned state.
        if (isLearned) {
            tv.setTextColor(getResources().getColor(R.color.themeColor));
            // The transport and volume buttons checked here by reference get circular outlines;
            // every other button, such as A to D, out, track and back, gets a rounded-rectangle
            // outline.
            if (tv == btn_stop || tv == btn_play || tv == btn_pause || tv == btn_lastOne || tv == btn_nextOne || tv == btn_fastReverse || tv == btn_fastForward || tv == btn_volAdd || tv == btn_volReduce) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            } else {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        } else {
            tv.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            // The same button set as in the learned branch, so a key keeps its shape and only its
            // colour changes.
            if (tv == btn_stop || tv == btn_play || tv == btn_pause || tv == btn_lastOne || tv == btn_nextOne || tv == btn_fastReverse || tv == btn_fastForward || tv == btn_volAdd || tv == btn_volReduce) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            } else {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }
    }

    private void searchFail(String errDesc) {
        // The loading dialog opened by searchData is stopped before the toast and pop, so it does
        // not outlive the page.
        LoadingUtil.stopLoadingDialog();
        showShort(errDesc);
        pop();
    }

    /**
     * 发送学习请求
     */
    private void sendLearnRequest(final int keyID) {
        // When checkControllingMachine() returns false, nothing is shown and no learn request is
        // sent.
        if (!checkControllingMachine())
            return;
        if (learnInfraredKeyDialog == null) {
            learnInfraredKeyDialog = new LearnInfraredKeyDialog(getContext());
        }
        // The learn dialog is shown before the request goes out and is cancelled in both
        // callbacks.
        learnInfraredKeyDialog.show();
        // The equipment's area IP, device number and password identify the gateway; the Remote is
        // not passed here, only the key code.
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        AreaNetClient.learnInfraredKey(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), keyID, new LearnKeyCallBack() {
            @Override
            public void onSuccess() {
                if (isAlive()) {
                    showShort("学习成功");
                    // The key is appended locally instead of querying again, so the styles update
                    // at once; a key learned twice appears twice, which refreshAllKeyStatus
                    // tolerates.
                    mLearnedKeyList.add(Integer.valueOf(keyID));
                    learnInfraredKeyDialog.cancel();
                    refreshAllKeyStatus();
                }
            }

            @Override
            public void onFail(int errCode, String errDesc) {
                // On failure the list and styles are left as they were; only a mapped error text
                // is shown.
                showShort(SmartHomeAreaUtil.getErrMsg(errCode));
                learnInfraredKeyDialog.cancel();
            }
        });
    }

    /**
     * 请求清除所有按键
     */
    private void requestClearAllKey() {
        // When checkControllingMachine() returns false, no loading dialog is opened and the list
        // is kept.
        if (!checkControllingMachine())
            return;
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        LoadingUtil.showLoadingDialog(getContext(), false);
        // Unlike learning, clearing is scoped by this remote's ID, so one call removes every key
        // learned for it.
        AreaNetClient.clearLearnedKeyByRemoteID(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), mRemote.getRemoteID(), new ClearKeyCallBack() {
            @Override
            public void onFail(int errCode, String errDesc) {
                LoadingUtil.stopLoadingDialog();
                showShort(SmartHomeAreaUtil.getErrMsg(errCode));
            }

            @Override
            public void onSuccess() {
                if (isAlive()) {
                    LoadingUtil.stopLoadingDialog();
                    showShort("清除成功");
                    // The null check covers a clear that completes before the first search has
                    // filled the list; refreshAllKeyStatus then greys every button either way.
                    if (mLearnedKeyList != null) {
                        mLearnedKeyList.clear();
                    }
                    refreshAllKeyStatus();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toolbar views are matched by comparing ids taken from the CustomToolBar at click time,
        // not fixed resource ids.
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            // The clear request only runs from onConfirm; cancelling the tip dialog does nothing.
            showTipDialog("是否确实清除所有已学习按键？", true, "取消", "确定", new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    requestClearAllKey();
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (id == toolBal.getTitleIcon().getId()) {
            // A new dialog is built on each title-icon tap and given mRemote to edit.
            EditRemoteNameDialog editRemoteNameDialog = new EditRemoteNameDialog(getContext(), mRemote, new EditRemoteNameDialog.EditRemoteNameCallBack() {
                @Override
                public void onEdited(String name) {
                    // The name changes in three places: the shared mRemote object, the toolbar
                    // title, and an EventData with code 6 and no payload posted on the default
                    // EventBus for other subscribers.
                    mRemote.setName(name);
                    toolBal.setTitle(name);
                    EventBus.getDefault().post(new EventData<>(6, null));
                }
            });
            editRemoteNameDialog.show();
        }
    }

}

/*
 * Lets the user teach a remote's TV keys to the controlling device and shows which keys are
 * already learned. On bind it reads the Remote from the arguments, finds the views, wires the
 * listeners, then asks the device for learned key IDs. Those IDs are stored in mLearnedKeyList,
 * which drives the colour of each key button through refreshAllKeyStatus. Tapping a key sends a
 * learn request with its InfraredKey ID, and a success adds that ID and redraws. The toolbar
 * closes the page, clears every learned key after a confirmation, or renames the remote.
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
 * Handles only the three toolbar views itself; all key views go to the inner KeyOnclickListener
 * instead.
 */
public class InfraredTvLearnFragment extends CheckMachineFragment implements View.OnClickListener {


    private CustomToolBar toolBal;
    /**
     * Read from the arguments under "remote", as newInstance stores it; its name is the title, its
     * remote ID scopes the clear request, and a rename changes this object in place.
     */
    private Remote mRemote;
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();
    /**
     * The 19 text keys whose look shows learned state. The power, mute, OK and four direction
     * views are not kept in fields, so they can be learned but are never restyled.
     */
    private TextView btn_chReduce, btn_chAdd, btn_volAdd, btn_volReduce, btn_1, btn_2, btn_3, btn_4, btn_5
            , btn_6, btn_7, btn_8, btn_9, btn_0, btn_back, btn_A, btn_B, btn_C, btn_D;

    /**
     * Stays null until searchLearnedKey succeeds, and KeyOnclickListener treats null as "still
     * loading". Learn and clear call add and clear on it, so the list handed over by the SDK is
     * modified in place.
     */
    private List<Integer> mLearnedKeyList;

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_tv;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        setSwipeBackEnable(false);
        // Relies on the fragment having been built by newInstance; without arguments getArguments
        // returns null and this line throws.
        mRemote = (Remote) getArguments().getSerializable("remote");

        // Order matters: initListeners uses the button fields that initViews fills, and searchData
        // runs last so its callback finds every button bound.
        initViews();
        initListeners();
        searchData();

    }

    private void initViews() {

        toolBal = findView(R.id.toolBal);
        btn_A = findView(R.id.btn_A);
        btn_B = findView(R.id.btn_B);
        btn_C = findView(R.id.btn_C);
        btn_D = findView(R.id.btn_D);
        btn_chReduce = findView(R.id.btn_chReduce);
        btn_chAdd = findView(R.id.btn_chAdd);
        btn_volAdd = findView(R.id.btn_volAdd);
        btn_volReduce = findView(R.id.btn_volReduce);
        btn_1 = findView(R.id.btn_1);
        btn_2 = findView(R.id.btn_2);
        btn_3 = findView(R.id.btn_3);
        btn_4 = findView(R.id.btn_4);
        btn_5 = findView(R.id.btn_5);
        btn_6 = findView(R.id.btn_6);
        btn_7 = findView(R.id.btn_7);
        btn_8 = findView(R.id.btn_8);
        btn_9 = findView(R.id.btn_9);
        btn_0 = findView(R.id.btn_0);
        btn_back = findView(R.id.btn_backkey);
        toolBal.setTitle(mRemote.getName());
    }

    private void initListeners() {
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

        btn_A.setOnClickListener(myOnclickListener);
        btn_B.setOnClickListener(myOnclickListener);
        btn_C.setOnClickListener(myOnclickListener);
        btn_D.setOnClickListener(myOnclickListener);
        btn_chReduce.setOnClickListener(myOnclickListener);
        btn_chAdd.setOnClickListener(myOnclickListener);
        btn_volAdd.setOnClickListener(myOnclickListener);
        btn_volReduce.setOnClickListener(myOnclickListener);
        btn_1.setOnClickListener(myOnclickListener);
        btn_2.setOnClickListener(myOnclickListener);
        btn_3.setOnClickListener(myOnclickListener);
        btn_4.setOnClickListener(myOnclickListener);
        btn_5.setOnClickListener(myOnclickListener);
        btn_6.setOnClickListener(myOnclickListener);
        btn_7.setOnClickListener(myOnclickListener);
        btn_8.setOnClickListener(myOnclickListener);
        btn_9.setOnClickListener(myOnclickListener);
        btn_0.setOnClickListener(myOnclickListener);
        btn_back.setOnClickListener(myOnclickListener);

    }

    private void searchData() {
        // When this check fails, nothing is requested and mLearnedKeyList stays null, so every key
        // tap just shows the waiting message.
        if (checkControllingMachine()) {
            // Non-cancelable loading dialog; both callbacks stop it, the failure path through
            // searchFail.
            LoadingUtil.showLoadingDialog(getContext(), false);
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            AreaNetClient.searchLearnedKey(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchLearnedKeyCallBack() {

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                }

                @Override
                public void onSuccess(List<Integer> learnedKeyList) {

                    // Stored even if the fragment is gone; only the redraw below is guarded by
                    // isAlive.
                    mLearnedKeyList = learnedKeyList;
                    refreshAllKeyStatus();
                    LoadingUtil.stopLoadingDialog();
                }
            });
        }
    }

    /**
     * 刷新按键状态
     */
    private void refreshAllKeyStatus() {
        // getResources, used by changeBtnStatus, needs an attached fragment, so a late callback
        // skips the redraw.
        if (isAlive()) {
            // Every key is first reset to unlearned and then only listed IDs are marked. This is
            // how an emptied list, after a clear, turns all 19 keys grey again.
            changeBtnStatus(btn_chAdd, false);
            changeBtnStatus(btn_chReduce, false);
            changeBtnStatus(btn_volAdd, false);
            changeBtnStatus(btn_volReduce, false);
            changeBtnStatus(btn_1, false);
            changeBtnStatus(btn_2, false);
            changeBtnStatus(btn_3, false);
            changeBtnStatus(btn_4, false);
            changeBtnStatus(btn_5, false);
            changeBtnStatus(btn_6, false);
            changeBtnStatus(btn_7, false);
            changeBtnStatus(btn_8, false);
            changeBtnStatus(btn_9, false);
            changeBtnStatus(btn_0, false);
            changeBtnStatus(btn_back, false);
            changeBtnStatus(btn_A, false);
            changeBtnStatus(btn_B, false);
            changeBtnStatus(btn_C, false);
            changeBtnStatus(btn_D, false);
            if (Utils.isListNotNull(mLearnedKeyList)) {
                // IDs for keys without a field, such as power or mute, match no branch and are
                // skipped; a duplicate ID just marks the same button twice.
                for (Integer keyID : mLearnedKeyList) {
                    if (keyID == InfraredKey.TV_CH_ADD.getKey()) {
                        changeBtnStatus(btn_chAdd, true);
                    } else if (keyID == InfraredKey.TV_CH_SUBTRACT.getKey()) {
                        changeBtnStatus(btn_chReduce, true);
                    } else if (keyID == InfraredKey.TV_VOL_ADD.getKey()) {
                        changeBtnStatus(btn_volAdd, true);
                    } else if (keyID == InfraredKey.TV_VOL_SUBTRACT.getKey()) {
                        changeBtnStatus(btn_volReduce, true);
                    } else if (keyID == InfraredKey.TV_1.getKey()) {
                        changeBtnStatus(btn_1, true);
                    } else if (keyID == InfraredKey.TV_2.getKey()) {
                        changeBtnStatus(btn_2, true);
                    } else if (keyID == InfraredKey.TV_3.getKey()) {
                        changeBtnStatus(btn_3, true);
                    } else if (keyID == InfraredKey.TV_4.getKey()) {
                        changeBtnStatus(btn_4, true);
                    } else if (keyID == InfraredKey.TV_5.getKey()) {
                        changeBtnStatus(btn_5, true);
                    } else if (keyID == InfraredKey.TV_6.getKey()) {
                        changeBtnStatus(btn_6, true);
                    } else if (keyID == InfraredKey.TV_7.getKey()) {
                        changeBtnStatus(btn_7, true);
                    } else if (keyID == InfraredKey.TV_8.getKey()) {
                        changeBtnStatus(btn_8, true);
                    } else if (keyID == InfraredKey.TV_9.getKey()) {
                        changeBtnStatus(btn_9, true);
                    } else if (keyID == InfraredKey.TV_0.getKey()) {
                        changeBtnStatus(btn_0, true);
                    } else if (keyID == InfraredKey.TV_BACK.getKey()) {
                        changeBtnStatus(btn_back, true);
                    } else if (keyID == InfraredKey.TV_A.getKey()) {
                        changeBtnStatus(btn_A, true);
                    } else if (keyID == InfraredKey.TV_B.getKey()) {
                        changeBtnStatus(btn_B, true);
                    } else if (keyID == InfraredKey.TV_C.getKey()) {
                        changeBtnStatus(btn_C, true);
                    } else if (keyID == InfraredKey.TV_D.getKey()) {
                        changeBtnStatus(btn_D, true);
                    }
                }
            }
        }
    }

    /**
     * Learned keys get the theme text colour and themed outline, unlearned ones the grey pair. The
     * four channel and volume keys use a circle shape, the other 15 a rounded rectangle.
     */
    private void changeBtnStatus(TextView tv, boolean isLearned) {
        if (isLearned) {
            tv.setTextColor(getResources().getColor(R.color.themeColor));
            if (tv == btn_chReduce || tv == btn_chAdd || tv == btn_volAdd || tv == btn_volReduce) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            } else {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        } else {
            tv.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            if (tv == btn_chReduce || tv == btn_chAdd || tv == btn_volAdd || tv == btn_volReduce) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            } else {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }

    }

    /**
     * The dialog is stopped before the isAlive check so it never stays on screen. The page is then
     * popped, because without a learned-key list it cannot take key taps.
     */
    private void searchFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        if (!isAlive()) return;
        showShort(msg);
        pop();
    }

    /**
     * Only reached after the search has filled mLearnedKeyList. One dialog instance is created on
     * first use and shown again for each request. If the user dismisses it through its confirm
     * button, the request keeps running and its callback still acts.
     */
    private void sendLearnRequest(final int keyID) {
        if (checkControllingMachine()) {
            if (learnInfraredKeyDialog == null) {
                learnInfraredKeyDialog = new LearnInfraredKeyDialog(getContext());
            }
            learnInfraredKeyDialog.show();
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            AreaNetClient.learnInfraredKey(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), keyID, new LearnKeyCallBack() {
                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // Only the dialog closes on failure; the list and the button styles stay as
                    // they were.
                    showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                    learnInfraredKeyDialog.cancel();
                }

                @Override
                public void onSuccess() {
                    showShort("学习成功");
                    // Added without a duplicate check, so relearning a key appends its ID again;
                    // refreshAllKeyStatus handles repeats without harm.
                    mLearnedKeyList.add(keyID);
                    learnInfraredKeyDialog.cancel();
                    refreshAllKeyStatus();
                }
            });
        }
    }

    /**
     * Clears on the device every key learned for this remote's ID. On success the local list is
     * emptied and redrawn, so every key button shows unlearned.
     */
    private void requestClearAllKey() {
        if (checkControllingMachine()) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            LoadingUtil.showLoadingDialog(getContext(), false);
            AreaNetClient.clearLearnedKeyByRemoteID(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), mRemote.getRemoteID(),
                    new ClearKeyCallBack() {
                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            LoadingUtil.stopLoadingDialog();
                            showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                        }

                        @Override
                        public void onSuccess() {
                            // The loading dialog is always stopped. When the fragment is no longer
                            // alive, the rest of the block is skipped.
                            LoadingUtil.stopLoadingDialog();
                            if (isAlive()) {
                                showShort("清除成功");
                                mLearnedKeyList.clear();
                                refreshAllKeyStatus();
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the tapped view's ID with the IDs of the toolbar's left button,
        // right button and title icon.
        int vid = v.getId();
        if (vid == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (vid == toolBal.getRightBtn().getId()) {
            // Asks for confirmation before the clear; choosing cancel does nothing, and only
            // confirm sends requestClearAllKey.
            showTipDialog("是否确实清除所有已学习按键？", true, "取消", "确定", new TipDialog.TipClickCallBack() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    requestClearAllKey();
                }
            });
        } else if (vid == toolBal.getTitleIcon().getId()) {
            // On a confirmed edit the shared Remote and the title are updated, then an EventData
            // with code 6 and no payload is posted on the default EventBus for subscribers
            // elsewhere.
            EditRemoteNameDialog editRemoteNameDialog = new EditRemoteNameDialog(getContext(), mRemote, new EditRemoteNameDialog.EditRemoteNameCallBack() {
                @Override
                public void onEdited(String newName) {
                    mRemote.setName(newName);
                    toolBal.setTitle(newName);
                    EventBus.getDefault().post(new EventData<Object>(6, null));
                }
            });
            editRemoteNameDialog.show();
        }
    }

    /**
     * Use this to create the fragment; it stores the remote as a Serializable under "remote", the
     * key onBindView reads back.
     */
    public static InfraredTvLearnFragment newInstance(Remote remote) {
        Bundle args = new Bundle();
        args.putSerializable("remote", remote);
        InfraredTvLearnFragment fragment = new InfraredTvLearnFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Created lazily by sendLearnRequest and reused for later requests on this page.
     */
    private LearnInfraredKeyDialog learnInfraredKeyDialog;

    /**
     * Maps each of the 26 key views to its InfraredKey ID and asks the device to learn it. That
     * covers the seven unstyled views plus the 19 styled buttons.
     */
    private class KeyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Null means the search has not answered yet, failed, or was never sent, so taps are
            // refused until a list exists.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
            } else {
                int i = v.getId();
                if (i == R.id.imv_off) {
                    sendLearnRequest(InfraredKey.TV_ON_OFF.getKey());

                } else if (i == R.id.imv_mute) {
                    sendLearnRequest(InfraredKey.TV_MUTE.getKey());

                } else if (i == R.id.imv_ok) {
                    sendLearnRequest(InfraredKey.TV_CONFIRM.getKey());

                } else if (i == R.id.vg_up) {
                    sendLearnRequest(InfraredKey.TV_UP.getKey());

                } else if (i == R.id.vg_down) {
                    sendLearnRequest(InfraredKey.TV_DOWM.getKey());

                } else if (i == R.id.vg_left) {
                    sendLearnRequest(InfraredKey.TV_LEFT.getKey());

                } else if (i == R.id.vg_right) {
                    sendLearnRequest(InfraredKey.TV_RIGHT.getKey());

                } else if (i == R.id.btn_chReduce) {
                    sendLearnRequest(InfraredKey.TV_CH_SUBTRACT.getKey());

                } else if (i == R.id.btn_chAdd) {
                    sendLearnRequest(InfraredKey.TV_CH_ADD.getKey());

                } else if (i == R.id.btn_volAdd) {
                    sendLearnRequest(InfraredKey.TV_VOL_ADD.getKey());

                } else if (i == R.id.btn_volReduce) {
                    sendLearnRequest(InfraredKey.TV_VOL_SUBTRACT.getKey());

                } else if (i == R.id.btn_1) {
                    sendLearnRequest(InfraredKey.TV_1.getKey());

                } else if (i == R.id.btn_2) {
                    sendLearnRequest(InfraredKey.TV_2.getKey());

                } else if (i == R.id.btn_3) {
                    sendLearnRequest(InfraredKey.TV_3.getKey());

                } else if (i == R.id.btn_4) {
                    sendLearnRequest(InfraredKey.TV_4.getKey());

                } else if (i == R.id.btn_5) {
                    sendLearnRequest(InfraredKey.TV_5.getKey());

                } else if (i == R.id.btn_6) {
                    sendLearnRequest(InfraredKey.TV_6.getKey());

                } else if (i == R.id.btn_7) {
                    sendLearnRequest(InfraredKey.TV_7.getKey());

                } else if (i == R.id.btn_8) {
                    sendLearnRequest(InfraredKey.TV_8.getKey());

                } else if (i == R.id.btn_9) {
                    sendLearnRequest(InfraredKey.TV_9.getKey());

                } else if (i == R.id.btn_0) {
                    sendLearnRequest(InfraredKey.TV_0.getKey());

                } else if (i == R.id.btn_backkey) {
                    sendLearnRequest(InfraredKey.TV_BACK.getKey());

                } else if (i == R.id.btn_A) {
                    sendLearnRequest(InfraredKey.TV_A.getKey());

                } else if (i == R.id.btn_B) {
                    sendLearnRequest(InfraredKey.TV_B.getKey());

                } else if (i == R.id.btn_C) {
                    sendLearnRequest(InfraredKey.TV_C.getKey());

                } else if (i == R.id.btn_D) {
                    sendLearnRequest(InfraredKey.TV_D.getKey());
                }
            }
        }
    }
}

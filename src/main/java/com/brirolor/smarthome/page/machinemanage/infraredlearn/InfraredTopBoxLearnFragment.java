/*
 * Lets the user teach an infrared controller the codes of a set-top box remote, one key at a time,
 * and shows which keys are already learned. On bind, the fragment reads the Remote from its
 * arguments, wires the views, and asks the controlling equipment through AreaNetClient for its
 * learned key IDs. That list is kept in mLearnedKeyList and drawn by refreshAllKeyStatus: learned
 * buttons get the theme color and untaught ones gray. Taps on remote keys go through
 * KeyOnclickListener, which sends a learn request and, on success, adds the ID to the list and
 * repaints. The toolbar can leave the screen, clear every learned key for this remote after a
 * confirmation, or rename the remote.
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
 * The fragment itself only handles the three toolbar views; every key on the remote face is routed
 * to the separate KeyOnclickListener instead.
 */
public class InfraredTopBoxLearnFragment extends CheckMachineFragment implements View.OnClickListener {
    private CustomToolBar toolBal;
    /**
     * These 22 buttons are the only keys whose look reflects learned state; the power, mute, OK
     * and arrow views can be taught but have no fields and are never recolored.
     */
    private TextView btn_A, btn_B, btn_C, btn_D, btn_chReduce, btn_chAdd, btn_volAdd, btn_volReduce, btn_1, btn_2, btn_3, btn_4, btn_5, btn_6, btn_7, btn_8, btn_9, btn_0, btn_back, btn_lastPage, btn_nextPage, btn_homePage;

    /**
     * Stores the Remote under the "remote" key that onBindView reads back, so the fragment must be
     * built through this factory; without arguments, getArguments() returns null and binding
     * throws.
     */
    public static InfraredTopBoxLearnFragment newInstance(Remote remote) {
        Bundle args = new Bundle();
        args.putSerializable("remote", remote);
        InfraredTopBoxLearnFragment fragment = new InfraredTopBoxLearnFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_top_box;
    }

    /**
     * Order matters here: mRemote must be set before initViews, which uses its name for the title,
     * and initViews must assign the button fields before initListeners attaches handlers to them;
     * the key query starts last, once the views exist.
     */
    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setSwipeBackEnable(false);
        mRemote = (Remote) getArguments().getSerializable("remote");

        initViews();
        initListeners();

        searchData();

    }


    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        btn_A = (TextView) findView(R.id.btn_A);
        btn_B = (TextView) findView(R.id.btn_B);
        btn_C = (TextView) findView(R.id.btn_C);
        btn_D = (TextView) findView(R.id.btn_D);
        btn_chReduce = (TextView) findView(R.id.btn_chReduce);
        btn_chAdd = (TextView) findView(R.id.btn_chAdd);
        btn_volAdd = (TextView) findView(R.id.btn_volAdd);
        btn_volReduce = (TextView) findView(R.id.btn_volReduce);
        btn_1 = (TextView) findView(R.id.btn_1);
        btn_2 = (TextView) findView(R.id.btn_2);
        btn_3 = (TextView) findView(R.id.btn_3);
        btn_4 = (TextView) findView(R.id.btn_4);
        btn_5 = (TextView) findView(R.id.btn_5);
        btn_6 = (TextView) findView(R.id.btn_6);
        btn_7 = (TextView) findView(R.id.btn_7);
        btn_8 = (TextView) findView(R.id.btn_8);
        btn_9 = (TextView) findView(R.id.btn_9);
        btn_0 = (TextView) findView(R.id.btn_0);
        btn_back = (TextView) findView(R.id.btn_backkey);
        btn_lastPage = (TextView) findView(R.id.btn_lastPage);
        btn_nextPage = (TextView) findView(R.id.btn_nextPage);
        btn_homePage = (TextView) findView(R.id.btn_homePage);

        // The title starts as the remote's stored name; the rename dialog in onClick later
        // replaces it without rebuilding the view.
        toolBal.setTitle(mRemote.getName());
    }


    /**
     * The three toolbar views go to this fragment's onClick, and all 29 key views share one
     * KeyOnclickListener. That listener is created in a field initializer, so it already exists
     * when this runs.
     */
    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);
        // These seven views are found by ID only for their click handler, which is why
        // refreshAllKeyStatus cannot mark them.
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
        btn_lastPage.setOnClickListener(myOnclickListener);
        btn_nextPage.setOnClickListener(myOnclickListener);
        btn_homePage.setOnClickListener(myOnclickListener);
    }

    /**
     * 获取按键状态
     */
    private void searchData() {
        // If no controlling machine is available nothing is sent and mLearnedKeyList stays null,
        // so every key tap keeps showing the "please wait" message instead of learning.
        if (checkControllingMachine()) {
            LoadingUtil.showLoadingDialog(getContext(), false);
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            AreaNetClient.searchLearnedKey(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(),
                    new SearchLearnedKeyCallBack() {
                        @Override
                        public void onSuccess(List<Integer> learnedKeyList) {
                            // The list is stored before the refresh because refreshAllKeyStatus
                            // reads the field. The same list object is later grown by successful
                            // learns and emptied by the clear action.
                            mLearnedKeyList = learnedKeyList;
                            refreshAllKeyStatus();
                            LoadingUtil.stopLoadingDialog();
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            // A failed query ends the screen through searchFail, because key taps
                            // cannot proceed while mLearnedKeyList is null.
                            searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                        }
                    });
        }
    }


    /**
     * Repaints from scratch: first all 22 buttons are set to the untaught style, then each ID in
     * the list recolors its button. Because of this reset, the method can be called again after
     * any change to the list. The isAlive guard matters because it is reached from network
     * callbacks that can arrive after the fragment is gone.
     */
    private void refreshAllKeyStatus() {
        if (!isAlive()) return;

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

        changeBtnStatus(btn_lastPage, false);
        changeBtnStatus(btn_nextPage, false);
        changeBtnStatus(btn_homePage, false);


        // IDs with no matching button here, such as power, mute, OK or the arrows, are skipped. A
        // duplicate ID just repaints the same button twice. An empty or null list leaves
        // everything gray.
        if (Utils.isListNotNull(mLearnedKeyList)) {
            for (Integer keyID : mLearnedKeyList) {
                if (keyID == InfraredKey.TOP_BOX_CH_ADD.getKey()) {
                    changeBtnStatus(btn_chAdd, true);
                } else if (keyID == InfraredKey.TOP_BOX_CH_SUBTRACT.getKey()) {
                    changeBtnStatus(btn_chReduce, true);
                } else if (keyID == InfraredKey.TOP_BOX_VOL_ADD.getKey()) {
                    changeBtnStatus(btn_volAdd, true);
                } else if (keyID == InfraredKey.TOP_BOX_VOL_SUBTRACT.getKey()) {
                    changeBtnStatus(btn_volReduce, true);
                } else if (keyID == InfraredKey.TOP_BOX_1.getKey()) {
                    changeBtnStatus(btn_1, true);
                } else if (keyID == InfraredKey.TOP_BOX_2.getKey()) {
                    changeBtnStatus(btn_2, true);
                } else if (keyID == InfraredKey.TOP_BOX_3.getKey()) {
                    changeBtnStatus(btn_3, true);
                } else if (keyID == InfraredKey.TOP_BOX_4.getKey()) {
                    changeBtnStatus(btn_4, true);
                } else if (keyID == InfraredKey.TOP_BOX_5.getKey()) {
                    changeBtnStatus(btn_5, true);
                } else if (keyID == InfraredKey.TOP_BOX_6.getKey()) {
                    changeBtnStatus(btn_6, true);
                } else if (keyID == InfraredKey.TOP_BOX_7.getKey()) {
                    changeBtnStatus(btn_7, true);
                } else if (keyID == InfraredKey.TOP_BOX_8.getKey()) {
                    changeBtnStatus(btn_8, true);
                } else if (keyID == InfraredKey.TOP_BOX_9.getKey()) {
                    changeBtnStatus(btn_9, true);
                } else if (keyID == InfraredKey.TOP_BOX_0.getKey()) {
                    changeBtnStatus(btn_0, true);
                } else if (keyID == InfraredKey.TOP_BOX_BACK.getKey()) {
                    changeBtnStatus(btn_back, true);
                } else if (keyID == InfraredKey.TOP_BOX_A.getKey()) {
                    changeBtnStatus(btn_A, true);
                } else if (keyID == InfraredKey.TOP_BOX_B.getKey()) {
                    changeBtnStatus(btn_B, true);
                } else if (keyID == InfraredKey.TOP_BOX_C.getKey()) {
                    changeBtnStatus(btn_C, true);
                } else if (keyID == InfraredKey.TOP_BOX_D.getKey()) {
                    changeBtnStatus(btn_D, true);
                } else if (keyID == InfraredKey.TOP_BOX_PREVIOUS_PAGE.getKey()) {
                    changeBtnStatus(btn_lastPage, true);
                } else if (keyID == InfraredKey.TOP_BOX_FOLLOWING_PAGE.getKey()) {
                    changeBtnStatus(btn_nextPage, true);
                } else if (keyID == InfraredKey.TOP_BOX_HOME_PAGE.getKey()) {
                    changeBtnStatus(btn_homePage, true);
                }
            }
        }
    }

    /**
     * Picks one of four looks from two choices: learned or not, and round or rectangular. The four
     * channel and volume buttons use circle outlines and all others use rounded-rectangle
     * outlines, each in theme color when learned and gray otherwise. For example, a learned
     * btn_volAdd gets the theme-colored circle.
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
     * The loading dialog is stopped before the isAlive check so that it never stays on screen,
     * even when the fragment has already gone. After that, the error is shown and the screen is
     * popped.
     */
    private void searchFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        if (!isAlive()) return;
        showShort(msg);
        pop();
    }


    /**
     * The learn dialog is built on first use and then reused for every later key. It is shown
     * while the device waits to capture the code and cancelled in both outcomes of the callback.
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
                public void onSuccess() {
                    showShort("学习成功");
                    // The list is non-null here because KeyOnclickListener only calls this after
                    // the query has loaded. Learning the same key again appends a duplicate ID,
                    // which refreshAllKeyStatus tolerates.
                    mLearnedKeyList.add(keyID);
                    learnInfraredKeyDialog.cancel();
                    // The repaint goes through refreshAllKeyStatus, which checks isAlive itself,
                    // so a late success does not touch the views of a dead fragment.
                    refreshAllKeyStatus();
                }

                @Override
                public void onFail(int errorCode, String error) {
                    showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                    // On failure the list and the button colors are left unchanged, so the key
                    // still shows its previous state.
                    learnInfraredKeyDialog.cancel();
                }
            });
        }
    }


    /**
     * Maps the clicked view's ID to the InfraredKey value sent to the device. For example, a tap
     * on btn_5 sends TOP_BOX_5's key, and a tap on imv_ok sends TOP_BOX_CONFIRM's key. Views with
     * no branch do nothing.
     */
    private class KeyOnclickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A null list means the first search has not succeeded yet. Blocking here keeps
            // sendLearnRequest from adding to a null list.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
            } else {
                int id = v.getId();
                if (id == R.id.imv_off) {
                    sendLearnRequest(InfraredKey.TOP_BOX_ON_OFF.getKey());
                } else if (id == R.id.imv_mute) {
                    sendLearnRequest(InfraredKey.TOP_BOX_MUTE.getKey());
                } else if (id == R.id.imv_ok) {
                    sendLearnRequest(InfraredKey.TOP_BOX_CONFIRM.getKey());
                } else if (id == R.id.vg_up) {
                    sendLearnRequest(InfraredKey.TOP_BOX_UP.getKey());
                } else if (id == R.id.vg_down) {
                    sendLearnRequest(InfraredKey.TOP_BOX_DOWM.getKey());
                } else if (id == R.id.vg_left) {
                    sendLearnRequest(InfraredKey.TOP_BOX_LEFT.getKey());
                } else if (id == R.id.vg_right) {
                    sendLearnRequest(InfraredKey.TOP_BOX_RIGHT.getKey());
                } else if (id == R.id.btn_chReduce) {
                    sendLearnRequest(InfraredKey.TOP_BOX_CH_SUBTRACT.getKey());
                } else if (id == R.id.btn_chAdd) {
                    sendLearnRequest(InfraredKey.TOP_BOX_CH_ADD.getKey());
                } else if (id == R.id.btn_volAdd) {
                    sendLearnRequest(InfraredKey.TOP_BOX_VOL_ADD.getKey());
                } else if (id == R.id.btn_volReduce) {
                    sendLearnRequest(InfraredKey.TOP_BOX_VOL_SUBTRACT.getKey());
                } else if (id == R.id.btn_1) {
                    sendLearnRequest(InfraredKey.TOP_BOX_1.getKey());
                } else if (id == R.id.btn_2) {
                    sendLearnRequest(InfraredKey.TOP_BOX_2.getKey());
                } else if (id == R.id.btn_3) {
                    sendLearnRequest(InfraredKey.TOP_BOX_3.getKey());
                } else if (id == R.id.btn_4) {
                    sendLearnRequest(InfraredKey.TOP_BOX_4.getKey());
                } else if (id == R.id.btn_5) {
                    sendLearnRequest(InfraredKey.TOP_BOX_5.getKey());
                } else if (id == R.id.btn_6) {
                    sendLearnRequest(InfraredKey.TOP_BOX_6.getKey());
                } else if (id == R.id.btn_7) {
                    sendLearnRequest(InfraredKey.TOP_BOX_7.getKey());
                } else if (id == R.id.btn_8) {
                    sendLearnRequest(InfraredKey.TOP_BOX_8.getKey());
                } else if (id == R.id.btn_9) {
                    sendLearnRequest(InfraredKey.TOP_BOX_9.getKey());
                } else if (id == R.id.btn_0) {
                    sendLearnRequest(InfraredKey.TOP_BOX_0.getKey());
                } else if (id == R.id.btn_backkey) {
                    sendLearnRequest(InfraredKey.TOP_BOX_BACK.getKey());
                } else if (id == R.id.btn_A) {
                    sendLearnRequest(InfraredKey.TOP_BOX_A.getKey());
                } else if (id == R.id.btn_B) {
                    sendLearnRequest(InfraredKey.TOP_BOX_B.getKey());
                } else if (id == R.id.btn_C) {
                    sendLearnRequest(InfraredKey.TOP_BOX_C.getKey());
                } else if (id == R.id.btn_D) {
                    sendLearnRequest(InfraredKey.TOP_BOX_D.getKey());
                } else if (id == R.id.btn_lastPage) {
                    sendLearnRequest(InfraredKey.TOP_BOX_PREVIOUS_PAGE.getKey());
                } else if (id == R.id.btn_nextPage) {
                    sendLearnRequest(InfraredKey.TOP_BOX_FOLLOWING_PAGE.getKey());
                } else if (id == R.id.btn_homePage) {
                    sendLearnRequest(InfraredKey.TOP_BOX_HOME_PAGE.getKey());
                }
            }
        }
    }

    /**
     * Field initializers run at construction, before onBindView, which is why initListeners can
     * hand this instance to every key view.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();

    /**
     * Created on the first learn request and kept for the fragment's lifetime.
     */
    private LearnInfraredKeyDialog learnInfraredKeyDialog;
    private Remote mRemote;

    /**
     * This is the shared key state. It is null until searchData succeeds, and after that it holds
     * the device's learned IDs. It is grown in place by sendLearnRequest and emptied by
     * requestClearAllKey, and refreshAllKeyStatus redraws from it.
     */
    private List<Integer> mLearnedKeyList;

    /**
     * Toolbar clicks are matched by comparing view IDs, not view references. The left button
     * leaves, the right button asks before clearing all keys, and the title icon opens the rename
     * dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        } else if (id == toolBal.getRightBtn().getId()) {
            // Only onConfirm starts the clear request; cancelling the dialog does nothing.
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
            // The dialog receives the same Remote instance that this screen holds, and the
            // callback runs only when a new name is confirmed.
            EditRemoteNameDialog editRemoteNameDialog = new EditRemoteNameDialog(getContext(), mRemote, new EditRemoteNameDialog.EditRemoteNameCallBack() {
                @Override
                public void onEdited(String newName) {
                    mRemote.setName(newName);
                    toolBal.setTitle(newName);
                    // By this point the name has been set on mRemote and shown in the title. The
                    // posted event carries code 6 and a null payload.
                    EventBus.getDefault().post(new EventData<>(6, null));
                }
            });
            editRemoteNameDialog.show();
        }
    }


    /**
     * Asks the device to forget every learned key of this remote, identified by its remote ID. On
     * success, the local list is emptied instead of queried again, so all buttons repaint as
     * untaught.
     */
    private void requestClearAllKey() {
        if (checkControllingMachine()) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            LoadingUtil.showLoadingDialog(getContext(), false);
            AreaNetClient.clearLearnedKeyByRemoteID(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), mRemote.getRemoteID(), new ClearKeyCallBack() {
                @Override
                public void onFail(int errorCode, String error) {
                    // The loading dialog is stopped in both callbacks before anything else, so a
                    // failure or a dead fragment never leaves it showing.
                    LoadingUtil.stopLoadingDialog();
                    showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                }

                @Override
                public void onSuccess() {
                    LoadingUtil.stopLoadingDialog();
                    // The UI and list updates run only while the fragment is alive; the
                    // device-side clear has already happened either way.
                    if (isAlive()) {
                        showShort("清除成功");
                        mLearnedKeyList.clear();
                        refreshAllKeyStatus();
                    }
                }
            });
        }
    }
}

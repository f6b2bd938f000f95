/*
 * Lets the user teach an infrared remote's air-conditioner keys to the controlling device, and
 * shows which keys it has already learned. On bind it reads the Remote from the arguments, wires
 * the buttons, then asks the device through AreaNetClient for the learned key IDs and styles each
 * button from that list. Tapping a key button sends a learn request for the ID matching that
 * button; for the 16 to 30 buttons the ID also depends on the current cold or hot mode. A
 * successful learn appends the ID and repaints. The toolbar goes back, clears every learned key of
 * the remote after confirmation, or renames the remote.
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
 * Description: 学习 空调 红外遥控
 */

public class InfraredAirLearnFragment extends CheckMachineFragment implements View.OnClickListener {

    /**
     * Read from the "remote" argument in onBindView. Its name fills the toolbar title, its remote
     * ID picks what the clear request wipes, and a rename updates it in place.
     */
    private Remote mRemote; //遥控器的基本信息
    /**
     * Null until the first successful search, and the key listener uses that null to block
     * learning. Afterwards it is the list the SDK returned, grown by each successful learn and
     * emptied by a successful clear.
     */
    private List<Integer> mLearnedKeyList; //该遥控器的已学习到的键
    /**
     * Handles imv_off and every key and mode button, while the three toolbar controls go to this
     * fragment's own onClick.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener(); //学习按钮（除关闭，清除），点击事件
    /**
     * Selects which set of temperature key IDs the 16 to 30 buttons learn and show; btn_cold and
     * btn_hot switch between these two values.
     */
    private final int MODE_COLD = 1; //制冷
    private final int MODE_HOT = 2;  //制热
    /**
     * Starts cold and is set back to cold after a successful clear, so the page after clearing
     * shows the cold set.
     */
    private int currentMode = MODE_COLD; //当前的模式（默认为空调制冷模式）

    private CustomToolBar toolBal;

    private TextView btn_A;
    private TextView btn_B;
    private TextView btn_cold;
    private TextView btn_hot;
    private TextView btn_windSpeed;
    private TextView btn_windFlap;
    /**
     * The fifteen buttons from 16 to 30 are shared by both modes; which key ID each one stands for
     * depends on currentMode.
     */
    private TextView btn_16;
    private TextView btn_17;
    private TextView btn_18;
    private TextView btn_19;
    private TextView btn_20;
    private TextView btn_21;
    private TextView btn_22;
    private TextView btn_23;
    private TextView btn_24;
    private TextView btn_25;
    private TextView btn_26;
    private TextView btn_27;
    private TextView btn_28;
    private TextView btn_29;
    private TextView btn_30;

    /**
     * Created on the first learn request and reused for every later one.
     */
    private LearnInfraredKeyDialog learnInfraredKeyDialog;

    /**
     * The Remote travels as a Serializable under the "remote" key, which onBindView reads back, so
     * both sides must use the same key.
     */
    public static InfraredAirLearnFragment newInstance(Remote remote) {
        Bundle args = new Bundle();
        args.putSerializable("remote", remote);
        InfraredAirLearnFragment fragment = new InfraredAirLearnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hands the custom toolbar's inner Toolbar to the base fragment.
     */
    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_air_learn;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        setSwipeBackEnable(false);

        // Must run before initViews, which sets the title from mRemote's name.
        mRemote = (Remote) getArguments().getSerializable("remote");

        // Views are looked up before listeners are attached, since initListeners uses the fields
        // that initViews fills.
        initViews();
        initListeners();

        // Loads the learned keys last, once the buttons exist for refreshAllKeyStatus to style.
        searchData();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        btn_A = (TextView) findView(R.id.btn_A);
        btn_B = (TextView) findView(R.id.btn_B);
        btn_cold = (TextView) findView(R.id.btn_cold);
        btn_hot = (TextView) findView(R.id.btn_hot);
        btn_windFlap = (TextView) findView(R.id.btn_windFlap);
        btn_windSpeed = (TextView) findView(R.id.btn_windSpeed);
        btn_16 = (TextView) findView(R.id.btn_16);
        btn_17 = (TextView) findView(R.id.btn_17);
        btn_18 = (TextView) findView(R.id.btn_18);
        btn_19 = (TextView) findView(R.id.btn_19);
        btn_20 = (TextView) findView(R.id.btn_20);
        btn_21 = (TextView) findView(R.id.btn_21);
        btn_22 = (TextView) findView(R.id.btn_22);
        btn_23 = (TextView) findView(R.id.btn_23);
        btn_24 = (TextView) findView(R.id.btn_24);
        btn_25 = (TextView) findView(R.id.btn_25);
        btn_26 = (TextView) findView(R.id.btn_26);
        btn_27 = (TextView) findView(R.id.btn_27);
        btn_28 = (TextView) findView(R.id.btn_28);
        btn_29 = (TextView) findView(R.id.btn_29);
        btn_30 = (TextView) findView(R.id.btn_30);

        // The title starts as the remote's stored name; a later rename in onClick replaces it.
        toolBal.setTitle(mRemote.getName());
    }

    private void initListeners() {
        // These three toolbar controls go to this fragment's onClick; every key and mode button
        // below goes to KeyOnclickListener instead.
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);

        // imv_off is looked up only here to get its listener, and refreshAllKeyStatus never styles
        // it, so its look does not change with whether the close key is learned.
        findView(R.id.imv_off).setOnClickListener(myOnclickListener);
        btn_A.setOnClickListener(myOnclickListener);
        btn_B.setOnClickListener(myOnclickListener);
        btn_cold.setOnClickListener(myOnclickListener);
        btn_hot.setOnClickListener(myOnclickListener);
        btn_windFlap.setOnClickListener(myOnclickListener);
        btn_windSpeed.setOnClickListener(myOnclickListener);
        btn_16.setOnClickListener(myOnclickListener);
        btn_17.setOnClickListener(myOnclickListener);
        btn_18.setOnClickListener(myOnclickListener);
        btn_19.setOnClickListener(myOnclickListener);
        btn_20.setOnClickListener(myOnclickListener);
        btn_21.setOnClickListener(myOnclickListener);
        btn_22.setOnClickListener(myOnclickListener);
        btn_23.setOnClickListener(myOnclickListener);
        btn_24.setOnClickListener(myOnclickListener);
        btn_25.setOnClickListener(myOnclickListener);
        btn_26.setOnClickListener(myOnclickListener);
        btn_27.setOnClickListener(myOnclickListener);
        btn_28.setOnClickListener(myOnclickListener);
        btn_29.setOnClickListener(myOnclickListener);
        btn_30.setOnClickListener(myOnclickListener);
    }

    /**
     * Fetches the learned key IDs of the controlling machine behind a loading dialog. Success
     * stores the list and repaints; failure leaves the page.
     */
    private void searchData() {

        // Returns early, before any loading dialog appears, when checkControllingMachine() is
        // false.
        if (!checkControllingMachine()) return;
        LoadingUtil.showLoadingDialog(getContext(), false);
        Equipment controllingMachine = ControllingMachineHolder.getInstance().getEquipment();
        // The device address, number and password come from the equipment held by
        // ControllingMachineHolder, the same triple the learn and clear requests use.
        AreaNetClient.searchLearnedKey(controllingMachine.getAreaIP(), controllingMachine.getDevice_num(), controllingMachine.getDevice_pwd(),
                new SearchLearnedKeyCallBack() {
                    @Override
                    public void onSuccess(List<Integer> keyList) {
                        // The callback can arrive after the fragment is gone; the isAlive() check
                        // keeps it from touching views then.
                        if (!isAlive()) return;
                        // Stored even when empty; any non-null list lets KeyOnclickListener accept
                        // taps.
                        mLearnedKeyList = keyList;
                        refreshAllKeyStatus();

                        LoadingUtil.stopLoadingDialog();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (!isAlive()) return;
                        // The message shown is built from errorCode by SmartHomeAreaUtil; the
                        // SDK's errorMsg is not used.
                        searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                    }
                });
    }

    /**
     * Repaints every key button from scratch: first the mode pair, then all other buttons reset to
     * unlearned, then the ones whose IDs are in mLearnedKeyList marked learned. The reset is what
     * makes a mode switch correct, since a button learned in cold must turn gray when hot is
     * shown.
     */
    private void refreshAllKeyStatus() {

        // The mode buttons reuse the learned style to show which mode is selected, not whether a
        // key is learned.
        if (currentMode == MODE_COLD) {
            changeBtnStatus(btn_cold, true);
            changeBtnStatus(btn_hot, false);
        } else {
            changeBtnStatus(btn_cold, false);
            changeBtnStatus(btn_hot, true);
        }
        //全部设为未学习
        changeBtnStatus(btn_windSpeed, false);
        changeBtnStatus(btn_windFlap, false);
        changeBtnStatus(btn_A, false);
        changeBtnStatus(btn_B, false);
        changeBtnStatus(btn_16, false);
        changeBtnStatus(btn_17, false);
        changeBtnStatus(btn_18, false);
        changeBtnStatus(btn_19, false);
        changeBtnStatus(btn_20, false);
        changeBtnStatus(btn_21, false);
        changeBtnStatus(btn_22, false);
        changeBtnStatus(btn_23, false);
        changeBtnStatus(btn_24, false);
        changeBtnStatus(btn_25, false);
        changeBtnStatus(btn_26, false);
        changeBtnStatus(btn_27, false);
        changeBtnStatus(btn_28, false);
        changeBtnStatus(btn_29, false);
        changeBtnStatus(btn_30, false);

        //遍历已学习到按键集合
        if (Utils.isListNotNull(mLearnedKeyList)) {
            // Each ID is tested in order. The four mode-independent keys come first, so they light
            // up in both modes, and only other IDs reach the branch for the current mode. Example:
            // in hot mode an ID equal to AIR_COLD_22's key matches nothing and btn_22 stays gray,
            // while AIR_HOT_22's key marks it.
            for (Integer keyID : mLearnedKeyList) {
                //找到按键对应的 View
                if (keyID == InfraredKey.AIR_A.getKey()) {
                    changeBtnStatus(btn_A, true);
                } else if (keyID == InfraredKey.AIR_B.getKey()) {
                    changeBtnStatus(btn_B, true);
                } else if (keyID == InfraredKey.AIR_WIND_SPEED.getKey()) {
                    changeBtnStatus(btn_windSpeed, true);
                } else if (keyID == InfraredKey.AIR_WIND_SWEPT.getKey()) {
                    changeBtnStatus(btn_windFlap, true);
                } else if (currentMode == MODE_COLD) {  //如果是 空调的制冷模式
                    if (keyID == InfraredKey.AIR_COLD_16.getKey()) {
                        changeBtnStatus(btn_16, true);
                    } else if (keyID == InfraredKey.AIR_COLD_17.getKey()) {
                        changeBtnStatus(btn_17, true);
                    } else if (keyID == InfraredKey.AIR_COLD_18.getKey()) {
                        changeBtnStatus(btn_18, true);
                    } else if (keyID == InfraredKey.AIR_COLD_19.getKey()) {
                        changeBtnStatus(btn_19, true);
                    } else if (keyID == InfraredKey.AIR_COLD_20.getKey()) {
                        changeBtnStatus(btn_20, true);
                    } else if (keyID == InfraredKey.AIR_COLD_21.getKey()) {
                        changeBtnStatus(btn_21, true);
                    } else if (keyID == InfraredKey.AIR_COLD_22.getKey()) {
                        changeBtnStatus(btn_22, true);
                    } else if (keyID == InfraredKey.AIR_COLD_23.getKey()) {
                        changeBtnStatus(btn_23, true);
                    } else if (keyID == InfraredKey.AIR_COLD_24.getKey()) {
                        changeBtnStatus(btn_24, true);
                    } else if (keyID == InfraredKey.AIR_COLD_25.getKey()) {
                        changeBtnStatus(btn_25, true);
                    } else if (keyID == InfraredKey.AIR_COLD_26.getKey()) {
                        changeBtnStatus(btn_26, true);
                    } else if (keyID == InfraredKey.AIR_COLD_27.getKey()) {
                        changeBtnStatus(btn_27, true);
                    } else if (keyID == InfraredKey.AIR_COLD_28.getKey()) {
                        changeBtnStatus(btn_28, true);
                    } else if (keyID == InfraredKey.AIR_COLD_29.getKey()) {
                        changeBtnStatus(btn_29, true);
                    } else if (keyID == InfraredKey.AIR_COLD_30.getKey()) {
                        changeBtnStatus(btn_30, true);
                    }
                } else if (currentMode == MODE_HOT) { //制热
                    if (keyID == InfraredKey.AIR_HOT_16.getKey()) {
                        changeBtnStatus(btn_16, true);
                    } else if (keyID == InfraredKey.AIR_HOT_17.getKey()) {
                        changeBtnStatus(btn_17, true);
                    } else if (keyID == InfraredKey.AIR_HOT_18.getKey()) {
                        changeBtnStatus(btn_18, true);
                    } else if (keyID == InfraredKey.AIR_HOT_19.getKey()) {
                        changeBtnStatus(btn_19, true);
                    } else if (keyID == InfraredKey.AIR_HOT_20.getKey()) {
                        changeBtnStatus(btn_20, true);
                    } else if (keyID == InfraredKey.AIR_HOT_21.getKey()) {
                        changeBtnStatus(btn_21, true);
                    } else if (keyID == InfraredKey.AIR_HOT_22.getKey()) {
                        changeBtnStatus(btn_22, true);
                    } else if (keyID == InfraredKey.AIR_HOT_23.getKey()) {
                        changeBtnStatus(btn_23, true);
                    } else if (keyID == InfraredKey.AIR_HOT_24.getKey()) {
                        changeBtnStatus(btn_24, true);
                    } else if (keyID == InfraredKey.AIR_HOT_25.getKey()) {
                        changeBtnStatus(btn_25, true);
                    } else if (keyID == InfraredKey.AIR_HOT_26.getKey()) {
                        changeBtnStatus(btn_26, true);
                    } else if (keyID == InfraredKey.AIR_HOT_27.getKey()) {
                        changeBtnStatus(btn_27, true);
                    } else if (keyID == InfraredKey.AIR_HOT_28.getKey()) {
                        changeBtnStatus(btn_28, true);
                    } else if (keyID == InfraredKey.AIR_HOT_29.getKey()) {
                        changeBtnStatus(btn_29, true);
                    } else if (keyID == InfraredKey.AIR_HOT_30.getKey()) {
                        changeBtnStatus(btn_30, true);
                    }
                }
            }
        }
    }

    /**
     * 根据某按键是否已学习，改变学习按钮的样式
     */
    private void changeBtnStatus(TextView tv, boolean isLearned) {
        // Colour marks learned versus not learned. The background shape depends on the button: the
        // two wind buttons get circles, the rest get rounded rectangles.
        if (isLearned) {
            tv.setTextColor(getResources().getColor(R.color.themeColor));
            //判断按键是否需要为圆形的
            if (tv == btn_windFlap || tv == btn_windSpeed) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            } else {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        } else {
            tv.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            //判断按键是否需要为圆形的
            if (tv == btn_windFlap || tv == btn_windSpeed) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            } else {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }
    }

    /**
     * Runs when the initial search fails. It closes the loading dialog, shows the message and pops
     * the page, so the learn buttons are never used without a loaded list.
     */
    private void searchFail(String errMsg) {
        LoadingUtil.stopLoadingDialog();
        showShort(errMsg);
        pop();
    }

    /**
     * 发送学习请求，包含开启提示学习弹框
     */
    private void sendLearnRequest(final int keyID) {

        // Returns early, before the prompt dialog appears, when checkControllingMachine() is
        // false.
        if (!checkControllingMachine()) return;


        //显示 提示学习的弹框
        if (learnInfraredKeyDialog == null)
            learnInfraredKeyDialog = new LearnInfraredKeyDialog(getContext());

        // The prompt is shown before the request goes out, and either callback closes it.
        learnInfraredKeyDialog.show();

        //发送学习指令
        Equipment controllingMachine = ControllingMachineHolder.getInstance().getEquipment();
        // keyID is final so the success callback can add it to the list.
        AreaNetClient.learnInfraredKey(controllingMachine.getAreaIP(), controllingMachine.getDevice_num(), controllingMachine.getDevice_pwd(), keyID, new LearnKeyCallBack() {
            @Override
            public void onSuccess() {
                if (!isAlive()) return;

                showShort("学习成功");
                //记录这个按键
                mLearnedKeyList.add(keyID);
                //关闭 学习弹框，刷新页面状态
                learnInfraredKeyDialog.cancel();

                // keyID is already in mLearnedKeyList, so the repaint marks its button learned. A
                // key of the other mode is stored but stays unshown until that mode is picked.
                // Learning the same key twice appends a duplicate ID, which the repaint treats
                // like a single one.
                refreshAllKeyStatus();

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (!isAlive()) return;


                // On failure the list and buttons are left as they were; only the message appears
                // and the prompt closes.
                showShort(SmartHomeAreaUtil.getErrMsg(errorCode));

                //关闭 学习弹框
                learnInfraredKeyDialog.cancel();
            }
        });
    }

    /**
     * 请求清除所有已学习按键
     */
    private void requestClearAllKey() {
        // Returns early, before the loading dialog, when checkControllingMachine() is false.
        if (!checkControllingMachine()) return;

        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        LoadingUtil.showLoadingDialog(getContext(), false);
        // Unlike the search and learn calls, this request also names the remote, by
        // mRemote.getRemoteID().
        AreaNetClient.clearLearnedKeyByRemoteID(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), mRemote.getRemoteID(),
                new ClearKeyCallBack() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // The loading dialog is closed before the isAlive() check, so it is
                        // dismissed even when the fragment is gone.
                        LoadingUtil.stopLoadingDialog();
                        if (!isAlive()) return;
                        showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                    }

                    @Override
                    public void onSuccess() {
                        LoadingUtil.stopLoadingDialog();
                        if (!isAlive()) return;
                        showShort("清除成功");
                        // The mode returns to cold and the list is emptied in place, so the
                        // repaint shows every key button gray with the cold button selected.
                        currentMode = MODE_COLD;
                        //清除所有已学习的按键数据
                        mLearnedKeyList.clear();
                        //通知数据改变
                        refreshAllKeyStatus();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Toolbar controls are matched by comparing view IDs with those of the toolbar's own child
        // views.
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();

        } else if (id == toolBal.getRightBtn().getId()) {
            //弹框确认后，清除所有按键
            showTipDialog("是否确实清除所有已学习按键？", true, "取消", "确定", new TipDialog.TipClickCallBack() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    // The clear starts only from onConfirm; onCancel does nothing, so dismissing
                    // the dialog keeps every learned key.
                    requestClearAllKey();
                }
            });
        } else if (id == toolBal.getTitleIcon().getId()) {
            //显示编辑遥控器名称的弹框
            EditRemoteNameDialog editRemoteNameDialog = new EditRemoteNameDialog(getContext(), mRemote, new EditRemoteNameDialog.EditRemoteNameCallBack() {
                @Override
                public void onEdited(String newName) {
                    // Only the local Remote and the title are updated here once the dialog reports
                    // a new name.
                    mRemote.setName(newName);
                    toolBal.setTitle(newName);

                    // Posts an EventData with code 6 and no payload on the default EventBus, so
                    // subscribers elsewhere hear of the rename.
                    EventBus.getDefault().post(new EventData(6, null));
                }
            });

            editRemoteNameDialog.show();
        }
    }

    /**
     * Routes each key or mode button by view ID. The mode buttons only change currentMode and
     * repaint, and every other button sends a learn request.
     */
    private class KeyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            //判断是否已经查询到按键了
            if (mLearnedKeyList == null) {
                // Taps made before the first search succeeds only show a wait message.
                showShort("请稍后，查询按键中");
                return;
            }

            //根据 id 来确定具体点击的是哪一个按钮
            int id = v.getId();
            // imv_off learns the close key, which has one ID for both modes.
            if (id == R.id.imv_off) {
                sendLearnRequest(InfraredKey.AIR_CLOSE.getKey());
            } else if (id == R.id.btn_A) {
                sendLearnRequest(InfraredKey.AIR_A.getKey());
            } else if (id == R.id.btn_B) {
                sendLearnRequest(InfraredKey.AIR_B.getKey());
            } else if (id == R.id.btn_windFlap) {
                sendLearnRequest(InfraredKey.AIR_WIND_SWEPT.getKey());
            } else if (id == R.id.btn_windSpeed) {
                sendLearnRequest(InfraredKey.AIR_WIND_SPEED.getKey());
            } else if (id == R.id.btn_cold) {
                // Switching mode sends nothing to the device; it only changes which key set the
                // temperature buttons show and learn.
                currentMode = MODE_COLD;
                refreshAllKeyStatus();
            } else if (id == R.id.btn_hot) {
                currentMode = MODE_HOT;
                refreshAllKeyStatus();
            } else if (id == R.id.btn_16) {
                // Example: with currentMode hot, a tap on btn_16 sends AIR_HOT_16's key, and the
                // same tap in cold mode sends AIR_COLD_16's key.
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_16.getKey() : InfraredKey.AIR_HOT_16.getKey());
            } else if (id == R.id.btn_17) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_17.getKey() : InfraredKey.AIR_HOT_17.getKey());
            } else if (id == R.id.btn_18) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_18.getKey() : InfraredKey.AIR_HOT_18.getKey());
            } else if (id == R.id.btn_19) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_19.getKey() : InfraredKey.AIR_HOT_19.getKey());
            } else if (id == R.id.btn_20) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_20.getKey() : InfraredKey.AIR_HOT_20.getKey());
            } else if (id == R.id.btn_21) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_21.getKey() : InfraredKey.AIR_HOT_21.getKey());
            } else if (id == R.id.btn_22) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_22.getKey() : InfraredKey.AIR_HOT_22.getKey());
            } else if (id == R.id.btn_23) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_23.getKey() : InfraredKey.AIR_HOT_23.getKey());
            } else if (id == R.id.btn_24) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_24.getKey() : InfraredKey.AIR_HOT_24.getKey());
            } else if (id == R.id.btn_25) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_25.getKey() : InfraredKey.AIR_HOT_25.getKey());
            } else if (id == R.id.btn_26) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_26.getKey() : InfraredKey.AIR_HOT_26.getKey());
            } else if (id == R.id.btn_27) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_27.getKey() : InfraredKey.AIR_HOT_27.getKey());
            } else if (id == R.id.btn_28) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_28.getKey() : InfraredKey.AIR_HOT_28.getKey());
            } else if (id == R.id.btn_29) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_29.getKey() : InfraredKey.AIR_HOT_29.getKey());
            } else if (id == R.id.btn_30) {
                sendLearnRequest(currentMode == MODE_COLD ? InfraredKey.AIR_COLD_30.getKey() : InfraredKey.AIR_HOT_30.getKey());
            }
        }
    }
}

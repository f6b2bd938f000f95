/*
 * Shows a set-top-box infrared remote screen. After binding its views, it asks the controlling
 * machine which keys have been learned, tints each key button to match, and turns key presses into
 * infrared key codes. The learned keys come over the local network when the net mode is 1.
 * Otherwise they come from an HTTP endpoint, unless the machine is an old model, in which case no
 * query runs. Both fetch paths fill the inherited mLearnedKeyList and then call
 * refreshAllKeyStatus, and a failed fetch closes the screen through searchFail.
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
 * Needs a ControlDevice in its arguments under the key "remote". Build it through newInstance so
 * the key written there matches the one onBindView reads. Key views report to KeyOnclickListener,
 * while the fragment's own onClick only handles the toolbar back button.
 */
public class InfraredTopBoxControlFragment extends ControlDetailBaseFragment implements View.OnClickListener {

    /**
     * Custom toolbar whose left button closes the screen; initViews hides its right button and
     * title icon and sets the device name as title.
     */
    private CustomToolBar toolBal;
    /**
     * The 22 text key buttons whose colours show learned state. The power, mute, OK and arrow
     * views are not kept in fields: initListeners only wires them to the key listener, and they
     * are never tinted.
     */
    private TextView btn_A, btn_B, btn_C, btn_D, btn_chReduce, btn_chAdd,
            btn_volAdd, btn_volReduce, btn_1, btn_2, btn_3, btn_4, btn_5,
            btn_6, btn_7, btn_8, btn_9, btn_0, btn_back, btn_lastPage,
            btn_nextPage, btn_homePage;


    /**
     * One listener instance shared by every key view; it maps the clicked view id to an
     * InfraredKey code.
     */
    private KeyOnclickListener myOnclickListener = new KeyOnclickListener();

    /**
     * Stores the device as a Serializable argument so it survives fragment re-creation; onBindView
     * casts it back to ControlDevice.
     */
    public static InfraredTopBoxControlFragment newInstance(ControlDevice remote) {
        Bundle args = new Bundle();
        args.putSerializable("remote", remote);
        InfraredTopBoxControlFragment fragment = new InfraredTopBoxControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Depends on toolBal, which is only assigned in initViews; before that this would dereference
     * null.
     */
    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_top_box;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setSwipeBackEnable(false);
        // Must run before initViews, which reads the device name for the title.
        controlDevice = (ControlDevice) getArguments().getSerializable("remote");

        // Order matters: the views must be found before initListeners attaches to them, and
        // searchData runs last because its callbacks recolour those views.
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

        toolBal.setTitle(controlDevice.getName());
        // Hidden so only the left (back) button and the title stay visible.
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getTitleIcon().setVisibility(View.GONE);
    }

    private void initListeners() {
        // The back button goes to the fragment's own onClick; every remote key below goes to the
        // shared key listener instead.
        toolBal.getLeftBtn().setOnClickListener(this);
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
     * When checkControllingMachine returns false nothing is queried, so mLearnedKeyList stays as
     * it was and key presses keep hitting the waiting prompt.
     */
    private void searchData() {
        if (checkControllingMachine()) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            // net mode 1: query the machine over the local network
            if (SmartHomeAreaUtil.currentNetMode == 1) {
                searchDataByArea();
            } else {
                // Outside net mode 1 an old machine only gets a prompt and no query. The learned
                // list is then never filled by this screen, and no loading dialog is shown.
                if (MachineUtil.isOldMachine(equipment)) {
                    showShort("请连接局域网");
                } else {
                    searchDataByWan();
                }
            }
        }
    }

    /**
     * Queries the machine directly using its area IP, device number and password. Both callbacks
     * check isAlive first, so a fragment that has already gone does not touch its views or pop
     * itself.
     */
    private void searchDataByArea() {
        LoadingUtil.showLoadingDialog(getContext(), false);
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        AreaNetClient.searchLearnedKey(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(List<Integer> learnedKeyList) {
                if (isAlive()) {
                    // The list is kept as returned, without filtering; the buttons are recoloured
                    // before the loading dialog is dismissed.
                    mLearnedKeyList = learnedKeyList;
                    refreshAllKeyStatus();
                    LoadingUtil.stopLoadingDialog();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                if (isAlive()) {
                    // The numeric error code is turned into a message by SmartHomeAreaUtil, and
                    // searchFail then dismisses the dialog and leaves the screen.
                    searchFail(SmartHomeAreaUtil.getErrMsg(errCode));
                }
            }
        });
    }

    /**
     * Posts the account, device number, control device id and type; the loading dialog is driven
     * by the RestClient builder here rather than by LoadingUtil directly.
     */
    private void searchDataByWan() {
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        RestClient.builder().exitPageAutoCancel(this).loading(getContext(), false)
                .url("/api/app/ctrl/GetInfTopboxKeys")
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("opid", controlDevice.getId())
                .param("type", controlDevice.getType())
                .callback(new ResultListCallBack<SmartKey>(SmartKey.class) {
                    @Override
                    public void onSuccess(List<SmartKey> dataList) {
                        // When Utils.isListNotNull rejects the result only a message appears;
                        // mLearnedKeyList keeps its previous value and the buttons are not
                        // recoloured.
                        if (Utils.isListNotNull(dataList)) {
                            // Rebuilt from scratch with only entries whose isLearned is true. For
                            // example, entries {key 5, learned} and {key 7, not learned} give the
                            // list [5].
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
                        // Unlike the area path, this callback is not guarded by isAlive before
                        // calling searchFail.
                        searchFail(err);
                    }
                }).build().post();
    }

    /**
     * Resets all 22 text buttons to the unlearned style first, so a key missing from the new list
     * loses any earlier highlight. Then it highlights only the matches.
     */
    private void refreshAllKeyStatus() {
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

        if (Utils.isListNotNull(mLearnedKeyList)) {
            // Each id is checked against the InfraredKey codes in turn. Ids with no text button,
            // such as power, mute, OK or the arrows, match nothing and are ignored. A repeated id
            // just reapplies the same style.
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
     * Learned keys get the theme colour for text and outline, unlearned ones a grey text colour
     * and grey outline. The choice between a circle and a rounded rectangle compares the view by
     * reference with the four channel and volume fields, so only those four are drawn round.
     */
    private void changeBtnStatus(TextView tv, boolean isLearned) {
        if (isLearned) {
            tv.setTextColor(getResources().getColor(R.color.themeColor));
            if (tv == btn_chReduce
                    || tv == btn_chAdd
                    || tv == btn_volAdd
                    || tv == btn_volReduce) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            } else {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        } else {
            tv.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            if (tv == btn_chReduce
                    || tv == btn_chAdd
                    || tv == btn_volAdd
                    || tv == btn_volReduce) {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            } else {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }
    }

    /**
     * Shared failure path for both fetches: it always stops the loading dialog before the message,
     * then pop closes this screen rather than leaving an untinted remote open.
     */
    private void searchFail(String msg) {
        LoadingUtil.stopLoadingDialog();
        showShort(msg);
        pop();
    }

    /**
     * Every key view, tinted or not, is routed through this one listener.
     */
    private class KeyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // mLearnedKeyList is null until a fetch has stored a list, so presses made during the
            // lookup only show a wait message.
            if (mLearnedKeyList == null) {
                showShort("请稍后，查询按键中");
            } else {
                // Maps all 29 wired view ids to a key code and hands it to the inherited
                // controlInfrared. Whether that key is in the learned list is not checked here;
                // the tint is only a visual hint.
                int id = v.getId();
                if (id == R.id.imv_off) {
                    controlInfrared(InfraredKey.TOP_BOX_ON_OFF.getKey());
                } else if (id == R.id.imv_mute) {
                    controlInfrared(InfraredKey.TOP_BOX_MUTE.getKey());
                } else if (id == R.id.imv_ok) {
                    controlInfrared(InfraredKey.TOP_BOX_CONFIRM.getKey());
                } else if (id == R.id.vg_up) {
                    controlInfrared(InfraredKey.TOP_BOX_UP.getKey());
                } else if (id == R.id.vg_down) {
                    controlInfrared(InfraredKey.TOP_BOX_DOWM.getKey());
                } else if (id == R.id.vg_left) {
                    controlInfrared(InfraredKey.TOP_BOX_LEFT.getKey());
                } else if (id == R.id.vg_right) {
                    controlInfrared(InfraredKey.TOP_BOX_RIGHT.getKey());
                } else if (id == R.id.btn_chReduce) {
                    controlInfrared(InfraredKey.TOP_BOX_CH_SUBTRACT.getKey());
                } else if (id == R.id.btn_chAdd) {
                    controlInfrared(InfraredKey.TOP_BOX_CH_ADD.getKey());
                } else if (id == R.id.btn_volAdd) {
                    controlInfrared(InfraredKey.TOP_BOX_VOL_ADD.getKey());
                } else if (id == R.id.btn_volReduce) {
                    controlInfrared(InfraredKey.TOP_BOX_VOL_SUBTRACT.getKey());
                } else if (id == R.id.btn_1) {
                    controlInfrared(InfraredKey.TOP_BOX_1.getKey());
                } else if (id == R.id.btn_2) {
                    controlInfrared(InfraredKey.TOP_BOX_2.getKey());
                } else if (id == R.id.btn_3) {
                    controlInfrared(InfraredKey.TOP_BOX_3.getKey());
                } else if (id == R.id.btn_4) {
                    controlInfrared(InfraredKey.TOP_BOX_4.getKey());
                } else if (id == R.id.btn_5) {
                    controlInfrared(InfraredKey.TOP_BOX_5.getKey());
                } else if (id == R.id.btn_6) {
                    controlInfrared(InfraredKey.TOP_BOX_6.getKey());
                } else if (id == R.id.btn_7) {
                    controlInfrared(InfraredKey.TOP_BOX_7.getKey());
                } else if (id == R.id.btn_8) {
                    controlInfrared(InfraredKey.TOP_BOX_8.getKey());
                } else if (id == R.id.btn_9) {
                    controlInfrared(InfraredKey.TOP_BOX_9.getKey());
                } else if (id == R.id.btn_0) {
                    controlInfrared(InfraredKey.TOP_BOX_0.getKey());
                } else if (id == R.id.btn_backkey) {
                    controlInfrared(InfraredKey.TOP_BOX_BACK.getKey());
                } else if (id == R.id.btn_A) {
                    controlInfrared(InfraredKey.TOP_BOX_A.getKey());
                } else if (id == R.id.btn_B) {
                    controlInfrared(InfraredKey.TOP_BOX_B.getKey());
                } else if (id == R.id.btn_C) {
                    controlInfrared(InfraredKey.TOP_BOX_C.getKey());
                } else if (id == R.id.btn_D) {
                    controlInfrared(InfraredKey.TOP_BOX_D.getKey());
                } else if (id == R.id.btn_lastPage) {
                    controlInfrared(InfraredKey.TOP_BOX_PREVIOUS_PAGE.getKey());
                } else if (id == R.id.btn_nextPage) {
                    controlInfrared(InfraredKey.TOP_BOX_FOLLOWING_PAGE.getKey());
                } else if (id == R.id.btn_homePage) {
                    controlInfrared(InfraredKey.TOP_BOX_HOME_PAGE.getKey());
                }
            }

        }
    }

    /**
     * Handles only the toolbar left button, which closes the screen; any other view that used this
     * listener would be ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }


}

/*
 * Shows a learning screen for one custom infrared remote, where the user can teach the controlling
 * device each on-screen key, rename the twelve numbered keys, rename the remote, and clear every
 * learned key. onBindView reads the Remote argument, finds the views and attaches listeners. It
 * then calls searchData, which asks the device for the learned key IDs and, only if that succeeds,
 * for all keys of this remote; both lists are stored together before key styles and names are
 * painted. Remote ID 5 maps each button to a CUSTOM1 key code and any other ID maps to CUSTOM2
 * when sending or renaming, while style painting recognises only IDs 5 and 6. Learning, clearing
 * and renaming change the two shared lists in place and repaint from them, so key actions are
 * refused until both lists have loaded.
 */
package com.brirolor.smarthome.page.machinemanage.infraredlearn;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.callback.ClearKeyCallBack;
import com.brirolor.areasdk.sdk.callback.LearnKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchInfraredKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.code.ui.dialog.TipDialog;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.eventbus.EventData;
import com.brirolor.global.util.Utils;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.base.CheckMachineFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义遥控器页面
 */

public class InfraredCustomLearnFragment extends CheckMachineFragment implements View.OnClickListener {

    /**
     * Seventeen text buttons that switch between a learned and an unlearned style. The twelve
     * numbered ones also take long clicks for renaming, and their labels come from mAllKeyList.
     */
    private TextView btn_reduce,btn_add,btn_left,btn_right,btn_1,btn_2,btn_3,btn_4,btn_5,btn_6,btn_7,btn_8,btn_9,btn_10,btn_11,btn_12,btn_back;

    /**
     * Wrapper that supplies the back button, the clear-all button, the editable title icon, and
     * the Toolbar handed to the base class.
     */
    private CustomToolBar toolBal;

    /**
     * A single click listener shared by every learnable control; it works out the key code from
     * the tapped view's ID.
     */
    private KeyOnclickListener myOnclickListener=new KeyOnclickListener();

    /**
     * Created on the first learn request and reused afterwards, so repeated learns show and cancel
     * the same dialog instance.
     */
    private LearnInfraredKeyDialog learnInfraredKeyDialog;

    /**
     * Shared long-click listener, attached only to the twelve numbered buttons, that opens the
     * rename dialog for the tapped key.
     */
    private KeyOnLongClickListener myOnLongClickListener=new KeyOnLongClickListener();

    /**
     * Every key the device reports for this remote; null until both queries in searchData succeed.
     * requestEditKeyName renames its InfraredKey objects in place.
     */
    private List<InfraredKey> mAllKeyList;

    /**
     * Key IDs the device reports as learned. It is assigned in the same callback as mAllKeyList,
     * grows in sendLearnRequest on success, and is emptied by requestClearAllKey.
     */
    private List<Integer> mLearnedKeyList;

    public static InfraredCustomLearnFragment newInstance(Remote remote) {
        Bundle args = new Bundle();
        // Stored under the "remote" key, which onBindView reads back with the same key; the two
        // strings must stay in step.
        args.putSerializable("remote",remote);
        InfraredCustomLearnFragment fragment = new InfraredCustomLearnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The remote being learned. Its ID selects between CUSTOM1 and CUSTOM2 key codes, and its name
     * is the toolbar title, which the rename dialog changes in place.
     */
    private Remote mRemote;

    @Override
    protected Toolbar setToolBar() {
        // Returns the Toolbar inside toolBal; toolBal stays null until initViews has looked it up.
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_custom;
    }

    /**
     * The order of steps matters here. mRemote is read before initViews because the title comes
     * from it, listeners are attached only after the view fields are found, and the device query
     * starts last.
     */
    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        setSwipeBackEnable(false);//禁用右滑返回
        mRemote= (Remote) getArguments().getSerializable("remote");
        initViews();
        initListeners();
        searchData();
    }

    private void initViews() {
        // Every field below is looked up once here; changeBtnStatus later compares buttons against
        // these same fields by identity.
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        btn_reduce= (TextView) findView(R.id.btn_reduce);
        btn_add= (TextView) findView(R.id.btn_add);
        btn_left= (TextView) findView(R.id.btn_left);
        btn_right= (TextView) findView(R.id.btn_right);
        btn_1= (TextView) findView(R.id.btn_1);
        btn_2= (TextView) findView(R.id.btn_2);
        btn_3= (TextView) findView(R.id.btn_3);
        btn_4= (TextView) findView(R.id.btn_4);
        btn_5= (TextView) findView(R.id.btn_5);
        btn_6= (TextView) findView(R.id.btn_6);
        btn_7= (TextView) findView(R.id.btn_7);
        btn_8= (TextView) findView(R.id.btn_8);
        btn_9= (TextView) findView(R.id.btn_9);
        btn_10= (TextView) findView(R.id.btn_10);
        btn_11= (TextView) findView(R.id.btn_11);
        btn_12= (TextView) findView(R.id.btn_12);
        btn_back= (TextView) findView(R.id.btn_backkey);
        // The title shows the remote name; tapping the title icon later lets the user rename it.
        toolBal.setTitle(mRemote.getName());
    }


    private void initListeners(){
        // The three toolbar controls go to this fragment's onClick. The learnable controls go to
        // KeyOnclickListener, and only the numbered buttons also get KeyOnLongClickListener.
        toolBal.getLeftBtn().setOnClickListener(this);
        toolBal.getRightBtn().setOnClickListener(this);
        toolBal.getTitleIcon().setOnClickListener(this);
        //各种按键点击事件的监听
        findView(R.id.imv_off).setOnClickListener(myOnclickListener);
        // The image keys and direction groups can be learned too, but refreshAllKeyStatus never
        // restyles them, so they never show a learned state.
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

        //虚拟按键的长点击事件监听
        btn_1.setOnLongClickListener(myOnLongClickListener);
        btn_2.setOnLongClickListener(myOnLongClickListener);
        btn_3.setOnLongClickListener(myOnLongClickListener);
        btn_4.setOnLongClickListener(myOnLongClickListener);
        btn_5.setOnLongClickListener(myOnLongClickListener);
        btn_6.setOnLongClickListener(myOnLongClickListener);
        btn_7.setOnLongClickListener(myOnLongClickListener);
        btn_8.setOnLongClickListener(myOnLongClickListener);
        btn_9.setOnLongClickListener(myOnLongClickListener);
        btn_10.setOnLongClickListener(myOnLongClickListener);
        btn_11.setOnLongClickListener(myOnLongClickListener);
        btn_12.setOnLongClickListener(myOnLongClickListener);
    }

    /**
     * 查询已学习的按键和所有按键
     */
    private void searchData() {
        // The loading dialog appears only after the device check passes. Without a controlling
        // device nothing is queried and both lists stay null, so every key tap just shows the wait
        // message.
        if(checkControllingMachine()){
            LoadingUtil.showLoadingDialog(getContext(),false);
            // Declared final so both nested callbacks can reuse the same address, device number
            // and password.
            final Equipment equipment=ControllingMachineHolder.getInstance().getEquipment();
            // The first query returns the learned key IDs for the device; if it fails, control
            // goes straight to searchFail.
            AreaNetClient.searchLearnedKey(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchLearnedKeyCallBack() {
                @Override
                public void onSuccess(final List<Integer> learnedKeyList) {
                    // The second query runs only after the first succeeds and fetches all keys for
                    // this remote's ID, so the two lists are published together or not at all.
                    AreaNetClient.searchInfraredKeyByRemoteID(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), mRemote.getRemoteID(), new SearchInfraredKeyCallBack() {
                        @Override
                        public void onSuccess(List<InfraredKey> list) {
                            // Assigning both lists in one callback keeps the rule that both
                            // listeners rely on: mAllKeyList and mLearnedKeyList are either both
                            // null or both set.
                            mAllKeyList =list;
                            mLearnedKeyList=learnedKeyList;
                            // Styles are painted before names. Both methods return early if the
                            // fragment is no longer alive, but the loading dialog below is still
                            // stopped either way.
                            refreshAllKeyStatus();
                            refreshAllKeyName();
                            LoadingUtil.stopLoadingDialog();
                        }

                        @Override
                        public void onFail(int errorCode, String message) {
                            // The toast text is derived from the error code; the SDK's own message
                            // string is ignored.
                            searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                        }
                    });
                }

                @Override
                public void onFail(int errorCode, String message) {
                    // Failure of the first query goes through the same path, so the second query
                    // never starts.
                    searchFail(SmartHomeAreaUtil.getErrMsg(errorCode));
                }
            });
        }
    }

    /**
     * 更新所有的可学习按键的名字，因为用户可能自定义了名字
     */
    private void refreshAllKeyName(){
        // Nothing can be drawn before the key list arrives, and view updates are skipped once the
        // fragment is gone.
        if(mAllKeyList==null||!isAlive()){
            return;
        }
        // Read once, so each comparison below only has to choose between the two key-code
        // families.
        int remoteID=mRemote.getRemoteID();
        for(InfraredKey infraredKey:mAllKeyList){
            // Each reported key is compared with the twelve numbered codes of the current family.
            // For example, with remote ID 5 a key whose ID equals CUSTOM1_3's code relabels btn_3;
            // with ID 6 the same key matches nothing unless it equals a CUSTOM2 code. Keys with
            // other codes, such as the ADD or BACK ones, leave every label unchanged.
            if(infraredKey.getKeyID()== (remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_1.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_1.getKey())){
                btn_1.setText(infraredKey.getKeyName());
            }else if(infraredKey.getKeyID()==(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_2.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_2.getKey())){
                btn_2.setText(infraredKey.getKeyName());
            }else if(infraredKey.getKeyID()==(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_3.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_3.getKey())){
                btn_3.setText(infraredKey.getKeyName());
            }else if(infraredKey.getKeyID()==(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_4.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_4.getKey())){
                btn_4.setText(infraredKey.getKeyName());
            }else if(infraredKey.getKeyID()==(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_5.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_5.getKey())){
                btn_5.setText(infraredKey.getKeyName());
            }else if(infraredKey.getKeyID()==(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_6.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_6.getKey())){
                btn_6.setText(infraredKey.getKeyName());
            }else if(infraredKey.getKeyID()==(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_7.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_7.getKey())){
                btn_7.setText(infraredKey.getKeyName());
            }else if(infraredKey.getKeyID()==(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_8.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_8.getKey())){
                btn_8.setText(infraredKey.getKeyName());
            }else if(infraredKey.getKeyID()==(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_9.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_9.getKey())){
                btn_9.setText(infraredKey.getKeyName());
            }else if(infraredKey.getKeyID()==(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_10.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_10.getKey())){
                btn_10.setText(infraredKey.getKeyName());
            }else if(infraredKey.getKeyID()==(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_11.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_11.getKey())){
                btn_11.setText(infraredKey.getKeyName());
            }else if(infraredKey.getKeyID()==(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_12.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_12.getKey())){
                btn_12.setText(infraredKey.getKeyName());
            }
        }
    }

    /**
     * 更改各个按键的背景和字体颜色，以标识学习与没学习
     */
    private void refreshAllKeyStatus(){
        // Skips repainting after the fragment is detached, because the callbacks that call this
        // can arrive after the screen has closed.
        if(!isAlive()){
            return;
        }
        //更新所有按键的状态为未学习
        changeBtnStatus(btn_add,false);
        // Every button is reset first, so a key that has been removed from mLearnedKeyList loses
        // its highlight; requestClearAllKey depends on this.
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
        //更新已经学习过的按键的状态
        if(Utils.isListNotNull(mLearnedKeyList)) {
            // Only IDs 5 and 6 are matched here. Any other remote ID leaves every button in the
            // unlearned style, even though the click listeners would send CUSTOM2 codes for it.
            int remoteID=mRemote.getRemoteID();
            // Duplicate IDs, such as a key learned twice, simply set the same button to learned
            // again.
            for (Integer keyID : mLearnedKeyList) {
             // Each learned ID is matched against the seventeen styled buttons of the CUSTOM1
             // family; IDs belonging to the image and direction-group controls fall through with
             // no effect.
             if (remoteID==5){
                    if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_ADD.getKey()) {
                        changeBtnStatus(btn_add, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_SUBTRACT.getKey()) {
                        changeBtnStatus(btn_reduce, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_LESS_THAN.getKey()) {
                        changeBtnStatus(btn_left, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_MORE_THAN.getKey()) {
                        changeBtnStatus(btn_right, true);
                    }else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_BACK.getKey()) {
                     changeBtnStatus(btn_back, true);
                 }else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_1.getKey()) {
                        changeBtnStatus(btn_1, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_2.getKey()) {
                        changeBtnStatus(btn_2, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_3.getKey()) {
                        changeBtnStatus(btn_3, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_4.getKey()) {
                        changeBtnStatus(btn_4, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_5.getKey()) {
                        changeBtnStatus(btn_5, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_6.getKey()) {
                        changeBtnStatus(btn_6, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_7.getKey()) {
                        changeBtnStatus(btn_7, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_8.getKey()) {
                        changeBtnStatus(btn_8, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_9.getKey()) {
                        changeBtnStatus(btn_9, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_10.getKey()) {
                        changeBtnStatus(btn_10, true);
                    }else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_11.getKey()) {
                     changeBtnStatus(btn_11, true);
                 }else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_12.getKey()) {
                     changeBtnStatus(btn_12, true);
                 }
                }else if(remoteID==6){
                    // Same mapping as above, for the CUSTOM2 family.
                    if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_ADD.getKey()) {
                        changeBtnStatus(btn_add, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_SUBTRACT.getKey()) {
                        changeBtnStatus(btn_reduce, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_LESS_THAN.getKey()) {
                        changeBtnStatus(btn_left, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_MORE_THAN.getKey()) {
                        changeBtnStatus(btn_right, true);
                    }else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_BACK.getKey()) {
                        changeBtnStatus(btn_back, true);
                    }else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_1.getKey()) {
                        changeBtnStatus(btn_1, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_2.getKey()) {
                        changeBtnStatus(btn_2, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_3.getKey()) {
                        changeBtnStatus(btn_3, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_4.getKey()) {
                        changeBtnStatus(btn_4, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_5.getKey()) {
                        changeBtnStatus(btn_5, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_6.getKey()) {
                        changeBtnStatus(btn_6, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_7.getKey()) {
                        changeBtnStatus(btn_7, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_8.getKey()) {
                        changeBtnStatus(btn_8, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_9.getKey()) {
                        changeBtnStatus(btn_9, true);
                    } else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_10.getKey()) {
                        changeBtnStatus(btn_10, true);
                    }else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_11.getKey()) {
                        changeBtnStatus(btn_11, true);
                    }else if (keyID == com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_12.getKey()) {
                        changeBtnStatus(btn_12, true);
                    }
                }
            }
        }
    }

    /**
     * 按学习状态设置按键的字体颜色和背景
     * @param tv
     * @param isLearned true 已学过，false 未学过
     */
    private void changeBtnStatus(TextView tv,boolean isLearned){
        // Four buttons (add, reduce, left, right) are round and take circle drawables; all the
        // others take rounded-rectangle drawables. The check compares identity with the fields, so
        // initViews must already have assigned them.
        if(isLearned){
            // Learned keys use the theme colour for both text and outline.
            tv.setTextColor(getResources().getColor(R.color.themeColor));
            if(tv==btn_reduce||tv==btn_add||tv==btn_left||tv==btn_right){
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            }else {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        } else {
            // Unlearned keys use the dedicated unlearned text colour and a grey outline.
            tv.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            if(tv==btn_reduce||tv==btn_add||tv==btn_left||tv==btn_right){
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            }else {
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }
    }

    /**
     * 查询按键失败时
     * @param msg
     */
    private void searchFail(String msg){
        // Stopped before the alive check, so the loading dialog never outlives a detached
        // fragment.
        LoadingUtil.stopLoadingDialog();
        if(!isAlive()) return;
        showShort(msg);
        // Leaves the screen after showing the error, because without both lists no key action can
        // proceed.
        pop();
    }


    /**
     * 发送学习请求
     * @param keyID
     */
    private void sendLearnRequest(final int keyID) {
        // Without a controlling device, no dialog is shown and no request is sent.
        if(checkControllingMachine()){
            if(learnInfraredKeyDialog==null){
                learnInfraredKeyDialog=new LearnInfraredKeyDialog(getContext());
            }
            // The learn dialog stays up until one of the two callbacks cancels it.
            learnInfraredKeyDialog.show();
            Equipment equipment=ControllingMachineHolder.getInstance().getEquipment();
            // Sends the single key code chosen by the click listener, using the same equipment
            // credentials as the queries.
            AreaNetClient.learnInfraredKey(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), keyID, new LearnKeyCallBack() {
                @Override
                public void onSuccess() {
                    showShort("学习成功");
                    // The new ID is appended locally instead of re-querying, so the highlight
                    // reflects success at once. Learning the same key again appends a duplicate,
                    // which repainting handles without harm.
                    mLearnedKeyList.add(keyID);//按键被学习完成了，记录到已学习按键列表中
                    learnInfraredKeyDialog.cancel();
                    // Repaints all buttons from the updated list.
                    refreshAllKeyStatus();
                }
                @Override
                public void onFail(int errorCode, String message) {
                    showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                    // On failure, the list and the highlights stay as they were.
                    learnInfraredKeyDialog.cancel();
                }
            });
        }
    }

    /**
     * 前端编辑按键的事件
     * @param keyID
     */
    private void requestEditKeyName(final int keyID){
        // Before the key list loads there is nothing to rename.
        if(mAllKeyList==null){
            return;
        }
        // Scans for the first key whose ID matches; if none matches, no dialog opens.
        for (final InfraredKey infraredKey:mAllKeyList){
            if(keyID==infraredKey.getKeyID()){
                EditKeyNameDialog editKeyNameDialog=new EditKeyNameDialog(getContext(), infraredKey, new EditKeyNameDialog.EditKeyNameCallBack() {
                    @Override
                    public void onEdited(String newName) {
                        // Renames the same InfraredKey object held in mAllKeyList, so the repaint
                        // that follows picks up the new label.
                        infraredKey.setKeyName(newName);
                        refreshAllKeyName();
                    }
                });
                editKeyNameDialog.show();
                // Stops after the first match, so only one dialog opens.
                break;
            }
        }
    }

    /**
     * 清空所有已学习的按键
     */
    private void requestClearAllKey() {
        if(checkControllingMachine()){
            Equipment equipment=ControllingMachineHolder.getInstance().getEquipment();
            LoadingUtil.showLoadingDialog(getContext(),false);
            // Clearing applies only to this remote's ID, not to the whole device.
            AreaNetClient.clearLearnedKeyByRemoteID(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), mRemote.getRemoteID(), new ClearKeyCallBack() {
                @Override
                public void onFail(int errorCode, String message) {
                    // On failure, the local list and highlights are left untouched.
                    LoadingUtil.stopLoadingDialog();
                    showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                }

                @Override
                public void onSuccess() {
                    LoadingUtil.stopLoadingDialog();
                    if(!isAlive()){
                        return;
                    }
                    showShort("清除成功");
                    // The local list is emptied to match the device; the repaint then turns every
                    // button to the unlearned style.
                    mLearnedKeyList.clear();
                    refreshAllKeyStatus();
                }
            });
        }
    }

    /**
     * 顶部按钮点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Compares the view ID with the toolbar's three controls; any other view is ignored.
        int id=v.getId();
        if(id==toolBal.getLeftBtn().getId()){//左顶角按钮，返回
            pop();
        }else if ( id== toolBal.getRightBtn().getId()) {
            // Clearing needs explicit confirmation; the cancel branch does nothing.
            showTipDialog("是否确实清除所有已学习按键？",true, "取消", "确定", new TipDialog.TipClickCallBack() {
                @Override
                public void onConfirm() {
                    requestClearAllKey();
                }

                @Override
                public void onCancel() {
                }
            });
        }else if (id== toolBal.getTitleIcon().getId()) {
            EditRemoteNameDialog editRemoteNameDialog = new EditRemoteNameDialog(getContext(), mRemote, new EditRemoteNameDialog.EditRemoteNameCallBack() {
                @Override
                public void onEdited(String newName) {
                    // Updates the shared Remote object and the visible title together.
                    mRemote.setName(newName);
                    toolBal.setTitle(newName);
                    // Posts an event with code 6 and no payload on the default EventBus, so other
                    // subscribers learn that the remote was renamed.
                    EventBus.getDefault().post(new EventData<String>(6,null));
                }
            });
            editRemoteNameDialog.show();
        }
    }

    /**
     * 界面中按键的点击事件，发送学习请求
     */
    private class KeyOnclickListener  implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Checks the learned list, which is set together with mAllKeyList. A tap before the
            // query finishes, or after it has failed, only shows the wait message.
            if(mLearnedKeyList==null){
                showShort("请稍后，查询按键中");
                return;
            }
            int controllID=view.getId();
            // Every branch picks CUSTOM1 for remote ID 5 and CUSTOM2 for any other ID. For
            // example, tapping btn_7 on remote 6 sends CUSTOM2_7's code, while on remote 5 it
            // sends CUSTOM1_7's.
            int remoteID=mRemote.getRemoteID();
            // The seven image and view-group controls are checked first, then the seventeen text
            // buttons; a view with any other ID sends nothing.
            if (controllID == R.id.imv_off) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_ON_OFF.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_ON_OFF.getKey());
            } else if (controllID == R.id.imv_mute) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_MUTE.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_MUTE.getKey());
            } else if (controllID == R.id.imv_ok) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_CONFIRM.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_CONFIRM.getKey());
            } else if (controllID == R.id.vg_up) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_UP.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_UP.getKey());
            } else if (controllID == R.id.vg_down) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_DOWM.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_DOWM.getKey());
            } else if (controllID == R.id.vg_left) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_LEFT.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_LEFT.getKey());
            } else if (controllID == R.id.vg_right) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_RIGHT.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_RIGHT.getKey());
            }else if (controllID == R.id.btn_reduce) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_SUBTRACT.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_SUBTRACT.getKey());
            }else if (controllID == R.id.btn_add) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_ADD.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_ADD.getKey());
            }else if (controllID == R.id.btn_left) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_LESS_THAN.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_LESS_THAN.getKey());
            }else if (controllID == R.id.btn_right) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_MORE_THAN.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_MORE_THAN.getKey());
            }else if (controllID == R.id.btn_backkey) {
                // The back key's view ID is btn_backkey, while its field is btn_back.
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_BACK.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_BACK.getKey());
            }else if (controllID == R.id.btn_1) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_1.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_1.getKey());
            }else if (controllID == R.id.btn_2) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_2.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_2.getKey());
            }else if (controllID == R.id.btn_3) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_3.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_3.getKey());
            }else if (controllID == R.id.btn_4) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_4.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_4.getKey());
            }else if (controllID == R.id.btn_5) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_5.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_5.getKey());
            }else if (controllID == R.id.btn_6) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_6.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_6.getKey());
            }else if (controllID == R.id.btn_7) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_7.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_7.getKey());
            }else if (controllID == R.id.btn_8) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_8.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_8.getKey());
            }else if (controllID == R.id.btn_9) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_9.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_9.getKey());
            }else if (controllID == R.id.btn_10) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_10.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_10.getKey());
            }else if (controllID == R.id.btn_11) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_11.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_11.getKey());
            }else if (controllID == R.id.btn_12) {
                sendLearnRequest(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_12.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_12.getKey());
            }
        }
    }

    /**
     * 虚拟按键的长按事件监听
     */
    private class KeyOnLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // Same wait guard, but keyed on the full key list that requestEditKeyName searches.
            if(mAllKeyList==null){
                showShort("请稍后，查询按键中");
                // Returns true here as well, so the wait message is not followed by a learn
                // request from the normal click.
                return true;
            }
            int controllID=view.getId();
            int remoteID=mRemote.getRemoteID();
            // Only the twelve numbered buttons carry this listener. For example, long-pressing
            // btn_2 on remote 5 looks up CUSTOM1_2's code in mAllKeyList and opens its rename
            // dialog.
            if (controllID == R.id.btn_1) {
                requestEditKeyName(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_1.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_1.getKey());
            } else if (controllID == R.id.btn_2) {
                requestEditKeyName(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_2.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_2.getKey());
            } else if (controllID == R.id.btn_3) {
                requestEditKeyName(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_3.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_3.getKey());
            } else if (controllID == R.id.btn_4) {
                requestEditKeyName(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_4.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_4.getKey());
            } else if (controllID == R.id.btn_5) {
                requestEditKeyName(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_5.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_5.getKey());
            }else if (controllID == R.id.btn_6) {
                requestEditKeyName(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_6.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_6.getKey());
            }else if (controllID == R.id.btn_7) {
                requestEditKeyName(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_7.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_7.getKey());
            }else if (controllID == R.id.btn_8) {
                requestEditKeyName(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_8.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_8.getKey());
            }else if (controllID == R.id.btn_9) {
                requestEditKeyName(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_9.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_9.getKey());
            }else if (controllID == R.id.btn_10) {
                requestEditKeyName(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_10.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_10.getKey());
            }else if (controllID == R.id.btn_11) {
                requestEditKeyName(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_11.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_11.getKey());
            }else if (controllID == R.id.btn_12) {
                requestEditKeyName(remoteID==5?com.brirolor.smarthome.enums.InfraredKey.CUSTOM1_12.getKey():com.brirolor.smarthome.enums.InfraredKey.CUSTOM2_12.getKey());
            }
            // Returning true consumes the long press, so the normal click, which would start a
            // learn request, does not also fire.
            return true;
        }
    }
}

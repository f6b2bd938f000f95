/*
 * Runs a screen of twenty-four infrared remote keys for remote number 6 on a gateway. Depending on
 * the isCtrl extra, pressing a key either teaches the gateway that key or fires a key that was
 * already learned. initData reads the target gateway, builds the handler and protocol, then asks
 * for the learned key IDs and the custom key names; every request leaves through
 * UHomeServiceImpl.sendUDPData. Replies arrive as ReceiveData events in onEventMainThread, which
 * parses the header and updates shared state such as SmartConfigs.keyState and mIrRedInfos. All
 * view changes go through MyHander messages, which close the loading dialog, stop the timeout
 * thread, show toasts and redraw keys. Learning opens a 60-second countdown dialog driven by a
 * background thread; renaming a custom key sends a rename command and waits for a status reply
 * under a 2-second timeout.
 */
package com.welmelor.app.smarthome.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.entity.IrRedInfo;
import com.welmelor.app.smarthome.udp.ReceiveData;
import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UHomeServiceImpl;
import com.welmelor.app.smarthome.udp.enums.Gateway;
import com.welmelor.app.smarthome.udp.enums.PackType;
import com.welmelor.app.smarthome.udp.until.ByteConvert;
import com.welmelor.app.smarthome.until.InfraredKeyEdit;
import com.welmelor.app.smarthome.until.LoadingDialog;
import com.welmelor.app.smarthome.until.MaxLengthWatcher;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.TimeoutThread;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Key IDs 138–149 belong to the twelve fixed buttons and 150–161 to the twelve editable custom
 * keys. The same numbers are sent as irID in every learn, control and rename command, and they
 * come back in learned-key lists and name records.
 */
@SuppressWarnings("deprecation")
public class InfraredCustom2Activity extends EventBaseActivity {
    /**
     * Used only by the packet log in deal.
     */
    private static final String TAG = "InfraredCustom1Activity";
    /**
     * Serves as the Context for the countdown dialog and every LoadingDialog; initView assigns it
     * this same object again.
     */
    private InfraredCustom2Activity instance = this;
    /**
     * The onClick and updateView mappings tie buttons 1–3 to IDs 138–140, button 7 to 141, button
     * 4 to 142, button 6 to 143, button 5 to 144, and buttons 8–12 to 145–149.
     */
    private Button btnRemoteID1, btnRemoteID2, btnRemoteID3,
            btnRemoteID4, btnRemoteID5, btnRemoteID6, btnRemoteID7,
            btnRemoteID8, btnRemoteID9, btnRemoteID10, btnRemoteID11,
            btnRemoteID12;
    /**
     * Keys 13–24 carry IDs 150–161 in order. Each has an editText for renaming and a button whose
     * current text is sent as the key name.
     */
    private InfraredKeyEdit tnfraredKeyEdit13, tnfraredKeyEdit14,
            tnfraredKeyEdit15, tnfraredKeyEdit16, tnfraredKeyEdit17,
            tnfraredKeyEdit18, tnfraredKeyEdit19, tnfraredKeyEdit20,
            tnfraredKeyEdit21, tnfraredKeyEdit22, tnfraredKeyEdit23,
            tnfraredKeyEdit24;
    /**
     * Only the newest timeout thread is kept here; startTimeOutThread interrupts the previous one
     * before replacing it.
     */
    private TimeoutThread mTimeoutThread;
    /**
     * Holds the last status code read from offset 16 of an IR status reply or a clear reply.
     */
    private int state = 0;
    private TextView txtTitle, txtTime;
    private RelativeLayout left_rl;
    public static UDPProtocol udpProtocol;
    /**
     * Sent as the remote number in every learn, control, rename and name-query command built here.
     */
    private int telecontrollerNO = 6;// 遥控板接的对端
    /**
     * True while a learning countdown should keep running. A state-2 reply, a long press on
     * cancel, a quit reply or onDestroy sets it back to false, and the countdown thread stops at
     * its next check.
     */
    private boolean isLearn = false;
    /**
     * Replaced by each new operation; HANDLER_MSG_HIDE_PROMPT closes whichever instance is current
     * at that moment.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Key-name records. deal fills them from the name query, a state-5 reply renames entries in
     * place, and HANDLER_MSG_UPDATEKEYNAME draws them; getKeystrokeName empties the list before
     * querying.
     */
    private List<IrRedInfo> mIrRedInfos = new ArrayList<IrRedInfo>();
    /**
     * Volatile because the countdown thread compares its own captured dialog with this field to
     * find out whether a newer dialog has replaced it.
     */
    private volatile AlertDialog show60Dialog;
    /**
     * Seconds left in the learning countdown. show60Dialog sets it to 60, the countdown thread
     * decrements it, and the main thread shows it on HANDLER_MSG_SHOWTEXTIME.
     */
    private int time;
    /**
     * Created in initData; background threads and event code reach the views only by posting
     * messages to it.
     */
    private MyHander mHandler;
    /**
     * Read once from the intent extras. When true, key presses send learned codes; when false,
     * they start learning.
     */
    private boolean isCtrl = false;

    // handler消息
    private static final int HANDLER_MSG_HIDE_PROMPT = 10; // 显示提示
    /**
     * HANDLER_MSG_HIDE_PROMPT closes the loading dialog and toasts its text, if any.
     * HANDLER_MSG_UPDATEVIEW repaints learned keys from SmartConfigs.keyState.
     */
    private static final int HANDLER_MSG_UPDATEVIEW = 20;
    /**
     * Posted on a state-8 reply to close the countdown dialog.
     */
    private static final int HANDLER_MSG_QUIT_LEARNING = 30;
    /**
     * Posted once per countdown second to show the new value of time.
     */
    private static final int HANDLER_MSG_SHOWTEXTIME = 40;
    private static final int HANDLER_MSG_UPDATEKEYNAME = 50; // 更新按钮名称

    /**
     * irID, irName and irType describe the key of the last setInfra call. A state-2 reply records
     * irID as learned, and the cancel button resends all three with operate 8.
     */
    private int irID;
    private String irName;
    private int irType;
    /**
     * keyNumber and keyName name the custom key whose rename awaits a state-5 reply.
     */
    private int keyNumber;
    private String keyName;
    /**
     * Gateway descriptor taken from the intent. isLan decides between addressing the gateway
     * directly and going through the relay address.
     */
    public static Infrared mInfrared;

    /**
     * initView finds every key view by id in this layout; an id missing from it would leave the
     * matching field null.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.infrared_custom;
    }

    /**
     * Runs when the screen closes, including after the back area calls finish.
     */
    @Override
    protected void onDestroy() {
        // The countdown thread ends at its next check and does not outlive the screen's dialog.
        isLearn = false;
        // The countdown thread only dismisses its dialog when it next wakes, so the dialog is
        // closed here at once instead of outliving the activity window.
        if (show60Dialog != null) {
            show60Dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Must bind every view before setListener runs, because the listeners read these fields
     * directly. The fixed buttons are handled by onClick below.
     */
    @Override
    public void initView() {
        instance = this;
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);

        btnRemoteID1 = (Button) findViewById(R.id.btnRemoteID1);
        btnRemoteID2 = (Button) findViewById(R.id.btnRemoteID2);
        btnRemoteID3 = (Button) findViewById(R.id.btnRemoteID3);
        btnRemoteID4 = (Button) findViewById(R.id.btnRemoteID4);
        btnRemoteID5 = (Button) findViewById(R.id.btnRemoteID5);
        btnRemoteID6 = (Button) findViewById(R.id.btnRemoteID6);
        btnRemoteID7 = (Button) findViewById(R.id.btnRemoteID7);
        btnRemoteID8 = (Button) findViewById(R.id.btnRemoteID8);
        btnRemoteID9 = (Button) findViewById(R.id.btnRemoteID9);
        btnRemoteID10 = (Button) findViewById(R.id.btnRemoteID10);
        btnRemoteID11 = (Button) findViewById(R.id.btnRemoteID11);
        btnRemoteID12 = (Button) findViewById(R.id.btnRemoteID12);
        tnfraredKeyEdit13 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit13);
        tnfraredKeyEdit14 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit14);
        tnfraredKeyEdit15 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit15);
        tnfraredKeyEdit16 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit16);
        tnfraredKeyEdit17 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit17);
        tnfraredKeyEdit18 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit18);
        tnfraredKeyEdit19 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit19);
        tnfraredKeyEdit20 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit20);
        tnfraredKeyEdit21 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit21);
        tnfraredKeyEdit22 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit22);
        tnfraredKeyEdit23 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit23);
        tnfraredKeyEdit24 = (InfraredKeyEdit) findViewById(R.id.tnfraredKeyEdit24);



        // Called last so that every field the listeners read is already bound.
        setListener();
    }

    /**
     * Wires each of the twelve custom keys three ways: a length watcher on its name field, a click
     * on its button that either fires or learns the key, and a Done action that renames it.
     */
    public void setListener() {
        // Closing the screen here leads to onDestroy, which also stops any running countdown.
        left_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each custom name field gets its own MaxLengthWatcher built with 4 and that field.
        tnfraredKeyEdit13.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit13.editText));
        tnfraredKeyEdit14.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit14.editText));
        tnfraredKeyEdit15.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit15.editText));
        tnfraredKeyEdit16.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit16.editText));
        tnfraredKeyEdit17.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit17.editText));
        tnfraredKeyEdit18.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit18.editText));
        tnfraredKeyEdit19.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit19.editText));
        tnfraredKeyEdit20.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit20.editText));
        tnfraredKeyEdit21.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit21.editText));
        tnfraredKeyEdit22.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit22.editText));
        tnfraredKeyEdit23.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit23.editText));
        tnfraredKeyEdit24.editText.addTextChangedListener(new MaxLengthWatcher(4, tnfraredKeyEdit24.editText));



        // The button's current text goes out as the key name, so a renamed key is controlled or
        // learned under its new label. Key 13 uses ID 150.
        tnfraredKeyEdit13.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isCtrl is set only in initData, so the branch taken is fixed for the whole life
                // of the screen.
                if (isCtrl) {
                    control(0, 150, tnfraredKeyEdit13.button.getText().toString(), 0, telecontrollerNO);
                } else {
                    // The countdown dialog opens before setInfra sends learn command 2, so the
                    // timer is already running when the command goes out, and setInfra stores irID
                    // for the state-2 reply.
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit13.button.getText().toString(), 150, 0);
                }
            }
        });

        // Same behavior as key 13, with ID 151.
        tnfraredKeyEdit14.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCtrl) {
                    control(0, 151, tnfraredKeyEdit14.button.getText().toString(), 0, telecontrollerNO);
                } else {
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit14.button.getText().toString(), 151, 0);
                }
            }
        });
        // Same behavior, with ID 152.
        tnfraredKeyEdit15.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCtrl) {
                    control(0, 152, tnfraredKeyEdit15.button.getText().toString(), 0, telecontrollerNO);
                } else {
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit15.button.getText().toString(), 152, 0);
                }
            }
        });
        // Same behavior, with ID 153.
        tnfraredKeyEdit16.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCtrl) {
                    control(0, 153, tnfraredKeyEdit16.button.getText().toString(), 0, telecontrollerNO);
                } else {
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit16.button.getText().toString(), 153, 0);
                }
            }
        });

        // Same behavior, with ID 154.
        tnfraredKeyEdit17.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCtrl) {
                    control(0, 154, tnfraredKeyEdit17.button.getText().toString(), 0, telecontrollerNO);
                } else {
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit17.button.getText().toString(), 154, 0);
                }
            }
        });
        // Same behavior, with ID 155.
        tnfraredKeyEdit18.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCtrl) {
                    control(0, 155, tnfraredKeyEdit18.button.getText().toString(), 0, telecontrollerNO);
                } else {
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit18.button.getText().toString(), 155, 0);
                }
            }
        });

        // Same behavior, with ID 156.
        tnfraredKeyEdit19.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCtrl) {
                    control(0, 156, tnfraredKeyEdit19.button.getText().toString(), 0, telecontrollerNO);
                } else {
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit19.button.getText().toString(), 156, 0);
                }
            }
        });

        // Same behavior, with ID 157.
        tnfraredKeyEdit20.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCtrl) {
                    control(0, 157, tnfraredKeyEdit20.button.getText().toString(), 0, telecontrollerNO);
                } else {
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit20.button.getText().toString(), 157, 0);
                }
            }
        });

        // Same behavior, with ID 158.
        tnfraredKeyEdit21.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCtrl) {
                    control(0, 158, tnfraredKeyEdit21.button.getText().toString(), 0, telecontrollerNO);
                } else {
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit21.button.getText().toString(), 158, 0);
                }
            }
        });

        // Same behavior, with ID 159.
        tnfraredKeyEdit22.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCtrl) {
                    control(0, 159, tnfraredKeyEdit22.button.getText().toString(), 0, telecontrollerNO);
                } else {
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit22.button.getText().toString(), 159, 0);
                }
            }
        });

        // Same behavior, with ID 160.
        tnfraredKeyEdit23.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCtrl) {
                    control(0, 160, tnfraredKeyEdit23.button.getText().toString(), 0, telecontrollerNO);
                } else {
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit23.button.getText().toString(), 160, 0);
                }
            }
        });

        // Same behavior, with ID 161, the last custom key.
        tnfraredKeyEdit24.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCtrl) {
                    control(0, 161, tnfraredKeyEdit24.button.getText().toString(), 0, telecontrollerNO);
                } else {
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit24.button.getText().toString(), 161, 0);
                }
            }
        });


        // Reacts only to the keyboard's Done action. It rejects an empty name and a name equal to
        // the custom label; anything else ends editing and sends rename command 5 for ID 150.
        tnfraredKeyEdit13.editText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other actions, such as Next or Enter without Done, fall through to return false
                // untouched.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // An empty name shows a toast, and the field stays open for editing.
                    if ("".equals(tnfraredKeyEdit13.editText.getText().toString())) {
                        showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit13.editText.getText().toString())) {
                        // The label a key shows before it has a name is refused as a real name.
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        // 隐藏输入法
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit13.editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard using the field's own window token before the field
                        // is hidden.
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit13.editText.getWindowToken(), 0);
                        // The field is hidden and made unfocusable so that the button shows in its
                        // place again.
                        tnfraredKeyEdit13.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit13.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit13.editText.setFocusable(false);
                        tnfraredKeyEdit13.editText.requestFocus();
                        // Nothing here writes the new name onto the key. The label changes only
                        // when a state-5 reply updates mIrRedInfos and posts
                        // HANDLER_MSG_UPDATEKEYNAME.
                        tnfraredKeyEdit13.button.setVisibility(View.VISIBLE);
                        // 向遥控板发送修改键值名称的指令
                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        // The loading dialog stays up until a reply or the 2000 ms timeout posts
                        // HANDLER_MSG_HIDE_PROMPT; the timeout's toast text is modify_fail.
                        mLoadingDialog.showDialog();
                        startTimeOutThread(2000,getString(R.string.modify_fail));
                        // Operate 5 carries the new name for ID 150, with type 0.
                        setInfra(5, tnfraredKeyEdit13.editText.getText().toString(), 150, 0);
                        // The state-5 reply branch reads keyNumber and keyName to update the
                        // matching record in mIrRedInfos.
                        keyNumber = 150;
                        keyName = tnfraredKeyEdit13.editText.getText().toString();
                    }
                } else {
                    // Returning false in every branch leaves the editor action to its default
                    // handling.
                    return false;
                }
                return false;
            }
        });

        // Same rename flow as key 13, with ID 151.
        tnfraredKeyEdit14.editText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit14.editText.getText().toString())) {
                        showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit14.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        // 隐藏输入法
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit14.editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit14.editText.getWindowToken(), 0);
                        tnfraredKeyEdit14.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit14.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit14.editText.setFocusable(false);
                        tnfraredKeyEdit14.editText.requestFocus();
                        tnfraredKeyEdit14.button.setVisibility(View.VISIBLE);

                        // 向遥控板发送修改键值名称的指令
                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();
                        startTimeOutThread(2000,getString(R.string.modify_fail));
                        // Sends rename command 5 for ID 151.
                        setInfra(5, tnfraredKeyEdit14.editText.getText().toString(), 151, 0);
                        keyNumber = 151;
                        keyName = tnfraredKeyEdit14.editText.getText().toString();
                    }
                } else {
                    return false;
                }
                return false;
            }
        });

        // Same rename flow, with ID 152.
        tnfraredKeyEdit15.editText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit15.editText.getText().toString())) {
                        showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit15.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        // 隐藏输入法
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit15.editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit15.editText.getWindowToken(), 0);
                        tnfraredKeyEdit15.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit15.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit15.editText.setFocusable(false);
                        tnfraredKeyEdit15.editText.requestFocus();
                        tnfraredKeyEdit15.button.setVisibility(View.VISIBLE);

                        // 向遥控板发送修改键值名称的指令
                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();
                        startTimeOutThread(2000,getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit15.editText.getText().toString(), 152, 0);
                        keyNumber = 152;
                        keyName = tnfraredKeyEdit15.editText.getText().toString();
                    }
                } else {
                    return false;
                }
                return false;
            }
        });

        // Same rename flow, with ID 153.
        tnfraredKeyEdit16.editText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit16.editText.getText().toString())) {
                        showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit16.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        // 隐藏输入法
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit16.editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit16.editText.getWindowToken(), 0);
                        tnfraredKeyEdit16.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit16.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit16.editText.setFocusable(false);
                        tnfraredKeyEdit16.editText.requestFocus();
                        tnfraredKeyEdit16.button.setVisibility(View.VISIBLE);

                        // 向遥控板发送修改键值名称的指令
                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();
                        startTimeOutThread(2000,getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit16.editText.getText().toString(), 153, 0);
                        keyNumber =  153;
                        keyName = tnfraredKeyEdit16.editText.getText().toString();
                    }
                } else {
                    return false;
                }
                return false;
            }
        });

        // Same rename flow, with ID 154.
        tnfraredKeyEdit17.editText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit17.editText.getText().toString())) {
                        showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit17.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        // 隐藏输入法
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit17.editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit17.editText.getWindowToken(), 0);
                        tnfraredKeyEdit17.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit17.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit17.editText.setFocusable(false);
                        tnfraredKeyEdit17.editText.requestFocus();
                        tnfraredKeyEdit17.button.setVisibility(View.VISIBLE);
                        // 向遥控板发送修改键值名称的指令
                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();
                        startTimeOutThread(2000,getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit17.editText.getText().toString(), 154, 0);
                        keyNumber =  154;
                        keyName = tnfraredKeyEdit17.editText.getText().toString();
                    }
                } else {
                    return false;
                }
                return false;
            }
        });

        // Same rename flow, with ID 155.
        tnfraredKeyEdit18.editText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit18.editText.getText().toString())) {
                        showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit18.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        // 隐藏输入法
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit18.editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit18.editText.getWindowToken(), 0);
                        tnfraredKeyEdit18.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit18.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit18.editText.setFocusable(false);
                        tnfraredKeyEdit18.editText.requestFocus();
                        tnfraredKeyEdit18.button.setVisibility(View.VISIBLE);
                        // 向遥控板发送修改键值名称的指令
                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();
                        startTimeOutThread(2000,getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit18.editText.getText().toString(), 155, 0);
                        keyNumber =  155;
                        keyName = tnfraredKeyEdit18.editText.getText().toString();
                    }
                } else {
                    return false;
                }
                return false;
            }
        });

        // Same rename flow, with ID 156.
        tnfraredKeyEdit19.editText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit19.editText.getText().toString())) {
                        showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit19.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        // 隐藏输入法
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit19.editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit19.editText.getWindowToken(), 0);
                        tnfraredKeyEdit19.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit19.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit19.editText.setFocusable(false);
                        tnfraredKeyEdit19.editText.requestFocus();
                        tnfraredKeyEdit19.button.setVisibility(View.VISIBLE);
                        // 向遥控板发送修改键值名称的指令
                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();
                        startTimeOutThread(2000,getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit19.editText.getText().toString(), 156, 0);
                        keyNumber =  156;
                        keyName = tnfraredKeyEdit19.editText.getText().toString();
                    }
                } else {
                    return false;
                }
                return false;
            }
        });

        // Same rename flow, with ID 157.
        tnfraredKeyEdit20.editText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit20.editText.getText().toString())) {
                        showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit20.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        // 隐藏输入法
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit20.editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit20.editText.getWindowToken(), 0);
                        tnfraredKeyEdit20.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit20.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit20.editText.setFocusable(false);
                        tnfraredKeyEdit20.editText.requestFocus();
                        tnfraredKeyEdit20.button.setVisibility(View.VISIBLE);
                        // 向遥控板发送修改键值名称的指令
                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();
                        startTimeOutThread(2000,getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit20.editText.getText().toString(), 157, 0);
                        keyNumber =  157;
                        keyName = tnfraredKeyEdit20.editText.getText().toString();
                    }
                } else {
                    return false;
                }
                return false;
            }
        });

        // Same rename flow, with ID 158.
        tnfraredKeyEdit21.editText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit21.editText.getText().toString())) {
                        showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit21.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        // 隐藏输入法
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit21.editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit21.editText.getWindowToken(), 0);
                        tnfraredKeyEdit21.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit21.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit21.editText.setFocusable(false);
                        tnfraredKeyEdit21.editText.requestFocus();
                        tnfraredKeyEdit21.button.setVisibility(View.VISIBLE);
                        // 向遥控板发送修改键值名称的指令
                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();
                        startTimeOutThread(2000,getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit21.editText.getText().toString(), 158, 0);
                        keyNumber =  158;
                        keyName = tnfraredKeyEdit21.editText.getText().toString();
                    }
                } else {
                    return false;
                }
                return false;
            }
        });

        // Same rename flow, with ID 159.
        tnfraredKeyEdit22.editText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit22.editText.getText().toString())) {
                        showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit22.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        // 隐藏输入法
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit22.editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit22.editText.getWindowToken(), 0);
                        tnfraredKeyEdit22.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit22.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit22.editText.setFocusable(false);
                        tnfraredKeyEdit22.editText.requestFocus();
                        tnfraredKeyEdit22.button.setVisibility(View.VISIBLE);
                        // 向遥控板发送修改键值名称的指令
                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();
                        startTimeOutThread(2000,getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit22.editText.getText().toString(), 159, 0);
                        keyNumber =  159;
                        keyName = tnfraredKeyEdit22.editText.getText().toString();
                    }
                } else {
                    return false;
                }
                return false;
            }
        });

        // Same rename flow, with ID 160.
        tnfraredKeyEdit23.editText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit23.editText.getText().toString())) {
                        showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit23.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        // 隐藏输入法
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit23.editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit23.editText.getWindowToken(), 0);
                        tnfraredKeyEdit23.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit23.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit23.editText.setFocusable(false);
                        tnfraredKeyEdit23.editText.requestFocus();
                        tnfraredKeyEdit23.button.setVisibility(View.VISIBLE);
                        // 向遥控板发送修改键值名称的指令
                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();
                        startTimeOutThread(2000,getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit23.editText.getText().toString(), 160, 0);
                        keyNumber =  160;
                        keyName = tnfraredKeyEdit23.editText.getText().toString();
                    }
                } else {
                    return false;
                }
                return false;
            }
        });

        // Same rename flow, with ID 161.
        tnfraredKeyEdit24.editText.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit24.editText.getText().toString())) {
                        showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit24.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        // 隐藏输入法
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit24.editText.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit24.editText.getWindowToken(), 0);
                        tnfraredKeyEdit24.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit24.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit24.editText.setFocusable(false);
                        tnfraredKeyEdit24.editText.requestFocus();
                        tnfraredKeyEdit24.button.setVisibility(View.VISIBLE);
                        // 向遥控板发送修改键值名称的指令
                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();
                        startTimeOutThread(2000,getString(R.string.modify_fail));
                        // Sends rename command 5 for ID 161, the last custom key.
                        setInfra(5, tnfraredKeyEdit24.editText.getText().toString(), 161, 0);
                        keyNumber =  161;
                        keyName = tnfraredKeyEdit24.editText.getText().toString();
                    }
                } else {
                    return false;
                }
                return false;
            }
        });





    }

    /**
     * Gives each learned key its learned-look background, one ID from SmartConfigs.keyState at a
     * time. It only ever sets backgrounds: an ID missing from the list leaves its view as it was,
     * and IDs outside 138–161 are ignored.
     */
    private void updateView() {
        // A null or empty list means nothing is known to be learned yet, so nothing changes.
        if (SmartConfigs.keyState == null || SmartConfigs.keyState.size() == 0) {
            return;
        }
        for (int i = 0; i < SmartConfigs.keyState.size(); i++) {
            // The fixed buttons follow the same placement as onClick, so 141 repaints button 7 and
            // 142 repaints button 4. For example, the list [138, 150] repaints button 1 and custom
            // key 13.
            if (SmartConfigs.keyState.get(i) == 138) {
                btnRemoteID1.setBackgroundResource(R.drawable.switch_on);
            } else if (SmartConfigs.keyState.get(i) == 139) {
                btnRemoteID2.setBackgroundResource(R.drawable.mute);
            } else if (SmartConfigs.keyState.get(i) == 140) {
                btnRemoteID3.setBackgroundResource(R.drawable.up);
            } else if (SmartConfigs.keyState.get(i) == 141) {
                btnRemoteID7.setBackgroundResource(R.drawable.down);
            } else if (SmartConfigs.keyState.get(i) == 142) {
                btnRemoteID4.setBackgroundResource(R.drawable.left);
            } else if (SmartConfigs.keyState.get(i) == 143) {
                btnRemoteID6.setBackgroundResource(R.drawable.right);
            } else if (SmartConfigs.keyState.get(i) == 144) {
                btnRemoteID5.setBackgroundResource(R.drawable.forbid);
            } else if (SmartConfigs.keyState.get(i) == 145) {
                btnRemoteID8.setBackgroundResource(R.drawable.subtract);
            } else if (SmartConfigs.keyState.get(i) == 146) {
                btnRemoteID9.setBackgroundResource(R.drawable.ingtstrf_add);
            } else if (SmartConfigs.keyState.get(i) == 147) {
                btnRemoteID10.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 148) {
                btnRemoteID11.setBackgroundResource(R.drawable.slow_down);
            } else if (SmartConfigs.keyState.get(i) == 149) {
                btnRemoteID12.setBackgroundResource(R.drawable.quick_release);
            } else if (SmartConfigs.keyState.get(i) == 150) {
                // All twelve custom keys use the same custom drawable once learned.
                tnfraredKeyEdit13.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 151) {
                tnfraredKeyEdit14.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 152) {
                tnfraredKeyEdit15.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 153) {
                tnfraredKeyEdit16.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 154) {
                tnfraredKeyEdit17.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 155) {
                tnfraredKeyEdit18.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 156) {
                tnfraredKeyEdit19.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 157) {
                tnfraredKeyEdit20.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 158) {
                tnfraredKeyEdit21.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 159) {
                tnfraredKeyEdit22.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 160) {
                tnfraredKeyEdit23.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 161) {
                tnfraredKeyEdit24.setBackgroundResource(R.drawable.custom);
            }
        }
    }

    /**
     * Order matters. The handler and protocol object must exist before getKeyState and
     * getKeystrokeName, because both send through udpProtocol and getKeyState may post to mHandler
     * at once.
     */
    @Override
    public void initData() {
        txtTitle.setText(getString(R.string.custom2));
        // The extras must hold an Infrared under "infrared". A missing "isCtrl" reads as false,
        // which puts the screen in learning mode.
        Bundle data = instance.getIntent().getExtras();
        mInfrared = (Infrared) data.getSerializable("infrared");
        isCtrl = data.getBoolean("isCtrl");

        mHandler = new MyHander();
        udpProtocol = new UDPProtocol();
        // Both queries go out back to back; their replies are told apart by the cmd field in
        // onEventMainThread.
        getKeyState();
        getKeystrokeName();
    }

    /**
     * Receives every UDP reply on the main thread. It strips the relay prefix, checks the packet
     * type and then branches on cmd: key status, learned-key list, name records or clear status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData recData) {
        System.out.println("---------------ConditionControl-onRecord--------------------");
        byte[] buff;
        // LAN packets are parsed as they are. Relay packets carry a 20-byte prefix that is dropped
        // first, so a 64-byte relay packet leaves a 44-byte buff.
        if (mInfrared.isLan()) {
            buff = recData.getData();
        } else {
            if (recData.getData().length < 20) {
                return;
            }
            buff = new byte[recData.getData().length - 20];
            System.arraycopy(recData.getData(), 20, buff, 0, buff.length);
        }
        // Type, cmd and the value at 16 are read as 4-byte ints at offsets 8, 12 and 16, so fewer
        // than 20 bytes cannot hold a header.
        if (buff.length < 20) {
            return;
        }
        int type = ByteConvert.getInt(buff, 8);
        int cmd = ByteConvert.getInt(buff, 12);
        // Packets of any other type are ignored.
        if (type == PackType.TP_ZNBOX.getValue()) {
            if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {
                // The status code at offset 16 decides the outcome of the last learn, control or
                // rename command.
                state = ByteConvert.getInt(buff, 16);
                // In control mode only 0 (success) and 1 (fail) are acted on; learning and rename
                // states are ignored.
                if (isCtrl) {
                    switch (state) {
                        case 0:
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.control_success)).sendToTarget();
                            break;
                        case 1:
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.control_fail)).sendToTarget();
                            break;
                    }
                } else {
                    // State 2 means the key in irID is now learned. It is added once, the
                    // countdown is told to stop, and the keys are repainted.
                    if (state == 2) {// 学习成功状态
                        // irID is the ID stored by the last setInfra call, so it names the key
                        // whose learning just succeeded.
                        if (!SmartConfigs.keyState.contains(irID)) {
                            SmartConfigs.keyState.add(irID);
                        }
                        // The countdown thread sees this at its next loop check, up to about a
                        // second later, then leaves its loop and dismisses its dialog.
                        isLearn = false;
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.xue_xi_cheng_gong)).sendToTarget();
                        mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
                    } else if (state == 3) {// 学习失败状态
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.xue_xi_shi_bai)).sendToTarget();
                    } else if (state == 5) {//修改按钮名称成功返回
                        for (IrRedInfo irRedInfo : mIrRedInfos) {
                            if (irRedInfo.getIrID() == keyNumber) {
                                irRedInfo.setIrName(keyName);
                            }
                        }
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.modify_success)).sendToTarget();
                        mHandler.obtainMessage(HANDLER_MSG_UPDATEKEYNAME).sendToTarget();
                    } else if (state == 6) {//修改按失败返回
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.modify_fail)).sendToTarget();
                    } else if (state == 8) {
                        mHandler.obtainMessage(HANDLER_MSG_QUIT_LEARNING).sendToTarget();
                    }
                }
            } else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {
                // The count of learned IDs sits at offset 16, and the IDs follow as 4-byte ints
                // from offset 20. The loop guard stops at the end of buff: with a count of 3 and a
                // 32-byte buff, i = 0, 1 and 2 read offsets 20, 24 and 28, and the guard 2*4+24 =
                // 32 <= 32 still passes.
                if (ByteConvert.getInt(buff, 16) > 0) {
                    // A non-empty existing list is merged without duplicates; otherwise a new list
                    // is filled as received.
                    if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
                        for (int i = 0; i < ByteConvert.getInt(buff, 16) && i * 4 + 24 <= buff.length; i++) {
                            if (!SmartConfigs.keyState.contains(ByteConvert.getInt(buff, i * 4 + 20))) {
                                SmartConfigs.keyState.add(ByteConvert.getInt(buff, i * 4 + 20));
                                System.out.println("收到：" + ByteConvert.getInt(buff, i * 4 + 20));
                            }
                        }
                    } else {
                        SmartConfigs.keyState = new ArrayList<Integer>();
                        for (int i = 0; i < ByteConvert.getInt(buff, 16) && i * 4 + 24 <= buff.length; i++) {
                            SmartConfigs.keyState.add(ByteConvert.getInt(buff, i * 4 + 20));
                            System.out.println("收到：" + ByteConvert.getInt(buff, i * 4 + 20));
                        }
                    }
                } else {
                    // A count of zero or less means nothing is learned, so the list ends up empty,
                    // keeping the existing list object when there is one.
                    if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
                        SmartConfigs.keyState.clear();
                    } else {
                        SmartConfigs.keyState = new ArrayList<Integer>();
                    }
                }
                // HANDLER_MSG_HIDE_PROMPT with no text closes the loading dialog from getKeyState
                // without a toast, then the keys are repainted.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
            }else if(cmd == Gateway.CMD_ZNBOX_GET_IR_REP.getValue()){
                // Name records may arrive split over several packets; deal puts them back
                // together.
                deal(buff);
            } else if (cmd == Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()) {//清除所学习的指令状态
                // The clear reply only stores its status; nothing in the view changes.
                state = ByteConvert.getInt(buff, 16);
            }
        }
    }

    /**
     * Starts a watchdog that, after time milliseconds, posts HANDLER_MSG_HIDE_PROMPT with msg.
     * Callers use 2000 ms for renames and 3000 ms for queries and control.
     */
    public void startTimeOutThread(int time,final String msg) {
        // The previous thread is interrupted and the field replaced, so the handler's later
        // setTimeOut(false) call reaches only the newest thread.
        if (mTimeoutThread != null) {
            mTimeoutThread.interrupt();
        }
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            // 回调（call）
            @Override
            public void timeOutCall() {
                // Runs on the timeout thread, so it posts to the handler instead of touching views
                // itself.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT,msg).sendToTarget();
            }
        }, time, true);
        mTimeoutThread.start();
    }



    /**
     * 获取遥控的键值
     */
    private void getKeyState(){
        // SmartConfigs.keyState is static, so a list loaded earlier is repainted at once without
        // asking the gateway again.
        if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
            mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
        } else {
            // Without a cached list, a loading dialog is shown and a 3000 ms timeout is armed
            // whose toast is get_keystate.
            mLoadingDialog = new LoadingDialog(instance, getString(R.string.jia_zai_zhong), false);
            mLoadingDialog.showDialog();
            startTimeOutThread(3000,getString(R.string.get_keystate));
            // A LAN gateway is addressed at its IP and SmartConfigs.port. Otherwise the request
            // goes to SmartConfigs.ddnsIp on port 9888, with the gateway's IP and port packed into
            // the payload.
            if (mInfrared.isLan()) {
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
                        udpProtocol.getir(mInfrared.getGatewayID(), SmartConfigs.password));
            } else {
                UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888,
                        udpProtocol.getir(mInfrared.getGatewayIP(), mInfrared.getPort(), mInfrared.getGatewayID(), SmartConfigs.password));
            }
        }
    }

    /**
     * 获取按钮键值的名称
     */
    private void getKeystrokeName(){
        // Clearing first lets the name replies handled by deal rebuild the list from scratch.
        mIrRedInfos.clear();
        if (mInfrared.isLan()) {
            // Asks for the key records of remote telecontrollerNO, passing 0 for the next
            // argument; addressing follows the same LAN or relay rule as getKeyState.
            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
                    udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, telecontrollerNO, 0, mInfrared.getGatewayID()));
        } else {
            UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888,
                    udpProtocol.getKeyInformationByRemoteID(mInfrared.getGatewayIP(), mInfrared.getPort(), SmartConfigs.password, telecontrollerNO, 0,
                            mInfrared.getGatewayID()));
        }
    }




    /**
     * Opens the learning dialog with a 60-second countdown run on its own thread. The cancel
     * button either stops the countdown locally on a long press or asks the gateway to quit on a
     * short press.
     */
    private void show60Dialog() {
        // Set before the thread starts; otherwise the thread's first check would end the countdown
        // at once.
        isLearn = true;
        View v = LayoutInflater.from(instance).inflate(R.layout.infrared_60_dialog, null);
        // Each call creates a new dialog and overwrites the field, so a countdown thread still
        // running for an older dialog notices the mismatch and stops.
        show60Dialog = new AlertDialog.Builder(instance).create();
        show60Dialog.setView(v, 0, 0, 0, 0);
        show60Dialog.show();
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
        txtTime = (TextView) v.findViewById(R.id.txtTime);
        // Each countdown starts at 60 seconds, and the text shows it before the first tick.
        time = 60;
        txtTime.setText(time + "");

        // The thread keeps its own dialog here, so it can detect being replaced and later dismiss
        // only the dialog it belongs to.
        final AlertDialog dialog = show60Dialog;
        new Thread() {
            public void run() {
                try {
                    // Sixty passes of one second each; every pass decrements time and asks the
                    // handler to redraw it.
                    for (int i = 0; i < 60; i++) {
                        // Stops early when learning has ended or a newer dialog took over the
                        // field.
                        if (!isLearn || dialog != show60Dialog) {
                            break;
                        }
                        sleep(1000);
                        // Checked again after the sleep, so a replaced thread neither decrements
                        // the shared time nor posts a stale redraw.
                        if (dialog != show60Dialog) {
                            break;
                        }
                        time--;
                        mHandler.obtainMessage(HANDLER_MSG_SHOWTEXTIME).sendToTarget();
                        // On the sixtieth pass time has gone from 60 down to 0, so the
                        // learning_time_out toast is posted.
                        if (i == 59) {
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.learning_time_out)).sendToTarget();
                        }
                    }

                    // Reached on timeout, on success, on cancel and on replacement; in each case
                    // only this thread's own dialog is dismissed.
                    dialog.dismiss();
                } catch (InterruptedException e) {
                    // An interrupted sleep prints the trace and skips the dismiss above.
                    e.printStackTrace();
                }
            }
        }.start();

        // A long press ends learning locally only: the flag stops the countdown thread, and no
        // command is sent to the gateway.
        btnCancel.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                isLearn = false;
                show60Dialog.dismiss();
                return true;
            }
        });
        // A short press sends operate 8 for the stored irID, irName and irType, addressed like
        // setInfra. The dialog stays open until a state-8 reply posts HANDLER_MSG_QUIT_LEARNING.
        btnCancel.setOnClickListener(new OnClickListener() {

            @SuppressWarnings("static-access")
            @Override
            public void onClick(View v) {
                // 请求退出学习
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
                        udpProtocol.setInfrared(SmartConfigs.password, 8, irID, irName, telecontrollerNO, mInfrared.getGatewayID(), irType));
            }
        });
    }

    /**
     * One flag per packet of a multi-packet name reply. The array is sized by the first packet
     * that arrives and is kept for the life of the screen; finishRecInfrared records whether all
     * flags were set after the last packet.
     */
    private boolean finishRecInfrared;
    private boolean[] receiveInfraredPacket;

    /**
     * Parses one packet of key-name records into mIrRedInfos and relabels the custom keys once
     * every packet of the set has arrived.
     */
    private synchronized void deal(final byte[] receiveData) {
        System.out.println("收到红外按键回包");
        // Bytes 16–19 hold the packet count and index, and 20–23 the record count, so anything
        // shorter than 24 bytes is dropped.
        if (receiveData.length < 24) {
            return;
        }
        // The packet count and the 1-based packet index are 2-byte values at offsets 16 and 18.
        short packetCnt = ByteConvert.getShort(receiveData[16], receiveData[17]);
        short packetIdx = ByteConvert.getShort(receiveData[18], receiveData[19]);
        Log.d(TAG, "room data packetCnt " + packetCnt + " packetIdx " + packetIdx);

        // Index 0, or an index above the count, is rejected; for example, count 3 with index 4
        // returns here.
        if (packetCnt < packetIdx || packetIdx < 1) {
            return;
        }

        // The first packet sizes the array from its own count, so its index always fits. Later
        // packets are checked against that size, and a packet already marked is skipped as a
        // duplicate.
        if (receiveInfraredPacket == null) {
            receiveInfraredPacket = new boolean[packetCnt];
        } else {
            if (packetIdx > receiveInfraredPacket.length) {
                return;
            }
            if (receiveInfraredPacket[packetIdx - 1]) {
                return;
            }
        }

        // The record count is at offset 20. A value of -1 parses nothing and leaves this packet
        // unmarked.
        int infraredCnt = ByteConvert.getInt(receiveData, 20);
        if (infraredCnt != -1) {
            // Records are 40 bytes each from offset 24, and a record is read only if its last int
            // fits. Record 0 needs 60 bytes and record 1 needs 100.
            for (int i = 0; i < infraredCnt && 60 + 40 * i <= receiveData.length; i++) {
                try {
                    IrRedInfo info = new IrRedInfo();
                    info.setIrID(ByteConvert.getInt(receiveData, 24 + 40 * i));// 按钮id
                    // The name fills 16 bytes in GBK and is trimmed of padding spaces.
                    info.setIrName(new String(receiveData, 28 + 40 * i, 16, "GBK").trim());
                    info.setIrType(ByteConvert.getInt(receiveData, 44 + 40 * i));// 类型
                    info.setRemoteID(ByteConvert.getInt(receiveData, 56 + 40 * i));// 对端
                    // Records with empty names are skipped, and so is any record the list already
                    // contains by IrRedInfo's equals.
                    if (!mIrRedInfos.contains(info) && !info.getIrName().equals("")) {
                        mIrRedInfos.add(info);
                    }
                } catch (Exception e) {
                    // A record that fails to parse is printed and skipped; the rest of the packet
                    // is still read.
                    e.printStackTrace();
                }

            }
            // Marked only after its records are parsed, so the completeness check below counts
            // this packet.
            receiveInfraredPacket[packetIdx - 1] = true;
            // Stops at the first packet not yet received; for example, flags [true, false, true]
            // leave finish false.
            boolean finish = true;
            for (boolean flag : receiveInfraredPacket) {
                if (!flag) {
                    finish = flag;
                    break;
                }
            }
            finishRecInfrared = finish;
            // The custom keys are relabeled only once the whole set has arrived, not after every
            // packet.
            if (finishRecInfrared) {
                mHandler.obtainMessage(HANDLER_MSG_UPDATEKEYNAME).sendToTarget();
            }

        }
    }

    /**
     * Stores the key, so the state-2 reply and the cancel button know which key is in play, then
     * sends the command to the gateway's IP at SmartConfigs.port. Callers pass operate 2 to learn
     * and 5 to rename.
     */
    private void setInfra(int operate, String irName, int irID, int irType) {
        this.irName = irName;
        this.irID = irID;
        this.irType = irType;

        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
                udpProtocol.setInfrared(SmartConfigs.password, operate, irID, irName, telecontrollerNO, mInfrared.getGatewayID(), irType));
    }

    /**
     * Handles the twelve fixed buttons the same way as the custom key buttons: fire the learned
     * code in control mode, or open the countdown and send learn command 2 otherwise. Their names
     * come from string resources instead of button text.
     */
    @Override
    public void onClick(View view) {
        // Button 1 maps to ID 138.
        if (view.getId() == R.id.btnRemoteID1) {
            if (isCtrl) {
                control(0, 138, getString(R.string.close), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.close), 138, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID2) {
            if (isCtrl) {
                control(0, 139, getString(R.string.jin_yin), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.jin_yin), 139, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID3) {
            if (isCtrl) {
                control(0, 140, getString(R.string.up), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.up), 140, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID4) {
            // Button 4 maps to ID 142, and button 7 below maps to 141, matching the placement in
            // updateView.
            if (isCtrl) {
                control(0, 142, getString(R.string.left), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.left), 142, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID5) {
            // Button 5 maps to ID 144.
            if (isCtrl) {
                control(0, 144, getString(R.string.que_ding), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.que_ding), 144, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID6) {
            // Button 6 maps to ID 143.
            if (isCtrl) {
                control(0, 143, getString(R.string.right), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.right), 143, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID7) {
            if (isCtrl) {
                control(0, 141, getString(R.string.down), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.down), 141, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID8) {
            // Buttons 8–12 map to IDs 145–149 in order.
            if (isCtrl) {
                control(0, 145, getString(R.string.jian), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.jian), 145, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID9) {
            if (isCtrl) {
                control(0, 146, getString(R.string.jia), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.jia), 146, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID10) {
            if (isCtrl) {
                control(0, 147, getString(R.string.back), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.back), 147, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID11) {
            if (isCtrl) {
                control(0, 148, getString(R.string.xiao_yu), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.xiao_yu), 148, 0);
            }
        } else if (view.getId() == R.id.btnRemoteID12) {
            if (isCtrl) {
                control(0, 149, getString(R.string.da_yu), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.da_yu), 149, 0);
            }
        }
    }

    /**
     * Sends a control command only for a key already in SmartConfigs.keyState. Any other key gets
     * the hai_mei_xue_xi toast instead. Every caller passes operate 0 and type 0.
     */
    private void control(int operate, int irID, String irName, int irType, int remoteID) {
        boolean isTrue = false;
        // A list that was never loaded counts as nothing learned, and the toast goes through
        // HANDLER_MSG_HIDE_PROMPT.
        if (SmartConfigs.keyState == null) {
            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.hai_mei_xue_xi)).sendToTarget();
        } else {
            // A match shows a loading dialog and arms a 3000 ms timeout whose toast is
            // control_fail; the reply's status 0 or 1 closes it sooner.
            for (int id : SmartConfigs.keyState) {
                if (id == irID) {
                    isTrue = true;
                    mLoadingDialog = new LoadingDialog(instance, getString(R.string.dev_controling), false);
                    mLoadingDialog.showDialog();
                    startTimeOutThread(3000,getString(R.string.control_fail));
                    // LAN gateways are addressed directly. Otherwise the relay address on port
                    // 9888 is used, with the gateway's IP and port inside the payload.
                    if (mInfrared.isLan()) {
                        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port,
                                udpProtocol.setInfrared(SmartConfigs.password, operate, irID, irName, remoteID, mInfrared.getGatewayID(), irType));
                    } else {
                        UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.setInfrared(mInfrared.getGatewayIP(), mInfrared.getPort(),
                                SmartConfigs.password, operate, irID, irName, remoteID, mInfrared.getGatewayID(), irType));
                    }
                }
            }
            // Reached with an empty list or a list without irID; for example, pressing ID 150 when
            // the list is [138] lands here.
            if (!isTrue) {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.hai_mei_xue_xi)).sendToTarget();
            }
        }
    }

    /**
     * 通讯消息的handler
     *
     */
    @SuppressLint("HandlerLeak")
    class MyHander extends Handler {

        /**
         * Runs on the looper of the thread that built it in initData. All view work posted from
         * events, the countdown thread and the timeout callback is done here.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ends whatever operation is pending: the loading dialog closes, an optional text
                // is toasted and the current timeout thread is told to stand down.
                case HANDLER_MSG_HIDE_PROMPT:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.closeDialog();
                    }
                    // Messages sent without text, such as after the learned-key list arrives,
                    // close the dialog silently.
                    if (msg.obj != null) {
                        String msgStr = (String) msg.obj;
                        showToast(msgStr);
                    }
                    if (mTimeoutThread != null) {
                        mTimeoutThread.setTimeOut(false);
                    }
                    break;
                // Repaints learned keys from SmartConfigs.keyState.
                case HANDLER_MSG_UPDATEVIEW:
                    updateView();
                    break;
                // Does nothing when no countdown dialog has been created yet; otherwise the
                // countdown is stopped and the dialog dismissed.
                case HANDLER_MSG_QUIT_LEARNING:
                    if (show60Dialog != null) {
                        showToast(R.string.quit_learning);
                        isLearn = false;
                        show60Dialog.dismiss();
                    }
                    break;
                // txtTime belongs to the most recently opened countdown dialog.
                case HANDLER_MSG_SHOWTEXTIME:
                    txtTime.setText(time + "");
                    break;
                // Copies each record's name onto the custom key with the same ID (150–161);
                // records for the fixed button IDs are ignored.
                case HANDLER_MSG_UPDATEKEYNAME:
                    if (mIrRedInfos.size() > 0) {
                        for (IrRedInfo irRedInfo : mIrRedInfos) {
                            if (irRedInfo.getIrID() == 150) {
                                tnfraredKeyEdit13.setText(irRedInfo.getIrName());
                            }
                            if (irRedInfo.getIrID() == 151) {
                                tnfraredKeyEdit14.setText(irRedInfo.getIrName());
                            }
                            if (irRedInfo.getIrID() == 152) {
                                tnfraredKeyEdit15.setText(irRedInfo.getIrName());
                            }
                            if (irRedInfo.getIrID() == 153) {
                                tnfraredKeyEdit16.setText(irRedInfo.getIrName());
                            }
                            if (irRedInfo.getIrID() == 154) {
                                tnfraredKeyEdit17.setText(irRedInfo.getIrName());
                            }
                            if (irRedInfo.getIrID() == 155) {
                                tnfraredKeyEdit18.setText(irRedInfo.getIrName());
                            }
                            if (irRedInfo.getIrID() == 156) {
                                tnfraredKeyEdit19.setText(irRedInfo.getIrName());
                            }
                            if (irRedInfo.getIrID() == 157) {
                                tnfraredKeyEdit20.setText(irRedInfo.getIrName());
                            }
                            if (irRedInfo.getIrID() == 158) {
                                tnfraredKeyEdit21.setText(irRedInfo.getIrName());
                            }
                            if (irRedInfo.getIrID() == 159) {
                                tnfraredKeyEdit22.setText(irRedInfo.getIrName());
                            }
                            if (irRedInfo.getIrID() == 160) {
                                tnfraredKeyEdit23.setText(irRedInfo.getIrName());
                            }
                            if (irRedInfo.getIrID() == 161) {
                                tnfraredKeyEdit24.setText(irRedInfo.getIrName());
                            }
                        }
                    }

                    break;
            }
        }
    }
}

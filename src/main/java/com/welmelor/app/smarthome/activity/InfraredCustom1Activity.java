/*
 * Drives a 24-key infrared remote screen against a gateway over UDP: twelve fixed keys use IDs 114
 * to 125, and twelve renamable custom keys use 126 to 137, all on remote number 5. Depending on
 * the isCtrl extra, tapping a key either sends a control command (operate 0) for a learned key or
 * starts a 60-second learning session (operate 2). Finishing an edit renames a custom key (operate
 * 5). Gateway replies arrive on the main thread as EventBus ReceiveData and are decoded by type,
 * command and status. They become MyHander messages that close prompts, show results and refresh
 * key backgrounds and labels.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import timber.log.Timber;

/**
 * Screen state lives in plain fields shared by the click listeners, the EventBus callback, the
 * learning thread and MyHander. irID, irName and irType are written only by setInfra, so they
 * always hold the latest setInfra arguments; keyNumber and keyName hold the latest rename request.
 */
public class InfraredCustom1Activity extends EventBaseActivity {
    /**
     * Context and finish() target for the anonymous listeners and dialogs; initView reassigns it,
     * but both values are this same activity.
     */
    private InfraredCustom1Activity instance = this;

    /**
     * Back area; its click in setListener finishes the activity.
     */
    private RelativeLayout left_rl;
    /**
     * Static packet builder, replaced by a new UDPProtocol each time initData runs; every request
     * this screen sends is built through it.
     */
    public static UDPProtocol udpProtocol;

    private TextView txtTitle;

    //初始化控件
    private Button btnRemoteID1, btnRemoteID2, btnRemoteID3, btnRemoteID4, btnRemoteID5, btnRemoteID6, btnRemoteID7, btnRemoteID8, btnRemoteID9, btnRemoteID10, btnRemoteID11, btnRemoteID12;
    /**
     * Custom slots in order for key IDs 126 to 137; each has an editText for renaming and a button
     * that learns or fires the key. The 13..24 suffixes number screen slots, not key IDs.
     */
    private InfraredKeyEdit tnfraredKeyEdit13, tnfraredKeyEdit14, tnfraredKeyEdit15, tnfraredKeyEdit16, tnfraredKeyEdit17, tnfraredKeyEdit18,
            tnfraredKeyEdit19, tnfraredKeyEdit20, tnfraredKeyEdit21, tnfraredKeyEdit22, tnfraredKeyEdit23, tnfraredKeyEdit24;

    /**
     * Message codes for MyHander: HIDE_PROMPT closes the loading dialog, toasts msg.obj when
     * present and signals the timer; UPDATEVIEW repaints learned-key backgrounds; QUIT_LEARNING
     * closes the learning dialog; SHOWTEXTIME shows the countdown; UPDATEKEYNAME copies names from
     * mIrRedInfos onto the custom slots.
     */
    private static final int HANDLER_MSG_HIDE_PROMPT = 10;
    private static final int HANDLER_MSG_UPDATEVIEW = 20;
    private static final int HANDLER_MSG_QUIT_LEARNING = 30;
    private static final int HANDLER_MSG_SHOWTEXTIME = 40;
    private static final int HANDLER_MSG_UPDATEKEYNAME = 50;

    /**
     * Current learning dialog, replaced on every show60Dialog call, so the long-press handler and
     * QUIT_LEARNING act on the newest one.
     */
    private AlertDialog show60Dialog;
    /**
     * Countdown thread of the current learning session; a new session interrupts the previous one,
     * and onDestroy interrupts it too.
     */
    private Thread mLearnThread;

    /**
     * Status word from offset 16 of the last CMD_ZNBOX_IR_REP or CMD_ZNBOX_CLR_IR_DATA_REP reply.
     */
    private int state = 0;

    /* 遥控器编号 */
    private int telecontrollerNO = 5;
    /**
     * Name and key ID of the last rename request; a status 5 reply copies keyName into the
     * mIrRedInfos entry whose ID equals keyNumber.
     */
    private String keyName;
    private int keyNumber;
    /**
     * Key of the last setInfra call. A learning success reply adds irID to the key list, and the
     * cancel tap sends all three again with operate 8.
     */
    private String irName;
    private int irID;
    private int irType;
    /**
     * Seconds left in the learning countdown. The learning thread decrements it, and SHOWTEXTIME
     * shows it on the main thread in txtTime, the label of the current learning dialog.
     */
    private int time;
    private TextView txtTime;
    /* 判断对话框进行学习的标志位 */
    private boolean isLearn = false;

    /**
     * Custom-key names for remote 5. deal fills it from name-list replies, and status 5 rename
     * replies edit it. Records with an empty name are never added.
     */
    private List<IrRedInfo> mIrRedInfos = new ArrayList();
    /**
     * Gateway record from the intent's infrared extra. Its isLan flag decides the reply framing
     * and whether requests go to the gateway directly or through SmartConfigs.ddnsIp on port 9888.
     */
    public static Infrared mInfrared;

    /* 各包是否已收到 */
    private boolean[] receiveInfraredPacket;
    /**
     * receiveInfraredPacket holds one flag per packet of a multi-packet name list. It is sized
     * from the first accepted packet and never reset here. finishRecInfrared turns true once every
     * flag is set.
     */
    private boolean finishRecInfrared;

    /**
     * Created in initData on the main thread with no Looper argument, so it binds to the main
     * Looper and lets worker threads hand UI work over.
     */
    private MyHander mHandler;
    /* 超时计时器 */
    private TimeoutThread mTimeoutThread;
    /**
     * Loading dialog of the latest request; each new request replaces the reference, and
     * HIDE_PROMPT closes whichever one it points to.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Mode flag from the intent's isCtrl extra: true sends control commands for learned keys,
     * false starts learning. It stays false until initData reads it.
     */
    private boolean isCtrl = false;
    @Override
    protected int getLayoutId() {
        return R.layout.infrared_custom;
    }

    /**
     * Looks up all 24 keys, then attaches listeners. The proLongClick check reads the intent
     * directly rather than the isCtrl field, so it does not depend on initData having run.
     */
    @Override
    public void initView() {
        instance = this;

        //页面标题
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        left_rl = (RelativeLayout) findViewById(R.id.left_rl);

        // Fixed keys; onClick and updateView map them to IDs 114 to 125, though not in suffix
        // order for the arrow and center keys.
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

        // Custom slots; each InfraredKeyEdit exposes the button and editText used by the listeners
        // below.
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

        // proLongClick is called on each custom slot only when the intent's isCtrl extra is true.
        if(getIntent().getBooleanExtra("isCtrl", false)){
            tnfraredKeyEdit13.proLongClick();
            tnfraredKeyEdit14.proLongClick();
            tnfraredKeyEdit15.proLongClick();
            tnfraredKeyEdit16.proLongClick();
            tnfraredKeyEdit17.proLongClick();
            tnfraredKeyEdit18.proLongClick();
            tnfraredKeyEdit19.proLongClick();
            tnfraredKeyEdit20.proLongClick();
            tnfraredKeyEdit21.proLongClick();
            tnfraredKeyEdit22.proLongClick();
            tnfraredKeyEdit23.proLongClick();
            tnfraredKeyEdit24.proLongClick();
        }
        setListener();
    }

    /**
     * Wires three kinds of handler: back closes the screen, each custom button learns or fires its
     * key, and each editText submits a rename on IME Done. Slot n maps to key ID 113 + n, e.g.
     * tnfraredKeyEdit13 to 126 and tnfraredKeyEdit24 to 137.
     */
    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.finish();
            }
        });

        // Each rename field gets a MaxLengthWatcher built with 4 and that same field's editText.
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


        // Key 126. In control mode the button's current label goes out as the key name with
        // operate 0; otherwise the learning dialog opens first, then operate 2 asks the gateway to
        // learn the key under that label.
        tnfraredKeyEdit13.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCtrl is read at click time, so the value set in initData applies even though
                // the listener was attached earlier.
                if (isCtrl){
                    control(0, 126, tnfraredKeyEdit13.button.getText().toString(), 0, telecontrollerNO);
                }else{
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit13.button.getText().toString(), 126, 0);
                }
            }
        });

        // Key 127, same learn-or-control choice as key 126, with the label of its own button as
        // the name.
        tnfraredKeyEdit14.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCtrl){
                    control(0, 127, tnfraredKeyEdit14.button.getText().toString(), 0, telecontrollerNO);
                }else{
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit14.button.getText().toString(), 127, 0);
                }
            }
        });

        // Key 128; show60Dialog runs before setInfra, so the countdown is already running when the
        // learn command is sent.
        tnfraredKeyEdit15.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCtrl){
                    control(0, 128, tnfraredKeyEdit15.button.getText().toString(), 0, telecontrollerNO);
                }else{
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit15.button.getText().toString(), 128, 0);
                }
            }
        });

        // Key 129; control goes through the learned-key check in control, while learning sends
        // without any check.
        tnfraredKeyEdit16.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCtrl){
                    control(0, 129, tnfraredKeyEdit16.button.getText().toString(), 0, telecontrollerNO);
                }else{
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit16.button.getText().toString(), 129, 0);
                }
            }
        });

        // Key 130, same pattern; the remote number passed to control is always telecontrollerNO.
        tnfraredKeyEdit17.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCtrl){
                    control(0, 130, tnfraredKeyEdit17.button.getText().toString(), 0, telecontrollerNO);
                }else{
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit17.button.getText().toString(), 130, 0);
                }
            }
        });

        // Key 131, same learn-or-control choice.
        tnfraredKeyEdit18.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCtrl){
                    control(0, 131, tnfraredKeyEdit18.button.getText().toString(), 0, telecontrollerNO);
                }else{
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit18.button.getText().toString(), 131, 0);
                }
            }
        });

        // Key 132, same learn-or-control choice.
        tnfraredKeyEdit19.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCtrl){
                    control(0, 132, tnfraredKeyEdit19.button.getText().toString(), 0, telecontrollerNO);
                }else{
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit19.button.getText().toString(), 132, 0);
                }
            }
        });

        // Key 133, same learn-or-control choice.
        tnfraredKeyEdit20.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCtrl){
                    control(0, 133, tnfraredKeyEdit20.button.getText().toString(), 0, telecontrollerNO);
                }else{
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit20.button.getText().toString(), 133, 0);
                }

            }
        });

        // Key 134, same learn-or-control choice.
        tnfraredKeyEdit21.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCtrl){
                    control(0, 134, tnfraredKeyEdit21.button.getText().toString(), 0, telecontrollerNO);
                }else{
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit21.button.getText().toString(), 134, 0);
                }
            }
        });

        // Key 135, same learn-or-control choice.
        tnfraredKeyEdit22.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCtrl){
                    control(0, 135, tnfraredKeyEdit22.button.getText().toString(), 0, telecontrollerNO);
                }else{
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit22.button.getText().toString(), 135, 0);
                }
            }
        });

        // Key 136, same learn-or-control choice.
        tnfraredKeyEdit23.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCtrl){
                    control(0, 136, tnfraredKeyEdit23.button.getText().toString(), 0, telecontrollerNO);
                }else{
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit23.button.getText().toString(), 136, 0);
                }
            }
        });

        // Key 137, the last custom slot, same learn-or-control choice.
        tnfraredKeyEdit24.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCtrl){
                    control(0, 137, tnfraredKeyEdit24.button.getText().toString(), 0, telecontrollerNO);
                }else{
                    show60Dialog();
                    setInfra(2, tnfraredKeyEdit24.button.getText().toString(), 137, 0);
                }
            }
        });

        // On IME Done, an empty name or the localized custom default is rejected with a toast and
        // the editor stays open. Otherwise the editor collapses back to the button, and a rename
        // (operate 5) is sent with a 2000 timer that shows modify_fail if no reply closes the
        // prompt first.
        tnfraredKeyEdit13.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The check uses the raw text, so a name made only of spaces is not caught
                    // here.
                    if ("".equals(tnfraredKeyEdit13.editText.getText().toString())) {
                        instance.showToast(R.string.the_custom_cannot_be_empty);
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit13.editText.getText().toString())) {
                        showToast(R.string.name_cannot_be_custom);
                    } else {
                        // Hides the keyboard using the field's window token while the field is
                        // still attached and visible.
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit13.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit13.editText.getWindowToken(), 0);

                        // With focusability turned off, requestFocus on the hidden field cannot
                        // give it focus, and the button takes its place on screen.
                        tnfraredKeyEdit13.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit13.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit13.editText.setFocusable(false);
                        tnfraredKeyEdit13.editText.requestFocus();
                        tnfraredKeyEdit13.button.setVisibility(View.VISIBLE);

                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();

                        startTimeOutThread(2000, getString(R.string.modify_fail));
                        // setInfra also overwrites irID, irName and irType, so a later cancel tap
                        // in a learning dialog would name this key.
                        setInfra(5, tnfraredKeyEdit13.editText.getText().toString(), 126, 0);

                        // Set after the send; the reply is delivered on the main thread, so it
                        // cannot be handled before this listener returns.
                        keyNumber = 126;
                        keyName = tnfraredKeyEdit13.editText.getText().toString();
                    }
                }

                // Returning false leaves the Done action to the default editor handling as well.
                return false;
            }
        });

        // Rename for key 127; same validation, collapse, 2000 timer and operate 5 as key 126.
        tnfraredKeyEdit14.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit14.editText.getText().toString())) {
                        instance.showToast(R.string.the_custom_cannot_be_empty);
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit14.editText.getText().toString())) {
                        showToast(R.string.name_cannot_be_custom);
                    } else {
                        // Keyboard is dismissed before the field is hidden, as for key 126.
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit14.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit14.editText.getWindowToken(), 0);

                        tnfraredKeyEdit14.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit14.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit14.editText.setFocusable(false);
                        tnfraredKeyEdit14.editText.requestFocus();
                        tnfraredKeyEdit14.button.setVisibility(View.VISIBLE);

                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();

                        startTimeOutThread(2000, getString(R.string.modify_fail));
                        // The text read here is the same text recorded in keyName just below.
                        setInfra(5, tnfraredKeyEdit14.editText.getText().toString(), 127, 0);

                        keyNumber = 127;
                        keyName = tnfraredKeyEdit14.editText.getText().toString();
                    }
                }

                return false;
            }
        });

        // Rename for key 128; this and the later editors pass resolved strings to showToast but
        // follow the same steps.
        tnfraredKeyEdit15.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit15.editText.getText().toString())) {
                        instance.showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit15.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit15.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit15.editText.getWindowToken(), 0);

                        tnfraredKeyEdit15.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit15.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit15.editText.setFocusable(false);
                        tnfraredKeyEdit15.editText.requestFocus();
                        tnfraredKeyEdit15.button.setVisibility(View.VISIBLE);

                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();

                        // The timer starts before the send, so a reply, however fast, still finds
                        // a timer to signal.
                        startTimeOutThread(2000, getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit15.editText.getText().toString(), 128, 0);

                        keyNumber = 128;
                        keyName = tnfraredKeyEdit15.editText.getText().toString();
                    }
                }
                return false;
            }
        });

        // Rename for key 129, same flow.
        tnfraredKeyEdit16.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit16.editText.getText().toString())) {
                        instance.showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit16.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit16.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit16.editText.getWindowToken(), 0);

                        tnfraredKeyEdit16.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit16.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit16.editText.setFocusable(false);
                        tnfraredKeyEdit16.editText.requestFocus();
                        tnfraredKeyEdit16.button.setVisibility(View.VISIBLE);

                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();

                        startTimeOutThread(2000, getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit16.editText.getText().toString(), 129, 0);

                        keyNumber = 129;
                        keyName = tnfraredKeyEdit16.editText.getText().toString();
                    }
                }
                return false;
            }
        });

        // Rename for key 130, same flow.
        tnfraredKeyEdit17.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit17.editText.getText().toString())) {
                        instance.showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit17.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit17.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit17.editText.getWindowToken(), 0);

                        tnfraredKeyEdit17.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit17.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit17.editText.setFocusable(false);
                        tnfraredKeyEdit17.editText.requestFocus();
                        tnfraredKeyEdit17.button.setVisibility(View.VISIBLE);

                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();

                        startTimeOutThread(2000, getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit17.editText.getText().toString(), 130, 0);

                        keyNumber = 130;
                        keyName = tnfraredKeyEdit17.editText.getText().toString();
                    }
                }
                return false;
            }
        });

        // Rename for key 131, same flow.
        tnfraredKeyEdit18.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit18.editText.getText().toString())) {
                        instance.showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit18.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit18.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit18.editText.getWindowToken(), 0);

                        tnfraredKeyEdit18.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit18.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit18.editText.setFocusable(false);
                        tnfraredKeyEdit18.editText.requestFocus();
                        tnfraredKeyEdit18.button.setVisibility(View.VISIBLE);

                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();

                        startTimeOutThread(2000, getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit18.editText.getText().toString(), 131, 0);

                        keyNumber = 131;
                        keyName = tnfraredKeyEdit18.editText.getText().toString();
                    }
                }
                return false;
            }
        });

        // Rename for key 132, same flow.
        tnfraredKeyEdit19.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit19.editText.getText().toString())) {
                        instance.showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit19.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit19.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit19.editText.getWindowToken(), 0);

                        tnfraredKeyEdit19.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit19.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit19.editText.setFocusable(false);
                        tnfraredKeyEdit19.editText.requestFocus();
                        tnfraredKeyEdit19.button.setVisibility(View.VISIBLE);

                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();

                        startTimeOutThread(2000, getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit19.editText.getText().toString(), 132, 0);

                        keyNumber = 132;
                        keyName = tnfraredKeyEdit19.editText.getText().toString();
                    }
                }
                return false;
            }
        });

        // Rename for key 133, same flow.
        tnfraredKeyEdit20.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit20.editText.getText().toString())) {
                        instance.showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit20.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit20.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit20.editText.getWindowToken(), 0);

                        tnfraredKeyEdit20.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit20.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit20.editText.setFocusable(false);
                        tnfraredKeyEdit20.editText.requestFocus();
                        tnfraredKeyEdit20.button.setVisibility(View.VISIBLE);

                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();

                        startTimeOutThread(2000, getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit20.editText.getText().toString(), 133, 0);

                        keyNumber = 133;
                        keyName = tnfraredKeyEdit20.editText.getText().toString();
                    }
                }
                return false;
            }
        });

        // Rename for key 134, same flow.
        tnfraredKeyEdit21.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit21.editText.getText().toString())) {
                        instance.showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit21.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit21.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit21.editText.getWindowToken(), 0);

                        tnfraredKeyEdit21.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit21.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit21.editText.setFocusable(false);
                        tnfraredKeyEdit21.editText.requestFocus();
                        tnfraredKeyEdit21.button.setVisibility(View.VISIBLE);

                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();

                        startTimeOutThread(2000, getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit21.editText.getText().toString(), 134, 0);

                        keyNumber = 134;
                        keyName = tnfraredKeyEdit21.editText.getText().toString();
                    }
                }
                return false;
            }
        });

        // Rename for key 135, same flow.
        tnfraredKeyEdit22.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit22.editText.getText().toString())) {
                        instance.showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit22.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit22.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit22.editText.getWindowToken(), 0);

                        tnfraredKeyEdit22.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit22.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit22.editText.setFocusable(false);
                        tnfraredKeyEdit22.editText.requestFocus();
                        tnfraredKeyEdit22.button.setVisibility(View.VISIBLE);

                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();

                        startTimeOutThread(2000, getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit22.editText.getText().toString(), 135, 0);

                        keyNumber = 135;
                        keyName = tnfraredKeyEdit22.editText.getText().toString();
                    }
                }
                return false;
            }
        });

        // Rename for key 136, same flow.
        tnfraredKeyEdit23.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit23.editText.getText().toString())) {
                        instance.showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit23.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit23.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit23.editText.getWindowToken(), 0);

                        tnfraredKeyEdit23.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit23.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit23.editText.setFocusable(false);
                        tnfraredKeyEdit23.editText.requestFocus();
                        tnfraredKeyEdit23.button.setVisibility(View.VISIBLE);

                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();

                        startTimeOutThread(2000, getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit23.editText.getText().toString(), 136, 0);

                        keyNumber = 136;
                        keyName = tnfraredKeyEdit23.editText.getText().toString();
                    }
                }
                return false;
            }
        });

        // Rename for key 137, same flow; keyNumber matches the ID UPDATEKEYNAME uses for
        // tnfraredKeyEdit24.
        tnfraredKeyEdit24.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if ("".equals(tnfraredKeyEdit24.editText.getText().toString())) {
                        instance.showToast(getString(R.string.the_custom_cannot_be_empty));
                    } else if (getString(R.string.custom).equals(tnfraredKeyEdit24.editText.getText().toString())) {
                        showToast(getString(R.string.name_cannot_be_custom));
                    } else {
                        InputMethodManager imm = (InputMethodManager) tnfraredKeyEdit24.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tnfraredKeyEdit24.editText.getWindowToken(), 0);

                        tnfraredKeyEdit24.editText.setVisibility(View.GONE);
                        tnfraredKeyEdit24.editText.setFocusableInTouchMode(false);
                        tnfraredKeyEdit24.editText.setFocusable(false);
                        tnfraredKeyEdit24.editText.requestFocus();
                        tnfraredKeyEdit24.button.setVisibility(View.VISIBLE);

                        mLoadingDialog = new LoadingDialog(instance, getString(R.string.modification), false);
                        mLoadingDialog.showDialog();

                        startTimeOutThread(2000, getString(R.string.modify_fail));
                        setInfra(5, tnfraredKeyEdit24.editText.getText().toString(), 137, 0);

                        keyNumber = 137;
                        keyName = tnfraredKeyEdit24.editText.getText().toString();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Gives the learned look to every key whose ID is in SmartConfigs.keyState. It only sets
     * backgrounds, so a key missing from the list keeps whatever background it already has. A null
     * or empty list returns at once.
     */
    private void updateView() {
        if (SmartConfigs.keyState == null || SmartConfigs.keyState.size() == 0) {
            return;
        }
        for (int i = 0; i < SmartConfigs.keyState.size(); i++) {

            // IDs 117 to 120 are not in button order: 117 is btnRemoteID7, 118 btnRemoteID4, 119
            // btnRemoteID6 and 120 btnRemoteID5, matching onClick. IDs outside 114..137 are
            // skipped.
            if (SmartConfigs.keyState.get(i) == 114) {
                btnRemoteID1.setBackgroundResource(R.drawable.switch_on);
            } else if (SmartConfigs.keyState.get(i) == 115) {
                btnRemoteID2.setBackgroundResource(R.drawable.mute);
            } else if (SmartConfigs.keyState.get(i) == 116) {
                btnRemoteID3.setBackgroundResource(R.drawable.up);
            } else if (SmartConfigs.keyState.get(i) == 117) {
                btnRemoteID7.setBackgroundResource(R.drawable.down);
            } else if (SmartConfigs.keyState.get(i) == 118) {
                btnRemoteID4.setBackgroundResource(R.drawable.left);
            } else if (SmartConfigs.keyState.get(i) == 119) {
                btnRemoteID6.setBackgroundResource(R.drawable.right);
            } else if (SmartConfigs.keyState.get(i) == 120) {
                btnRemoteID5.setBackgroundResource(R.drawable.forbid);
            } else if (SmartConfigs.keyState.get(i) == 121) {
                btnRemoteID8.setBackgroundResource(R.drawable.subtract);
            } else if (SmartConfigs.keyState.get(i) == 122) {
                btnRemoteID9.setBackgroundResource(R.drawable.ingtstrf_add);
            } else if (SmartConfigs.keyState.get(i) == 123) {
                btnRemoteID10.setBackgroundResource(R.drawable.universal);
            } else if (SmartConfigs.keyState.get(i) == 124) {
                btnRemoteID11.setBackgroundResource(R.drawable.slow_down);
            } else if (SmartConfigs.keyState.get(i) == 125) {
                btnRemoteID12.setBackgroundResource(R.drawable.quick_release);
            } else if (SmartConfigs.keyState.get(i) == 126) {
                // All custom slots share the custom drawable once their key is learned.
                tnfraredKeyEdit13.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 127) {
                tnfraredKeyEdit14.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 128) {
                tnfraredKeyEdit15.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 129) {
                tnfraredKeyEdit16.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 130) {
                tnfraredKeyEdit17.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 131) {
                tnfraredKeyEdit18.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 132) {
                tnfraredKeyEdit19.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 133) {
                tnfraredKeyEdit20.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 134) {
                tnfraredKeyEdit21.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 135) {
                tnfraredKeyEdit22.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 136) {
                tnfraredKeyEdit23.setBackgroundResource(R.drawable.custom);
            } else if (SmartConfigs.keyState.get(i) == 137) {
                tnfraredKeyEdit24.setBackgroundResource(R.drawable.custom);
            }
        }
    }

    /**
     * Sets mInfrared, isCtrl, mHandler and udpProtocol, which the click and reply paths use. It
     * then requests the learned key IDs and the custom key names; the two replies are handled
     * independently as they arrive.
     */
    @Override
    public void initData() {
        txtTitle.setText(getString(R.string.custom1));
        Bundle data = instance.getIntent().getExtras();
        mInfrared = (Infrared) data.getSerializable("infrared");
        isCtrl = data.getBoolean("isCtrl");
        // The handler must exist before getKeyState, which may post UPDATEVIEW straight away when
        // the key list is cached.
        mHandler = new MyHander();
        udpProtocol = new UDPProtocol();
        getKeyState();
        getKeystrokeName();
    }

    /**
     * Decodes every gateway reply. After framing, offset 8 holds the packet type, 12 the command
     * and 16 a status or count; only TP_ZNBOX packets are acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveData recData) {
        System.out.println("---------------ConditionControl-onRecord--------------------");
        byte[] buff = null;
        // Non-LAN replies carry a 20-byte relay header that is copied away, e.g. a 64-byte relayed
        // packet leaves a 44-byte buff, so the offsets below match both paths.
        if (mInfrared.isLan()) {
            buff = recData.getData();
        } else {
            buff = new byte[recData.getData().length - 20];
            System.arraycopy(recData.getData(), 20, buff, 0, buff.length);
        }

        int type = ByteConvert.getInt(buff, 8);
        int cmd = ByteConvert.getInt(buff, 12);
        if (type == PackType.TP_ZNBOX.getValue()) {

            // IR report. In control mode statuses 0 and 1 are control results. In learning mode 2
            // and 3 are learn success and failure, 5 and 6 rename success and failure, and 8 means
            // the gateway left learning mode. Other codes change only the state field.
            if (cmd == Gateway.CMD_ZNBOX_IR_REP.getValue()) {
                state = ByteConvert.getInt(buff, 16);
                // In control mode only statuses 0 and 1 post a prompt; any other status leaves the
                // loading dialog to the timer.
                if (isCtrl) {
                    switch (state) {
                        case 0:
                            // 控制成功
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.control_success)).sendToTarget();
                            break;
                        case 1:
                            // 控制失败
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.control_fail)).sendToTarget();
                            break;

                    }
                } else {
                    // A learned key is appended to the shared key list, and isLearn is cleared so
                    // the countdown thread stops at its next check. UPDATEVIEW then repaints the
                    // key; irID is the key of the latest setInfra.
                    if (state == 2) {
                        // 学习成功
                        SmartConfigs.keyState.add(irID);
                        isLearn = false;
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.xue_xi_cheng_gong)).sendToTarget();
                        mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
                    } else if (state == 3) {
                        // 学习失败
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.xue_xi_shi_bai)).sendToTarget();
                    } else if (state == 5) {
                        // 修改名称成功回报
                        for (IrRedInfo irRedInfo : mIrRedInfos) {
                            // Only entries whose ID matches the rename request change; if none
                            // matches, the list stays as is and UPDATEKEYNAME shows the old names.
                            if (irRedInfo.getIrID() == keyNumber) {
                                irRedInfo.setIrName(keyName);
                            }
                        }
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.modify_success)).sendToTarget();
                        mHandler.obtainMessage(HANDLER_MSG_UPDATEKEYNAME).sendToTarget();
                    } else if (state == 6) {
                        // 修改失败回报
                        mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.modify_fail)).sendToTarget();
                    } else if (state == 8) {
                        // 退出学习
                        mHandler.obtainMessage(HANDLER_MSG_QUIT_LEARNING).sendToTarget();
                    }
                }
            } else if (cmd == Gateway.CMD_ZNBOX_GET_IR_OK_REP.getValue()) {
                // Learned-key list: offset 16 is the count, and each ID is a 4-byte int from
                // offset 20. The count is capped by the bytes present, e.g. a count of 10 in a
                // 36-byte buff gives min(10, (36 - 20) / 4) = 4 IDs.
                if (ByteConvert.getInt(buff, 16) > 0) {
                    int keyCount = Math.min(ByteConvert.getInt(buff, 16), Math.max(0, (buff.length - 20) / 4));
                    // With a list already cached, only new IDs are merged in; otherwise a fresh
                    // list is filled in reply order.
                    if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
                        for (int i = 0; i < keyCount; i++) {
                            if (!SmartConfigs.keyState.contains(ByteConvert.getInt(buff, 20 + i * 4))) {
                                SmartConfigs.keyState.add(ByteConvert.getInt(buff, 20 + i * 4));
                                System.out.println("收到：" + ByteConvert.getInt(buff, 20 + i * 4));
                            }
                        }
                    } else {
                        SmartConfigs.keyState = new ArrayList();
                        for (int i = 0; i < keyCount; i++) {
                            SmartConfigs.keyState.add(ByteConvert.getInt(buff, 20 + i * 4));
                            System.out.println("收到：" + ByteConvert.getInt(buff, 20 + i * 4));
                        }
                    }

                } else {
                    // A count of zero or less leaves a non-null empty list, either by clearing the
                    // cached one or by creating one.
                    if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
                        SmartConfigs.keyState.clear();
                    } else {
                        SmartConfigs.keyState = new ArrayList();
                    }
                }
                // Both messages go out for every key-list reply: the prompt closes without a
                // toast, and the backgrounds are repainted.
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT).sendToTarget();
                mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
            } else if (cmd == Gateway.CMD_ZNBOX_GET_IR_REP.getValue()) {
                // Key names can span several packets; deal collects them and posts UPDATEKEYNAME
                // once all have arrived.
                deal(buff);
            } else if (cmd == Gateway.CMD_ZNBOX_CLR_IR_DATA_REP.getValue()) {
                // Clear-data reply; only the status is recorded.
                state = ByteConvert.getInt(buff, 16);
            }
        }
    }

    /**
     * 开始控制计时
     */
    public void startTimeOutThread(int time, String msg) {
        // Interrupts any earlier timer before replacing it. The new TimeoutThread gets the
        // caller's time value and true. Callers pass 2000 for renames and 3000 for loading and
        // control.
        if (mTimeoutThread != null) {
            mTimeoutThread.interrupt();
        }
        // The callback only posts to mHandler, so the loading dialog is closed and msg shown on
        // the main thread whichever thread fires it.
        mTimeoutThread = new TimeoutThread(new TimeoutThread.CallBack() {
            @Override
            public void timeOutCall() {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, msg).sendToTarget();
            }
        }, time, true);
        mTimeoutThread.start();
    }

    /**
     * 获取自定义按键键值
     */
    private void getKeyState() {
        // A non-empty cached key list skips the request and only repaints. Otherwise a loading
        // dialog and a 3000 timer with get_keystate wait for the key-list reply.
        if (SmartConfigs.keyState != null && SmartConfigs.keyState.size() > 0) {
            //已经获取自定义键值,发送更新UI消息
            mHandler.obtainMessage(HANDLER_MSG_UPDATEVIEW).sendToTarget();
        } else {
            //请求获取自定义键值
            mLoadingDialog = new LoadingDialog(instance, getString(R.string.jia_zai_zhong), false);
            mLoadingDialog.showDialog();
            startTimeOutThread(3000, getString(R.string.get_keystate));
            // On LAN the request goes to the gateway's IP and SmartConfigs.port. Otherwise it goes
            // to SmartConfigs.ddnsIp port 9888, with the gateway's IP and port passed to the
            // builder.
            if (mInfrared.isLan()) {
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getir(mInfrared.getGatewayID(), SmartConfigs.password));
            } else {
                UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.getir(mInfrared.getGatewayIP(), mInfrared.getPort(), mInfrared.getGatewayID(), SmartConfigs.password));
            }
        }
    }

    /**
     * 获取自定义按键名称
     */
    private void getKeystrokeName() {

        // Clearing first lets the replies rebuild the name list from scratch; the request asks for
        // the keys of remote telecontrollerNO.
        mIrRedInfos.clear();
        if (mInfrared.isLan()) {
            UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.getKeyInformationByRemoteID(SmartConfigs.password, telecontrollerNO, 0, mInfrared.getGatewayID()));
        } else {
            UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.getKeyInformationByRemoteID(mInfrared.getGatewayIP(), mInfrared.getPort(), SmartConfigs.password, telecontrollerNO, 0, mInfrared.getGatewayID()));
        }
    }

    /**
     * 显示60秒对话框
     */
    private void show60Dialog() {
        // Opens the learning dialog and a countdown thread that ticks once per second for up to 60
        // ticks, stopping early once isLearn is false. isLearn is set before the thread starts so
        // its first check passes. Long-pressing cancel closes the dialog locally; a tap asks the
        // gateway to quit (operate 8), and the status 8 reply closes it through QUIT_LEARNING.
        isLearn = true;
        View v = LayoutInflater.from(instance).inflate(R.layout.infrared_60_dialog, null);

        show60Dialog = new AlertDialog.Builder(instance).create();
        show60Dialog.setView(v, 0, 0, 0, 0);
        show60Dialog.show();

        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
        txtTime = (TextView) v.findViewById(R.id.txtTime);

        //显示初始时间 60秒
        time = 60;
        // Shows 60 at once; the thread's ticks then bring it down to 0.
        txtTime.setText("" + time);

        // Interrupting the previous session's thread makes its current or next sleep throw, so it
        // ends without dismissing its own dialog.
        if (mLearnThread != null) {
            mLearnThread.interrupt();
        }
        // Captured so this thread dismisses the dialog it was started with, even after
        // show60Dialog points to a newer one.
        final AlertDialog dialog = show60Dialog;
        mLearnThread = new Thread() {
            @Override
            public void run() {
                try {
                    // 进入学习状态60秒,在60秒内会一直尝试学习
                    for (int i = 0; i < 60; i++) {
                        // isLearn is checked before each one-second sleep, so once it is cleared
                        // the loop ends within about a second and the dialog is dismissed.
                        if (!isLearn) {
                            break;
                        }

                        sleep(1000);
                        // time goes 59, 58 down to 0; each tick posts SHOWTEXTIME so the label
                        // changes on the main thread.
                        time -= 1;
                        mHandler.obtainMessage(HANDLER_MSG_SHOWTEXTIME).sendToTarget();
                        // On the 60th tick, about 60 seconds in, the timeout text is posted
                        // through HIDE_PROMPT. The loop then ends and the dialog is dismissed.
                        if (i == 59) {
                            // 60秒内没有收到学习回报则进行提示,本次学习失败
                            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.learning_time_out)).sendToTarget();
                        }
                    }
                    // Reached after a break or all 60 ticks; an interrupt jumps past it.
                    dialog.dismiss();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        mLearnThread.start();

        //停止学习按钮：长按关闭对话框，点击向网关发送数据
        btnCancel.setOnLongClickListener(new View.OnLongClickListener() {
            // Long press ends the session locally only; nothing is sent to the gateway.
            @Override
            public boolean onLongClick(View v) {
                isLearn = false;
                show60Dialog.dismiss();
                return true;
            }
        });

        // A tap sends operate 8 for the key in irID, irName and irType to the gateway's IP and
        // SmartConfigs.port. The dialog stays open until the status 8 reply or the countdown
        // closes it.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.setInfrared(SmartConfigs.password, 8, irID, irName, telecontrollerNO, mInfrared.getGatewayID(), irType));
            }
        });

    }

    /**
     * 解析从网关传回的信息，并保存在mIrRedInfos中
     */
    private synchronized void deal(byte[] receiveData) {
        // Parses one packet of the custom-key name list. Offsets 16-17 hold the total packet
        // count, 18-19 this packet's 1-based index and 20 the record count; 40-byte records start
        // at 24. Packets shorter than 24 bytes are dropped.
        System.out.println("收到红外按键回包");
        if (receiveData == null || receiveData.length < 24) {
            return;
        }
        /* 报文总包数 */
        short packetCnt = ByteConvert.getShort(receiveData[16], receiveData[17]);
        /* 本包序号 */
        short packetIdx = ByteConvert.getShort(receiveData[18], receiveData[19]);
        Timber.d("room data packetCnt " + packetCnt + " packetIdx " + packetIdx);
        // Rejects index 0 and any index above the count, e.g. count 3 with index 4. Since the
        // count is then at least 1, the flag array is never empty.
        if (packetCnt < packetIdx || packetIdx < 1) {
            return;
        }
        // The first accepted packet fixes the array size; later packets whose index exceeds it or
        // is already marked are dropped as repeats.
        if (null == receiveInfraredPacket) {
            receiveInfraredPacket = new boolean[packetCnt];
        } else {
            if (packetIdx > receiveInfraredPacket.length || receiveInfraredPacket[packetIdx - 1]) {
                return;
            }
        }

          /* 报文中有多少个红外数据 */
        int infraredCnt = ByteConvert.getInt(receiveData, 20);
        // A record count of -1 drops the packet without marking it received.
        if (infraredCnt == -1) {
            return;
        }
        // Capped by the bytes present, e.g. a 104-byte packet holds at most (104 - 24) / 40 = 2
        // records; a negative count runs no records.
        infraredCnt = Math.min(infraredCnt, (receiveData.length - 24) / 40);
        for (int i = 0; i < infraredCnt; i++) {
            try {
                IrRedInfo tempIrRedInfo = new IrRedInfo();
                // Offsets within a record: key ID at +0, a 16-byte GBK name at +4 whose
                // surrounding spaces and NUL padding trim removes, key type at +20 and remote ID
                // at +32.
                tempIrRedInfo.setIrID(ByteConvert.getInt(receiveData, 24 + i * 40));
                String name = new String(receiveData, 28 + i * 40, 16, "GBK").trim();
                tempIrRedInfo.setIrName(name);
                tempIrRedInfo.setIrType(ByteConvert.getInt(receiveData, 44 + i * 40));
                tempIrRedInfo.setRemoteID(ByteConvert.getInt(receiveData, 56 + i * 40));
                // Duplicates are judged by IrRedInfo's equals, and nameless records are skipped. A
                // record that throws is logged, and the rest of the packet is still parsed.
                if (!mIrRedInfos.contains(tempIrRedInfo) && !tempIrRedInfo.getIrName().equals("")) {
                    mIrRedInfos.add(tempIrRedInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Marks this packet, then checks whether every packet has arrived; only then are names
        // pushed onto the slots.
        receiveInfraredPacket[packetIdx - 1] = true;
        boolean finish = true;
        for (boolean b : receiveInfraredPacket) {
            if (!b) {
                finish = b;
                break;
            }
        }

        finishRecInfrared = finish;
        if (finishRecInfrared) {
            mHandler.obtainMessage(HANDLER_MSG_UPDATEKEYNAME).sendToTarget();
        }
    }

    /**
     * 向网关发送红外按键设置命令
     *
     * @param operate  操作的命令
     * @param irName   红外按键的名称
     * @param irID     红外按键的按键编号
     * @param irType   红外按键类型
     */
    private void setInfra(int operate, String irName, int irID, int irType) {
        // Remembers the key in irName, irID and irType for the learning success reply and the
        // cancel tap. It then sends the command to the gateway's IP and SmartConfigs.port for
        // remote telecontrollerNO.
        this.irName = irName;
        this.irID = irID;
        this.irType = irType;
        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.setInfrared(SmartConfigs.password, operate, irID, irName, telecontrollerNO, mInfrared.getGatewayID(), irType));
    }

    /**
     * Handles the twelve fixed keys. Each button maps to a key ID and a localized name; that name
     * is sent as the key name in both control and learning mode.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRemoteID1) {
            if (isCtrl) {
                control(0, 114, getString(R.string.close), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.close), 114, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID2) {
            if (isCtrl) {
                control(0, 115, getString(R.string.jin_yin), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.jin_yin), 115, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID3) {
            if (isCtrl) {
                control(0, 116, getString(R.string.up), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.up), 116, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID4) {
            if (isCtrl) {
                // btnRemoteID4 carries key 118 and btnRemoteID7 key 117; updateView uses the same
                // pairing.
                control(0, 118, getString(R.string.left), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.left), 118, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID5) {
            if (isCtrl) {
                // btnRemoteID5 carries key 120 and btnRemoteID6 key 119, again matching
                // updateView.
                control(0, 120, getString(R.string.que_ding), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.que_ding), 120, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID6) {
            if (isCtrl) {
                control(0, 119, getString(R.string.right), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.right), 119, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID7) {
            if (isCtrl) {
                control(0, 117, getString(R.string.down), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.down), 117, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID8) {
            if (isCtrl) {
                control(0, 121, getString(R.string.jian), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.jian), 121, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID9) {
            if (isCtrl) {
                control(0, 122, getString(R.string.jia), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.jia), 122, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID10) {
            if (isCtrl) {
                // btnRemoteID10 is key 123; keys 121 to 125 follow button order.
                control(0, 123, getString(R.string.back), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.back), 123, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID11) {
            if (isCtrl) {
                control(0, 124, getString(R.string.xiao_yu), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.xiao_yu), 124, 0);
            }
        } else if (v.getId() == R.id.btnRemoteID12) {
            if (isCtrl) {
                control(0, 125, getString(R.string.da_yu), 0, telecontrollerNO);
            } else {
                show60Dialog();
                setInfra(2, getString(R.string.da_yu), 125, 0);
            }
        }
    }

    /**
     * @param operate  操作的命令
     * @param irID     红外按键的按键编号
     * @param irName   红外按键的名称
     * @param irType   红外按键类型
     * @param remoteID 遥控器ID
     */
    private void control(int operate, int irID, String irName, int irType, int remoteID) {
        // Sends a control command only when irID is in SmartConfigs.keyState. A found key gets a
        // loading dialog and a 3000 timer with control_fail; it is sent directly on LAN and
        // through SmartConfigs.ddnsIp port 9888 otherwise. A missing key or null list toasts
        // hai_mei_xue_xi through HIDE_PROMPT, which also closes any open loading dialog.
        boolean isTrue = false;
        if (SmartConfigs.keyState != null) {
            for (int id : SmartConfigs.keyState) {
                if (id == irID) {
                    isTrue = true;
                    mLoadingDialog = new LoadingDialog(instance, getString(R.string.dev_controling), false);
                    mLoadingDialog.showDialog();
                    startTimeOutThread(3000, getString(R.string.control_fail));
                    if (mInfrared.isLan()) {
                        UHomeServiceImpl.sendUDPData(mInfrared.getGatewayIP(), SmartConfigs.port, udpProtocol.setInfrared(SmartConfigs.password, operate, irID, irName, remoteID, mInfrared.getGatewayID(), irType));
                    } else {
                        UHomeServiceImpl.sendUDPData(SmartConfigs.ddnsIp, 9888, udpProtocol.setInfrared(mInfrared.getGatewayIP(), mInfrared.getPort(), SmartConfigs.password, operate, irID, irName, remoteID, mInfrared.getGatewayID(), irType));
                    }
                    // Stops at the first match, so a single command goes out even if the list
                    // holds the ID twice.
                    break;
                }
            }
            if (!isTrue) {
                mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.hai_mei_xue_xi)).sendToTarget();
            }
        } else {
            mHandler.obtainMessage(HANDLER_MSG_HIDE_PROMPT, getString(R.string.hai_mei_xue_xi)).sendToTarget();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting the learning thread ends its countdown at the current sleep, so it posts no
        // more ticks to this screen.
        if (mLearnThread != null) {
            mLearnThread.interrupt();
        }
    }

    /**
     * Runs every UI change posted from replies, timers and the learning thread on the main thread,
     * keyed by the HANDLER_MSG codes.
     */
    class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_PROMPT:
                    // Closes the current loading dialog whether the request succeeded, failed or
                    // timed out.
                    if (mLoadingDialog != null) {
                        mLoadingDialog.closeDialog();
                    }

                    // Messages without text, such as the key-list reply, only close the prompt.
                    if (msg.obj != null) {
                        String msgStr = (String) msg.obj;
                        showToast(msgStr);
                    }

                    // Every prompt close, including the one the timer posts itself, calls
                    // setTimeOut(false) on the latest timer.
                    if (mTimeoutThread != null) {
                        mTimeoutThread.setTimeOut(false);
                    }
                    break;
                case HANDLER_MSG_UPDATEVIEW:
                    updateView();
                    break;
                case HANDLER_MSG_QUIT_LEARNING:
                    // Null only if no learning dialog was ever opened; clearing isLearn also lets
                    // the countdown thread stop.
                    if (show60Dialog != null) {
                        showToast(R.string.quit_learning);
                        isLearn = false;
                        show60Dialog.dismiss();
                    }
                    break;
                case HANDLER_MSG_SHOWTEXTIME:
                    // txtTime is the label of the most recent learning dialog.
                    txtTime.setText("" + time);
                    break;
                case HANDLER_MSG_UPDATEKEYNAME:
                    // Slots map by key ID, 126 to tnfraredKeyEdit13 through 137 to
                    // tnfraredKeyEdit24. With several entries for one ID, the last in the list
                    // wins.
                    if (mIrRedInfos.size() > 0) {
                        for (IrRedInfo irRedInfo : mIrRedInfos) {
                            if (irRedInfo.getIrID() == 126) {
                                tnfraredKeyEdit13.setText(irRedInfo.getIrName());
                            }

                            if (irRedInfo.getIrID() == 127) {
                                tnfraredKeyEdit14.setText(irRedInfo.getIrName());
                            }

                            if (irRedInfo.getIrID() == 128) {
                                tnfraredKeyEdit15.setText(irRedInfo.getIrName());
                            }

                            if (irRedInfo.getIrID() == 129) {
                                tnfraredKeyEdit16.setText(irRedInfo.getIrName());
                            }

                            if (irRedInfo.getIrID() == 130) {
                                tnfraredKeyEdit17.setText(irRedInfo.getIrName());
                            }

                            if (irRedInfo.getIrID() == 131) {
                                tnfraredKeyEdit18.setText(irRedInfo.getIrName());
                            }

                            if (irRedInfo.getIrID() == 132) {
                                tnfraredKeyEdit19.setText(irRedInfo.getIrName());
                            }

                            if (irRedInfo.getIrID() == 133) {
                                tnfraredKeyEdit20.setText(irRedInfo.getIrName());
                            }

                            if (irRedInfo.getIrID() == 134) {
                                tnfraredKeyEdit21.setText(irRedInfo.getIrName());
                            }

                            if (irRedInfo.getIrID() == 135) {
                                tnfraredKeyEdit22.setText(irRedInfo.getIrName());
                            }

                            if (irRedInfo.getIrID() == 136) {
                                tnfraredKeyEdit23.setText(irRedInfo.getIrName());
                            }

                            if (irRedInfo.getIrID() == 137) {
                                tnfraredKeyEdit24.setText(irRedInfo.getIrName());
                            }
                        }
                    }
                    break;
            }
        }
    }
}

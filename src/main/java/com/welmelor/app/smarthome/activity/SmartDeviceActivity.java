/*
 * Lists the controllable devices of one room under a single piece of equipment and sends control
 * commands to them. The list arrives as JSON in the launch bundle and is reloaded on pull to
 * refresh, which keeps only devices whose room id matches. A row tap branches on the device type
 * into a percentage dialog, an option list or another screen. Every command sent from this class
 * goes through setControlDevice, which posts a status integer to the device's own control URL and
 * then reloads the list. deviceList is shared with the adapter and changed in place, and the
 * air-conditioner dialog keeps its mode offset in the moshi field.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.ControlDeviceBean;
import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.SmartDeviceAdapter;
import com.welmelor.app.ui.PopListDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备页面
 */
public class SmartDeviceActivity extends EventBaseActivity {

    /**
     * Pull-to-refresh container; its spinner is stopped in onAfter of the list fetch.
     */
    private SwipeRefreshLayout srl;
    private ListView lv;

    /**
     * Static and set in initView, so it holds the activity whose initView ran last until that
     * activity is destroyed. The dialog
     * builders use it as their Context.
     */
    public static SmartDeviceActivity instance;
    /**
     * Room key for filtering fetched devices. It is compared as text with ""+device.getRoomId(),
     * so "3" keeps devices whose room id is 3.
     */
    private String roomId="";
    private String roomName;
    /**
     * Backing list of the adapter. initBundle may swap in a parsed list before initData wraps it.
     * After that the refresh code only clears and refills this same object, so
     * notifyDataSetChanged sees the changes. Item clicks and events index into it by position.
     */
    private List<ControlDevice> deviceList = new ArrayList<>();
    private SmartDeviceAdapter adapter;
    /**
     * Its device_num is sent as devId with every command and passed to the child screens, so the
     * launch bundle must carry it under "equipment".
     */
    private Equipment mEquipment;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_device;
    }

    /**
     * Restores state from the launch extras. deviceList is replaced only when the "deviceList"
     * string is non-empty; otherwise the empty list from the field initializer stays. The
     * TypeToken makes Gson build a List<ControlDevice> rather than generic maps.
     */
    @Override
    protected void initBundle(Bundle bundle) {
        mEquipment =(Equipment)bundle.getSerializable("equipment") ;
        String deviceStr = bundle.getString("deviceList");
        if(!TextUtils.isEmpty(deviceStr)){
            deviceList = JsonConvert.fromJson(deviceStr,new TypeToken<List<ControlDevice>>(){}.getType());
        }
        roomId = bundle.getString("roomId");
        roomName = bundle.getString("roomName");
    }

    /**
     * Binds views and listeners. It stores this activity in instance first because the dialog
     * methods inflate and build with instance.
     */
    @Override
    public void initView() {
        instance = this;
        TitleBar titleBar= findViewById(R.id.title_bar);
        titleBar.setTitle(roomName);
        srl = findViewById(R.id.srl_smart_device);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull replaces the rows that came from the bundle with the server's current
                // list for this room.
                getControlDeviceList();
            }
        });
        lv = findViewById(R.id.lv_smart_device);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads deviceList at the clicked position, so the adapter must show this same
                // list in the same order.
                final ControlDevice device = deviceList.get(position);
                // The bundle is built on every tap but only the infrared branches use it; it
                // carries the tapped device and the equipment number as deviceNum.
                Bundle bundle = new Bundle();
                bundle.putSerializable("device",device);
                bundle.putString("deviceNum",mEquipment.getDevice_num());
                // Types 7 and 10 share the percentage dialog. Types 18, 25 and 31 get an option
                // list whose chosen index becomes the command status. Types 40 to 45 open their
                // own screens, and any other type does nothing.
                switch (device.getType()){
                    case 7:
                        adjust_percentage(device);
                        break;
                    case 10:
                        adjust_percentage(device);
                        break;
                    case 18:
                        //门禁
                        showControlDialog(18,device,"",new String[]{
                                getString(R.string.one_key_open),getString(R.string.key),getString(R.string.temp_key),
                                getString(R.string.open_lock_record)});
                        break;
                    case 25:  //净化器
                        // The chosen index is sent as the status, so label order must match the
                        // device's status values; picking the third entry sends 2.
                        showControlDialog(25,device,"",new String[]{
                                getString(R.string.off),getString(R.string.low_speed),getString(R.string.mid_speed),
                                getString(R.string.high_speed)});
                        break;
                    case 31:  //新风, 取值：0--关、1--开、2--低速、3--中、4--高、5--通风、6--换气、7--智能、8---强劲、9--节电
                        showControlDialog(31,device,"",new String[]{
                                getString(R.string.off),getString(R.string.on),getString(R.string.low_speed),
                                getString(R.string.mid_speed), getString(R.string.high_speed),getString(R.string.ventilation),
                                getString(R.string.exhaust),  getString(R.string.intelligence),getString(R.string.powerful),
                                getString(R.string.power_save)});
                        break;
                    case 40: //红外空调
                        // Infrared screens receive the whole device through the bundle; no command
                        // is sent from this screen.
                        startActivity(SmartInfraredAirActivity.class,bundle);
                        break;
                    case 41: //红外电视
                        startActivity(SmartInfraredTVActivity.class,bundle);
                        break;
                    case 42: //红外DVD
                        startActivity(SmartInfraredDVDActivity.class,bundle);
                        break;
                    case 43: //红外机顶盒
                        startActivity(SmartInfraredTopBoxActivity.class,bundle);
                        break;
                    case 44:
                        // Types 44 and 45 open the same custom screen and differ only by the
                        // isCustom1 flag.
                        bundle.putBoolean("isCustom1",true);
                        startActivity(SmartInfraredCustomActivity.class,bundle);
                        break;
                    case 45:
                        bundle.putBoolean("isCustom1",false);
                        startActivity(SmartInfraredCustomActivity.class,bundle);
                        break;
                }
            }
        });

    }

    /**
     * Shows a PopListDialog of the given labels. After dismissing it, the dialog routes the picked
     * index by type: 18 goes to setSmartDoor, while 25 and 31 send the index straight as the
     * status. The title is set only when non-empty, and callers here pass an empty one.
     */
    private void showControlDialog(final int type , final ControlDevice device, String title, final String[] strs){
        final PopListDialog dialog= new PopListDialog(this);
        if(!TextUtils.isEmpty(title)){
            dialog.setTitle(title);
        }
        dialog.setListData(strs);
        dialog.setOnItemCallback(new PopListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                dialog.dismiss();
                switch (type){
                    case 18://门禁
                        setSmartDoor(device,position);
                        break;
                    case 25://净化器
                        if(position==0){
                            setControlDevice(device,position);
                        }else{
                            setControlDevice(device,position);
                        }

                        break;
                    case 31://新风
                        setControlDevice(device,position);
                        break;
                }
            }
        });
        dialog.show();
        dialog.setGravity(this);
    }



    /**
     * 设置门禁状态
     * @param device
     * @param position
     */
    //取值：0--一键开门、1--密码开门、2--临时密码、3--开锁纪录
    private void setSmartDoor(final ControlDevice device, int position) {
        // Position 0 is the only option that sends a command, with status 0. Positions 1 to 3 open
        // door screens, each given the equipment number as devId and the device id as opId.
        // setControlDevice skips the list reload for type 18, so opening the door leaves the rows
        // as they are.
        switch (position) {
            case 0: //一键开门
                setControlDevice(device, 0);
                break;
            case 1: //密码键盘开门
                 Bundle bundle1= new Bundle();
                bundle1.putString("devId",mEquipment.getDevice_num());
                bundle1.putString("opId",device.getId());
                startActivity(SmartDoorKeyActivity.class,bundle1);
                break;
            case 2: //临时密码
                Bundle bundle2 = new Bundle();
                bundle2.putString("devId",mEquipment.getDevice_num());
                bundle2.putString("opId",device.getId());
                startActivity(SmartDoorTempKeyActivity.class,bundle2);
                break;
            case 3: //开锁纪录
                Bundle bundle3= new Bundle();
                bundle3.putString("devId",mEquipment.getDevice_num());
                bundle3.putString("opId",device.getId());
                startActivity(SmartDoorMsgActivity.class,bundle3);
                break;
        }
    }

    @Override
    public void initData() {
        // The adapter wraps the deviceList object itself, so later clear and add calls on it show
        // up after notifyDataSetChanged. lv must already be bound by initView.
        adapter = new SmartDeviceAdapter(this,deviceList);
        lv.setAdapter(adapter);
    }

    /**
     * 获取设备列表
     */
    private void getControlDeviceList() {
        // Reloads every device of the equipment and keeps those in this room. onBefore shows the
        // progress dialog, and onAfter hides it and stops the pull-to-refresh spinner.
        OkHttpRequest.getControlDeviceList(this, mEquipment.getDevice_num(), new JsonCallback<ResultObj<ControlDeviceBean>>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<ControlDeviceBean> controlDeviceBeanNewResultObj, Call call, Response response) {
                // The list is cleared before the result code is checked. A failed or empty
                // response therefore leaves the screen with no rows rather than the old ones.
                deviceList.clear();
                if (Utils.isState(controlDeviceBeanNewResultObj.getResultCode())) {
                    ControlDeviceBean controlDeviceBean = controlDeviceBeanNewResultObj.getData();
                    if(controlDeviceBean!=null && Utils.isListNotNull(controlDeviceBean.getDevices())){
                        List<ControlDevice> devices = controlDeviceBean.getDevices();
                        for (ControlDevice device : devices) {
                            // Room ids are compared as text: roomId "3" keeps a device whose
                            // getRoomId() is 3 and drops one in room 4.
                            if(roomId.equals(""+device.getRoomId())){
                                deviceList.add(device);
                            }
                        }

                    }else{
                        // Reached when the data or its device list fails the isListNotNull check;
                        // the list stays empty.
                        showToast(R.string.no_equipment);
                    }
                } else {
                    showToast(controlDeviceBeanNewResultObj.getMsg());
                }
                // Runs on every success path, including a rejected result code, so the cleared or
                // refilled list is always redrawn.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // An error also empties the list instead of keeping stale rows.
                deviceList.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAfter(ResultObj<ControlDeviceBean> controlDeviceBeanNewResultObj, Exception e) {
                srl.setRefreshing(false);
                hideProgressDialog();
            }
        });
    }

   /**
     * 直接控制设备
     * @param device
     * @param status
     */
    private void setControlDevice(final ControlDevice device,int status){
        // Sends one command. status is whatever the caller chose: an option index, a temperature
        // code, a percentage or a TV code. Without a control URL nothing is sent and only a toast
        // shows. The request skips the public params and carries account, devId, opid, type and
        // status, with the numbers turned into strings.
        if(TextUtils.isEmpty(device.getControl_url())){
            showToast(R.string.network_exception);
        }else{
            LogUtil.d(TAG,"setControlDevice: 控制参数:"+status+"    url: "+device.getControl_url());
            RestClient.builder().loading(this).url(device.getControl_url())
                    .isUsePublicParams(false)
                    .param("account",SessionCache.get().getAccount())
                    .param("devId",mEquipment.getDevice_num())
                    .param("opid",device.getId())
                    .param("type",""+device.getType())
                    .param("status",""+status).callback(new ResultDataCallBack<String>(String.class) {
                @Override
                public void onSuccess(String data) {
                    // 门禁控制后不刷新列表
                    if(18!=device.getType()){
                        // The reload goes through getControlDeviceList, so the progress dialog
                        // shows again.
                        getControlDeviceList();
                    }
                }
                @Override
                public void onFail(String code, String err) {
                    // The server's error text is shown as is, and the list is not reloaded.
                    showToast(err);
                }
            }).build().post();
        }

    }


    //空调弹出框
    // 操作空调列表
    public void adjust_condinationer(final ControlDevice device) {
        // Air-conditioner dialog. A switch state of -2 stops here with the offline toast. A state
        // above 30 means heating with offset 30 and shows the state minus 15, so 41 shows 26°C. A
        // state of 30 or less means cooling with offset 15 and shows the state itself, with 0
        // shown as 16℃. Confirm reverses this: progress 10 sends 10 + 1 + 15 = 26 when cooling or
        // 10 + 1 + 30 = 41 when heating, and sends 0 when switched off.
        final int air_pro = device.getSwitchState();//获取空调当前的状态
        if(air_pro==-2){
            showToast(getString(R.string.gai_she_bei_bu_zai_xian));
        }else{
        // Inflates and builds with the static instance rather than this, so the dialog belongs to
        // whichever activity last ran initView.
        LayoutInflater inflater = LayoutInflater.from(instance);
        View v = inflater.inflate(R.layout.control_condinationer_dialog, null); //加载空调弹框布局
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();
            final TextView txtView = (TextView) v.findViewById(R.id.txtView); //控件 ：空调
            final Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm); //空调确定按钮
            final Button btnCancel = (Button) v.findViewById(R.id.btnCancel); //空调取消按钮
            final ImageView btn_air_no = (ImageView) v.findViewById(R.id.btn_air_no); //开空调
            final ImageView btn_air_off = (ImageView) v.findViewById(R.id.btn_air_off); //关空调
            final TextView txton = (TextView) v.findViewById(R.id.txton); //开
            final TextView txtoff = (TextView) v.findViewById(R.id.txtoff); //关
            final ImageView air_up = (ImageView) v.findViewById(R.id.img_up); //空调上升
            final ImageView air_down = (ImageView) v.findViewById(R.id.img_down);// 空调下降
            final SeekBar seekbar_air = (SeekBar) v.findViewById(R.id.seekbar_air);// 空调seekBar控件
            final TextView air_status = (TextView) v.findViewById(R.id.air_status);// 空调状态
            final RelativeLayout rloSwitch = (RelativeLayout) v.findViewById(R.id.rloSwitch);
            final TextView txtZhiLen = (TextView) v.findViewById(R.id.txtZhiLen);//控件: 制冷
            final TextView txtZhiRe = (TextView) v.findViewById(R.id.txtZhiRe);// 控件带的是：制热
            final TextView txtMoShi = (TextView) v.findViewById(R.id.txtMoShi);// 控件带的是：模式


            txtView.setText(getString(R.string.kong_tiao));
            txtZhiLen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtMoShi.setText(R.string.zhi_len);
                    txtZhiRe.setBackgroundColor(instance.getResources().getColor(R.color.yellow_bg)); //设置颜色
                    txtZhiLen.setBackgroundColor(instance.getResources().getColor(R.color.myselft_shenfen_rz)); //设置蓝颜色
                    // Writes the moshi field, not a local, so the mode picked here is what
                    // btnConfirm reads when it builds the status.
                    moshi = 15;
                }
            });

            txtZhiRe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    txtMoShi.setText(R.string.zhi_re);
                    txtZhiRe.setBackgroundColor(instance.getResources().getColor(R.color.myselft_shenfen_rz)); //设置蓝颜色
                    txtZhiLen.setBackgroundColor(instance.getResources().getColor(R.color.yellow_bg));
                    moshi = 30;
                }
            });
            // 空调开关
            if (air_pro > 0) {
                btn_air_no.setVisibility(View.VISIBLE);
                btn_air_off.setVisibility(View.GONE);
            } else {
                btn_air_no.setVisibility(View.GONE);
                btn_air_off.setVisibility(View.VISIBLE);
            }
            // 空调状态
            if (air_pro > 30) {
                txtMoShi.setText(R.string.zhi_re);
                txtZhiRe.setBackgroundColor(instance.getResources().getColor(R.color.myselft_shenfen_rz)); //设置蓝颜色
                txtZhiLen.setBackgroundColor(instance.getResources().getColor(R.color.yellow_bg));
                moshi = 30;
                if(air_pro==-2){
                    air_status.setText(R.string.gai_she_bei_bu_zai_xian);
                }else{
                    // The heating state carries the extra offset, so 45 shows 30°C.
                    air_status.setText((air_pro - 15) + "°C");
                }


            } else {
                txtMoShi.setText(R.string.zhi_len);
                txtZhiRe.setBackgroundColor(instance.getResources().getColor(R.color.yellow_bg)); //设置颜色
                txtZhiLen.setBackgroundColor(instance.getResources().getColor(R.color.myselft_shenfen_rz)); //设置蓝颜色
                moshi = 15;
                if(air_pro==-2){
                    air_status.setText( "0℃");
                }
                // A state of 0 shows 16℃, the same label progress 0 gets from the seek listener.
                if(air_pro==0){
                    air_status.setText( "16℃");
                }else{
                    air_status.setText( air_pro + "℃");
                }


            }
            // The seek bar starts at state minus the mode offset minus 1, e.g. 41 - 30 - 1 = 10. The listener
            // is attached further down, so this call leaves the label set above unchanged.
            seekbar_air.setProgress(air_pro - moshi - 1); //在这处显示带的是 空调当前状态值
            if(air_pro==-2){
                air_status.setText( "0℃");
            }

            rloSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch resets the scale. Turning off sets progress 0, and turning on
                    // sets progress 10, which is 26℃ by progress + 16.
                    if (btn_air_no.getVisibility() == View.VISIBLE) {
                        btn_air_no.setVisibility(View.GONE);
                        btn_air_off.setVisibility(View.VISIBLE);
                        air_status.setText( "16℃");
                        seekbar_air.setProgress(0);
                    } else {
                        btn_air_off.setVisibility(View.GONE);
                        btn_air_no.setVisibility(View.VISIBLE);
                        air_status.setText( "26℃");
                        seekbar_air.setProgress(10);
                    }
                }
            });

            // txton and txtoff only flip the icons. The scale and label stay, and nothing is sent
            // until Confirm.
            txton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_air_no.setVisibility(View.VISIBLE);
                    btn_air_off.setVisibility(View.GONE);
                }
            });

            txtoff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btn_air_no.setVisibility(View.GONE);
                    btn_air_off.setVisibility(View.VISIBLE);
                }
            });


            seekbar_air.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The label is progress + 16, so 0 shows 16℃ and the up-button cap of 16 shows
                    // 32℃. The mode offset does not enter the label.
                    air_status.setText( ((progress + 16) + "℃"));

                }
            });

            air_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps up by one while progress is below 16, so the button cannot pass 16.
                    if (seekbar_air.getProgress() < 16) {
                        int value = seekbar_air.getProgress() + 1;
                        seekbar_air.setProgress(value);
                    }

                }
            });

            air_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps down by one and stops at 0.
                    if (seekbar_air.getProgress() > 0) {
                        int value = seekbar_air.getProgress() - 1;
                        seekbar_air.setProgress(value);
                    }

                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (btn_air_no.getVisibility() == View.VISIBLE) {
                        // With the on icon showing, sends progress + 1 + moshi, the inverse of the
                        // opening step; otherwise it sends status 0.
                        setControlDevice(device,seekbar_air.getProgress() + 1 + moshi);
                    }else {
                        setControlDevice(device,0);
                    }
                }
            });
        }
    }

    // 调节窗帘弹出框
    public void adjust_percentage(final ControlDevice device) {
        // Percentage dialog for types 7 and 10. A switch state of -2 stops with the offline toast.
        // The bar opens at getCoreParamvalue, but the label shows OFF when the state is 0 and the
        // value with a percent sign otherwise. Confirm sends the bar's progress as the status.
        int state = device.getSwitchState();
        if(state==-2){
            showToast(getString(R.string.gai_she_bei_bu_zai_xian));
        }else{
            int value = device.getCoreParamvalue();
            Log.d(TAG, "adjust_percentage: "+value);
            LayoutInflater inflater =LayoutInflater.from(instance);
        View v = inflater.inflate(R.layout.control_adjust_percent_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();
            final TextView txtView = (TextView) v.findViewById(R.id.txtView); //控件 ：窗帘
            final Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm); // 确定按钮
            final Button btnCancel = (Button) v.findViewById(R.id.btnCancel); // 取消按钮
            final TextView curtain_status = (TextView) v.findViewById(R.id.curtain_status);// 百分比文字
            final SeekBar seekbar_curtain = (SeekBar) v.findViewById(R.id.seekbar_curtain); //百分比
            final ImageView img_up = (ImageView) v.findViewById( R.id.img_up); //上升
            final ImageView img_down = (ImageView) v.findViewById( R.id.img_down); //下降

            txtView.setText(device.getName());
            // Set before the listener is attached, so it does not overwrite the label chosen
            // below.
            seekbar_curtain.setProgress(value);

            if(state==-2){
                curtain_status.setText("OFF");
            }
            else if(state==0){
                curtain_status.setText("OFF");
            }else{
                curtain_status.setText(value + "%");
            }


            seekbar_curtain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int progress = seekBar.getProgress();
                    // On release, a value off the 20-steps snaps up through getPercentStatus, so
                    // 33 becomes 40. That setProgress fires onProgressChanged, which writes 40%.
                    if(progress!=0 &&progress!=20&&progress!=40&&progress!=60&&progress!=80&&progress!=100){
                        seekBar.setProgress(getPercentStatus(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // While dragging, only the six step values from 0 to 100 update the label, so
                    // it shows the last step passed.
                    if(progress==0 ||progress==20||progress==40||progress==60||progress==80||progress==100){
                        curtain_status.setText( progress + "%");
                    }

                }
            });

            img_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int progress = seekbar_curtain.getProgress();
                    // Adds one step of 20, clamped at 100; from 90 it gives 100.
                    progress = progress+20;
                    if(progress>100){
                        progress = 100;
                    }
                    seekbar_curtain.setProgress(progress);
                }
            });

            img_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int progress = seekbar_curtain.getProgress();
                    // Takes one step of 20 off, clamped at 0; from 10 it gives 0.
                    progress = progress-20;
                    if(progress<0){
                        progress = 0;
                    }
                    seekbar_curtain.setProgress(progress);
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // Whatever progress the bar holds is sent as the status, with no further
                    // rounding.
                    setControlDevice(device,seekbar_curtain.getProgress());

                }
            });

        }
    }
    // 得到百分比
    private int getPercentStatus(int progress) {
        // Rounds a progress up to the next multiple of 20 within 0 to 100. Zero or less gives 0, 1
        // to 20 keeps the default 20, 21 to 40 gives 40 and anything over 80 gives 100; for
        // example 61 gives 80.
        int i = 20;
        if(progress <=0){
            i = 0;
        }else if(progress>20 && progress<=40){
            i = 40;
        }else if(progress>40 && progress<=60){
            i = 60;
        }else if(progress>60&& progress<=80){
            i = 80;
        }else if(progress>80){
            i = 100;
        }
        return i;
    }

    //电视弹出框
    // 操作电视列表
    public void adjust_tv(final ControlDevice device) {
        // TV dialog. A switch state of -2 stops with the offline toast; otherwise a positive state
        // shows the on icon. The channel and volume buttons and the mute image each send their own
        // status code through controlTv, but only while the on icon shows; otherwise they toast.
        // Switching, or tapping the on/off text, dismisses the dialog and sends 100 for on or 0
        // for off. Confirm only closes it.
        int tv_pro = device.getSwitchState();//获取电视当前状态
        if(tv_pro==-2){
            showToast(getString(R.string.gai_she_bei_bu_zai_xian));
        }else{
        LayoutInflater inflater = LayoutInflater.from(instance);
        View v = inflater.inflate(R.layout.control_tv_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(instance).create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();
            final TextView txtView = (TextView) v.findViewById(R.id.txtView); //控件 ：电视
            final Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm); //电视确定按钮
            final Button btnCancel = (Button) v.findViewById(R.id.btnCancel); //电视取消按钮
            final RelativeLayout rloSwitch = (RelativeLayout) v.findViewById(R.id.rloSwitch); // 控件是：rlo 布局
            final ImageView btn_TV_no = (ImageView) v.findViewById(R.id.btn_TV_no); // 电视开
            final ImageView btn_TV_off = (ImageView) v.findViewById(R.id.btn_TV_off);//电视关
            final TextView txton = (TextView) v.findViewById(R.id.txton);  //控件是; 开
            final TextView txtoff = (TextView) v.findViewById(R.id.txtoff);  //控件是; 关
            final ImageView channel_up = (ImageView) v.findViewById(R.id.channel_up); //通道上升
            final ImageView channel_down = (ImageView) v.findViewById(R.id.channel_down); //通道下降
            final ImageView  sound_up = (ImageView) v.findViewById(R.id.sound_up); //音量上
            final ImageView sound_down = (ImageView) v.findViewById(R.id.sound_down); //音量下
            final ImageView imgSilence = (ImageView)v.findViewById(R.id.imgSilence);
            // The mute image gets the sound drawable each time the dialog opens; taps on it send a
            // code but do not change the drawable.
            imgSilence.setBackgroundResource(R.drawable.sound);

            txtView.setText(getString(R.string.dian_shi));

            channel_up.setOnClickListener(new View.OnClickListener() { //电视 通道 上升
                @Override
                public void onClick(View v) {
                    if (btn_TV_no.getVisibility() == View.VISIBLE) {
                        controlTv(device,27);
                    }else{
                        showToast(getString(R.string.qing_xian_kai_qi_shi_bei));
                    }
                }
            });

            channel_down.setOnClickListener(new View.OnClickListener() { // 电视通道 下降
                @Override
                public void onClick(View v) {
                    if (btn_TV_no.getVisibility() == View.VISIBLE) {
                        controlTv(device,28);
                    }else{
                        showToast(getString(R.string.qing_xian_kai_qi_shi_bei));
                    }

                }
            });

            sound_up.setOnClickListener(new View.OnClickListener() { // 电视音量上升
                @Override
                public void onClick(View v) {
                    if (btn_TV_no.getVisibility() == View.VISIBLE) {
                            controlTv(device,29);
                    }else{
                        showToast(getString(R.string.qing_xian_kai_qi_shi_bei));
                    }
                }
            });

            sound_down.setOnClickListener(new View.OnClickListener() { // 电视音量 下降
                @Override
                public void onClick(View v) {
                    if (btn_TV_no.getVisibility() == View.VISIBLE) {
                        controlTv(device,30);
                    }else{
                        showToast(getString(R.string.qing_xian_kai_qi_shi_bei));
                    }

                }
            });

            imgSilence.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(btn_TV_no.getVisibility()==View.VISIBLE){
                        controlTv(device,16);
                    }else{
                        showToast(getString(R.string.qing_xian_kai_qi_shi_bei));
                    }

                }
            });

            // 开关
            if (tv_pro > 0) {
                btn_TV_no.setVisibility(View.VISIBLE);
                btn_TV_off.setVisibility(View.GONE);
            } else {
                btn_TV_no.setVisibility(View.GONE);
                btn_TV_off.setVisibility(View.VISIBLE);
            }
            rloSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btn_TV_no.getVisibility() == View.VISIBLE) {
                        btn_TV_no.setVisibility(View.GONE);
                        btn_TV_off.setVisibility(View.VISIBLE);
                        alertDialog.dismiss();
                        controlTv(device,0);
                    } else {
                        btn_TV_off.setVisibility(View.GONE);
                        btn_TV_no.setVisibility(View.VISIBLE);
                        alertDialog.dismiss();
                        controlTv(device,100);
                    }
                }
            });

            txton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_TV_off.setVisibility(View.GONE);
                    btn_TV_no.setVisibility(View.VISIBLE);
                    alertDialog.dismiss();
                    controlTv(device,100);
                }
            });
            txtoff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_TV_no.setVisibility(View.GONE);
                    btn_TV_off.setVisibility(View.VISIBLE);
                    alertDialog.dismiss();
                    controlTv(device,0);

                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * 发送电视控制命令
     */
    private void controlTv(ControlDevice device,int status) {
        // The TV codes go out through the same request as every other command, including the list
        // reload after success.
        setControlDevice(device,status);
    }


    /**
     * Mode offset shared by the air-conditioner dialog's listeners: 15 for cooling, 30 for
     * heating. The mode clicks write it and btnConfirm reads it when it computes the status.
     */
    private int moshi = 15;

    @Override
    public void onDestroy() {
        // Clears the static reference only if it still points here, so a newer activity that
        // already ran initView keeps its own.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


    /**
     * Delivered on the main thread, so the list read, toasts and dialogs run on the UI thread.
     * Only CONTROL_HOST_DEVICE is handled. event.position must index the current deviceList, which
     * a refresh may have shortened, and event.status is sent unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event){
        if(SmartEventConstants.CONTROL_HOST_DEVICE==event.action){

            setControlDevice(deviceList.get(event.position),event.status);
        }
    }

}

/*
 * A dialog that builds a temporary door lock password (a random six-digit code, a use count, a
 * usable duration in hours and an optional start time) and submits it to the host, either through
 * the platform REST API or through the LAN SDK. The start time is chosen in two steps: the date
 * picker's callback stores year, month and day and opens the time picker, whose callback combines
 * them into mCalendar and shows the formatted time. On confirm, getDoorPsw collects the views into
 * a SmartDoorTempPwd and requestAddPsw picks the route. Success closes the dialog and then
 * notifies the caller through AddPswCallBack.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock.doorpassword;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.DoorLockPassword;
import com.brirolor.areasdk.sdk.callback.AddDoorLockKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.global.util.TimeUtil;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.resultcallback.ResultDataCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartDoorTempPwd;
import com.brirolor.smarthome.ui.CommonDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;

/**
 * 添加临时密码
 */
public class AddDoorPswDialog extends CommonDialog implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private TextView tv_psw;//显示密码
    private TextView tv_date;//显示有效期
    private Spinner spinner_usableCount;//可用次数
    private Spinner spinner_usableTime;//可用时长
    /**
     * Date picker result held until onTimeSet; month is passed unchanged to Calendar.set, so it
     * must be in the form that method expects.
     */
    private int year, month, day;
    /**
     * Spinner labels parsed with Integer.parseInt on confirm; the spinner position indexes this
     * array directly.
     */
    private String[] usableCount = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Duration in hours as decimal strings, parsed with Double.parseDouble, e.g. "1.5" gives 1.5
     * hours.
     */
    private String[] usableTime = {"0.5", "1", "1.5", "2", "2.5", "3"};
    /**
     * Null until a time is picked; getDoorPsw treats null as "no start time chosen".
     */
    private Calendar mCalendar;

    private final FragmentManager FRAGMENT_MANAGER;
    private final AddPswCallBack CALLBACK;
    private final ControlDevice DOOR_LOCK;

    public AddDoorPswDialog(@NonNull Context context, FragmentManager fragmentManager, ControlDevice doorLock, AddPswCallBack editRoomCallBack) {
        super(context);
        this.FRAGMENT_MANAGER = fragmentManager;
        this.CALLBACK = editRoomCallBack;
        this.DOOR_LOCK = doorLock;
    }

    @Override
    protected String setTitle() {
        return "添加临时密码";
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_door_psw_add;
    }

    @Override
    protected void initViews(View rootView) {
        tv_psw = (TextView) rootView.findViewById(R.id.tv_psw);
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        spinner_usableCount = (Spinner) rootView.findViewById(R.id.spinner_usableCount);
        spinner_usableTime = (Spinner) rootView.findViewById(R.id.spinner_usableTime);

        tv_psw.setText(createPsw());//设置一个生成的密码
        initSpinner();
    }

    private void initSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog2, R.id.tv_name, usableCount);
        spinner_usableCount.setAdapter(adapter);
        // Default index 2 is "3" uses; index 5 below is "3" hours.
        spinner_usableCount.setSelection(2);

        ArrayAdapter<String> adapterUsableTime = new ArrayAdapter<>(getContext(), R.layout.item_spinner_dialog2, R.id.tv_name, usableTime);
        spinner_usableTime.setAdapter(adapterUsableTime);
        spinner_usableTime.setSelection(5);
    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_changePsw).setOnClickListener(this);
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.vg_usableData).setOnClickListener(this);
    }

    /**
     * 生成六位随机密码（100000~999999）
     */
    private String createPsw() {
        // nextInt(900000) gives 0 to 899999, so the offset keeps the code at six digits with no
        // leading zero to lose in String.valueOf.
        int num = 100000 + new SecureRandom().nextInt(900000);
        return String.valueOf(num);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The time picker opens on the current hour and minute in 24-hour form.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true, false);
        tpd.setVibrate(true);
        tpd.setCloseOnSingleTapMinute(false);
        tpd.show(FRAGMENT_MANAGER, "timePickerDialog");
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        mCalendar = Calendar.getInstance();
        // Seconds and milliseconds keep the current time's values, since only the fields up to
        // minute are set.
        mCalendar.set(year, month, day, hourOfDay, minute);
        tv_date.setText(TimeUtil.dateToyyyy_MM_dd_HH_mm(mCalendar.getTime()));
    }

    private SmartDoorTempPwd getDoorPsw() {
        String tempDate;
        long effectDelay;
        // effectDelay is seconds from now until the start, or -1 when no time was picked or the
        // time is already past; e.g. a start 90 s ahead gives 90000 ms / 1000 = 90.
        if (mCalendar == null) {//未选时间，赋值为当前时间
            tempDate = TimeUtil.dateToyyyy_MM_dd_HH_mm(new Date());
            effectDelay = -1;
        } else {//已选时间
            // tv_date was filled by onTimeSet in the same format used for the no-selection case.
            tempDate = tv_date.getText().toString();
            effectDelay = (mCalendar.getTimeInMillis() - new Date().getTime()) / 1000;
            if (effectDelay <= 0) {
                effectDelay = -1;
            }
        }

        SmartDoorTempPwd smartDoorPsw = new SmartDoorTempPwd();
        smartDoorPsw.setTempPWD(tv_psw.getText().toString());
        smartDoorPsw.setEffectTime(tempDate);
        smartDoorPsw.setEffectDelay(effectDelay);
        // Spinner positions index the backing arrays, so these parses cannot see a label outside
        // them.
        smartDoorPsw.setEffectiveNum(Integer.parseInt(usableCount[spinner_usableCount.getSelectedItemPosition()]));
        smartDoorPsw.setEffectiveTime(Double.parseDouble(usableTime[spinner_usableTime.getSelectedItemPosition()]));
        return smartDoorPsw;
    }

    private void requestAddPsw(SmartDoorTempPwd smartDoorPsw) {
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // With no controlling host the dialog just closes, with no request and no message.
        if (equipment == null) {
            cancel();
        } else {
            // Same routing test as elsewhere: the branch commented as platform when either test
            // holds, LAN otherwise.
            if (equipment.getDtid() == 3 || SmartHomeAreaUtil.currentNetMode == 0) {//平台
                requestAddPswByWan(equipment, smartDoorPsw);
            } else {//局域网
                requestAddPswByArea(equipment, smartDoorPsw);
            }
        }
    }

    private void requestAddPswByWan(Equipment equipment, SmartDoorTempPwd smartDoorPsw) {
        // The REST builder shows its own loading dialog; effectDelay is sent as a string and the
        // remaining fields as read from the SmartDoorTempPwd.
        RestClient.builder()
                .loading(getContext(), false)
                .url("/api/app/ctrl/SetTempPassWord")
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("opid", DOOR_LOCK.getId())
                .param("actionType", "0")
                .param("tempPWD", smartDoorPsw.getTempPWD())
                .param("effectDelay", String.valueOf(smartDoorPsw.getEffectDelay()))//有效延时
                .param("effectiveTime", smartDoorPsw.getEffectiveTime())//可用时间
                .param("effectiveNum", smartDoorPsw.getEffectiveNum())//可用次数
                .param("state", "1")//启用
                .callback(new ResultDataCallBack<String>(String.class) {
                    @Override
                    public void onSuccess(String data) {
                        addPswSuccess();
                    }

                    @Override
                    public void onFail(String code, String err) {
                        // The server's error text is shown as given, and the loading dialog is
                        // stopped.
                        addPswFail(err);
                    }
                })
                .build()
                .post();
    }

    private void addPswFail(String err) {
        LoadingUtil.stopLoadingDialog();
        Toast.makeText(CONTEXT, err, Toast.LENGTH_SHORT).show();
    }

    private void requestAddPswByArea(Equipment equipment, SmartDoorTempPwd smartDoorPsw) {
        LoadingUtil.showLoadingDialog(getContext());
        // The lock id must parse as an int; effectDelay is not part of the converted object, so it
        // only reaches the host on the platform path.
        AreaNetClient.addDoorLockPassword(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), Integer.parseInt(DOOR_LOCK.getId()), smartDoorTempPwdToDoorLockPassword(smartDoorPsw), new AddDoorLockKeyCallBack() {
            @Override
            public void onSuccess() {
                addPswSuccess();
            }

            @Override
            public void onFail(int i, String s) {
                addPswFail(SmartHomeAreaUtil.getErrMsg(i));
            }
        });
    }

    private void addPswSuccess() {
        LoadingUtil.stopLoadingDialog();//关闭加载动画
        // The dialog is cancelled before the caller is told, so the caller can refresh its list
        // right away.
        cancel();
        CALLBACK.onAdded();
    }

    /**
     * Copies the duration (narrowed to float), start time string, password and use count; returns
     * null for null input.
     */
    private DoorLockPassword smartDoorTempPwdToDoorLockPassword(SmartDoorTempPwd doorLockPassword) {
        if (doorLockPassword == null) return null;
        DoorLockPassword smartDoorTempPwd = new DoorLockPassword();
        smartDoorTempPwd.setPswHour((float) doorLockPassword.getEffectiveTime());
        smartDoorTempPwd.setPswData(doorLockPassword.getEffectTime());
        smartDoorTempPwd.setPsw(doorLockPassword.getTempPWD());
        smartDoorTempPwd.setPswNum(doorLockPassword.getEffectiveNum());
        return smartDoorTempPwd;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            SmartDoorTempPwd smartDoorPsw = getDoorPsw();
            requestAddPsw(smartDoorPsw);
        } else if (id == R.id.btn_changePsw) {
            tv_psw.setText(createPsw());
        } else if (id == R.id.vg_usableData) {
            // The date picker opens on today's date and leads to the time picker via onDateSet.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            int year = calendar.get(Calendar.YEAR);
            int monthOfYear = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpd = DatePickerDialog.newInstance(this, year, monthOfYear, dayOfMonth, true);
            dpd.setVibrate(true);
            dpd.setYearRange(1985, 2028);
            dpd.setCloseOnSingleTapDay(false);
            dpd.show(FRAGMENT_MANAGER, "datePickerDialog");
        }
    }

    /**
     * Called only after a successful add, once the dialog has closed; failures show a toast and
     * leave the dialog open.
     */
    public interface AddPswCallBack {
        void onAdded();
    }
}

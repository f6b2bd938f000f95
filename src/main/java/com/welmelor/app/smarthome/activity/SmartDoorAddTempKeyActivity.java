/*
 * Lets the user create a six-digit temporary door-lock password, or edit one passed in, and then
 * sends it to the server. initBundle picks the mode from whether a "tempKey" object arrived.
 * initView and initData then fill in the title and the button, and in edit mode the current
 * values. The picker callbacks store the chosen start, duration and use count in fields.
 * confirmAddTempPwd checks those fields before setTempPwd posts them in one request, and on a
 * success code the screen returns RESULT_OK and closes.
 */
package com.welmelor.app.smarthome.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.bigkoo.pickerview.TimePickerView;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.smarthome.bean.SmartDoorTempPwd;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.ItemRountGoto;
import com.welmelor.app.ui.PopListDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

public class SmartDoorAddTempKeyActivity extends BaseActivity {

    private String devId;
    private String opId;
    private boolean isModify;
    /**
     * Set only in edit mode, where it supplies the password id and state that are sent back on
     * save.
     */
    private SmartDoorTempPwd tempPwd;

    private EditText et_temp_pwd;
    private Button btn_confirm;
    private ItemRountGoto item_date;
    private ItemRountGoto item_time;
    private ItemRountGoto item_count;
    /**
     * In edit mode this is the server's start-time text. After the date picker is used, it is the
     * seconds from now to the picked moment, as a signed integer string.
     */
    private String effectiveDate;
    /**
     * The duration label sent to the server. It is "0.5" or a whole number from the list, or in
     * edit mode the server value divided by 60.
     */
    private String effectiveTime;
    /**
     * Zero means nothing has been chosen yet, and confirmAddTempPwd rejects it. The list sets it
     * to a value from 1 to 5.
     */
    private int effectiveCount;
    private TimePickerView pvCustomTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_add_temp_key;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        devId = bundle.getString("devId");
        opId = bundle.getString("opId");
        tempPwd = (SmartDoorTempPwd) bundle.getSerializable("tempKey");
        // A non-null tempKey switches the whole screen into edit mode.
        isModify = tempPwd != null;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(isModify ? R.string.modify_temp_pwd : R.string.add_temp_pwd);
        et_temp_pwd = (EditText) findViewById(R.id.et_temp_pwd);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        item_date = (ItemRountGoto) findViewById(R.id.item_effective_date);
        item_time = (ItemRountGoto) findViewById(R.id.item_effective_time);
        item_count = (ItemRountGoto) findViewById(R.id.item_effective_count);
    }

    @Override
    protected void initData() {
        btn_confirm.setText(isModify ? R.string.confirm_modify : R.string.confirm_add);
        item_date.setLeftTv(getString(R.string.effective_date));
        item_time.setLeftTv(getString(R.string.effective_time));
        item_count.setLeftTv(getString(R.string.effective_count));

        if (isModify) {
            et_temp_pwd.setText(tempPwd.getTempPWD());

            effectiveDate = tempPwd.getEffectTime();
            // Divides the server value by 60 as a double, so 30 becomes "0.5" and 120 becomes
            // "2.0".
            effectiveTime = tempPwd.getEffectiveTime() / 60.0 + "";
            effectiveCount = tempPwd.getEffectiveNum();

            item_date.setRightTv(effectiveDate);
            item_time.setRightTv(effectiveTime);
            item_count.setRightTv(effectiveCount + "");
        }
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.item_effective_date://生效日期
                showEffectPop();
                break;
            case R.id.item_effective_time:
                // The durations offered here; onItemClick maps each position back to its label.
                showEffectPop(true, new String[]{"0.5", "1", "2", "3", "4"});
                break;
            case R.id.item_effective_count:
                showEffectPop(false, new String[]{"1", "2", "3", "4", "5"});
                break;
            case R.id.btn_confirm:
                confirmAddTempPwd();
                break;
        }
    }

    private void showEffectPop() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard opened by the password field before the picker appears.
        imm.hideSoftInputFromWindow(et_temp_pwd.getWindowToken(), 0);

        Calendar selectedDate = Calendar.getInstance();
        pvCustomTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The offset from now in milliseconds, which is negative for a past pick. Integer
                // division by 1000 drops the remainder, so 90,500 ms ahead is stored as "90",
                // while the row shows the formatted date.
                long difference = date.getTime() - new Date().getTime();
                effectiveDate = difference / 1000 + "";
                item_date.setRightTv(getTime(date));
            }
        })
                .setDate(selectedDate)// 如果不设置或setRangDate 就是当前时间
                .setContentSize(21)
                .setType(new boolean[]{false, true, true, true, true, false})//年 月 日 时 分 秒
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.2f)
                .isCenterLabel(false)
                .build();
        pvCustomTime.show();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // The pattern is year/month/day hour:minute:second with a 24-hour hour, the same pattern
        // that confirmAddTempPwd and isFirstDateBigger parse.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Returns true only when both strings parse in the shared pattern and the first is strictly
     * later. Equal times or a parse failure give false.
     */
    private boolean isFirstDateBigger(String first, String second) {
        boolean firstBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            Date d1 = sdf.parse(first);
            Date d2 = sdf.parse(second);
            firstBigger = d1.getTime() > d2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return firstBigger;
    }

    private void confirmAddTempPwd() {
        String pwd = et_temp_pwd.getText().toString().trim();
        // The checks run in order and stop at the first failure, so only one toast shows. The
        // start date is not one of the checks.
        if (TextUtils.isEmpty(pwd) || pwd.length() != 6) {
            showToast(R.string.please_input_6_pwd);
        } else if (TextUtils.isEmpty(effectiveTime)) {
            showToast(R.string.please_select_effective_time);
        } else if (effectiveCount == 0) {
            showToast(R.string.please_select_effective_count);
        } else {
            // When modifying, a date earlier than now is replaced by the current time. So is any
            // other value that does not parse in this pattern; a seconds offset set by the picker
            // stays.
            if (isModify) {
                Date nowDate = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                try {
                    Date selectDate = sdf.parse(effectiveDate);
                    if (selectDate.getTime() < nowDate.getTime()) {
                        effectiveDate = getTime(nowDate);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    // Matches an optional minus sign followed by digits, such as "3600" or "-120",
                    // which is the form the date picker stores.
                    if (!effectiveDate.matches("-?\\d+")) {
                        effectiveDate = getTime(nowDate);
                    }
                }
            }
            setTempPwd(pwd);
        }
    }

    private void showEffectPop(final boolean isEffectTime, String[] items) {
        String title;
        if (isEffectTime) {
            title = getString(R.string.please_select_effective_time);
        } else {
            title = getString(R.string.please_select_effective_count);
        }

        final PopListDialog dialog = new PopListDialog(this);
        if (!TextUtils.isEmpty(title)) dialog.setTitle(title);
        dialog.setListData(items);
        dialog.setOnItemCallback(new PopListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (isEffectTime) {
                    // Position 0 is the "0.5" item. Every other position equals its label, because
                    // the labels 1 to 4 sit at indexes 1 to 4.
                    if (position == 0)
                        effectiveTime = "0.5";
                    else
                        effectiveTime = position + "";
                    item_time.setRightTv(effectiveTime);
                } else {
                    // The labels run from 1 to 5, so the count is the position plus one.
                    effectiveCount = position + 1;
                    item_count.setRightTv(effectiveCount + "");
                }
                Timber.d("onItemClick: time: " + effectiveTime + ", count: " + effectiveCount);
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.setGravity(SmartDoorAddTempKeyActivity.this);
    }

    private void setTempPwd(String pwd) {
        // The operation flag is "1" when editing and "0" when adding. An added password goes with
        // an empty id and state "1", while an edit resends the stored id and state.
        OkHttpRequest.setSmartDoorTempKey(this, devId, opId, isModify ? "1" : "0", isModify ? tempPwd.getPwdID() : "",
                pwd, effectiveDate, effectiveTime, effectiveCount, isModify ? tempPwd.getState() + "" : "1",
                new JsonCallback<ResultString>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultString obj, Call call, Response response) {
                        showToast(obj.getMsg());
                        // The server message is shown either way. Only a success code returns
                        // RESULT_OK, which makes the temp-key list screen reload.
                        if (Utils.isState(obj.getResultCode())) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onAfter(ResultString object, Exception e) {
                        hideProgressDialog();
                    }
                });
    }
}

/*
 * Renames a gateway already registered on the server. The Equipment passed in the bundle under
 * "equipment" supplies the read-only number and code shown on screen. Confirm needs a non-empty
 * name that differs from the current one, then sends updateHostDevice with that name and every
 * other field copied from the Equipment. An accepted result posts REFRESH_HOST_DEVICE and closes
 * the screen.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.ItemRountGoto;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 智能家居修改gateway
 */
public class SmartHomeModifyActivity extends BaseActivity {

    private Equipment mEquipment;
    private EditText et_name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_home_modify;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // May be null if the bundle lacks the entry. The number and code then stay blank, and
        // confirm sends nothing.
        mEquipment = (Equipment) bundle.getSerializable("equipment");
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.modify_gateway));

        et_name = (EditText) findViewById(R.id.et_smart_name);

        ItemRountGoto item_num = (ItemRountGoto) findViewById(R.id.item_smart_num);
        item_num.setLeftTv(getString(R.string.equipment_num));
        ItemRountGoto item_code = (ItemRountGoto) findViewById(R.id.item_smart_code);
        item_code.setLeftTv(getString(R.string.equipment_code));
        if (mEquipment != null) {
            item_num.setRightTv(mEquipment.getDevice_num());
            item_code.setRightTv(mEquipment.getDevice_code());
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_smart_confirm:
                confirm();
                break;

            default:
                break;
        }
    }

    /**
     * An empty name shows a toast first. With no Equipment nothing else happens, and an unchanged
     * name shows equipment_name_is_not_same instead of sending.
     */
    private void confirm() {
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_set_equipment_name);
            return;
        }

        if (mEquipment != null) {
            if (name.equals(mEquipment.getDevice_name())) {
                showToast(R.string.equipment_name_is_not_same);
                return;
            }

            updateEquipment(name);
        }
    }

    private void updateEquipment(String name) {
        // Only the name changes; the id and every other field are passed back exactly as received.
        OkHttpRequest.updateHostDevice(this, mEquipment.getId(), name, mEquipment.getDevice_num(), mEquipment.getDevice_code(), mEquipment.getDevice_pwd(), mEquipment.getTx_port1(),
                mEquipment.getDomain(), "" + mEquipment.getDtid(), mEquipment.getPid(), new JsonCallback<ResultString>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultString obj, Call call, Response response) {
                        // The server message is shown whatever the result, but only a code
                        // accepted by Utils.isState refreshes the list and finishes.
                        showToast(obj.getMsg());
                        if (Utils.isState(obj.getResultCode())) {
                            EventBus.getDefault().post(new SmartEvent(SmartEventConstants.REFRESH_HOST_DEVICE));
                            finish();
                        }
                    }

                    @Override
                    public void onAfter(ResultString newResultString, Exception e) {
                        hideProgressDialog();
                    }
                });
    }

}

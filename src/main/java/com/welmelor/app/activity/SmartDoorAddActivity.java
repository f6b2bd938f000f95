/*
 * Form for registering a new smart door lock from a name, factory, type, gateway, encoding and
 * password. Factory and type choices come from server lists. A single entry is picked at once,
 * while several are sent as JSON to SmartDoorSelectActivity, whose choice returns by index through
 * a SmartEvent to deviceEvent. The gateway and encoding can be typed or scanned with
 * CaptureActivity, and the results arrive in onActivityResult. A gateway edit also refills the
 * password from the gateway's last six characters. A successful add posts REFRESH_SMART_DOOR and
 * closes the screen.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.zxing.CaptureActivity;
import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.entity.SmartDoorSelect;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SmartDoorAddActivity extends EventBaseActivity {

    /**
     * Both codes launch the same scanner; the code alone tells onActivityResult whether the
     * scanned text goes into the gateway field or the encoding field.
     */
    private static final int REQUEST_SMART_DOOR_GATEWAY = 30;
    private static final int REQUEST_SMART_DOOR_ENCODING = 31;

    private EditText et_name;
    private EditText et_gateway;
    private EditText et_encoding;
    private EditText et_pwd;
    private TextView tv_factory;
    private TextView tv_type;
    private ImageView iv_pwd;
    /**
     * True while the password field shows plain text; it starts false and flips on each tap of the
     * eye icon.
     */
    private boolean isPwdVisible;

    /**
     * The lists last fetched and sent to the selection screen; deviceEvent indexes them with the
     * returned position, so they must match what that screen displayed.
     */
    private List<SmartDoorSelect> factoryList;
    private List<SmartDoorSelect> typeList;
    /**
     * Server ids of the chosen factory and type, null until a choice is made; addSmartDoor refuses
     * to submit without both.
     */
    private String factoryId;
    private String typeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_add;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.smart_door_add);
        et_name = (EditText) findViewById(R.id.et_smart_door_add_name);
        et_gateway = (EditText) findViewById(R.id.et_smart_door_add_gateway);
        et_encoding = (EditText) findViewById(R.id.et_smart_door_add_encoding);
        et_pwd = (EditText) findViewById(R.id.et_smart_door_add_pwd);
        tv_factory = (TextView) findViewById(R.id.tv_smart_door_add_factory);
        tv_type = (TextView) findViewById(R.id.tv_smart_door_add_type);
        iv_pwd = (ImageView) findViewById(R.id.iv_smart_door_add_pwd);
    }

    @Override
    protected void initData() {
        // Every gateway change overwrites the password with the gateway's last six characters, so
        // a password typed earlier is lost. For example, "ABCD123456" yields "123456", and a
        // gateway shorter than six characters clears the password. This also fires when a scan
        // result is put into the gateway field with setText.
        et_gateway.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Timber.d("beforeTextChanged: " + charSequence + "start: " + start + ", count: " + count + ", after: " + after);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Timber.d("beforeTextChanged: " + charSequence + "start: " + start + ", before: " + before + ", count: " + count);
                if (charSequence.length() >= 6) {
                    et_pwd.setText(charSequence.subSequence(charSequence.length() - 6, charSequence.length()));
                } else {
                    et_pwd.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Timber.d("afterTextChanged: " + editable);
            }
        });
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.btn_smart_door_add:
                addSmartDoor();
                break;
            case R.id.rl_smart_door_add_factory:
                getSmartDoorFactoryList();
                break;
            case R.id.rl_smart_door_add_type:
                getSmartDoorTypeList();
                break;
            case R.id.iv_smart_door_add_gateway:
                startActivityForResult(CaptureActivity.class, null, REQUEST_SMART_DOOR_GATEWAY);
                break;
            case R.id.iv_smart_door_add_encoding:
                startActivityForResult(CaptureActivity.class, null, REQUEST_SMART_DOOR_ENCODING);
                break;
            case R.id.iv_smart_door_add_pwd:
                // 是否输入框密码可见（true || false）
                et_pwd.setTransformationMethod(isPwdVisible ?
                        PasswordTransformationMethod.getInstance() :
                        HideReturnsTransformationMethod.getInstance());
                // Swapping the transformation method can move the cursor, so it is placed back at
                // the end of the text.
                et_pwd.setSelection(et_pwd.getText().toString().trim().length());
                // The flag flips only after the method is applied, so the ternary above reads the
                // old state: visible text gets masked, masked text gets revealed.
                isPwdVisible = !isPwdVisible;
                iv_pwd.setImageResource(isPwdVisible ? R.drawable.ic_pwd_show : R.drawable.ic_psw_hide);
                break;
            default:
                break;
        }
    }

    /**
     * Fields are checked in a fixed order and the first empty one stops with its own toast. The
     * request is sent only when all six values and both ids are present.
     */
    private void addSmartDoor() {
        String name = et_name.getText().toString().trim();
        String gateway = et_gateway.getText().toString().trim();
        String encoding = et_encoding.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.please_input_smart_door_name);
        } else if (TextUtils.isEmpty(factoryId)) {
            showToast(R.string.please_select_smart_door_factory);
        } else if (TextUtils.isEmpty(typeId)) {
            showToast(R.string.please_select_smart_door_type);
        } else if (TextUtils.isEmpty(gateway)) {
            showToast(R.string.please_input_smart_door_gateway);
        } else if (TextUtils.isEmpty(encoding)) {
            showToast(R.string.please_input_smart_door_encoding);
        } else if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.please_input_smart_door_pwd);
        } else {
            OkHttpRequest.addSmartDoor(this, name, factoryId, typeId, gateway, encoding, pwd, new JsonCallback<ResultString>() {
                @Override
                public void onBefore(BaseRequest request) {
                    showProgressDialog();
                }

                @Override
                public void onSuccess(ResultString obj, Call call, Response response) {
                    // The server message is shown whatever the result code. Only a success code
                    // broadcasts REFRESH_SMART_DOOR, which the list screen uses to reload, and
                    // then closes this form.
                    showToast(obj.getMsg());
                    if (Utils.isState(obj.getResultCode())) {
                        EventBus.getDefault().post(new SmartEvent(SmartEventConstants.REFRESH_SMART_DOOR));
                        finish();
                    }
                }

                @Override
                public void onAfter(ResultString obj, Exception e) {
                    // Hides the dialog opened in onBefore, pairing the two around the request.
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * Runs on every tap of the factory row, so the list is re-fetched each time. Exactly one
     * factory is selected directly without opening the picker. Two or more are serialized to JSON
     * and passed with type "factory" to SmartDoorSelectActivity.
     */
    private void getSmartDoorFactoryList() {
        OkHttpRequest.getSmartDoorFactoryList(this, new JsonCallback<ResultList<SmartDoorSelect>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartDoorSelect> obj, Call call, Response response) {
                if (Utils.isState(obj.getResultCode())) {
                    factoryList = obj.getData();
                    if (Utils.isListNotNull(factoryList)) {
                        if (factoryList.size() == 1) {
                            factoryId = factoryList.get(0).getId();
                            tv_factory.setText(factoryList.get(0).getName());
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "factory");
                            bundle.putString("list", JsonConvert.toJson(factoryList));
                            startActivity(SmartDoorSelectActivity.class, bundle);
                        }
                    } else {
                        // A null or empty factory list leaves the current selection unchanged and
                        // only shows a toast.
                        showToast(R.string.no_smart_door_factory);
                    }
                } else {
                    showToast(obj.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<SmartDoorSelect> smartDoorFactoryResultList, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Types are fetched per factory, so a factory must be chosen first. After that, the same
     * one-versus-many handling applies as for factories, with the picker tagged "type".
     */
    private void getSmartDoorTypeList() {
        if (TextUtils.isEmpty(factoryId)) {
            showToast(R.string.please_select_smart_door_factory_first);
        } else {
            OkHttpRequest.getSmartDoorTypeList(this, factoryId, new JsonCallback<ResultList<SmartDoorSelect>>() {
                @Override
                public void onBefore(BaseRequest request) {
                    showProgressDialog();
                }

                @Override
                public void onSuccess(ResultList<SmartDoorSelect> obj, Call call, Response response) {
                    if (Utils.isState(obj.getResultCode())) {
                        typeList = obj.getData();
                        if (Utils.isListNotNull(typeList)) {
                            if (typeList.size() == 1) {
                                typeId = typeList.get(0).getId();
                                tv_type.setText(typeList.get(0).getName());
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "type");
                                bundle.putString("list", JsonConvert.toJson(typeList));
                                startActivity(SmartDoorSelectActivity.class, bundle);
                            }
                        } else {
                            showToast(R.string.no_smart_door_type);
                        }
                    } else {
                        showToast(obj.getMsg());
                    }
                }

                @Override
                public void onAfter(ResultList<SmartDoorSelect> smartDoorFactoryResultList, Exception e) {
                    hideProgressDialog();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result is used only when the scanner returned RESULT_OK with data; a cancelled
        // scan leaves both fields as they were.
        if (data != null && RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_SMART_DOOR_GATEWAY:
                    String gateway = data.getStringExtra("result");
                    // Setting the gateway text triggers the watcher, so the password is refilled
                    // from the scanned value as well.
                    et_gateway.setText(gateway);
                    break;
                case REQUEST_SMART_DOOR_ENCODING:
                    String encoding = data.getStringExtra("result");
                    et_encoding.setText(encoding);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the picker's choice on the main thread; event.position is an index into factoryList
     * or typeList as last loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        if (SmartEventConstants.REFRESH_SMART_DOOR_FACTORY == event.action) {
            Timber.d("deviceEvent: " + event.position);
            SmartDoorSelect smartDoorSelect = factoryList.get(event.position);
            // A different factory invalidates the chosen type, which belonged to the old factory,
            // so typeId and its label are cleared. Re-picking the same factory keeps the type.
            if (!TextUtils.equals(factoryId, smartDoorSelect.getId())) {
                typeId = null;
                tv_type.setText("");
            }
            factoryId = smartDoorSelect.getId();
            tv_factory.setText(smartDoorSelect.getName());
        } else if (SmartEventConstants.REFRESH_SMART_DOOR_TYPE == event.action) {
            Timber.d("deviceEvent: " + event.position);
            SmartDoorSelect smartDoorSelect = typeList.get(event.position);
            typeId = smartDoorSelect.getId();
            tv_type.setText(smartDoorSelect.getName());
        }
    }
}

/*
 * Edits one infrared host passed in the bundle under "equipment": it can rename it, open the Wi-Fi
 * connection screen, or delete it. Rename and delete both work on a JSON list of Equipment kept in
 * shared preferences under "equipmentInfrared". The list is parsed, the entry with the same device
 * number is replaced or removed, and saveInfraredList writes the list back, posts
 * REFRESH_INFRARED_DEVICE and closes the screen. updateEquipment and deleteEquipment follow the
 * same ending through server calls, showing a progress dialog while a request runs.
 */
package com.welmelor.app.smarthome.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class InfraredModifyActivity extends BaseActivity {
    private EditText edtDevName;
    private TextView txtDevid;
    private Button btnConfirm;
    private Button btnConnect;
    private Button btnDelete;

    /**
     * Set in initBundle; initView reads it without a null check, so the screen expects the bundle
     * to carry "equipment".
     */
    private Equipment mEquipment;

    @Override
    protected int getLayoutId() {
        return R.layout.infrared_modify;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            mEquipment = (Equipment) bundle.getSerializable("equipment");
        }
    }

    @Override
    public void initView() {
        TitleBar title_bar = (TitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.xiu_gai_zhu_ji);
        txtDevid = (TextView) findViewById(R.id.txtDevid);
        edtDevName = (EditText) findViewById(R.id.edtDevName);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConnect = (Button) findViewById(R.id.btnConnect);
        btnDelete = (Button) findViewById(R.id.btnDelete);

        edtDevName.setText(mEquipment.getDevice_name());
        txtDevid.setText(mEquipment.getDevice_num());

        setListener();

    }

    public void setListener() {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so a blank entry counts as empty, shows a toast and saves
                // nothing.
                String shebeiname = edtDevName.getText().toString().trim();
                if (TextUtils.isEmpty(shebeiname)) {
                    showToast(R.string.add_she_bei_ming_chen);
                } else {
                    // The rename is applied to mEquipment first, because that same object is what
                    // gets put back into the stored list.
                    mEquipment.setDevice_name(shebeiname);

                	String EQ_DevPlugID = "000000-A";
                	String EQ_Port1 = "9888";
                    String typeid = "4";
                    String s = "{'EQ_Start':true,'EQ_DevPlugID':'" + EQ_DevPlugID
                            + "','EQ_Name':'" + shebeiname + "','EQ_DDNS':'"
                            + mEquipment.getEquipmentIP() + "','EQ_Port1':'" + EQ_Port1
                            + "','EQ_Port2':'" + mEquipment.getTx_port2() + "','EQ_Num':'"
                            + mEquipment.getDevice_num() + "','EQ_PWD':'" + mEquipment.getDevice_pwd()
                            + "','EQ_Type':" + typeid + ",'EQ_AutoID':'"
                            + mEquipment.getId() + "'}";

                    String str = SPUtils.get().getString("equipmentInfrared");

                    // If the stored string is empty, the list is empty, or no entry matches the
                    // device number, nothing is saved and the screen stays open with the rename
                    // only in memory.
                    if (!TextUtils.isEmpty(str)) {
                        List<Equipment> list = (List<Equipment>) JsonConvert.fromJson(str, new TypeToken<List<Equipment>>() {
                        }.getType());
                        if (Utils.isListNotNull(list)) {
                            for (int i = 0; i < list
                                    .size(); i++) {
                                // Matches by device number, not by id; the first match is removed
                                // and the edited host appended, so it moves to the end: editing B
                                // in [A, B, C] gives [A, C, B'].
                                if (mEquipment.getDevice_num().equals(list.get(i).getDevice_num())) {
                                    list.remove(i);
                                    list.add(mEquipment);
                                    Timber.d("updateSmartVideoList: " + list.get(i).getDevice_name() + ", " + mEquipment.getDevice_name());
                                    saveInfraredList(list);
                                    // saveInfraredList has already written the list and finished
                                    // the screen, so the loop stops here.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });

        btnConnect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                data.putInt("wifi_type", 0);
                startActivity(WifiConnectionActivity.class, data);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });

    }

    /**
     * Writes before posting the refresh, so listeners that reload from preferences see the new
     * list; it then closes this screen.
     */
    private void saveInfraredList(List<Equipment> list) {
        SPUtils.get().putString("equipmentInfrared", JsonConvert.toJson(list));
        EventBus.getDefault().post(new SmartEvent(SmartEventConstants.REFRESH_INFRARED_DEVICE));
        finish();
    }

    @Override
    public void initData() {
    }

    private void showAlertDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.confirm_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(v, 0, 0, 0, 0);
        alertDialog.show();
        final TextView txtView = (TextView) v.findViewById(R.id.txtView);
        final Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
        final Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
        txtView.setText(R.string.if_delete_dev);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = SPUtils.get().getString("equipmentInfrared");

                if (!TextUtils.isEmpty(str)) {
                    List<Equipment> list = (List<Equipment>) JsonConvert.fromJson(str, new TypeToken<List<Equipment>>() {
                    }.getType());

                    if (Utils.isListNotNull(list)) {
                        int count = list.size();
                        // Walks backwards so that a removal does not shift an unchecked entry into
                        // the current index; every entry with the device number is removed, for
                        // example indices 2 and 0 of a three-entry list.
                        for (int i = count - 1; i >= 0; i--) {
                            if (mEquipment.getDevice_num().equals(list.get(i).getDevice_num())) {
                                list.remove(i);
                            }
                        }
                        // The list is saved and the screen closed only when something was removed;
                        // otherwise only the dialog closes.
                        if (list.size() < count) {
                            saveInfraredList(list);
                        }
                    }
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * The progress dialog is shown in onBefore and hidden in onAfter; the server message is
     * toasted on every success callback, but the screen closes only when Utils.isState accepts the
     * result code.
     */
    private void updateEquipment(final String id, String name, String num, String code, String pwd, String port1, String domain,
                                 String dtid, String pid) {
        OkHttpRequest.updateHostDevice(this, id, name, num, code, pwd, port1, domain, dtid, pid, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString obj, Call call, Response response) {
                showToast(obj.getMsg());
                if (Utils.isState(obj.getResultCode())) {
                    finishOperateEquipment();
                }
            }

            @Override
            public void onAfter(ResultString newResultString, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Same flow as updateEquipment, sending only the equipment ID to the delete endpoint.
     */
    private void deleteEquipment(String equipmentID) {
        OkHttpRequest.deleteHostDevice(this, equipmentID, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString obj, Call call, Response response) {
                showToast(obj.getMsg());
                if (Utils.isState(obj.getResultCode())) {
                    finishOperateEquipment();
                }
            }

            @Override
            public void onAfter(ResultString newResultString, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Posts the same refresh event as saveInfraredList but writes nothing to preferences, leaving
     * the reload to listeners.
     */
    private void finishOperateEquipment() {
        EventBus.getDefault().post(new SmartEvent(SmartEventConstants.REFRESH_INFRARED_DEVICE));
        finish();
    }

}

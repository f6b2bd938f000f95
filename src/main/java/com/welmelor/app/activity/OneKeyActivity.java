/*
 * Shows the list of door units the user can open, provided SessionCache holds a non-empty account
 * and password. initData starts two independent requests. One fetches a token, stores it and
 * connects CloudCall with it. The other fetches the door list, rewrites the SPUtils copy and its
 * timestamp at most every ten minutes, and hands the list to OneKeyAdapter. The door container
 * stays hidden until setData fills the list, and an empty list, a failing result code or a request
 * error closes the screen.
 */
package com.welmelor.app.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.brirolor.call.CloudCall;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.adapter.OneKeyAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

/**
 * 一键开门
 */
public class OneKeyActivity extends BaseActivity {
    private OneKeyAdapter mAdapter;
    private LinearLayout ll_door;
    private ListView mListView;
    /**
     * Last door list received from the server; null until getEquipmentList succeeds.
     */
    private List<EquipmentDoor> mDoorList;
    /**
     * Read from SessionCache in initData; both must be non-empty for any request to start.
     */
    private String account, pwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_key;
    }

    @Override
    protected void initView() {
        ll_door = (LinearLayout) findViewById(R.id.ll_equipment);
        // Kept hidden until setData has put an adapter in place.
        ll_door.setVisibility(View.GONE);
        mListView = (ListView) findViewById(R.id.lv_equipment);
    }

    @Override
    protected void initData() {
        account = SessionCache.get().getAccount();
        pwd = SessionCache.get().getPwd();
        // The two requests are not chained: the door list is shown whether or not the token
        // request succeeds.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            //获取云之讯Token
            getYZXToken();
            //获取门口机(围墙机)列表
            getEquipmentList();
        } else {
            showToast(getString(R.string.account_or_pws_is_null));
            // Without credentials the screen closes at once and no request is made.
            finish();
        }
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.iv_equipment_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取门口机(围墙机)列表
     */
    private void getEquipmentList() {
        OkHttpRequest.getEquipmentList(this, new JsonCallback<ResultList<EquipmentDoor>>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<EquipmentDoor> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    mDoorList = object.getData();
                    if (Utils.isListNotNull(mDoorList)) {
                        //有门口机数据，缓存超过10分钟时重新缓存门口机列表
                        long saveTime = (long) SPUtils.get().get("equipmentTime", 0L);
                        long nowTime = System.currentTimeMillis();
                        Timber.d("onResponse: saveTime: " + saveTime + ", nowTime: " + nowTime + ", result: " + (nowTime - saveTime));
                        // 10 * 60 * 1000 is 600000 ms: with saveTime 1000000 and nowTime 1700000
                        // the gap of 700000 exceeds it, so the list and a new timestamp are
                        // written; a gap of 300000 leaves the stored copy untouched.
                        if (saveTime == 0 || nowTime - saveTime > (10 * 60 * 1000)) {
                            Timber.d("onResponse: 缓存门口机列表");
                            SPUtils.get().put("equipmentTime", System.currentTimeMillis());
                            // Stored as Gson JSON text under "equipment", next to its
                            // "equipmentTime" timestamp.
                            SPUtils.get().putString("equipment", new Gson().toJson(mDoorList));
                        }
                        // The adapter always gets the fresh server list, even when the stored copy
                        // was not rewritten.
                        setData(mDoorList);
                    } else {
                        showToast(R.string.door_list_is_null);
                        finish();
                    }
                } else {
                    showToast(object.getMsg());
                    finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Runs the default JsonCallback error handling before closing the screen.
                super.onError(call, response, e);
                finish();
            }

            @Override
            public void onAfter(ResultList<EquipmentDoor> equipmentDoorResultList, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 设置门口机列表数据
     */
    private void setData(List<EquipmentDoor> mDoorList) {
        mAdapter = new OneKeyAdapter(this, mDoorList, getDialog());
        mListView.setAdapter(mAdapter);
        // Shown only after the adapter is set, so the empty container never appears during
        // loading.
        ll_door.setVisibility(View.VISIBLE);
    }


    /**
     * 获取云之讯连接帐号
     */
    private void getYZXToken() {
        OkHttpRequest.getYZXToken(new JsonCallback<ResultString>() {
            @Override
            public void onSuccess(ResultString object, Call call, Response response) {
                // A success code alone is not enough: an empty token is also treated as a failure
                // and only logged.
                if (Utils.isState(object.getResultCode()) && !TextUtils.isEmpty(object.getData())) {
                    String yzxToken = object.getData();
                    // The token is saved under "yzxToken" first, then used to connect CloudCall.
                    SPUtils.get().putString("yzxToken", yzxToken);
                    CloudCall.connect(yzxToken);
                } else {
                    Timber.d("onSuccess: 云之讯子账号为空");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Failure here is only logged; the door list still loads through its own request.
                Timber.d("onError: 获取云之讯子账号失败");
            }
        });
    }

}

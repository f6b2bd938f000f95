/*
 * Home screen for door access: four image buttons lead to the door list, the call records, a
 * desktop shortcut or a dynamic password. The door-list and password buttons both fetch the
 * equipment list first. On success the list is cached in shared preferences at most once every ten
 * minutes, then either handed to AccessDoorActivity as JSON or used to request a password. With
 * several doors the user picks one from a full-screen popup. The popup is kept in a field so a
 * successful password request can close it before opening DynamicPwdActivity.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.adapter.DoorAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AccessMainActivity extends BaseActivity {
    /**
     * The latest door picker popup; null until showDynamicPwdPop runs, and dismissed by
     * getDynamicPwd on a successful reply.
     */
    private PopupWindow popupWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_access_main;
    }

    @Override
    protected void initView() {

        ((TitleBar) findViewById(R.id.title_bar))
                .setTitle(R.string.title_main);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.iv_access_door:
                getEquipmentList(true);
                break;
            case R.id.iv_access_record:
                startActivity(CallRecordActivity.class);

                break;
            case R.id.iv_access_onekey:
                createShortCut();

                break;
            case R.id.iv_access_pwd:
                getEquipmentList(false);
                break;
        }
    }

    /**
     * 桌面生成快捷键
     */
    private void createShortCut() {
        // Sends the launcher's install-shortcut broadcast, so the shortcut appears only if the
        // home app handles that action; it is named "一键开门" and launches OneKeyActivity.
        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_main_open);
        Intent myIntent = new Intent(this, OneKeyActivity.class);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "一键开门");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
        sendBroadcast(addIntent);

    }

    /**
     * 获取门禁列表
     */
    private void getEquipmentList(final boolean isDoor) {
        OkHttpRequest.getEquipmentList(this, new JsonCallback<ResultList<EquipmentDoor>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<EquipmentDoor> resultList, Call call, Response response) {

                // This callback has no onAfter, so every branch hides the progress dialog itself,
                // and onError hides it on failure.
                if (Utils.isState(resultList.getResultCode())) {
                    final List<EquipmentDoor> list = resultList.getData();
                    if (Utils.isListNotNull(list)) {
                        // An "equipmentTime" of 0 means nothing was cached yet. Otherwise the
                        // cache is rewritten only when older than 600,000 ms: saved at 1,000,000
                        // and now 1,700,000 gives 700,000, so it is rewritten; now 1,500,000 gives
                        // 500,000, so it is kept. Only the cache is throttled; the fresh list is
                        // still used below.
                        long saveTime = (long) SPUtils.get().get("equipmentTime", 0L);
                        long nowTime = System.currentTimeMillis();
                        String str = JsonConvert.toJson(list);
                        Log.d(TAG, "onResponse: saveTime: " + saveTime + ", nowTime: " + nowTime + ", result: " + (nowTime - saveTime));
                        if (saveTime == 0 || (nowTime - saveTime) > 10 * 60 * 1000) {
                            Log.d(TAG, "onResponse: 缓存门口机列表");
                            SPUtils.get().put("equipmentTime", System.currentTimeMillis());
                            SPUtils.get().putString("equipment", str);
                        }
                        // Hidden before branching, so getDynamicPwd below can show its own
                        // progress dialog.
                        hideProgressDialog();
                        if (isDoor) {
                            Bundle bundle = new Bundle();
                            bundle.putString("equipment", str);
                            bundle.putBoolean("isUnlock", true);
                            startActivity(AccessDoorActivity.class, bundle);
                        } else {
                            // With one door no picker is needed, and its number goes straight to
                            // the password request.
                            if (list.size() == 1) {
                                getDynamicPwd(list.get(0).getEquipmentNum());
                            } else {
                                showDynamicPwdPop(list);
                            }
                        }

                    } else {
                        hideProgressDialog();
                        showToast(R.string.door_list_is_null);
                    }
                } else {
                    hideProgressDialog();
                    showToast(resultList.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideProgressDialog();
            }
        });
    }

    /**
     * 获取动态密码
     */
    private void getDynamicPwd(final String num) {

        OkHttpRequest.getDynamicPwd(this, num, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString resultString, Call call, Response response) {

                if (Utils.isState(resultString.getResultCode())) {
                    // On a success code the picker, if one was shown, closes whether or not a
                    // password came back.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // An empty password counts as none for this door and is reported with a toast
                    // instead of opening DynamicPwdActivity.
                    if (!TextUtils.isEmpty(resultString.getData())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pwd", resultString.getData());
                        startActivity(DynamicPwdActivity.class, bundle);
                    } else {
                        showToast(R.string.door_has_not_pwd);
                    }

                } else {
                    showToast(resultString.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString originalResponse, Exception e) {
                // The progress dialog is hidden here rather than in each onSuccess branch.
                hideProgressDialog();
            }
        });
    }

    private void showDynamicPwdPop(final List<EquipmentDoor> list) {
        //获得pop窗体中的控件
        View view = View.inflate(this, R.layout.pop_dynamic_pwd, null);
        // Full-screen popup; the door button only supplies the window to attach to, and
        // Gravity.BOTTOM places the popup against the bottom of the screen.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        //获取焦点
        popupWindow.setFocusable(true);
        //设置模式
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //为父布局窗体设置position
        popupWindow.showAtLocation((View) findViewById(R.id.iv_access_door), Gravity.BOTTOM, 0, 0);

        ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_door_cancel);
        ListView lv = (ListView) view.findViewById(R.id.lv_door);
        DoorAdapter adapter = new DoorAdapter();
        lv.setAdapter(adapter);
        adapter.setData(list);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap requests that door's password; the popup stays open until a request
                // succeeds or cancel is tapped.
                getDynamicPwd(list.get(position).getEquipmentNum());
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }
}

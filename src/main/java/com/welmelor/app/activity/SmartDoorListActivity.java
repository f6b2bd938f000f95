/*
 * Lists the user's smart door locks in a ListView. It loads once on open and again whenever a
 * REFRESH_SMART_DOOR SmartEvent arrives, which the add and modify screens post after a successful
 * save. The title-bar add icon opens SmartDoorAddActivity. Tapping a row opens
 * SmartDoorPwdActivity with that lock's id and name.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirolor.global.entity.ResultList;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.R;
import com.welmelor.app.adapter.SmartDoorAdapter;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.entity.SmartDoor;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartDoorListActivity extends EventBaseActivity {

    private ListView lv;
    /**
     * The item-click listener reads the door id and name from this list by row position; a
     * successful non-empty load replaces it with the server's list.
     */
    private List<SmartDoor> list;
    private SmartDoorAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_list;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.device_type_smart_lock);
        titleBar.setRightIv(R.drawable.ic_title_add);
        titleBar.setRightIv(R.drawable.ic_title_add);
        titleBar.setOnRightIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SmartDoorAddActivity.class);
            }
        });
        lv = (ListView) findViewById(R.id.lv_smart);
    }

    @Override
    protected void initData() {
        list = new ArrayList<>();
        // The adapter starts on the empty list; later loads push rows through setItem rather than
        // rebuilding the adapter.
        adapter = new SmartDoorAdapter(this, list, getDialog());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("doorId", list.get(position).getId());
                bundle.putString("doorName", list.get(position).getName());
                startActivity(SmartDoorPwdActivity.class, bundle);
            }
        });
        // First load when the screen opens; later loads come only from deviceEvent.
        getSmartDoorList();
    }

    private void getSmartDoorList() {
        OkHttpRequest.getSmartDoorList(this, new JsonCallback<ResultList<SmartDoor>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<SmartDoor> obj, Call call, Response response) {
                if (Utils.isState(obj.getResultCode())) {
                    // A null or empty result empties the list (the last lock was deleted) and
                    // shows a toast.
                    if (Utils.isListNotNull(obj.getData())) {
                        list = obj.getData();
                        adapter.setItem(list);
                    } else {
                        adapter.setItem(null);
                        showToast(R.string.no_equipment);
                    }
                } else {
                    showToast(obj.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<SmartDoor> smartDoorResultList, Exception e) {
                hideProgressDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(SmartEvent event) {
        // Any REFRESH_SMART_DOOR event, such as one from a finished add or edit, re-fetches the
        // whole list from the server.
        if (SmartEventConstants.REFRESH_SMART_DOOR == event.action) {
            getSmartDoorList();
        }
    }

}

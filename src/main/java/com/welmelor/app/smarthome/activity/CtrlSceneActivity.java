/*
 * Shows a controller's scenes fetched over HTTP and starts a scene when it is tapped. The
 * Equipment from the intent supplies the title and the device number sent with both the list
 * request and the start request. Pull-to-refresh reloads the list, and each start request shows
 * the server's message as a toast.
 */
package com.welmelor.app.smarthome.activity;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.smarthome.bean.ControlScene;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.ControlSceneAdapter;
import com.welmelor.app.smarthome.until.RefreshableGridView;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CtrlSceneActivity extends BaseActivity {
    private ControlSceneAdapter mControlSceneAdapter;
    private GridView gridControlScene;
    private List<ControlScene> sceneList;
    private Equipment mEquipment;
    private RelativeLayout left_rl;
    private TextView txtTitle;
    private Context instance= this;
    private RefreshableGridView refreshableGridView;
    private Gson gson = new Gson();

    @Override
    protected int getLayoutId() {
        return R.layout.control_scene;
    }

    @Override
    public void initView() {
        left_rl           = (RelativeLayout) findViewById(R.id.left_rl);
        txtTitle          = (TextView) findViewById(R.id.txtTitle);
        refreshableGridView   = (RefreshableGridView) findViewById(R.id.refreshable_GridView);
        gridControlScene  = (GridView) findViewById(R.id.gridControlScene);

        setListener();
    }

    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshableGridView.setOnRefreshListener(new RefreshableGridView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        getControlSceneList();
                    }

                });
            }
        }, 0);

        gridControlScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the scene from the list last passed to setItem, so each position maps to
                // the item the grid shows.
                startControlScene(sceneList.get(position).getId());
            }
        });
    }

    @Override
    public void initData() {
        // Throws if the launching intent has no extras; CtrlRoomActivity supplies the Equipment
        // under this key.
        mEquipment = (Equipment) getIntent().getExtras().getSerializable("equipment");
        txtTitle.setText("(" + mEquipment.getDevice_name() + ")" + getString(R.string.control_scene));
        sceneList = new ArrayList<>();
        mControlSceneAdapter = new ControlSceneAdapter(instance, sceneList);
        gridControlScene.setAdapter(mControlSceneAdapter);
        getControlSceneList();
    }

    /**
     * 获取情景列表
     */
    private void getControlSceneList() {
        OkHttpRequest.getControlDeviceSceneList(CtrlSceneActivity.this, mEquipment.getDevice_num(), new JsonCallback<ResultList<ControlScene>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showCancelProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<ControlScene> resultObj, Call call, Response response) {
                // A failing result code leaves the current list in place and toasts the server
                // message.
                if (Utils.isState(resultObj.getResultCode())) {
                    // An empty or null list clears the grid and shows no_scene.
                    sceneList = resultObj.getData();
                    if(Utils.isListNotNull(sceneList)) {
                        mControlSceneAdapter.setItem(sceneList);
                    }else{
                        sceneList = new ArrayList<>();
                        mControlSceneAdapter.setItem(sceneList);
                        showToast(R.string.no_scene);
                    }
                } else {
                    showToast(resultObj.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<ControlScene> controlSceneNewResultList, Exception e) {
                // Closes the dialog and ends pull-to-refresh once the list request has finished.
                hideProgressDialog();
                refreshableGridView.finishRefreshing();
            }
        });
    }

    /**
     * 开启情景
     * @param sceneId
     */
    private void startControlScene(String sceneId) {
        // On success the server's message is toasted whatever it says, and onAfter closes the
        // dialog; the scene list itself is not reloaded.
        OkHttpRequest.startControlDeviceScene(CtrlSceneActivity.this, mEquipment.getDevice_num(), sceneId, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString resultObj, Call call, Response response) {
                showToast(resultObj.getMsg());
            }

            @Override
            public void onAfter(ResultString newResultString, Exception e) {
                hideProgressDialog();
            }
        });
    }

}

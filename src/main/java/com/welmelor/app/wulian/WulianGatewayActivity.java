/*
 * Keeps a list of saved gateways, each an ID paired with its password, stored as one JSON map in
 * shared preferences under "gateway_map" and mirrored in memory as gatewayMap plus the ordered
 * gatewayList the adapter displays. initData loads the map into both structures. A tap logs in to
 * the chosen gateway on a background executor. A long press offers deletion. Results come back as
 * DeviceEvent codes on the main thread. A code 310 event, posted by WulianLoginActivity after a
 * successful login there, adds or updates an entry. A code 302 event opens the device screen, but
 * only for a login started from this list.
 */
package com.welmelor.app.wulian;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.TaskExecutor;

import com.google.gson.reflect.TypeToken;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.wulian.adapter.WulianGatewayAdapter;
import com.welmelor.app.wulian.callback.CallBackDevice;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.util.WulianUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class WulianGatewayActivity extends EventBaseActivity{
    private ListView lv;
    private List<String> gatewayList;
    /**
     * Maps gateway ID to password, while gatewayList holds the same IDs in display order; every
     * add or remove must touch both so list positions resolve to map keys.
     */
    private Map<String,String> gatewayMap;
    private RegisterInfo registerInfo;
    private WulianGatewayAdapter adapter;
    private String gwID;
    /**
     * Set by a tap on a list row and cleared once the device screen opens, so a 302 event only
     * navigates for logins started here.
     */
    private boolean isGateway;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wulian_gateway;
    }

    @Override
    protected void initView() {
        initTitle();
        TextView tv_empty = (TextView) findViewById(R.id.tv_smart_empty);
        lv = (ListView) findViewById(R.id.lv_smart_gateway);
        lv.setEmptyView(tv_empty);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int po, long id) {
                // The position indexes gatewayList, the same list the adapter renders, so it names
                // the tapped row's ID.
                String gwID = gatewayList.get(po);
                String pwd = gatewayMap.get(gwID);
                Timber.d("onItemClick: gwID: "+gwID);
                // Rows with no stored password are ignored rather than attempting a login.
                if(!TextUtils.isEmpty(gwID)&&!TextUtils.isEmpty(pwd)){
                    isGateway = true;
                    loginGateway(gwID,pwd);
                }
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int po,
                                           long id) {
                // Returning true consumes the long press, so the normal click listener does not
                // also fire.
                showDeleteDialog(gatewayList.get(po));
                return true;
            }
        });
    }

    private void showDeleteDialog(final String gwID){
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle("删除网关");
        dialog.setMessage("你确定要删除当前网关吗");
        dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // Deletion runs only on confirm; the dialog is closed afterwards in both cases
                // where removeGateway runs.
                removeGateway(gwID);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.gateway_list);
        titleBar.setRightIv(R.drawable.ic_title_add);
        titleBar.setOnRightIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WulianLoginActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        gatewayList = new ArrayList<>();
        gatewayMap = new HashMap<>();
        adapter = new WulianGatewayAdapter(gatewayList);
        lv.setAdapter(adapter);

        // Each getGatewayMap call rereads and reparses the preference; the result is null when
        // nothing is stored, and an empty map leaves the fresh in-memory HashMap in place.
        if(null != getGatewayMap()&&getGatewayMap().size()>0){
            gatewayMap = getGatewayMap();
            // List order follows the key iteration order of the parsed map, not insertion order.
            for(String gwID : gatewayMap.keySet()){
                gatewayList.add(gwID);
            }
            adapter.notifyDataSetChanged();
        }
        // Installs the SDK callback that turns gateway responses into the DeviceEvent posts
        // handled by deviceEvent below.
        NetSDK.init(new CallBackDevice());
    }

    /**
     * Records gwID so the later 302 event knows which gateway to open, then either opens it at
     * once or starts a connection in the background.
     */
    private void loginGateway(final String gwID, final String pwd){
        this.gwID = gwID;
        // An existing or pending connection to this gateway opens the device screen immediately;
        // the background task then sees the same state and returns without reconnecting.
        if (NetSDK.isConnecting(gwID) || NetSDK.isConnected(gwID)) {
            Bundle bundle = new Bundle();
            bundle.putString("gateway_id", gwID);
            startActivity(WulianDeviceActivity.class, bundle);
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (NetSDK.isConnecting(gwID) || NetSDK.isConnected(gwID)) {
                    return;
                }
                // Every other gateway connection is dropped first, so only one gateway is
                // connected at a time.
                NetSDK.disconnectAll();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCancelProgressDialog();
                    }
                });
                // The registerInfo field is passed through as is; WulianUtils builds the
                // registration data the SDK connects with.
                NetSDK.connect(gwID, pwd, WulianUtils.getRegisterInfo(WulianGatewayActivity.this, registerInfo));
            }
        });
    }

    private void addGatewayMap(String gwID,String pwd){
        if(null!=gatewayMap){
            gatewayMap.put(gwID, pwd);
        }
    }

    private void removeGateway(String gwID){
        if(null!=gatewayMap){
            String gw_def = SPUtils.get().getString("gateway_id");
            // Deleting the gateway stored as the last login clears that ID and password, so the
            // login screen no longer prefills it.
            if(gwID.equals(gw_def)){
                SPUtils.get().putString("gateway_id","");
                SPUtils.get().putString("gateway_pwd","");
            }
            gatewayMap.remove(gwID);
            saveGatewayMap(gatewayMap);
            // gwID is a String, so this is List.remove(Object), removing by value rather than by
            // index.
            gatewayList.remove(gwID);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Serialises the whole map as JSON under "gateway_map", the key getGatewayMap reads back.
     */
    private void saveGatewayMap(Map<String,String> gatewayMap){
        String gateway = JsonConvert.toJson(gatewayMap);
        SPUtils.get().putString("gateway_map", gateway);
    }

    private Map<String,String> getGatewayMap(){
        Map<String,String> gatewayMap = null;
        String gateway = SPUtils.get().getString("gateway_map");
        // An empty or missing preference yields null instead of an empty map; callers check for
        // null.
        if(!TextUtils.isEmpty(gateway)){
            gatewayMap = (Map<String, String>) JsonConvert.fromJson(gateway,
                    new TypeToken<Map<String, String>>() {}.getType());
        }
        return gatewayMap;
    }

    /**
     * Empty IDs or passwords are ignored; an existing ID keeps its list position and only its
     * stored password is replaced, so a re-login never duplicates a row.
     */
    private void refreshGatewayList(String gwID,String pwd){
        if (!TextUtils.isEmpty(gwID) && !TextUtils.isEmpty(pwd)) {
            if(!gatewayList.contains(gwID)){
                gatewayList.add(gwID);
            }
            // Recreates the map if it is null, so the put below cannot fail.
            if(null==gatewayMap){
                gatewayMap = new HashMap<>();
            }
            gatewayMap.put(gwID,pwd);
            saveGatewayMap(gatewayMap);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread, so list, adapter and dialog updates here need no thread hop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(DeviceEvent event) {
        switch (event.action) {
            // Adds the gateway that WulianLoginActivity just logged in to, using the ID and
            // password carried by the event.
            case 310:
                Timber.d("handleMessage: LOGIN_SUCCESS, gwID: "+event.gwID);
                hideProgressDialog();
                refreshGatewayList(event.gwID, event.pwd);
                break;
            case 311:
                Timber.d("handleMessage: LOGIN_FAILED");
                hideProgressDialog();
                showToast("账号或密码错误");
                break;
            case 301:
                Timber.d("deviceEvent: CONNECT_FAILED");
                hideProgressDialog();
                showToast("网关登陆失败，请检查网关账号和密码重新连接");
                break;
            // A connection that was not started from a tap here only hides the progress dialog.
            case 302:
                Timber.d("handleMessage: 网关登陆成功");
                hideProgressDialog();
                if(isGateway){
                    Bundle bundle = new Bundle();
                    bundle.putString("gateway_id", gwID);
                    startActivity(WulianDeviceActivity.class, bundle);
                    isGateway = false;
                }
                break;
            case 306:
                Timber.d("handleMessage: EXECEPTION");
                break;
            case 307:
                Timber.d("handleMessage: ATTEMP_CONNECT");
                break;
        }
    }
}

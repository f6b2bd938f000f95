/*
 * Lets a user bind their account to a room in the current community by walking a building tree in
 * a popup. Tapping the select item fetches the top level. showRoomPopupWindow then replaces the
 * shown list in place each time a non-leaf row is tapped, and adds each chosen name to roomName. A
 * leaf row calls bindCommunityRoom with its id; on success the room id is written into the cached
 * UserInfo and the screen closes. mList, adapter and lv are shared between the fetch, the popup
 * and its click listener, so the listener always reads the level currently shown.
 */
package com.welmelor.app.activity;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.R;
import com.welmelor.app.adapter.RoomAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.RoomInfo;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.ItemGoto;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BindRoomActivity extends BaseActivity {
    /**
     * Anchor for the popup and the click target that starts the fetch.
     */
    private ItemGoto item_select;
    private List<RoomInfo> mList;
    private List<RoomInfo> tempList;
    private RoomAdapter adapter;
    private String roomId;
    /**
     * Collects the names of the levels picked in the popup; reset to "" whenever the popup closes.
     */
    private String roomName;
    private ListView lv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_room;
    }

    @Override
    protected void initView() {

        ((TitleBar) findViewById(R.id.title_bar))
                .setTitle(R.string.bind_room);

        ItemGoto item_community = (ItemGoto) findViewById(R.id.item_bindroom_community);
        item_community.showItem(R.string.current_community, false);
        // The community name is read from the session's cached user info when the view is built.
        item_community.showAttr(SessionCache.get().getUserInfo().getCommunityName());

        item_select = (ItemGoto) findViewById(R.id.item_bindroom_select);
        item_select.showItem(R.string.select_room, true);
        item_select.setOnClickListener(this);


    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.item_bindroom_select:
                getRoomList();
                break;
        }
    }

    private void showRoomPopupWindow(List<RoomInfo> list) {
        //获得pop窗体中的控件
        View view = View.inflate(this, R.layout.pop_select_room, null);
        // Each fetch builds a fresh popup; its dismiss listener below clears roomName.
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        //获取焦点
        popupWindow.setFocusable(true);
        //设置模式
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //为父布局窗体设置position
        popupWindow.showAtLocation(item_select, Gravity.BOTTOM, 0, 0);

        // Tapping rl_room closes the popup without binding, as the cancel text does.
        View rl_room = view.findViewById(R.id.rl_room);
        rl_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tv_pop_room = (TextView) view.findViewById(R.id.tv_pop_room);
        TextView tv_pop_cancel = (TextView) view.findViewById(R.id.tv_pop_cancel);

        lv = (ListView) view.findViewById(R.id.lv);
        adapter = new RoomAdapter();
        lv.setAdapter(adapter);
        mList = list;
        adapter.setData(mList);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // islast sets the kind of level: "0" descends into rooms, "1" into units, and any
                // other value, including null, is a leaf that gets bound. Example: tapping a
                // building with islast "0" and three rooms replaces the list with those three
                // rooms and scrolls to the top.
                RoomInfo info = mList.get(position);
                String islast = info.getIslast();
                if ("0".equals(islast)) {
                    List<RoomInfo> rooms = info.getRooms();
                    if (Utils.isListNotNull(rooms)) {
                        roomName += info.getName();
                        // The shown list is emptied before switching to the child list, so the
                        // popup only moves downward; starting over needs a new fetch from the
                        // select item.
                        mList.clear();
                        mList = rooms;
                        adapter.setData(mList);
                        lv.setSelection(0);
                    } else {
                        showToast(R.string.no_more_data);
                    }
                } else if ("1".equals(islast)) {
                    List<RoomInfo> units = info.getUnits();
                    if (Utils.isListNotNull(units)) {
                        roomName += info.getName();
                        mList.clear();
                        mList = units;
                        adapter.setData(mList);
                        lv.setSelection(0);
                    } else {
                        showToast(R.string.no_more_data);
                    }
                } else {
                    // For a leaf the bind request is sent before the popup is dismissed, and that
                    // dismissal resets roomName.
                    RoomInfo roomInfo = mList.get(position);
                    roomName += roomInfo.getName();
                    bindCommunityRoom(roomInfo.getId());
                    popupWindow.dismiss();
                }

            }
        });

        tv_pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //监听取消事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                roomName = "";
            }
        });
    }

    /**
     * 获取绑定小区楼号列表
     */
    private void getRoomList() {

        OkHttpRequest.getCommunityRoomList(this, new JsonCallback<ResultList<RoomInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<RoomInfo> resultList, Call call, Response response) {
                if (Utils.isState(resultList.getResultCode())) {
                    if (Utils.isListNotNull(resultList.getData())) {
                        // Each fetch starts again from the top level, replacing whatever mList
                        // held.
                        mList = resultList.getData();
                        showRoomPopupWindow(mList);
                    } else {
                        showToast(R.string.has_not_rooms);
                    }
                } else {
                    showToast(resultList.getMsg());

                }
            }

            @Override
            public void onAfter(ResultList<RoomInfo> objectResultList, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 绑定小区房间号
     */
    private void bindCommunityRoom(final String roomId) {

        OkHttpRequest.bindCommunityRoom(this, roomId, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString resultString, Call call, Response response) {

                // The server message is shown on success and failure alike; only a success code
                // updates the session and closes the screen.
                showToast(resultString.getMsg());
                if (Utils.isState(resultString.getResultCode())) {
                    //更新userInfo
                    UserInfo info = SessionCache.get().getUserInfo();
                    info.setRoomId(roomId);
                    SessionCache.get().setUserInfo(info);

                    finish();
                }
            }

            @Override
            public void onAfter(ResultString originalResponse, Exception e) {
                hideProgressDialog();
            }
        });
    }


}

/*
 * Hosts the app's main screen: a bottom bar of two or four tabs, each backed by a fragment in a
 * pager that does not swipe, plus a door button and push registration. Tab settings come as JSON
 * in the launch bundle; initNavigationBar then builds the tab views, loads their icons in the
 * background, creates the fragments in the same order and attaches the pager, so page index equals
 * tab index. The door button fetches the door-unit list and caches it in SPUtils under
 * "equipment". A long press uses that cache to unlock or call a saved shortcut door. A failed
 * network unlock falls back to a cloud message through CloudCall. Push alias and tags are set
 * through a Handler that retries after timeouts, and EventBus events show a coupon bubble or jump
 * back to the first tab.
 */
package com.welmelor.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallService;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.adapter.FragAdapter;
import com.welmelor.app.base.EventBaseActivity;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.entity.Navigation;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.fragment.Family2Fragment;
import com.welmelor.app.fragment.H5Fragment;
import com.welmelor.app.fragment.MineFragment;
import com.welmelor.app.fragment.WulianFragment;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.NoScrollViewPager;
import com.welmelor.app.utils.PublishMsgUtil;
import com.welmelor.app.utils.Utils;
import com.yzxtcp.listener.OnSendTransRequestListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MainActivity extends EventBaseActivity {

    /*导航栏*/
    private List<Navigation> navigationList;
    /**
     * Branding folder prefix used to build tab icon URLs; filled from the bundle and, if empty
     * there, from SessionCache when the bar is built.
     */
    private String idnName;
    /**
     * Picks WulianFragment over Family2Fragment for the "ufamily" tab; false unless the bundle
     * says otherwise.
     */
    private boolean isZigbee;

    /*创建数组，存放所有标签布局，方便修改*/
    private List<LinearLayout> llList;
    /*导航栏fragments*/
    private List<Fragment> fragments = new ArrayList<>();
    /*ViewPager*/
    private NoScrollViewPager viewPager;

    /**
     * Coupon-expiry bubble, shown and hidden only by deviceEvent.
     */
    private LinearLayout ll_bubble;
    private TextView tv_bubble;
    private LinearLayout ll_main;
    /**
     * Door button: a tap opens the unlock screen, a long press runs the saved shortcut.
     */
    private TextView tv_door;

    /*底部导航bar点击切换标签事件*/
    private View.OnClickListener mOnLLClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The index in llList is also the pager page, so with two tabs ll_bottom1 maps to page
            // 0 and ll_bottom4 to page 1.
            for (int i = 0; i < llList.size(); i++) {
                if (llList.get(i) != v) {
                    llList.get(i).setSelected(false);
                    llList.get(i).setClickable(true);
                } else {
                    v.setSelected(true);
                    // Making the current tab unclickable stops repeat taps on it from reselecting
                    // the page; every other tab is made clickable again.
                    v.setClickable(false);
                    // false turns off the scroll animation so the page switches at once.
                    viewPager.setCurrentItem(i, false);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // The bundle may be null, and then the tab bar stays hidden because navigationList remains
        // null.
        if (bundle != null) {
            String navigationStr = bundle.getString("navigationBar");
            if (!TextUtils.isEmpty(navigationStr)) {
                // Parses the JSON array of tab settings; an empty string leaves navigationList
                // null.
                navigationList = new Gson().fromJson(navigationStr, new TypeToken<List<Navigation>>(){}.getType());
            }
            isZigbee = bundle.getBoolean("isZigbee", false);
            idnName = bundle.getString("idnName");
        }
    }

    @Override
    protected void initView() {
        ll_bubble = findViewById(R.id.ll_main_bubble);
        tv_bubble = findViewById(R.id.tv_main_bubble);
        tv_door = findViewById(R.id.tv_door);
        tv_door.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only audited users may list doors; others are told the room binding is pending
                // and sent to bind a room.
                if (SessionCache.get().isAudited()) {
                    getEquipmentList();
                } else {
                    showToast(R.string.bind_room_pending_review);
                    startActivity(BindRoomActivity.class);
                }
            }
        });

        tv_door.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The shortcut door number and its mode are read from SPUtils each time, so
                // changes saved elsewhere apply without restarting this screen.
                String shortcutNum = SPUtils.get().getString("shortcutNum");
                if (!TextUtils.isEmpty(shortcutNum)) {
                    if (!SPUtils.get().getBoolean("isShortcutVideo")) {
                        /*使用快捷方式开门*/
                        unlock(shortcutNum);
                    } else {
                        /*使用快捷方式呼叫门口机*/
                        String strDoors = SPUtils.get().getString("equipment");
                        // Reads the door list cached by initDoorList or getEquipmentList; if
                        // nothing was ever cached, the guard below skips the call.
                        List<EquipmentDoor> doorList = JsonConvert.fromJson(strDoors, new TypeToken<List<EquipmentDoor>>(){}.getType());
                        if (Utils.isListNotNull(doorList)) {
                            for (int i = 0; i < doorList.size(); i++) {
                                // Every cached door whose number matches starts a call, and only
                                // when its talk name, name and number are all non-empty.
                                if (shortcutNum.equals(doorList.get(i).getEquipmentNum())) {
                                    EquipmentDoor equipmentDoor = doorList.get(i);
                                    if (!TextUtils.isEmpty(equipmentDoor.getTalkName())
                                            && !TextUtils.isEmpty(equipmentDoor.getEquipmentName())
                                            && !TextUtils.isEmpty(equipmentDoor.getEquipmentNum())
                                            ) {
                                        Intent intent = new Intent(MainActivity.this, CallVideoActivity.class);
                                        intent.putExtra("is_call_out", true);
                                        intent.putExtra("call_client", equipmentDoor.getTalkName());
                                        intent.putExtra("call_name", equipmentDoor.getEquipmentName());
                                        intent.putExtra("call_num", equipmentDoor.getEquipmentNum());
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    }
                }
                // Returning true consumes the long press, so the plain click handler does not also
                // run.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // Starts the token fetch, the door-list caching and push binding before the UI is built;
        // all three complete asynchronously.
        initService();

        // The bar and fragments are built only for exactly two or four tabs, since the layout
        // offers four slots and the two-tab case uses the outer two.
        if (navigationList != null && (navigationList.size() == 2 || navigationList.size() == 4)) {
            initNavigationBar();
            // Selecting tab 0 through the listener marks it selected and locks its click, matching
            // the pager's starting page 0.
            mOnLLClickListener.onClick(llList.get(0));
        }

        showSetPwdDialog();

    }


    private void initService() {
        initYZXService();
        initDoorList();
        bindJPush();
    }
    /**
     * 加载底部导航栏
     */
    private void initNavigationBar() {
        // Called only from initData with two or four tabs, so one of the first two branches below
        // always fills llList.
        ll_main = findViewById(R.id.ll_main_bottom);
        ll_main.setVisibility(View.VISIBLE);
        //导航栏
        LinearLayout ll_child1 = findViewById(R.id.ll_bottom1);
        LinearLayout ll_child2 = findViewById(R.id.ll_bottom2);
        LinearLayout ll_child3 = findViewById(R.id.ll_bottom3);
        LinearLayout ll_child4 = findViewById(R.id.ll_bottom4);

        /*控件写入数组*/
        if (navigationList.size() == 2) {
            Timber.d("initView: 2");
            llList = new ArrayList<>();
            llList.add(ll_child1);
            llList.add(ll_child4);
            ll_child2.setVisibility(View.GONE);
            ll_child3.setVisibility(View.GONE);
        } else if (navigationList.size() == 4) {
            Timber.d("initView: 4");
            llList = new ArrayList<>();
            llList.add(ll_child1);
            llList.add(ll_child2);
            llList.add(ll_child3);
            llList.add(ll_child4);
        } else {
            Timber.d("initView: 0");
            ll_main.setVisibility(View.INVISIBLE);
        }


        // Prefers the idnName from the bundle and falls back to the session's value.
        idnName = TextUtils.isEmpty(idnName) ? SessionCache.get().getIdnName() : idnName;
        if (!TextUtils.isEmpty(idnName)) {
            if (llList.size() == 2 || llList.size() == 4) {
                for (int i = 0; i < llList.size(); i ++) {
                    // A tab without both a selected and an unselected logo keeps the icon from the
                    // layout.
                    if (TextUtils.isEmpty(navigationList.get(i).getLogo()) ||
                        TextUtils.isEmpty(navigationList.get(i).getUnlogo())) {
                        continue;
                    }
                    // Each URL is the prefix plus the file name; for example prefix "brand" and
                    // logo "home_on.png" give "brand/home_on.png".
                    String urlSelected = idnName + "/" + navigationList.get(i).getLogo();
                    String urlNormal = idnName + "/" + navigationList.get(i).getUnlogo();
                    // Each tab layout must hold its ImageView at child 0 and its label TextView at
                    // child 1; initFragment relies on the same order.
                    ImageView iv = (ImageView) llList.get(i).getChildAt(0);
                    ImageSelectorAsyncTask selectorAsyncTask = new ImageSelectorAsyncTask(iv);
                    // One task per tab loads both icons off the main thread; the tasks may finish
                    // in any order.
                    selectorAsyncTask.execute(urlSelected, urlNormal);
                }
            }
        }
        for (int i = 0; i < llList.size(); i++) {
            llList.get(i).setOnClickListener(mOnLLClickListener);
        }

        // Fragments must exist before initViewPager hands the list to the adapter.
        initFragment();
        initViewPager();

    }

    /**
     * Downloads a tab's two icons and combines them into a StateListDrawable so the icon follows
     * the tab's selected state.
     */
    class ImageSelectorAsyncTask extends AsyncTask<String, Void, StateListDrawable> {

        private ImageView iv;
        private StateListDrawable sld;

        public ImageSelectorAsyncTask(ImageView iv) {
            this.iv = iv;
        }

        /**
         * Picasso's get() loads synchronously, which is why it is called here in the background
         * method and not on the main thread.
         */
        @Override
        protected StateListDrawable doInBackground(String... params) {
            StateListDrawable drawable = null;
            try {
                Bitmap b1 = Picasso.with(mContext).load(params[0]).get();
                Bitmap b2 = Picasso.with(mContext).load(params[1]).get();
                if (b1 != null && b2 != null) {
                    sld = new StateListDrawable();
                    BitmapDrawable d1 = new BitmapDrawable(null, b1);
                    BitmapDrawable d2 = new BitmapDrawable(null, b2);
                    // States are matched in the order added, so the selected state must come
                    // before the empty state set, which matches anything and acts as the default.
                    sld.addState(new int[] {android.R.attr.state_selected}, d1);
                    sld.addState(new int[]{}, d2);
                    Timber.d("doInBackground: picasso");
                    drawable = sld;
                }
            } catch (IOException e) {
                // On an IOException the result stays null and onPostExecute leaves the layout's
                // icon in place; a null bitmap is handled the same way.
                e.printStackTrace();
            }

            return drawable;
        }

        @Override
        protected void onPostExecute(StateListDrawable sld) {
            if (sld != null) {
                iv.setImageDrawable(sld);
            }
        }
    }

    /**
     * Sets tab labels, then creates one fragment per tab in navigation order so that page i shows
     * tab i.
     */
    private void initFragment() {
        int i;
        for (i = 0; i < llList.size(); i++) {
            // A null name keeps the label from the layout; an empty string still replaces it.
            if (navigationList.get(i).getName() != null) {
                TextView tv = (TextView) llList.get(i).getChildAt(1);
                tv.setText(navigationList.get(i).getName());
            }
        }

        if (navigationList.size() == 2) {
            for (i = 0; i < navigationList.size(); i++) {
                // A tab's type is chosen by its URL first: "ufamily" gives the home-devices
                // fragment, then the name "我的" gives MineFragment, and anything else becomes an
                // H5Fragment that loads its URL.
                if ("ufamily".equals(navigationList.get(i).getUrl())) {
                    Fragment fragment;
                    if (isZigbee) {
                        fragment = new WulianFragment();
                    } else {
                        fragment = new Family2Fragment();
                    }
                    fragments.add(fragment);
                } else if ("我的".equals(navigationList.get(i).getName())) {
                    MineFragment mineFragment = new MineFragment();
                    fragments.add(mineFragment);
                } else {
                    Fragment fragment = new H5Fragment();
                    fragment.setArguments(setArgument(navigationList.get(i).getUrl()));
                    fragments.add(fragment);
                }
            }
        }else if (navigationList.size() == 4) {
            // The same choice as the two-tab branch, with logging.
            for (i = 0; i < navigationList.size(); i++) {
                if ("ufamily".equals(navigationList.get(i).getUrl())) {
                    Timber.d("initFragment: ufamily");
                    Fragment fragment;
                    if (isZigbee) {
                        fragment = new WulianFragment();
                    } else {
                        fragment = new Family2Fragment();
                    }
                    fragments.add(fragment);
                } else if ("我的".equals(navigationList.get(i).getName())) {
                    Timber.d("initFragment: mine");
                    MineFragment mineFragment = new MineFragment();
                    fragments.add(mineFragment);
                } else {
                    Timber.d("initFragment: url");
                    Fragment fragment = new H5Fragment();
                    fragment.setArguments(setArgument(navigationList.get(i).getUrl()));
                    fragments.add(fragment);
                }
            }
        }
    }

    /**
     * Packs the page URL under the key "url" for H5Fragment.
     */
    private Bundle setArgument(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        return bundle;
    }

    /**
     * Page that last received onResume; it starts at 0 to match the first selection in initData.
     */
    int currentPageIndex = 0;
    private void initViewPager() {
        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        FragAdapter adapter = new FragAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps all four pages alive, so switching tabs does not recreate fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages stay resumed while offscreen, so onPause and onResume are called by hand
                // to tell the leaving and the shown page about the switch; onResume is skipped for
                // a fragment not yet added.
                fragments.get(currentPageIndex).onPause();
                if (fragments.get(position).isAdded()) {
                    fragments.get(position).onResume();
                }

                currentPageIndex = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    private void showSetPwdDialog() {
        // A setPwd of "0" marks an account with no login password; the user is offered the
        // password screen in modify mode.
        if ("0".equals(SessionCache.get().getUserInfo().getSetPwd())) {//没有设置密码，弹出对话框
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage(getString(R.string.is_set_login_pwd));
            dialog.setCancelClickListener(getString(R.string.not_set_now), new CommonDialog.OnCancelClickListener() {
                @Override
                public void onCancelClick() {
                    dialog.dismiss();
                }
            });
            dialog.setConfirmClickListener(getString(R.string.to_set), new CommonDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("modifyPwd", true);
                    startActivity(ForgetPwdActivity.class, bundle);
                    dialog.dismiss();
                }
            });
            // Touching outside the dialog does not close it, so only one of the two buttons
            // dismisses it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * 获取业主门口机安装列表,显示开门界面
     */
    private void getEquipmentList() {
        // The door list is fetched fresh on each tap and passed to AccessDoorActivity in unlock
        // mode.
        OkHttpRequest.getEquipmentList(this, new JsonCallback<ResultList<EquipmentDoor>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
                // The button stays disabled until onAfter, which blocks duplicate requests while
                // one is in flight.
                tv_door.setClickable(false);
            }

            @Override
            public void onSuccess(ResultList<EquipmentDoor> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    List<EquipmentDoor> list = object.getData();
                    if (Utils.isListNotNull(list)) {
                        long saveTime = (long) SPUtils.get().get("equipmentTime", 0L);
                        long nowTime = System.currentTimeMillis();
                        String jsonList = JsonConvert.toJson(list);
                        Timber.d("onResponse: saveTime: " + saveTime + ", nowTime: " + nowTime + ", result: " + (nowTime - saveTime));
                        // The cache is rewritten only when it was never saved or is over ten
                        // minutes (600,000 ms) old; for example, saved at 1,000,000 and now
                        // 1,500,000 gives 500,000, so the cache is kept while the fresh list still
                        // goes to the next screen.
                        if (saveTime == 0 || nowTime - saveTime > 10 * 60 * 1000) {
                            Timber.d("onResponse: 缓存门口机列表");
                            SPUtils.get().put("equipmentTime", System.currentTimeMillis());
                            SPUtils.get().putString("equipment", jsonList);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("equipment", jsonList);
                        bundle.putBoolean("isUnlock", true);
                        startActivity(AccessDoorActivity.class, bundle);
                    } else {
                        showToast(R.string.door_list_is_null);
                    }
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<EquipmentDoor> equipmentDoorResultList, Exception e) {
                hideProgressDialog();
                // onAfter runs for success and failure here, so the button is re-enabled either
                // way.
                tv_door.setClickable(true);
            }
        });

    }

    /**
     * Caches the door list at startup so the long-press shortcut and the unlock fallback have
     * data; unlike getEquipmentList it always overwrites, and on any failure it only logs.
     */
    private void initDoorList() {
        OkHttpRequest.getEquipmentList(this, new JsonCallback<ResultList<EquipmentDoor>>() {
            @Override
            public void onSuccess(ResultList<EquipmentDoor> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    List<EquipmentDoor> list = object.getData();
                    if (Utils.isListNotNull(list)) {
                        Timber.d("onResponse: 缓存门口机列表");
                        SPUtils.get().put("equipmentTime", System.currentTimeMillis());
                        SPUtils.get().putString("equipment", JsonConvert.toJson(list));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                e.printStackTrace();
                Timber.d("onError: 获取门口机列表失败");
            }
        });
    }

    /**
     * Asks the server to open door num; a refused unlock or a network error falls back to a cloud
     * message, with the message to show if that also fails.
     */
    private void unlock(final String num) {
        OkHttpRequest.unlock(this, num, new JsonCallback<ResultString>() {
            @Override
            public void onSuccess(ResultString object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    showToast(R.string.unlock_successful);
                } else {
                    unlockTransmission(num, object.getMsg());
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                unlockTransmission(num, getString(R.string.network_exception));
            }
        });
    }

    private void unlockTransmission(String num, String msg) {
        String strDoors = SPUtils.get().getString("equipment");
        // Reads the cached door list to map the door number to its talk name; with nothing cached,
        // no fallback is sent and nothing is shown.
        List<EquipmentDoor> doorList = new Gson().fromJson(strDoors, new TypeToken<List<EquipmentDoor>>(){}.getType());
        if (Utils.isListNotNull(doorList)) {
            for (int i = 0; i < doorList.size(); i++) {
                if (num.equals(doorList.get(i).getEquipmentNum())) {
                    String talkName = doorList.get(i).getTalkName();
                    // One message is sent per cached door with a matching number.
                    unlockU9YZX(talkName, msg);
                }
            }
        }
    }

    /**
     * Sends the unlock message, built from the house id, to the door's cloud talk name; on failure
     * it shows the server's or network error text from unlock, not the cloud error.
     */
    private void unlockU9YZX(String talkName, final String msg) {
        showProgressDialog();
        CloudCall.sendTransData(talkName, PublishMsgUtil.getTranslateMsg(
                SessionCache.get().getHouseId(), "")
                , new OnSendTransRequestListener() {
                    @Override
                    public void onSuccess(String s, String s1) {
                        showToast(R.string.unlock_successful);
                        hideProgressDialog();
                    }

                    @Override
                    public void onError(int i, String s) {
                        showToast(msg);
                        hideProgressDialog();
                    }
                });
    }
    /**
     * Time of the last back press that showed the exit hint; at 0 the first press always counts as
     * the first of a pair.
     */
    private long mExitTime;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Two back presses less than 2000 ms apart finish the activity; a slower press shows
            // the hint again and restarts the window.
            if((System.currentTimeMillis()-mExitTime) > 2000){
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                return true;
            }
            // The back key is consumed in both cases, so the base class never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent event) {
        // Action codes from MsgEvent: 110 shows the bubble with event.count inserted into the
        // expiring-coupon text, 111 hides it, and 105 switches back to the first tab through the
        // tab listener; other codes are ignored.
        switch (event.action){
            case 110:
                ll_bubble.setVisibility(View.VISIBLE);
                tv_bubble.setText(String.format(getString(R.string.string_expire_coupon), "" + event.count));
                break;
            case 111:
                ll_bubble.setVisibility(View.GONE);
                break;
            case 105:
                mOnLLClickListener.onClick(llList.get(0));
                break;
            default:
                break;
        }
    }
    /**
     * Fetches the cloud-call token, keeps it in SPUtils as "yzxToken", passes it in a JSON config
     * as "passWord" and only then connects with it; an empty token or error is only logged.
     */
    private void initYZXService() {
        OkHttpRequest.getYZXToken(new JsonCallback<ResultString>() {
            @Override
            public void onSuccess(ResultString object, Call call, Response response) {
                if (Utils.isState(object.getResultCode()) && !TextUtils.isEmpty(object.getData())) {
                    String yzxToken = object.getData();
                    SPUtils.get().putString("yzxToken", yzxToken);
                    CloudCallService.initConfig(new Gson().toJson(Collections.singletonMap("passWord", yzxToken)));

                    CloudCall.connect(yzxToken);

                }else {
                    Timber.d("onSuccess: 云之讯子账号为空");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Timber.d("onError: 云之讯获取token失败");
            }
        });
    }

    /**
     * The alias message is queued, not handled at once, so the handler sets alias and tags on a
     * later pass of the main loop; push is resumed if it was stopped.
     */
    private void bindJPush() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS));
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
            Timber.d("setJPushAlias: resumePush");
        }
    }

    /**
     * The only message MyHandler acts on.
     */
    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Static with weak references so a pending or delayed message does not keep the activity
     * alive; if either reference is gone the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<MainActivity> mWeakReference;
        /**
         * The callback is strongly held by the activity's mAliasCallback field, so this reference
         * lives as long as the activity does.
         */
        private final WeakReference<TagAliasCallback> mCallback;

        public MyHandler(MainActivity mainActivity, TagAliasCallback mAliasCallback) {
            mWeakReference = new WeakReference<>(mainActivity);
            mCallback = new WeakReference<>(mAliasCallback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity mainActivity = mWeakReference.get();
            TagAliasCallback tagAliasCallback = mCallback.get();

            if (mainActivity != null && tagAliasCallback != null) {
                switch (msg.what) {
                    case MSG_SET_ALIAS:
                        Timber.d( "Set alias in handler.");
                        Set<String> set = new HashSet<>();

                        UserInfo userInfo = SessionCache.get().getUserInfo();
                        // The alias is the account, and the tags carry account, community id and
                        // new-user flag with prefixes; for example account "u1" gives the tag
                        // "account_u1".
                        set.add("account_"+ userInfo.getAccount());
                        set.add("comId_"+ userInfo.getComId());
                        set.add("isNewUser_"+userInfo.getIsNewUser());

                        JPushInterface.setAliasAndTags(mainActivity,
                                userInfo.getAccount(),
                                set,
                                tagAliasCallback);
                        break;
                    default:
                        Timber.d("Unhandled msg - " + msg.what);
                }
            } else {
                Timber.d("handleMessage: null");
            }
        }
    }



    /**
     * Handles the result of setting alias and tags: code 0 is logged as success, 6002 (timeout)
     * queues a new attempt after 60,000 ms, and any other code is logged as an error without
     * retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Timber.i(logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Timber.i(logs);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Timber.e(logs);
            }
        }
    };

    /**
     * Must be declared after mAliasCallback: fields are initialized in source order, so the
     * callback is already set when passed here, and gotResult only reaches mHandler later, when it
     * runs.
     */
    private final Handler mHandler = new MyHandler(this, mAliasCallback);

}

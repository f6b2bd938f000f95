/*
 * Registers a new account from a phone number, SMS code and chosen community, or, when the bundle
 * flag "isBind" is set, only binds the account to a community. initData starts location; a good
 * fix is posted through mHandler to queryAreaByLocation, which loads the province, city and
 * community tree into provincesList and pre-fills oldCity. The community row, or "select again" in
 * the confirm dialog, opens a three-level picker that initPickerData builds from provincesList;
 * the choice sets communityId and communityName. Registration then runs a callback chain:
 * requestRegist, login, getGatewayConfig, gatMainIndex, each step started from the previous step's
 * callback, ending in MainActivity or H5MainActivity or closing the screen.
 */
package com.welmelor.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.brirolor.global.Constants;
import com.brirolor.global.entity.Community;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.AppManager;
import com.brirolor.global.util.BDMaplocUtil;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.activityh5.H5MainActivity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.AreaBean;
import com.welmelor.app.entity.BaseCities;
import com.welmelor.app.entity.BaseCountry;
import com.welmelor.app.entity.BaseProvinces;
import com.welmelor.app.entity.GatewayInfo;
import com.welmelor.app.entity.Navigation;
import com.welmelor.app.entity.NavigationBean;
import com.welmelor.app.entity.SmsInfo;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

public class RegisterActivity extends BaseActivity {
    /**
     * Message codes the location listener posts to mHandler, so the area query and toasts run on
     * the thread that created the handler, not in the listener.
     */
    private static final int LOCATION_SUCCESS = 10;
    private static final int LOCATION_FAILED = 11;
    private ListView lv;

    private TextView tv_community, tv_send;
    private EditText et_name, et_code;
    private String lng;
    private String lat;
    private List<Community> communityList;
    private boolean isSelectedCommunity;
    private String communityName;
    private String account;
    private String communityId;
    /**
     * LOCATION_SUCCESS carries a String[] of {lat, lng}. Passing true to queryAreaByLocation makes
     * it only pre-fill oldCity rather than open the picker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case LOCATION_SUCCESS:
                    String[] obj = (String[]) msg.obj;
                    if (!isSelectedCommunity) {
                        // obj[0] is latitude and obj[1] longitude, the order built in
                        // onReceiveLocation.
                        queryAreaByLocation(obj[0], obj[1], true);
                    }
                    break;

                case LOCATION_FAILED:
                    showToast(R.string.location_failed);
                    break;
            }
        }
    };

    /**
     * Only starts the shared locator; fixes reach this activity only through the listener
     * registered in initData.
     */
    public void startLocate() {
        //请求定位
        BDMaplocUtil.get(this).start();
    }

    /**
     * The listener is unregistered before stopping, so no later fix reaches this activity. This is
     * called after the first good fix, when the community row is tapped, and in onDestroy.
     */
    public void stopLocate() {
        BDMaplocUtil.get(this).unregisterListener();
        BDMaplocUtil.get(this).stop();
    }

    private BDMaplocUtil.TCLocationListener locationListener = new BDMaplocUtil.TCLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Timber.d("onReceiveLocation: 获取定位信息");
            // A null location or a location type of 167 counts as a failure; the listener stays
            // registered then, so a later fix can still arrive.
            if (bdLocation != null && bdLocation.getLocType() != 167) {
                Timber.d("onReceiveLocation: " + bdLocation.getLatitude() + ", " + bdLocation.getLongitude());
                // Kept as strings in fields because the area query on the community row and the
                // login request read them later.
                lat = bdLocation.getLatitude() + "";
                lng = bdLocation.getLongitude() + "";
                mHandler.obtainMessage(LOCATION_SUCCESS, new String[]{lat, lng}).sendToTarget();

                // Stopping here means only the first good fix feeds the area query.
                stopLocate();
            } else {
                Timber.d("onReceiveLocation: 定位失败");
                mHandler.obtainMessage(LOCATION_FAILED).sendToTarget();
            }

        }
    };
    private int flag = 0;
    /**
     * Sixty-second resend lock for the SMS button, created in sendSms and cancelled in onDestroy.
     */
    private CountDownTimer downTimer;
    /**
     * Read from the bundle key "isBind"; switches the title, the hidden fields and the commit
     * action between registration and binding.
     */
    private boolean isBindCommunity;
    /**
     * Province, city and community names of the located area or the last picker choice;
     * initPickerData matches them to fill option.
     */
    private String[] oldCity = new String[3];
    /**
     * Picker indices {province, city, community} found by name matching in initPickerData and
     * applied as the preselection.
     */
    private int[] option = new int[3];


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // With no bundle the flag stays false and the screen is in register mode.
        if (bundle != null) {
            isBindCommunity = bundle.getBoolean("isBind", false);
        }
    }

    @Override
    protected void initView() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(isBindCommunity ? R.string.bind_community : R.string.register);

        et_name = findViewById(R.id.et_register_name);
        et_code = findViewById(R.id.et_register_code);
        tv_send = findViewById(R.id.tv_send_sms);

        tv_community = findViewById(R.id.tv_community);

        // Bind mode hides the phone number row, the code field and the agreement link, because
        // bindCommunity needs only communityId.
        if (isBindCommunity) {
            findViewById(R.id.rl_register_num).setVisibility(View.GONE);
            et_code.setVisibility(View.GONE);
            findViewById(R.id.tv_user_agreement).setVisibility(View.GONE);

            Button btn_commit = findViewById(R.id.btn_register);
            btn_commit.setText(R.string.commit_space);
        }
    }

    @Override
    protected void initData() {
        //注册定位监听
        BDMaplocUtil.get(this).registerListener(locationListener);
        startLocate();
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                if (isBindCommunity) {
                    bindCommunity();
                } else {
                    register();
                }

                break;
            case R.id.ll_community:
                // Location is stopped so a late fix cannot reload provincesList and overwrite
                // oldCity while the user is choosing.
                stopLocate();

                // If the tree was never loaded (no fix yet, or the query failed), it is fetched
                // with the current lat and lng, which may still be null; false makes the callback
                // open the picker.
                if (provincesList == null || provincesList.size() == 0) {
                    queryAreaByLocation(lat,lng,false);
                } else {
                    showPickerView();
                }

                break;

            case R.id.tv_send_sms:
                sendSms();
                break;

            case R.id.tv_user_agreement:
                Bundle bundle = new Bundle();
                bundle.putString("url", Constants.H5URL_USER_AGREEMENT);
                startActivity(H5Activity.class, bundle);
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendSms() {
        // A local account, not the field; only register stores the field. The check is only
        // non-empty and exactly 11 characters, with no digit check.
        String account = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.zhang_hao_bu_neng_wei_kong, Toast.LENGTH_SHORT).show();
        } else if (account.length() != 11) {
            Toast.makeText(this, R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma, Toast.LENGTH_SHORT).show();
        } else {

            // The timer is built before the request but only started when the result code passes,
            // so a failed send leaves the button clickable. Ticks are once a second; with 42 500
            // ms left the text shows 42 plus the seconds suffix.
            downTimer = new CountDownTimer(1000 * 60, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    tv_send.setText(millisUntilFinished / 1000 + getString(R.string.tv_second));
                    tv_send.setClickable(false);
                }

                @Override
                public void onFinish() {
                    Timber.d("onFinish: ");

                    tv_send.setClickable(true);
                    tv_send.setText(R.string.tv_send_again);
                }
            };

            OkHttpRequest.sendSms(this, account, "0", new JsonCallback<ResultObj<SmsInfo>>() {
                @Override
                public void onBefore(BaseRequest request) {
                    showProgressDialog();
                }

                @Override
                public void onSuccess(ResultObj<SmsInfo> object, Call call, Response response) {

                    // The server message is shown whether or not the code was sent.
                    showToast(object.getMsg());
                    if (Utils.isState(object.getResultCode())) {
                        downTimer.start();
                    }
                }

                @Override
                public void onAfter(ResultObj<SmsInfo> newResultString, Exception e) {
                    hideProgressDialog();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // downTimer is null if no SMS was ever requested; cancelling stops ticks from updating a
        // destroyed view.
        if (downTimer != null) {
            downTimer.cancel();
        }
        // Unregisters the listener so a fix arriving after destruction does not post to this
        // activity.
        stopLocate();
        super.onDestroy();
    }

    /**
     * 注册并绑定小区
     */
    private void register() {
        // Stored in the field because requestRegist and login read it later in their callbacks.
        account = et_name.getText().toString().trim();
        final String code = et_code.getText().toString().trim();

        // Checks run in order: phone number, code, then community. The first failure shows its
        // toast, and the first two also focus their field.
        if (TextUtils.isEmpty(account) || account.length() != 11) {
            showToast(R.string.qing_shu_ru_zheng_que_shou_ji_hao_ma);
            et_name.requestFocus();
        } else if (TextUtils.isEmpty(code)) {
            showToast(R.string.please_enter_verification_code);
            et_code.requestFocus();
        } else if (TextUtils.isEmpty(communityId)) {
            showToast(R.string.please_select_your_community_first);
        } else {
            final CommonDialog dialog = new CommonDialog(this);
            // The dialog names the community before anything is sent; "select again" reopens the
            // picker, loading the tree first if it is empty, instead of registering.
            dialog.setMessage(String.format(getString(R.string.string_comfirm_register_community), communityName));
            dialog.setCancelClickListener(getString(R.string.select_again), new CommonDialog.OnCancelClickListener() {
                @Override
                public void onCancelClick() {
                    dialog.dismiss();

                    if (provincesList == null || provincesList.size() == 0) {
                        queryAreaByLocation(lat,lng,false);
                    } else {
                        showPickerView();
                    }
                }
            });

            dialog.setConfirmClickListener(getString(R.string.confirm), new CommonDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick() {
                    dialog.dismiss();
                    // code is final in register so this callback can pass it on.
                    requestRegist(code);
                }
            });

            dialog.show();

        }
    }

    /**
     * 发送注册请求
     */
    private void requestRegist(String code) {
        // Sends the stored account, the code and communityId; only a passing result code moves on
        // to login.
        OkHttpRequest.regist(this, account, code, "123456", communityId, new JsonCallback<ResultString>() {

            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString object, Call call, Response response) {
                // The account is saved in SessionCache before the result code is checked, so it is
                // kept even when registration fails.
                SessionCache.get().setAccount(account);

                if (Utils.isState(object.getResultCode())) {
                    showToast(R.string.register_successful);
                    login();
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString object, Exception e) {
                hideProgressDialog();
            }
        });
    }

    private List<BaseProvinces> provincesList;
    private List<BaseCities> citiesList;
    /**
     * isLocation true comes from a location fix and only pre-fills oldCity; false comes from the
     * user and opens the picker once loaded. A failed code, missing data or an empty province list
     * shows a network toast and leaves provincesList unchanged.
     */
    private void queryAreaByLocation(String lat, String lng, final boolean isLocation) {
        OkHttpRequest.queryAreaByLocation(this, lat, lng, new JsonCallback<ResultObj<AreaBean>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<AreaBean> object, Call call, Response response) {

                if (!Utils.isState(object.getResultCode()) || object.getData() == null) {
                    showToast(R.string.network_exception);
                } else {

                    AreaBean areaBean = object.getData();

                    if (areaBean.getBaseProvinces() == null || areaBean.getBaseProvinces().size() <= 0) {
                        showToast(R.string.network_exception);
                    } else {
                        // Replaced only by a non-empty list, so initPickerData and onOptionsSelect
                        // can index it.
                        provincesList = areaBean.getBaseProvinces();

                        if (isLocation) {
                            BaseProvinces currentProvince = areaBean.getCurrentCity();
                            Community community = areaBean.getCommunityBean();

                            // oldCity is set only when both the community and the current province
                            // come back. The city name stays empty if the province has no cities,
                            // and an empty name fails the check in initPickerData that turns on
                            // preselection.
                            if (community != null && currentProvince != null) {
                                List<BaseCities> currentCity = currentProvince.getBaseCities();

                                String cityName = "";
                                if (currentCity != null && currentCity.size() > 0) {
                                    cityName = currentCity.get(0).getName();
                                }

                                oldCity[0] = currentProvince.getName();
                                oldCity[1] = cityName;
                                oldCity[2] = community.getName();
                            }

                        } else {
                            showPickerView();
                        }

                    }
                }
            }

            @Override
            public void onAfter(ResultObj<AreaBean> areaBeanNewResultObj, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 选择地址信息dialog
     */
    private void showPickerView() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through et_code's window token so it does not cover the picker.
        imm.hideSoftInputFromWindow(et_code.getWindowToken(), 0); //强制隐藏键盘

        //选项选择器
        initPickerData();
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // The picker returns one index per level; the second and third lists are indexed
                // first by their parent indices.
                oldCity[0] = options1Items.get(options1);
                oldCity[1] = options2Items.get(options1).get(options2);
                oldCity[2] = options3Items.get(options1).get(options2).get(options3);
                tv_community.setText(oldCity[0] + oldCity[1] + oldCity[2]);
                // Saved for the confirm dialog in register.
                communityName = oldCity[2];
                // The id is read from provincesList at the same indices as the strings. A city
                // with no communities shows a single "" entry, so communityId is cleared and
                // communityName becomes "", and register and bindCommunity both refuse to
                // continue.
                BaseCities selectedCity = provincesList.get(options1).getBaseCities().get(options2);
                if (selectedCity.getBaseCities() == null || selectedCity.getBaseCities().size() == 0) {
                    communityId = null;
                } else {
                    communityId = selectedCity.getBaseCities().get(options3).getId();
                }

                Timber.d("onOptionsSelect: " + communityId);
            }
        })
                .setTitleText(getString(R.string.cart_commnuity))
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);

        // The preselection uses option from initPickerData; a name that was not found leaves that
        // index at its previous value, which starts at 0.
        if (isSelected) {

            for (int i : option) {
                Timber.d("showPickerView: " + i);
            }

            pvOptions.setSelectOptions(option[0], option[1], option[2]);
        }

        pvOptions.show();
    }

    /**
     * Becomes true once oldCity holds three non-empty names and is not reset in this class.
     */
    boolean isSelected = false;
    private ArrayList<String> options1Items = new ArrayList<>();
    private List<ArrayList<String>> options2Items = new ArrayList<>();
    private List<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Builds parallel lists: options1Items[i] is a province name, options2Items[i][c] the city
     * names of that province and options3Items[i][c][k] the community names. For example, two
     * provinces with the first holding three cities gives options2Items.get(0).size() == 3.
     */
    private void initPickerData() {

        if (!TextUtils.isEmpty(oldCity[0]) && !TextUtils.isEmpty(oldCity[1]) && !TextUtils.isEmpty(oldCity[2])) {
            isSelected = true;
        }

        // 重新打开选择器时避免重复追加
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();

        for (int i = 0; i < provincesList.size(); i++) {//遍历省份

            BaseProvinces provinces = provincesList.get(i);
            String provincesName = provinces.getName();

            // Names are matched across every province and city, so when a name repeats, the last
            // match in loop order sets the index.
            if (isSelected && oldCity[0].equals(provincesName)) {
                option[0] = i;
            }

            ArrayList<String> cities = new ArrayList<>();
            ArrayList<ArrayList<String>> area = new ArrayList<>();//该省的市区

            for (int c = 0; c < provinces.getBaseCities().size(); c++) {

                BaseCities city = provinces.getBaseCities().get(c);
                String cityName = city.getName();

                if (isSelected && oldCity[1].equals(cityName)) {
                    option[1] = c;
                }

                cities.add(cityName);
                ArrayList<String> cityArea = new ArrayList<>();

                // A city without communities gets one "" entry so its third column is never empty;
                // onOptionsSelect clears communityId for it.
                if (city.getBaseCities() == null || city.getBaseCities().size() == 0) {
                    cityArea.add("");
                } else {

                    for (int i1 = 0; i1 < city.getBaseCities().size(); i1++) {
                        BaseCountry country = (BaseCountry) city.getBaseCities().get(i1);
                        String countryName = country.getName();

                        if (isSelected && oldCity[2].equals(countryName)) {
                            option[2] = i1;
                        }

                        cityArea.add(countryName);
                    }

                }

                area.add(cityArea);
            }

            options1Items.add(provincesName);
            options2Items.add(cities);
            options3Items.add(area);
        }
    }

    /**
     * Needs only communityId. On a passing result it returns RESULT_OK to the caller and finishes;
     * otherwise it shows the server message and stays.
     */
    private void bindCommunity() {
        if (TextUtils.isEmpty(communityId)) {
            showToast(R.string.please_select_your_community_first);
        } else {
            OkHttpRequest.bindCommunity(this, communityId, new JsonCallback<ResultString>() {
                @Override
                public void onBefore(BaseRequest request) {
                    showProgressDialog();
                }

                @Override
                public void onSuccess(ResultString object, Call call, Response response) {
                    if (Utils.isState(object.getResultCode())) {

                        setResult(RESULT_OK);
                        finish();

                    } else {
                        showToast(object.getMsg());
                    }

                }

                @Override
                public void onAfter(ResultString newResultString, Exception e) {
                    hideProgressDialog();
                }
            });
        }
    }

    private void login() {
        // Logs in with the registered account, the push registration ID and the last lat and lng,
        // which are null if no fix arrived.
        OkHttpRequest.login(this, account, "",
                "9", JPushInterface.getRegistrationID(this), lat, lng,
                new JsonCallback<ResultObj<UserInfo>>() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultObj<UserInfo> obj, Call call, Response response) {

                        if (Utils.isState(obj.getResultCode())) {

                            // A passing code without data or without comId is treated as a
                            // failure: toast and close.
                            if (obj.getData() == null || TextUtils.isEmpty(obj.getData().getComId())) {
                                showToast(R.string.location_failed_hand);
                                finish();
                            } else {
                                UserInfo userInfo = obj.getData();
                                // The user info and idnName are cached before the gateway query,
                                // which reads the user's account and index type.
                                SessionCache.get().setUserInfo(userInfo);
                                SessionCache.get().setIdnName(obj.getIdnName());
                                getGatewayConfig(userInfo.getIndexType(), userInfo.getAccount());
                            }


                        } else {
                            showToast(obj.getMsg());
                            finish();
                        }
                    }

                    // A failed login request closes the screen instead of leaving the form open.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        finish();
                    }

                    @Override
                    public void onAfter(ResultObj<UserInfo> userInfoNewResultObj, Exception e) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Set by getGatewayConfig, saved in SessionCache and passed to MainActivity by gatMainIndex.
     */
    private boolean isZigbee = false;

    /**
     * Only a passing result whose data has companyId "2" sets isZigbee true; any other result or
     * an error sets it false. The flag is saved and gatMainIndex is started from onAfter, so the
     * next step does not depend on which branch set it.
     */
    private void getGatewayConfig(final String indexTpye, final String account) {
        OkHttpRequest.getGatewayConfig(this, account, new JsonCallback<ResultObj<GatewayInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<GatewayInfo> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode()) && object.getData() != null
                        && "2".equals(object.getData().getCompanyId())) {
                    isZigbee = true;
                    Timber.d("onSuccess: gatewayQuery: 物联zigbee");
                } else {
                    isZigbee = false;
                    Timber.d("onSuccess: gatewayQuery: 智能家居");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                isZigbee = false;
                Timber.d("onError: gatewayQuery: 智能家居");
            }

            @Override
            public void onAfter(ResultObj<GatewayInfo> gatewayInfoNewResultObj, Exception e) {
                hideProgressDialog();
                SessionCache.get().setZigbee(isZigbee);
                gatMainIndex(indexTpye, account);
            }
        });
    }

    /**
     * Routes by the navigation bars returned. With none, indexType "0" just closes this screen and
     * any other value opens H5MainActivity. With bars, MainActivity gets isZigbee, the bars as
     * JSON and idnName. A failed result or an error closes this screen.
     */
    private void gatMainIndex(final String indexTpye, final String account) {
        OkHttpRequest.getMainIndex(this, account, new JsonCallback<ResultObj<NavigationBean>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultObj<NavigationBean> object, Call call, Response response) {
                // The server message is shown before the result code is checked, so it appears on
                // success and failure alike.
                showToast(object.getMsg());
                if (Utils.isState(object.getResultCode())) {

                    if (object.getData() == null || !Utils.isListNotNull(object.getData().getNavBars())) {
                        if ("0".equals(indexTpye)) {
                            finish();
                        } else {
                            startActivity(H5MainActivity.class);
                            AppManager.getInstance().finishActivityExceptMain();
                        }
                    } else {

                        List<Navigation> navigations = object.getData().getNavBars();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isZigbee", isZigbee);
                        bundle.putString("navigationBar", Utils.isListNotNull(navigations) ? new Gson().toJson(navigations) : "");
                        bundle.putString("idnName", object.getIdnName());
                        startActivity(MainActivity.class, bundle);
                        AppManager.getInstance().finishActivityExceptMain();
                    }

                } else {
                    finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                finish();
            }

            @Override
            public void onAfter(ResultObj<NavigationBean> navigationBeanNewResultObj, Exception e) {
                hideProgressDialog();

            }
        });
    }

}

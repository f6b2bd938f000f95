/*
 * Builds the user's profile page: avatar, nickname and community come from the session cache in
 * initData, while balances, order badges, the service phone and the set of H5 links come from a
 * summary request that onStart sends unless one is already running. Most taps open an H5 page
 * whose address is read from h5Urls, so they do nothing until a summary has arrived. In that case
 * isH5UrlsNotNull starts a new fetch or shows a loading toast. The isLoading flag, set in onBefore
 * and cleared in onAfter, is shared by onStart, contactService and isH5UrlsNotNull. Events 101 to
 * 103 from the bus update the header, and this class posts event 110 with an expiring-coupon count
 * and event 111 on a red-packet tap.
 */
package com.welmelor.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brirolor.global.entity.ResultList;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.activity.AboutActivity;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.activity.PersonActivity;
import com.welmelor.app.activity.SuggestActivity;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.base.BaseFragment;
import com.welmelor.app.entity.RedPacketInfo;
import com.welmelor.app.entity.UserSummmary;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.CircleTransform;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.ItemGoto;
import com.welmelor.app.utils.Utils;

import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * @description 我的Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_head;
    private TextView tv_nickname;
    private TextView tv_community;
    private TextView tv_umoney;
    private TextView tv_redpacket;
    private TextView tv_ticket;
    private TextView tv_credit;
    private ItemGoto item_order;
    private View dot_paynot;
    private View dot_paying;
    private View dot_refund;
    private View dot_finished;
    private ItemGoto item_exchange;
    private ItemGoto item_collect;
    private ItemGoto item_service;
    private ItemGoto item_suggest;
    private ItemGoto item_cache;
    private ItemGoto item_about;
    /**
     * True from onBefore to onAfter of the summary request; it stops duplicate fetches in onStart
     * and makes contactService and isH5UrlsNotNull show a loading toast instead.
     */
    private boolean isLoading;
    /**
     * Set only by updateUI, so it stays null until the first successful summary and contactService
     * reports it as missing until then.
     */
    private String serviceTel;
    /**
     * Null until a successful summary supplies link URLs; it gates nearly every click branch.
     */
    private UserSummmary.LinkUrlsBean h5Urls;
    /**
     * Starts true for each new fragment instance and is cleared by the first red-packet tap;
     * nothing in this class sets it back, so after that tap updateUI posts no event 110 and later
     * taps store no time.
     */
    private boolean isShowCoupon = true;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View childView) {
        iv_head = (ImageView) childView.findViewById(R.id.iv_mine_head);
        ImageView iv_message = (ImageView) childView.findViewById(R.id.iv_mine_message);
        iv_message.setOnClickListener(this);

        TextView tv_person = (TextView) childView.findViewById(R.id.tv_mine_person);
        tv_person.setOnClickListener(this);
        tv_nickname = (TextView) childView.findViewById(R.id.tv_mine_nickname);
        tv_community = (TextView) childView.findViewById(R.id.tv_mine_community);

        childView.findViewById(R.id.rl_mine_umoney).setOnClickListener(this);
        childView.findViewById(R.id.rl_mine_redpacket).setOnClickListener(this);
        childView.findViewById(R.id.rl_mine_ticket).setOnClickListener(this);
        childView.findViewById(R.id.rl_mine_credit).setOnClickListener(this);
        tv_umoney = (TextView) childView.findViewById(R.id.tv_mine_umoney);
        tv_redpacket = (TextView) childView.findViewById(R.id.tv_mine_redpacket);
        tv_ticket = (TextView) childView.findViewById(R.id.tv_mine_ticket);
        tv_credit = (TextView) childView.findViewById(R.id.tv_mine_credit);

        childView.findViewById(R.id.rl_item_invite).setOnClickListener(this);

        item_order = (ItemGoto) childView.findViewById(R.id.item_mine_order);
        item_order.setOnClickListener(this);
        childView.findViewById(R.id.rl_mine_paynot).setOnClickListener(this);
        childView.findViewById(R.id.rl_mine_paying).setOnClickListener(this);
        childView.findViewById(R.id.rl_mine_refund).setOnClickListener(this);
        childView.findViewById(R.id.rl_mine_finished).setOnClickListener(this);
        dot_paynot = childView.findViewById(R.id.dot_mine_paynot);
        dot_paying = childView.findViewById(R.id.dot_mine_paying);
        dot_refund = childView.findViewById(R.id.dot_mine_refund);
        dot_finished = childView.findViewById(R.id.dot_mine_finished);
        item_exchange = (ItemGoto) childView.findViewById(R.id.item_mine_exchange);
        item_exchange.setOnClickListener(this);
        item_collect = (ItemGoto) childView.findViewById(R.id.item_mine_collect);
        item_collect.setOnClickListener(this);
        item_service = (ItemGoto) childView.findViewById(R.id.item_mine_service);
        item_service.setOnClickListener(this);
        item_suggest = (ItemGoto) childView.findViewById(R.id.item_mine_suggest);
        item_suggest.setOnClickListener(this);
        item_cache = (ItemGoto) childView.findViewById(R.id.item_mine_cache);
        item_cache.setOnClickListener(this);
        item_about = (ItemGoto) childView.findViewById(R.id.item_mine_about);
        item_about.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        UserInfo userInfo = SessionCache.get().getUserInfo();
        // The avatar address is the session's getIdnName prefix joined to the relative image path;
        // an empty path gives "" so updateHeadImage falls back to the gender default picture.
        String headImageUrl = TextUtils.isEmpty(userInfo.getHeadImage()) ? "" : SessionCache.get().getIdnName() + userInfo.getHeadImage();
        updateHeadImage(headImageUrl);
        updateNickname(userInfo.getNickName());
        tv_community.setText(userInfo.getCommunityName());

        item_order.showItem(R.string.all_order, true);
        item_order.showAttr(R.string.check_all_order);
        item_exchange.showItem(R.string.my_exchange, true);
        item_exchange.showAttr(R.string.exchange_now);
        item_collect.showItem(R.string.my_collect, true);
        item_service.showItem(R.string.contact_service, true);
        item_suggest.showItem(R.string.suggest_commit, true);
        item_cache.showItem(R.string.clear_cache, true);
        item_about.showItem(R.string.about, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes balances and order badges every time the page starts, so changes made in H5
        // pages show on return; it is skipped while a request is still running.
        if (!isLoading) {
            getUserSummary();
        }
    }

    @Override
    protected String getTitle() {
        return mContext.getString(R.string.my);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent event) {
        // Action 101 carries a new avatar path in event.image, 102 means the community changed and
        // is re-read from the session, and 103 carries a new nickname in event.name; any other
        // action is ignored.
        switch (event.action) {
            case  101:
                /** 修改头像 */
                String headImageUrl = TextUtils.isEmpty(event.image) ? "" : SessionCache.get().getIdnName() + event.image;
                updateHeadImage(headImageUrl);
                break;
            case 102:
                tv_community.setText(SessionCache.get().getUserInfo().getCommunityName());
                break;
            case 103:
                updateNickname(event.name);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // When h5Urls is null, isH5UrlsNotNull returns false and itself starts a fetch, so a first
        // tap before loading does nothing and a later tap can succeed.
        switch (v.getId()) {
            case R.id.tv_mine_person:
                //个人信息
                if (isH5UrlsNotNull()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url",h5Urls.getAddress());
                    startActivity(PersonActivity.class, bundle);
                }
                break;
            case R.id.iv_mine_message:
                //消息
                if (isH5UrlsNotNull()) {
                    startToH5Activity(h5Urls.getMessage());
                }
                break;
            case R.id.rl_mine_umoney:
                //优币
                showToast(getString(R.string.developing));
                break;
            case R.id.rl_mine_redpacket:
                //红包
                if (isShowCoupon) {
                    SPUtils.get().put("clickCouponTime", new Date().getTime());
                    EventBus.getDefault().post(new MsgEvent(111));
                }
                // Cleared before the link check, so even a tap while the links are still missing
                // counts as seen.
                isShowCoupon = false;
                if (isH5UrlsNotNull()) {
                    startToH5Activity(h5Urls.getPaket());
                }
                break;
            case R.id.rl_mine_ticket:
                //卡券
                if (isH5UrlsNotNull()) {
                    startToH5Activity(h5Urls.getMyCoupon());
                }
                break;
            case R.id.rl_mine_credit:
                //积分
                if (isH5UrlsNotNull()) {
                    startToH5Activity(h5Urls.getMyItgl());
                }
                break;
            case R.id.rl_item_invite:
                //推荐有赏
                getRedPacketActivity();
                break;
            case R.id.item_mine_order:
                //全部订单
                if (isH5UrlsNotNull()) {
                    startToH5Activity(h5Urls.getAllOrder());
                }
                break;
            case R.id.rl_mine_paynot:
                //待付款
                if (isH5UrlsNotNull()) {
                    startToH5Activity(h5Urls.getWaitOrder());
                }
                break;
            case R.id.rl_mine_paying:
                //待使用
                if (isH5UrlsNotNull()) {
                    startToH5Activity(h5Urls.getRunOrder());
                }
                break;
            case R.id.rl_mine_refund:
                //取消，退单
                if (isH5UrlsNotNull()) {
                    startToH5Activity(h5Urls.getCancelOrder());
                }
                break;
            case R.id.rl_mine_finished:
                //成功，已处理
                if (isH5UrlsNotNull()) {
                    startToH5Activity(h5Urls.getSucessOrder());
                }
                break;
            case R.id.item_mine_exchange:
                //我的兑换
                if (isH5UrlsNotNull()) {
                    startToH5Activity(h5Urls.getCouponExchange());
                }
                break;
            case R.id.item_mine_collect:
                //我的收藏
                if (isH5UrlsNotNull()) {
                    startToH5Activity(h5Urls.getMyKeep());
                }
                break;
            case R.id.item_mine_service:
                //联系客服
                contactService();
                break;
            case R.id.item_mine_suggest:
                //意见反馈
                startActivity(SuggestActivity.class);
                break;
            case R.id.item_mine_cache:
                //清除缓存
                showCleanCacheDialog();
                break;
            case R.id.item_mine_about:
                //关于
                startActivity(AboutActivity.class);
                break;
        }
    }

    /**
     * Called only from onSuccess with non-null data; it stores the phone and links first so they
     * are kept even when the view update below is skipped.
     */
    private void updateUI(UserSummmary userSummmary) {

        serviceTel = userSummmary.getTel();

        h5Urls = userSummmary.getLinkUrls();

        // Any empty count is shown as "0"; for example, a getuCount of "" becomes "0" before it is
        // formatted into string_mine_umoney.
        String umoney;
        if (TextUtils.isEmpty(userSummmary.getuCount())) {
            umoney = "0";
        } else {
            umoney = userSummmary.getuCount();
        }
        String redPacket;
        if (TextUtils.isEmpty(userSummmary.getPacketCount())) {
            redPacket = "0";
        } else {
            redPacket = userSummmary.getPacketCount();
        }
        String ticket;
        if (TextUtils.isEmpty(userSummmary.getCouponCount())) {
            ticket = "0";
        } else {
            ticket = userSummmary.getCouponCount();
        }
        String credit;
        if (TextUtils.isEmpty(userSummmary.getUcore())) {
            credit = "0";
        } else {
            credit = userSummmary.getUcore();
        }
        // getString needs an attached fragment, and the reply can arrive after the page has been
        // detached.
        if (isAdded()) {
            Log.d(TAG, "updateUI: isAdded");
            tv_umoney.setText(String.format(getString(R.string.string_mine_umoney), umoney));
            tv_redpacket.setText(String.format(getString(R.string.string_mine_ge), redPacket));
            tv_ticket.setText(String.format(getString(R.string.string_mine_zhang), ticket));
            tv_credit.setText(String.format(getString(R.string.string_mine_credit), credit));
        }

        UserSummmary.OrderCountBean orderCount = userSummmary.getOrderCount();
        if (orderCount != null) {
            // Each dot shows when its count is above zero; INVISIBLE rather than GONE keeps the
            // row layout steady.
            dot_paynot.setVisibility(orderCount.getWaitBuy() > 0 ? View.VISIBLE : View.INVISIBLE);
            dot_paying.setVisibility(orderCount.getRunning() > 0 ? View.VISIBLE : View.INVISIBLE);
            dot_refund.setVisibility(orderCount.getCancel() > 0 ? View.VISIBLE : View.INVISIBLE);
            dot_finished.setVisibility(orderCount.getWaitOstar() > 0 ? View.VISIBLE : View.INVISIBLE);
        }

        if (isShowCoupon) {
            Long clickTime = (Long) SPUtils.get().get("clickCouponTime", 0L);
            Timber.d("updateUI: " + clickTime);
            String expireCoupon = userSummmary.getExpireCoupon();
            // The notice fires only when expireCoupon is non-empty and the stored click time is
            // not today; the default of 0L is never today, so a user who has never tapped still
            // gets it.
            if (!TextUtils.isEmpty(expireCoupon) && !DateUtils.isToday(clickTime)) {
                try {
                    // For example, "3" posts MsgEvent(110, 3), "0" posts nothing, and "abc"
                    // throws, is caught and posts nothing.
                    int count = Integer.parseInt(expireCoupon);
                    if (count > 0) {
                        EventBus.getDefault().post(new MsgEvent(110, count));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 更新头像
     * @param uri uri
     */
    private void updateHeadImage(String uri) {
        // With no picture, a gender of "1" selects the women's default drawable and every other
        // value selects the men's.
        if (TextUtils.isEmpty(uri)) {
            iv_head.setImageResource("1".equals(SessionCache.get().getUserInfo().getGender()) ? R.drawable.ic_head_women : R.drawable.ic_head_men);
        } else {
            // Picasso loads the image asynchronously, crops it to a circle and shows ic_def_head
            // if the load fails.
            Picasso.with(mContext).load(uri).error(R.drawable.ic_def_head).transform(new CircleTransform()).into(iv_head);
        }
    }

    private void updateNickname(String nickname) {
        tv_nickname.setText(nickname);
    }

    /**
     * 获取用户概要信息
     */
    private void getUserSummary() {
        // onAfter runs after both success and error, so isLoading is always cleared and the next
        // onStart can retry after a failure.
        OkHttpRequest.getUserSummary(this, new JsonCallback<ResultObj<UserSummmary>>(){

            @Override
            public void onBefore(BaseRequest request) {
                isLoading = true;
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultObj<UserSummmary> userSummmaryResultObj, Call call, Response response) {
                // The UI is updated only when Utils.isState accepts the result code and data is
                // present; otherwise the screen keeps its previous values.
                if (Utils.isState(userSummmaryResultObj.getResultCode())) {
                    if (userSummmaryResultObj.getData() != null) {
                        updateUI(userSummmaryResultObj.getData());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onAfter(ResultObj<UserSummmary> userSummmaryNewResultObj, Exception e) {
                isLoading = false;
                hideProgressBar();
            }
        });
    }

    /**
     * 判断是否有代理商，是否支持使用推荐有赏功能
     */
    private void getRedPacketActivity() {
        // A non-empty list opens the recommend link when the links are loaded, an empty list shows
        // that the agent has not enabled the feature, and a failing result code shows the server's
        // message; this request does not use isLoading.
        OkHttpRequest.getRedPacketActivity(this, new JsonCallback<ResultList<RedPacketInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultList<RedPacketInfo> object, Call call, Response response) {
                if (Utils.isState(object.getResultCode())) {
                    if (Utils.isListNotNull(object.getData())) {
                        if (isH5UrlsNotNull()) {
                            startToH5Activity(h5Urls.getRecommend());
                        }
                    } else {
                        showToast(R.string.proxy_is_not_setting_function);
                    }
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<RedPacketInfo> object, Exception e) {
                hideProgressBar();
            }
        });
    }

    /**
     * 清除缓存dialog
     */
    private void showCleanCacheDialog() {
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitle(getString(R.string.clear_cache));
        dialog.setMessage(getString(R.string.is_clear_cache));
        // Confirming dismisses the dialog, shows the cleared toast and opens LoginActivity with
        // isLogout set to true.
        dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                showToast(R.string.already_clean_cache);
                //清除缓存之后跳转登录页面，执行登出方法
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLogout", true);
                startActivity(LoginActivity.class, bundle);
            }
        });
        dialog.show();
    }

    /**
     * 联系客服
     */
    private void contactService() {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        if (isLoading) {
            showToast(R.string.is_loading);
        } else {
            if (TextUtils.isEmpty(serviceTel)) {
                showToast(R.string.service_tel_is_null);
            } else {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceTel)));
            }
        }
    }

    /**
     * 判断H5链接集合是否为空
     * @return Boolean
     */
    private boolean isH5UrlsNotNull() {
        // Returns true once any summary has supplied links; a false result also triggers the
        // loading toast or a new fetch as a side effect.
        boolean flag = true;
        if (h5Urls == null) {
            flag = false;
            //防止用户第一次网络没有，及时获取数据
            if (isLoading) {
                showToast(R.string.is_loading);
            } else {
                getUserSummary();
            }
        }
        return flag;
    }

    /**
     * 跳转到H5页面
     * @param url H5链接地址
     */
    private void startToH5Activity(String url) {
        Bundle bundle = new Bundle();
        // The stored link goes through Utils.getH5Url before it is passed on, unlike the
        // personal-info branch, which passes getAddress unchanged.
        bundle.putString("url", Utils.getH5Url(url));
        startActivity(H5Activity.class, bundle);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only logs the visibility change; no data is refreshed here.
        super.setUserVisibleHint(isVisibleToUser);
        Timber.d("setUserVisibleHint: " + isVisibleToUser);
    }
}

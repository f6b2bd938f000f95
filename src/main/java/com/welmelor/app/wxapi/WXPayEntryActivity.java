/*
 * Receives WeChat's payment result. The intent that opens or reopens the activity is passed to the
 * WeChat API, which calls back onResp. A pay response becomes an EventBus MsgEvent of success or
 * failure, and then the activity finishes. An intent the API does not handle closes the activity
 * at once.
 */
package com.welmelor.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brirolor.global.Config;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welmelor.app.event.EventConstant;
import com.welmelor.app.event.MsgEvent;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * 微信支付结果的回调页（微信按包名找到 wxapi.WXPayEntryActivity）。
 * 支付成功发 MsgEvent 108，失败或取消发 109，由 OrderPayActivity 接收；本页不显示内容，处理完即关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Config.APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            // 不是微信带回的结果
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent when an existing instance is
        // reused.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Timber.d("onResp: type " + resp.getType() + ", errCode " + resp.errCode);
        // Only pay responses post an event; any other response type just closes the page. ERR_OK
        // posts the success event, and every other code, user cancel included, posts the failure
        // event.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new MsgEvent(resp.errCode == BaseResp.ErrCode.ERR_OK
                    ? EventConstant.WX_PAY_SUCCESS : EventConstant.WX_PAY_FAILED));
        }
        finish();
    }
}

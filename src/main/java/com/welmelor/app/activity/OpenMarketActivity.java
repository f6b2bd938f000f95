/*
 * Shows a red-packet promotion image passed in by the caller. When the image is tapped, it opens
 * the packet's link in H5Activity, reports the click to the server and closes. initBundle reads
 * the image URL, link and packet id, and initData loads the image through Picasso. The close
 * control just finishes the screen.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.H5Activity;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.utils.Utils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 红包活动图片页
 */
public class OpenMarketActivity extends BaseActivity {
    private ImageView iv_market;
    /**
     * All three come from the launching bundle and stay null if no bundle is given.
     */
    private String picUrl, linkUrl, packetId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_market;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            picUrl = bundle.getString("imageUrl");
            linkUrl = bundle.getString("url");
            packetId = bundle.getString("redPacketId");
        }
    }

    @Override
    protected void initView() {
        iv_market = (ImageView) findViewById(R.id.iv_open_market);
    }

    @Override
    protected void initData() {
        updateImage(picUrl);
    }


    /**
     * 更新图片
     */
    private void updateImage(String uri) {
        // Picasso loads the image asynchronously and shows the splash background if the load
        // fails.
        Picasso.with(this)
                .load(uri)
                .error(R.drawable.bg_splash)
                .into(iv_market);
    }

    @Override
    protected void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open_market:
                //进入网页
                Bundle bundle = new Bundle();
                // The raw link goes through Utils.getH5Url before it is handed to H5Activity under
                // "url".
                bundle.putString("url", Utils.getH5Url(linkUrl));
                startActivity(H5Activity.class, bundle);
                //更新点击次数
                OkHttpRequest.updateClickCount(packetId, new JsonCallback<ResultString>() {
                    @Override
                    public void onSuccess(ResultString object, Call call, Response response) {
                        Utils.isState(object.getResultCode());
                    }
                });
                finish();
                break;
            case R.id.iv_market_close:
                finish();
                break;
            default:
                break;
        }
    }
}

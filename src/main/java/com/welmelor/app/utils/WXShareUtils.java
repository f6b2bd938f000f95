/*
 * Shares a web page to WeChat through the Open SDK. A new instance gets the share info, the API
 * object and the target type. sendWebPage shows a loading dialog, fetches the thumbnail image and
 * hands it to initShare. initShare maps the type to a scene, scales the image to a 120x120
 * thumbnail, sends the request and calls hideDialog. hideDialog clears the context, API and share
 * info, so each instance can send only once.
 */
package com.welmelor.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.welmelor.app.R;
import com.welmelor.app.entity.WxShareInfo;
import com.welmelor.app.ui.LoadingDialog;

import java.io.IOException;

public class WXShareUtils {
    private static final String TAG = "WXShareUtils";
    /**
     * These three values are the types SharePop and callers pass in, and getWXShareType maps each
     * to an SDK scene.
     */
    public static final int WX_SESSION = 0;
    public static final int WX_TIMELINE = 1;
    public static final int WX_FAVORITE = 2;

    private static final int THUMB_SIZE = 120;

    private WxShareInfo wxShareInfo;
    private int type;
    private IWXAPI api;
    /**
     * The scene stays 0 when the type matches no case, since getWXShareType has no default
     * assignment.
     */
    private int mTargetScene;
    private Bitmap bitmap;
    private Context context;
    private LoadingDialog dialog;

    public WXShareUtils(Context context, WxShareInfo wxShareInfo, IWXAPI wxapi, int type){
        this.type = type;
        this.wxShareInfo = wxShareInfo;
        api = wxapi;
        this.context = context;
    }

    public void sendWebPage(){
        Log.d(TAG, "sendWebPage: "+ Thread.currentThread().getName());
        showDialog();
        try {
            // 网络获取图标
            bitmap = Picasso.with(context).load(wxShareInfo.getImgUrl()).error(R.mipmap.ic_launcher).get();
            initShare(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            // 获取本地图标
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            initShare(bitmap);
        }
    }

    private void initShare(Bitmap map){
        getWXShareType(type);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = wxShareInfo.getLineLink();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = wxShareInfo.getShareTitle();
        msg.description = wxShareInfo.getDescContent();

        // The image is stretched to 120x120 without keeping its aspect ratio, then compressed into
        // thumbData.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(map, THUMB_SIZE, THUMB_SIZE, true);
        // A source already 120x120 comes back as the thumbnail itself.
        if (thumbBmp != bitmap) {
            bitmap.recycle();
        }
        msg.thumbData = WXUtils.bitmap2Bytes(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current millis, e.g.
        // "webpage1700000000000".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        api.sendReq(req);
        hideDialog();
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void getWXShareType(int type) {
        switch (type) {
            case WX_SESSION:
                mTargetScene = SendMessageToWX.Req.WXSceneSession;
                break;
            case WX_TIMELINE:
                mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case WX_FAVORITE:
                mTargetScene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        if (null == dialog)
            dialog = new LoadingDialog(context, false);
        dialog.show();
    }

    /**
     * This runs after sendReq and also clears fields, so a second sendWebPage call on the same
     * instance has no context or API.
     */
    private void hideDialog() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        wxShareInfo = null;
        api = null;
        context = null;
    }
}

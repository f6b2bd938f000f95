/*
 * Renders one row per door, with the door name, a video-call button and an unlock button, and
 * handles both buttons. An unlock tap posts a server request through OkHttpRequest.unlock. When
 * the server reports failure for a door whose type is not "2K3K", the adapter retries by sending a
 * message through CloudCall. After a successful unlock in access-door mode, it asks the server for
 * market info and may open OpenMarketActivity. The isOpenDoor flag is shared by these callbacks
 * and blocks further unlock taps while a request runs. The shortcut values stored in SPUtils
 * decide which icons are highlighted.
 */
package com.welmelor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.call.CloudCall;
import com.brirolor.global.entity.ResultObj;
import com.brirolor.global.entity.ResultString;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.smarthome.udp.until.NetUtil;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.activity.CallVideoActivity;
import com.welmelor.app.activity.OpenMarketActivity;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.entity.OpenMarketInfo;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.CommonViewHolder;
import com.welmelor.app.ui.LoadingDialog;
import com.welmelor.app.utils.PublishMsgUtil;
import com.welmelor.app.utils.Utils;
import com.yzxtcp.listener.OnSendTransRequestListener;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OneKeyAdapter extends BaseAdapter {


    /**
     * Rows are read straight from this list, so changes to it appear only after
     * notifyDataSetChanged.
     */
    private List<EquipmentDoor> mDoorList;
    private Context mContext;
    private static final String NETSTATE_ERROR = "网络连接错误，请检查网络是否已连接";
    private static final String EDGE_ERROR = "2G 网络下无法呼叫";
    private LoadingDialog mDialog;
    private static final String TAG = "OneKeyAdapter";
    /**
     * Set in onBefore and cleared in onAfter of both requests, so taps on any unlock button are
     * ignored while an unlock or market request is running.
     */
    private boolean isOpenDoor;

    /**
     * When true, each successful unlock is followed by openMarket, which finishes the hosting
     * Activity.
     */
    private boolean isAccessDoor;

    /**
     * Leaves isAccessDoor false, so a successful unlock never leads to the market page.
     */
    public OneKeyAdapter(Context context, List<EquipmentDoor> doorList, LoadingDialog dialog) {
        mDoorList = doorList;
        mDialog = dialog;
        mContext = context;
    }

    public OneKeyAdapter(Context context, List<EquipmentDoor> doorList, LoadingDialog dialog, boolean isAccessDoor) {
        mDoorList = doorList;
        mContext = context;
        mDialog = dialog;
        this.isAccessDoor = isAccessDoor;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of an exception.
        return mDoorList == null ? 0 : mDoorList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDoorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // createCVH may hand back the recycled convertView, so every icon and listener below is
        // set again on each call; any state that was left unset would carry over from another row.
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.access_door_item);
        TextView tv_name = holder.getTv(R.id.tv_u9_name);
        ImageView iv_video = holder.getIv(R.id.iv_u9_video);
        ImageView iv_unlock = holder.getIv(R.id.iv_u9_unlock);
        final EquipmentDoor equipmentDoor = mDoorList.get(position);
        final String equipmentName = equipmentDoor.getEquipmentName();
        final String equipmentNum = equipmentDoor.getEquipmentNum();
        // Any type other than exactly "2K3K", null included, gets video calling and the cloud
        // unlock fallback.
        final boolean isU9 = !"2K3K".equals(equipmentDoor.getEquipmentType());
        tv_name.setText(equipmentName == null ? "" : equipmentName);

        // The row counts as the shortcut only when its number matches the stored shortcutNum, and
        // a null equipmentNum never matches.
        String shortcutNum = SPUtils.get().getString("shortcutNum");
        boolean isShoctcut = equipmentNum != null && equipmentNum.equals(shortcutNum);
        boolean isShortcutVideo = SPUtils.get().getBoolean("isShortcutVideo");

        if (isU9) {
            iv_video.setClickable(true);

            // For the shortcut row, isShortcutVideo true highlights the video icon and false
            // highlights the unlock icon; every other row shows both icons in their plain state.
            iv_unlock.setImageResource(isShoctcut
                    ? isShortcutVideo ? R.drawable.ic_unlock_nor : R.drawable.ic_unlock_selected
                    : R.drawable.ic_unlock_nor);
            iv_video.setImageResource(isShoctcut
                    ? isShortcutVideo ? R.drawable.ic_u9vedio_selected : R.drawable.ic_u9vedio_clickable
                    : R.drawable.ic_u9vedio_clickable);


            iv_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkNetwork shows its own toast on failure, so nothing more is done here.
                    if (checkNetwork()) {
                        Log.d(TAG, "onClick: 视频");
                        // A call goes ahead only when a stored token exists, CloudCall is
                        // connected and the talk name, door name and door number are all
                        // non-empty.
                        if (TextUtils.isEmpty(SPUtils.get().getString("yzxToken"))) {
                            showToast(R.string.open_call);
                        } else if (!CloudCall.isConnected()) {
                            showToast(R.string.network_busy_try_later);
                        } else {
                            if (TextUtils.isEmpty(equipmentDoor.getTalkName())
                                    || TextUtils.isEmpty(equipmentName)
                                    || TextUtils.isEmpty(equipmentNum)) {
                                showToast(R.string.door_info_err);
                            } else {
                                // These extras tell CallVideoActivity that this is an outgoing
                                // call and whom to dial.
                                Intent intent = new Intent(mContext, CallVideoActivity.class);
                                intent.putExtra("is_call_out", true);
                                intent.putExtra("call_client", equipmentDoor.getTalkName());
                                intent.putExtra("call_name", equipmentName);
                                intent.putExtra("call_num", equipmentNum);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                }
            });
        } else {
            // Video is disabled for "2K3K" doors, and the shortcut highlight can only fall on the
            // unlock icon.
            iv_video.setImageResource(R.drawable.ic_u9vedio_unclickable);
            iv_video.setClickable(false);
            iv_unlock.setImageResource(isShoctcut ? R.drawable.ic_unlock_selected : R.drawable.ic_unlock_nor);
        }
        iv_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while isOpenDoor is true, which prevents duplicate unlock
                // requests for any row.
                if (!isOpenDoor) {
                    unlock(equipmentDoor.getEquipmentNum(), equipmentDoor.getTalkName(), isU9);
                }

            }
        });
        return holder.convertView;
    }

    /**
     * The result is reported only through toasts and the shared dialog; talkName and isU9 are kept
     * for the cloud fallback.
     */
    private void unlock(String num, final String talkName, final boolean isU9) {
        OkHttpRequest.unlock(this, num, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showDialog();
                // Set before the request is sent so a second tap during the request finds the flag
                // already raised.
                isOpenDoor = true;
            }

            @Override
            public void onSuccess(ResultString object, Call call, Response response) {
                // A good result code with data other than the string "true" counts as a refusal,
                // and the server message is shown.
                if (Utils.isState(object.getResultCode())) {
                    if ("true".equals(object.getData())) {
                        showToast(R.string.unlock_successful);
                        if (isAccessDoor) {
                            openMarket();
                        }
                    } else {
                        showToast(object.getMsg());
                    }
                    hideDialog();
                } else {
                    // Server unlock failed: U9 doors fall back to a direct cloud message
                    if (isU9) {
                        // The dialog stays open here; unlockU9YZX dismisses it when the cloud send
                        // succeeds or fails.
                        unlockU9YZX(talkName, object.getMsg());
                    } else {
                        hideDialog();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                hideDialog();
            }

            @Override
            public void onAfter(ResultString newResultString, Exception e) {
                // Runs after the server request ends, even while the cloud fallback is still
                // pending.
                isOpenDoor = false;
            }
        });
    }

    /**
     * msg holds the server's failure text and is shown if the cloud send also fails.
     */
    private void unlockU9YZX(String talkName, final String msg) {
        // The payload is built from the cached house id.
        CloudCall.sendTransData(talkName, PublishMsgUtil.getTranslateMsg(SessionCache.get().getHouseId(), ""), new OnSendTransRequestListener() {
            @Override
            public void onSuccess(String userId, String message) {
                Log.d(TAG, "onSuccess: " + userId + ", " + message);
                showToast(R.string.unlock_successful);
                hideDialog();
                if (isAccessDoor) {
                    openMarket();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.d(TAG, "onError: " + errorMsg);
                // The cloud errorMsg is only logged; the user sees the earlier server message.
                showToast(msg);
                hideDialog();
            }
        });
    }

    /**
     * Network type 0 and network type 2 each show their own error toast and return false; any
     * other value returns true.
     */
    private boolean checkNetwork() {
        int netstate = NetUtil.getCurrentNetWorkType(mContext);
        if (netstate == 0) {
            showToast(NETSTATE_ERROR);
            return false;
        } else if (netstate == 2) {
            showToast(EDGE_ERROR);
            return false;
        }
        return true;
    }

    /**
     * On a valid response, opens OpenMarketActivity and finishes the current screen. This requires
     * mContext to be an Activity, or the cast throws ClassCastException. Failures are only logged.
     */
    private void openMarket() {
        OkHttpRequest.getOpenMarketInfo(this, new JsonCallback<ResultObj<OpenMarketInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                // Keeps unlock taps blocked while the market request runs.
                isOpenDoor = true;
            }

            @Override
            public void onSuccess(ResultObj<OpenMarketInfo> obj, Call call, Response response) {
                if (Utils.isState(obj.getResultCode()) && obj.getData() != null) {
                    OpenMarketInfo marketInfo = obj.getData();
                    // Both id and url must be non-empty; posturl is not checked and is appended to
                    // getIdnName to form the image URL.
                    if (!TextUtils.isEmpty(marketInfo.getId()) && !TextUtils.isEmpty(marketInfo.getUrl())) {
                        Intent intent = new Intent(mContext, OpenMarketActivity.class);
                        intent.putExtra("imageUrl", obj.getIdnName() + marketInfo.getPosturl());
                        intent.putExtra("url", marketInfo.getUrl());
                        intent.putExtra("redPacketId", marketInfo.getId());
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();
                    } else {
                        Log.d(TAG, "onSuccess: id url  posturl is null");
                    }
                } else {
                    Log.d(TAG, "onSuccess: " + obj.getMsg());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onAfter(ResultObj<OpenMarketInfo> openMarketInfoNewResultObj, Exception e) {
                isOpenDoor = false;
            }
        });
    }

    /**
     * Both dialog helpers do nothing when no dialog was supplied.
     */
    private void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    private void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(@StringRes int msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shows smart door locks in a list and lets the user edit or delete each one. getView fills in the
 * name, maker and model text and wires two icons: modify turns the lock into JSON and starts
 * SmartDoorModifyActivity, while delete goes through a confirmation dialog and then an HTTP delete
 * request. The request uses the LoadingDialog passed to the constructor as its progress indicator.
 * On a successful result code it posts a REFRESH_SMART_DOOR event on the default EventBus instead
 * of editing the list, so the reload is left to whatever handles that event.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.global.entity.ResultString;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.okhttp.request.BaseRequest;
import com.welmelor.app.R;
import com.welmelor.app.activity.SmartDoorModifyActivity;
import com.welmelor.app.entity.SmartDoor;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.CommonDialog;
import com.welmelor.app.ui.CommonViewHolder;
import com.welmelor.app.ui.LoadingDialog;
import com.welmelor.app.utils.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/*
 * 智能门锁适配器.
 */
public class SmartDoorAdapter extends BaseAdapter {

    private static final String TAG = "SmartDoorAdapter";

    private Context context;

    /**
     * This is the same list object the caller passed in, so setItem clears and refills the
     * caller's list as well.
     */
    private List<SmartDoor> list;

    /**
     * Shown when the delete request starts and dismissed in its onAfter hook; it is separate from
     * the CommonDialog that showDeleteDialog creates under the same name.
     */
    private LoadingDialog dialog;

    public SmartDoorAdapter(Context context, List<SmartDoor> list, LoadingDialog dialog) {
        this.context = context;
        this.list = list;
        this.dialog = dialog;
    }

    public void setItem(List<SmartDoor> recordList) {
        list.clear();
        if (recordList != null) {
            list.addAll(recordList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Guards against a null list passed to the constructor.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(convertView, parent, R.layout.item_smart_door);
        TextView tv_name = holder.getTv(R.id.tv_smart_door_name);
        TextView tv_factory = holder.getTv(R.id.tv_smart_door_factory);
        TextView tv_type = holder.getTv(R.id.tv_smart_door_type);
        ImageView iv_modify = holder.getIv(R.id.iv_smart_door_modify);
        ImageView iv_delete = holder.getIv(R.id.iv_smart_door_delete);
        // Held in a final local so the click listeners below capture this row's lock rather than
        // looking up the position later.
        final SmartDoor doorInfo = list.get(position);
        tv_name.setText(doorInfo.getName());
        // A null maker or model is replaced by an empty string because String.format would
        // otherwise print the word "null"; a lock with a null model shows the format text with
        // nothing in the model's place.
        tv_factory.setText(String.format(context.getString(R.string.string_door_factory),
                doorInfo.getCs_name() == null ? "" : doorInfo.getCs_name()));
        tv_type.setText(String.format(context.getString(R.string.string_door_type),
                doorInfo.getModel() == null ? "" : doorInfo.getModel()));
        iv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 修改门锁");
                Intent intent = new Intent(context, SmartDoorModifyActivity.class);
                intent.putExtra("smartDoor", JsonConvert.toJson(doorInfo));
                context.startActivity(intent);
            }
        });
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the lock's ID goes on to the delete request.
                showDeleteDialog(doorInfo.getId());
            }
        });
        return holder.convertView;
    }

    //删除门锁
    private void showDeleteDialog(final String doorId) {
        // This local dialog hides the LoadingDialog field, so the dismiss call in the listener
        // closes only the confirmation.
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setTitle(context.getString(R.string.delete_smart_door));
        dialog.setMessage("");
        dialog.setConfirmClickListener(null, new CommonDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                // The confirmation is dismissed first so it is gone before the loading dialog
                // opens in onBefore.
                deleteSmartDoor(doorId);
            }
        });
        dialog.show();
    }

    //删除接口
    private void deleteSmartDoor(String doorId) {
        OkHttpRequest.deleteSmartDoor(context, doorId, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                dialog.show();
            }

            @Override
            public void onSuccess(ResultString obj, Call call, Response response) {
                // Utils.isState decides success from the server's result code; on failure the
                // server's msg is shown in a short toast.
                if (Utils.isState(obj.getResultCode())) {
                    EventBus.getDefault().post(new SmartEvent(SmartEventConstants.REFRESH_SMART_DOOR));
                } else {
                    Toast.makeText(context, obj.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAfter(ResultString newResultString, Exception e) {
                dialog.dismiss();
            }
        });
    }

}

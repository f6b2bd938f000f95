/*
 * Shows equipment entries as rows with a name, a type label chosen by pid, an icon chosen by dtid
 * and pid, the device number and password, and a remove button. Tapping remove opens a
 * confirmation dialog; confirming shows a LoadingDialog and calls deleteEquipment with the entry's
 * id and position. MyHander runs on the thread that built the adapter and handles two message
 * codes: one refreshes the list, and the other closes the loading dialog and shows an optional
 * toast.
 */
package com.welmelor.app.smarthome.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.util.ToastUtils;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.until.LoadingDialog;

import java.util.List;

public class VideoManageAdapter extends BaseAdapter {
    private List<Equipment> mLists;
    private Context mContext;
    /**
     * These view fields hold only the row bound most recently, since every getView call overwrites
     * them, so code outside getView cannot tie them to any particular row.
     */
    private TextView txtEquipmentname;
    private TextView txtEquipmenttype;
    private TextView txtEquipmentusername;
    private TextView txtName;
    private TextView txtEquipmentpwd;

    private ImageView imgRemoveEquipment;
    private ImageView imgEquipment;
    /**
     * Built with the no-argument Handler constructor, so the adapter must be created on a thread
     * that has a Looper, or construction throws.
     */
    private MyHander mHander = new MyHander();
    private LoadingDialog mLoadingDialog;
    private Gson gson = new Gson();
    private static final int MSG_DETELE_EQUIPMENT = 0x00a;//删除设备
    /**
     * Codes for MyHander: MSG_DETELE_EQUIPMENT triggers a list refresh, and MSG_HIDE_PROMPT closes
     * the loading dialog and toasts msg.obj.
     */
    private static final int MSG_HIDE_PROMPT = 20;

    public VideoManageAdapter(Context context, List<Equipment> lists) {
        this.mContext = context;
        this.mLists = lists;

    }

    @Override
    public int getCount() {
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // There is no holder, so every call, whether the view is fresh or recycled, repeats all
        // seven findViewById lookups.
        View view = null;
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.video_manage_item, null);

        } else {
            view = convertView;
        }

        txtEquipmentname = (TextView) view.findViewById(R.id.txtEquipmentname);
        txtEquipmenttype = (TextView) view.findViewById(R.id.txtEquipmenttype);
        txtEquipmentusername = (TextView) view.findViewById(R.id.txtEquipmentusername);
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtEquipmentpwd = (TextView) view.findViewById(R.id.txtEquipmentpwd);
        imgRemoveEquipment = (ImageView) view.findViewById(R.id.imgRemoveEquipment);
        imgEquipment = (ImageView) view.findViewById(R.id.imgEquipment);
        final Equipment info = mLists.get(position);
        if (info != null) {
            txtEquipmentname.setText(info.getDevice_name());
            String type = "";

            // Both "000000-A" and "000000-B" map to the same type and label. A pid matching none
            // of the branches leaves type empty and leaves txtName with whatever a recycled row
            // last showed.
            if (info.getPid().equals("000000-A")) {
                type = mContext.getResources().getString(R.string.u9_zhong_duan);
                txtName.setText(R.string.she_bei_ji_sheng_hao_);
            } else if (info.getPid().equals("000000-B")) {
                type = mContext.getResources().getString(R.string.u9_zhong_duan);
                txtName.setText(R.string.she_bei_ji_sheng_hao_);
            } else if (info.getPid().equals("32")) {
                type = mContext.getResources().getString(R.string.H3);
                txtName.setText(R.string.she_bei_ji_sheng_hao_);
            } else if (info.getPid().equals("99")) {
                type = mContext.getResources().getString(R.string.F);
                txtName.setText(R.string.she_bei_ji_sheng_hao_);
            } else if (info.getPid().equals("33")) {
                type = mContext.getResources().getString(R.string.onvif);
                txtName.setText(R.string.she_bei_yong_hu_ming_);
            } else if (info.getPid().equals("34")) {
                type = mContext.getResources().getString(R.string.p2p);
                txtName.setText(mContext.getResources().getString(R.string.video_uid));
            }


            // Icon by dtid: 4 uses the gateway logo, 1 picks a camera image by pid ("33" or "34",
            // else zhong_duan),
            // and any other value uses the zhong_duan drawable.
            if (info.getDtid() == 4) {

                imgEquipment.setBackgroundResource(R.drawable.gatewaylogo);
            } else if (info.getDtid() == 1) {
                if ("33".equals(info.getPid())) {
                    imgEquipment.setBackgroundResource(R.drawable.she_xiang_tou2);
                } else if ("34".equals(info.getPid())) {
                    imgEquipment.setBackgroundResource(R.drawable.she_xiang_tou);
                } else {
                    imgEquipment.setBackgroundResource(R.drawable.zhong_duan);
                }

            } else {
                imgEquipment.setBackgroundResource(R.drawable.zhong_duan);
            }

            // An empty type string shows a blank type for any unmatched pid.
            txtEquipmenttype.setText(type);
            txtEquipmentusername.setText(info.getDevice_num());
            txtEquipmentpwd.setText(info.getDevice_pwd());
        }

        // The listener is replaced on every bind so it captures this row's info and position. The
        // final declarations are what let the anonymous classes use them.
        imgRemoveEquipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alter = new AlertDialog.Builder(mContext);
                alter.setTitle(R.string.ti_shi);
                alter.setMessage(R.string.shi_fou_shan_chu_she_bei);
                alter.setPositiveButton(mContext.getResources().getString(R.string.que_ding), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each confirmation replaces the field with a new dialog, so
                        // MSG_HIDE_PROMPT closes only the dialog created last.
                        mLoadingDialog = new LoadingDialog(mContext, mContext.getResources().getString(R.string.shan_chu_zhong), true);
                        mLoadingDialog.showDialog();
                        deleteEquipment(info.getId(), position);

                    }
                });
                // The negative button does nothing beyond the dialog's default dismissal.
                alter.setNegativeButton(mContext.getResources().getString(R.string.qu_xiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alter.create().show();

            }
        });
        return view;
    }

    private void deleteEquipment(String equipmentID, int position) {
    }


    private class MyHander extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // The superclass dispatch runs first, then the switch handles this adapter's codes.
            // Any other what value is ignored.
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_DETELE_EQUIPMENT:
                    // This only re-reads mLists, so the entry must already be removed from that
                    // list before this message is sent.
                    notifyDataSetChanged();
                    break;
                case MSG_HIDE_PROMPT:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.closeDialog();
                    }
                    // A non-null obj must be a String, or the cast throws ClassCastException.
                    if (msg.obj != null) {
                        String msg2 = (String) msg.obj;
                        ToastUtils.showShort(mContext, msg2);
                    }

                    break;
            }
        }
    }
}

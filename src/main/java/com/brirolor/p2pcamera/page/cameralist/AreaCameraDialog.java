/*
 * Borderless dialog listing cameras by CID and IP. A tap reports only the row position through an
 * optional listener, so the caller maps it back into the list it passed in.
 */
package com.brirolor.p2pcamera.page.cameralist;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirolor.code.ui.loadmoreview.ui.CommonAdapter;
import com.brirolor.code.ui.loadmoreview.viewholder.SuperViewHolder;
import com.brirolor.p2pcamera.R;
import com.brirolor.p2pcamera.bean.Camera;

import java.util.List;

/**
 * Views are built once in the constructor, so the list given at construction is the one displayed;
 * the dialog keeps that same list object.
 */
public class AreaCameraDialog extends Dialog {
    private final Context CONTEXT;
    private OnItemClickListener mOnItemClickListener;
    private final List<Camera> CAMERA_LIST;

    private View rootView;
    private ListView lv;

    public AreaCameraDialog(@NonNull Context context, @NonNull List<Camera> cameraList) {
        super(context, R.style.Dialog_No_Border_No_Dim);
        CONTEXT = context;
        CAMERA_LIST = cameraList;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.dialog_area_camera, null, true);
        setContentView(rootView);
        lv = rootView.findViewById(R.id.lv);

        // Row binding needs only the camera; position and item type are ignored.
        CommonAdapter<Camera> adapter = new CommonAdapter<Camera>(CAMERA_LIST, false, R.layout.item_area_camera) {
            @Override
            public void showView(SuperViewHolder viewHolder, Camera data, int position, int itemType) {
                viewHolder.setText(R.id.tv_uid, data.getCid());
                viewHolder.setText(R.id.tv_ip, data.getIp());
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The listener may be set after construction or never; until then, clicks are
                // dropped.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null turns click reporting off.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

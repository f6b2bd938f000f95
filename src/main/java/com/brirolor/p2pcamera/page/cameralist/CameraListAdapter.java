/*
 * RecyclerView adapter over the activity's shared camera list, built on LoadMoreRecycleAdapter.
 * Each row shows the camera name. Tapping the edit area asks the ICameraList host to open the
 * editor, and tapping the row asks it to open the video view, both by adapter position.
 */
package com.brirolor.p2pcamera.page.cameralist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.p2pcamera.R;
import com.brirolor.p2pcamera.bean.Camera;

import java.util.List;

public class CameraListAdapter extends LoadMoreRecycleAdapter<CameraListAdapter.MViewHolder> {
    private final Context CONTEXT;
    /**
     * The same list the activity refills; because rows are read from it at bind time,
     * notifyDataSetChanged on the activity side is enough to show new data.
     */
    private final List<Camera> DATA;
    private final ICameraList iCameraList;

    public CameraListAdapter(List<Camera> dataList, Context context, ICameraList iCameraList) {
        super(dataList, false);
        this.DATA = dataList;
        this.CONTEXT = context;
        this.iCameraList = iCameraList;
    }

    @Override
    public MViewHolder createMViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(CONTEXT).inflate(R.layout.item_camera_list, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindMViewHolder(MViewHolder holder, int position) {
        Camera camera = DATA.get(position);
        holder.tv_name.setText(camera.getName());

        // Listeners are set again on every bind, replacing those left from the row's previous
        // camera, because holders are recycled.
        initListeners(holder, camera, position);
    }

    @Override
    public int getItemType(int position) {
        // Every row has the same type, 1.
        return 1;
    }

    /**
     * Both listeners pass the position from bind time; the camera argument is not used here.
     */
    private void initListeners(MViewHolder holder, Camera camera, int position) {
        holder.vg_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCameraList.showEditCamera(position);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCameraList.toCameraView(position);
            }
        });
    }

    /**
     * Holds the name text and the edit area, looked up once per inflated row.
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup vg_edit;
        private TextView tv_name;

        public MViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            vg_edit = itemView.findViewById(R.id.vg_edit);
        }
    }
}

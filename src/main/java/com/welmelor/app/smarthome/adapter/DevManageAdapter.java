/*
 * Lists Equipment rows from the dev_management_item layout, each showing a host name, a device
 * number and an icon, and lets equipment with dtid 4 open an editor. setItem refills the list
 * given to the constructor in place and then notifies the widget. Tapping the editor row asks the
 * shared SmartConfigs.mIRHostManager whether the device number is in its local list. If it is, the
 * matching Infrared is handed to InfraredEditorActivity; otherwise a long toast is shown.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.global.bean.Equipment;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.InfraredEditorActivity;
import com.welmelor.app.smarthome.entity.Infrared;
import com.welmelor.app.smarthome.until.SmartConfigs;

import java.util.List;

public class DevManageAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private List<Equipment> mLists;
	
	public DevManageAdapter(Context context,List<Equipment> mLists){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.mLists = mLists;
	}
	
	/**
	 * Clears the held list and then copies from info, so a null info gives zero rows. Passing the
	 * held list itself would empty it before the copy.
	 */
	public void setItem(List<Equipment> info){
		mLists.clear();
		if(info != null)
			mLists.addAll(info);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (mLists != null) ? mLists.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dev_management_item, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final Equipment info = mLists.get(position);
		// Only dtid 4 shows the editor row. Other rows hide it with GONE, so the click listener
		// set below can never receive a tap on those rows.
		if(info.getDtid() == 4) {
			mHolder.ll_devEditor.setVisibility(View.VISIBLE);
			mHolder.imgEquipment.setBackgroundResource(R.drawable.infrared_manage);
		} else {
			mHolder.ll_devEditor.setVisibility(View.GONE);
			mHolder.imgEquipment.setBackgroundResource(R.drawable.zhong_duan);
		}
		// The host_name string is put directly in front of the device name, and no separator is
		// added here.
		mHolder.txtEquipmentname.setText(mContext.getResources().getString(R.string.host_name) + info.getDevice_name());
		mHolder.txtEquipmentusername.setText(info.getDevice_num());
		mHolder.ll_devEditor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// info is final, so the listener reads the Equipment bound in this getView call.
				// The local-list check runs when the row is tapped, not when it is drawn.
				if (SmartConfigs.mIRHostManager.isInLocList(info.getDevice_num())) {
					Infrared infrared = SmartConfigs.mIRHostManager.findInfrared(info.getDevice_num());
					Bundle bundle = new Bundle();
					bundle.putSerializable("infrared", infrared);
					Intent intent = new Intent(mContext,InfraredEditorActivity.class);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else{
					Toast.makeText(mContext,
							mContext.getResources().getString(R.string.gai_zhu_ji_bu_zai_ju_yu_wang_nei), Toast.LENGTH_LONG).show();
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		ImageView imgEquipment;
		TextView txtEquipmentname;
		TextView txtEquipmentusername;
		LinearLayout ll_devEditor;
		
		public ViewHolder(View item) {
			imgEquipment = (ImageView) item.findViewById(R.id.imgEquipment);
			txtEquipmentname = (TextView) item.findViewById(R.id.txtEquipmentname);
			txtEquipmentusername = (TextView) item.findViewById(R.id.txtEquipmentusername);
			ll_devEditor = (LinearLayout) item.findViewById(R.id.ll_devEditor);
		}
	}
}

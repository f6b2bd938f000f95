/*
 * Feeds a list widget with one row per Equipment, each row showing an icon and the device name
 * from the control_terminal_item layout. The constructor keeps a reference to the caller's list
 * instead of copying it, and setItem refills that same list in place before asking the widget to
 * redraw. getView reuses recycled row views through a holder stored in the view's tag.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.global.bean.Equipment;
import com.welmelor.app.R;

import java.util.List;

public class ControlTerminalAdapter extends BaseAdapter{
	ImageView imgControlTerminal;
	TextView txtControlTerminal;
	private Context context;
	private List<Equipment> mLists;
	
	public ControlTerminalAdapter(Context context,List<Equipment> mLists){
		this.context = context;
		this.mLists = mLists;
	}
	
	/**
	 * Empties the held list and then copies in the entries of info, so a null info leaves zero
	 * rows. Because clear runs first, info must not be the held list itself.
	 */
	public void setItem(List<Equipment> info){
		mLists.clear();
		if(info != null)
			mLists.addAll(info);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mLists.size();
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
		ViewHolder Holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.control_terminal_item, null);
			Holder = new ViewHolder(convertView);
			convertView.setTag(Holder);
		} else {
			Holder = (ViewHolder) convertView.getTag();
		}
		Holder.imgControlTerminal = (ImageView) convertView.findViewById(R.id.imgControlTerminal);
		Holder.txtControlTerminal = (TextView) convertView.findViewById(R.id.txtControlTerminal);
		if(mLists.size() > 0){
			Equipment info = mLists.get(position);
			if(info != null){
				// A dtid of 4 gets the add_frared_let background, and every other dtid, including
				// 0, gets zhong_duan.
				if(info.getDtid() == 4){
					Holder.imgControlTerminal.setBackgroundResource(R.drawable.add_frared_let);
				} else {
					Holder.imgControlTerminal.setBackgroundResource(R.drawable.zhong_duan);
				}
				Holder.txtControlTerminal.setText(info.getDevice_name());
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		private ImageView imgControlTerminal;
		private TextView txtControlTerminal;

		public ViewHolder(View item) {
			imgControlTerminal = (ImageView) item.findViewById(R.id.imgControlTerminal);
			txtControlTerminal = (TextView) item.findViewById(R.id.txtControlTerminal);
		}
	}
}

package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.smarthome.bean.ControlRoom;
import com.welmelor.app.R;

import java.util.List;

/**
 * Grid of the rooms of one equipment, in control_terminal_item. setItem refills the list passed to
 * the constructor.
 */
public class ControlRoomAdapter extends BaseAdapter {
	private Context context;
	private List<ControlRoom> mLists;

	public ControlRoomAdapter(Context context, List<ControlRoom> mLists) {
		this.context = context;
		this.mLists = mLists;
	}

	public void setItem(List<ControlRoom> info) {
		if (info != mLists) {
			mLists.clear();
			if (info != null)
				mLists.addAll(info);
		}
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.control_terminal_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ControlRoom room = mLists.get(position);
		holder.imgControlTerminal.setBackgroundResource(R.drawable.area_icon_living_room);
		holder.txtControlTerminal.setText(room.getName());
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

package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.smarthome.bean.ControlRoom;
import com.welmelor.app.R;

import java.util.List;

/**
 * Grid of the rooms of one equipment, in control_terminal_item. setItem refills the list passed to
 * the constructor.
 */
public class ControlRoomAdapter extends ControlGridAdapter<ControlRoom> {

	public ControlRoomAdapter(Context context, List<ControlRoom> mLists) {
		super(context, mLists);
	}

	@Override
	protected void bind(ImageView icon, TextView name, ControlRoom room) {
		icon.setBackgroundResource(R.drawable.area_icon_living_room);
		name.setText(room.getName());
	}
}

package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.smarthome.bean.ControlScene;
import com.welmelor.app.R;

import java.util.List;

/**
 * Grid of the cloud scenes of one equipment, in control_terminal_item; the active scene is shown
 * in the theme colour. setItem refills the list passed to the constructor.
 */
public class ControlSceneAdapter extends ControlGridAdapter<ControlScene> {

	public ControlSceneAdapter(Context context, List<ControlScene> mLists) {
		super(context, mLists);
	}

	@Override
	protected void bind(ImageView icon, TextView name, ControlScene scene) {
		icon.setBackgroundResource(R.drawable.scenario);
		name.setText(scene.getName());
		name.setTextColor(context.getResources().getColor(
				scene.isActive() ? R.color.themeColor : R.color.text_dark));
	}
}

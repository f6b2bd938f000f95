package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.Scene;

import java.util.List;

/**
 * Grid of the scenes read from the infrared gateway, in control_terminal_item. The list is the
 * caller's; it shows changes after notifyDataSetChanged.
 */
public class InfraredSceneAdapter extends ControlGridAdapter<Scene> {

	public InfraredSceneAdapter(Context context, List<Scene> scenes) {
		super(context, scenes);
	}

	@Override
	protected void bind(ImageView icon, TextView name, Scene scene) {
		icon.setBackgroundResource(R.drawable.scenario);
		name.setText(scene.getSceneName());
	}
}

package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.Scene;

import java.util.List;

/**
 * Grid of the scenes read from the infrared gateway, in control_terminal_item. The list is the
 * caller's; it shows changes after notifyDataSetChanged.
 */
public class InfraredSceneAdapter extends BaseAdapter {
	private Context context;
	private List<Scene> mScenes;

	public InfraredSceneAdapter(Context context, List<Scene> scenes) {
		this.context = context;
		this.mScenes = scenes;
	}

	@Override
	public int getCount() {
		return mScenes == null ? 0 : mScenes.size();
	}

	@Override
	public Object getItem(int position) {
		return mScenes.get(position);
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
		holder.imgControlTerminal.setBackgroundResource(R.drawable.scenario);
		holder.txtControlTerminal.setText(mScenes.get(position).getSceneName());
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

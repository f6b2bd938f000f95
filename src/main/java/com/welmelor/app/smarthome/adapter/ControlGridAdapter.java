/*
 * Base for the grid adapters: it inflates the shared item layout and finds its icon and name
 * views, leaving only the filling of those two views to subclasses through bind. The list passed
 * in is kept by reference and refilled in place by setItem, so caller and grid share one list.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmelor.app.R;

import java.util.List;

/**
 * Grid of one equipment's items in control_terminal_item, an icon and a name each. setItem refills
 * the list passed to the constructor.
 */
public abstract class ControlGridAdapter<T> extends BaseAdapter {
	protected Context context;
	private List<T> mLists;

	protected ControlGridAdapter(Context context, List<T> mLists) {
		this.context = context;
		this.mLists = mLists;
	}

	public void setItem(List<T> info) {
		// If the caller passes the very list it supplied, clearing it first would empty it before
		// addAll, so that case only refreshes.
		if (info != mLists) {
			mLists.clear();
			// A null argument leaves the grid empty.
			if (info != null)
				mLists.addAll(info);
		}
		this.notifyDataSetChanged();
	}

	protected abstract void bind(ImageView icon, TextView name, T item);

	@Override
	public int getCount() {
		// A null list from the constructor shows as zero items.
		return mLists == null ? 0 : mLists.size();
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
		// Recycled views are reused, but the two child views are looked up again on every call
		// because no holder is cached.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.control_terminal_item, null);
		}
		bind((ImageView) convertView.findViewById(R.id.imgControlTerminal),
				(TextView) convertView.findViewById(R.id.txtControlTerminal), mLists.get(position));
		return convertView;
	}
}

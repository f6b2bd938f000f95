/*
 * Binds Sondev entries to control_dev_item rows, each with a device image, an on/off switch image
 * and the device name. getView first decides from op_deviceType whether the switch is visible and
 * then sets the switch image from status. A switch statement then picks the device image by type
 * and, for switchable types, sets the switch image again. The list is held by reference, and
 * setLists only swaps that reference. Tapping the switch reacts only to a negative status, by
 * showing a short toast; other taps do nothing here.
 */
package com.welmelor.app.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolor.global.util.ToastUtils;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.Sondev;

import java.util.List;

public class ElecticAdapter extends BaseAdapter{
	private Context mContext;
	private List<Sondev> mLists;
	private LayoutInflater inflater;
	
	public ElecticAdapter(Context mContext,List<Sondev> mLists){
		this.mContext = mContext;
		this.mLists = mLists;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Swaps the list reference without notifying the widget, so the caller must call
	 * notifyDataSetChanged for the rows to be rebuilt. getCount treats a null list as zero rows.
	 */
	public void setLists(List<Sondev> mLists) {
		this.mLists = mLists;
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
			convertView = inflater.inflate(R.layout.control_dev_item, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final Sondev info = mLists.get(position);
		// The switchable types are exactly 0, 6, 9, 21, 22 and 23, the same cases that set the
		// switch image again in the switch statement below. INVISIBLE rather than GONE keeps the
		// switch's space, so the row layout does not shift between types.
		if (info.getOp_deviceType() == 0 || info.getOp_deviceType() == 6 
				|| info.getOp_deviceType() == 9 || info.getOp_deviceType() == 21 
				|| info.getOp_deviceType() == 22 || info.getOp_deviceType() == 23) {
			mHolder.imgControlSwitch.setVisibility(View.VISIBLE);
		} else {
			mHolder.imgControlSwitch.setVisibility(View.INVISIBLE);
		}
		// Sets the switch drawable for every type, including those whose switch is hidden. Any
		// status above zero counts as on, while zero and negative values both show off.
		if (info.getStatus() > 0) {
			mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.on_btn));
		} else {
			mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.off_btn));
		}
		// A new listener replaces the one from the row's previous binding, so a recycled view
		// reacts to the Sondev it now shows.
		mHolder.imgControlSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// a negative status means the device is offline
				if (info.getStatus() < 0) {
					ToastUtils.showShort(mContext, R.string.gai_she_bei_bu_zai_xian);
				}
			}
		});
		if (info != null) {
			// Example: type 8 with status 2 gets kong_tiao_on and a hidden switch, and type 6 with
			// status -1 gets dian_deng_off and a visible off_btn. A type with no case here, such
			// as 1 or 11, leaves the device image as it was last set on this view.
			switch (info.getOp_deviceType()) {
			case 0:// 主控
				// Each switchable case repeats the switch image chosen above with the same on/off
				// test, so the result matches the earlier branch.
				if (info.getStatus() > 0) {
					mHolder.imgControlDevImg.setImageResource(R.drawable.zhu_kong_on);
					mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.on_btn));
				} else {
					mHolder.imgControlDevImg.setImageResource(R.drawable.zhu_kong_off);
					mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.off_btn));
				}
				break;
			case 6:// 灯
				if (info.getStatus() > 0) {
					mHolder.imgControlDevImg.setImageResource(R.drawable.dian_deng_on);
					mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.on_btn));
				} else {
					mHolder.imgControlDevImg.setImageResource(R.drawable.dian_deng_off);
					mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.off_btn));
				}
				break;
			// Types 7, 8, 10 and 18 change only the device image, because the visibility step
			// above has already hidden their switch.
			case 7:// 吊灯
				if (info.getStatus() > 0) {
					mHolder.imgControlDevImg.setImageResource(R.drawable.diao_deng_on);
				} else {
					mHolder.imgControlDevImg.setImageResource(R.drawable.diao_deng_off);
				}
				break;
			case 8:// 空调
				if (info.getStatus() > 0) {
					mHolder.imgControlDevImg.setImageResource(R.drawable.kong_tiao_on);
				} else {
					mHolder.imgControlDevImg.setImageResource(R.drawable.kong_tiao_off);
				}
				break;
			case 9:// 插座
				if (info.getStatus() > 0) {
					mHolder.imgControlDevImg.setImageResource(R.drawable.cha_zuo_on);
					mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.on_btn));
				} else {
					mHolder.imgControlDevImg.setImageResource(R.drawable.cha_zuo_off);
					mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.off_btn));
				}
				break;
			case 10:// 窗帘
				if (info.getStatus() > 0) {
					mHolder.imgControlDevImg.setImageResource(R.drawable.chuan_lian_on);
				} else {
					mHolder.imgControlDevImg.setImageResource(R.drawable.chuan_lian_off);
				}
				break;
			case 18:// 电视
				if (info.getStatus() > 0) {
					mHolder.imgControlDevImg.setImageResource(R.drawable.dian_shi_on);
				} else {
					mHolder.imgControlDevImg.setImageResource(R.drawable.dian_shi_off);
				}
				break;
			// Type 21 reuses the dian_deng images of type 6.
			case 21:
				if (info.getStatus() > 0) {
					mHolder.imgControlDevImg.setImageResource(R.drawable.dian_deng_on);
					mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.on_btn));
				} else {
					mHolder.imgControlDevImg.setImageResource(R.drawable.dian_deng_off);
					mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.off_btn));
				}
				break;
			case 22:
				if (info.getStatus() > 0) {
					mHolder.imgControlDevImg.setImageResource(R.drawable.led_on);
					mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.on_btn));
				} else {
					mHolder.imgControlDevImg.setImageResource(R.drawable.led_off);
					mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.off_btn));
				}
				break;
			case 23:// 其他
				if (info.getStatus() > 0) {
					mHolder.imgControlDevImg.setImageResource(R.drawable.qita_on);
					mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.on_btn));
				} else {
					mHolder.imgControlDevImg.setImageResource(R.drawable.qita_off);
					mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.off_btn));
				}
				break;
			}
			mHolder.txtControlDevName.setText(info.getDevName());
		}
		return convertView;
	}
	
	/**
	 * Caches the three child views of control_dev_item so that later binds of a recycled row skip
	 * findViewById.
	 */
	class ViewHolder {
		ImageView imgControlDevImg;
		ImageView imgControlSwitch;
		TextView txtControlDevName;
		
		public ViewHolder(View item) {
			imgControlDevImg = (ImageView) item.findViewById(R.id.imgControlDevImg);
			imgControlSwitch = (ImageView) item.findViewById(R.id.imgControlSwitch);
			txtControlDevName = (TextView) item.findViewById(R.id.txtControlDevName);
		}
	}
}

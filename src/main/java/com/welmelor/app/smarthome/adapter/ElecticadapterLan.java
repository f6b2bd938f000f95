/*
 * Binds DevInfo entries to the same control_dev_item rows that ElecticAdapter uses for Sondev,
 * keyed by devCode, with a device image, an on/off switch image and a name per row. getView sets
 * the switch visibility from devCode and the switch image from status. It then picks the device
 * image by devCode, repeating the switch image for switchable codes. Tapping the switch here sends
 * a control call through the static CtrlInfraredActivity._control, and codes 1 to 5 have their own
 * images. The list is held by reference, and both setters just swap it.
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
import com.welmelor.app.smarthome.activity.CtrlInfraredActivity;
import com.welmelor.app.smarthome.entity.DevInfo;

import java.util.List;

public class ElecticadapterLan extends BaseAdapter{
	private Context mContext;
	private List<DevInfo> mLists;
	private LayoutInflater inflater;
	
	public ElecticadapterLan(Context mContext,List<DevInfo> mLists){
		this.mContext = mContext;
		this.mLists = mLists;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * setList and setLists do the same thing: each replaces the reference without notifying the
	 * widget, so notifyDataSetChanged must follow. A null list yields zero rows through getCount.
	 */
	public void setList(List<DevInfo> mLists) {
		this.mLists = mLists;
	}

	public void setLists(List<DevInfo> mLists) {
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
		// The holder is created once per inflated view and kept in its tag, so a recycled view
		// skips the findViewById lookups.
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.control_dev_item, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final DevInfo info = mLists.get(position);
		// Only codes 0, 6, 9, 21, 22 and 23 show the switch. All other codes keep its space as
		// INVISIBLE.
		if (info.getDevCode() == 0 || info.getDevCode() == 6 
				|| info.getDevCode() == 9 || info.getDevCode() == 21 
				|| info.getDevCode() == 22 || info.getDevCode() == 23) {
			mHolder.imgControlSwitch.setVisibility(View.VISIBLE);
		} else {
			mHolder.imgControlSwitch.setVisibility(View.INVISIBLE);
		}
		// A status above zero shows on_btn, while zero and any negative value show off_btn.
		if (info.getStatus() > 0) {
			mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.on_btn));
		} else {
			mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.off_btn));
		}
		// info is captured as final, so each tap acts on the DevInfo bound in this call, with its
		// status read at tap time.
		mHolder.imgControlSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: status 1 sends _control(info, 0), status 0 sends _control(info, 100),
				// and status -1 only shows a short toast. The switch is invisible outside the six
				// switchable codes, so taps only arrive from rows with those codes.
				if (info.getStatus() > 0) {
					CtrlInfraredActivity._control(info, 0);
				} else if (info.getStatus() == 0) {
					CtrlInfraredActivity._control(info, 100);
				} else {
					ToastUtils.showShort(mContext, R.string.gai_she_bei_bu_zai_xian);
				}
			}
		});
		if (info != null) {
			// Unlisted codes (11 to 17, 19, 20 and others) show no device image.
			switch (info.getDevCode()) {
			case 0:// 主控
				// Switchable cases set the switch image again with the same test as above, so the
				// earlier result stands.
				if (info.getStatus() > 0) {
					mHolder.imgControlDevImg.setImageResource(R.drawable.zhu_kong_on);
					mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.on_btn));
				} else {
					mHolder.imgControlDevImg.setImageResource(R.drawable.zhu_kong_off);
					mHolder.imgControlSwitch.setImageDrawable(mContext.getResources().getDrawable(R.drawable.off_btn));
				}
				break;
			// Codes 1 to 5, 7, 8, 10 and 18 change only the device image. Codes 1 and 8 share the
			// kong_tiao images, and codes 2 and 18 share the dian_shi images.
			case 1:// 空调
				if (info.getStatus() > 0) {
					mHolder.imgControlDevImg.setImageResource(R.drawable.kong_tiao_on);
				} else {
					mHolder.imgControlDevImg.setImageResource(R.drawable.kong_tiao_off);
				}
				break;
			case 2:// 电视
				if (info.getStatus() > 0) {
					mHolder.imgControlDevImg.setImageResource(R.drawable.dian_shi_on);
				} else {
					mHolder.imgControlDevImg.setImageResource(R.drawable.dian_shi_off);
				}
				break;
			// Example: code 3 with status 0 shows topbox_2_small_icon.
			case 3:// 机顶盒
				if (info.getStatus() > 0) {
					mHolder.imgControlDevImg.setImageResource(R.drawable.topbox_1_small_icon);
				} else {
					mHolder.imgControlDevImg.setImageResource(R.drawable.topbox_2_small_icon);
				}
				break;
			case 4:// DVD
				if (info.getStatus() > 0) {
					mHolder.imgControlDevImg.setImageResource(R.drawable.dvd_1_small_icon);
				} else {
					mHolder.imgControlDevImg.setImageResource(R.drawable.dvd_2_small_icon);
				}
				break;
			case 5:// 自定义
				if (info.getStatus() > 0) {
					mHolder.imgControlDevImg.setImageResource(R.drawable.custom_on_small_icon);
				} else {
					mHolder.imgControlDevImg.setImageResource(R.drawable.custom_off_small_icon);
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
			// Code 21 uses the dian_deng images, like code 6.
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
			default:
				// Clearing the image keeps a recycled row from showing the device image of the row
				// it last displayed.
				mHolder.imgControlDevImg.setImageDrawable(null);
				break;
			}
			// The name is written for every non-null info, whatever its code.
			mHolder.txtControlDevName.setText(info.getDevName());
		}
		return convertView;
	}
	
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

/*
 * Renders a list of timed scene steps as alternating rows and lets the user edit each step through
 * dialogs. getView matches a row's deviceID or remoteID against the shared SmartConfigs.mDevInfos
 * list and the IR command lists, and builds a label of device name plus state. It also wires the
 * row's buttons to addDialog, deleteDialog and timeDialog. addDialog fills parallel lists of
 * device names, IDs and codes and chains spinners so the chosen device decides which state or
 * parameter spinner appears; on confirm it writes deviceID, remoteID and status back into the
 * TimeScene. timeDialog writes the step's delay, and each successful edit ends with
 * notifyDataSetChanged so getView rebuilds the label.
 */
package com.welmelor.app.smarthome.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.global.util.ToastUtils;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.smarthome.entity.IrRedInfo;
import com.welmelor.app.smarthome.entity.TimeScene;
import com.welmelor.app.smarthome.until.SmartConfigs;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits are made in place on the TimeScene objects held by the list passed to the constructor, so
 * that list reflects every saved change.
 */
public class TimeSceneAdapter extends BaseAdapter {
	private List<TimeScene> mTimeScenes;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Last holder created for an even row; getView reuses a recycled view only when its tag is
	 * this exact object, otherwise it inflates a fresh row.
	 */
	private Holder1 mHolder1 = null;
	/**
	 * Last holder created for an odd row, compared by identity in getView the same way as
	 * mHolder1.
	 */
	private Holder2 mHolder2 = null;
	/**
	 * Edit dialog opened by addDialog, kept in a field so its confirm and cancel handlers can
	 * close it; each addDialog call replaces it.
	 */
	private AlertDialog dialog; 
	/**
	 * devName, devIds and devidType are parallel lists rebuilt by addDialog from
	 * SmartConfigs.mDevInfos, so the same index in each describes the device at that position of
	 * the device spinner.
	 */
	private List<String> devName = new ArrayList<String>();
	private List<Integer> devIds = new ArrayList<Integer>();
	private List<Integer> devidType = new ArrayList<Integer>();
	/**
	 * Label and status pairs for spParameters2 when a device with code 1-5 or 18 is chosen;
	 * confirm saves infraredState at the chosen spinner position.
	 */
	private List<String> infraredName = new ArrayList<String>();
	private List<Integer> infraredState = new ArrayList<Integer>();
	/**
	 * Labels for spParameters1; confirm turns position p into (p + 1) * 10, so "30%" at position 2
	 * is saved as status 30.
	 */
	private String[] perParam = { "10%", "20%", "30%", "40%", "50%", "60%",
			"70%", "80%", "90%", "100%" };
	/**
	 * Thirty labels, cold 16 to 30 followed by heat 16 to 30, matched by index with dgParamNum.
	 */
	private String[] dgParam = { "冷16℃", "冷17℃", "冷18℃", "冷19℃", "冷20℃", "冷21℃",
			"冷22℃", "冷23℃", "冷24℃", "冷25℃", "冷26℃", "冷27℃", "冷28℃", "冷29℃", "冷30℃",
			"热16℃", "热17℃", "热18℃", "热19℃", "热20℃", "热21℃", "热22℃", "热23℃", "热24℃",
			"热25℃", "热26℃", "热27℃", "热28℃", "热29℃", "热30℃" };
	/**
	 * Status saved for each dgParam label: index i maps to i + 16, so cold 16-30 keep their number
	 * and heat 16-30 become 31-45. getView reverses this by subtracting 15, e.g. status 33 is
	 * shown as heat 18.
	 */
	private int[] dgParamNum = { 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
			27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42,
			43, 44, 45 };
	/**
	 * tvParam[i] pairs with tvParamNum[i]; getView's code-18 switch maps a saved status back to
	 * its label, e.g. 27 to tvParam[2].
	 */
	private String[] tvParam = {"开", "关","频道加","频道减","声音加","声音减","静音"};
	private int[] tvParamNum = {255, 0,27,28,29,30,16};
	/**
	 * Result of getView's match loop for the current row, read right after the loop to choose
	 * between a built label and the numbered placeholder.
	 */
	private boolean both = false;

	/**
	 * Keeps the given list itself rather than a copy, so getCount, getItem and the edits all work
	 * on the caller's list.
	 */
	public TimeSceneAdapter(Context context, List<TimeScene> lists) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		mTimeScenes = lists;
	}

	@Override
	public int getCount() {
		// A null list renders as an empty list.
		return mTimeScenes != null ? mTimeScenes.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return mTimeScenes.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup viewGroup) {
		// Even positions use the right layout with Holder1 and odd positions the left layout with
		// Holder2, so rows alternate sides. A recycled view whose tag is not the latest holder of
		// the matching kind is inflated afresh rather than reused.
		if (isEven(index)) {
			if (convertView == null || convertView.getTag() != mHolder1) {
				convertView = mInflater.inflate(R.layout.timescene_right_item,
						null);
				mHolder1 = new Holder1(convertView);
				convertView.setTag(mHolder1);
			} else {
				mHolder1 = (Holder1) convertView.getTag();
			}
		} else {
			if (convertView == null || convertView.getTag() != mHolder2) {
				convertView = mInflater.inflate(R.layout.timescene_left_item,
						null);
				mHolder2 = new Holder2(convertView);
				convertView.setTag(mHolder2);
			} else {
				mHolder2 = (Holder2) convertView.getTag();
			}
		}
		// 获取每项的实体
		final TimeScene info = mTimeScenes.get(index);
		// The even and odd branches below run the same label logic against different holders, so a
		// change to one has to be repeated in the other.
		if (info != null) {
			if (isEven(index)) {
				if (SmartConfigs.mDevInfos != null) {
					// Stops at the first device whose ID equals the scene's deviceID or remoteID;
					// if none matches, the row shows the numbered placeholder label.
					for (int i = 0; i < SmartConfigs.mDevInfos.size(); i++) {
						if (SmartConfigs.mDevInfos.get(i).getDevId() == info
								.getDeviceID()
								|| SmartConfigs.mDevInfos.get(i).getDevId() == info
										.getRemoteID()) {
							both = true;
							break;
						} else {
							both = false;
						}
					}
					if (both) {
						String name = null;
						// 当只有deviceID时，只有实体开关
						if (info.getDeviceID() > 0 && info.getRemoteID() == 0) {
							int type = 0;
							for (int i = 0; i < SmartConfigs.mDevInfos.size(); i++) {
								if (SmartConfigs.mDevInfos.get(i).getDevId() == info
										.getDeviceID()
										&& SmartConfigs.mDevInfos.get(i)
												.getDevCode() != 1
										&& SmartConfigs.mDevInfos.get(i)
												.getDevCode() != 2
										&& SmartConfigs.mDevInfos.get(i)
												.getDevCode() != 3
										&& SmartConfigs.mDevInfos.get(i)
												.getDevCode() != 4
										&& SmartConfigs.mDevInfos.get(i)
												.getDevCode() != 5) {
									name = SmartConfigs.mDevInfos.get(i)
											.getDevName();
									type = SmartConfigs.mDevInfos.get(i)
											.getDevCode();
								}
							}
							// Status 0 and 100 are the two values saved from the state spinner;
							// codes 12, 15, 16 and 17 label them with chi_fang and bu_fang, every
							// other code with close and open.
							if (info.getStatus() == 0) {
								if (type == 12 || type == 15 || type == 16
										|| type == 17) {
									name += "  "
											+ mContext.getResources()
													.getString(R.string.chi_fang);
								} else {
									name += "  "
											+ mContext.getResources().getString(
													R.string.close);
								}

							} else if (info.getStatus() == 100) {
								if (type == 12 || type == 15 || type == 16
										|| type == 17) {
									name += "  "
											+ mContext.getResources()
													.getString(R.string.bu_fang);
								} else {
									name += "  "
											+ mContext.getResources().getString(
													R.string.open);
								}

							} else if (type == 8 || type == 23) {
								switch (info.getStatus()) {
								case 16:
								case 17:
								case 18:
								case 19:
								case 20:
								case 21:
								case 22:
								case 23:
								case 24:
								case 25:
								case 26:
								case 27:
								case 28:
								case 29:
								case 30:
									name += "  "
											+ mContext.getResources()
													.getString(R.string.cold)
											+ info.getStatus()
											+ mContext.getResources()
													.getString(R.string.du_);
									break;
								case 31:
								case 32:
								case 33:
								case 34:
								case 35:
								case 36:
								case 37:
								case 38:
								case 39:
								case 40:
								case 41:
								case 42:
								case 43:
								case 44:
								case 45:
									name += "  "
											+ mContext.getResources()
													.getString(R.string.hot)
											+ (info.getStatus() - 15)
											+ mContext.getResources()
													.getString(R.string.du_);
									break;
								}
							}else if(type == 18){
								switch (info.getStatus()) {
								case 255:
									name += "  "+tvParam[0];  
									break;
								case 0:
									name += "  "+tvParam[1];  
									break;
								case 16:
									name += "  "+tvParam[6];  
									break;
								case 27:
									name += "  "+tvParam[2];  
									break;
								case 28:
									name += "  "+tvParam[3];  
									break;
								case 29:
									name += "  "+tvParam[4];  
									break;
								case 30:
									name += "  "+tvParam[5];
									break;
								}
							}else {
								name += "  " + info.getStatus()  ;
							}
							// 当只有RemoteID时,其它所有红外设备开关
						} else if (info.getDeviceID() == 0
								&& info.getRemoteID() > 0) {
							for (int j = 0; j < SmartConfigs.mDevInfos.size(); j++) {
								if (SmartConfigs.mDevInfos.get(j).getDevId() == info
										.getRemoteID()
										&& (SmartConfigs.mDevInfos.get(j)
												.getDevCode() == 1
												|| SmartConfigs.mDevInfos.get(j)
														.getDevCode() == 2
												|| SmartConfigs.mDevInfos.get(j)
														.getDevCode() == 3
												|| SmartConfigs.mDevInfos.get(j)
														.getDevCode() == 4 || SmartConfigs.mDevInfos.get(j)
														.getDevCode() == 5)) {
									name = SmartConfigs.mDevInfos.get(j)
											.getDevName();
								}
							}
							// remoteID 1 to 6 selects airRedInfos, tvRedInfos, topBoxRedInfos,
							// dvdRedInfos, com1RedInfos and com2RedInfos in turn, and every entry
							// whose IrID equals the status appends its name.
							if (info.getRemoteID() == 1) {
								for (IrRedInfo irRedInfo : SmartConfigs.airRedInfos) {
									if (info.getStatus() == irRedInfo.getIrID()) {
										name += "  " + irRedInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 2) {
								for (IrRedInfo tvRedInfo : SmartConfigs.tvRedInfos) {
									if (info.getStatus() == tvRedInfo.getIrID()) {
										name += "  " + tvRedInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 3) {
								for (IrRedInfo topBoxRedInfo : SmartConfigs.topBoxRedInfos) {
									if (info.getStatus() == topBoxRedInfo
											.getIrID()) {
										name += "  "
												+ topBoxRedInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 4) {
								for (IrRedInfo dvdRedInfo : SmartConfigs.dvdRedInfos) {
									if (info.getStatus() == dvdRedInfo
											.getIrID()) {
										name += "  " + dvdRedInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 5) {
								for (IrRedInfo com1RedInfo : SmartConfigs.com1RedInfos) {
									if (info.getStatus() == com1RedInfo.getIrID()) {
										name += "  " + com1RedInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 6) {
								for (IrRedInfo com2RedInfo : SmartConfigs.com2RedInfos) {
									if (info.getStatus() == com2RedInfo.getIrID()) {
										name += "  " + com2RedInfo.getIrName();
									}
								}
							}
						}
						// Rows without a matching device are numbered from 1 instead, e.g. index 0
						// shows 编辑设备1.
						mHolder1.btn_devName.setText(name);
					} else {
						mHolder1.btn_devName.setText("编辑设备" + (index + 1));
					}
					// The delay set in timeDialog is shown with a seconds suffix.
					mHolder1.btn_time.setText(String.valueOf(info.getTime()) + "秒");
				}
				// 点击显示编辑设备对话框
				mHolder1.btn_devName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						addDialog(info);
					}
				});
				// Returning true consumes the long press, so no click follows and the edit dialog
				// does not open as well.
				mHolder1.btn_devName
						.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View arg0) {
								deleteDialog(index);
								return true;
							}
						});
				// 点击显示设置时间对话框
				mHolder1.btn_time.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						timeDialog(info);
					}
				});
			} else {
				// Same label logic as the even branch, written into mHolder2.
				if (SmartConfigs.mDevInfos != null) {
					for (int i = 0; i < SmartConfigs.mDevInfos.size(); i++) {
						if (SmartConfigs.mDevInfos.get(i).getDevId() == info
								.getDeviceID()
								|| SmartConfigs.mDevInfos.get(i).getDevId() == info
										.getRemoteID()) {
							both = true;
							break;
						} else {
							both = false;
						}
					}
					if (both) {
						String name = null;
						// 当只有deviceID时，只有实体开关
						if (info.getDeviceID() > 0 && info.getRemoteID() == 0) {
							int type = 0;
							for (int i = 0; i < SmartConfigs.mDevInfos.size(); i++) {
								if (SmartConfigs.mDevInfos.get(i).getDevId() == info
										.getDeviceID()
										&& SmartConfigs.mDevInfos.get(i)
												.getDevCode() != 1
										&& SmartConfigs.mDevInfos.get(i)
												.getDevCode() != 2
										&& SmartConfigs.mDevInfos.get(i)
												.getDevCode() != 3
										&& SmartConfigs.mDevInfos.get(i)
												.getDevCode() != 4
										&& SmartConfigs.mDevInfos.get(i)
												.getDevCode() != 5) {
									name = SmartConfigs.mDevInfos.get(i)
											.getDevName();
									type = SmartConfigs.mDevInfos.get(i)
											.getDevCode();
								}
							}
							if (info.getStatus() == 0) {
								if (type == 12 || type == 15 || type == 16
										|| type == 17) {
									name += "  "
											+ mContext.getResources()
													.getString(R.string.chi_fang);
								} else {
									name += "  "
											+ mContext.getResources().getString(
													R.string.close);
								}

							} else if (info.getStatus() == 100) {
								if (type == 12 || type == 15 || type == 16
										|| type == 17) {
									name += "  "
											+ mContext.getResources()
													.getString(R.string.bu_fang);
								} else {
									name += "  "
											+ mContext.getResources().getString(
													R.string.open);
								}

							} else if (type == 8 || type == 23) {
								switch (info.getStatus()) {
								case 16:
								case 17:
								case 18:
								case 19:
								case 20:
								case 21:
								case 22:
								case 23:
								case 24:
								case 25:
								case 26:
								case 27:
								case 28:
								case 29:
								case 30:
									name += "  "
											+ mContext.getResources()
													.getString(R.string.cold)
											+ info.getStatus()
											+ mContext.getResources()
													.getString(R.string.du_);
									break;
								case 31:
								case 32:
								case 33:
								case 34:
								case 35:
								case 36:
								case 37:
								case 38:
								case 39:
								case 40:
								case 41:
								case 42:
								case 43:
								case 44:
								case 45:
									name += "  "
											+ mContext.getResources()
													.getString(R.string.hot)
											+ (info.getStatus() - 15)
											+ mContext.getResources()
													.getString(R.string.du_);
									break;
								}
							}else if(type == 18){
								switch (info.getStatus()) {
								case 255:
									name += "  "+tvParam[0];  
									break;
								case 0:
									name += "  "+tvParam[1];  
									break;
								case 16:
									name += "  "+tvParam[6];  
									break;
								case 27:
									name += "  "+tvParam[2];  
									break;
								case 28:
									name += "  "+tvParam[3];  
									break;
								case 29:
									name += "  "+tvParam[4];  
									break;
								case 30:
									name += "  "+tvParam[5];
									break;
								}
							}else {
								name += "  " + info.getStatus() ;
							}
							// 当只有RemoteID时,其它所有红外设备开关
						} else if (info.getDeviceID() == 0
								&& info.getRemoteID() > 0) {
							for (int j = 0; j < SmartConfigs.mDevInfos.size(); j++) {
								if (SmartConfigs.mDevInfos.get(j).getDevId() == info
										.getRemoteID()
										&& (SmartConfigs.mDevInfos.get(j)
												.getDevCode() == 1
												|| SmartConfigs.mDevInfos.get(j)
														.getDevCode() == 2
												|| SmartConfigs.mDevInfos.get(j)
														.getDevCode() == 3
												|| SmartConfigs.mDevInfos.get(j)
														.getDevCode() == 4 || SmartConfigs.mDevInfos.get(j)
														.getDevCode() == 5)) {
									name = SmartConfigs.mDevInfos.get(j)
											.getDevName();
								}
							}

							if (info.getRemoteID() == 1) {
								for (IrRedInfo irRedInfo : SmartConfigs.airRedInfos) {
									if (info.getStatus() == irRedInfo.getIrID()) {
										name += "  " + irRedInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 2) {
								for (IrRedInfo tvRedInfo : SmartConfigs.tvRedInfos) {
									if (info.getStatus() == tvRedInfo.getIrID()) {
										name += "  " + tvRedInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 3) {
								for (IrRedInfo topBoxRedInfo : SmartConfigs.topBoxRedInfos) {
									if (info.getStatus() == topBoxRedInfo
											.getIrID()) {
										name += "  "
												+ topBoxRedInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 4) {
								for (IrRedInfo dvdRedInfo : SmartConfigs.dvdRedInfos) {
									if (info.getStatus() == dvdRedInfo
											.getIrID()) {
										name += "  " + dvdRedInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 5) {
								for (IrRedInfo com1RedInfo : SmartConfigs.com1RedInfos) {
									if (info.getStatus() == com1RedInfo.getIrID()) {
										name += "  " + com1RedInfo.getIrName();
									}
								}
							} else if (info.getRemoteID() == 6) {
								for (IrRedInfo com2RedInfo : SmartConfigs.com2RedInfos) {
									if (info.getStatus() == com2RedInfo.getIrID()) {
										name += "  " + com2RedInfo.getIrName();
									}
								}
							}
						}
						mHolder2.btn_devName.setText(name);
					} else {
						mHolder2.btn_devName.setText("编辑设备" + (index + 1));
					}
					mHolder2.btn_time.setText(String.valueOf(info.getTime()) + "秒");
				}
				// 点击显示编辑设备对话框
				mHolder2.btn_devName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						addDialog(info);
					}
				});
				mHolder2.btn_devName
						.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View arg0) {
								deleteDialog(index);
								return true;
							}
						});
				// 点击显示设置时间对话框
				mHolder2.btn_time.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						timeDialog(info);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Chooses the row layout in getView: positions 0, 2, 4 are even and 1, 3, 5 odd.
	 */
	private boolean isEven(int num) {
		if ((num % 2) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 编辑设备对话框
	 */
	public void addDialog(final TimeScene info) {
		boolean a = false;
		for (DevInfo devInfo : SmartConfigs.mDevInfos) {
			if (devInfo.getDevId() == info.getDeviceID()
					|| devInfo.getDevId() == info.getRemoteID()) {
				a = true;
			} else {
				a = false;
			}
		}
		// The dialog is shown first, and its views are then looked up from the inflated layout and
		// wired.
		View view = mInflater.inflate(R.layout.time_scene_dialog, null);
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
		final Spinner spEName = (Spinner) view.findViewById(R.id.spEName);
		final Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
		final Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		final LinearLayout parameters = (LinearLayout) view
				.findViewById(R.id.Parameters);
		final Spinner spState = (Spinner) view.findViewById(R.id.spState);
		final LinearLayout stateParameters = (LinearLayout) view
				.findViewById(R.id.stateParameters);
		final Spinner spParameters1 = (Spinner) view
				.findViewById(R.id.spParameters1);
		final Spinner spParameters2 = (Spinner) view
				.findViewById(R.id.spParameters2);
		// These lists are shared fields, so they are cleared before being refilled for this
		// dialog.
		devName.clear();
		devIds.clear();
		devidType.clear();
		infraredName.clear();
		infraredState.clear();
		// With at least one device, the spinner lists every device in mDevInfos order, so spinner
		// position p indexes devName, devIds and devidType alike.
		if (SmartConfigs.mDevInfos.size() > 0) {
			// 添加具体可操作的已配置开关设备名称及id
			for (DevInfo devInfo : SmartConfigs.mDevInfos) {
				devName.add(devInfo.getDevName());
				devIds.add(devInfo.getDevId());
				devidType.add(devInfo.getDevCode());
			}
			ArrayAdapter<String> devAdapter = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_spinner_item, devName);
			devAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spEName.setAdapter(devAdapter);
			// a starts true and turns false when any device matches the scene's deviceID or
			// remoteID; only then is the matching row preselected, otherwise the first row is.
			a = true;
			for (DevInfo devInfo : SmartConfigs.mDevInfos) {
				if (devInfo.getDevId() == info.getDeviceID()
						|| devInfo.getDevId() == info.getRemoteID()) {
					a = false;
				}
			}
			// For a device step the preselected row is the last entry with that ID and a code
			// outside 1-5; for a remote step it is the last entry with that ID and a code of 1-5.
			// A scene with both IDs at 0 keeps the spinner's first row.
			if (info.getDeviceID() > 0 && info.getRemoteID() == 0) {
				// spEName 显示的第几行
				if (a == false) {
					int dex = 0;
					for (int i = 0; i < devIds.size(); i++) {
						if (devIds.get(i) == info.getDeviceID()
								&& (devidType.get(i) != 1
										&& devidType.get(i) != 2
										&& devidType.get(i) != 3
										&& devidType.get(i) != 4 && devidType
										.get(i) != 5)) {
							dex = i;
						}
					}
					spEName.setSelection(dex);
				} else {
					spEName.setSelection(0);
				}
			} else if (info.getDeviceID() == 0 && info.getRemoteID() > 0) {
				if (a == false) {
					int dex = 0;
					for (int i = 0; i < devIds.size(); i++) {
						if (devIds.get(i) == info.getRemoteID()
								&& (devidType.get(i) == 1
										|| devidType.get(i) == 2
										|| devidType.get(i) == 3
										|| devidType.get(i) == 4 || devidType
										.get(i) == 5)) {
							dex = i;
						}
					}
					spEName.setSelection(dex);
				} else {
					spEName.setSelection(0);
				}
			}
		} else {
			// Without devices the spinner shows a single zan_wu_she_bei entry while devIds stays
			// empty, which the selection listener and the confirm handler check.
			String m[] = new String[1];
			m[0] = mContext.getResources().getString(R.string.zan_wu_she_bei);
			ArrayAdapter<String> devAdapter = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_spinner_item, m);
			devAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spEName.setAdapter(devAdapter);
		}

		// Choosing a device decides which controls show: codes 1-5 and 18 get spParameters2 filled
		// with that device's commands, and every other code gets the two-entry state spinner
		// spState.
		spEName.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 显示选中的属于哪一种类设备
				if (devIds.size() > 0) {
					infraredName.clear();
					infraredState.clear();
					// For these codes the state spinner is hidden and spParameters2 alone supplies
					// the status.
					if (devidType.get(position) == 1
							|| devidType.get(position) == 2
							|| devidType.get(position) == 3
							|| devidType.get(position) == 4
							|| devidType.get(position) == 5
							|| devidType.get(position) == 18) {
						stateParameters.setVisibility(View.GONE);
						parameters.setVisibility(View.VISIBLE);
						spParameters2.setVisibility(View.VISIBLE);
						spParameters1.setVisibility(View.GONE);
						if (devidType.get(position) == 1) {
							if (SmartConfigs.airRedInfos != null
									&& SmartConfigs.airRedInfos.size() > 0) {
								for (IrRedInfo info : SmartConfigs.airRedInfos) {
									infraredName.add(info.getIrName());
									infraredState.add(info.getIrID());
								}
							} else {
								// A missing or empty command list yields one zan_wu_she_bei entry
								// with state 0; confirm treats a first state of 0 as having no
								// command and refuses to save.
								infraredName
										.add(mContext
												.getResources()
												.getString(
														R.string.zan_wu_she_bei));
								infraredState.add(0);
							}
						} else if (devidType.get(position) == 2) {
							if (SmartConfigs.tvRedInfos != null
									&& SmartConfigs.tvRedInfos.size() > 0) {
								for (IrRedInfo info : SmartConfigs.tvRedInfos) {
									infraredName.add(info.getIrName());
									infraredState.add(info.getIrID());
								}
							} else {
								infraredName
										.add(mContext
												.getResources()
												.getString(
														R.string.zan_wu_she_bei));
								infraredState.add(0);
							}
						} else if (devidType.get(position) == 3) {
							for(int a : devIds){
								System.out.println("a-->"+a);
							}
							System.out.println("");
							if (SmartConfigs.topBoxRedInfos != null
									&& SmartConfigs.topBoxRedInfos.size() > 0) {
								for (IrRedInfo info : SmartConfigs.topBoxRedInfos) {
									infraredName.add(info.getIrName());
									infraredState.add(info.getIrID());
								}
							} else {
								infraredName
										.add(mContext
												.getResources()
												.getString(
														R.string.zan_wu_she_bei));
								infraredState.add(0);
							}
						} else if (devidType.get(position) == 4) {
							if (SmartConfigs.dvdRedInfos != null
									&& SmartConfigs.dvdRedInfos.size() > 0) {
								for (IrRedInfo info : SmartConfigs.dvdRedInfos) {
									infraredName.add(info.getIrName());
									infraredState.add(info.getIrID());
								}
							} else {
								infraredName
										.add(mContext
												.getResources()
												.getString(
														R.string.zan_wu_she_bei));
								infraredState.add(0);
							}
						} else if (devidType.get(position) == 5) {
							// Code 5 covers two remotes told apart by device ID: ID 5 uses
							// com1RedInfos and ID 6 uses com2RedInfos, the same pairing getView
							// uses for remoteID. Any other ID adds no entries.
							if (devIds.get(position) == 5) {
								if (SmartConfigs.com1RedInfos != null
										&& SmartConfigs.com1RedInfos.size() > 0) {
									for (IrRedInfo info : SmartConfigs.com1RedInfos) {
										infraredName.add(info.getIrName());
										infraredState.add(info.getIrID());
									}
								} else {
									infraredName
											.add(mContext
													.getResources()
													.getString(
															R.string.zan_wu_she_bei));
									infraredState.add(0);
								}
							} else if (devIds.get(position) == 6) {
								if (SmartConfigs.com2RedInfos != null
										&& SmartConfigs.com2RedInfos.size() > 0) {
									for (IrRedInfo info : SmartConfigs.com2RedInfos) {
										infraredName.add(info.getIrName());
										infraredState.add(info.getIrID());
									}
								} else {
									infraredName
											.add(mContext
													.getResources()
													.getString(
															R.string.zan_wu_she_bei));
									infraredState.add(0);
								}
							}
						} else if (devidType.get(position) == 18) {
							// Code 18 uses the fixed tvParam labels and tvParamNum values rather
							// than a list from SmartConfigs.
							for (int i = 0; i < tvParam.length; i++) {
								infraredName.add(tvParam[i]);
								infraredState.add(tvParamNum[i]);
							}
						}
						ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(
								mContext,
								android.R.layout.simple_spinner_item,
								infraredName);
						adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spParameters2.setAdapter(adapter5);
						// Preselects the first command whose state equals the scene's saved
						// status; without a match the spinner keeps its first entry.
						for (int i = 0; i < infraredState.size(); i++) {
							if (info.getStatus() == infraredState.get(i)) {
								spParameters2.setSelection(i);
								break;
							}
						}
					} else {
						stateParameters.setVisibility(View.VISIBLE);
						List<String> states = new ArrayList<String>();
						// Codes 11-17 label the two states chi_fang and bu_fang, the others close
						// and open; on confirm, position 0 saves status 0 and position 1 saves
						// 100.
						if ((devidType.get(position) == 11)
								|| (devidType.get(position) == 12)
								|| (devidType.get(position) == 13)
								|| (devidType.get(position) == 14)
								|| (devidType.get(position) == 15)
								|| (devidType.get(position) == 16)
								|| (devidType.get(position) == 17)) {
							states.add(mContext.getResources().getString(
									R.string.chi_fang));
							states.add(mContext.getResources().getString(
									R.string.bu_fang));
						} else {
							states.add(mContext.getResources().getString(
									R.string.close));
							states.add(mContext.getResources().getString(
									R.string.open));
						}
						ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
								mContext,
								android.R.layout.simple_spinner_item,
								states);
						adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spState.setAdapter(adapter2);

						// Any nonzero status, including a saved percentage or temperature, selects
						// the second state so the matching parameter spinner can appear.
						if (info.getStatus() == 0) {
							spState.setSelection(0);
						} else {
							spState.setSelection(1);
						}
					}
				} else {
					// With no devices, all parameter controls stay hidden.
					stateParameters.setVisibility(View.GONE);
					parameters.setVisibility(View.GONE);
					spParameters2.setVisibility(View.GONE);
					spParameters1.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Selecting a state refines the controls for codes 7, 8, 10 and 23: the second state
		// reveals spParameters1 with percentages for 7 and 10, or spParameters2 with dgParam
		// temperatures for 8 and 23, and the first state hides them.
		spState.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// ArrayAdapter returns the position as the item ID, so this is the device
				// spinner's position and indexes devidType.
				int index = (int) spEName.getSelectedItemId();
				if ((devidType.get(index) == 7 || devidType.get(index) == 8
						|| devidType.get(index) == 10 || devidType.get(index) == 23)) {
					if (position == 1) {
						parameters.setVisibility(View.VISIBLE);
						if (devidType.get(index) == 7
								|| devidType.get(index) == 10) {
							spParameters1.setVisibility(View.VISIBLE);
							spParameters2.setVisibility(View.GONE);
							ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(
									mContext,
									android.R.layout.simple_spinner_item, perParam);
							adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spParameters1.setAdapter(adapter4);

						} else if (devidType.get(index) == 8
								|| devidType.get(index) == 23) {
							spParameters1.setVisibility(View.GONE);
							spParameters2.setVisibility(View.VISIBLE);
							ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(
									mContext,
									android.R.layout.simple_spinner_item, dgParam);
							adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spParameters2.setAdapter(adapter5);
							// Preselects the label whose number equals the saved status, e.g.
							// status 33 selects index 17, heat 18.
							for (int i = 0; i < dgParamNum.length; i++) {
								if (info.getStatus() == dgParamNum[i]) {
									spParameters2.setSelection(i);
								}
							}
						}
					} else {
						parameters.setVisibility(View.GONE);
						spParameters1.setVisibility(View.GONE);
						spParameters2.setVisibility(View.GONE);
					}
				} else {
					parameters.setVisibility(View.GONE);
					spParameters1.setVisibility(View.GONE);
					spParameters2.setVisibility(View.GONE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Builds the step from the controls: codes 1-5 save the chosen device ID as remoteID and
		// leave deviceID at 0, other codes do the reverse.
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (int) spEName.getSelectedItemId();
				int index2 = (int) spState.getSelectedItemId();
				int ID = 0;
				int remote = 0;
				int mState = 0;
				if (devIds.size() > 0) {
					if ((devidType.get(index) == 1
							|| devidType.get(index) == 2
							|| devidType.get(index) == 3
							|| devidType.get(index) == 4 || devidType
							.get(index) == 5)) {
						remote = devIds.get(index);
					} else {
						ID = devIds.get(index);
					}
					// State position 0 saves status 0 and position 1 saves 100; a visible
					// parameter spinner then overrides this value.
					if (index2 == 0) {
						mState = 0;
					} else {
						mState = 100;
					}
					// Visibility decides which spinner supplies the status, so it has to match
					// what the selection listeners last showed.
					if (spParameters1.getVisibility() == View.VISIBLE) {
						mState = ((int) spParameters1.getSelectedItemId() + 1) * 10;
					} else if (spParameters2.getVisibility() == View.VISIBLE) {
						System.out.println("infraredState"+infraredState.size());
						if (devidType.get(index) == 8
								|| devidType.get(index) == 23) {
							// Temperature position p saves p + 16, the dgParamNum value, e.g.
							// position 17 (heat 18) saves 33.
							mState = ((int) spParameters2.getSelectedItemId() + 16);
						} else {
							// Other devices save the state paired with the chosen label; a first
							// state of 0 marks the empty-list placeholder, and the save is refused
							// with a toast.
							if (infraredState.get(0) != 0) {
								int wei = (int) spParameters2.getSelectedItemId();
								mState = infraredState.get(wei);
							} else {
								Toast.makeText(
										mContext,
										mContext.getResources()
												.getString(R.string.kai_qi_zhuang_tai_bu_neng_wei_kokng),
										Toast.LENGTH_LONG).show();
								return;
							}
						}
					} else {
						// Without a parameter spinner, a remote device has no command to save, so
						// the dialog stays open with a toast.
						if(remote != 0){
							Toast.makeText(
									mContext,
									mContext.getResources()
									.getString(R.string.kai_qi_zhuang_tai_bu_neng_wei_kokng),
							Toast.LENGTH_LONG).show();
							return;
						}
						System.out.println("mState = state;"+mState);
					}
					// Writes into the list's own TimeScene and then re-renders, so getView
					// rebuilds that row's label.
					info.setDeviceID(ID);
					info.setRemoteID(remote);
					info.setStatus(mState);
					notifyDataSetChanged();
					dialog.cancel();
				}else{
					// No devices are configured: the toast appears and the dialog stays open.
					Toast.makeText(mContext,
							mContext.getResources().getString(R.string.she_bei_bu_neng_wei_kong),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Shows a confirmation dialog built from confirm_dialog; confirm refreshes the rows and closes
	 * it, while cancel only closes it.
	 */
	public void deleteDialog(final int index) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.confirm_dialog, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.create();
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();

		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyDataSetChanged();
				alertDialog.cancel();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialog.cancel();

			}
		});
	}

	/**
	 * 每项的对象类
	 */
	private class Holder2 {
		/**
		 * Buttons of an odd-position row, looked up once when the row is inflated and reused while
		 * getView recycles that view.
		 */
		private Button btn_devName;
		private Button btn_time;

		public Holder2(View convertView) {
			this.btn_devName = (Button) convertView
					.findViewById(R.id.btn_devName);
			this.btn_time = (Button) convertView.findViewById(R.id.btn_time);
		}
	}

	/**
	 * Same buttons for even-position rows, in a separate type that matches the separate right-side
	 * layout.
	 */
	private class Holder1 {
		private Button btn_devName;
		private Button btn_time;

		public Holder1(View convertView) {
			this.btn_devName = (Button) convertView
					.findViewById(R.id.btn_devName);
			this.btn_time = (Button) convertView.findViewById(R.id.btn_time);
		}
	}

	/**
	 * Edits the step's delay in whole seconds through a numeric text field in modify_dialog.
	 */
	private void timeDialog(final TimeScene info){
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.modify_dialog, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(
				mContext).create();
		alertDialog.setView(v, 0, 0, 0, 0);
		alertDialog.show();
		final TextView txtView = (TextView) v.findViewById(R.id.txtView);
		final EditText edtName = (EditText) v.findViewById(R.id.edtName);
		Button btnConfirm = (Button) v.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		txtView.setText(mContext.getResources().getString(R.string.set_time));
		edtName.setHint(R.string.please_set_time);
		// Numeric input type limits the keyboard to digits.
		edtName.setInputType(InputType.TYPE_CLASS_NUMBER);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String name = edtName.getText().toString().trim();
				// Empty or blank input shows shi_jian_bu_neng_kong and keeps the dialog open.
				if (TextUtils.isEmpty(name)) {
					ToastUtils.showShort(mContext,
							R.string.shi_jian_bu_neng_kong);
				} else if (name.replaceFirst("^0+(?=\\d)", "").length() > 2
						|| Integer.valueOf(edtName.getText().toString()) > 60
						|| Integer.valueOf(edtName.getText().toString()) < 0) {
					// Leading zeros are dropped before the length check, so "007" passes as 7
					// while "100" fails. At most two digits keeps Integer.valueOf in range, and
					// values above 60, e.g. 75, are refused as well.
					Toast.makeText(mContext,  mContext.getResources().getString(R.string.shi_jian_fan_wei) ,
							Toast.LENGTH_LONG).show();
				} else {
					// The accepted value, 0 to 60, is stored and the row re-rendered before the
					// dialog closes.
					info.setTime(Integer.valueOf(edtName.getText().toString()));
					notifyDataSetChanged();
					alertDialog.dismiss();
				}
			}
		});
	}
}

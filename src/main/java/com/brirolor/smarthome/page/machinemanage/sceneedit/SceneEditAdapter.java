/*
 * Drives a RecyclerView list for editing a scene: room header rows and device rows whose controls
 * write the chosen action into each row's SceneEditBean as an int operation. createMViewHolder
 * picks a layout and holder class by item type. onBindMViewHolder fills the views from the bean,
 * then attaches listeners that read the position tag on the row's root view and update the same
 * bean. The beans live in DATA, the list also handed to the superclass, so edits change the
 * caller's objects directly. Function rows for device type 5 take their options from two custom
 * key arrays; showInfraredCustomKey fills these and then rebinds the matching rows, and until then
 * those rows show no options.
 */
package com.brirolor.smarthome.page.machinemanage.sceneedit;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.code.ui.popupspinner.CustomPopupWindow;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.enums.keyandname.IKeyAndName;
import com.brirolor.smarthome.enums.keyandname.KeyAndName;
import com.brirolor.smarthome.util.FunctionSpinnerUtil;
import com.brirolor.smarthome.util.ImageSrcUtil;

import java.util.ArrayList;
import java.util.List;

public class SceneEditAdapter extends LoadMoreRecycleAdapter<SceneEditAdapter.MViewHolder>
{
	private static final String TAG = "SceneEditAdapter";
	private final Activity                CONTEXT;
	private final ISceneEdit              SCENE_EDIT;
	/**
	 * Positions from the RecyclerView index straight into this list, so it must stay in step with
	 * what the superclass displays.
	 */
	private final List<SceneEditBean>     DATA;
	/**
	 * Supplies the option list for function rows of every device type except 5.
	 */
	private FunctionSpinnerUtil functionSpinnerUtil;

	public SceneEditAdapter(Activity context, ISceneEdit iSceneEdit, List<SceneEditBean> dataList)
	{
		super(dataList, false);

		CONTEXT = context;
		SCENE_EDIT = iSceneEdit;
		DATA = dataList;

		functionSpinnerUtil = new FunctionSpinnerUtil();
	}

	/**
	 * Item types 101, 102, 103 and 4 get a plain MViewHolder and have nothing bound or listened to
	 * later; a type outside the switch leaves viewHolder null and ends in the exception below.
	 */
	@Override
	public MViewHolder createMViewHolder(ViewGroup parent, int viewType)
	{
		MViewHolder viewHolder = null;

		switch (viewType)
		{
			case 100:
			{
				View rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.item_room_name, parent, false);
				viewHolder = new RoomNameViewHolder(rootView);
				break;
			}

			case 104:
			{
				View rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.item_device_setting, parent, false);
				viewHolder = new NormalDeviceViewHolder(rootView);
				break;
			}

			case 105:
			{
				View rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.item_device_setting_percent, parent, false);
				viewHolder = new PercentDeviceViewHolder(rootView);
				break;
			}

			case 106:
			{
				View rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.item_device_setting_function, parent, false);
				viewHolder = new FunctionDeviceViewHolder(rootView);
				break;
			}

			case 108:
			{
				View rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.item_device_setting_unkown, parent, false);
				viewHolder = new BaseDeviceViewHolder(rootView);
				break;
			}

			case 101:
			{
				View rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.item_device_handle, parent, false);
				viewHolder = new MViewHolder(rootView);
				break;
			}

			case 102:
			{
				View rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.item_device_handle_alarm, parent, false);
				viewHolder = new MViewHolder(rootView);
				break;
			}

			case 103:
			{
				View rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.item_device_handle_function, parent, false);
				viewHolder = new MViewHolder(rootView);
				break;
			}

			case 4:
			{
				View rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.item_driving_sceneedit, parent, false);
				viewHolder = new MViewHolder(rootView);
				break;
			}
		}

		if (viewHolder == null)
		{
			throw new RuntimeException("itemType err, please check");
		}

		return viewHolder;
	}

	@Override
	public void onBindMViewHolder(MViewHolder holder, int position)
	{
		// Views are set before listeners are replaced. Calls such as setChecked therefore still
		// reach the listener from the holder's previous binding (except the function row's
		// checkbox, whose listener is detached first), and that listener's position check
		// against the new tag makes it ignore the change.
		initViews(holder, position);
		initListeners(holder, position);
	}

	private void initViews(MViewHolder holder, int position)
	{
		// Listeners compare this tag with the position they captured, so an event from a holder
		// now showing another row is dropped.
		holder.rootView.setTag(position);

		SceneEditBean sceneEditBean = DATA.get(position);
		int itemType = sceneEditBean.getItemType();
		int operation = sceneEditBean.getOperation();

		switch (itemType)
		{
			case 100:
			{
				RoomNameViewHolder roomNameViewHolder = (RoomNameViewHolder) holder;
				roomNameViewHolder.tv_roomName.setText(sceneEditBean.getItemName());
				break;
			}

			case 104:
			{
				NormalDeviceViewHolder normalDeviceViewHolder = (NormalDeviceViewHolder) holder;
				setDeviceNameAndIcon(normalDeviceViewHolder, sceneEditBean);

				// Only type 104 hides the open button; a hidden button can still be checked
				// through operation 1 or 100 below.
				if (sceneEditBean.getDevice().getDevType() == 104)
				{
					normalDeviceViewHolder.rdb_open.setVisibility(View.INVISIBLE);
				}
				else
				{
					normalDeviceViewHolder.rdb_open.setVisibility(View.VISIBLE);
				}

				// Operation 0 checks close, 1 or 100 checks open, and every other value,
				// INOPERATION (-1) included, checks none. For example, 100 checks open; 57 checks
				// none.
				switch (operation)
				{
					case 0:
						normalDeviceViewHolder.rdb_close.setChecked(true);
						break;

					case 1:
					case 100:
						normalDeviceViewHolder.rdb_open.setChecked(true);
						break;

					default:
						normalDeviceViewHolder.rdb_no.setChecked(true);
						break;
				}
				break;
			}

			case 105:
			{
				PercentDeviceViewHolder percentDeviceViewHolder = (PercentDeviceViewHolder) holder;
				// The bar runs 0 to 100, so a stored percent is the bar's progress; setProgress
				// clamps larger values to 100 while the label below still prints the raw
				// operation.
				percentDeviceViewHolder.seekBar_percent.setMax(100);

				setDeviceNameAndIcon(percentDeviceViewHolder, sceneEditBean);

				switch (operation)
				{
					case SceneEditBean.INOPERATION:
						percentDeviceViewHolder.cb_no.setChecked(true);
						percentDeviceViewHolder.seekBar_percent.setProgress(0);
						// 无此项则不显示数值
						percentDeviceViewHolder.tv_progress.setVisibility(View.INVISIBLE);
						break;

					default:
						percentDeviceViewHolder.cb_no.setChecked(false);
						percentDeviceViewHolder.seekBar_percent.setProgress(operation);
						percentDeviceViewHolder.tv_progress.setVisibility(View.VISIBLE);

						percentDeviceViewHolder.tv_progress.setText(String.valueOf(operation));
						break;
				}
				break;
			}

			case 106:
			{
				Device device = sceneEditBean.getDevice();

				FunctionDeviceViewHolder functionDeviceViewHolder = (FunctionDeviceViewHolder) holder;
				// The function row's checkbox listener is detached here; initListeners sets it again.
				functionDeviceViewHolder.cb_no.setOnCheckedChangeListener(null);
				setDeviceNameAndIcon(functionDeviceViewHolder, sceneEditBean);

				IKeyAndName[] keyAndNames = getIKeyAndNameArray(device);

				// When there are no options, as for a type-5 device before the custom keys arrive,
				// the row shows none checked and an empty label; the listener is detached, so this
				// does not write to the bean.
				if (keyAndNames == null || keyAndNames.length == 0)
				{
					functionDeviceViewHolder.cb_no.setChecked(true);
					functionDeviceViewHolder.tv_spinner.setText("");
					break;
				}

				String spinnerText = null;

				switch (operation)
				{
					// 设备功能无效
					case SceneEditBean.INOPERATION:
					{
						functionDeviceViewHolder.cb_no.setChecked(true);

						// With no action chosen the label still shows the first option's name,
						// while the operation stays -1.
						spinnerText = keyAndNames[0].getName();
						break;
					}

					default:
					{
						functionDeviceViewHolder.cb_no.setChecked(false);

						// Options are matched by key, not by index; if no key equals the
						// operation, spinnerText stays null and the label is cleared below.
						for (IKeyAndName keyAndName : keyAndNames)
						{
							if (keyAndName.getKey() == operation)
							{
								spinnerText = keyAndName.getName();
								break;
							}
						}

						break;
					}
				}

				if (spinnerText == null)
				{
					spinnerText = "";
				}
				functionDeviceViewHolder.tv_spinner.setText(spinnerText);
				break;
			}

			case 108:
			{
				BaseDeviceViewHolder baseDeviceViewHolder = (BaseDeviceViewHolder) holder;
				setDeviceNameAndIcon(baseDeviceViewHolder, sceneEditBean);
				break;
			}

			case 101:
			{
				break;
			}

			case 102:
			{
				break;
			}

			case 103:
			{
				break;
			}

			case 4:
			{
				break;
			}
		}
	}

	/**
	 * Each listener keeps the position and the bean from this binding; a holder reused for another
	 * row gets fresh listeners on its next bind.
	 */
	private void initListeners(MViewHolder holder, int position)
	{
		final SceneEditBean sceneEditBean = DATA.get(position);
		int itemType = sceneEditBean.getItemType();

		switch (itemType)
		{
			case 104:
			{
				final NormalDeviceViewHolder normalDeviceViewHolder = (NormalDeviceViewHolder) holder;

				normalDeviceViewHolder.rdg_device_setting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int id)
					{
						int actTagPos = -1;
						if (normalDeviceViewHolder.rootView.getTag() == null)
						{
							return;
						}
						actTagPos = (Integer) normalDeviceViewHolder.rootView.getTag();

						// An event for a holder rebound to a different position is ignored, so the
						// bean of the earlier row is not overwritten.
						if (actTagPos != position)
						{
							return;
						}

						if (id == R.id.rdb_close)
						{
							sceneEditBean.setOperation(0);
						}
						else if (id == R.id.rdb_open)
						{
							// Open is stored as 100, which initViews reads back as open.
							sceneEditBean.setOperation(100);
						}
						else if (id == R.id.rdb_no)
						{
							sceneEditBean.setOperation(SceneEditBean.INOPERATION);
						}
					}
				});
				break;
			}

			case 105:
			{
				final PercentDeviceViewHolder percentDeviceViewHolder = (PercentDeviceViewHolder) holder;

				percentDeviceViewHolder.cb_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
					{
						int actTagPos = -1;
						if (percentDeviceViewHolder.rootView.getTag() == null)
						{
							return;
						}
						actTagPos = (Integer) percentDeviceViewHolder.rootView.getTag();

						if (actTagPos != position)
						{
							return;
						}

						LogUtil.d(TAG, "onCheckedChanged: ");

						if (isChecked)
						{
							percentDeviceViewHolder.tv_progress.setVisibility(View.INVISIBLE);
							percentDeviceViewHolder.seekBar_percent.setProgress(0);
							// The operation is set after setProgress(0), because that call
							// re-enters onProgressChanged and stores 0; writing INOPERATION last
							// keeps "none" in the bean.
							sceneEditBean.setOperation(SceneEditBean.INOPERATION);
						}
						else
						{
							percentDeviceViewHolder.tv_progress.setVisibility(View.VISIBLE);
							// Unchecking keeps an existing percent, and a stored -1 becomes 0; for
							// example 40 stays 40. The setProgress call re-enters
							// onProgressChanged, which also updates the label.
							int mProgress = (sceneEditBean.getOperation() == SceneEditBean.INOPERATION ? 0 : sceneEditBean.getOperation());
							percentDeviceViewHolder.seekBar_percent.setProgress(mProgress);
							sceneEditBean.setOperation(mProgress);
						}
					}
				});

				percentDeviceViewHolder.seekBar_percent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
					{
						int actTagPos = -1;
						if (percentDeviceViewHolder.rootView.getTag() == null)
						{
							return;
						}
						actTagPos = (Integer) percentDeviceViewHolder.rootView.getTag();

						if (actTagPos != position)
						{
							return;
						}

						// A progress change made by the user unchecks none.
						if (fromUser)
						{
							// If the box was checked, this runs its listener first, which stores 0
							// while the operation is still -1; the two lines below run afterwards,
							// so the user's progress is the value the bean keeps.
							percentDeviceViewHolder.cb_no.setChecked(false);
						}

						percentDeviceViewHolder.tv_progress.setText(String.valueOf(progress));
						sceneEditBean.setOperation(progress);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar){}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar){}
				});
				break;
			}

			case 106:
			{
				final Device device = sceneEditBean.getDevice();
				final int devType = device.getDevType();

				final FunctionDeviceViewHolder functionDeviceViewHolder = (FunctionDeviceViewHolder) holder;
				// This listener has no position check; initViews detaches it before setting the
				// checkbox, so binding never triggers it.
				functionDeviceViewHolder.cb_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
					{
						if (isChecked)
						{
							selectSpinnerItem(-1, functionDeviceViewHolder, sceneEditBean);
						}
						else
						{
							// Unchecking picks the first option, index 0, so the row always holds
							// a real key once "none" is cleared.
							selectSpinnerItem(0, functionDeviceViewHolder, sceneEditBean);
						}
					}
				});

				functionDeviceViewHolder.vg_spinner.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Type-5 rows need both custom arrays loaded; otherwise a short toast says
						// either that the search is still running or that it failed, based on
						// SCENE_EDIT.isSearchingCustom().
						if (devType == 5) // 标识是学习红外的情况
						{
							// 若请求未成功,则提醒用户
							if (keyAndNamesCustom1 == null || keyAndNamesCustom2 == null)
							{
								if (SCENE_EDIT.isSearchingCustom())
								{
									Toast.makeText(CONTEXT, "搜索已学习自定义按键中，请稍后", Toast.LENGTH_SHORT).show();
								}
								else
								{
									Toast.makeText(CONTEXT, "搜索已学习自定义按键失败，请重新刷新", Toast.LENGTH_SHORT).show();
								}

								return;
							}

							IKeyAndName[] keyAndNames = getIKeyAndNameArray(device);
							showSpinnerPopupWindow(keyAndNames, devType, functionDeviceViewHolder, sceneEditBean);
						}
						else
						{
							IKeyAndName[] keyAndNames = getIKeyAndNameArray(device);
							showSpinnerPopupWindow(keyAndNames, devType, functionDeviceViewHolder, sceneEditBean);
						}
					}
				});
				break;
			}
		}
	}

	@Override
	public int getItemType(int position)
	{
		return DATA.get(position).getItemType();
	}

	/**
	 * For type 5 the array comes from the device ID: ID 5 uses custom array 1 and ID 6 uses custom
	 * array 2. Any other ID, or an array not yet loaded, returns null; other types ask
	 * functionSpinnerUtil.
	 */
	private IKeyAndName[] getIKeyAndNameArray(Device device)
	{
		IKeyAndName[] keyAndNames = null;

		int devType = device.getDevType();

		if (devType == 5)// 标识是学习红外的情况
		{
			if (device.getDevID() == 5 && keyAndNamesCustom1 != null)
			{
				keyAndNames = keyAndNamesCustom1;
			}

			if (device.getDevID() == 6 && keyAndNamesCustom2 != null)
			{
				keyAndNames = keyAndNamesCustom2;
			}
		}
		else
		{
			keyAndNames = functionSpinnerUtil.getKeyAndNames(devType);
		}

		return keyAndNames;
	}

	private void showSpinnerPopupWindow(IKeyAndName[] keyAndNames, int devType,
			final FunctionDeviceViewHolder functionDeviceViewHolder,
			final SceneEditBean sceneEditBean)
	{
		// An empty or missing option list opens no popup.
		if (keyAndNames == null || keyAndNames.length <= 0)
		{
			return;
		}

		View contentView = null;
		contentView = LayoutInflater.from(CONTEXT).inflate(R.layout.popup_spinner, null, true);

		final CustomPopupWindow popupListView = new CustomPopupWindow.Builder(CONTEXT, contentView)
				.isDim(true)
				.animationStyle(R.style.anims_top_to_bottom_enter)
				.build();

		// The names are added in array order, so a clicked list position is also the index into
		// keyAndNames.
		List<String> names = new ArrayList<>();
		for (IKeyAndName keyAndName : keyAndNames)
		{
			names.add(keyAndName.getName());
		}
		ListView listView = (ListView) contentView.findViewById(R.id.lv_spinner);
		listView.setAdapter(new ArrayAdapter<>(CONTEXT, R.layout.item_spinner_function, R.id.tv, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				popupListView.dismiss();

				selectSpinnerItem(position, functionDeviceViewHolder, sceneEditBean);
			}
		});
		popupListView.showOnBottom(functionDeviceViewHolder.vg_spinner);
	}

	/**
	 * position is an index into the device's option array, or -1 for "none". The array is looked
	 * up again here, so it matches what the popup listed.
	 */
	private void selectSpinnerItem(int position,
			FunctionDeviceViewHolder functionDeviceViewHolder,
			SceneEditBean sceneEditBean)
	{
		Device device = sceneEditBean.getDevice();

		IKeyAndName[] keyAndNames = getIKeyAndNameArray(device);

		if (keyAndNames == null || keyAndNames.length == 0)
		{
			sceneEditBean.setOperation(SceneEditBean.INOPERATION);
			functionDeviceViewHolder.tv_spinner.setText("");
			return;
		}

		// -1 means "no operation" (checkbox checked)
		if (position == -1)
		{
			sceneEditBean.setOperation(SceneEditBean.INOPERATION);
			functionDeviceViewHolder.tv_spinner.setText(keyAndNames[0].getName());
		}
		else
		{
			// If the box was checked, unchecking it runs its listener, which selects index 0
			// first; the next two lines then overwrite it. For example, picking index 2 while
			// "none" is checked stores key 0 and then the key at index 2.
			functionDeviceViewHolder.cb_no.setChecked(false);

			sceneEditBean.setOperation(keyAndNames[position].getKey());
			functionDeviceViewHolder.tv_spinner.setText(keyAndNames[position].getName());
		}
	}

	/**
	 * rootView is the item view itself and carries the position tag the listeners check.
	 */
	class MViewHolder extends RecyclerView.ViewHolder
	{
		View rootView;

		MViewHolder(View itemView)
		{
			super(itemView);
			rootView = itemView;
		}
	}

	private class RoomNameViewHolder extends MViewHolder
	{
		TextView tv_roomName;

		RoomNameViewHolder(View itemView)
		{
			super(itemView);

			tv_roomName = (TextView) itemView.findViewById(R.id.tv_roomName);
		}
	}

	private class BaseDeviceViewHolder extends MViewHolder
	{
		ImageView   imv_deviceIcon;
		TextView    tv_deviceName;

		BaseDeviceViewHolder(View itemView)
		{
			super(itemView);

			imv_deviceIcon = (ImageView) itemView.findViewById(R.id.imv_deviceIcon);
			tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
		}
	}

	private class NormalDeviceViewHolder extends BaseDeviceViewHolder
	{
		RadioGroup  rdg_device_setting;
		RadioButton rdb_open;
		RadioButton rdb_close;
		RadioButton rdb_no;

		NormalDeviceViewHolder(View itemView)
		{
			super(itemView);

			rdg_device_setting = (RadioGroup) itemView.findViewById(R.id.rdg_device_setting);
			rdb_open = (RadioButton) itemView.findViewById(R.id.rdb_open);
			rdb_close = (RadioButton) itemView.findViewById(R.id.rdb_close);
			rdb_no = (RadioButton) itemView.findViewById(R.id.rdb_no);
		}
	}

	private class PercentDeviceViewHolder extends BaseDeviceViewHolder
	{
		SeekBar  seekBar_percent;
		CheckBox cb_no;
		TextView tv_progress;

		PercentDeviceViewHolder(View itemView)
		{
			super(itemView);

			seekBar_percent = (SeekBar) itemView.findViewById(R.id.seekBar_percent);
			cb_no = (CheckBox) itemView.findViewById(R.id.cb_no);
			tv_progress = (TextView) itemView.findViewById(R.id.tv_progress);
		}
	}

	private class FunctionDeviceViewHolder extends BaseDeviceViewHolder
	{
		// 功能选择器
		ViewGroup vg_spinner;
		TextView  tv_spinner;
		// 无
		CheckBox  cb_no;

		FunctionDeviceViewHolder(View itemView)
		{
			super(itemView);

			vg_spinner = (ViewGroup) itemView.findViewById(R.id.vg_spinner);
			tv_spinner = (TextView) itemView.findViewById(R.id.tv_spinner);
			cb_no = (CheckBox) itemView.findViewById(R.id.cb_no);
		}
	}

	/**
	 * ImageSrcUtil returns 0 when there is no icon for the device type; the icon view is then
	 * removed from layout rather than left blank.
	 */
	private void setDeviceNameAndIcon(BaseDeviceViewHolder deviceViewHolder, SceneEditBean sceneEditBean)
	{
		deviceViewHolder.tv_deviceName.setText(sceneEditBean.getDevice().getName());

		int iconSrc = ImageSrcUtil.matchDeviceIconSrc(sceneEditBean.getDevice().getDevType());
		if (iconSrc != 0)
		{
			deviceViewHolder.imv_deviceIcon.setImageResource(iconSrc);
			deviceViewHolder.imv_deviceIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			deviceViewHolder.imv_deviceIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Both stay null until showInfraredCustomKey runs. While null, type-5 rows show no options and
	 * a click on their selector only shows a toast.
	 */
	private KeyAndName[] keyAndNamesCustom1;
	private KeyAndName[] keyAndNamesCustom2;

	/**
	 * Both lists must be non-null, since their sizes are read. The arrays are replaced even when
	 * DATA is empty, and only type-5 rows with device ID 5 or 6 are rebound.
	 */
	public void showInfraredCustomKey(List<InfraredKey> learnedInfraredKey_custom1, List<InfraredKey> learnedInfraredKey_custom2)
	{
		appendCustomKeys(learnedInfraredKey_custom1, learnedInfraredKey_custom2);

		if (DATA == null || DATA.size() <= 0)
		{
			return;
		}

		int size = DATA.size();

		for (int i = 0; i < size; i++)
		{
			SceneEditBean sceneEditBean = DATA.get(i);
			Device device = sceneEditBean.getDevice();

			// Rows such as room headers may have no device and are skipped.
			if (device == null)
			{
				continue;
			}

			// 如果含有已学习自定义键
			if (device.getDevType() == 5)
			{
				if (device.getDevID() == 5)
				{
					notifyItemChanged(i);
				}

				if (device.getDevID() == 6)
				{
					notifyItemChanged(i);
				}
			}
		}
	}

	private void appendCustomKeys(List<InfraredKey> learnedInfraredKey_custom1, List<InfraredKey> learnedInfraredKey_custom2)
	{
		// An empty list gives an empty, non-null array, so a click on the selector passes the null
		// check in the click listener but opens no popup.
		int size1 = learnedInfraredKey_custom1.size();
		int size2 = learnedInfraredKey_custom2.size();

		keyAndNamesCustom1 = new KeyAndName[size1];
		keyAndNamesCustom2 = new KeyAndName[size2];

		InfraredKey infraredKey;

		for (int i = 0; i < size1; i++)
		{
			infraredKey = learnedInfraredKey_custom1.get(i);
			// The key is the learned key's ID and the name its label, in list order; for example,
			// list entry 3 becomes option 3 in the popup.
			keyAndNamesCustom1[i] = new KeyAndName(infraredKey.getKeyID(), infraredKey.getKeyName());
		}

		for (int i = 0; i < size2; i++)
		{
			infraredKey = learnedInfraredKey_custom2.get(i);
			keyAndNamesCustom2[i] = new KeyAndName(infraredKey.getKeyID(), infraredKey.getKeyName());
		}
	}
}

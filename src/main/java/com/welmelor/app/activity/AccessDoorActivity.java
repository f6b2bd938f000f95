/*
 * Shows the doors passed in the launching intent as JSON, and lets the user choose for each door
 * whether the one-key shortcut opens it by unlocking or by video. initBundle reads the extras,
 * initView finds the list, and initData parses the JSON and wires up the adapter and the item
 * click listener. Tapping a row opens a dialog. Its two choices write the door number and the
 * video flag into shared preferences under "shortcutNum" and "isShortcutVideo", then refresh the
 * list.
 */
package com.welmelor.app.activity;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.R;
import com.welmelor.app.adapter.OneKeyAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.EquipmentDoor;

import java.util.List;

import timber.log.Timber;

public class AccessDoorActivity extends BaseActivity{

    private ListView mListView;
    /** 单个门禁下的各个机器列表数据 */
    private List<EquipmentDoor> mDoorList;

    private String doorStr;
    private boolean isUnlock;//是否是开锁
    private OneKeyAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_access_door;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // Defaults to true when the extra is missing; in this class it is only logged.
        isUnlock = getIntent().getBooleanExtra("isUnlock", true);
        doorStr = getIntent().getStringExtra("equipment");
    }


    @Override
    protected void initView() {
        mListView = (ListView) findViewById(R.id.lv_door);
    }

    @Override
    protected void initData() {
        // When the extra is absent or empty, setData never runs, so the list is never made visible
        // and mAdapter stays null; no row and so no dialog can appear.
        if (!TextUtils.isEmpty(doorStr)) {
            mDoorList = JsonConvert.fromJson(doorStr, new TypeToken<List<EquipmentDoor>>() {}.getType());
            setData(mDoorList);
        }
    }

    @Override
    public void onXmlClick(View v) {
        switch (v.getId()) {
            case R.id.iv_door_cancel:
                finish();
                break;
        }
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Timber.d("onItemClick: " + isUnlock);
            // Position indexes mDoorList directly, the same list handed to the adapter, so rows
            // and entries line up.
            showSelectDialog(mDoorList.get(position));
        }
    };

    private void showSelectDialog(final EquipmentDoor equipmentDoor) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // The custom layout is set after show(), once the dialog's window has been built; setting
        // it earlier would let AlertDialog lay its own content over it.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_equipment_common);
        window.setBackgroundDrawable(new BitmapDrawable());
        TextView tv_title = (TextView) window.findViewById(R.id.tv_dialog_title);
        RelativeLayout rl_door = (RelativeLayout) window.findViewById(R.id.rl_door);
        RelativeLayout rl_video = (RelativeLayout) window.findViewById(R.id.rl_video);
        final ImageView iv_video = (ImageView) window.findViewById(R.id.iv_video);
        final ImageView iv_door = (ImageView) window.findViewById(R.id.iv_door);
        dlg.setCancelable(true);

        final String shortcutNum = SPUtils.get().getString("shortcutNum");
        final boolean isShortcutVideo = SPUtils.get().getBoolean("isShortcutVideo");

        final String equipmentName = equipmentDoor.getEquipmentName();
        /** 门机编号 */
        final String equipmentNum = equipmentDoor.getEquipmentNum();

        // When the door has no name, "门禁" is put into the format in its place.
        tv_title.setText(TextUtils.isEmpty(equipmentName) ? String.format(getResources().getString(R.string.dialog_door_content), "门禁") :
                String.format(getResources().getString(R.string.dialog_door_content), equipmentName));


        // A door counts as the current shortcut only when its number equals the saved one; a null
        // number never matches.
        boolean isShoctcut = equipmentNum != null && equipmentNum.equals(shortcutNum);
        // For ordinary doors the selected icon marks the saved mode: a saved video shortcut
        // selects the video icon, a saved unlock shortcut selects the unlock icon, and other doors
        // get neither. "2K3K" doors show video as disabled, and only their unlock icon can be
        // selected.
        if (!"2K3K".equals(equipmentDoor.getEquipmentType())) {
            iv_door.setImageResource(isShoctcut ? (isShortcutVideo ? R.drawable.ic_unlock_nor : R.drawable.ic_unlock_selected) : R.drawable.ic_unlock_nor);
            iv_video.setImageResource(isShoctcut ? (isShortcutVideo ? R.drawable.ic_u9vedio_selected : R.drawable.ic_u9vedio_clickable) : R.drawable.ic_u9vedio_clickable);
        } else {
            iv_video.setImageResource(R.drawable.ic_u9vedio_unclickable);
            iv_video.setClickable(false);
            iv_door.setImageResource(isShoctcut ? R.drawable.ic_unlock_selected : R.drawable.ic_unlock_nor);
        }

        rl_door.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves this door as the shortcut target with video off, replacing any earlier
                // choice, then refreshes the list so its rows redraw.
                SPUtils.get().putBoolean("isShortcutVideo", false);
                SPUtils.get().putString("shortcutNum", equipmentNum);

                mAdapter.notifyDataSetChanged();
                dlg.dismiss();
            }
        });

        rl_video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setClickable(false) above only affects the inner image, so taps on the
                // surrounding layout still land here; this check keeps "2K3K" doors from being
                // saved with video.
                if ("2K3K".equals(equipmentDoor.getEquipmentType())) {
                    return;
                }
                SPUtils.get().putBoolean("isShortcutVideo", true);
                SPUtils.get().putString("shortcutNum", equipmentNum);

                mAdapter.notifyDataSetChanged();
                dlg.dismiss();
            }
        });

    }

    private void setData(List<EquipmentDoor> mDoorList) {
        // The adapter gets the same list as mDoorList, so click positions resolve against the
        // right entries.
        mAdapter = new OneKeyAdapter(this, mDoorList, getDialog(), true);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mItemClickListener);
        mListView.setVisibility(View.VISIBLE);
    }
}

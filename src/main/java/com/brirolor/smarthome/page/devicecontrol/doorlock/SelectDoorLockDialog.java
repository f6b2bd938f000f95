/*
 * Lists the names of the given locks and, when a row is tapped, passes that row's index to
 * IDoorLockMain.selectedDoorLock and closes itself. Rows follow the order of the list handed in,
 * so each index matches the caller's list.
 */
package com.brirolor.smarthome.page.devicecontrol.doorlock;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.ui.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectDoorLockDialog extends CommonDialog {

    private final IDoorLockMain DOOR_LOCK_MAIN;
    /**
     * Read only to build the row names, so the index of each row equals the index of its lock
     * here.
     */
    private final List<ControlDevice> MACHINE_LIST;

    public SelectDoorLockDialog(@NonNull Context context, IDoorLockMain IDoorLockMain, List<ControlDevice> controlDeviceList) {
        super(context);
        DOOR_LOCK_MAIN = IDoorLockMain;
        MACHINE_LIST = controlDeviceList;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_select_listview;
    }

    private ListView lv_select;
    @Override
    protected void initViews(View rootView) {
        lv_select = rootView.findViewById(R.id.lv_select);
        initAdapter();
    }

    private void initAdapter() {
        List<String> nameList = new ArrayList<>();
        for (ControlDevice controlDevice : MACHINE_LIST) {
            nameList.add(controlDevice.getName());
        }
        // CONTEXT is a CommonDialog field. Each name fills R.id.tv inside one item_select_tv row.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(CONTEXT, R.layout.item_select_tv, R.id.tv, nameList);
        lv_select.setAdapter(adapter);
    }

    @Override
    protected void initListeners(View rootView) {
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index, which equals the index in MACHINE_LIST and therefore
                // in the caller's list.
                DOOR_LOCK_MAIN.selectedDoorLock(position);
                cancel();
            }
        });
    }


    @Override
    protected String setTitle() {
        return "请选择门锁";
    }
}

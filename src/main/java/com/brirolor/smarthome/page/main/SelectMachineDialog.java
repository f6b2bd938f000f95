/*
 * Lists machines by device name and reports the tapped one to an ISmartHomeMain host by position,
 * then closes. Names are added in the order of MACHINE_LIST, so a reported position is an index
 * into that same list.
 */
package com.brirolor.smarthome.page.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectMachineDialog extends CommonDialog {
    private final ISmartHomeMain SMART_HOME_MAIN;
    /**
     * Read once when the adapter is built; later changes to this list do not appear in the dialog.
     */
    private final List<Equipment> MACHINE_LIST;

    private ListView lv_select;

    public SelectMachineDialog(@NonNull Context context, ISmartHomeMain iSmartHomeMain, List<Equipment> machineList) {
        super(context);
        this.SMART_HOME_MAIN = iSmartHomeMain;
        this.MACHINE_LIST = machineList;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_select_listview;
    }

    @Override
    protected void initViews(View rootView) {
        lv_select = (ListView) rootView.findViewById(R.id.lv_select);
        initAdapter();
    }

    private void initAdapter() {
        List<String> nameList = new ArrayList<>();
        for (Equipment equipment : MACHINE_LIST) {
            nameList.add(equipment.getDevice_name());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(CONTEXT, R.layout.item_select_tv, R.id.tv, nameList);
        lv_select.setAdapter(adapter);


    }

    @Override
    protected void initListeners(View rootView) {
        // Uses lv_select, so initViews must have run before this method.
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host must index the same list it passed in; position 0 is the first machine
                // in MACHINE_LIST.
                SMART_HOME_MAIN.selectedMachine(position);
                cancel();
            }
        });
    }

    @Override
    protected String setTitle() {
        return "请选择主机";
    }
}

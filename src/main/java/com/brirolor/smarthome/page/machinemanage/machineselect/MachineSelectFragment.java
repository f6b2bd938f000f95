/*
 * Shows a screen for picking one of three device kinds and opens the next setup step for the
 * chosen kind. Each choice builds a new Equipment whose only set field is the dtid: 1 and 2 go to
 * the gateway Wi-Fi linking screen, and 3 goes straight to the edit screen with a first argument
 * of 0. The toolbar's left button leaves the screen.
 */
package com.brirolor.smarthome.page.machinemanage.machineselect;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.linkwifi.GatewayLinkWifiFragment;
import com.brirolor.smarthome.page.machinemanage.machineedit.MachineEditFragment;
import com.brirolor.smarthome.ui.CustomToolBar;

/**
 * 功能：选择机器种类
 */
public class MachineSelectFragment extends SwipeBackBaseFragment implements View.OnClickListener {


    private CustomToolBar toolBal;

    @Override
    protected Object setLayout() {
        return R.layout.fragment_manage_machine_select;
    }

    @Override
    protected void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

        initViews();
        // initViews must run first because initListeners reads toolBal, which is null until
        // findView assigns it.
        initListeners();

    }

    private void initViews() {
        toolBal = findView(R.id.toolBal);
    }

    private void initListeners() {
        toolBal.getLeftBtn().setOnClickListener(this);
        findView(R.id.vg_mini).setOnClickListener(this);
        findView(R.id.vg_infrared).setOnClickListener(this);
        findView(R.id.vg_indoorDevice).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The toolbar button has no fixed resource id here, so its id is read at click time and
        // checked before the layout ids.
        if (id == toolBal.getLeftBtn().getId()){


            popOrfinishIfIsOnly();

        }else if (id == R.id.vg_mini){

            Equipment equipment = new Equipment();
            equipment.setDtid(1);
            start(GatewayLinkWifiFragment.newInstance(equipment));

        }else if (id == R.id.vg_infrared){

            Equipment equipment = new Equipment();
            equipment.setDtid(2);
            start(GatewayLinkWifiFragment.newInstance(equipment));

        }else if (id == R.id.vg_indoorDevice){

            Equipment equipment = new Equipment();
            equipment.setDtid(3);
            // The indoor device skips Wi-Fi linking and goes directly to editing.
            start(MachineEditFragment.newInstance(0, equipment));

        }
    }
}

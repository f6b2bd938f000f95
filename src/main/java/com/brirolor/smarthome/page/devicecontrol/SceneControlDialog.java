/*
 * Shows a titled list of scene names and reports the tapped row's position to an ISceneControl.
 * After reporting it, the dialog closes itself. The list is built from SCENE_LIST when the views
 * are initialised, and the click handler maps each row back to the scene by position.
 */
package com.brirolor.smarthome.page.devicecontrol;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlScene;
import com.brirolor.smarthome.ui.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class SceneControlDialog extends CommonDialog {

    private final List<ControlScene> SCENE_LIST;
    private final ISceneControl SCENE_CONTROL;

    private ListView lv_select;


    public SceneControlDialog(@NonNull Context context, ISceneControl SCENE_CONTROL, List<ControlScene> SCENE_LIST) {
        super(context);
        this.SCENE_LIST = SCENE_LIST;
        this.SCENE_CONTROL = SCENE_CONTROL;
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
        // Names are added in SCENE_LIST order, so a row's position is also that scene's index in
        // SCENE_LIST.
        List<String> nameList = new ArrayList<>();
        for (ControlScene scene : SCENE_LIST) {
            nameList.add(scene.getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(CONTEXT, R.layout.item_select_tv, R.id.tv, nameList);

        lv_select.setAdapter(adapter);
    }

    @Override
    protected void initListeners(View rootView) {
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback runs before cancel and receives the position in the name list,
                // which matches the scene index.
                SCENE_CONTROL.controlScene(position);
                cancel();
            }
        });
    }

    @Override
    protected String setTitle() {
        return "请选择情景";
    }
}

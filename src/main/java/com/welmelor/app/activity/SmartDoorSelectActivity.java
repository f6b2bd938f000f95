/*
 * Shows a list of door options passed in as JSON and reports the picked row through EventBus, then
 * closes. The "type" extra decides both the title and the event constant: "factory" or "type". Any
 * other value finishes the screen at once. The caller supplies the list, and only the clicked
 * position travels back, so the receiver must index the same list order.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.welmelor.app.R;
import com.welmelor.app.adapter.SmartDoorSelectAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.SmartDoorSelect;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.event.SmartEventConstants;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SmartDoorSelectActivity extends BaseActivity {

    private ListView lv;

    /**
     * Deserialized from the "list" extra in initBundle. It stays null when no bundle arrives.
     */
    private List<SmartDoorSelect> list;
    /**
     * factory:厂商
     * type:设备型号
     */
    private String type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_door_select;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        if (bundle != null) {
            type = bundle.getString("type");
            list = JsonConvert.fromJson(bundle.getString("list"), new TypeToken<List<SmartDoorSelect>>() {
            }.getType());
        }
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        if ("factory".equals(type)) {
            titleBar.setTitle(R.string.smart_door_factory);
        } else if ("type".equals(type)) {
            titleBar.setTitle(R.string.smart_door_type);
        } else {
            // finish() does not return early, so the list view below is still set up before the
            // screen closes.
            finish();
        }

        lv = (ListView) findViewById(R.id.lv);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if ("factory".equals(type)) {
                    // Only the clicked index is posted, not the entry itself. For example, tapping
                    // the third row sends position 2.
                    EventBus.getDefault().post(new SmartEvent(SmartEventConstants.REFRESH_SMART_DOOR_FACTORY, position));
                } else if ("type".equals(type)) {
                    EventBus.getDefault().post(new SmartEvent(SmartEventConstants.REFRESH_SMART_DOOR_TYPE, position));
                }
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // When Utils.isListNotNull rejects the list, no adapter is set and the list stays blank.
        if (Utils.isListNotNull(list)) {
            lv.setAdapter(new SmartDoorSelectAdapter(list));
        }
    }

}

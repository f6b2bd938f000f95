/*
 * Lists call records from the local database in two tabs, all calls and missed calls, which share
 * one adapter. Selecting a tab reloads its records from CallRecordDao and hands them to that
 * adapter.
 */
package com.welmelor.app.activity;

import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.welmelor.app.R;
import com.welmelor.app.adapter.CallRecordAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.db.CallRecordDao;
import com.welmelor.app.entity.CallRecord;
import com.welmelor.app.ui.TitleBar;

import java.util.List;

public class CallRecordActivity extends BaseActivity {
    private ListView mListView;
    private CallRecordAdapter mAdapter;
    private List<CallRecord> data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_record;
    }

    @Override
    protected void initView() {

        ((TitleBar) findViewById(R.id.title_bar))
                .setTitle(R.string.main_record);

        TabLayout tab = (TabLayout) findViewById(R.id.tab);
        final TabLayout.Tab tab1 = tab.newTab();
        final TabLayout.Tab tab2 = tab.newTab();
        tab.addTab(tab1.setText("全部通话"));
        tab.addTab(tab2.setText("未接来电"));

        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by identity against the two created above; any tab other than
                // tab1 loads missed calls.
                if (tab == tab1) {
                    getAllRecords();
                } else {
                    getMissedRecords();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mListView = (ListView) findViewById(R.id.list_call_record);

        mAdapter = new CallRecordAdapter();
        mListView.setAdapter(mAdapter);

        // Called after the adapter is attached, so any reload this selection triggers has a list
        // to fill.
        tab1.select();

    }

    @Override
    protected void initData() {
        getAllRecords();
    }

    /**
     * 获取所有通话记录
     */
    private void getAllRecords() {
        data = CallRecordDao.queryAll();
        // An empty or null result shows a toast and leaves the adapter's current rows untouched.
        if (data != null && data.size() > 0) {
            mAdapter.setItem(data);
        } else {
            showToast(R.string.record_is_null);
        }
    }

    /**
     * 获取未接来电
     */
    private void getMissedRecords() {
        data = CallRecordDao.queryByIsAnswer();
        // Unlike getAllRecords, the result is still handed to the adapter after the toast, even
        // when it is null or empty.
        if (data == null || data.size() <= 0) {
            showToast(R.string.record_is_null);
        }
        mAdapter.setItem(data);
    }
}

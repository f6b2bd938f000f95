/*
 * Dialog for creating an area by picking an icon from a grid and entering a name. Each icon comes
 * from parallel arrays in WulianConstants. Tapping a grid cell makes it the single selected item
 * and copies its name into the text field, which the user can still edit. Confirm passes the
 * trimmed name and the selected index to the listener that was set, and cancel dismisses.
 */
package com.welmelor.app.wulian.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.welmelor.app.R;
import com.welmelor.app.wulian.adapter.WulianAreaAdapter;
import com.welmelor.app.wulian.entity.WulianArea;
import com.welmelor.app.wulian.event.WulianConstants;

import java.util.ArrayList;
import java.util.List;

public class WulianAreaDialog extends Dialog {
    /**
     * Backs the grid adapter; the index of an item in this list is the index reported to the
     * confirm listener.
     */
    private List<WulianArea> list;
    private WulianAreaAdapter adapter;
    private Context mContext;
    private GridView gv;

    private Button btn_confirm;
    private Button btn_cancel;
    private EditText et_name;

    private OnConfirmClickListener mConfirmClickListener;

    private WulianArea areaInfo;
    private String name;

    /**
     * Uses the shared SmartDialogStyle theme; the context is kept for building the adapter.
     */
    public WulianAreaDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wulian_area);

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.et_dialog_name);
        gv = (GridView) findViewById(R.id.gv_dialog_area);
        btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
    }

    private void initData() {
        list = new ArrayList<>();
        areaInfo = new WulianArea();
        // Builds one area per name, so AREA_ICON_NORMAL and AREA_ICON_SELECTED must be at least as
        // long as AREA_ICON_NAME. Every item starts unselected.
        for (int i = 0; i < WulianConstants.AREA_ICON_NAME.length; i++) {
            list.add(new WulianArea(WulianConstants.AREA_ICON_NAME[i], WulianConstants.AREA_ICON_NORMAL[i], WulianConstants.AREA_ICON_SELECTED[i], false));
        }
        adapter = new WulianAreaAdapter(mContext, list);
        gv.setAdapter(adapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Keeps single selection: for example, tapping position 2 marks item 2, clears the
                // others and replaces the name field with item 2's name.
                for (int j = 0; j < list.size(); j++) {
                    if (position == j) {
                        list.get(j).setSelected(true);
                        et_name.setText(list.get(j).getName());
                    } else {
                        list.get(j).setSelected(false);
                    }
                }
                // Redraws the grid so the selected icon changes its image.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initEvent() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, confirm does nothing.
                if (mConfirmClickListener != null) {
                    // Stays -1 when no icon has been tapped; otherwise it holds the last selected
                    // index, and only one item is selected at a time.
                    int iconSelected = -1;
                    name = et_name.getText().toString().trim();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelected()) {
                            iconSelected = i;
                        }
                    }
                    // The name may be empty, and the dialog is not dismissed here, so the listener
                    // must check the name and close the dialog.
                    mConfirmClickListener.onConfirmClick(name, iconSelected);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Set this before the user can press confirm; it may be replaced at any time because the click
     * handler reads the field on each click.
     */
    public void setConfirmClickListener(OnConfirmClickListener listener) {
        mConfirmClickListener = listener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(String name, int iconSelected);
    }
}

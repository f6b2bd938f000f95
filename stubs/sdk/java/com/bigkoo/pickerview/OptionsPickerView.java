/*
 * Stand-in for the Android-PickerView library's OptionsPickerView (not served by any registry): a
 * three-level linked picker (e.g. province / city / community). show() opens a small dialog with
 * one spinner per level; its confirm button calls returnData(), which hands the selected indices
 * to the OnOptionsSelectListener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText;
        private int dividerColor;
        private int textColorCenter;
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /**
         * Only stored; nothing in this stub reads the colour, whereas the library paints the wheel
         * dividers with it.
         */
        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        /**
         * This stub applies the size to the title text only, while in the library it sizes the
         * option items on the wheels and the title has a setter of its own.
         */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private List<String> options1Items = Collections.emptyList();
    private List<? extends List<String>> options2Items = Collections.emptyList();
    private List<? extends List<? extends List<String>>> options3Items = Collections.emptyList();
    private int option1;
    private int option2;
    private int option3;
    private Dialog dialog;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<String> options1Items, List<? extends List<String>> options2Items,
                          List<? extends List<? extends List<String>>> options3Items) {
        this.options1Items = options1Items != null ? options1Items : Collections.<String>emptyList();
        this.options2Items = options2Items != null ? options2Items : Collections.<List<String>>emptyList();
        this.options3Items = options3Items != null ? options3Items : Collections.<List<List<String>>>emptyList();
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
    }

    public void show() {
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        if (builder.titleText != null) {
            TextView title = new TextView(context);
            title.setText(builder.titleText);
            title.setTextSize(builder.contentTextSize);
            if (builder.textColorCenter != 0) {
                title.setTextColor(builder.textColorCenter);
            }
            root.addView(title);
        }
        // Each level is a drop-down Spinner inside a plain Dialog here, where the library shows
        // scrolling wheels in its own picker view.
        final Spinner spinner1 = new Spinner(context);
        final Spinner spinner2 = new Spinner(context);
        final Spinner spinner3 = new Spinner(context);
        root.addView(spinner1);
        root.addView(spinner2);
        root.addView(spinner3);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);

        fill(spinner1, options1Items, option1);
        fill(spinner2, level2(), option2);
        fill(spinner3, level3(), option3);
        // Picking on a higher level refills the levels below it and starts them at their first
        // entry, except while the preset selection is being shown.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != option1) {
                    option1 = position;
                    option2 = 0;
                    option3 = 0;
                    fill(spinner2, level2(), 0);
                    fill(spinner3, level3(), 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != option2) {
                    option2 = position;
                    option3 = 0;
                    fill(spinner3, level3(), 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                option3 = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        dialog = new Dialog(context);
        dialog.setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
            }
        });
        dialog.show();
    }

    /**
     * Confirms the current selection: the listener gets the three indices and the picker closes.
     */
    public void returnData() {
        if (builder.listener != null) {
            builder.listener.onOptionsSelect(option1, option2, option3, null);
        }
        dismiss();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private List<String> level2() {
        if (option1 >= 0 && option1 < options2Items.size() && options2Items.get(option1) != null) {
            return options2Items.get(option1);
        }
        return Collections.emptyList();
    }

    private List<String> level3() {
        if (option1 >= 0 && option1 < options3Items.size()) {
            List<? extends List<String>> cities = options3Items.get(option1);
            if (cities != null && option2 >= 0 && option2 < cities.size() && cities.get(option2) != null) {
                return cities.get(option2);
            }
        }
        return Collections.emptyList();
    }

    private void fill(Spinner spinner, List<String> items, int selection) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spinner.getContext(),
                android.R.layout.simple_spinner_item, new ArrayList<>(items));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (selection >= 0 && selection < items.size()) {
            spinner.setSelection(selection);
        }
    }
}

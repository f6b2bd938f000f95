/*
 * Stand-in for the Android-PickerView library's TimePickerView (not served by any registry): a date
 * and time picker. show() opens a small dialog with a date picker (when year, month or day is
 * enabled in setType) and a time picker (when hour or minute is); its confirm button calls
 * returnData(), which hands the chosen moment to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        /**
         * contentSize, labels, lineSpacingMultiplier and centerLabel are stored but never read in
         * this stub, so the dialog ignores them; the library applies them to its wheels (text
         * size, unit labels, item spacing, label only on the centre item).
         */
        private int contentSize;
        /** year, month, day, hours, minutes, seconds */
        private boolean[] type = new boolean[]{true, true, true, false, false, false};
        private String[] labels;
        private float lineSpacingMultiplier;
        private boolean centerLabel;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setType(boolean[] type) {
            if (type != null && type.length == 6) {
                this.type = type;
            }
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private final Builder builder;
    /** The moment currently chosen; starts at the builder's date, or now without one. */
    private final Calendar selected = Calendar.getInstance();
    private Dialog dialog;
    private DatePicker datePicker;
    private TimePicker timePicker;

    private TimePickerView(Builder builder) {
        this.builder = builder;
        if (builder.date != null) {
            selected.setTimeInMillis(builder.date.getTimeInMillis());
        }
    }

    public void show() {
        Context context = builder.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        boolean[] type = builder.type;
        datePicker = null;
        timePicker = null;
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(context);
            datePicker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH),
                    selected.get(Calendar.DAY_OF_MONTH), null);
            root.addView(datePicker);
        }
        // The seconds flag (type[5]) never adds a picker here, unlike the library, which shows a
        // seconds wheel; returnData only uses it to decide whether to zero the seconds.
        if (type[3] || type[4]) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setHour(selected.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(selected.get(Calendar.MINUTE));
            root.addView(timePicker);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);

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
     * Confirms the moment shown in the pickers (seconds are always 0 when seconds are not shown):
     * the listener gets it as a Date and the picker closes.
     */
    public void returnData() {
        if (datePicker != null) {
            selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            selected.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            selected.set(Calendar.MINUTE, timePicker.getMinute());
        }
        if (!builder.type[5]) {
            selected.set(Calendar.SECOND, 0);
        }
        selected.set(Calendar.MILLISECOND, 0);
        if (builder.listener != null) {
            builder.listener.onTimeSelect(selected.getTime(), null);
        }
        dismiss();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

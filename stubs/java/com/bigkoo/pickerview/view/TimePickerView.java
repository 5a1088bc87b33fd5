/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: a time
 * (hours and minutes) or a date picker, as the builder's type asks, with a confirm button.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final OnTimeSelectListener listener;
    private final TimePicker timePicker;
    private final DatePicker datePicker;
    private View shownFor;

    /** type: whether year, month, day, hour, minute and second are picked. */
    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        super(context, true);
        this.listener = listener;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        boolean pickDate = type == null || type[0];
        if (pickDate) {
            datePicker = new DatePicker(context);
            timePicker = null;
            layout.addView(datePicker);
        } else {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            datePicker = null;
            layout.addView(timePicker);
        }
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> returnData());
        layout.addView(confirm);
        setContent(layout);
    }

    /** Shows the picker for view v, which onTimeSelect gets back. */
    public void show(View v) {
        shownFor = v;
        super.show();
    }

    @Override
    public void show() {
        show(null);
    }

    private void returnData() {
        Calendar calendar = Calendar.getInstance();
        if (datePicker != null) {
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            calendar.set(Calendar.MINUTE, timePicker.getMinute());
            calendar.set(Calendar.SECOND, 0);
        }
        calendar.set(Calendar.MILLISECOND, 0);
        listener.onTimeSelect(calendar.getTime(), shownFor);
        dismiss();
    }
}

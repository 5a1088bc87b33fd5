/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: one list
 * of options to pick from, under the caller's own layout (its buttons call returnData and
 * dismiss).
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final NumberPicker picker;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
            CustomListener customListener, boolean outsideCancelable) {
        super(context, outsideCancelable);
        this.listener = listener;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The library expects the custom layout to contain its own wheel views; here it is only
        // placed above the stub's single NumberPicker.
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, layout, false);
            layout.addView(custom);
            if (customListener != null) {
                customListener.customLayout(custom);
            }
        }
        picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(false);
        layout.addView(picker);
        setContent(layout);
    }

    public void setPicker(List<? extends T> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, labels.length - 1));
        picker.setDisplayedValues(labels.length == 0 ? null : labels);
        picker.setValue(0);
    }

    /** Hands the picked option to the listener. */
    public void returnData() {
        // The view passed is always null here; the library passes the view that was given to show.
        listener.onOptionsSelect(picker.getValue(), 0, 0, null);
    }
}

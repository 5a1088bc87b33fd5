/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: the
 * members this app calls, drawn with the platform's own pickers.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Gets the picked time, and the view the picker was shown for (null if none). */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}

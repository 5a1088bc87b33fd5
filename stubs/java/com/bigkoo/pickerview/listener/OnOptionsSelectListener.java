/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Gets the index of the picked option (options2 and options3 are always 0 here). */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: a
 * picker shown in a dialog, at the bottom of the screen.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePickerView {

    protected final Context context;
    private final FrameLayout container;
    private final Dialog dialog;

    protected BasePickerView(Context context, boolean outsideCancelable) {
        this.context = context;
        container = new FrameLayout(context);
        dialog = new Dialog(context);
        dialog.setContentView(container);
        dialog.setCanceledOnTouchOutside(outsideCancelable);
    }

    /** Puts the picker's own view in the dialog. */
    protected void setContent(View content) {
        container.removeAllViews();
        container.addView(content, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

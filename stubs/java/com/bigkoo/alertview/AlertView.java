/*
 * Stand-in for AlertView (com.bigkoo.alertview), which no registry here serves: a dialog with a
 * title, a message, an optional extra view and a column of buttons, centred (Alert) or at the
 * bottom (ActionSheet).
 */
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    public static final int CANCELPOSITION = -1;

    private final Dialog dialog;
    private final LinearLayout extContainer;

    /**
     * Unlike the library, which adds its views to the activity's content view and animates them in
     * and out, the stub shows everything in a platform Dialog with no animation.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
            Context context, Style style, final OnItemClickListener listener) {
        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 16);
        layout.setBackgroundColor(Color.WHITE);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            layout.addView(titleView);
        }
        if (msg != null) {
            TextView msgView = new TextView(context);
            msgView.setText(msg);
            msgView.setGravity(Gravity.CENTER);
            msgView.setPadding(0, 16, 0, 16);
            layout.addView(msgView);
        }
        extContainer = new LinearLayout(context);
        extContainer.setOrientation(LinearLayout.VERTICAL);
        layout.addView(extContainer);
        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                layout.addView(button(context, text, Color.RED, position++, listener));
            }
        }
        if (others != null) {
            for (String text : others) {
                layout.addView(button(context, text, Color.parseColor("#3F7FE0"), position++, listener));
            }
        }
        if (cancel != null) {
            layout.addView(button(context, cancel, Color.GRAY, CANCELPOSITION, listener));
        }
        dialog.setContentView(layout);
        if (style == Style.ActionSheet && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private Button button(Context context, String text, int color, final int position,
            final OnItemClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(AlertView.this, position);
            }
        });
        return button;
    }

    public AlertView addExtView(View extView) {
        extContainer.addView(extView);
        return this;
    }

    public AlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {
        private Context context;
        private Style style = Style.Alert;
        private String title;
        private String msg;
        private String cancel;
        private String[] destructive;
        private String[] others;
        private OnItemClickListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setCancelText(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setDestructive(String... destructive) {
            this.destructive = destructive;
            return this;
        }

        public Builder setOthers(String[] others) {
            this.others = others;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertView build() {
            return new AlertView(title, msg, cancel, destructive, others, context, style, listener);
        }
    }
}

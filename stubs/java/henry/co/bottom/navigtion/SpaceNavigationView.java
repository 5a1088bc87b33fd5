/*
 * Stand-in for the SpaceNavigationView bottom bar (package henry.co.bottom.navigtion), which no
 * registry here serves: tabs left and right of a round centre button.
 */
package henry.co.bottom.navigtion;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a row of tabs around one image centre button, rebuilding every view on each addSpaceItem
 * call and inserting the button before the tab at index (count + 1) / 2, so three items give two
 * tabs, the button, then one tab, while fewer than two items put it last. Tapping a tab recolours
 * the labels and reports a click, or a reselect if that tab was already selected;
 * initWithSaveInstanceState only reads the stored index.
 */
public class SpaceNavigationView extends RelativeLayout {

    private static final int SELECTED = Color.parseColor("#3F7FE0");
    private static final int NORMAL = Color.GRAY;

    private final List<SpaceItem> items = new ArrayList<>();
    private final List<TextView> labels = new ArrayList<>();
    private SpaceOnClickListener listener;
    private boolean centreSelectable;
    private int selected = 0;

    public SpaceNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    /** Lays the bar out, on the tab a saved state names, else the first. */
    public void initWithSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selected = savedInstanceState.getInt("spaceNavigationSelected", 0);
        }
    }

    public void setCentreButtonSelectable(boolean selectable) {
        centreSelectable = selectable;
    }

    public void addSpaceItem(SpaceItem item) {
        items.add(item);
        layoutBar();
    }

    public void setSpaceOnClickListener(SpaceOnClickListener listener) {
        this.listener = listener;
    }

    private void layoutBar() {
        removeAllViews();
        labels.clear();
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        int half = (items.size() + 1) / 2;
        for (int i = 0; i < items.size(); i++) {
            if (i == half) {
                row.addView(centreButton(), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            row.addView(tab(i), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (items.size() < 2) {
            row.addView(centreButton(), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        markSelected();
    }

    private LinearLayout tab(final int index) {
        SpaceItem item = items.get(index);
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(item.getItemIcon());
        TextView label = new TextView(getContext());
        label.setText(item.getItemName());
        label.setGravity(Gravity.CENTER);
        labels.add(label);
        tab.addView(icon);
        tab.addView(label);
        tab.setOnClickListener(v -> {
            boolean again = selected == index;
            selected = index;
            markSelected();
            if (listener != null) {
                if (again) {
                    listener.onItemReselected(index, items.get(index).getItemName());
                } else {
                    listener.onItemClick(index, items.get(index).getItemName());
                }
            }
        });
        return tab;
    }

    private ImageView centreButton() {
        ImageView centre = new ImageView(getContext());
        centre.setImageResource(R.drawable.space_centre_button);
        centre.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        centre.setOnClickListener(v -> {
            if (centreSelectable) {
                selected = -1;
                markSelected();
            }
            if (listener != null) {
                listener.onCentreButtonClick();
            }
        });
        return centre;
    }

    private void markSelected() {
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i).setTextColor(i == selected ? SELECTED : NORMAL);
        }
    }
}

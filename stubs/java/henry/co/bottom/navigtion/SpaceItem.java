/*
 * Stand-in for the SpaceNavigationView bottom bar (package henry.co.bottom.navigtion), which no
 * registry here serves.
 */
package henry.co.bottom.navigtion;

/** A tab of the bar: its name and icon. */
public class SpaceItem {

    private final String itemName;
    private final int itemIcon;

    public SpaceItem(String itemName, int itemIcon) {
        this.itemName = itemName;
        this.itemIcon = itemIcon;
    }

    String getItemName() {
        return itemName;
    }

    int getItemIcon() {
        return itemIcon;
    }
}

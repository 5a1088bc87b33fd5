/*
 * Stand-in for the SpaceNavigationView bottom bar (package henry.co.bottom.navigtion), which no
 * registry here serves.
 */
package henry.co.bottom.navigtion;

public interface SpaceOnClickListener {
    void onCentreButtonClick();

    void onItemClick(int itemIndex, String itemName);

    void onItemReselected(int itemIndex, String itemName);
}

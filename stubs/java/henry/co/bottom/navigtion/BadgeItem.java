/*
 * Stand-in for the SpaceNavigationView bottom bar (package henry.co.bottom.navigtion), which no
 * registry here serves: a tab's badge, drawn by app.badge.BadgeRenderer.
 */
package henry.co.bottom.navigtion;

public class BadgeItem {

    private final int badgeColor;
    private final int count;

    public BadgeItem(int count, int badgeColor) {
        this.count = count;
        this.badgeColor = badgeColor;
    }

    public int getBadgeColor() {
        return badgeColor;
    }

    /** What a selected tab shows: up to two digits. */
    public String getBadgeText() {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    public String getFullBadgeText() {
        return String.valueOf(count);
    }
}

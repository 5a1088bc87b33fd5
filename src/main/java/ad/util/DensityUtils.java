package ad.util;

import android.content.Context;

public final class DensityUtils {

    /**
     * dp in pixels of the screen, rounded: 40 dp on a 2.0 density screen gives 80.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

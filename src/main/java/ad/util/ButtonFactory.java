/*
 * Builds a plain Button with the given text, colour and background. The text size is in dp, not
 * sp, and zero padding lets the label use the whole button.
 */
package ad.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

public final class ButtonFactory {
    public static Button createButton(Context context, String text, float textSize, int textColor, int bgColor) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundColor(bgColor);

        return button;
    }
}

package app.badge

import android.view.View
import android.widget.ImageView

/**
 * 工具类
 *
 */
internal object ViewUtils {
    /**
     * Tint an image with the given color
     *
     * @param imageView ImageView
     * @param color     Color int
     */
    fun tintImage(imageView: ImageView, color: Int) {
        // ImageView's own setColorFilter(int) is a member, so it wins over the Drawable extension.
        // It also uses SRC_ATOP.
        imageView.setColorFilter(color)
    }

    //show the view if it is gone
    fun showView(view: View?) {
        // A null view is ignored. Only GONE becomes VISIBLE, and INVISIBLE is left alone.
        if (view != null && view.visibility == View.GONE) {
            view.visibility = View.VISIBLE
        }
    }

    //hide the view if it is visible
    fun hideView(view: View?) {
        // A null view is ignored. Only VISIBLE becomes GONE, and INVISIBLE is left alone.
        if (view != null && view.visibility == View.VISIBLE) {
            view.visibility = View.GONE
        }
    }

    //move a view up or down
    fun translateY(view: View, height: Float) {
        // This animates to an absolute translationY over 150 ms. Repeating a call with the same
        // height does not add up.
        view.animate().translationY(height).setDuration(150).start()
    }

}

/*
 * Shows a badge view, gives it a new oval background in the badge colour and fills its text view:
 * badgeText when the item is selected, fullBadgeText when it is not.
 */
package app.badge

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.widget.RelativeLayout
import android.widget.TextView
import henry.co.bottom.navigtion.BadgeItem
import henry.co.bottom.navigtion.R

/**
 * 徽章渲染器，负责渲染徽章
 */
object BadgeRenderer {
    /**
     * 绘制徽章
     *
     * @param view      Badge所在的view
     * @param badgeItem Badge属性
     * @param isSelected Badge所在的Layout是否被选中
     */
    fun bindBadge(view: RelativeLayout, badgeItem: BadgeItem, isSelected: Boolean) {
        // Only a GONE view is made visible; an INVISIBLE badge stays hidden.
        ViewUtils.showView(view)
        //设置Badge背景色
        view.background = createBackground(badgeItem.badgeColor)
        //Badge 的TextView
        val textView = view.findViewById<TextView>(R.id.badge_text_view)
        if (isSelected) {
            //选中状态下显示部分字符串
            textView.text = badgeItem.badgeText
        } else {
            //未选中的时候显示全部字符串
            textView.text = badgeItem.fullBadgeText
        }
    }

    /**
     * 构造徽章的背景颜色
     *
     * @param colour 颜色
     * @return 徽章的背景
     */
    fun createBackground(colour: Int): ShapeDrawable {
        // A new drawable is built on each call, so no two badges share one Paint.
        val badgeBackground = ShapeDrawable(OvalShape())
        // The 10 by 10 pixel size becomes the view's suggested minimum size, while the oval still
        // stretches to fill the view's bounds.
        badgeBackground.intrinsicWidth = 10
        badgeBackground.intrinsicHeight = 10
        badgeBackground.paint.color = colour
        return badgeBackground
    }
}

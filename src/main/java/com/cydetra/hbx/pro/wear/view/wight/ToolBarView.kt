/*
 * A toolbar that fills itself from the toolbar_layout file with a back arrow, a title, a
 * right-hand text and a right-hand icon. It reads four show flags and a right-text colour from XML
 * attributes. The constructor must read the attributes before building the views, because each
 * view's visibility comes from its flag. The show methods set content only on parts whose flag is
 * true. Clicks on the three clickable parts go to the one registered listener.
 */
package com.cydetra.hbx.pro.wear.view.wight

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cydetra.hbx.pro.wear.R

class ToolBarView : RelativeLayout {

    //是否显示左侧返回的箭头
    private var showMenuBack: Boolean = false
    //是否显示右侧文本
    private var showRightText: Boolean = false
    //是否显示右侧图标
    private var showRightIcon: Boolean = false
    //是否显示标题文本
    private var showTitle: Boolean = false
    //右侧文本颜色
    private var rightTextColor: Int = 0

    private var ivToolbarBack: ImageView? = null
    private var tvToolbarRightText: TextView? = null
    private var tvToolbarTitle: TextView? = null
    private var ivToolbarIcon: ImageView? = null

    private var componentClickListener: OnComponentClickListenter? = null


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defAttrStyle: Int = 0) : super(context, attrs, defAttrStyle) {
        // Must run before initView, which reads the flags this sets.
        initAttrs(context, attrs)
        initView(context)
    }

    private fun initAttrs(context: Context, attrSet: AttributeSet?) {
        val obtainStyledAttributes: TypedArray? = context.obtainStyledAttributes(attrSet, R.styleable.ToolBarView)
        obtainStyledAttributes?.run {
            // Values are read by position in the R.styleable.ToolBarView array, and each flag is
            // false when its attribute is absent.
            showMenuBack = getBoolean(0, false)
            showRightText = getBoolean(2, false)
            showTitle = getBoolean(3, false)
            showRightIcon = getBoolean(1, false)
            // If the attribute is unset, the colour falls back to dark grey.
            rightTextColor = getColor(4, Color.parseColor("#333333"))
            // Releases the TypedArray after all values are read, so no getter may follow this
            // line.
            recycle()
        }

    }

    private fun initView(context: Context) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.toolbar_layout, this)

        ivToolbarBack = inflate.findViewById(R.id.iv_toolbar_back)
        tvToolbarRightText = inflate.findViewById(R.id.tv_toolbar_right_text)
        tvToolbarTitle = inflate.findViewById(R.id.tv_toolbar_title)
        ivToolbarIcon = inflate.findViewById(R.id.iv_toolbar_icon)


        // INVISIBLE keeps a hidden part's space, so the layout of the other parts does not shift.
        ivToolbarBack?.visibility = if (showMenuBack) View.VISIBLE else View.INVISIBLE
        tvToolbarRightText?.visibility = if (showRightText) View.VISIBLE else View.INVISIBLE
        tvToolbarTitle?.visibility = if (showTitle) View.VISIBLE else View.INVISIBLE
        ivToolbarIcon?.visibility = if (showRightIcon) View.VISIBLE else View.INVISIBLE


        // The listener is looked up when the click happens, so it can be set after construction. A
        // click before any listener is set does nothing.
        ivToolbarBack?.setOnClickListener { componentClickListener?.onBackClick() }


        tvToolbarRightText?.setOnClickListener { componentClickListener?.onRightTextClick() }
        ivToolbarIcon?.setOnClickListener { componentClickListener?.onRightIconClick() }

    }

    /**
     * Ignored unless showTitle was set in XML.
     */
    fun showToolbarTitle(resId: Int) {
        if (showTitle)
            tvToolbarTitle?.setText(resId)
    }

    fun showToolbarTitle(toolbar_title: String) {
        // An empty string leaves the current title unchanged. The resource-id overload has no such
        // check.
        if (!TextUtils.isEmpty(toolbar_title) && showTitle)
            tvToolbarTitle?.text = toolbar_title
    }

    fun showToolbarRightText(rightText: String) {
        if (showRightText) {
            tvToolbarRightText?.text = rightText
            // Applies the XML colour again on each call, so the text always uses rightTextColor.
            tvToolbarRightText?.setTextColor(rightTextColor)
        }
    }

    fun showToolbarRightIcon(iconResId: Int) {
        if (showRightIcon)
            ivToolbarIcon?.setImageResource(iconResId)
    }


    /**
     * Replaces any earlier listener, because only one is kept.
     */
    fun setOnComponentClickListenter(listener: OnComponentClickListenter) {
        componentClickListener = listener
    }

    interface OnComponentClickListenter {
        fun onBackClick()
        fun onRightTextClick()
        fun onRightIconClick()
    }


}

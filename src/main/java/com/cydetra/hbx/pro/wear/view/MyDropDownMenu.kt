package com.cydetra.hbx.pro.wear.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.util.LogUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cydetra.hbx.pro.wear.R
import kotlinx.android.synthetic.main.drop_menu_layout_linear.view.*

class MyDropDownMenu : LinearLayout {

    private var isShowing: Boolean = false
    private var onImageClickListener: OnImageClickListener? = null


    constructor(context: Context) : super(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    fun switchMenu(isShow: Boolean) {
        LogUtils.log("switchMenu() called with: isShow = [$isShow]")
        if (isShow) {
            closeMenu(true)
        } else {
            findViewById<FrameLayout>(R.id.fl_popupMenuViews).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_popupMenuViews).setAnimation(AnimationUtils.loadAnimation(context, R.anim.menu_action_in))
            findViewById<View>(R.id.maskView).visibility = View.VISIBLE
            findViewById<View>(R.id.maskView).setAnimation(AnimationUtils.loadAnimation(context, R.anim.maskview_action_in))
        }
        isShowing = !isShow
    }


    fun setOnImageClick(listener: OnImageClickListener) {
        this.onImageClickListener = listener
    }

    private fun initView(context: Context) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.drop_menu_layout_linear, this)

        val titleView = inflate.findViewById<TextView>(R.id.menu_title)
        titleView.setOnClickListener { switchMenu(isShowing) }

        inflate.findViewById<View>(R.id.maskView).setOnClickListener { closeMenu(true) }
        val imageView = inflate.findViewById<ImageView>(R.id.iv_top_icon)
        imageView.setOnClickListener {
            onImageClickListener?.onImageClick()
        }

        inflate.findViewById<FrameLayout>(R.id.fl_unread_message).setOnClickListener {
            inflate.findViewById<ImageView>(R.id.iv_top_icon).performClick()
        }

    }

    fun showMessageUnReadRedDot(count: Int) {
        if (count > 0) {
            msg_tip.text = count.toString()
            msg_tip.visibility = View.VISIBLE
        } else {
            msg_tip.visibility = View.GONE
        }
    }

    fun showTopBarLayout(isShow: Boolean) {
        if (isShow) {
            top_bar_layout.visibility = View.VISIBLE
        } else {
            top_bar_layout.visibility = View.GONE
        }
    }


    fun addContentLayoutView(view: ViewGroup) {
        fl_pop_menu_view.addView(view, 0)
    }

    // 刷新头像和标题的显示
    fun updateTopBarByItemSelected(headImageUrl: String, title: String) {
        Glide.with(context).load(System.getProperty("wear.files.url", "http://media.example/") + headImageUrl).apply(RequestOptions().placeholder(R.drawable.default_head_img).error(R.drawable.default_head_img)).into(iv_headimage)
        menu_title.text = if (title.isEmpty()) context.resources.getString(R.string.select_device) else title

    }

    fun closeMenu(isAnim: Boolean) {
        if (!isShowing) {
            return
        }
        LogUtils.log("closeMenu() called")
        fl_popupMenuViews.visibility = View.GONE
        maskView.visibility = View.GONE
        if (isAnim) {
            fl_popupMenuViews.setAnimation(AnimationUtils.loadAnimation(context, R.anim.menu_action_out))
            maskView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.maskview_action_out))
        }
        isShowing = false
    }

    interface OnImageClickListener {
        fun onImageClick()
    }

    companion object


}

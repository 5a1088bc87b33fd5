/*
 * Shows week days as toggleable rows and tells a listener which ones are selected. A click flips
 * the item's isSelected flag, sets isClick and rebinds that row. convert then restyles the row,
 * updates the shared selectedItems positions and, while isClick is set, sends the sorted selection
 * before clearing the flag.
 */
package com.cydetra.hbx.pro.wear.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.ui.item.WeekItem
import java.util.Collections

class ChooseWeekAdapter(
    val context: Context,
    weekDays: List<WeekItem>
) : BaseQuickAdapter<WeekItem, BaseViewHolder>(
    R.layout.item_calendar_week,
    weekDays
) {
    private var listener: OnWeekSelectListener? = null
    /**
     * Adapter positions of rows seen as selected while binding, so it reflects only rows that
     * convert has bound.
     */
    private var selectedItems: MutableList<Int> = ArrayList()
    /**
     * Set by a click and cleared after the next bind reports, so binds caused by scrolling report
     * nothing.
     */
    private var isClick = false

    fun setOnWeekSelectListener(listener: OnWeekSelectListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder?, item: WeekItem?) {
        if (helper == null) {
            return
        }
        if (item == null) {
            return
        }

        helper.setText(R.id.item_title, item.title)
        if (item.isSelected) {
            helper.getView<TextView>(R.id.item_title).isSelected = true
            helper.setTextColor(R.id.item_title, context.resources.getColor(R.color.purple_A88EFF))

            // A selected row adds its position once, so selectedItems holds each selected row
            // only once.
            if (!selectedItems.contains(helper.adapterPosition)) selectedItems.add(helper.adapterPosition)
        } else {
            helper.getView<TextView>(R.id.item_title).isSelected = false
            helper.setTextColor(R.id.item_title, context.resources.getColor(R.color.text_color))

            // This removes the position as a value, not the element at that index.
            selectedItems.remove(helper.adapterPosition)
        }

        // After a click, report the selected days as sorted 1-based positions ("" for none)
        if (isClick) {
            val comparator = ComparatorList()
            Collections.sort(selectedItems, comparator)
            val sb = StringBuilder()
            for (str in selectedItems) {
                if (sb.isNotEmpty()) {
                    sb.append(",")
                }
                // Positions are 0-based, so selected positions 2 and 0 sort to 0, 2 and are sent
                // as "1,3".
                sb.append(str + 1)
            }
            if (listener != null) listener!!.onSelected(sb.toString())
            isClick = false
        }
        helper.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                isClick = true
                // Toggling the model and rebinding routes the change back through convert, which
                // restyles the row and reports it.
                item.isSelected = !item.isSelected
                notifyItemChanged(helper.adapterPosition)
            }
        })
    }

    class ComparatorList : Comparator<Any> {
        override fun compare(arg0: Any, arg1: Any): Int {
            return compareInts((arg0 as Number).toInt(), (arg1 as Number).toInt())
        }

        fun compareInts(arg0: Int, arg1: Int): Int {
            // Sorts ascending: compare(3, 1) gives 1 and compare(1, 3) gives -1.
            return if (arg0 > arg1) 1 else -1
        }
    }

    interface OnWeekSelectListener {
        fun onSelected(selectedWeeks: String)
    }

}

/*
 * Builds step 2 of binding from three parts. A three-column grid comes from the relations string
 * array, an edit field is filled by taps on that grid, and a toolbar's Done button hands the
 * field's text to the hosting DeviceBindActivity. A tap on the grid only fills the field, so the
 * user can still edit or replace the choice before confirming. The back button closes the whole
 * activity, not just this step.
 */
package com.cydetra.hbx.pro.wear.ui.fragment

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.Toaster
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseFragment
import com.cydetra.hbx.pro.wear.ui.activity.DeviceBindActivity
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView

/**
 * Binding, step 2: the user's relation to the child, picked from the list or typed; then the
 * watch is bound.
 */
class BindRelationSelectFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_bind_relation_select

    override fun initView(view: View) {
        val etRelation = view.findViewById<EditText>(R.id.et_relation)
        // Kept as a list so the click listener can index it by the tapped position, which matches
        // the adapter's rows one to one.
        val relations = resources.getStringArray(R.array.relations).toMutableList()
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_relation, relations) {
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.tv_relation, item)
            }
        }
        view.findViewById<RecyclerView>(R.id.recyclerview_relations).apply {
            layoutManager = GridLayoutManager(activity, 3)
            this.adapter = adapter
        }
        adapter.setOnItemClickListener { _, _, position -> etRelation.setText(relations[position]) }

        view.findViewById<ToolBarView>(R.id.toolbarView).apply {
            showToolbarTitle("选择关系")
            showToolbarRightText("完成")
            setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
                override fun onBackClick() {
                    activity?.finish()
                }

                override fun onRightTextClick() {
                    // Trimmed first, so a field holding only spaces counts as empty and gets the
                    // hint toast instead of a bind.
                    val relation = etRelation.text.trim().toString()
                    if (relation.isEmpty()) {
                        Toaster.showShort("请选择或输入您与宝贝的关系")
                        return
                    }
                    (activity as? DeviceBindActivity)?.apply {
                        dataRequest.relation = relation
                        deviceBind(dataRequest)
                    }
                }

                override fun onRightIconClick() {
                }
            })
        }
    }

    override fun lazyLoad() {
    }
}

/*
 * Shows the users bound to the current watch, as passed in the launching intent, and lets the
 * admin act on one of them. initData reads the user list and a mode flag from the intent and sets
 * the toolbar title by mode. initView binds that list to the RecyclerView and shows a confirm
 * dialog when a row is tapped. Confirming calls the presenter's deviceUnBind with the current
 * watch, the tapped user's id and a code picked by mode. The presenter then reports back through
 * unBindSuccess, which opens MainActivity.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.alertview.OnItemClickListener
import com.bigkoo.alertview.AlertView
import app.util.JsonUtils
import app.util.LogUtils
import com.cydetra.hbx.pro.wear.mvp.contract.BindAndUnbindContract
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.bean.BindAndUnBind
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.mvp.presenter.BindAndUnbindPresenter
import com.cydetra.hbx.pro.wear.ui.adapter.BindUserAdapter
import com.cydetra.hbx.pro.wear.view.recyclerview.RecyclerViewListDecoration
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView
import kotlinx.android.synthetic.main.activity_unbinduser.*

class BindAndUnbindActivity : BaseMvpActivity<BindAndUnbindContract.View, BindAndUnbindContract.Presenter>(), BindAndUnbindContract.View {
    // Defaults to 0 when the intent has no "key_unbind_type" extra; with 0 the title stays generic
    // and tapping a row shows no dialog.
    private var unBindType : Int = 0 //1移交管理权限 2解除其他用户绑定
    private var excludeAdminBindUsers: MutableList<BindAndUnBind.BindUser> = mutableListOf()//不是管理员的用户
    // Lazy, so the adapter wraps whatever list the field holds when it is first read; setNewData
    // in initView gives it the current list either way.
    private val mAdapter: BindUserAdapter by lazy { BindUserAdapter(this,excludeAdminBindUsers) }

    override fun layoutId(): Int  = R.layout.activity_unbinduser
    override fun start() {}
    override fun initData() {
        toolbarView.showToolbarTitle("解绑用户")
        //设置ToolBar点击事件
        toolbarView.setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
            //左侧返回图标的点击事件
            override fun onBackClick() {
                this@BindAndUnbindActivity.finish()
            }
            //右侧设置图标的点击事件
            override fun onRightIconClick() {
            }
            //右侧添加文本的点击事件
            override fun onRightTextClick() {
            }
        })
        // The !! throws if the launching intent has no such list, so callers must always supply
        // one. Reassigning the field here makes the click handler and setNewData use the intent's
        // list rather than the initial empty one.
        excludeAdminBindUsers = intent.getParcelableArrayListExtra<BindAndUnBind.BindUser >("INTENT_KEY_BIND_USER_INFO")!!
        unBindType = intent.getIntExtra("key_unbind_type",0)
        if(unBindType == 1) {
            toolbarView.showToolbarTitle("移交管理权限")
        }else if(unBindType == 2) {
            toolbarView.showToolbarTitle("解除其他用户绑定")
        }
    }
    override fun createPresenter(): BindAndUnbindContract.Presenter  = BindAndUnbindPresenter()

    override fun initView() {
        super.initView()
        rv_bind_users.apply {
            layoutManager = LinearLayoutManager(this@BindAndUnbindActivity)
            adapter = mAdapter
            setHasFixedSize(true)
            addItemDecoration(RecyclerViewListDecoration(this@BindAndUnbindActivity, LinearLayoutManager.VERTICAL, true))
        }
        mAdapter.bindToRecyclerView(rv_bind_users)
        // position indexes excludeAdminBindUsers directly, so the adapter must show that same list
        // in the same order, which setNewData below ensures.
        mAdapter.setOnItemClickListener { baseAdapter, view, position ->

            val bindUser = excludeAdminBindUsers
            if(bindUser.isNotEmpty()){
                // If there is no current watch, the tap does nothing.
                val deviceInfo = DeviceBiz.getCurrentWatchInfo()
                deviceInfo?.let { deviceInfo ->
                    if(unBindType == 1) { //权限移交
                        AlertView("移交管理权限","是否移交管理权给${excludeAdminBindUsers[position].user_name}？","取消", arrayOf("确定"),null,this, AlertView.Style.Alert,object : OnItemClickListener {
                            override fun onItemClick(item: Any?, which: Int) {
                                // which 0 is the first entry of the buttons array, the confirm
                                // button; the cancel button is not in that array.
                                if (which == 0){
                                    val user_id = excludeAdminBindUsers[position].user_id
                                    user_id?.let {
                                        // Mode 1 passes 0 as the third argument while mode 2 below
                                        // passes 2, so the mode value is not forwarded unchanged.
                                        presenter?.deviceUnBind(deviceInfo,user_id,0)
                                    }
                                }
                            }
                        }).show()
                    }else if(unBindType == 2) { //解除绑定
                        AlertView("解除其他用户绑定","你是管理员，是否解除绑定者${excludeAdminBindUsers[position].user_name}？","取消", arrayOf("确定"),null,this, AlertView.Style.Alert,object : OnItemClickListener {
                            override fun onItemClick(item: Any?, which: Int) {
                                if (which == 0){
                                    val user_id = excludeAdminBindUsers[position].user_id
                                    user_id?.let {
                                        presenter?.deviceUnBind(deviceInfo,user_id,2)
                                    }
                                }
                            }
                        }).show()

                    }
                }
            }
        }

        LogUtils.w("initView: excludeAdminBindUsers = ${JsonUtils.toJson(excludeAdminBindUsers)}")
        mAdapter.setNewData(excludeAdminBindUsers)
    }

    /**
     * 解绑成功后回到主界面
     */
    override fun unBindSuccess() {
        // Opens MainActivity without finishing this activity.
        startActivity(Intent(this@BindAndUnbindActivity,MainActivity::class.java))
    }
}

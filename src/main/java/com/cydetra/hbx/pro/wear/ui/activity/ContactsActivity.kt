/*
 * Lists the contacts of the current watch and sends every change through ContactEditActivity.
 * start asks the presenter for the contacts of DeviceBiz.currentDeviceId, and showContacts both
 * stores the result in ContactsManager.contactList and hands it to the adapter. A row tap passes
 * that row's index to the editor, and the add button passes -1. Before each launch editContact
 * clears ContactsManager.backupContactList, and onActivityResult either saves that list or deletes
 * a returned contact. A successful save or delete calls start again, so the list is always
 * reloaded through the presenter rather than patched in place.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.ContactsManager
import app.util.Toaster
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.bean.ContactsBean
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.mvp.contract.ContactsContract
import com.cydetra.hbx.pro.wear.mvp.presenter.ContactsPresenter
import com.cydetra.hbx.pro.wear.view.recyclerview.RecyclerViewListDecoration
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView

/**
 * The current watch's contacts. A contact, or the add button, opens ContactEditActivity; what it
 * hands back is saved or deleted here.
 */
class ContactsActivity : BaseMvpActivity<ContactsContract.View, ContactsContract.Presenter>(), ContactsContract.View {

    /**
     * Only results that carry this request code are handled in onActivityResult.
     */
    private val requestEditContact = 102

    /**
     * Starts empty; showContacts passes the loaded list to setNewData instead of adding it to this
     * one.
     */
    private val contacts = mutableListOf<ContactsBean.Contact>()

    private val adapter = object : BaseQuickAdapter<ContactsBean.Contact, BaseViewHolder>(R.layout.item_contact, contacts) {
        override fun convert(helper: BaseViewHolder, item: ContactsBean.Contact) {
            helper.setText(R.id.tv_contact_name, item.name)
                .setText(R.id.tv_contact_phone, item.phone)
        }
    }

    override fun layoutId(): Int = R.layout.activity_contacts

    override fun createPresenter(): ContactsContract.Presenter = ContactsPresenter()

    override fun initData() {
        findViewById<ToolBarView>(R.id.toolbarView).apply {
            showToolbarTitle("通讯录")
            setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
                override fun onBackClick() = finish()
                override fun onRightTextClick() {}
                override fun onRightIconClick() {}
            })
        }
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@ContactsActivity)
            addItemDecoration(RecyclerViewListDecoration(this@ContactsActivity, LinearLayoutManager.VERTICAL, true))
            adapter = this@ContactsActivity.adapter
        }
        // The position is the row's index in the adapter data, and it is sent on as
        // key_contact_index.
        adapter.setOnItemClickListener { _, _, position -> editContact(position) }
        findViewById<View>(R.id.btn_add_contact).setOnClickListener {
            // The limit is checked only when adding; editing an existing row goes straight to
            // editContact.
            if (ContactsManager.isOverLimit()) {
                Toaster.showShort("联系人已达上限")
            } else {
                // -1 stands for no existing row, in place of a list index.
                editContact(-1)
            }
        }
    }

    override fun start() {
        // The second argument is 0 on every call here; this runs again after each save or delete
        // so the list reloads.
        presenter?.getContacts(DeviceBiz.currentDeviceId, 0)
    }

    private fun editContact(index: Int) {
        // Cleared before each launch so that a RESULT_OK return saves only what was built for this
        // edit, not something left from an earlier one.
        ContactsManager.backupContactList.clear()
        startActivityForResult(Intent(this, ContactEditActivity::class.java).putExtra("key_contact_index", index), requestEditContact)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != requestEditContact) return
        // RESULT_OK saves the whole backup list at once; any other result deletes only when the
        // intent carries a contact under contact_delete, and otherwise does nothing, for example
        // after a plain back press with no data.
        if (resultCode == Activity.RESULT_OK) {
            presenter?.saveContacts(ContactsManager.backupContactList)
        } else {
            (data?.getSerializableExtra("contact_delete") as ContactsBean.Contact?)?.let { presenter?.deleteContact(it) }
        }
    }

    override fun showContacts(list: MutableList<ContactsBean.Contact>) {
        // ContactsManager.contactList and the adapter are given the same list object.
        ContactsManager.contactList = list
        adapter.setNewData(list)
    }

    /**
     * Reloads through the presenter instead of editing the shown list locally.
     */
    override fun onContactsSaved() {
        start()
    }

    override fun showContactError() {
    }

    override fun onContactDeleted(info: ContactsBean.Contact) {
        start()
    }
}

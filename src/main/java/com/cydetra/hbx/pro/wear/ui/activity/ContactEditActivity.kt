/*
 * Edits, creates or views one entry of the shared contact list held by ContactsManager, chosen by
 * the "key_contact_index" extra, where -1 means a new contact. initView reads the index and
 * contact, start fills the form and decides edit or read-only mode from watch ownership, and
 * saveContact validates input before save writes into ContactsManager.contactList and
 * backupContactList. Call permissions live in the contact's type string as the codes 1, 2 and 3,
 * with per-code caps checked against the other contacts. A new avatar is picked in another
 * activity, uploaded on an IO coroutine, and its object id is kept in headImageUrl until saving.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.dialogs.alert.AlertDialogHelper
import com.dialogs.alert.DialogCallback
import app.settings.ContactsManager
import app.settings.UserPrefs
import app.storage.oss.OssObjectStorage
import app.util.StringUtils
import app.util.Toaster

import com.bigkoo.alertview.AlertView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseActivity
import com.cydetra.hbx.pro.wear.bean.ContactsBean.Contact
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView

import kotlinx.android.synthetic.main.activity_contact_edit.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactEditActivity : BaseActivity() {

    /**
     * Created on the first back press with unsaved changes and reused after that, so its title is
     * fixed at creation.
     */
    private var mAlertDialog: AlertView? = null

    private var contactsInfo: Contact? = null
    /**
     * Position in ContactsManager.contactList; -1 marks a new contact. Every duplicate and cap
     * check skips this index so the contact is not compared with itself.
     */
    private var contactIndex: Int = -1
    /**
     * Avatar object id shown in the form; isContactModified compares it with the stored contact,
     * and save writes it back.
     */
    private var headImageUrl = ""

    override fun layoutId(): Int {
        return R.layout.activity_contact_edit
    }

    override fun initView() {
        contactIndex = intent.getIntExtra("key_contact_index", -1)

        contactsInfo = ContactsManager.getContact(contactIndex)

        toolbarView.showToolbarTitle("编辑联系人")
        toolbarView.showToolbarRightText("完成")
        toolbarView.setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
            override fun onBackClick() {
                this@ContactEditActivity.onBackPressed()
            }

            override fun onRightIconClick() {

            }

            override fun onRightTextClick() {
                saveContact()
            }
        })

    }

    override fun initData() {

    }

    override fun start() {
        // Copies the contact into the form, including headImageUrl, so an untouched form makes
        // isContactModified return false.
        contactsInfo?.let {
            et_phone_number.setText(it.phone)
            et_nickname.setText(it.name)
            et_short_number.setText(it.short_num)
            // type is tested by substring, so "1,2," selects both emergency and normal.
            iv_switch_normal.isSelected = it.type.contains("2")
            iv_switch_emergency.isSelected = it.type.contains("1")
            iv_switch_monitor.isSelected = it.type.contains("3")

            headImageUrl = it.headimageurl
            if (it.headimageurl.isNotEmpty()) {
                Glide.with(this@ContactEditActivity)
                    .load(System.getProperty("wear.files.url", "http://images.example/") + it.headimageurl)
                    .apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .placeholder(R.mipmap.default_head_image)
                    )
                    .into(iv_head_image)
            }
        }

        DeviceBiz.getCurrentWatchInfo()?.let {
            // Only the watch owner may edit; owner_id is compared as a string with the user's id.
            // Other users get a disabled, read-only form.
            if (it.owner_id.toString() == UserPrefs.userInfo.user_id) {
                // The delete button is shown only to the owner and only for an existing contact.
                if (contactIndex != -1) {
                    btn_delete_contact.visibility = View.VISIBLE
                } else {
                    toolbarView.showToolbarTitle("创建联系人")
                }
            } else {
                toolbarView.showToolbarTitle("联系人信息")
                toolbarView.showToolbarRightText("")
                iv_head_image.isEnabled = false
                et_nickname.isEnabled = false
                et_phone_number.isEnabled = false
                et_short_number.isEnabled = false
                iv_switch_normal.isEnabled = false
                iv_switch_emergency.isEnabled = false
                iv_switch_monitor.isEnabled = false
            }
        }




        iv_head_image.setOnClickListener {
            val intent =
                Intent(this@ContactEditActivity, ModifyHeadImageActivity::class.java)
            intent.putExtra(
                "INTENT_KEY_MODIFY_TYPE",
                1
            )
            // Request code 101 must match the check in onActivityResult.
            startActivityForResult(intent, 101)
        }

        btn_delete_contact.setOnClickListener {
            // Deletion returns RESULT_CANCELED with the contact in "contact_delete", while a save
            // returns RESULT_OK with no data, so the caller tells them apart by that extra.
            setResult(Activity.RESULT_CANCELED, Intent().putExtra("contact_delete", contactsInfo))
            finish()
        }

        iv_switch_normal.setOnClickListener {
            // The cap applies only when turning the switch on; turning it off is always allowed.
            if (!it.isSelected && checkNormal()) {
                val format = getString(R.string.max_normal_len)
                Toaster.showShort(String.format(format, 20))
            } else {
                it.isSelected = !it.isSelected
                // Normal and emergency are exclusive: any click that toggles normal clears
                // emergency.
                if (iv_switch_emergency.isSelected) {
                    iv_switch_emergency.isSelected = false
                }
            }
        }

        iv_switch_emergency.setOnClickListener {
            if (!it.isSelected && checkEmergency()) {
                Toaster.showShort(R.string.max_emergency_len)
            } else {
                it.isSelected = !it.isSelected
                if (iv_switch_normal.isSelected) {
                    iv_switch_normal.isSelected = false
                }
            }
        }

        iv_switch_monitor.setOnClickListener {
            if (!it.isSelected && checkMonitor()) {
                Toaster.showShort(R.string.max_monitor_len)
            } else {
                it.isSelected = !it.isSelected
            }
        }
    }

    /**
     * Returns true when at least 5 other contacts already have code 1, so enabling emergency here
     * would exceed 5. With 4 others, len reaches 4 and 4 + 1 > 5 is false, so it is allowed.
     */
    private fun checkEmergency(): Boolean {
        var len = 0
        ContactsManager.contactList?.let {
            it.forEachIndexed { index, contact ->
                if (index != contactIndex) {
                    if (contact.type.contains("1")) {
                        len++
                        if (len + 1 > 5) {
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    /**
     * Same rule as checkEmergency for code 3, also capped at 5 contacts.
     */
    private fun checkMonitor(): Boolean {
        var len = 0
        ContactsManager.contactList?.let {
            it.forEachIndexed { index, contact ->
                if (index != contactIndex) {
                    if (contact.type.contains("3")) {
                        len++
                        if (len + 1 > 5) {
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    /**
     * Cap of 20 for code 2: with 20 other normal contacts, the 20th makes 20 + 1 > 20 true and
     * returns early.
     */
    private fun checkNormal(): Boolean {
        var len = 0
        ContactsManager.contactList?.let {
            it.forEachIndexed { index, contact ->
                if (index != contactIndex) {
                    if (contact.type.contains("2")) {
                        len++
                        if (len + 1 > 20) {
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    /**
     * Compares the avatar id, the three text fields and the three switches with the stored
     * contact; any difference means modified. With no loaded contact it always reports unmodified.
     */
    private fun isContactModified(): Boolean {
        return contactsInfo?.let {
            !(TextUtils.equals(headImageUrl, contactsInfo!!.headimageurl)
                    && et_nickname.text.toString() == contactsInfo!!.name
                    && et_phone_number.text.toString() == contactsInfo!!.phone
                    && et_short_number.text.toString() == contactsInfo!!.short_num
                    && iv_switch_emergency.isSelected == contactsInfo!!.type.contains("1")
                    && iv_switch_normal.isSelected == contactsInfo!!.type.contains("2")
                    && iv_switch_monitor.isSelected == contactsInfo!!.type.contains("3"))
        } ?: false
    }

    /**
     * Checks run in order and stop at the first failure with a toast: nickname, phone number,
     * short number, then duplicate nickname. A Chinese nickname is limited to 6 characters, but no
     * length limit is applied here to other nicknames.
     */
    private fun saveContact() {
        val nickname = et_nickname.text.trim().toString()
        if (TextUtils.isEmpty(nickname)) {
            Toaster.showShort("请输入昵称")
            return
        }
        if (!StringUtils.isChineseOrLetters(nickname)) {
            Toaster.showShort("联系人昵称只能输入汉字或英文。")
            return
        }
        if (StringUtils.isChinese(nickname) && nickname.length > 6) {
            Toaster.showShort("联系人昵称不能超过6个字。")
            return
        }

        val number = et_phone_number.text.trim().toString()
        if (TextUtils.isEmpty(number)) {
            Toaster.showShort("请填写电话号码。")
            return
        }
        // Phone number must be at least 2 characters and pass StringUtils.isPhoneNumber.
        if (number.length < 2 || !StringUtils.isPhoneNumber(number)) {
            Toaster.showShort("请输入2位以上的正确号码，只能输入数字和国际区号的符号“+”")
            return
        }
        // Another contact with the same number blocks saving; the contact's own index is skipped.
        if (isNumRepeat(number)) {
            Toaster.showShort("电话号码已存在，请确认后修改")
            return
        }

        // Not trimmed, unlike the nickname and phone. Empty is allowed; otherwise it must be 2 to
        // 6 digits.
        val shortNumber = et_short_number.text.toString()
        if (!TextUtils.isEmpty(shortNumber)) {
            if (shortNumber.length < 2 || shortNumber.length > 6 || !StringUtils.isDigits(
                    shortNumber
                )
            ) {
                Toaster.showShort("请输入2–6位数的短号")
                return
            }
        }

        // A duplicate nickname asks the user to confirm; on confirm, save(true) writes the form
        // into the existing contact with that name.
        if (isNickNameRepeat(nickname)) {
            AlertDialogHelper.create(
                getString(R.string.dialog_title_notice),
                "此联系人昵称与通讯录已有联系人重名，是否更改编辑到已有联系人？",
                getString(R.string.cancel),
                arrayOf<String>(getString(R.string.ok)),
                null,
                this@ContactEditActivity,
                false,
                object : DialogCallback {
                    override fun onButtonClick(obj: Any?, position: Int) {
                        if (position == 0) {
                            save(true)
                        }
                    }
                }).show()
        } else {
            save(false)
        }
    }

    /**
     * Exact string match against every other contact's phone.
     */
    private fun isNumRepeat(phoneNum: String): Boolean {
        ContactsManager.contactList?.let {
            it.forEachIndexed { index, contact ->
                if (index != contactIndex) {
                    if (contact.phone == phoneNum) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun isNickNameRepeat(nickName: String): Boolean {
        ContactsManager.contactList?.let {
            it.forEachIndexed { index, contact ->
                if (index != contactIndex) {
                    if (contact.name == nickName) {
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * An existing contact that was not changed just closes with no result set. A new contact skips
     * this check.
     */
    private fun save(isNickNameRepeat: Boolean) {
        if (contactIndex >= 0) {
            if (!isContactModified()) {
                finish()
                return
            }
        }

        // Call permission codes: 1 emergency, 2 normal, 3 monitor
        val type = StringBuilder()
        // Builds the type from the switches, e.g. emergency and monitor give "1,3" and normal
        // alone gives "2,"; an empty result means no switch is on.
        if (iv_switch_emergency.isSelected) {
            type.append("1,")
        }

        if (iv_switch_normal.isSelected) {
            type.append("2,")
        }

        if (iv_switch_monitor.isSelected) {
            type.append("3")
        }

        if (type.isEmpty()) {
            Toaster.showShort("通话权限至少选择一项")
            return
        }

        // Replaces contactsInfo with the list entry that has this name and edits it in place, so
        // no list slot is added or set on this path.
        if (isNickNameRepeat) {
            contactsInfo = getExistContactsInfo(et_nickname.text.trim().toString())
            contactsInfo?.let {
                it.name = et_nickname.text.trim().toString()
                it.phone = et_phone_number.text.trim().toString()
                it.short_num = et_short_number.text.toString()
                it.headimageurl = headImageUrl
                it.type = type.toString()
            }
        } else {
            contactsInfo?.let {
                it.name = et_nickname.text.trim().toString()
                it.phone = et_phone_number.text.trim().toString()
                it.short_num = et_short_number.text.toString()
                it.headimageurl = headImageUrl
                it.type = type.toString()
            }

            // A new contact is appended; an existing one overwrites its own slot.
            if (contactIndex == -1) {
                contactsInfo?.let {
                    ContactsManager.contactList.add(it)
                }
            } else {
                ContactsManager.contactList.set(contactIndex, contactsInfo!!)
            }
        }
        // Every successful save also appends the saved contact to backupContactList.
        ContactsManager.backupContactList.add(contactsInfo!!)

        setResult(Activity.RESULT_OK, null)
        finish()
    }

    /**
     * Returns the first contact whose name matches, scanning all indexes including contactIndex;
     * null when none match.
     */
    private fun getExistContactsInfo(nickName: String): Contact? {
        ContactsManager.contactList?.let {
            it.forEachIndexed { index, contact ->
                if (contact.name == nickName) {
                    return contact
                }
            }
        }

        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            data?.let {
                // getStringExtra can return null, and toString() then yields the text "null"
                // rather than an empty string.
                val headImagePath =
                    it.getStringExtra("key_head_image_file_path")
                        .toString()
                // Shows the local file at once, before the upload has finished.
                Glide.with(this@ContactEditActivity)
                    .load(headImagePath)
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.default_head_image)
                            .error(R.mipmap.default_head_image)
                    )
                    .into(iv_head_image!!)

                // Upload off the main thread, then store the object id back on the main thread
                GlobalScope.launch(Dispatchers.IO) {
                    // Starts from the current id, so a path that is empty leaves headImageUrl as
                    // it was.
                    var objId = headImageUrl
                    if (headImagePath.isNotEmpty()) {
                        val ossObjectStorage = OssObjectStorage(applicationContext)
                        objId = ossObjectStorage.uploadImage(headImagePath)
                    }

                    withContext(Dispatchers.Main) {
                        // headImageUrl changes only after the upload returns, so a save made
                        // before then keeps the previous avatar id.
                        headImageUrl = objId
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * With unsaved changes, back shows a confirmation and position 0 closes the screen; otherwise
     * it closes at once.
     */
    override fun onBackPressed() {
        if (isContactModified()) {
            val dialogTitle =
                if (contactIndex >= 0) "确定要放弃对联系人的修改吗？" else "确定要放弃新建联系人吗？"
            if (mAlertDialog == null) {
                mAlertDialog =
                    AlertDialogHelper.create(this, dialogTitle, object : DialogCallback {
                        override fun onButtonClick(obj: Any?, position: Int) {
                            if (position == 0) {
                                finish()
                            }
                        }
                    })
            }

            mAlertDialog?.show()
        } else {
            super.onBackPressed()
        }
    }
}

/*
 * Builds JSON request bodies for a device's contacts and hands each to the model: it fetches one
 * page, deletes one entry, or saves a batch, and passes the reply to the view through ss. A fetch
 * with errno 0 is written to ContactsManager under the requested device id before the view is
 * told, so the cache is updated first. Delete and save do not take a device id. They read
 * DeviceBiz.currentDeviceId when called, so they act on whichever device is current at that
 * moment.
 */
package com.cydetra.hbx.pro.wear.mvp.presenter

import com.cydetra.hbx.pro.wear.base.BasePresenter
import com.cydetra.hbx.pro.wear.bean.ContactsBean
import com.cydetra.hbx.pro.wear.biz.DeviceBiz
import com.cydetra.hbx.pro.wear.mvp.contract.ContactsContract
import com.cydetra.hbx.pro.wear.mvp.model.ContactsModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.sdk.net.ss
import app.settings.ContactsManager
import okhttp3.RequestBody
import org.json.JSONObject

class ContactsPresenter : BasePresenter<ContactsContract.Model, ContactsContract.View>(), ContactsContract.Presenter {

    override fun getContacts(device_id: String, page: Int) {
        val hashMap = LinkedHashMap<String, Any?>()
        hashMap["device_id"] = device_id
        hashMap["page"] = page

        // LinkedHashMap keeps insertion order, so the body is serialized as, for example,
        // {"device_id":"d1","page":2}.
        val requestBody =
            RequestBody.create(RetrofitManager.mediaType, JSONObject(hashMap).toString())
        model?.fetchContacts(requestBody)?.ss(model, view, false) { response ->

            // The returned list is cached for the requested device when the request succeeded
            if (response.errno == 0) {
                ContactsManager.putDeviceContacts(
                    device_id,
                    response.data
                )
            }

            view?.apply {
                // A non-zero errno goes to showContactError. On zero, showContacts receives a new
                // mutable list copied from data, separate from the list given to ContactsManager.
                if (response.errno != 0) {
                    showContactError()
                } else {
                    showContacts(response.data.toMutableList())
                }
            }
        }
    }

    override fun deleteContact(contactInfo: ContactsBean.Contact) {

        val hashMap = LinkedHashMap<String, Any?>()
        hashMap["device_id"] = DeviceBiz.currentDeviceId
        // Only one id is sent, as text: an id of 7 becomes "ids":"7".
        hashMap["ids"] = contactInfo.id.toString()

        val requestBody =
            RequestBody.create(RetrofitManager.mediaType, JSONObject(hashMap).toString())
        model?.deleteContact(requestBody)?.ss(model, view) {
            // The view is given the same contactInfo object it passed in, not anything from the
            // reply.
            view?.onContactDeleted(contactInfo)
        }
    }

    override fun saveContacts(contactEditInfoList: List<ContactsBean.Contact>) {
        // The body is a JSON array with one object per contact, and each phone is sent under the
        // key "number". An empty list sends "[]".
        val jsonArray = ArrayList<JSONObject>()
        contactEditInfoList.forEach { it ->

            val hashMap = LinkedHashMap<String, Any?>()
            hashMap["device_id"] = DeviceBiz.currentDeviceId
            hashMap["headimageurl"] = it.headimageurl
            hashMap["id"] = it.id
            hashMap["name"] = it.name
            hashMap["number"] = it.phone
            hashMap["short_num"] = it.short_num
            hashMap["type"] = it.type

            jsonArray.add(JSONObject(hashMap))
        }

        // ArrayList.toString joins each JSONObject's JSON text as [{...}, {...}], which is still a
        // valid JSON array.
        val requestBody = RequestBody.create(RetrofitManager.mediaType, jsonArray.toString())
        model?.saveContacts(requestBody)?.ss(model, view) { response ->
            view?.onContactsSaved()
        }
    }

    override fun createModel(): ContactsContract.Model {
        return ContactsModel()
    }

}

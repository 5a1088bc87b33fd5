package com.cydetra.hbx.pro.wear

import android.os.Looper
import app.mvp.ToastView
import app.util.MD5Utils
import com.cydetra.hbx.pro.wear.sdk.net.HttpResult
import com.cydetra.hbx.pro.wear.sdk.net.ss
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * The tests' side of the backend stand-in (stubs/backend): what the watch or a person does, and a
 * wait for the app's requests.
 */
object StandIn {

    val url: String = System.getProperty("wear.api.url", "http://127.0.0.1:18080/")
    private val client = OkHttpClient()
    private var phones = System.nanoTime() % 100_000_000

    /** A phone number no account has yet. */
    fun newMobile(): String = "139" + String.format("%08d", ++phones % 100_000_000)

    /** A new watch: its device_id, imei and bind_code. */
    fun newWatch(): JSONObject = stub("watch", JSONObject())

    /** The last SMS code the stand-in "sent" to the phone. */
    fun smsCode(mobile: String): String =
        JSONObject(client.newCall(Request.Builder().url(url + "stub/sms?mobile=" + mobile).build())
            .execute().body()!!.string()).getString("code")

    /** A new account, registered as a person does with the SMS code; its password is "secret123". */
    fun newAccount(name: String): String {
        val mobile = newMobile()
        post("code", JSONObject().put("account_source", 0).put("country_code", "86").put("phone", mobile).put("type", 0))
        post("register", JSONObject().put("account_source", 0).put("country_code", "86").put("mobile", mobile)
            .put("type", 0).put("code", smsCode(mobile)).put("password", MD5Utils.GetMD5Code("secret123")).put("user_name", name))
        return mobile
    }

    /** A new watch bound to the account of mobile (relation 爸爸); its device_id, imei and bind_code. */
    fun bindWatch(mobile: String): JSONObject {
        val watch = newWatch()
        post("bind", JSONObject().put("bind_code", watch.getString("bind_code")).put("relation", "爸爸"), token(mobile))
        return watch
    }

    /** The account of mobile binds watch (relation 妈妈), and its admin agrees. */
    fun joinWatch(mobile: String, watch: JSONObject, admin: String) {
        post("bind", JSONObject().put("bind_code", watch.getString("bind_code")).put("relation", "妈妈"), token(mobile))
        post("handleapply", JSONObject().put("device_id", watch.getString("device_id")).put("status", 1)
            .put("apply_user_id", login(mobile).getJSONObject("user_info").getString("user_id")), token(admin))
    }

    private fun login(mobile: String): JSONObject = post("login", JSONObject().put("country_code", "86")
        .put("mobile", mobile).put("password", MD5Utils.GetMD5Code("secret123"))).getJSONObject("data")

    fun token(mobile: String): String = login(mobile).getJSONObject("token").getString("token")

    fun post(endpoint: String, body: Any, token: String = ""): JSONObject {
        val request = Request.Builder().url(url + endpoint).header("token", token)
            .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build()
        return JSONObject(client.newCall(request).execute().body()!!.string())
    }

    /** Stores bytes at path, as the watch uploads a file. */
    fun put(path: String, bytes: ByteArray) = client.newCall(Request.Builder().url(url + path)
        .put(RequestBody.create(MediaType.get("application/octet-stream"), bytes)).build()).execute().close()

    fun get(path: String): Response = client.newCall(Request.Builder().url(url + path).build()).execute()

    fun stub(command: String, body: JSONObject): JSONObject {
        val request = Request.Builder().url(url + "stub/" + command)
            .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build()
        return JSONObject(client.newCall(request).execute().body()!!.string())
    }

    /** Runs the call as the presenters do, through ss, and waits for its answer. */
    fun <T> call(observable: Observable<HttpResult<T>>, view: RecordingView = RecordingView()): HttpResult<T>? {
        var result: HttpResult<T>? = null
        observable.ss(null, view) { result = it }
        waitFor { view.finished }
        return result
    }

    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Does say once a second until condition holds: what is published before the app has
     * subscribed is lost, as MQTT does.
     */
    fun repeatUntil(say: () -> Unit, condition: () -> Boolean) {
        var said = 0L
        waitFor {
            if (System.currentTimeMillis() - said > 1000) {
                say()
                said = System.currentTimeMillis()
            }
            condition()
        }
    }

    /** A view that notes what ss shows on it. */
    class RecordingView : ToastView {
        val toasts = mutableListOf<String>()
        var finished = false

        override fun showMessage(msg: String) {}
        override fun showToast(msg: String) {
            toasts.add(msg)
        }

        override fun showLoading() {}
        override fun hideLoading() {
            finished = true
        }
    }
}

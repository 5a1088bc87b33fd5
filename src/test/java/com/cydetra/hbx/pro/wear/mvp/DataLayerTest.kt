/*
 * Drives the models the presenters use (LoginModel, RegisterModel, DeviceBindModel, MainModel)
 * through StandIn.call against the backend StandIn talks to, checking replies, toasts and EventBus
 * events. Each model method gets a JSON RequestBody built by body. Tests that need an account
 * register one, log in and put the returned token into UserPrefs.token before the next call. The
 * class registers on EventBus to catch TokenInvalidEvent and BindApplyEvent, which some tests
 * expect in place of a toast.
 */
package com.cydetra.hbx.pro.wear.mvp

import app.settings.UserPrefs
import app.util.MD5Utils
import com.cydetra.hbx.pro.wear.StandIn
import com.cydetra.hbx.pro.wear.event.BindApplyEvent
import com.cydetra.hbx.pro.wear.event.TokenInvalidEvent
import com.cydetra.hbx.pro.wear.mvp.model.DeviceBindModel
import com.cydetra.hbx.pro.wear.mvp.model.LoginModel
import com.cydetra.hbx.pro.wear.mvp.model.MainModel
import com.cydetra.hbx.pro.wear.mvp.model.RegisterModel
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import com.cydetra.hbx.pro.wear.utils.Utils
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The models as the presenters call them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    /**
     * Both event types share one list, so events.single() asserts that exactly one event of either
     * kind arrived during the test.
     */
    private val events = mutableListOf<Any>()

    @Subscribe
    fun onTokenInvalid(event: TokenInvalidEvent) {
        events.add(event)
    }

    @Subscribe
    fun onBindApply(event: BindApplyEvent) {
        events.add(event)
    }

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun loginToRegisteredAccountReturnsTokenUserAndWatches() {
        val mobile = register("Dad")
        // A freshly registered account has no watches yet.
        val first = login(mobile, "secret123")!!.data
        assertEquals(0, first.device_list.size)
        UserPrefs.token = first.token.token

        val watch = StandIn.newWatch()
        // errno 0 is the reply for a successful bind.
        assertEquals(0, StandIn.call(DeviceBindModel().fetchDevice(body(
            "bind_code" to watch.getString("bind_code"), "device_phone" to "13700000000",
            "nick_name" to "Xiaoming", "relation" to "爸爸")))!!.errno)

        // Logging in again lists the watch just bound, with the relation given at bind time.
        val info = login(mobile, "secret123")!!.data
        assertTrue(info.token.token.isNotEmpty())
        assertEquals("Dad", info.user_info.user_name)
        assertEquals(watch.getString("device_id"), info.device_list[0].device_id)
        assertEquals("爸爸", info.device_list[0].relation)
    }

    @Test
    fun staleTokenPostsTokenInvalidAndNoToast() {
        UserPrefs.token = "stale"
        val view = StandIn.RecordingView()
        // call returns null when the success callback never runs; here the stale token is expected
        // to produce only an event.
        assertNull(StandIn.call(MainModel().fetchDeviceList(), view))
        assertTrue(events.single() is TokenInvalidEvent)
        assertTrue(view.toasts.isEmpty())
    }

    @Test
    fun refusedRequestShowsServerMessage() {
        val mobile = register("Mum")
        val view = StandIn.RecordingView()
        assertNull(StandIn.call(LoginModel().loginRequest(loginBody(mobile, "wrong-password")), view))
        // The server's refusal text is expected as the one and only toast.
        assertEquals(listOf("密码错误"), view.toasts)
    }

    @Test
    fun bindingWatchWithAdminPostsApplicationWithAdminPhone() {
        val admin = register("Dad")
        UserPrefs.token = login(admin, "secret123")!!.data.token.token
        val watch = StandIn.newWatch()
        val bind = body("bind_code" to watch.getString("bind_code"), "relation" to "爸爸")
        // The first account to bind this code becomes the watch's admin.
        StandIn.call(DeviceBindModel().fetchDevice(bind))

        UserPrefs.token = login(register("Grandpa"), "secret123")!!.data.token.token
        val view = StandIn.RecordingView()
        // A second account using the same bind_code gets no result, and a BindApplyEvent instead
        // carries the admin's phone, with no toast.
        assertNull(StandIn.call(DeviceBindModel().fetchDevice(bind), view))
        assertEquals(admin, (events.single() as BindApplyEvent).ownerPhone)
        assertTrue(view.toasts.isEmpty())
    }

    /** Registers a new account with the SMS code the stand-in sent; returns its phone. */
    private fun register(name: String): String {
        val mobile = StandIn.newMobile()
        // The fields match StandIn.newAccount's code request, which must come first so smsCode
        // below has a code to return.
        StandIn.call(RegisterModel().deleteBindUser(body(
            "account_source" to 0, "country_code" to "86", "phone" to mobile, "type" to 0)))
        // Same fields as StandIn.newAccount's register post; the password is sent as its MD5 hash.
        val result = StandIn.call(RegisterModel().modifyBindAlias(body(
            "account_source" to 0, "country_code" to "86", "mobile" to mobile, "type" to 0,
            "code" to StandIn.smsCode(mobile), "password" to MD5Utils.GetMD5Code("secret123"),
            "user_name" to name)))
        assertEquals(0, result!!.errno)
        return mobile
    }

    private fun login(mobile: String, password: String) = StandIn.call(LoginModel().loginRequest(loginBody(mobile, password)))

    private fun loginBody(mobile: String, password: String) = body("account_source" to 0,
        "country_code" to "86", "mobile" to mobile, "password" to MD5Utils.GetMD5Code(password))

    /**
     * mapOf keeps the pairs' order, and a repeated key keeps the last value.
     */
    private fun body(vararg pairs: Pair<String, Any>): RequestBody =
        RequestBody.create(RetrofitManager.mediaType, JSONObject(mapOf(*pairs)).toString())
}

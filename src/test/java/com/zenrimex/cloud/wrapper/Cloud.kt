package com.zenrimex.cloud.wrapper

import android.os.Looper
import com.cydetra.hbx.pro.wear.StandIn.waitFor
import com.zenrimex.cloud.JCClient
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A caller of JCCloudManager, for the cloud SDK's test and example: it logs in and out, looks up
 * server uids, and keeps the message updates the manager reports.
 */
object Cloud : JCCloudManagerCallback {
    val manager: JCCloudManager get() = JCCloudManager.getInstance()
    val db: JCCloudDatabase get() = JCCloudDatabase.getInstance()
    val updates = CopyOnWriteArrayList<JCConversationMessageData>()

    /**
     * Initializes the manager once, on a client nobody is logged in to (the app's calls may have
     * logged it in), logs userId in and waits for the sync that follows.
     */
    fun logIn(userId: String) {
        val client = JCClient.create(RuntimeEnvironment.getApplication(), "", null, null)
        if (client.state == JCClient.STATE_LOGINED) {
            client.logout()
            waitFor { client.state == JCClient.STATE_IDLE }
        }
        if (!manager.isInit) manager.initialize(RuntimeEnvironment.getApplication(), "", null)
        manager.setCloudManagerCallback(this)
        updates.clear()
        assertTrue(manager.mClient.login(userId, ""))
        waitFor { manager.mClient.state == JCClient.STATE_LOGINED }
        // The sync starts a second after the login and ends with the conversations' refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { db.serverConversationQueryTime > 0 }
    }

    /** Lets the engine's answers on their way arrive and the manager's worker finish what they start, then logs out. */
    fun logOut() {
        repeat(3) {
            val answered = System.currentTimeMillis() + 100
            waitFor { System.currentTimeMillis() > answered }
            var done = false
            manager.dispatchIm { done = true }
            waitFor { done }
        }
        manager.mClient.logout()
        waitFor { manager.mClient.state == JCClient.STATE_IDLE }
    }

    fun serverUid(userId: String): String {
        var uid: String? = null
        manager.queryServerUid(listOf(userId)) { _, _, map -> uid = (map as Map<*, *>)[userId] as String }
        waitFor { uid != null }
        return uid!!
    }

    /** The latest message of the conversation with serverUid. */
    fun last(serverUid: String): JCConversationMessageData? =
        db.queryConversationByServerUid(serverUid)?.let { db.queryMessage(it.latestMessageId) }

    override fun onConversationMessageUpdate(conversationId: Long, message: JCConversationMessageData?) {
        message?.let { updates.add(it) }
    }

    override fun onPreDealFileTransfer(message: JCConversationMessageData?) = false

    override fun onConversationUpdate(conversationId: Long) {}
    override fun onConversationAdd(conversationId: Long) {}
    override fun onConversationDelete(conversationId: Long) {}
    override fun onConversationMessageDelete(conversationId: Long, message: JCConversationMessageData?) {}
    override fun onConversationMessageAdd(conversationId: Long, messages: List<JCConversationMessageData>?) {}
    override fun onGroupMemberUpdate(member: JCGroupMemberData?) {}
    override fun onGroupMemberDelete(member: JCGroupMemberData?) {}
    override fun onGroupMemberAdd(member: JCGroupMemberData?) {}
    override fun onGroupUpdate(group: JCGroupData?) {}
    override fun onGroupDelete(group: JCGroupData?) {}
    override fun onGroupAdd(group: JCGroupData?) {}
    override fun onLogin(result: Boolean, reason: Int) {}
    override fun onLogout(reason: Int) {}
    override fun onServerContactChange() {}
}

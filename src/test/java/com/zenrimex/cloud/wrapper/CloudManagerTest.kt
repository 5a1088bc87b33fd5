/*
 * Each test uses a fresh pair of user names. Before each test, Cloud.logIn(me) logs in, clears
 * Cloud.updates and waits for the first sync; after it, Cloud.logOut drains pending work and logs
 * out. Outgoing work goes through JCMessageWrapper and JCGroupWrapper, and incoming messages are
 * injected with MtcTestHooks.incomingMessage. Results are read back from the local database
 * through Cloud.db and Cloud.last. pushTemplate needs no login but still runs between the same
 * setup and teardown.
 */
package com.zenrimex.cloud.wrapper

import com.cydetra.hbx.pro.wear.StandIn.waitFor
import com.justalk.cloud.lemon.MtcTestHooks
import com.zenrimex.cloud.JCGroup
import com.zenrimex.cloud.JCGroupMember
import com.zenrimex.cloud.JCMessageChannel.TYPE_1TO1
import com.zenrimex.cloud.JCPushTemplate
import com.zenrimex.cloud.JCStorage
import com.zenrimex.cloud.wrapper.Cloud.db
import com.zenrimex.cloud.wrapper.Cloud.last
import com.zenrimex.cloud.wrapper.Cloud.serverUid
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.random.Random

/** The cloud SDK's jobs through JCCloudManager and its wrappers, on the engine stand-in. */
@RunWith(RobolectricTestRunner::class)
class CloudManagerTest {
    /**
     * The nanoTime suffixes give every test new user names, and bob's is taken after me's, so the
     * two also differ.
     */
    private val me = "ann" + System.nanoTime()
    private val bob = "bob" + System.nanoTime()

    @Before
    fun logIn() = Cloud.logIn(me)

    @After
    fun logOut() = Cloud.logOut()

    @Test
    fun logInAndSync() {
        val bobUid = serverUid(bob)
        JCMessageWrapper.sendMessage(TYPE_1TO1, bobUid, "Text", "hello", null, false, null)
        waitFor { last(bobUid)?.state == 2 }
        // myUid is read while still logged in as me, because Cloud.logIn(bob) logs the same
        // manager.mClient in as bob.
        val myUid = Cloud.manager.mClient.serverUid
        Cloud.logOut()
        Cloud.logIn(bob)
        waitFor { last(myUid)?.content == "hello" }
        // On bob's side the conversation is keyed by the sender's server uid and holds the one
        // unread text.
        assertEquals(1, db.queryConversationByServerUid(myUid).unread)
    }

    @Test
    fun sendText() {
        val bobUid = serverUid(bob)
        JCMessageWrapper.sendMessage(TYPE_1TO1, bobUid, "Text", "hi", null, false, null)
        waitFor { last(bobUid)?.state == 2 }
        assertEquals("hi", last(bobUid)!!.content)
        // The first message of a new conversation gets server message id 1 here.
        assertEquals(1L, last(bobUid)!!.serverMessageId)
    }

    @Test
    fun sendFileUploadsWithProgress() {
        val file = File.createTempFile("note", ".bin").apply { writeBytes(Random.nextBytes(1000)) }
        val bobUid = serverUid(bob)
        // The 1000 passed matches the file's 1000 random bytes. The upload must report a midway
        // progress of 500 of 1000 in Cloud.updates, which Cloud.logIn cleared before the test.
        JCMessageWrapper.sendFile(TYPE_1TO1, bobUid, "File", file.path, "", 1000, 0, null, JCStorage.FILE_EXIPIRE, false, null)
        waitFor { last(bobUid)?.state == 2 }
        assertTrue(last(bobUid)!!.fileUrl.isNotEmpty())
        waitFor { Cloud.updates.any { it.tranferSize == 500 && it.totalSize == 1000 } }
    }

    @Test
    fun receive() {
        // The message is injected before serverUid is looked up; last finds the conversation once
        // it has been stored.
        MtcTestHooks.incomingMessage(bob, "Text", "hey", null)
        val bobUid = serverUid(bob)
        waitFor { last(bobUid)?.content == "hey" }
        assertEquals(1, last(bobUid)!!.direction)
        assertEquals(1, db.queryConversationByServerUid(bobUid).unread)
    }

    @Test
    fun markRead() {
        MtcTestHooks.incomingMessage(bob, "Text", "hey", null)
        val bobUid = serverUid(bob)
        waitFor { last(bobUid) != null }
        var done = false
        // done takes the callback's success flag, so the wait passes only on a successful mark.
        JCMessageWrapper.markRead(db.queryConversationByServerUid(bobUid).id) { success, _, _ -> done = success }
        waitFor { done }
        assertEquals(0, db.queryConversationByServerUid(bobUid).unread)
    }

    @Test
    fun listConversationsWithUnreadCounts() {
        val carl = "carl" + System.nanoTime()
        MtcTestHooks.incomingMessage(bob, "Text", "one", null)
        MtcTestHooks.incomingMessage(bob, "Text", "two", null)
        MtcTestHooks.incomingMessage(carl, "Text", "three", null)
        // Two messages come from bob and one from carl. The unread sum reaches 3 first, then the
        // per-conversation map must be bob 2 and carl 1.
        waitFor { db.queryConversations().sumOf { it.unread } == 3 }
        assertEquals(mapOf(serverUid(bob) to 2, serverUid(carl) to 1), db.queryConversations().associate { it.serverUid to it.unread })
    }

    @Test
    fun groups() {
        val carl = "carl" + System.nanoTime()
        var groupId = ""
        // The group id arrives only in the callback, so groupId stays empty until then and
        // queryGroup is checked repeatedly.
        JCGroupWrapper.createGroup(listOf(member(bob)), "Class", JCGroup.GROUP_TYPE_NORMAL, HashMap()) { _, _, id -> groupId = id as String }
        waitFor { db.queryGroup(groupId) != null }
        JCGroupWrapper.changeGroupName(groupId, "Class 2") { _, _, _ -> }
        waitFor { db.queryGroup(groupId).name == "Class 2" }
        JCGroupWrapper.addMembers(groupId, listOf(member(carl))) { _, _, _ -> }
        // Stored member user ids are compared with the lowercased name.
        waitFor { db.queryGroupMembers(groupId).any { it.userId == carl.lowercase() } }
        val bobUid = serverUid(bob)
        JCGroupWrapper.kickMembers(groupId, listOf(bobUid)) { _, _, _ -> }
        waitFor { db.queryGroupMembers(groupId).none { it.memberServerUid == bobUid } }
        // After bob is kicked, me and carl remain, hence 2.
        assertEquals(2, db.queryGroupMembers(groupId).size)
        JCGroupWrapper.leave(groupId) { _, _, _ -> }
        waitFor { db.queryGroup(groupId) == null }
    }

    @Test
    fun downloadFileWithProgress() {
        val file = File.createTempFile("photo", ".bin").apply { writeBytes(Random.nextBytes(1000)) }
        MtcTestHooks.incomingMessage(bob, "File", "file", file.path)
        val bobUid = serverUid(bob)
        waitFor { last(bobUid) != null }
        // The download target sits next to the source with .saved added, and its contents must end
        // up byte-for-byte equal to the source.
        val saved = File(file.parent, file.name + ".saved")
        JCMessageWrapper.downloadFile(last(bobUid)!!.id, saved.path)
        waitFor { last(bobUid)?.state == 2 }
        assertArrayEquals(file.readBytes(), saved.readBytes())
        waitFor { Cloud.updates.any { it.tranferSize == 500 } }
    }

    @Test
    fun pushTemplate() {
        val template = JCPushTemplate()
        template.initWithText(JCPushTemplate.HUAWEI, me, "7", "hi", "1", "")
        // The template's data is JSON whose payload entry holds a second JSON document as a
        // string, and the "7" argument appears in that entry's key.
        val payload = JSONObject(JSONObject(template.data).getString("Notify.HMSPush.Message.Info.7.Payload"))
        assertEquals(me, payload.getString("to"))
        assertEquals("hi", payload.getString("text"))
    }

    private fun member(userId: String) = JCGroupMember(null, userId, null, userId, JCGroup.GROUP_MEMBER_TYPE_MEMBER, 0)
}

/*
 * Runs the whole example as one Robolectric test with the fixed user names ann, bob and carl,
 * printing results instead of asserting them. After Cloud.logIn("ann"), it sends a text and a file
 * to bob's server uid and waits until both messages reach state 2 before printing them. It then
 * creates, renames and grows a group, waiting for each change in Cloud.db before the next, and
 * ends by printing every conversation and logging out.
 */
package com.zenrimex.cloud.wrapper

import com.cydetra.hbx.pro.wear.StandIn.waitFor
import com.zenrimex.cloud.JCGroup
import com.zenrimex.cloud.JCGroupMember
import com.zenrimex.cloud.JCMessageChannel.TYPE_1TO1
import com.zenrimex.cloud.JCStorage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The cloud SDK's example: ann logs in, sends bob a text and a file, makes a group with bob,
 * renames it, adds carl and lists her conversations, printing what comes back.
 */
@RunWith(RobolectricTestRunner::class)
class RunCloud {

    @Test
    fun run() {
        Cloud.logIn("ann")
        val bob = Cloud.serverUid("bob")
        println("ann logged in as ${Cloud.manager.mClient.serverUid}; bob is $bob")

        JCMessageWrapper.sendMessage(TYPE_1TO1, bob, "Text", "Hello bob", null, false, null)
        val file = File.createTempFile("homework", ".txt").apply { writeText("page 12, exercises 1 to 4") }
        JCMessageWrapper.sendFile(TYPE_1TO1, bob, "File", file.path, "", file.length().toInt(), 0, null, JCStorage.FILE_EXIPIRE, false, null)
        // This is a lambda, so each call queries again. The conversation may not exist until the
        // first send is stored, which the ?. in the wait covers.
        val conversation = { Cloud.db.queryConversationByServerUid(bob) }
        waitFor { conversation()?.let { Cloud.db.queryMessages(it.id, -1, -1, true) }?.count { it.state == 2 } == 2 }
        for (message in Cloud.db.queryMessages(conversation()!!.id, -1, -1, true)) {
            println("sent ${message.contentType} '${message.content}' ${message.fileUrl ?: ""}: state ${message.state}, server id ${message.serverMessageId}")
        }

        var groupId = ""
        JCGroupWrapper.createGroup(listOf(JCGroupMember(null, "bob", null, "bob", JCGroup.GROUP_MEMBER_TYPE_MEMBER, 0)),
            "Homework", JCGroup.GROUP_TYPE_NORMAL, HashMap()) { success, _, id -> println("group made: $success $id"); groupId = id as String }
        waitFor { Cloud.db.queryGroup(groupId) != null }
        JCGroupWrapper.changeGroupName(groupId, "Homework club") { success, _, _ -> println("renamed: $success") }
        waitFor { Cloud.db.queryGroup(groupId).name == "Homework club" }
        JCGroupWrapper.addMembers(groupId, listOf(JCGroupMember(null, "carl", null, "carl", JCGroup.GROUP_MEMBER_TYPE_MEMBER, 0))) { success, _, _ -> println("carl added: $success") }
        // Three members means ann, bob and the newly added carl.
        waitFor { Cloud.db.queryGroupMembers(groupId).size == 3 }
        println("group '${Cloud.db.queryGroup(groupId).name}': " + Cloud.db.queryGroupMembers(groupId).joinToString { it.memberServerUid })

        for (c in Cloud.db.queryConversations()) {
            println("conversation ${c.serverUid}: ${c.unread} unread, last '${c.snippetText}'")
        }
        Cloud.logOut()
    }
}

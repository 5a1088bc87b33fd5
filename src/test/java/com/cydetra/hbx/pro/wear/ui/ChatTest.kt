/*
 * Tests a watch's group chat against the backend reached through StandIn. The watch's messages are
 * set up with watchSays or StandIn.stub, and what the app sent is read back with history(). chat()
 * reaches the group from the home chat tile and then the groups list. rows() returns the message
 * rows that are laid out, and hold() drives the record button with touch events. Playback is
 * checked through the shadow of the chat screen's private mediaPlayer, and each voice test sets
 * media info of 3000 ms before the player starts. The late-download test swaps the files url
 * property and the default uncaught-exception handler, and puts both back in finally.
 */
package com.cydetra.hbx.pro.wear.ui

import android.Manifest
import android.app.Activity
import android.media.MediaPlayer
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.storage.audio.AudioRecorder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.StandIn
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.common.db.AppDataBase
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.ServerSocket
import kotlin.concurrent.thread

/**
 * Chat with the watch's group: its history, texts, voice notes recorded and played, messages the
 * watch sends through the push, the group's settings.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    private val app = RuntimeEnvironment.getApplication()
    private val mobile get() = Ui.mobile
    private val watch get() = Ui.watch

    @After
    fun tearDown() = Ui.closeAll()

    @Test
    fun theGroupOpensFromTheHomeChatTileWithItsHistory() {
        val main = Ui.mainWithWatch()
        watchSays("在吗")
        watchSays("我放学了")
        val chat = chat(main)
        StandIn.waitFor { rows(chat).size == 2 }
        // Two messages stubbed in order must show in that order, oldest at the top.
        assertEquals(listOf("在吗", "我放学了"), rows(chat).map { it.findViewById<TextView>(R.id.tv_msg_text).text.toString() })
    }

    @Test
    fun pullingDownShowsTheOlderMessagesAboveTheFirstOne() {
        val main = Ui.mainWithWatch()
        // Group ids are g followed by the watch's device_id, the same form history() sends.
        val group = "g" + watch.getString("device_id")
        // The rows are inserted on another thread and joined, because Room refuses queries on the
        // main thread unless told otherwise.
        thread {
            // Messages 1 to 25 get matching msg_id and send_time, so their order is fixed.
            AppDataBase.getInstance().chatMsgInfoDao().insertAll((1..25).map {
                ChatGroupBean.ChatMsg(content = "消息$it", group_id = group, msg_id = it.toLong(), msg_type = 2, send_time = it.toLong())
            })
        }.join()
        val chat = chat(main)
        StandIn.waitFor { rows(chat).isNotEmpty() }
        val pull = chat.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (pull.javaClass.getDeclaredField("mListener").apply { isAccessible = true }.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // 25 means the older messages the refresh loads have joined the ones shown at first: 25
        // less the five older ones leaves 20.
        StandIn.waitFor { chat.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 25 }
        val list = Ui.laidOut(chat).findViewById<RecyclerView>(R.id.recyclerView)
        // the last of the five older ones at the top, the one that was first below it
        assertEquals(listOf("消息5", "消息6"), (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_msg_text).text.toString() })
    }

    @Test
    fun aTextIsSentAndAnEmptyOneIsNot() {
        val chat = chat(Ui.mainWithWatch())
        // the screen opens in voice mode, with its keyboard switch
        assertEquals(View.GONE, chat.findViewById<View>(R.id.et_input_text).visibility)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.iv_input_text).visibility)
        // Tapping the keyboard switch shows the text field.
        Ui.tap(chat, R.id.iv_input_text)
        Ui.tap(chat, R.id.iv_sent_text)
        // Sending with an empty field shows 请输入聊天内容 and sends nothing.
        assertEquals("请输入聊天内容", Ui.toast())
        Ui.type(chat, R.id.et_input_text, "晚饭吃什么")
        Ui.tap(chat, R.id.iv_sent_text)
        StandIn.waitFor { rows(chat).size == 1 }
        assertEquals("晚饭吃什么", rows(chat)[0].findViewById<TextView>(R.id.tv_msg_text).text)
        // After sending, the field is cleared.
        assertEquals("", chat.findViewById<TextView>(R.id.et_input_text).text.toString())
        // The backend's history must hold the text as the first message.
        assertEquals("晚饭吃什么", history().getJSONObject(0).getString("content"))
    }

    @Test
    fun aVoiceNoteIsSentWhenHeldAndNotWhenSlidUpOrShort() {
        val chat = chat(Ui.mainWithWatch())
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val record = chat.findViewById<View>(R.id.crb_record)
        // Sliding up before letting go cancels the note, even after 2500 ms.
        hold(record, 2500, slideUp = true)
        hold(record, 600)
        // A 600 ms hold is too short and brings up 说话时间太短.
        assertTrue(Ui.inDialog("说话时间太短").isShown)
        // After the tooltip's time has passed, the backend must still hold no message.
        Ui.idleFor(1500)
        assertEquals("nothing sent", 0, history().length())

        hold(record, 2500)
        StandIn.waitFor { rows(chat).size == 1 }
        // 2500 ms shows as 2", whole seconds with the fraction dropped, and the backend's duration
        // is 2 as well.
        assertEquals("2\"", rows(chat)[0].findViewById<TextView>(R.id.tv_msg_audio).text)
        val sent = history().getJSONObject(0)
        assertEquals(2, sent.getInt("duration"))
        // The note's content is the uploaded object's key, so the file server must serve it with
        // 200.
        StandIn.waitFor { StandIn.get("files/" + sent.getString("content")).code() == 200 }
    }

    @Test
    fun aMessageFromTheWatchArrivesByPushAndLightsTheChatDot() {
        val main = Ui.mainWithWatch()
        Ui.startPush()
        // Sending is repeated until the home chat dot shows, rather than done once.
        StandIn.repeatUntil({ watchSays("到家了") }) { chatDot(main).isShown }
        val chat = chat(main)
        StandIn.waitFor { rows(chat).isNotEmpty() }
        assertEquals("到家了", rows(chat)[0].findViewById<TextView>(R.id.tv_msg_text).text)
    }

    @Test
    fun aReceivedVoiceNoteIsDownloadedAndPlayedAndNoLongerUnread() {
        val main = Ui.mainWithWatch()
        val objectId = "audio/watch-" + watch.getString("device_id") + ".amr"
        // An 800-byte voice note is put on the file server under the same key that the stubbed
        // message names.
        StandIn.put("files/$objectId", ByteArray(800) { it.toByte() })
        StandIn.stub("chat", JSONObject().put("device_id", watch.getString("device_id"))
            .put("content_type", 1).put("content", objectId).put("duration", 3))
        // Every source reports 3000 ms, so the player's shadow can prepare and later complete.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        val chat = chat(main)
        StandIn.waitFor { rows(chat).size == 1 }
        val note = rows(chat)[0]
        assertTrue("unread", note.findViewById<View>(R.id.iv_msg_unread).isShown)
        note.findViewById<View>(R.id.ll_msg_audio_container).performClick()
        // the speaker is a device: the player's shadow tells what it plays
        val player = shadowOf(chat.javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(chat) as MediaPlayer)
        StandIn.waitFor { player.state == ShadowMediaPlayer.State.STARTED }
        // The note is played from its downloaded copy under cacheDir/oss, named by its object key.
        assertEquals(DataSource.toDataSource(File(app.cacheDir, "oss/$objectId").absolutePath), player.dataSource)
        // Idling 3500 ms, past the note's 3000 ms, lets playback finish before the unread mark is
        // checked.
        Ui.idleFor(3500)
        StandIn.waitFor { !rows(chat)[0].findViewById<View>(R.id.iv_msg_unread).isShown }
        chat.onBackPressed()
        Ui.backTo(main)
        // Once the note is played, the home chat dot must go out.
        StandIn.waitFor { !chatDot(main).isShown }
    }

    @Test
    fun aVoiceNoteStillDownloadingWhenTheChatIsLeftIsNotPlayedAfter() {
        val main = Ui.mainWithWatch()
        // audio/late.amr is never put on the file server; its bytes come from the slow server
        // below.
        StandIn.stub("chat", JSONObject().put("device_id", watch.getString("device_id"))
            .put("content_type", 1).put("content", "audio/late.amr").put("duration", 3))
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        val chat = chat(main)
        StandIn.waitFor { rows(chat).size == 1 }
        // The player is taken before the chat is left, so its state can still be read afterwards.
        val player = shadowOf(chat.javaClass.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(chat) as MediaPlayer)
        var crash: Throwable? = null
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Crashes on background threads would not reach the test, so they are caught by a swapped
        // default handler.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        val files = System.getProperty("wear.files.url")
        // a file server that answers only once the chat is gone
        ServerSocket(0).use { slow ->
            try {
                System.setProperty("wear.files.url", "http://localhost:${slow.localPort}/")
                rows(chat)[0].findViewById<View>(R.id.ll_msg_audio_container).performClick()
                chat.onBackPressed()
                Ui.backTo(main)
                // The connection may already be waiting, but an answer of 8 bytes is written only
                // after the chat has closed.
                slow.accept().use { it.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 8\r\n\r\n12345678".toByteArray()) }
                val settled = System.currentTimeMillis() + 1000
                // The test waits up to 1 s for a crash to surface.
                StandIn.waitFor { crash != null || System.currentTimeMillis() > settled }
                assertNull(crash)
                // The player must have ended, not started with the late file.
                assertEquals(ShadowMediaPlayer.State.END, player.state)
            } finally {
                System.setProperty("wear.files.url", files)
                Thread.setDefaultUncaughtExceptionHandler(handler)
            }
        }
    }

    @Test
    fun groupSettingsShowTheGroupAndClearItsHistory() {
        val main = Ui.mainWithWatch()
        watchSays("在吗")
        val chat = chat(main)
        StandIn.waitFor { rows(chat).size == 1 }
        Ui.tap(chat, R.id.iv_toolbar_icon)
        val settings = Ui.openNext()
        assertEquals("宝贝的家庭组", settings.findViewById<TextView>(R.id.tv_group_name).text)
        // Two members are listed: the watch and its user.
        assertEquals("the watch and its user", 2, settings.findViewById<RecyclerView>(R.id.rv_group_members).adapter!!.itemCount)
        Ui.tap(settings, R.id.tv_delete_chat_msg)
        Ui.inDialog("确定").performClick()
        // Confirming the delete must bring up 删除成功 and leave the chat empty.
        StandIn.waitFor { Ui.toast() == "删除成功" }
        StandIn.waitFor { rows(chat).isEmpty() }
    }


    private fun watchSays(text: String) {
        // Without content_type the stubbed message is plain text from the watch.
        StandIn.stub("chat", JSONObject().put("device_id", watch.getString("device_id")).put("content", text))
    }

    /** From the main screen: the home chat tile, then the watch's group. */
    private fun chat(main: Activity): Activity {
        // Row 0 of the home menu is the chat tile.
        Ui.tapRow(main, R.id.recyclerview_menus, 0)
        val groups = Ui.openNext()
        // The watch's group must be listed before row 0 is tapped.
        StandIn.waitFor { groups.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 1 }
        Ui.tapRow(groups, R.id.recyclerView, 0)
        return Ui.openNext()
    }

    private fun chatDot(main: Activity): View {
        Ui.laidOut(main)
        // The list is laid out first so that position 0 has a holder; !! fails if it has none.
        return main.findViewById<RecyclerView>(R.id.recyclerview_menus).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById(R.id.iv_red_dot)
    }

    /** The chat's rows, laid out. */
    private fun rows(chat: Activity): List<View> {
        val list = Ui.laidOut(chat).findViewById<RecyclerView>(R.id.recyclerView)
        // Rows that are not laid out have no holder and are dropped, so a tall list can give fewer
        // rows than the adapter holds.
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /** The group's messages on the backend, oldest first. */
    private fun history() = StandIn.post("getchatmessage", JSONObject().put("group_id", "g" + watch.getString("device_id"))
        .put("msg_id", -1), StandIn.token(mobile)).getJSONArray("data")

    /**
     * Holds the record button for ms after the recorder starts, sliding up before letting go if
     * asked. The microphone is a device: the recorder's shadow writes nothing, so the sound the
     * microphone would give is written into the recording's file.
     */
    private fun hold(record: View, ms: Long, slideUp: Boolean = false) {
        val down = SystemClock.uptimeMillis()
        // Every event shares down as its start time, so the button sees a single gesture.
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // The 700 ms wait lets the recorder start before its file is written and the hold time
        // begins.
        Ui.idleFor(700)
        // 1600 bytes are written into the recorder's current file, so the note has sound to
        // upload.
        File(AudioRecorder.getInstance(app.cacheDir.absolutePath).filePath).writeBytes(ByteArray(1600) { it.toByte() })
        Ui.idleFor(ms)
        if (slideUp) {
            // Moving to y -300 takes the finger above the button before it is let go.
            record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10f, -300f, 0))
        }
        // The finger is let go where the gesture left it, above the button after a slide and on it
        // otherwise.
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, if (slideUp) -300f else 10f, 0))
        Ui.idle()
    }
}

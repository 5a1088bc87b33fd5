/*
 * Shows and controls one call through the shared call manager. initData takes the first call item,
 * and every button acts on that item; the mute, speaker and camera buttons then call refresh to
 * redraw from the item's state. refresh picks exactly one of four panels (audio or video, ringing
 * or under way) and closes the screen when there is no item. JCDuoEvent updates redraw the screen,
 * the removal of this call closes it, and a VideoCallEvent hangs the call up.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.view.View
import android.widget.TextView
import app.model.VideoCallEvent
import app.wear.zenrimex.event.JCDuoEvent
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseActivity
import com.cydetra.hbx.pro.wear.sdk.zenrimex.JCDuoManager
import com.zenrimex.cloud.JCCall
import com.zenrimex.cloud.JCCallItem
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The call in progress: an incoming call is answered (by voice, or by video when it is a video
 * call) or refused; a call under way can be muted, put on the speaker, have its camera turned on
 * or off, and hung up. The screen closes when the call ends.
 */
class InCallActivity : BaseActivity() {

    /**
     * This is a singleton; the mute, speaker and camera states are read back from it and from the
     * call item, not kept in this activity.
     */
    private val manager = JCDuoManager.getInstance()
    /**
     * Set once in initData. Calls that arrive later are never picked up, and a null value makes
     * refresh close the screen.
     */
    private var item: JCCallItem? = null

    override fun layoutId(): Int = R.layout.activity_in_call

    override fun useEventBus(): Boolean = true

    override fun initData() {
        // With no call items, whether the list is null or empty, item stays null and the first
        // refresh closes the screen.
        item = manager.call.callItems?.firstOrNull()
    }

    override fun initView() {
        // All four hang-up buttons share this listener; the screen does not close here but when
        // the CallRemove event arrives for this item.
        val hangUp = View.OnClickListener { item?.let { manager.call.term(it, JCCall.REASON_NONE, "hang up") } }
        for (id in intArrayOf(R.id.iv_audio_incoming_hang_up, R.id.iv_video_incoming_hang_up,
                R.id.iv_audio_incall_hang_up, R.id.iv_video_incall_hang_up)) {
            findViewById<View>(id).setOnClickListener(hangUp)
        }
        // Answering an audio call, or a video call by voice, passes false; only the video answer
        // button passes true. The panels switch on the next CallUpdate, because answer does not
        // call refresh.
        findViewById<View>(R.id.iv_audio_incoming_answer).setOnClickListener { answer(false) }
        findViewById<View>(R.id.iv_video_incoming_audio_answer).setOnClickListener { answer(false) }
        findViewById<View>(R.id.iv_video_incoming_video_answer).setOnClickListener { answer(true) }
        // mute is called with no target state, and refresh then reads call.microphoneMute back to
        // set both mute buttons.
        val mute = View.OnClickListener { item?.let { manager.call.mute(it) }; refresh() }
        findViewById<View>(R.id.ivAudioMute).setOnClickListener(mute)
        findViewById<View>(R.id.ivVideoMute).setOnClickListener(mute)
        // The speaker is set to the opposite of its current state, so the button acts as a toggle.
        val speaker = View.OnClickListener { manager.mediaDevice.enableSpeaker(!manager.mediaDevice.isSpeakerOn); refresh() }
        findViewById<View>(R.id.ivAudioSpeaker).setOnClickListener(speaker)
        findViewById<View>(R.id.ivVideoSpeaker).setOnClickListener(speaker)
        findViewById<View>(R.id.icSwitchCamera).setOnClickListener {
            // enableUploadVideoStream gets no on or off flag; the button's selected state is taken
            // from uploadVideoStreamSelf in refresh.
            item?.let { manager.call.enableUploadVideoStream(it) }
            refresh()
        }
    }

    override fun start() {
        refresh()
    }

    private fun answer(video: Boolean) {
        item?.let { manager.call.answer(it, video) }
    }

    /** Shows who is calling, the state of the call, and the controls that fit it. */
    private fun refresh() {
        // With no item there is nothing to show, so the screen closes and the rest of refresh is
        // skipped.
        val call = item ?: return finish()
        // Ringing means an incoming call that has not yet reached STATE_TALKING, which relies on
        // the earlier states having smaller numbers; an outgoing call is never ringing. The four
        // flags below cover each combination of ringing and video once, so exactly one panel
        // shows. An incoming video call that is still connecting shows llVideoIncoming, and the
        // same call once talking shows llVideoIn.
        val ringing = call.direction == JCCallItem.DIRECTION_IN && call.state < JCCallItem.STATE_TALKING
        findViewById<View>(R.id.llAudioIncoming).visibility = visibleIf(ringing && !call.video)
        findViewById<View>(R.id.llVideoIncoming).visibility = visibleIf(ringing && call.video)
        findViewById<View>(R.id.llAudioIn).visibility = visibleIf(!ringing && !call.video)
        findViewById<View>(R.id.llVideoIn).visibility = visibleIf(!ringing && call.video)
        // Falls back to the userId when the display name is empty.
        findViewById<TextView>(R.id.tv_call_name).text = call.displayName.ifEmpty { call.userId }
        // The state number indexes STATE_TEXTS; a negative number or one past the end shows the
        // error text.
        findViewById<TextView>(R.id.tv_call_state).setText(STATE_TEXTS.getOrElse(call.state) { R.string.duo_call_state_error })
        for (id in intArrayOf(R.id.ivAudioMute, R.id.ivVideoMute)) findViewById<View>(id).isSelected = call.microphoneMute
        for (id in intArrayOf(R.id.ivAudioSpeaker, R.id.ivVideoSpeaker)) findViewById<View>(id).isSelected = manager.mediaDevice.isSpeakerOn
        findViewById<View>(R.id.icSwitchCamera).isSelected = call.uploadVideoStreamSelf
    }

    private fun visibleIf(shown: Boolean) = if (shown) View.VISIBLE else View.GONE

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: JCDuoEvent) {
        // Any update to any call redraws this screen from item, but a removal closes it only when
        // it is this call.
        when (val callEvent = event.event) {
            is JCDuoEvent.CallUpdate -> refresh()
            is JCDuoEvent.CallRemove -> if (callEvent.callItem == item) finish()
        }
    }

    /** The watch stopped the video call: it is hung up here too. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VideoCallEvent) {
        // This only ends the call; the screen then closes on the CallRemove event for this item.
        item?.let { manager.call.term(it, JCCall.REASON_NONE, "stopped") }
    }

    /**
     * The order of STATE_TEXTS must match the call item's state numbers, because refresh looks the
     * text up by state.
     */
    companion object {
        /** The text of each state of JCCallItem, by its number. */
        private val STATE_TEXTS = intArrayOf(R.string.duo_call_state_init, R.string.duo_call_state_pending,
            R.string.duo_call_state_connecting, R.string.duo_call_state_talking, R.string.duo_call_state_ok,
            R.string.duo_call_state_cancel, R.string.duo_call_state_canceled, R.string.duo_call_state_missed,
            R.string.duo_call_state_error).toList()
    }
}

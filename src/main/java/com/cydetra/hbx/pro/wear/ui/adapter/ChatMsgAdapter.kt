/*
 * Binds group-chat messages to rows, using a different bubble layout for the signed-in user's
 * messages than for other senders, and drives voice-message playback through one shared
 * MediaPlayer. Each row shows a time header, the sender's name and avatar, and then a voice, text
 * or image bubble chosen by msg_type. A tap on a voice bubble calls playAudioMsg, which first
 * downloads a missing file through ObjectStorage and then plays it. currentPlayPosition and
 * playAnimation track the single row that is playing, and stopPlayAudio resets both. The msg state
 * field drives the row's icons, and each state change is saved through ChatBiz and then shown by
 * rebinding the row.
 */
package com.cydetra.hbx.pro.wear.ui.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.dialogs.alert.AlertDialogHelper
import app.settings.UserPrefs
import app.storage.oss.ObjectStorage
import app.util.DateUtils
import app.util.LogUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.biz.ChatBiz

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class ChatMsgAdapter(
    private val context: Context,
    val chatMsgInfoList: MutableList<ChatGroupBean.ChatMsg>,
    val mAliOSSRepository: ObjectStorage,
    private val mediaPlayer: MediaPlayer
) : BaseQuickAdapter<ChatGroupBean.ChatMsg, BaseViewHolder>(
    R.layout.item_group_chat_others,
    chatMsgInfoList
) {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder to pick the
     * self or others layout.
     */
    private val viewTypeSelf = 0
    private val viewTypeOthers = 1
    /**
     * Time-header format, weekday name first, in the device's default locale.
     */
    val timeSdf = SimpleDateFormat("EEEE yyyy-MM-dd HH:mm", Locale.getDefault())
    /**
     * Frame animation of the row that is playing right now, kept so stopPlayAudio or a new tap can
     * halt it and rewind it to frame 0.
     */
    private var playAnimation: AnimationDrawable? = null

    //当前播放的音频文件的位置
    private var currentPlayPosition = -1

    /**
     * Group members searched by convert to find each sender's avatar; empty until setMembers is
     * called.
     */
    private var members: List<ChatGroupBean.Member> = ArrayList()

    fun setMembers(members: List<ChatGroupBean.Member>) {
        this.members = members
    }

    override fun getItemViewType(position: Int): Int {
        // A message counts as self only when its sender_id equals the signed-in user's user_id.
        return if (chatMsgInfoList[position].sender_id == UserPrefs.userInfo.user_id) {
            viewTypeSelf
        } else {
            viewTypeOthers
        }

    }

    /**
     * Ends any playback and returns the playing row to state 1; called on completion, before a new
     * clip starts, and after a playback error.
     */
    fun stopPlayAudio() {
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
        playAnimation?.apply {
            stop()
            selectDrawable(0)
            playAnimation = null
        }
        if (currentPlayPosition != -1) {
            if (chatMsgInfoList[currentPlayPosition] != null) {
                // State 1 draws the row with no unread dot and no animation, so a clip that has
                // been heard stays marked as heard once it is saved.
                chatMsgInfoList[currentPlayPosition].state = 1
                updateChatMsg(chatMsgInfoList[currentPlayPosition])
                notifyItemChanged(currentPlayPosition)
            }
            currentPlayPosition = -1
        }
    }

    /**
     * Inserts list at position and keeps currentPlayPosition on the same message after the rows
     * behind it shift.
     */
    fun addDataSet(list: List<ChatGroupBean.ChatMsg>, position: Int) {
        var oldC: ChatGroupBean.ChatMsg? = null
        //如果有语音文件正在播放就找到它
        if (currentPlayPosition != -1) {

            if (chatMsgInfoList.size > currentPlayPosition) {
                oldC = chatMsgInfoList[currentPlayPosition]
            }
        }
        this.chatMsgInfoList.addAll(position, list)
        oldC?.apply {
            // Only an insert at or before the playing row moves it. Example: playing at 4, three
            // messages inserted at 0, so n = 7, and if msg_id still matches, tracking moves to 7.
            if (currentPlayPosition >= position) {
                val n = currentPlayPosition + list.size
                if (chatMsgInfoList[n].msg_id == this.msg_id) {
                    chatMsgInfoList[n].state = this.state
                    currentPlayPosition = n
                }
            }
        }
        // The rows after the insert are rebound as well, because their time headers depend on the
        // row before them and their click handlers hold old positions. Example: 10 rows after
        // adding 3 at 0 gives a changed range starting at 3 with a count of 7.
        notifyItemRangeInserted(position, list.size)
        notifyItemRangeChanged(
            position + list.size,
            chatMsgInfoList.size - list.size - position
        )
    }

    /**
     * 1、正常状态
     * 2、下载中
     * 3、下载失败
     * 4、播放状态
     */
    private fun refreshAudioMsgStateUi(helper: BaseViewHolder, state: Int) {

        // Both ImageViews used here must hold an AnimationDrawable, or the casts throw.
        val ivPlayAnim = helper.getView<ImageView>(R.id.iv_msg_audio)
        val animationDrawable = ivPlayAnim.drawable as AnimationDrawable

        // Each state sets the visibility of all three indicators, so a recycled row keeps nothing
        // from its last message. 0 shows the unread dot, 1 shows none, 2 runs the download
        // spinner, 3 shows the failure button and 4 runs the playing animation.
        when (state) {
            0 -> {
                helper.setGone(R.id.iv_msg_unread, true)
                helper.setGone(R.id.btn_msg_state_audio, false)
                helper.setGone(R.id.iv_downloading, false)
                animationDrawable.stop()
                animationDrawable.selectDrawable(0)
            }
            1 -> {
                helper.setGone(R.id.iv_msg_unread, false)
                helper.setGone(R.id.btn_msg_state_audio, false)
                helper.setGone(R.id.iv_downloading, false)
                animationDrawable.stop()
                animationDrawable.selectDrawable(0)
            }
            2 -> {
                helper.setGone(R.id.iv_msg_unread, false)
                helper.setGone(R.id.btn_msg_state_audio, false)
                helper.setGone(R.id.iv_downloading, true)
                (helper.getView<ImageView>(R.id.iv_downloading).drawable as AnimationDrawable).start()
                animationDrawable.stop()
                animationDrawable.selectDrawable(0)
            }
            3 -> {
                helper.setGone(R.id.iv_msg_unread, false)
                helper.setGone(R.id.btn_msg_state_audio, true)
                helper.setGone(R.id.iv_downloading, false)
                (helper.getView<ImageView>(R.id.iv_downloading).drawable as AnimationDrawable).stop()
                animationDrawable.stop()
                animationDrawable.selectDrawable(0)
            }
            4 -> {
                helper.setGone(R.id.iv_msg_unread, false)
                helper.setGone(R.id.btn_msg_state_audio, false)
                helper.setGone(R.id.iv_downloading, false)
                (helper.getView<ImageView>(R.id.iv_downloading).drawable as AnimationDrawable).stop()
                // Recording the drawable here is how stopPlayAudio and the click handler later
                // reach the animation that is running.
                playAnimation = animationDrawable
                animationDrawable.start()
            }
        }
    }

    /**
     * Layout follows getItemViewType; any other code falls back to the others layout, which
     * matches the one given to the base adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            viewTypeSelf -> BaseViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_group_chat_self, parent, false)
            )

            viewTypeOthers -> BaseViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_group_chat_others, parent, false)
            )
            else -> BaseViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_group_chat_others, parent, false)
            )
        }
    }

    override fun convert(helper: BaseViewHolder?, item: ChatGroupBean.ChatMsg?) {
        if (helper == null || item == null) {
            return
        }

        // 显示 或 隐藏 消息发送时间
        val position = helper.adapterPosition
        // The first row always shows its time; later rows show it only after a gap of more than 3
        // * 60 send_time units. Example: 100 then 290 is a gap of 190, so the header is shown.
        if (position > 0) {
            val minusChatMsgInfo = chatMsgInfoList[position - 1]
            if (item.send_time - minusChatMsgInfo.send_time > 3 * 60) {
                helper.setGone(R.id.tv_msg_time, true)
                helper.setText(R.id.tv_msg_time,
                    DateUtils.formatTimestamp(item.send_time, timeSdf)
                )
            } else {
                helper.setGone(R.id.tv_msg_time, false)
            }
        } else {
            helper.setGone(R.id.tv_msg_time, true)
            helper.setText(R.id.tv_msg_time,
                DateUtils.formatTimestamp(item.send_time, timeSdf)
            )
        }

        // 显示发送者名字
        helper.setText(R.id.tvName, if (item.sender_name.isNotEmpty()) {
            item.sender_name
        } else {
            ""
        })

        // Stays empty unless a member matches, which sends convert down the default-avatar branch.
        var headImage = ""

        // The last member whose member_id matches sender_id supplies the avatar. With no match, or
        // before setMembers, no image load is started and the default picture is shown.
        if(members.isNotEmpty()){
            members.forEach {
                if(TextUtils.equals(it.member_id,item.sender_id)){
                    headImage = it.head_image
                }
            }
        }

        if (headImage.isNotEmpty()){
            // The placeholder and error image follow the row type, so a slow or failed load shows
            // the self or others default picture.
            Glide.with(context)
                .load(System.getProperty("wear.files.url", "http://media.example/") + headImage)
                .apply(
                    RequestOptions()
                        .placeholder(
                            if (getItemViewType(position) == viewTypeSelf) R.drawable.head_self
                            else R.drawable.head_others
                        )
                        .error(
                            if (getItemViewType(position) == viewTypeSelf)
                                R.drawable.head_self else R.drawable.head_others
                        )
                )
                .into(helper.getView<ImageView>(R.id.ivHead))


        } else {
            // A recycled row would otherwise keep the picture of the sender it showed before.
            Glide.with(context).clear(helper.getView<ImageView>(R.id.ivHead))
            helper.setImageResource(R.id.ivHead,
                if (getItemViewType(position) == viewTypeSelf) R.drawable.head_self else R.drawable.head_others)
        }

        val bubbleView = helper.getView<FrameLayout>(R.id.fl_msg_container)
        val layoutParams = bubbleView.layoutParams
        // msg_type 1 is voice and 2 is text; any other value shows the image-message label as
        // text.
        when (item.msg_type) {
            1 -> {
                helper.setGone(R.id.ll_msg_audio_container, true)
                helper.setGone(R.id.tv_msg_text, false)
                helper.setGone(R.id.tv_msg_image, false)
                helper.setGone(R.id.tv_msg_narrow, false)

                helper.setText(R.id.tv_msg_audio, item.duration.toString() + context.getString(R.string.unit_sec))
                // Bubble width grows with the clip length. Example: if dp_per_sec_audio resolves
                // to 8px and dp_0 to 0px, a 5-second clip gets a 40px bubble.
                layoutParams.width =
                    (item.duration * context.resources.getDimension(R.dimen.dp_per_sec_audio) + context.resources.getDimension(
                        R.dimen.dp_0
                    )).toInt()
                bubbleView.layoutParams = layoutParams
                refreshAudioMsgStateUi(helper, item.state)
                // The listener holds the position from bind time. It stops any running animation
                // first so that only one row animates, then hands off to playAudioMsg.
                helper.getView<LinearLayout>(R.id.ll_msg_audio_container).setOnClickListener {
                    playAnimation?.apply {
                        stop()
                        selectDrawable(0)
                        playAnimation = null
                    }

                    // 点击播放
                    item.state = 1
                    notifyItemChanged(position)
                    playAudioMsg(item, position)
                }
            }
            2 -> {
                helper.setGone(R.id.ll_msg_audio_container, false)
                helper.setGone(R.id.tv_msg_text, true)
                helper.setGone(R.id.tv_msg_image, false)
                helper.setGone(R.id.tv_msg_narrow, false)

                // Text and image rows never show the unread dot, which is used only by voice rows.
                helper.setGone(R.id.iv_msg_unread, false)
                helper.setText(R.id.tv_msg_text, item.content)
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                bubbleView.layoutParams = layoutParams
            }
            else -> {

                helper.setGone(R.id.ll_msg_audio_container, false)
                helper.setGone(R.id.tv_msg_text, true)
                helper.setGone(R.id.tv_msg_image, false)
                helper.setGone(R.id.tv_msg_narrow, false)

                val imageMsg = SpannableString(context.getString(R.string.msg_image))
                // The colour span covers characters 0 to 5, so msg_image must be at least 5
                // characters long, or setSpan throws.
                imageMsg.setSpan(
                    ForegroundColorSpan(context.resources.getColor(R.color.colorGreen_light)),
                    0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                helper.setText(R.id.tv_msg_text, imageMsg)
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                bubbleView.layoutParams = layoutParams

                helper.setGone(R.id.iv_msg_unread, false)
            }
        }
    }

    /**
     *  播放聊天消息中的语音
     */
    private fun playAudioMsg(msg: ChatGroupBean.ChatMsg, p: Int) {

        // 语音文件不存在，则下载该文件
        if (TextUtils.isEmpty(msg.local_file_path)) {
            // A voice message with no local path is fetched first; downLoadAudioMsg calls back
            // into playAudioMsg when the file arrives.
            downLoadAudioMsg(msg, p)
            return
        }
        val audioFile = File(msg.local_file_path)
        LogUtils.log("playAudioMsg: audioFile = [${msg.local_file_path}]")
        if (!audioFile.exists()) {
            // 语音文件不存在，则下载该文件
            downLoadAudioMsg(msg, p)
        } else {
            // A tap on the row that is playing works as a toggle: the clip stops and does not
            // start again.
            var isPause = false
            // 判断当前播放的文件是不是要播放的文件
            if (currentPlayPosition == p) {
                isPause = true
            }

            stopPlayAudio()

            // 之前正在播放其他的语音消息，需要重置
            mediaPlayer.reset()
            if (isPause) {
                // 点击的是正在播放的语音，停止后不再重新播放
            } else {
                // do play action
                try {
                    // The row is switched to state 4 before prepare. On rebind,
                    // refreshAudioMsgStateUi starts the animation and stores it in playAnimation.
                    currentPlayPosition = p
                    msg.state = 4
                    notifyItemChanged(p)

                    mediaPlayer.setDataSource(audioFile.absolutePath)
                    // prepare runs synchronously on the calling thread, which is the main thread
                    // for both the click and the download result.
                    mediaPlayer.prepare()
                    //开始播放
                    mediaPlayer.start()
                    // The listener is set again for each clip, and completion sends the row back
                    // to state 1 through stopPlayAudio.
                    mediaPlayer.setOnCompletionListener {
                        stopPlayAudio()
                    }
                } catch (e: IOException) {
                    // 播放出错
                    msg.local_file_path = ""
                    updateChatMsg(msg)
                    stopPlayAudio()
                    AlertDialogHelper.create(context, context.resources.getString(R.string.error_play_audio), null).show()
                }
            }
        }
    }

    /**
     * 下载语音消息
     */
    private fun downLoadAudioMsg(chatMsgInfo: ChatGroupBean.ChatMsg, adapterPosition: Int) {


        // 下载状态
        chatMsgInfo.state = 2
        // Shows the spinner at once, before the download starts.
        notifyItemChanged(adapterPosition)

        // The download runs on IO in the chat screen's scope, so it ends with the screen, and its
        // result is applied on Main. An empty path or a missing file marks the message 3 (failed).
        // On success, state 1 is stored and playback starts at the position captured when the row
        // was tapped.
        (context as CoroutineScope).launch(Dispatchers.IO) {
            // The message content is passed to ObjectStorage as the object key, and the returned
            // string is the local file path.
            val downLoadPath: String = mAliOSSRepository.downloadFile(chatMsgInfo.content)
            withContext(Dispatchers.Main) {

                if (downLoadPath.isNotEmpty() && File(downLoadPath).exists()) {

                    // 保存文件路径
                    chatMsgInfo.local_file_path = downLoadPath
                    // 更新UI 状态
                    chatMsgInfo.state = 1

                    // 更新数据
                    updateChatMsg(chatMsgInfo)

                    // 播放语音
                    playAudioMsg(chatMsgInfo, adapterPosition)

                } else {

                    // 更新UI 状态 为下载失败
                    chatMsgInfo.state = 3

                    // 更新数据
                    updateChatMsg(chatMsgInfo)
                }
                // The row is rebound after success or failure so that the new state is drawn.
                notifyItemChanged(adapterPosition)
            }
        }
    }

    /**
     * Saves the message, including state and local_file_path, through ChatBiz so the change lasts
     * after the adapter is gone.
     */
    private fun updateChatMsg(msg: ChatGroupBean.ChatMsg) {
        ChatBiz.updateChatMsg(msg)
    }

}

/*
 * Runs one group's chat screen: it reads the group from the launching intent, shows its messages
 * in a list, and sends text or recorded voice messages through the presenter. Messages are read
 * from the local ChatBiz store on the IO dispatcher and handed to the adapter on the main thread,
 * either replacing the list, appending newer messages or prepending older ones. EventBus events
 * trigger an append or a full reload. Voice clips are uploaded to object storage first, and the
 * returned object id is sent as the message. The media player is shared with the adapter for
 * playback and released in onDestroy.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dialogs.alert.AlertDialogHelper
import com.dialogs.alert.DialogCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseMvpActivity
import com.cydetra.hbx.pro.wear.base.MyAppliaction
import com.cydetra.hbx.pro.wear.bean.ChatGroupBean
import com.cydetra.hbx.pro.wear.biz.ChatBiz
import com.cydetra.hbx.pro.wear.event.ChatMsgInfoListAddEvent
import com.cydetra.hbx.pro.wear.event.ChatMsgInfoListDeletedByGroupEvent
import com.cydetra.hbx.pro.wear.mvp.contract.ChatContract
import com.cydetra.hbx.pro.wear.mvp.presenter.ChatPresenter
import app.storage.oss.ObjectStorage
import app.storage.oss.OssObjectStorage
import com.cydetra.hbx.pro.wear.ui.adapter.ChatMsgAdapter
import app.util.LogUtils
import app.util.Toaster
import com.cydetra.hbx.pro.wear.view.ChatAudioRecordButton
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView
import java.io.File
import kotlinx.android.synthetic.main.activity_chat.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions

class ChatActivity : BaseMvpActivity<ChatContract.View, ChatContract.Presenter>(), ChatContract.View {

    companion object

    /**
     * Read from the launching intent in initData and passed on unchanged to GroupSetActivity, to
     * any chat screen opened from a list item, and back in the result from onBackPressed.
     */
    private var groupInfo: ChatGroupBean.GroupInfo? = null

    /**
     * The first non-zero height the list reports in onGlobalLayout; a smaller height later is
     * taken as the list having been shrunk, for example by the soft keyboard.
     */
    private var rvChatDefaultHeight: Int = 0


    /**
     * Built from the application context and shared with the adapter; upLoadAudioMsg also uses it
     * to upload recorded clips.
     */
    private var mAliOSSRepository: ObjectStorage = OssObjectStorage(MyAppliaction.context)

    private val mediaPlayer = MediaPlayer()

    /**
     * Handed to the adapter when it is created; its first and last entries supply the message ids
     * used when loading older or newer messages.
     */
    private var chatMsgInfoList = mutableListOf<ChatGroupBean.ChatMsg>()

    private val mChatMsgAdapter: ChatMsgAdapter by lazy {
        ChatMsgAdapter(this, chatMsgInfoList, mAliOSSRepository, mediaPlayer)
    }


    override fun layoutId(): Int {
        return R.layout.activity_chat
    }

    override fun createPresenter(): ChatContract.Presenter {
        return ChatPresenter()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * groupInfo!! throws if the intent carries no group extra. The presenter then requests 20
     * messages for the group, starting from the last message id that ChatBiz holds locally.
     */
    override fun initData() {
        super.initView()
        toolbarView.showToolbarTitle("聊天")
        toolbarView.showToolbarRightIcon(R.drawable.btn_ellipsis)
        toolbarView.setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
            override fun onRightTextClick() {

            }

            override fun onRightIconClick() {

                val  intent = Intent(this@ChatActivity,GroupSetActivity::class.java)
                intent.putExtra("INTENT_KEY_GROUP_INFO",groupInfo)
                startActivity(intent)
            }

            override fun onBackClick() {
                onBackPressed()
            }

        })

        groupInfo = intent.getSerializableExtra("INTENT_KEY_GROUP_INFO") as ChatGroupBean.GroupInfo?
        groupId = groupInfo!!.group_id

        groupInfo?.let {
            mChatMsgAdapter.setMembers(it.members)
        }

        presenter?.requestChatMsg(20,groupId, ChatBiz.getLastMsgId(groupId))


    }

    override fun start() {

    }

    override fun initView() {

        LogUtils.d("initView() called")

        mLayoutStatusView = multiple_status_view


         // Pull-to-refresh either asks the server for messages or prepends older local ones; see
         // onRefreshListener.
         swipeRefreshLayout.setOnRefreshListener(onRefreshListener)

        recyclerView.layoutManager = LinearLayoutManager(this@ChatActivity)
        recyclerView.setHasFixedSize(false)

        // A move duration of zero makes rows jump straight into place when messages are inserted
        // above them.
        recyclerView.itemAnimator?.let {
            it.moveDuration = 0
        }

        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false


        // The cast above requires the default animator, which is a SimpleItemAnimator; turning off
        // change animations lets updated rows redraw in place without a cross-fade.
        recyclerView.adapter = mChatMsgAdapter

        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object  : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {

                // Example: the list first measures 800 px, so the default becomes 800. If the
                // keyboard then shrinks it to 500 px and the last row is not visible, the list
                // scrolls to the bottom. A height of 0 is never treated as shrunk.
                val rvChatCurrentHeight = recyclerView.height
                if (rvChatDefaultHeight == 0) {
                    rvChatDefaultHeight = rvChatCurrentHeight
                }
                if (rvChatCurrentHeight > 0 && rvChatCurrentHeight < rvChatDefaultHeight) {
                    val lastCompletelyVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    if (lastCompletelyVisibleItemPosition != mChatMsgAdapter.itemCount - 1) {
                        scrollToBottom()
                    }

                }
            }

        })



        mChatMsgAdapter.apply {
            this.bindToRecyclerView(recyclerView)
            onItemClickListener = ChatMsgItemClickListener(this, this@ChatActivity)
        }

        initWidgetVisibleControl()
        initListeners()
        // Loads the locally stored messages; the initial input mode is set before that.
        initChatMsgInfoList()
    }


    private fun addChatMsgInfoList(){

        // The bottom state is taken now, before the query runs, so new rows only auto-scroll if
        // the user was already at the end. Example: with 10 items and position 9 visible, this is
        // true.
        val isAtBottom = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == mChatMsgAdapter.itemCount -1

        // -1 stands for an empty list and is passed to ChatBiz as the starting id.
        var lastMsgId = -1L
        if(chatMsgInfoList.isNotEmpty()){
            lastMsgId = chatMsgInfoList[chatMsgInfoList.size-1].msg_id
        }

        LogUtils.d("addChatMsgInfoList: lastMsgId="+lastMsgId)
        GlobalScope.launch(Dispatchers.IO){
            val chatMsgInfoListFromDb = ChatBiz.getChatMsgInfoListAfterMsgId(groupId,lastMsgId)
            withContext(Dispatchers.Main){
                // Nothing is added and no scroll happens when the store has no newer messages.
                if(chatMsgInfoListFromDb.toMutableList().isNotEmpty()){
                    refreshDataSet(chatMsgInfoListFromDb.toMutableList(), isAtBottom,true)
                }
            }
        }
    }


    /**
     * 获取之前的 历史聊天记录
     */
    private fun getPreviousChatMsgInfoList(){

        // The id of the first (oldest) message shown is used as the boundary for the older-message
        // query.
        var lastMsgId = -1L
        if(chatMsgInfoList.isNotEmpty()){
            lastMsgId = chatMsgInfoList[0].msg_id
        }

        LogUtils.d("getPreviousChatMsgInfoList: lastMsgId="+lastMsgId+", chatMsgInfoList="+chatMsgInfoList.toString())


        GlobalScope.launch(Dispatchers.IO){

            val chatMsgInfoListFromDb = ChatBiz.getChatMsgInfoListBeforeMsgId(groupId,lastMsgId)


            withContext(Dispatchers.Main){
                if(chatMsgInfoListFromDb.isNotEmpty()){
                    mChatMsgAdapter.addDataSet(chatMsgInfoListFromDb, 0)
                    // 重置滚动位置到上一个观看位置
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // scrollToPositionWithOffset puts the given row at the top. Example: 15 older
                    // messages are inserted at index 0, so row 14, the newest of them, sits at the
                    // top, with the previously first message just below it.
                    layoutManager.scrollToPositionWithOffset(chatMsgInfoListFromDb.size - 1, 0)
                }
            }
        }
    }


    /**
     * 初始化chatMsgInfoList 数据
     */
    private fun initChatMsgInfoList(){

        // Used by both the first load and the group-deleted event. The data set is replaced rather
        // than appended, because isAdd is false.
        val isAtBottom = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == mChatMsgAdapter.itemCount -1

        GlobalScope.launch(Dispatchers.IO){
            val chatMsgInfoListFromDb = ChatBiz.getChatMsgInfoList(groupId)
            withContext(Dispatchers.Main){
                refreshDataSet(chatMsgInfoListFromDb.toMutableList(), isAtBottom,false)
            }
        }
    }


    override fun sendChatMsgSuccess(contentType: Int) {
        // Content type 2 is the text type used by the send button; voice sends use 1, so the text
        // field is cleared only after a text send succeeds.
        if(contentType ==2){
            et_input_text.setText("")

        }
    }

    override fun hideLoading() {
        super.hideLoading()
        swipeRefreshLayout?.let {
            it.isRefreshing = false
        }

        //重置
        if(isRefresh){
            mChatMsgAdapter.setEnableLoadMore(true)
        }
    }

    override fun showLoading() {
        startLoading()
    }


    override fun loadDataFail() {
        mLayoutStatusView?.showError()
    }

    private val onRefreshListener = object :  SwipeRefreshLayout.OnRefreshListener{
        override fun onRefresh() {
            // Load-more is turned off while this refresh runs and turned back on in hideLoading.
            isRefresh = true
            mChatMsgAdapter.setEnableLoadMore(false)
            if(chatMsgInfoList.isEmpty()){
                LogUtils.d("无数据重新获取")
                // With no messages shown, the server is asked again, and hideLoading later stops
                // the spinner.
                presenter?.requestChatMsg(20,groupId, ChatBiz.getLastMsgId(groupId))
            }else{
                getPreviousChatMsgInfoList()
                // The local query gives no loading callback, so the spinner is stopped after a
                // fixed one second.
                Handler().postDelayed({
                    swipeRefreshLayout.isRefreshing  = false
                },1000)
            }
        }

    }



    private fun initListeners(){
        iv_sent_text.setOnClickListener(object  :View.OnClickListener{
            override fun onClick(v: View?) {
                //发送消息

                val content = et_input_text.text.trim().toString()

                if(content.isEmpty()){
                    Toaster.showShort(R.string.please_input_chat_content)
                    return
                }

                // Type 2 is text; the third argument is the character count and there is no local
                // file path.
                presenter?.requestSendChatMsg(content,2,content.length,groupId,"")


            }

        })
        //录放音频
        iv_input_audio.setOnClickListener(object  :View.OnClickListener{
            override fun onClick(v: View?) {

                // Switches to voice mode: the record button replaces the text field and send
                // button, and the keyboard is closed.
                iv_input_text.visibility = View.VISIBLE
                iv_input_audio.visibility = View.GONE
                crb_record.visibility = View.VISIBLE
                et_input_text.visibility = View.GONE
                iv_sent_text.visibility = View.GONE
                closeKeyBord(et_input_text, this@ChatActivity)

            }

        })
        //键盘输入
        iv_input_text.setOnClickListener(object  :View.OnClickListener{
            override fun onClick(v: View?) {

                // Switches to text mode: the field gets focus and the keyboard opens; iv_more is
                // hidden here too.
                iv_input_text.visibility = View.GONE
                iv_input_audio.visibility = View.VISIBLE
                crb_record.visibility = View.GONE
                et_input_text.visibility = View.VISIBLE
                et_input_text.requestFocus()
                iv_more.visibility = View.GONE

                iv_sent_text.visibility = View.VISIBLE
                openKeyBord(et_input_text, this@ChatActivity)


            }

        })


    }



    /**
     * Holds the adapter and activity so it can open another ChatActivity for the same group when a
     * row is tapped.
     */
    class ChatMsgItemClickListener( private val adapter: ChatMsgAdapter, private val activity: ChatActivity) :
        BaseQuickAdapter.OnItemClickListener {

        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

            // The tap only does anything while the adapter's message list is non-empty; the
            // clicked position is not used.
            if (this.adapter.chatMsgInfoList.isNotEmpty()) {
                val intent = Intent(activity, ChatActivity::class.java)
                intent.putExtra("INTENT_KEY_GROUP_INFO", activity.groupInfo)
                activity.startActivity(intent)
            }
        }



    }



    private fun initWidgetVisibleControl() {
        iv_input_text.visibility = View.VISIBLE
        iv_input_audio.visibility = View.GONE
        et_input_text.visibility = View.GONE
        iv_sent_text.visibility = View.GONE
        // The keyboard switch and crb_record stay visible, as iv_input_audio's voice mode leaves
        // them, so the screen opens in voice-input mode.
        iv_more.visibility = View.GONE

        // Recording results and focus changes are handled by the listeners declared below.
        crb_record.setAudioFinishRecorderListener(onAudioRecorderButtonListener)
        crb_record.setOnFocusChangeListener(onFocusChangeListener)

    }


    /**
     * 录音按钮监听器
     */
    private val onAudioRecorderButtonListener: ChatAudioRecordButton.AudioFinishRecorderListener = object : ChatAudioRecordButton.AudioFinishRecorderListener {
        override fun onRecordFinished(seconds: Float, savePath: String) {
            // An empty path shows the record-failed dialog. A missing or zero-length file is
            // handled as a cancellation, which shows the permission hint with the app name filled
            // in.
            if (!TextUtils.isEmpty(savePath)) {
                val file = File(savePath)
                if (file.exists()) {
                    if (file.length() == 0L) {
                        onRecordCancelled()
                    } else {
                        //上传到阿里 OSS
                        upLoadAudioMsg(seconds,savePath)
                    }
                } else {
                    onRecordCancelled()
                }


            } else {
                AlertDialogHelper.create(this@ChatActivity,getString(R.string.voice_record_failed),null).show()

            }

        }

        override fun onRecordCancelled() {
            val message = String.format(getString(R.string.voice_permissions), getString(R.string.app_name))
            AlertDialogHelper.create(this@ChatActivity,message,null).show()
        }

        /**
         * 从SDK 23开始，权限需要运行时获取
         */
        override fun onPermissionDenied() {
            // Below API level M, a denied recording does nothing. On M and above, the rationale
            // dialog is shown first when the system asks for it, and button index 0 triggers the
            // request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this@ChatActivity, Manifest.permission.RECORD_AUDIO)) {
                    AlertDialogHelper.create(this@ChatActivity,this@ChatActivity.getString(R.string.voice_record_permission_hint),  object : DialogCallback {
                        override fun onButtonClick(res: Any?, which: Int) {
                            if (which == 0) {
                                requestPermission()
                            }
                        }

                    }).show()


                } else {
                    requestPermission()
                }
            }
        }

    }

    /**
     * 6.0需要申请录音需要的声音 权限
     */
    private fun requestPermission() {
         // Request code 203 is the one that onPermissionsDenied and onPermissionsGranted check;
         // both only log the result.
         EasyPermissions.requestPermissions(this@ChatActivity, getString(R.string.voice_record_permission_hint), 203,  Manifest.permission.RECORD_AUDIO)
    }

    private val onFocusChangeListener: ChatAudioRecordButton.FocusChangeListener = object : ChatAudioRecordButton.FocusChangeListener {
        override fun onFocusChange(hasFocus: Boolean) {
            if (hasFocus) {
                // Stops any clip the adapter is playing when the record button gains focus, so
                // playback does not overlap a new recording.
                mChatMsgAdapter.stopPlayAudio()
            }
        }
    }


    private fun scrollToBottom() {
        LogUtils.d("scrollToBottom: ")
        // Guarded so an empty list never scrolls to position -1.
        if (mChatMsgAdapter.itemCount > 0) {
            recyclerView.scrollToPosition(mChatMsgAdapter.itemCount - 1)
        }
    }




    /**
     * 上传音频
     */
    private fun upLoadAudioMsg(seconds: Float, fileName: String) {

         LogUtils.d("upLoadAudioMsg() called with: seconds = [$seconds], fileName = [$fileName]")
         // The upload runs on the calling thread, and the object id it returns becomes the message
         // content.
         val objectId = mAliOSSRepository.uploadAudio(fileName)

         LogUtils.d("upLoadAudioMsg() called with: objectId = [$objectId]")

        // Type 1 is voice; the length is sent as whole seconds, truncated (for example 3.8 becomes
        // 3), together with the local file path.
        presenter?.requestSendChatMsg(objectId,1,seconds.toInt(),groupId,fileName)


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loadChatMsgInfoList(event: ChatMsgInfoListAddEvent) {
        // Appends only messages after the last one shown, rather than reloading the whole list.
        addChatMsgInfoList()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshChatMsgInfoListChange(event: ChatMsgInfoListDeletedByGroupEvent) {
        // Messages for the group were deleted, so the whole list is reloaded from the store.
        initChatMsgInfoList()
    }



    /**
     * 当用户禁止了获取权限
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

        if (requestCode == 203) {
            LogUtils.i("获取失败的权限${perms}")
        }
    }


    /**
     * 当用户同意了相关权限
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 203) {
            LogUtils.i("获取成功的权限${perms}")
        }
    }


    override fun onBackPressed() {
        val backIntent = Intent()
        // Returns the group to the caller with RESULT_OK before finishing.
        backIntent.putExtra("INTENT_KEY_GROUP_INFO",groupInfo)
        setResult(Activity.RESULT_OK, backIntent)
        super.onBackPressed()
    }

    override fun onDestroy() {
         super.onDestroy()
         // The player is shared with the adapter, so playback is stopped and the player released
         // when the screen goes away.
         mChatMsgAdapter.stopPlayAudio()
         mediaPlayer.release()
    }



    /**
     * Starts as true, so the first hideLoading also enables load-more.
     */
    private var isRefresh = true


    /**
     * Filled in from groupInfo in initData and used as the key for every store query and send
     * request.
     */
    private var groupId = ""



    /**
     *  刷新数据
     *
     */
    private fun refreshDataSet(chatMsgInfoList: MutableList<ChatGroupBean.ChatMsg>, isAtBottom: Boolean, isAdd: Boolean){

        LogUtils.d("refreshDataSet: 数目="+chatMsgInfoList.size+", chatMsgInfoList="+chatMsgInfoList.toString())

        LogUtils.d("refreshDataSet: isRefresh = [$isRefresh], isAdd = [$isAdd]")
        // With isAdd false, the adapter's data is replaced; with true, the given messages are
        // appended after the existing ones.
        if (!isAdd) {
            mChatMsgAdapter.setNewData(chatMsgInfoList)
        } else {
            mChatMsgAdapter.addData(chatMsgInfoList)
        }


        // The content view is shown, and a scroll is considered, only when the adapter holds at
        // least one message afterwards.
        if(!mChatMsgAdapter.data.isEmpty()) {

            mLayoutStatusView?.let {
                it.showContent()
            }





            if (isAtBottom) {
                scrollToBottom()
            }

        }

    }


}

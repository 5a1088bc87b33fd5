/*
 * A press-and-hold voice recording button. A long click starts the shared AudioRecorder and
 * requests transient audio focus. The recorder's start callback posts MSG_AUDIO_PREPARED to
 * stateHandler, which shows the recording dialog and begins a 200 ms tick on handler that grows
 * duration and refreshes the volume image. Finger movement switches between the recording and
 * want-to-cancel states. Release, touch cancel or loss of audio focus then either discards a take
 * under one second, hands the file to the finish listener, or cancels it. The started, recording,
 * duration and state fields are shared by all these paths, and reset() returns them to idle and
 * drops audio focus.
 */
package com.cydetra.hbx.pro.wear.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.storage.audio.AudioRecorder;

import com.cydetra.hbx.pro.wear.R;

import java.util.Timer;

public class ChatAudioRecordButton extends RelativeLayout {

    /**
     * Message codes for stateHandler. The MSG_DIALOG_* values and MSG_VOICE_CHANGED also serve as
     * selectors for showDialog, so each must stay distinct from the other codes in this class.
     */
    private final static int MSG_AUDIO_PREPARED = 0x110;
    private final static int MSG_VOICE_CHANGED = 0x111;
    private final static int MSG_DIALOG_DISMISS = 0x112;
    private final static int MSG_DIALOG_READY = 0x113;
    private final static int MSG_DIALOG_TOO_SHORT = 0x114;
    private final static int MSG_DIALOG_CAN_CEL = 0x115;

    /**
     * Button states. setState acts only when the value changes, so repeated moves within the same
     * region do not redraw the label or dialog.
     */
    private final static int STATE_NORMAL = 1;
    private final static int STATE_RECORDING = 2;
    private final static int STATE_WANT_TO_CANCEL = 3;

    /**
     * MSG_TOO_LARGE is only a showDialog selector, while MSG_RECORD_TIME_LIMIT is the stateHandler
     * message that leads to it.
     */
    private static final int MSG_TOO_LARGE = 0x116;
    private static final int MSG_RECORD_TIME_LIMIT = 0x109;

    /**
     * Static, so a call to setLayoutResourcesId affects every button constructed afterwards; the
     * inflated layout must contain R.id.title_view.
     */
    private static int layoutResourcesId = R.layout.chat_audio_record_button;

    /**
     * started becomes true when the recorder reports onStart. recording becomes true only once
     * stateHandler handles MSG_AUDIO_PREPARED, so a release between the two is treated as too
     * short.
     */
    private boolean started = false, recording = false;
    /**
     * Seconds recorded, advanced by 0.2 per tick rather than read from a clock.
     */
    private float duration = 0;
    private int state = STATE_NORMAL;

    private ImageView dialogIcon, volumeImage;
    private TextView dialogText, titleText;

    private Dialog dialog = null;
    private Context context;

    /**
     * handler runs the duration tick and stateHandler dispatches to handlerCallback. Both use the
     * constructing thread's looper, so their messages run one after another on that thread.
     */
    private Handler stateHandler, handler = new Handler();
    private AudioFinishRecorderListener finishListener;
    private FocusChangeListener focusListener;
    private Timer timer;
    private AudioRecorder mRecord;
    private AudioManager mAudioManager;

    /**
     * 添加焦点监听，
     * {@link AudioManager#AUDIOFOCUS_GAIN}: 永久性获得焦点
     * {@link AudioManager#AUDIOFOCUS_GAIN_TRANSIENT}: 短时获得焦点
     * {@link AudioManager#AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK}: 短时获得焦点，且可以降低音量继续播放
     * :
     * 失去焦点
     * {@link AudioManager#AUDIOFOCUS_LOSS}: 永久性失去焦点，例如切换到其他app听歌
     * {@link AudioManager#AUDIOFOCUS_LOSS_TRANSIENT}: 短时失去焦点，例如接电话
     * {@link AudioManager#AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK}: 短时失去焦点，但是可以降低音量继续播放，例如通知
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Any kind of focus loss ends the take the same way a finger release does; focus gains
            // fall through with no action.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (!started) {
                        reset();
                    }
                    // Under one second means roughly fewer than five ticks. The partial file is
                    // cancelled and the too-short dialog stays up for one second.
                    if (!recording || duration < 1) {
                        showDialog(MSG_DIALOG_TOO_SHORT);
                        mRecord.cancel();
                        stateHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS,
                                1000);
                    } else if (state == STATE_RECORDING) {
                        showDialog(MSG_DIALOG_DISMISS);
                        mRecord.stop();

                        //成功保存文件
                        if (finishListener != null) {
                            finishListener.onRecordFinished(duration, mRecord.getFilePath());
                        }
                    } else {
                        showDialog(MSG_DIALOG_DISMISS);
                        mRecord.cancel();
                    }
                    // reset also abandons focus, so this listener does not stay registered after
                    // the take ends.
                    reset();
                    break;
            }
        }
    };

    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    // Skips a prepared message that arrives after reset has already cleared
                    // started, for example when the finger was lifted first.
                    if (started) {
                        showDialog(MSG_DIALOG_READY);
                        recording = true;
                        // 每200毫秒计时一次
                        Runnable task = new Runnable() {
                            @Override
                            public void run() {
                                if (recording) {
                                    // At 0.2 per tick, the 10 second cap is reached after about 50
                                    // ticks, roughly 10 seconds of wall time.
                                    duration += 0.2f;
                                    if (duration >= 10f) {
                                        mRecord.stop();

                                        // 达到录音时长上限
                                        stateHandler.sendEmptyMessage(MSG_RECORD_TIME_LIMIT);
                                        // The recorder stops here on the tick, but the fields are
                                        // cleared only when stateHandler handles
                                        // MSG_RECORD_TIME_LIMIT. After that reset, a later finger
                                        // release finds started false and does not deliver the
                                        // file a second time.
                                        stateHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1000);

                                        //成功保存文件
                                        if (finishListener != null) {
                                            finishListener.onRecordFinished(duration, mRecord.getFilePath());
                                        }
                                    }

                                    stateHandler.sendEmptyMessage(MSG_VOICE_CHANGED);
                                    // Reschedules itself while recording. The first tick after the
                                    // time-limit reset sees recording false and ends the chain.
                                    handler.postDelayed(this, 200);
                                }
                            }
                        };
                        handler.postDelayed(task, 200);
                    }
                    break;
                case MSG_VOICE_CHANGED:
                    showDialog(MSG_VOICE_CHANGED);
                    break;
                case MSG_DIALOG_DISMISS:
                    showDialog(MSG_DIALOG_DISMISS);
                    break;
                case MSG_RECORD_TIME_LIMIT:
                    // Shows the too-long dialog, which the MSG_DIALOG_DISMISS queued by the tick
                    // closes one second later.
                    showDialog(MSG_TOO_LARGE);
                    reset();
                    break;
                default:
                    break;
            }
            // Returning true marks every message as handled, unknown codes included.
            return true;
        }
    };

    public ChatAudioRecordButton(Context context) {
        this(context, null);
    }

    public ChatAudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // getSystemService is skipped in the layout editor, which leaves mAudioManager null there.
        if (!isInEditMode()) {
            mAudioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        }

        stateHandler = new Handler(handlerCallback);
        LayoutInflater.from(context).inflate(layoutResourcesId, this, true);
        titleText = findViewById(R.id.title_view);

        // Recordings are written under the app's cache directory.
        mRecord = AudioRecorder.getInstance(context.getCacheDir().getAbsolutePath());
        mRecord.setListener(new AudioRecorder.RecordListener() {
            @Override
            public void onStart() {
                // Called by AudioRecorder once recording actually begins. Handing off to
                // stateHandler lets the dialog and tick start from handlerCallback instead of from
                // this callback.
                started = true;
                // 发送消息给stateHander
                stateHandler.sendEmptyMessage(MSG_AUDIO_PREPARED);
            }

            @Override
            public void onError() {
                finishListener.onRecordCancelled();
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without RECORD_AUDIO nothing starts; onTouchEvent reports the denial on
                // ACTION_DOWN.
                if (!hasRecordPermission()) {
                    return false;
                }
                mRecord.start();
                mAudioManager.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT); //表示短时获得焦点
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // Only a recorder that has reported onStart is cancelled.
        if (started) {
            mRecord.cancel();
        }
        // reset calls mAudioManager, which is fetched only outside edit mode.
        if (!isInEditMode()) {
            reset();
        }
        // Dropping pending ticks and delayed dismiss messages keeps them from touching the dialog
        // or recorder after detach.
        handler.removeCallbacksAndMessages(null);
        stateHandler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (hasRecordPermission()) {
                    // ACTION_DOWN only changes the label and notifies the focus listener;
                    // recording itself begins when the long click fires.
                    focusListener.onFocusChange(true);
                    setState(STATE_RECORDING);
                } else {
                    finishListener.onPermissionDenied();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Until MSG_AUDIO_PREPARED sets recording, moving the finger does not change
                // state.
                if (recording) {
                    if (isOutOfBounds(event.getX(), event.getY())) {
                        setState(STATE_WANT_TO_CANCEL);
                    } else {
                        setState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release before the recorder started, or after the time-limit reset, only
                // restores the idle label.
                if (!started) {
                    reset();
                    return super.onTouchEvent(event);
                }
                // Same three-way ending as the focus-loss listener: a short take is discarded, a
                // release inside the bounds keeps the file, and a release in the cancel zone
                // discards it.
                if (!recording || duration < 1) {
                    showDialog(MSG_DIALOG_TOO_SHORT);
                    mRecord.cancel();
                    stateHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1000);
                } else if (state == STATE_RECORDING) { // 正常录制结束
                    showDialog(MSG_DIALOG_DISMISS);
                    mRecord.stop();

                    //成功保存文件
                    if (finishListener != null) {
                        finishListener.onRecordFinished(duration, mRecord.getFilePath());
                    }
                } else {
                    showDialog(MSG_DIALOG_DISMISS);
                    mRecord.cancel();
                }
                reset();
                break;
            default:
                // Any other action, such as a second pointer going down, abandons the take.
                showDialog(MSG_DIALOG_DISMISS);
                mRecord.cancel();
                reset();
                break;
        }

        // Passing every event to super keeps RelativeLayout's long-click detection working, and
        // that long click is what starts the recorder.
        return super.onTouchEvent(event);
    }

    /**
     * 重置录音状态
     */
    private void reset() {
        recording = false;
        started = false;
        duration = 0;
        if (timer != null) {
            timer.cancel();
        }
        setState(STATE_NORMAL);

        // Pairs with the requestAudioFocus call made in the long click.
        mAudioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * 触点超出按钮范围（上下各多留38像素）时视为取消
     */
    private boolean isOutOfBounds(float x, float y) {
        // Example: with a height of 100, y = -40 or y = 139 counts as outside and cancels, while y
        // = -30 or y = 130 still counts as inside; x gets no margin.
        return x < 0 || x > getWidth() || y < -38 || y > getHeight() + 38;
    }

    /**
     * 不同状态，按钮字样不同
     */
    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            switch (state) {
                case STATE_NORMAL:
                    titleText.setText(R.string.press_and_talk);
                    break;
                case STATE_RECORDING:
                    titleText.setText(R.string.btn_release_to_send);
                    // On the first ACTION_DOWN recording is still false, so the ready dialog waits
                    // for MSG_AUDIO_PREPARED. Here it only restores the dialog after the finger
                    // slides back in from the cancel zone.
                    if (recording) {
                        showDialog(MSG_DIALOG_READY);
                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    titleText.setText(R.string.btn_release_to_cancel);
                    showDialog(MSG_DIALOG_CAN_CEL);
                    break;
            }
        }
    }

    /**
     * 不同状态对应的对话框样式
     */
    private void showDialog(int msg) {
        // Created on first use and reused afterwards. It is not cancelable, so the back key cannot
        // close it while recording.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.AudioRecordDialog);
            dialog.setContentView(R.layout.chat_audio_record_dialog);
            dialog.setCancelable(false);
            dialogIcon = dialog.findViewById(R.id.chat_voice_field_icon);
            volumeImage = dialog.findViewById(R.id.chat_voice_field_volume);
            dialogText = dialog.findViewById(R.id.chat_voice_field_text);
        }
        switch (msg) {
            case MSG_VOICE_CHANGED: // 显示音量变化的动画
                if (recording) {
                    // Maps the recorder volume to a drawable named by number, so level 3 loads
                    // chat_voice_3; getIdentifier returns 0 when no drawable has that name.
                    int level = mRecord.getVolume(7);
                    int resId = context.getResources()
                                       .getIdentifier("chat_voice_" + level, "drawable", context.getPackageName());
                    volumeImage.setImageResource(resId);
                    dialog.show();
                }
                break;
            case MSG_DIALOG_DISMISS: // 关闭对话框
                // Dismissing only hides the dialog; the same instance is shown again the next
                // time.
                dialog.dismiss();
                break;
            case MSG_DIALOG_TOO_SHORT: // 录制时长较短
                dialogIcon.setVisibility(VISIBLE);
                volumeImage.setVisibility(GONE);
                dialogText.setVisibility(VISIBLE);
                dialogIcon.setImageResource(R.drawable.chat_voice_too_short);
                dialogText.setTextColor(context.getResources()
                                               .getColor(R.color.record_dialog_text));
                dialogText.setText(R.string.record_too_short);
                dialog.show();
                break;
            case MSG_DIALOG_READY: //显示语音录制中界面
                dialogIcon.setVisibility(VISIBLE);
                volumeImage.setVisibility(VISIBLE);
                dialogText.setVisibility(VISIBLE);
                dialogIcon.setImageResource(R.drawable.chat_recorder);
                dialogText.setTextColor(context.getResources()
                                               .getColor(R.color.record_dialog_text));
                dialogText.setText(R.string.btn_up_and_cancel);
                dialog.show();
                break;
            case MSG_DIALOG_CAN_CEL: // 向上滑动，显示取消状态的界面
                dialogIcon.setVisibility(VISIBLE);
                volumeImage.setVisibility(GONE);
                dialogText.setVisibility(VISIBLE);
                dialogIcon.setImageResource(R.drawable.chat_cancel);
                dialogText.setTextColor(context.getResources()
                                               .getColor(R.color.record_dialog_cancel_text));
                dialogText.setText(R.string.btn_release_to_cancel);
                dialog.show();
                break;
            case MSG_TOO_LARGE: // 达到录音时长上限
                dialogIcon.setVisibility(VISIBLE);
                volumeImage.setVisibility(GONE);
                dialogText.setVisibility(VISIBLE);
                dialogIcon.setImageResource(R.drawable.chat_voice_too_short);
                dialogText.setTextColor(context.getResources()
                                               .getColor(R.color.record_dialog_text));
                dialogText.setText(R.string.record_too_long);
                dialog.show();
                break;
            default:
                break;
        }
    }

    private boolean hasRecordPermission() {
        // Below API 23 permissions are granted at install time, so no runtime check applies.
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * onRecordFinished receives the duration in seconds as counted by the ticks, together with the
     * recorder's file path.
     */
    public interface AudioFinishRecorderListener {
        void onRecordFinished(float seconds, String filePath);

        void onRecordCancelled();

        void onPermissionDenied();
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        finishListener = listener;
    }

    /**
     * Overloads View's setOnFocusChangeListener with a different listener type. This listener is
     * called with true on each permitted ACTION_DOWN.
     */
    public void setOnFocusChangeListener(FocusChangeListener listener) {
        focusListener = listener;
    }

    public interface FocusChangeListener {
        void onFocusChange(boolean hasFocus);
    }

    /**
     * Takes effect only for buttons constructed after the call, since the constructor inflates the
     * layout once.
     */
    public static void setLayoutResourcesId(int resourcesId) {
        layoutResourcesId = resourcesId;
    }
}

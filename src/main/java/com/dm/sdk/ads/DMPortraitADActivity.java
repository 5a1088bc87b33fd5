/*
 * Plays a portrait rewarded video ad described by a RewardBean from the launching intent, then
 * shows a finish panel with the same title, text and logo. onCreate reads the bean and the shared
 * listener, bindViews looks up the views, and setupViews calls loadMaterials, which downloads the
 * cover image and logo before starting the video and wiring its prepared and completion callbacks.
 * Once playback is prepared, ProgressThread samples the play position every 500 ms and
 * CountdownHandler turns each sample into ring progress and remaining seconds on the main thread.
 * Taps report trackers and may start an APK download or open the landing target, after which an
 * application-wide lifecycle callback grants the reward when the user returns.
 */
package com.dm.sdk.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ad.client.AdListener;
import ad.client.AdRequestManager;
import app.config.AdEventListener;
import app.config.AdSettings;
import app.event.store.EventStore;
import ad.util.AdCallbacks;
import ad.util.AdEventDispatcher;
import ad.util.ApkInstaller;
import ad.util.ListUtil;
import ad.util.Logger;
import sdk.volume.VolumeMonitor;

import com.dm.sdk.R;
import com.dm.sdk.common.util.AdError;
import com.dm.sdk.reward.RewardBean;
import com.dm.sdk.view.DomobCricleProgressBar;
import com.dm.sdk.view.DomobProgressButton;
import com.dm.sdk.view.DomobVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every view registered in setupViews and as the VolumeMonitor
 * listener, so volume changes reach onVolumeChanged while the monitor is registered.
 */
public class DMPortraitADActivity extends AppCompatActivity implements View.OnClickListener, VolumeMonitor.VolumeListener {
    public ImageView adsLogo;
    public LinearLayout bottomLayout;
    public DomobCricleProgressBar countdownBar;
    public TextView contentText;
    public ImageView finishLogoImage;
    public DomobProgressButton finishOpenButton;
    public TextView finishOpenText;
    public LinearLayout finishLayout;
    public TextView finishContentText;
    public TextView finishTitleText;
    public ImageView closeImage;
    public LinearLayout muteLayout;
    public DomobProgressButton openButton;
    public TextView openText;
    public TextView openTipText;
    public TextView rewardText;
    public RewardBean rewardBean;
    public ImageView muteImage;
    public DomobVideoView videoView;
    public RelativeLayout showVideoLayout;
    public TextView titleText;
    /**
     * Created in onPrepared on the main thread, so it stays null until the video first prepares;
     * cleanup code checks for null.
     */
    public CountdownHandler countdownHandler;

    public VolumeMonitor volumeHelper;

    /**
     * Started once together with countdownHandler, and stopped through setRunning(false) when a
     * destroy event reaches the lifecycle callback.
     */
    public ProgressThread progressThread;
    public AdEventListener adInfo;

    /**
     * Set only when the target was opened with an ACTION_VIEW intent; the callback registered in
     * jumpToLandingPage grants the reward only while it is true, then clears it.
     */
    public boolean jumpedToLanding = false;
    /**
     * Position in milliseconds, saved on pause and passed to seekTo on resume.
     */
    public int playbackPosition;
    public AudioManager audioManager;
    /**
     * One instance serves the image download, count reports, tracker requests and the APK
     * download.
     */
    public AdRequestManager materialLoader;
    /**
     * Set in onCompletion; once true, a tap no longer starts the APK download.
     */
    public boolean videoCompleted = false;
    /**
     * Becomes true after the first tap on any ad area; it stops repeat click trackers and
     * downloads, and it decides which finish control is shown.
     */
    public boolean clicked = false;
    /**
     * Guards the one-time work in onPrepared, so impressions are reported and the thread is
     * started once even if onPrepared runs again.
     */
    public boolean started = false;
    /**
     * True when actionUrl ends with ".apk"; onCreate computes it before bindViews reads it for the
     * open label.
     */
    public boolean apkDownload = false;
    /**
     * Taken just before the image download so its duration can be logged.
     */
    public long startTime;

    /**
     * Downloads the cover image and logo, then on success fills the views and starts the video; on
     * error it passes code 60200 to AdCallbacks and nothing plays.
     */
    public final void loadMaterials() {
        Logger.logDebug("开始下载素材");
        // Order matters: index 0 of the result becomes the video background and index 1 both
        // logos.
        List<String> urls = new ArrayList();
        urls.add(this.rewardBean.images);
        urls.add(this.rewardBean.logo);
        startTime = System.currentTimeMillis();
        materialLoader.loadBitmapList(urls, new AdListener.BitmapListCallback() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onSuccess(List<Bitmap> bitmaps) {
                // A null or empty list reports error 10003 and dispatches event 101 without
                // starting playback.
                if (bitmaps == null || bitmaps.size() <= 0) {
                    Logger.reportLog("materials data is empty", 10003, AdSettings.getInstance().getStartTime(),
                            1);
                    AdEventDispatcher.dispatchEventWithInt(adInfo, DMPortraitADActivity.this, 101, 10003);
                    return;
                }
                // Example: a download started at 1000 ms and finished at 1350 ms logs "350 ms".
                Logger.reportIfDebug(String.format("download img used time: %s ms", String.valueOf((System.currentTimeMillis() - startTime))), 60002, 6);

                Logger.logDebugIfEnabled("素材下载成功");
                // The cover bitmap fills the video area until the first onPrepared clears it.
                videoView.setBackground(new BitmapDrawable(bitmaps.get(0)));
                videoView.setVideoPath(rewardBean.filePath);
                videoView.start();
                // 视频onPrepared回调
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // A null player counts as a load failure: error 10011 is reported and
                        // event 101 dispatched.
                        if (mediaPlayer == null) {
                            Logger.reportLog("video load failed", 10011, AdSettings.getInstance().getStartTime(),
                                    1);
                            AdEventDispatcher.dispatchEventWithInt(adInfo, DMPortraitADActivity.this, 101, 10011);
                            return;
                        }
                        // Restarts playback when a seek finishes, which is how the seekTo issued
                        // on resume continues the paused video.
                        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(MediaPlayer mp) {
                                if (!videoView.isPlaying()) {
                                    videoView.start();
                                }
                            }
                        });
                        if (!started) {
                            videoView.setBackground(null);
                            // 调用启动成功api
                            AdEventDispatcher.dispatchEvent(adInfo, DMPortraitADActivity.this, 11);
                            started = true;

                            materialLoader.sendCountReport(rewardBean.searchId, rewardBean.reportUrl, "imp",
                                    "start");

                            // 发送开始展示的stTrackers
                            if (!TextUtils.isEmpty(rewardBean.videoStartTrackers) && ListUtil.parseTrackers(rewardBean.videoStartTrackers) != null) {
                                materialLoader.sendVideoStartTrackers(ListUtil.parseTrackers(rewardBean.videoStartTrackers));
                            }

                            // 发送曝光的impTrackers
                            if (!TextUtils.isEmpty(rewardBean.impTrackers) && ListUtil.parseTrackers(rewardBean.impTrackers) != null) {
                                materialLoader.sendImpressionTrackers(ListUtil.parseTrackers(rewardBean.impTrackers));
                            } else {
                                Logger.logDebugIfEnabled("imptrackerslist is null");
                            }

                            // Duration is in milliseconds; the label uses whole seconds by integer
                            // division, so 30500 ms shows "30".
                            long duration = videoView.getDuration();
                            countdownBar.setText(String.valueOf(videoView.getDuration() / 1000));
                            // The handler is built here on the main thread, so its messages are
                            // handled there while the worker thread only posts positions.
                            countdownHandler = new CountdownHandler(countdownBar, duration);
                            progressThread = new ProgressThread(videoView, countdownHandler);
                            progressThread.start();
                        }
                    }
                });

                // 视频onCompletion回调
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Event 17 is dispatched on every completion, event 16 only when
                        // apkDownload is false.
                        AdEventDispatcher.dispatchEvent(adInfo, DMPortraitADActivity.this, 17);
                        if (!apkDownload) {
                            AdEventDispatcher.dispatchEvent(adInfo, DMPortraitADActivity.this,
                                    16);
                        }
                        materialLoader.sendCountReport(rewardBean.searchId, rewardBean.reportUrl, "imp",
                                "dismiss");
                        // 发送整体展示完毕的videoFinishTrakers
                        if (!TextUtils.isEmpty(rewardBean.videoFinishTrackers) && ListUtil.parseTrackers(rewardBean.videoFinishTrackers) != null) {
                            materialLoader.sendVideoFinishTrackers(ListUtil.parseTrackers(rewardBean.videoFinishTrackers));
                        }
                        // Marks completion so later taps skip the download branch; the bean is
                        // then removed from EventStore.
                        videoCompleted = true;
                        EventStore.getInstance().remove(rewardBean);

                        showVideoLayout.setVisibility(View.GONE);
                        finishLayout.setVisibility(View.VISIBLE);
                        closeImage.setVisibility(View.VISIBLE);
                        // If the user already tapped, the download progress button replaces the
                        // open text; otherwise the open text stays as the route to the landing
                        // page.
                        finishOpenText.setVisibility(clicked ? View.GONE : View.VISIBLE);
                        finishOpenButton.setVisibility(clicked ? View.VISIBLE : View.GONE);
                    }
                });

                openTipText.setText("打开" + rewardBean.appName + "看一看，可立刻获得奖励");
                adsLogo.setImageBitmap(bitmaps.get(1));
                finishLogoImage.setImageBitmap(bitmaps.get(1));
                titleText.setText(rewardBean.title);
                finishTitleText.setText(rewardBean.title);
                contentText.setText(rewardBean.descText);
                finishContentText.setText(rewardBean.descText);

                ((Application) getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                        // Seeking to the saved position fires the seek-complete listener above,
                        // which restarts playback.
                        videoView.seekTo(playbackPosition);
                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        // Read after pausing so the resume handler returns to the same spot.
                        playbackPosition = videoView.getCurrentPosition();
                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {
                        // Only this activity's destroy removes the callback, while the handler and
                        // thread cleanup below runs for every destroy event it receives.
                        if (activity == DMPortraitADActivity.this) {
                            ((Application) getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
                        }
                        if (countdownHandler != null) {
                            // Dropping pending messages stops further updates to the progress
                            // ring.
                            countdownHandler.removeCallbacksAndMessages(null);
                        }
                        if (progressThread != null) {
                            // The polling loop ends at its next check, within about 500 ms.
                            progressThread.setRunning(false);
                        }
                    }
                });
            }

            @Override
            public void onError(AdError error) {
                AdCallbacks.invokeAdCallback(60200, adInfo,
                        DMPortraitADActivity.this);
            }
        });
    }

    /**
     * Chooses the mute icon from the current music stream volume, where 0 or less shows muted. It
     * also stores audioManager, which onClick and onVolumeChanged use later, so it must run before
     * them.
     */
    public final void updateMuteIcon() {
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
            muteImage.setImageResource(R.drawable.domob_vedio_ver_mute);
        } else {
            muteImage.setImageResource(R.drawable.domob_vedio_ver_no_mute);
        }
    }

    /**
     * Looks up every view from the layout set in onCreate, so it must run after setContentView and
     * after apkDownload is known.
     */
    public final void bindViews() {
        showVideoLayout = findViewById(R.id.rela_show_video);
        videoView = findViewById(R.id.video_ver);
        muteLayout = findViewById(R.id.lea_mute);
        finishLayout = findViewById(R.id.lea_finish);
        muteImage = findViewById(R.id.img_mute_controller);
        countdownBar = findViewById(R.id.pb_count_time);//广告剩余秒数
        // COUNT_BACK makes the ring run down as CountdownHandler lowers progress from 100.
        countdownBar.setProgressType(DomobCricleProgressBar.ProgressType.COUNT_BACK);
        rewardText = findViewById(R.id.tv_get_reward);//播放完成后可获奖励
        openTipText = findViewById(R.id.tv_app_open_tip);//视频播放完毕后提示
        adsLogo = findViewById(R.id.image_ads_logo);//广告素材logo
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        openText = findViewById(R.id.tv_open);
        openButton = findViewById(R.id.pb_open);//点击广告后进度条
        finishTitleText = findViewById(R.id.tv_finish_title);
        finishContentText = findViewById(R.id.tv_finish_content);
        finishOpenText = findViewById(R.id.tv_finish_open);
        finishOpenButton = findViewById(R.id.pb_finish_open);
        finishLogoImage = findViewById(R.id.img_ads_finish_logo);
        closeImage = findViewById(R.id.img_close);
        bottomLayout = findViewById(R.id.lea_bottom);

        finishOpenButton.setMaxProgress(100);
        // APK ads get the download label and others the open label; the progress button stays
        // hidden until a tap starts the download.
        openText.setText(apkDownload ? "下载领取" : "打开");
        openButton.setVisibility(View.GONE);

    }

    /**
     * With no bean it returns early, leaving the video unstarted and no click listeners attached.
     * Otherwise it sets the mute icon, begins loading materials and routes the listed views to
     * onClick.
     */
    public final void setupViews() {
        if (rewardBean == null) {
            Logger.logDebug("rewardbean is null");
            return;
        }
        updateMuteIcon();
        loadMaterials();

        closeImage.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        rewardText.setOnClickListener(this);
        showVideoLayout.setOnClickListener(this);
        videoView.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        openText.setOnClickListener(this);
        openButton.setOnClickListener(this);
        finishOpenText.setOnClickListener(this);
        finishOpenButton.setOnClickListener(this);
    }

    /**
     * Opens the ad target and arms a reward-on-return callback. Both actionUrl and failSafeUrl
     * must be non-empty; otherwise error 50004 is logged and event 5 dispatched, and the callback
     * is still registered.
     */
    public void jumpToLandingPage(boolean landing) {
        String actionUrl = rewardBean.actionUrl;
        String failSafeUrl = rewardBean.failSafeUrl;
        if (!TextUtils.isEmpty(actionUrl) && !TextUtils.isEmpty(failSafeUrl)) {
            try {
                if ((!actionUrl.startsWith("http") && !actionUrl.startsWith("HTTP")) || actionUrl.endsWith(".apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
                    // The external target is started with FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    jumpedToLanding = true;
                } else {
                    Intent intent = new Intent(this, DMAdActivity.class);
                    intent.putExtra("url", actionUrl);
                    startActivity(intent);
                }
            } catch (Exception err) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(failSafeUrl));
                    startActivity(intent);
                    jumpedToLanding = true;
                } catch (Exception e) {
                    Logger.reportLog(String.format("jump to landingPage cause exception, info: %s", e.toString()), 50006, AdSettings.getInstance().getStartTime(), 5);
                }
            }
        } else {
            Logger.reportLog(String.format("jump to landingPage params error, context= %s, actionUrl= %s, failSafeUrl= %s", this, actionUrl, failSafeUrl), 50004, AdSettings.getInstance().getStartTime(), 5);
            AdEventDispatcher.dispatchEventWithInt(adInfo, this, 5, 50004);
        }

        ((Application) getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Time of the most recent pause seen while jumpedToLanding is true.
            private long pausedTime;

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (jumpedToLanding) {
                    // 离开超过2秒才发放奖励
                    if (System.currentTimeMillis() - pausedTime > 2000) {
                        // true selects the landing reward trackers and false the playing reward
                        // trackers; onClick passes true.
                        if (landing) {
                            if (!TextUtils.isEmpty(rewardBean.landingRewardTrackers) && ListUtil.parseTrackers(rewardBean.landingRewardTrackers) != null) {
                                materialLoader.sendRewardTrackers(ListUtil.parseTrackers(rewardBean.landingRewardTrackers));
                            }
                        } else {
                            if (!TextUtils.isEmpty(rewardBean.playingRewardTrackers) && ListUtil.parseTrackers(rewardBean.playingRewardTrackers) != null) {
                                materialLoader.sendRewardTrackers(ListUtil.parseTrackers(rewardBean.playingRewardTrackers));
                            }
                        }
                        // After events 16 and 13, the bean leaves EventStore and this activity
                        // finishes, whichever activity's resume triggered it.
                        AdEventDispatcher.dispatchEvent(adInfo, activity, 16);
                        jumpedToLanding = false;
                        AdEventDispatcher.dispatchEvent(adInfo, activity, 13);
                        EventStore.getInstance().remove(rewardBean);
                        DMPortraitADActivity.this.finish();
                    }
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // Any activity pausing refreshes the timestamp, so the 2 s are measured from the
                // last pause.
                if (jumpedToLanding) {
                    pausedTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (activity == DMPortraitADActivity.this) {
                    ((Application) getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    @Override
    public void onVolumeChanged(int volume) {
        // Mirrors the level reported by VolumeMonitor in the icon and writes it back to the music
        // stream.
        muteImage.setImageResource(volume <= 0 ? R.drawable.domob_vedio_ver_mute : R.drawable.domob_vedio_ver_no_mute);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public void onClick(View view) {
        // Close finishes with event 13, the mute area toggles sound, any ad area counts as a
        // click, and the finish open text jumps to the landing page.
        int id = view.getId();
        if (id == R.id.img_close) {
            AdEventDispatcher.dispatchEvent(adInfo, this, 13);
            finish();
        } else if (id == R.id.lea_mute) {
            // Reads the level from VolumeMonitor; a level above 0 mutes, otherwise a fixed level
            // of 6 is set.
            if (volumeHelper.getVolume() > 0) {
                muteImage.setImageResource(R.drawable.domob_vedio_ver_mute);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, -1, 0);
            } else {
                muteImage.setImageResource(R.drawable.domob_vedio_ver_no_mute);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
            }
        } else if (id == R.id.tv_get_reward || id == R.id.rela_show_video || id == R.id.video_ver || id == R.id.lea_bottom || id == R.id.tv_open) {
            // Click trackers go out only on the first tap, while event 12 is dispatched on every
            // tap.
            if (!clicked && !TextUtils.isEmpty(rewardBean.clkTrackers) && ListUtil.parseTrackers(rewardBean.clkTrackers) != null) {
                materialLoader.sendClickTrackers(ListUtil.parseTrackers(rewardBean.clkTrackers));
            }
            AdEventDispatcher.dispatchEvent(adInfo, this, 12);
            // The download starts only on the first tap of an APK ad before the video ends: a tap
            // during playback starts it, a tap after completion does not.
            if (!videoCompleted && apkDownload && !clicked) {
                openText.setVisibility(View.GONE);
                openButton.setVisibility(View.VISIBLE);
                openButton.setText("0%");
                materialLoader.downloadApp(rewardBean.actionUrl, openButton,
                        new AdListener.AppDownloadCallback() {
                            @Override
                            public void onSuccess(String apkPath) {
                                if (!TextUtils.isEmpty(apkPath)) {
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        ApkInstaller.installApk(DMPortraitADActivity.this, apkPath, adInfo);
                                    } else {
                                        ApkInstaller.installApk(DMPortraitADActivity.this, apkPath, adInfo);
                                    }
                                } else {
                                    Logger.logDebugIfEnabled("apkpath is empty");
                                }
                            }

                            @Override
                            public void onProgress(final int i) {
                                // Posted through runOnUiThread so the button is updated on the
                                // main thread, whatever thread reports progress.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Updates the finish panel's button, which onCompletion
                                        // shows when clicked is true.
                                        finishOpenButton.setProgress(i);
                                        finishOpenButton.setText(i + "%");
                                    }
                                });
                            }

                            @Override
                            public void onError(AdError adError) {
                                Logger.reportLog(String.format("download apk failed, info: %s", "errCode: " + adError.getErrorCode() + ", errorMsg: " + adError.getErrorMsg()), 20011, AdSettings.getInstance().getStartTime(), 1);
                            }
                        });
            }
            // Set after the checks above, so they see the state from before this tap.
            clicked = true;
        } else if (id == R.id.tv_finish_open) {
            if (!clicked) {
                // Reached only while finishOpenText is shown, which onCompletion does only when
                // clicked is false; the argument is always true here.
                jumpToLandingPage(id == R.id.tv_finish_open);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domob_dmportrait_ad);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        // The bean may be null, in which case setupViews stops before loading anything.
        rewardBean = (RewardBean) getIntent().getSerializableExtra("rewardBean");
        adInfo = AdSettings.getInstance().getAdListener();
        materialLoader = new AdRequestManager();
        volumeHelper = new VolumeMonitor(this);
        volumeHelper.setListener(this);
        // The suffix check is case-sensitive: ".apk" matches, ".APK" does not.
        if (rewardBean != null && rewardBean.actionUrl != null && rewardBean.actionUrl.endsWith(".apk")) {
            apkDownload = true;
        }
        bindViews();
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed with a toast, so the screen can be left only through the close button
        // or the reward flow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(DMPortraitADActivity.this, "视频结束或点击广告打开APP才能领取奖励", Toast.LENGTH_LONG).show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Volume changes are monitored only between onResume and onPause.
        volumeHelper.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        volumeHelper.register();
    }

    /**
     * Converts a play position in milliseconds, carried in msg.what, into ring progress and
     * remaining whole seconds.
     */
    public static class CountdownHandler extends Handler {
        public DomobCricleProgressBar progressBar;
        public long durationMillis;

        public CountdownHandler(DomobCricleProgressBar bar, long durationMillis) {
            // With a null bar, both fields keep their defaults.
            if (bar != null) {
                this.progressBar = bar;
                this.durationMillis = durationMillis;
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                long duration = this.durationMillis;
                // Example for a 30000 ms video at position 15000: 30000 / 100 = 300, 15000 / 300 =
                // 50, so progress is 100 - 50 = 50, and the label shows (30000 - 15000) / 1000 =
                // 15.
                int progress = (int) (100L - (long) msg.what / (duration / 100L));
                progressBar.setProgress(progress);
                progressBar.setText(String.valueOf((duration - (long) msg.what) / 1000L));
            }
        }
    }

    /**
     * Polls the video position every 500 ms and posts it to the handler until running turns false.
     */
    public static class ProgressThread extends Thread {
        public CountdownHandler countdownHandler;
        public VideoView videoView;
        /**
         * volatile, so the loop sees the main thread's setRunning(false).
         */
        public volatile boolean running = true;

        public ProgressThread(VideoView videoView, CountdownHandler countdownHandler) {
            this.countdownHandler = countdownHandler;
            this.videoView = videoView;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            super.run();
            while (running) {
                try {
                    // 当前视频的播放位置
                    int currentPosition = videoView.getCurrentPosition();
                    Message msg = new Message();
                    msg.what = currentPosition;
                    // The position travels as the what value of the posted message, which
                    // handleMessage reads.
                    countdownHandler.sendEmptyMessage(currentPosition);
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Logger.reportLog("video playback error", 10012, AdSettings.getInstance().getStartTime(), 1);
                    return;
                }
            }
        }
    }
}

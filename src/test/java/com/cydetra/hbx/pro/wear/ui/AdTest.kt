/*
 * Checks the launcher's splash ads against the ad server reached through StandIn. Each test first
 * tells the server what to answer with ad(), then taps the skip button, splash image or banner and
 * checks the next screen, the download requests or the installer intent. It ends by waiting,
 * through seen(), for the server to log the reports it expects. inView polls the splash window
 * until a lookup returns a view, because the ad arrives after the screen opens. tearDown runs
 * after every test and empties FileProvider's path cache, so the next test's application gets its
 * own folders.
 */
package com.cydetra.hbx.pro.wear.ui

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.StandIn
import com.cydetra.hbx.pro.wear.ui.activity.AppGuideActivity
import com.cydetra.hbx.pro.wear.ui.activity.SplashAdActivity
import com.dm.sdk.ads.DMAdActivity
import com.dm.sdk.ads.DMPortraitADActivity
import com.dm.sdk.ads.banner.CommonBannerAdView
import com.dm.sdk.view.DomobVideoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/**
 * The ad SDK's jobs from the launcher, against the ad server stand-in (the backend's /ad/).
 */
@RunWith(RobolectricTestRunner::class)
class AdTest {

    @After
    fun tearDown() {
        Ui.closeAll()
        // Requests the ad stub with no query, the path that ad() sends kind and action to; the
        // response is closed unread.
        StandIn.get("ad/stub/ad").close()
        // FileProvider keeps the folders of the first app it served, and each test has its own app
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun splashAdCountsDownAndSkipGoesOn() {
        val splash = Ui.open(SplashAdActivity::class.java)
        // The regex only matches the skip label with a countdown of 1 to 3 seconds, so the button
        // is taken only once its countdown is showing.
        val skip = Ui.inView(splash) { Ui.find(it, Button::class.java)?.takeIf { b -> b.text.matches(Regex("跳过 [1-3]s")) } }
        skip.performClick()
        assertTrue(Ui.openNext() is AppGuideActivity)
        // The server must have logged both the impression count and the skip.
        seen("count imp/skip")
    }

    @Test
    fun noAdGoesStraightOn() {
        // With kind=error no ad is served, and the splash must still move on to the guide screen.
        ad("kind=error")
        Ui.open(SplashAdActivity::class.java)
        assertTrue(Ui.openNext() is AppGuideActivity)
        seen("ad error")
    }

    @Test
    fun clickOpensLandingPage() {
        val splash = Ui.open(SplashAdActivity::class.java)
        // The image is searched only inside splash_container, so no other ImageView of the splash
        // layout is tapped.
        Ui.inView(splash) { Ui.find(it.findViewById(R.id.splash_container), ImageView::class.java) }.performClick()
        val landing = Ui.openNext()
        assertTrue(landing is DMAdActivity)
        // The landing page's WebView must have loaded ad/landing.html from StandIn's base url.
        assertEquals(StandIn.url + "ad/landing.html", shadowOf(Ui.find(landing.window.decorView, WebView::class.java)).lastLoadedUrl)
        seen("tracker click")
    }

    @Test
    fun clickOnAnApkSplashDownloadsItAndOpensNoPage() {
        ad("kind=splash&action=apk")
        val splash = Ui.open(SplashAdActivity::class.java)
        Ui.inView(splash) { Ui.find(it.findViewById(R.id.splash_container), ImageView::class.java) }.performClick()
        val downloads = shadowOf(splash.getSystemService(DownloadManager::class.java))
        // Exactly one download is queued and no screen follows the tap, since an APK ad downloads
        // instead of opening a page.
        assertEquals(1, downloads.requestCount)
        assertNull(Ui.next())
        // done: the installer is offered the file, which stays while it opens it
        val id = splash.getSystemService(DownloadManager::class.java).query(DownloadManager.Query())
            .use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
        // The DownloadManager shadow never finishes a download, so the request is marked
        // successful by hand and the broadcast the system would send is sent here.
        shadowOf(downloads.getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL
        splash.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        Ui.idle()
        // The completed file must be offered to the installer under the APK MIME type.
        assertEquals("application/vnd.android.package-archive", Ui.next()!!.type)
        // The count is still 1, so finishing the download queued no second request.
        assertEquals(1, downloads.requestCount)
    }

    @Test
    fun apkAdDownloadsWithProgressAndAsksToInstall() {
        ad("kind=banner&action=apk")
        // Unlike the splash APK test, this one marks external storage as mounted before the
        // download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val splash = Ui.open(SplashAdActivity::class.java)
        // The banner counts as shown only once it has children, that is once the ad has been
        // filled into it.
        Ui.inView(splash) { Ui.find(it, CommonBannerAdView::class.java)?.takeIf { b -> b.childCount > 0 } }.performClick()
        var install: Intent? = null
        // The download here is not completed by hand, so the test polls until the install intent
        // appears.
        StandIn.waitFor { install = Ui.next(); install != null }
        assertEquals("application/vnd.android.package-archive", install!!.type)
        Ui.idleFor(200)
        // After a further 200 ms the progress label must read 100%.
        assertEquals("100%", splash.findViewById<TextView>(R.id.pb_download).text.toString())
    }

    @Test
    fun portraitVideoPlaysCountsDownMutesAndReportsItsReward() {
        ad("kind=portrait&action=apk")
        val splash = Ui.open(SplashAdActivity::class.java)
        val audio = splash.getSystemService(AudioManager::class.java)
        // The volume is set to 6 first, so the mute check later proves a drop and not an already
        // silent stream.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0)
        val portrait = Ui.openNext() as DMPortraitADActivity
        val video = shadowOf(portrait.findViewById<DomobVideoView>(R.id.video_ver))
        // The video path is set after the screen opens; preparing before then would start nothing.
        StandIn.waitFor { video.videoPath != null }
        video.setDuration(3000)
        video.onPreparedListener.onPrepared(MediaPlayer())
        // A 3000 ms duration shows as a countdown of 3, whole seconds.
        assertEquals("3", portrait.countdownBar.text)
        Ui.tap(portrait, R.id.lea_mute)
        assertEquals(R.drawable.domob_vedio_ver_mute, shadowOf(portrait.findViewById<ImageView>(R.id.img_mute_controller).drawable).createdFromResId)
        // Muting must take the music stream from 6 down to 0.
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0)
        video.onCompletionListener.onCompletion(MediaPlayer())
        assertEquals(View.VISIBLE, portrait.findViewById<View>(R.id.lea_finish).visibility)
        // Starting and finishing the video must have reported these five lines to the server.
        seen("tracker video_start", "tracker imp", "count imp/start", "tracker video_finish", "count imp/dismiss")
        // the finish button opens the app's download; back after more than 2 s, the reward is reported
        Ui.tap(portrait, R.id.tv_finish_open)
        // The intent carries the app's download url from the ad, ad/app.apk under StandIn's base
        // url.
        assertEquals(StandIn.url + "ad/app.apk", Ui.next()!!.dataString)
        // 2100 ms away is 100 ms past the 2 s after which the reward is reported.
        Ui.backTo(portrait, away = 2100)
        seen("tracker landing_reward")
        assertTrue(portrait.isFinishing)
        assertTrue(Ui.openNext() is AppGuideActivity)
    }

    @Test
    fun bannerAdShows() {
        ad("kind=banner")
        val splash = Ui.open(SplashAdActivity::class.java)
        Ui.inView(splash) { Ui.find(it, CommonBannerAdView::class.java)?.takeIf { b -> b.childCount > 0 } }
        // Without action=apk the banner's button reads 查看.
        assertEquals("查看", splash.findViewById<TextView>(R.id.tv_download).text.toString())
        Ui.laidOut(splash)
        Ui.idle()
        // The banner's image is only checked after a layout pass and an idle loop, once it has
        // loaded.
        assertTrue(splash.findViewById<ImageView>(R.id.img_banner).drawable != null)
        assertNull("the splash stays under the banner", Ui.next())
        seen("count imp/start", "tracker imp")
    }

    /** What the ad server answers next (kind, action). */
    private fun ad(query: String) = StandIn.get("ad/stub/ad?$query").close()

    /** Waits for the ad server to have seen each line. */
    private fun seen(vararg lines: String) = StandIn.waitFor {
        // The whole log is fetched on every poll and split into lines; containsAll ignores order
        // and any other lines.
        StandIn.get("ad/stub/seen").body()!!.string().lines().containsAll(lines.toList())
    }

    /** Waits for found to find a view in activity's window. */
    private fun <T : View> Ui.inView(activity: Activity, found: (View) -> T?): T {
        // inView gives back the first non-null view that found returns on a poll; view!! relies on
        // waitFor having ended after such a find.
        var view: T? = null
        StandIn.waitFor { view = found(activity.window.decorView); view != null }
        return view!!
    }
}

/*
 * Serves as the app's Application subclass. On creation it publishes itself and its application
 * context through companion properties, tracks every activity through lifecycle callbacks, sets up
 * the Logger library, and starts the push, crash-reporting and device-ID SDKs only in the main
 * process. The callbacks keep ActivityStack in step with live activities and keep a counter of
 * InCallActivity instances behind isVideoInCall. The order in onCreate matters: context and
 * instance are assigned before anything that reads them.
 */
package com.cydetra.hbx.pro.wear.base

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.annotation.NonNull
import androidx.multidex.MultiDex

import app.activity.ActivityStack
import app.ipc.push.MqttServicePresenter
import app.util.LogUtils

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

import cn.jpush.android.api.JPushInterface

import com.bun.miitmdid.core.JLibrary
import com.cydetra.hbx.pro.wear.sdk.zenrimex.JCDuoManager
import com.cydetra.hbx.pro.wear.ui.activity.InCallActivity
import com.cydetra.hbx.pro.wear.utils.Utils
import com.squareup.leakcanary.RefWatcher
import com.tencent.bugly.crashreport.CrashReport

import kotlin.properties.Delegates

class MyAppliaction : Application() {
    private var refWatcher: RefWatcher? = null
    var isVideoInCall = false
    private var inCallActivityCount = 0
    /**
     * MultiDex is installed here because attachBaseContext runs before onCreate, so classes in
     * secondary dex files can load before any SDK touches them.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    /**
     * Reads the companion context, so this must run only after onCreate has assigned it.
     */
    private fun initSdks() {
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false)
        JLibrary.InitEntry(baseContext)
        JCDuoManager.getInstance().init()
        JPushInterface.setDebugMode(true)
        JPushInterface.init(context)
        MqttServicePresenter.init(context)
    }

    /**
     * Finds the entry whose pid equals this process and whose name equals the package name. A
     * secondary process, named like package:suffix, returns false, and so does a null process
     * list.
     */
    private fun isMainProcess(): Boolean {
        val packageName = applicationContext.packageName
        val manager = applicationContext.getSystemService(
            Context.ACTIVITY_SERVICE
        ) as ActivityManager
        val processInfos = manager.runningAppProcesses
        if (processInfos != null) {
            for (appProcess in processInfos) {
                if (appProcess.pid == android.os.Process.myPid() && appProcess.processName == packageName) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * SDKs are initialized only when isMainProcess is true. Logging and activity tracking run in
     * every process.
     */
    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        instance = this
        LogUtils.setDebug(false)
        setApplication(this)
        initLog()
        if (isMainProcess()) {
            initSdks()
        }
    }

    /**
     * Builds a pretty format with no thread info and no stack-trace lines, tagged app_log, and
     * registers it as a Logcat adapter. Each call adds another adapter.
     */
    private fun initLog() {
        val configBuilder = PrettyFormatStrategy.newBuilder()
        configBuilder.showThreadInfo(false)
        configBuilder.methodCount(0)
        configBuilder.methodOffset(7)
        configBuilder.tag("app_log")
        val config = configBuilder.build()
        Logger.addLogAdapter(LogPrinter(config, config))
    }

    // Logcat adapter that prints with the configured log format
    class LogPrinter(format: PrettyFormatStrategy, strategy: FormatStrategy) : AndroidLogAdapter(strategy)
    /**
     * Locks on this application object. Each call registers a further callback object, so a second
     * call would push every activity twice.
     */
    @Synchronized
    fun setApplication(@NonNull application: Application) {
        Utils.init(application)
        application.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ActivityStack.getInstance().push(activity)
                // Counted: the flag stays true while any InCallActivity instance is alive.
                if (activity is InCallActivity) {
                    this@MyAppliaction.inCallActivityCount++
                    this@MyAppliaction.isVideoInCall = true
                }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                ActivityStack.getInstance().removeActivity(activity)
                if (activity is InCallActivity) {
                    // For example, two InCallActivity instances make the count 2. Destroying one
                    // leaves 1, and the flag stays true. Destroying the second leaves 0, and the
                    // flag becomes false.
                    this@MyAppliaction.inCallActivityCount--
                    this@MyAppliaction.isVideoInCall = this@MyAppliaction.inCallActivityCount > 0
                }
            }
        })
    }

    companion object {
        /** The running application, set as it is created. */
        private lateinit var instance: MyAppliaction
        /**
         * Assigned in onCreate. Reading it earlier throws IllegalStateException from the notNull
         * delegate.
         */
        var context by Delegates.notNull<Context>()
        fun getInstance(): MyAppliaction {
            return instance
        }

        /**
         * Casts the given context's applicationContext to MyAppliaction, so a context from another
         * application class throws ClassCastException.
         */
        fun getRefWatcher(context: Context): RefWatcher? {
            val myApplication = context.applicationContext as MyAppliaction
            return myApplication.refWatcher
        }
    }
}

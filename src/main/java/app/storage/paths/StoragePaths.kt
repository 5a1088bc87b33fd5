/*
 * Computes fixed storage locations and avatar addresses once, on first access to the object. Every
 * value is fixed at that moment, so MyAppliaction.getInstance() must already return the
 * application. Later changes to storage state or to the wear.files.url property are not picked up.
 */
package app.storage.paths

import android.os.Environment
import com.cydetra.hbx.pro.wear.base.MyAppliaction
import java.io.File

/**
 * <b>描述：存储路径描述文件</b>
 */

object StoragePaths {
    val rootDir: String = Environment.getExternalStorageDirectory().path
    /**
     * Builds the app's files path under external storage by hand from rootDir and the package
     * name.
     */
    val appDataDir: String =
        rootDir + "/Android/data/" + MyAppliaction.getInstance().packageName + "/files"
    val speechCacheDir: String = appDataDir + "/SpeechCache"
    val pictureDir: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
    /**
     * Sits under the shared Pictures directory, outside appDataDir, so Android keeps it after the
     * app is uninstalled.
     */
    val imageCacheDir = "$pictureDir/ImageCache"
    val logDir = "$appDataDir/Log"
    val urlCacheDir = "$appDataDir/UrlCache"
    val tempDir = "$appDataDir/Temp"
    /**
     * Has the same value as tempDir plus a trailing slash, so names can be appended directly.
     */
    val path: String =
        rootDir + "/Android/data/" + MyAppliaction
            .getInstance()
            .packageName + "/files/Temp/"
    val apkFileDir = appDataDir + "/apkFile"
    /** The preset avatars' address: the setting "wear.files.url", else the code's own. */
    private val sysAvatars = System.getProperty("wear.files.url", "http://assets.example/") + "sys_avatar/"

    /**
     * Each entry is sysAvatars plus a file name. The URLs are fixed at first access, and their
     * array index picks the avatar.
     */
    val avatarUrls = arrayOf(
        sysAvatars + "fd84e13754569679fe26fd5fe092e59d.png",
        sysAvatars + "df563491842a8edd44810b226524bf6d.png",
        sysAvatars + "ba88601cee68bce60143bdf46b6d8ffc.png",
        sysAvatars + "119f8c8889a990b3ca88715104875a2c.png",
        sysAvatars + "afca42abf90cccb177b46d03fbdb8074.png",
        sysAvatars + "19780d955b4c8b412216fcd975d7d11e.png",
        sysAvatars + "93f4e573b8d84dd9b91b4e1b02c361b3.png",
        sysAvatars + "ac147b35fdd2936db4d6196460dad0e9.png"
    )

}

/*
 * Stores files over HTTP with OkHttp. An upload gives the file a new object id (folder, a random
 * 32-hex name, then the file's extension) and PUTs the file's bytes there. A download GETs an id
 * into the app's cache and returns that path. Blocking calls log their failures and return "".
 */
package app.storage.oss

import android.content.Context
import app.util.LogUtils
import com.cydetra.hbx.pro.wear.sdk.net.RetrofitManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * The object store over HTTP: a file is PUT to and read back from <address><object id>. The
 * address is the system property "wear.files.url", by default the backend's "files/".
 */
class OssObjectStorage(private val context: Context) : ObjectStorage {

    /**
     * One client serves every call, so all requests share its connection pool.
     */
    private val client = OkHttpClient()

    /** Called on the main thread as a recording ends: names the object and uploads it meanwhile. */
    override fun uploadAudio(path: String): String = upload(path, "audio", false)

    override fun uploadImage(path: String): String = upload(path, "image")

    override fun uploadAvatar(path: String): String = upload(path, "avatar")

    override fun downloadFile(objectId: String): String {
        // The id includes its folder, as in audio/…, so the file goes into a subfolder of oss/,
        // which is created before writing; an existing file there is overwritten.
        val file = File(context.cacheDir, "oss/" + objectId)
        return try {
            client.newCall(Request.Builder().url(filesUrl + objectId).build()).execute().use { response ->
                if (!response.isSuccessful) return ""
                file.parentFile?.mkdirs()
                file.writeBytes(response.body()!!.bytes())
                file.absolutePath
            }
        } catch (e: IOException) {
            LogUtils.logError("downloadFile $objectId: $e")
            ""
        }
    }

    private fun upload(path: String, folder: String, wait: Boolean = true): String {
        val file = File(path)
        // Example: folder "image" and path /x/a.jpg give image/, then 32 hex digits, then .jpg. A
        // file with no extension gives an id ending in a dot.
        val objectId = folder + "/" + UUID.randomUUID().toString().replace("-", "") + "." + file.extension
        val request = Request.Builder().url(filesUrl + objectId)
            .put(RequestBody.create(MediaType.get("application/octet-stream"), file)).build()
        if (!wait) {
            // Without waiting, the id is returned before the upload finishes, and a failure only
            // reaches the log; the id alone does not tell whether the file arrived.
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = LogUtils.logError("upload $path: $e")
                // The response body is not used, but it is closed to free the connection.
                override fun onResponse(call: Call, response: Response) = response.close()
            })
            return objectId
        }
        return try {
            client.newCall(request).execute().use { if (it.isSuccessful) objectId else "" }
        } catch (e: IOException) {
            LogUtils.logError("upload $path: $e")
            ""
        }
    }

    companion object {
        /**
         * The property is read again on each use, so it can change while the app runs.
         */
        val filesUrl: String get() = System.getProperty("wear.files.url", RetrofitManager.baseUrl + "files/")
    }
}

package app.storage.oss

/**
 * Where pictures and voice notes are kept. Each call blocks, so callers run it off the main thread,
 * but uploadAudio, which returns at once and uploads in the background. An upload returns the
 * object id that the backend and other screens use for the file; a download returns the local
 * path of the file. Both return "" when they fail.
 */
interface ObjectStorage {
    fun uploadAudio(path: String): String
    fun uploadImage(path: String): String
    fun uploadAvatar(path: String): String
    fun downloadFile(objectId: String): String
}

/*
 * Lets the user choose a new avatar and returns the saved image's file path to the calling screen.
 * A four-column grid shows preset image URLs from StoragePaths. Tapping one downloads it on the IO
 * dispatcher, writes it as a PNG into the image cache directory and finishes with that path. The
 * camera (request 15) and gallery (request 16) routes both lead to the system crop screen (request
 * 17), whose output file, held in tempFile, becomes the result. The camera route waits for the
 * CAMERA permission through EasyPermissions, and onPermissionsGranted starts the capture once the
 * permission is granted.
 */
package com.cydetra.hbx.pro.wear.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.provider.MediaStore
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.storage.paths.StoragePaths
import app.util.CoroutinesUtils
import app.util.IntentUtils
import app.util.LogUtils
import app.util.Toaster
import com.cydetra.hbx.pro.wear.R
import com.cydetra.hbx.pro.wear.base.BaseActivity
import com.cydetra.hbx.pro.wear.ui.adapter.SystemHeadImageAdapter
import com.cydetra.hbx.pro.wear.view.recyclerview.RecyclerViewGridDecoration
import com.cydetra.hbx.pro.wear.view.wight.ToolBarView
import kotlinx.android.synthetic.main.activity_modify_head_image.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pub.devrel.easypermissions.EasyPermissions
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ModifyHeadImageActivity : BaseActivity() {
    /** 头像文件  */
    private var tempFile: File? = null
    /**
     * Set by startCamera just before the capture intent is sent, and read when request 15 returns,
     * because the camera writes the photo to this Uri rather than returning it in the result
     * intent.
     */
    private var outputUri: Uri? = null //声明输出uri
    private var headImageList: MutableList<String> = ArrayList()
    /**
     * The adapter is built around the same headImageList instance that initHeadImageList later
     * fills.
     */
    private val mSystemHeadImageAdapter: SystemHeadImageAdapter by lazy { SystemHeadImageAdapter(this, headImageList) }

    /**
     * Matched in onPermissionsGranted and onPermissionsDenied to recognise the camera permission
     * request.
     */
    private val permissionCodeCamera = 207


    override fun layoutId(): Int = R.layout.activity_modify_head_image
    override fun start() {
    }

    override fun initData() {
        toolbarView.showToolbarTitle("修改头像")
        toolbarView.setOnComponentClickListenter(object : ToolBarView.OnComponentClickListenter {
            override fun onBackClick() {
                finish()
            }

            override fun onRightTextClick() {
            }

            override fun onRightIconClick() {
            }
        })
        // Falls back to 1 when the extra is absent. Values 0 and 1 both load the same avatar URL
        // list in initHeadImageList.
        type = intent.getIntExtra("INTENT_KEY_MODIFY_TYPE", 1)

    }

    override fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val builder: StrictMode.VmPolicy.Builder = StrictMode.VmPolicy.Builder()
            //重置VmPolicy，解决7.0以上file:// Uri暴露的问题
            StrictMode.setVmPolicy(builder.build())
            builder.detectFileUriExposure()
        }
        findViewById<RecyclerView>(R.id.rv_head_image_system)?.run {
            // Four columns, with 24 passed to the grid decoration.
            layoutManager = GridLayoutManager(this@ModifyHeadImageActivity, 4)
            setHasFixedSize(true)
            addItemDecoration(RecyclerViewGridDecoration(this@ModifyHeadImageActivity, 0, 24))
            adapter = mSystemHeadImageAdapter
        }
        mSystemHeadImageAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv_head_image_system))
        // The download and the file write run off the main thread. If either fails, saveFilePath
        // is null, nothing is returned and the screen stays open.
        mSystemHeadImageAdapter.setOnItemClickListener { adapter, _, position ->

            CoroutinesUtils.ui {
                val url = adapter.getItem(position) as String
                // getBitmap yields null on any error, and saveMyBitmap turns a null bitmap into a
                // null path.
                val saveFilePath = withContext(Dispatchers.IO) {
                    saveMyBitmap(getBitmap(url))//保存图片到本地
                }

                withContext(Dispatchers.Main) {
                    saveFilePath?.apply {
                        getImageToView(this)
                    }//返回图片路径
                }
            }
        }
        initHeadImageList()
        initListeners()
    }


    /**
     * 生成拍照图片的名字(照片名字+.png)
     */
    private fun getPhotoFileName(): String {
        // The name is "IMG_" followed by the yyyyMMdd_HHmmss timestamp and ".png". Its resolution
        // is one second, so two calls within the same second produce the same name.
        val date = Date(System.currentTimeMillis())
        val format = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault())
        return format.format(date) + ".png"
    }

    private var type = 1

    /**
     * 初始化头像列表
     */
    private fun initHeadImageList() {
        // Any type other than 0 or 1 keeps this one-element placeholder array, and its single
        // entry is still added to the list.
        var headImages: Array<String> = arrayOf("")
        when (type) {
            0 -> {
                headImages = StoragePaths.avatarUrls
            }
            1 -> {
                headImages = StoragePaths.avatarUrls
            }
        }
        // Entries are appended, so running this a second time would duplicate every URL in the
        // grid.
        headImages.forEachIndexed { index, s ->
            headImageList.add(s)
        }
        mSystemHeadImageAdapter.setNewData(headImageList)
    }

    private fun initListeners() {
        //拍照
        ll_TakePicture.setOnClickListener {
            //判断是否拥有相机权限
            if (EasyPermissions.hasPermissions(this@ModifyHeadImageActivity, Manifest.permission.CAMERA)) {
                // 有权限  执行你要进行的操作
                startCamera()
            } else {
                //无权限，申请权限
                EasyPermissions.requestPermissions(this@ModifyHeadImageActivity, getString(R.string.camera_permission),
                        permissionCodeCamera, Manifest.permission.CAMERA)
            }
        }
        //相册选择
        ll_ChooseFromAlbum.setOnClickListener {
            val dir = File(StoragePaths.imageCacheDir)
            // The intent is sent only when the cache directory already exists or can be created.
            if (dir.exists() || dir.mkdirs()) {
                val intent1 = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                // Request code 16 sends the picked image's Uri into startPhotoZoom from
                // onActivityResult.
                startActivityForResult(intent1, 16)
            } else {
                Toaster.showLong(R.string.photo_cache_dir_create_failed)
            }
        }
    }

    private fun startCamera() {
        //应用临时文件夹的名称
        val dir = File(StoragePaths.imageCacheDir)
        if (dir.exists() || dir.mkdirs()) {
            // The photo name is generated here and kept in outputUri, so the request 15 branch
            // knows which file to crop.
            outputUri = Uri.fromFile(File(StoragePaths.imageCacheDir, getPhotoFileName()))
            val intent = Intent("android.media.action.IMAGE_CAPTURE")
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)// 将拍取的照片保存到指定URI
            startActivityForResult(
                    intent,
                    15
            )
        } else {
            Toaster.showLong(R.string.photo_cache_dir_create_failed)
        }
    }

    /**
     * 从指定的url格式化一个bitmap对象
     */
    private fun getBitmap(url: String): Bitmap? {
        var bm: Bitmap? = null
        var conn: HttpURLConnection? = null
        try {
            val iu = URL(url)
            conn = iu.openConnection() as HttpURLConnection
            // contentLength is -1 when the server gives no length. It is used as the buffer size
            // only when it is positive.
            val length = conn.contentLength//取得图片大小

            conn.connect()
            val `is` = conn.inputStream
            //图片大小未知时使用默认缓冲区大小
            val bis = if (length > 0) BufferedInputStream(`is`, length) else BufferedInputStream(`is`)
            // use closes the stream. decodeStream returns null for data it cannot decode, so bm
            // stays null.
            bm = bis.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            // Any failure, including a bad URL or a network error, is only logged, and the method
            // returns null.
            e.printStackTrace()
        } finally {
            // Runs on both success and failure, so the connection is always released.
            conn?.disconnect()
        }
        return bm
    }

    /**
     * Every successful route ends here. It returns RESULT_OK with the path under
     * key_head_image_file_path and closes the screen.
     */
    private fun getImageToView(filePath: String) {
        val intent = Intent()
        intent.putExtra("key_head_image_file_path", filePath)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results for all three request codes are ignored without feedback.
        if (resultCode == Activity.RESULT_OK) {//可以使用,判断结果是否正常
            when (requestCode) {
                // A gallery pick without a data Uri is ignored.
                16 ->
                    if (data != null) {
                        data.data?.run {
                            //对相册的内容进行裁剪
                            startPhotoZoom(this, 100)
                        }

                    }
                // outputUri is null only if startCamera did not run, for example when the cache
                // directory could not be created.
                15 ->
                    outputUri?.apply {
                        //相机拍照后, 相片会自动保存到对应Uri中, 这里是获得当前Uri, 对照片裁剪
                        //根据URI读取缓存的截图
                        startPhotoZoom(this, 100)
                    }
                // The crop screen wrote into tempFile, which startPhotoZoom set just before
                // launching it.
                17 -> {
                    tempFile?.run {
                        LogUtils.d("onActivityResult() called tempFile = [$tempFile]")
                        tempFile?.absolutePath?.apply {
                            getImageToView(this)
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 系统裁剪图片
     */
    private fun startPhotoZoom(uri: Uri, size: Int) {
        // Uses 100 as the size from both callers, so the crop output is 100 by 100 with a 1:1
        // frame.
        val intent = Intent("com.android.camera.action.CROP")

        IntentUtils.setDataAndType(this@ModifyHeadImageActivity, intent, "image/*", uri, true)
        //下面这个crop = true是设置在开启的Intent中设置显示的View可以剪裁
        intent.putExtra("crop", "true")
        //裁剪框的比例。根据需要显示的图片比例进行设置
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        //下面这个的意思是图片输出大小，当设置裁剪框为1:1，图片大小可以自己定
        intent.putExtra("outputX", size)
        intent.putExtra("outputY", size)
        // A fresh name is chosen for each crop, so the crop output never overwrites the camera
        // photo it was made from.
        tempFile = File(StoragePaths.imageCacheDir, getPhotoFileName())
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
        // With this set to false, the crop result goes to the EXTRA_OUTPUT file rather than coming
        // back as a bitmap in the result intent.
        intent.putExtra("return-data", false)
        intent.putExtra(
                "outputFormat",
                Bitmap.CompressFormat.PNG.toString()
        )// 输出图片格式
        intent.putExtra("noFaceDetection", true)
        startActivityForResult(
                intent,
                17
        )
    }

    /**
     * 保存后返回文件路径
     */
    private fun saveMyBitmap(b: Bitmap?): String? {
        // A null bitmap, for example from a failed download, gives null, so the caller skips
        // returning a result.
        if (b == null) return null
        val photoFileName = getPhotoFileName()
        val dirsFile = File(StoragePaths.imageCacheDir)
        if (!dirsFile.exists()) {
            // The result of mkdirs is not checked here. A missing directory then surfaces as an
            // IOException from createNewFile.
            dirsFile.mkdirs()
        }
        val f = File(dirsFile.absolutePath, photoFileName)
        try {
            f.createNewFile()
            val fOut = FileOutputStream(f)
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, fOut)
            fOut.flush()
            fOut.close()
        } catch (e: IOException) {
            e.printStackTrace()
            // A failed write gives null, the same outcome as a null bitmap.
            return null
        }
        // The path is returned once writing completes. A null bitmap or a failed write gives null.
        return f.absolutePath
    }

    /**
     * A denied camera permission is only logged. The user sees nothing and no capture starts.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            permissionCodeCamera -> {
                LogUtils.i("获取失败的权限$perms")
            }
        }
    }

    /**
     * The capture starts here when the permission is granted after the request made from the
     * take-picture click.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            permissionCodeCamera -> {
                LogUtils.i("获取成功的权限$perms")
                //拍照功能开启
                startCamera()
            }
        }
    }

}

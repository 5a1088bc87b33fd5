/*
 * Runs the SDK's HTTP work as AsyncTasks on one shared cached thread pool: form-encoded GET or
 * POST requests whose text reply goes to a ResultCallback, and downloads of a video, one bitmap, a
 * list of bitmaps, or an APK with on-screen progress. Each public method builds a task, starts it
 * with executeOnExecutor and returns it to the caller. The network work happens in doInBackground.
 * onPostExecute then disconnects the task's connection and reports success or an error code to the
 * callback, with an empty string, null or empty list standing for failure. The APK task also sends
 * percentages to an EventCallback and, through a Handler, to a progress button.
 */
package app.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ad.util.AesUtils;
import ad.util.ListUtil;
import ad.util.Logger;
import ad.util.VideoCacher;

import app.config.AdSettings;

import com.dm.sdk.view.DomobProgressButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import sdk.error.AdErrorFactory;

public final class HttpRequester {
    //////////////////////////////////////////单例化///////////////////////////////////////////////////////////////////
    private static final HttpRequester instance = new HttpRequester();
    public static HttpRequester getInstance() {
        return instance;
    }

    //////////////////////////////////////////资源申请接口///////////////////////////////////////////////////////////////////
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * For GET the map is never encoded into the request, because createConnection writes
     * parameters only for POST, so any query string must already be part of url.
     */
    public RequestTask getWithCallback(final String url, Map<String, Object> params, ResultCallback callback) {
        RequestTask requestTask = new RequestTask(url, "GET", callback);
        requestTask.executeOnExecutor(executor, params);
        return requestTask;
    }
    /**
     * Sends params as a form body; the reply is AES-decrypted in RequestTask before it reaches
     * callback.onSuccess.
     */
    public RequestTask post(final String url, final Map<String, Object> params, final ResultCallback callback) {
        RequestTask requestTask = new RequestTask(url, "POST", callback);
        requestTask.executeOnExecutor(executor, params);
        return requestTask;
    }
    /**
     * GET with no callback, so the outcome is only logged. The "type" entry is not sent, because
     * GET carries no body; it only fills the task's parameter array.
     */
    public RequestTask get2(final String url) {
        RequestTask requestTask = new RequestTask(url, "GET", null);
        Map<String, Object> params = new HashMap<>();
        params.put("type", "get");
        requestTask.executeOnExecutor(executor, params);
        return requestTask;
    }
    /**
     * outputPath is handed to VideoCacher.cacheVideo; callback receives the path that call
     * returns, or error 60200 when it is empty.
     */
    public VideoDownloadTask downloadVideo(String url, String outputPath, ResultCallback callback) {
        VideoDownloadTask downloadTask = new VideoDownloadTask(callback, outputPath);
        downloadTask.executeOnExecutor(executor, url);
        return downloadTask;
    }
    public BitmapTask downloadBitmap(String url, ResultCallback callback) {
        BitmapTask downloadTask = new BitmapTask(callback);
        downloadTask.executeOnExecutor(executor, url);
        return downloadTask;
    }
    /**
     * The URLs are fetched one after another on a single pool thread; see BitmapListTask for how
     * one failure affects the whole list.
     */
    public BitmapListTask downloadBitmaps(List<String> urls, ResultCallback callback) {
        BitmapListTask downloadTask = new BitmapListTask(callback);
        downloadTask.executeOnExecutor(executor, urls);
        return downloadTask;
    }
    /**
     * progressDialog must be non-null because the task constructor calls setMaxProgress on it at
     * once. Call this on a thread with a Looper, normally the main thread, because the task's
     * Handler binds to the calling thread's Looper.
     */
    public ApkDownloadTask downloadApk(String url, DomobProgressButton progressDialog, EventCallback callback) {
        ApkDownloadTask downloadTask = new ApkDownloadTask(callback, progressDialog);
        downloadTask.executeOnExecutor(executor, url);
        return downloadTask;
    }

    /**
     * For POST this already sends the request body. It returns the connection, or null after
     * reporting the failure through Logger.reportLog. The response is not read here; callers
     * trigger that with getResponseCode.
     */
    private HttpURLConnection createConnection(String url, Map<String, Object> params, String method){
        try{
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) " + "Chrome/37.0.2062.120 Safari/537.36");
            connection.setRequestProperty("Accept-Encoding", "identity");
            // The AdSettings getAdType value is used in milliseconds for both the connect and the
            // read timeout; 0 or below falls back to 10000, so 0 gives a 10 s timeout.
            int timeout = AdSettings.getInstance().getAdType();
            timeout = timeout > 0 ? timeout : 10000;
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoInput(true);
            // Output is enabled only for POST, the one method that writes a body below.
            connection.setDoOutput("POST".equals(method));
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
            if ("POST".equals(method)) {
                // Content-Length is set from the character count of the encoded string before
                // getOutputStream is called, because request headers cannot be changed once the
                // connection is open.
                String paramStr = ListUtil.toParamString(params);
                connection.setRequestProperty("Content-Length", String.valueOf(paramStr.length()));
                PrintWriter out = new PrintWriter(connection.getOutputStream());
                out.write(paramStr);
                out.flush();
                out.close();
            }
            return connection;
        }catch (Exception e){
            Logger.reportLog(String.format("HttpURLConnection create failed, info: %s", e.toString()) ,10013, AdSettings.getInstance().getStartTime(), 1);
        }
        return null;
    }

    /**
     * Acts only when called on the main thread, where every onPostExecute in this class runs; the
     * disconnect is moved to a new thread so no network teardown runs on the UI thread. Called
     * from any other thread, it does nothing.
     */
    private void disconnect(final HttpURLConnection connection) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }).start();
        }
    }

    /**
     * One form request: doInBackground yields the reply text or an empty string on any failure,
     * and onPostExecute turns that string into onSuccess or onError.
     */
    public class RequestTask extends AsyncTask<Map<String, Object>, Void, String> {
        private String method;
        private String url;
        private ResultCallback callback;
        /**
         * Kept after doInBackground so onPostExecute can read the status for an error report and
         * pass the connection to disconnect.
         */
        private HttpURLConnection connection;

        RequestTask(String url, String method, ResultCallback callback) {
            this.url = url;
            this.method = method;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Map<String, Object>... params) {
            String response = "";
            // The task is started with a single map, so params[0] is the request map; a null array
            // ends with an empty result.
            if (params == null) {
                return response;
            }
            connection = createConnection(url, params[0], method);
            if (connection == null) {
                Logger.logDebug("create request failed");
                Logger.reportLog(String.format("httpURLConnection is null"), 10014, AdSettings.getInstance().getStartTime(), 1);
                return response;
            }
            try {
                // Any status other than 200, including other 2xx codes, counts as failure and
                // leaves the result empty.
                if (connection.getResponseCode() != 200) {
                    Logger.reportLog(String.format("error response code"), 10017, AdSettings.getInstance().getStartTime(), 1);
                    return response;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line;
                // readLine drops line breaks, so a body with lines "ab" and "cd" becomes "abcd"
                // before decoding.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
                connection.getInputStream().close();
                // POST replies go through AesUtils.aesDecrypt with the key from
                // AdErrorFactory.getEncodedKey; GET replies are returned as read; any other method
                // yields an empty result.
                if ("POST".equals(method)) {
                    response = AesUtils.aesDecrypt(AdErrorFactory.getEncodedKey(), buffer.toString());
                } else if ("GET".equals(method)) {
                    response = buffer.toString();
                } else {
                    return response;
                }
                // Turns a null result from decryption into the empty string, which onPostExecute
                // reads as failure.
                if (TextUtils.isEmpty(response)) {
                    response = "";
                }
            } catch (IOException e) {
                // Exceptions are only logged; response keeps the value it had before the throw,
                // usually empty.
                Logger.logDebug(String.format("request stream IOException, info: %s", e.toString()));
            } catch (Exception e) {
                Logger.logDebug(String.format("request stream Exception, info: %s", e.toString()));
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            disconnect(connection);
            if (callback == null) {
                Logger.logDebug("callback is null");
                return;
            }
            // A non-empty result is the only success case.
            if (!TextUtils.isEmpty(result)) {
                callback.onSuccess(result);
                return;
            }
            // An empty result with no connection means createConnection failed, reported as 10014.
            if (connection == null) {
                callback.onError(10014, "httpURLConnection is null");
                return;
            }
            try {
                // Otherwise the connection's status code and message are passed on, so a 200 reply
                // whose body was empty or did not decrypt also ends here with code 200. If reading
                // the status throws, 50101 carries the exception text.
                callback.onError(connection.getResponseCode(), connection.getResponseMessage());
            } catch (IOException e) {
                callback.onError(50101, e.toString());
            }
        }
    }

    /**
     * Downloads a video; the result is the saved path, or empty on a non-200 status or any
     * exception.
     */
    public class VideoDownloadTask extends AsyncTask<String, String, String> {
        private ResultCallback callback;
        private HttpURLConnection connection;
        private String savePath;

        VideoDownloadTask(ResultCallback callback, String filePath) {
            this.callback = callback;
            this.savePath = filePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... videoUrl) {
            try {
                connection = (HttpURLConnection) new URL(videoUrl[0]).openConnection();
                connection.setDoInput(true);
                connection.connect();
                if (connection.getResponseCode() != 200) {
                    Logger.logDebugIfEnabled(String.format("http reuqest respond failed"));
                    return "";
                }

                // cacheVideo consumes the response stream and writes to savePath; its return value
                // becomes the result that onPostExecute reports.
                return VideoCacher.cacheVideo(connection.getInputStream(), savePath);
            }catch (Exception e) {
                Logger.logDebugIfEnabled(String.format("download video caused exception, info: %s", e.toString()));
            }
            return "";
        }
        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            disconnect(connection);
            if (callback == null) {
                Logger.logDebugIfEnabled("callback is null");
                return;
            }

            if (TextUtils.isEmpty(filePath)) {
               callback.onError(60200, "download video failed");
               return;
            }

            callback.onSuccess(filePath);
        }
    }

    /**
     * Fetches and decodes one image; a null bitmap means failure.
     */
    public class BitmapTask extends AsyncTask<String, String, Bitmap> {
        private ResultCallback callback;
        private HttpURLConnection connection;

        BitmapTask(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Bitmap doInBackground(String... logoUrl) {
            Bitmap bitmap;
            try {
                connection = (HttpURLConnection) new URL(logoUrl[0]).openConnection();
                connection.setDoInput(true);
                connection.connect();
                if (connection.getResponseCode() != 200) {
                    Logger.logDebugIfEnabled(String.format("http reuqest respond failed"));
                    return null;
                }

                InputStream input = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, which onPostExecute reports
                // as error 60200, the same as a network failure.
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
            }catch (Exception e) {
                bitmap = null;
                Logger.logDebugIfEnabled(String.format("download bitmap caused exception, info: %s", e.toString()));
            }
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            disconnect(connection);
            if (callback == null) {
                Logger.logDebugIfEnabled("callback is null");
                return;
            }

            if (bitmap == null) {
                callback.onError(60200, "download bitmap failed");
                return;
            }

            callback.onSuccess(bitmap);
        }
    }

    public class BitmapListTask extends AsyncTask<List<String>, String, List<Bitmap>> {
        private ResultCallback callback;
        private HttpURLConnection connection;

        BitmapListTask(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected List<Bitmap> doInBackground(List<String>... logoList) {
            List<Bitmap> bitmapList = new ArrayList<>();
            Bitmap bitmap;
            String logoUrl;
            // URLs are fetched in order with one connection each; the connection field ends up
            // holding the last one opened, which is the one passed to disconnect.
            for (int i = 0; i < logoList[0].size(); i ++) {
                try {
                    logoUrl = logoList[0].get(i);
                    connection = (HttpURLConnection) new URL(logoUrl).openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    if (connection.getResponseCode() != 200) {
                        Logger.logDebugIfEnabled(String.format("http reuqest respond failed"));
                        // A single non-200 reply discards the bitmaps already fetched, because the
                        // whole result becomes null.
                        return null;
                    }

                    InputStream input = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(input);
                    // A null from decodeStream is still added, so the list keeps one entry per URL
                    // in input order.
                    bitmapList.add(bitmap);
                    input.close();
                }catch (Exception e) {
                    Logger.logDebugIfEnabled(String.format("download bitmap caused exception, info: %s", e.toString()));
                    // Any exception also voids the whole list.
                    return null;
                }
            }
            return bitmapList;
        }
        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            disconnect(connection);
            if (callback == null) {
                Logger.logDebugIfEnabled("callback is null");
                return;
            }

            // A null result from a failure and an empty list from an empty URL list both report
            // error 60200.
            if (bitmaps != null && bitmaps.size() > 0) {
                callback.onSuccess(bitmaps);
            } else {
                callback.onError(60200, "download bitmap failed");
            }
        }
    }

    /**
     * Saves an APK to external storage while reporting progress. The result is the file path, or
     * empty when the status is not 200, storage is not mounted or an exception occurs.
     */
    public class ApkDownloadTask extends AsyncTask<String, Void, String> {
        private EventCallback callback;
        private HttpURLConnection connection;
        private ProgressHandler handler;
        /**
         * Written by the background thread and read by ProgressHandler when it handles a message,
         * so the button shows the value current at handling time, not at send time.
         */
        private int progress;
        ApkDownloadTask(EventCallback callback, DomobProgressButton progressButton) {
            this.callback = callback;

            // Sets the button's maximum to 100 to match the 0–100 percentage computed in
            // doInBackground.
            progressButton.setMaxProgress(100);
            handler = new ProgressHandler(progressButton);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... apkUrl) {
            try {
                connection = (HttpURLConnection) new URL(apkUrl[0]).openConnection();
                connection.setDoInput(true);
                connection.connect();
                if (connection.getResponseCode() != 200) {
                    Logger.logDebugIfEnabled(String.format("http reuqest respond failed"));
                    return "";
                }

                // Without mounted external storage the method skips the download and returns
                // empty.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    InputStream is = connection.getInputStream();
                    // getContentLength is -1 when the server sends no length; progress then stays
                    // at its previous value, 0 at first.
                    int length = connection.getContentLength();
                    //先建文件夹，再建file
                    String path = Environment.getExternalStorageDirectory().getPath() + "/domob";
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // The file name is the current time in milliseconds plus ".apk", so each
                    // download writes a new file.
                    File file1 = new File(file, System.currentTimeMillis() + ".apk");
                    if (!file1.exists()) {
                        file1.createNewFile();
                    }
                    FileOutputStream outputStream = new FileOutputStream(file1);
                    try {
                        //计算实时下载进度
                        int downloaded = 0;
                        byte[] buffer = new byte[1024];
                        while(true) {
                            // read may return fewer than 1024 bytes, so only tmp_length bytes are
                            // counted and written.
                            int tmp_length = is.read(buffer);  //一次从输入流中读取1024个字节
                            if(tmp_length == -1) {
                                break;
                            }
                            downloaded += tmp_length;  //累计读取大小
                            //downloaded / length为下载进度百分比
                            if (length > 0) {
                                // Example: 51200 of 204800 bytes gives 0.25 × 100 = 25; the float
                                // division keeps integer division from truncating every partial
                                // download to 0.
                                progress = (int) (((float)downloaded / length) * 100.0F);
                            }
                            // onCode is called on the background thread once per chunk, not on the
                            // UI thread.
                            callback.onCode(progress);
                            // Queues a button update 100 ms later for every chunk; the handler
                            // reads progress when the message runs.
                            handler.sendEmptyMessageDelayed(1, 100);

                            if (tmp_length < 0) {
                                //下载错误
                                handler.sendEmptyMessage(2);
                                break;
                            }
                            //写到sdcard中
                            outputStream.write(buffer, 0, tmp_length);
                        }
                    } finally {
                        // The nested finally closes the input stream even if closing the file
                        // throws.
                        try {
                            outputStream.close();
                        } finally {
                            is.close();
                        }
                    }
                    return file1.getPath();
                }
            }catch (Exception e) {
                Logger.logDebugIfEnabled(String.format("download video caused exception, info: %s", e.toString()));
            }
            return "";
        }
        @Override
        protected void onPostExecute(String filePath) {
            disconnect(connection);
            if (callback == null) {
                Logger.logDebugIfEnabled("callback is null");
                return;
            }

            // An empty path is reported as code 60200 through onCodeMessage; a path goes to
            // onData.
            if (TextUtils.isEmpty(filePath)) {
                callback.onCodeMessage(60200, "download bitmap failed");
                return;
            }

            callback.onData(filePath);
        }

        /**
         * Runs on the Looper of the thread that built the task and acts only on message what 1,
         * setting the button's progress and its text, such as "25%".
         */
        public class ProgressHandler extends Handler {
            private DomobProgressButton button;
            ProgressHandler(DomobProgressButton dialog) {
                if (dialog != null) {
                    this.button = dialog;
                }
            }
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    button.setProgress(progress);
                    button.setText(progress + "%");
                }
            }
        }
    }
}

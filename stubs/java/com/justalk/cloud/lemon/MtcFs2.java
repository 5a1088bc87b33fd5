/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: file transfers.
 */
package com.justalk.cloud.lemon;

import static com.justalk.cloud.lemon.MtcConstants.ZINVALIDID;
import static com.justalk.cloud.lemon.MtcConstants.ZOK;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploaded files are kept in memory under a URI "fs2:<session>/<file name>". Each transfer is
 * done at once, with a new session id, and reported by two notifications with the request's
 * cookie: PROGRESS at half, then its ok (or fail, when the file cannot be read or written). A
 * download of a URI it does not keep is refused.
 */
public class MtcFs2 {
    /** {"Progress": percent, "TotalSize"}. */
    public static final String PROGRESS = "fs2.progress";
    /** {"Uri", "FileSize"}. */
    public static final String UPLOAD_OK = "fs2.uploadOk";
    /** {"StatusCode"}. */
    public static final String UPLOAD_FAIL = "fs2.uploadFail";
    /** {"Uri", "FileSize"}. */
    public static final String DOWNLOAD_OK = "fs2.downloadOk";
    /** {"StatusCode"}. */
    public static final String DOWNLOAD_FAIL = "fs2.downloadFail";

    private static final int STATUS_OTHER = 2000;

    private static final Map<String, byte[]> sFiles = new HashMap<>();
    private static int sNextSession = 1;

    public static synchronized int Mtc_Fs2Upload(long cookie, String ownUid, String path, int expireSeconds) {
        int session = sNextSession++;
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            String uri = "fs2:" + session + "/" + new File(path).getName();
            sFiles.put(uri, bytes);
            done(UPLOAD_OK, cookie, uri, bytes.length);
        } catch (IOException e) {
            MtcCli.answer(UPLOAD_FAIL, cookie, MtcCli.json("StatusCode", STATUS_OTHER));
        }
        return session;
    }

    public static synchronized int Mtc_Fs2Download(long cookie, String uri, String path, int flags) {
        byte[] bytes = sFiles.get(uri);
        if (bytes == null) {
            return ZINVALIDID;
        }
        try {
            new File(path).getParentFile().mkdirs();
            Files.write(new File(path).toPath(), bytes);
            done(DOWNLOAD_OK, cookie, uri, bytes.length);
        } catch (IOException e) {
            MtcCli.answer(DOWNLOAD_FAIL, cookie, MtcCli.json("StatusCode", STATUS_OTHER));
        }
        return sNextSession++;
    }

    /** Transfers are done at once: there is nothing left to cancel. */
    public static int Mtc_Fs2CancelUpload(long cookie, String path) {
        return ZOK;
    }

    public static int Mtc_Fs2CancelDownload(long cookie, String uri) {
        return ZOK;
    }

    /** Uploads path as someone else would: its URI. */
    static synchronized String store(String path) throws IOException {
        String uri = "fs2:" + sNextSession++ + "/" + new File(path).getName();
        sFiles.put(uri, Files.readAllBytes(new File(path).toPath()));
        return uri;
    }

    private static void done(String name, long cookie, String uri, int size) {
        MtcCli.answer(PROGRESS, cookie, MtcCli.json("Progress", 50, "TotalSize", size));
        MtcCli.answer(name, cookie, MtcCli.json("Uri", uri, "FileSize", size));
    }
}

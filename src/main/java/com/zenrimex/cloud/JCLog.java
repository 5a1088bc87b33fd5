package com.zenrimex.cloud;

import com.justalk.cloud.lemon.MtcAcv;
import com.justalk.cloud.lemon.MtcCli;
import com.justalk.cloud.lemon.MtcCliCfg;
import com.justalk.cloud.lemon.MtcConstants;
import com.justalk.cloud.lemon.MtcUeDb;

import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log.
 */
public class JCLog {
    /**
     * Log the info level.
     * @param tag The tag
     * @param format The format
     * @param args The parameters
     */
    public static void info(String tag, String format, Object ...args) {
        JCParam.Log l = new JCParam.Log();
        // Level code 0 marks info here; error uses 1 and debug uses 2.
        l.type = 0;
        // The caller's format is applied first and then prefixed with the fixed string and the
        // tag. Both steps use the default locale, so numbers follow the device's locale.
        l.log = String.format(Locale.getDefault(), "JCLogInfo-%s:%s %s", "2.3.3", tag, String.format(Locale.getDefault(), format, args));
        MtcEngine.getInstance().log(l);
    }

    /**
     * Log the error level.
     * @param tag The tag
     * @param format The format
     * @param args The parameters
     */
    public static void error(String tag, String format, Object ...args) {
        JCParam.Log l = new JCParam.Log();
        l.type = 1;
        l.log = String.format(Locale.getDefault(), "JCLogError-%s:%s %s", "2.3.3", tag, String.format(Locale.getDefault(), format, args));
        MtcEngine.getInstance().log(l);
    }

    /**
     * Log the debug level.
     * @param tag The tag
     * @param format The format
     * @param args The parameters
     */
    public static void debug(String tag, String format, Object ...args) {
        JCParam.Log l = new JCParam.Log();
        l.type = 2;
        l.log = String.format(Locale.getDefault(), "JCLogInfo-%s:%s %s", "2.3.3", tag, String.format(Locale.getDefault(), format, args));
        MtcEngine.getInstance().log(l);
    }

    /**
     * Upload log.
     * @param memo The memo
     * @return true if successful and false otherwise.
     */
    public static boolean uploadLog(String memo) {
        try {
            JSONObject params = new JSONObject();
            params.put("Memo", memo);
            params.put("DeviceId", MtcCli.Mtc_CliGetDevId());
            // The archive name joins JCLog-, the user name, a 14-digit timestamp and .tgz, for
            // example JCLog-u1-<14 digits>.tgz.
            String logFileName = "JCLog-" + MtcUeDb.Mtc_UeDbGetUserName() + "-" + JCUtils.formatDate(new Date(System.currentTimeMillis()), "yyyyMMddHHmmss", null) + ".tgz";
            params.put("ArchiveName", logFileName);
            JSONArray logDirPaths = new JSONArray();
            String logDir = MtcCliCfg.Mtc_CliCfgGetLogDir();
            // Only the single configured log directory goes into Paths.
            logDirPaths.put(logDir);
            params.put("Paths", logDirPaths);
            params.put("AppInfo", MtcCliCfg.Mtc_CliCfgGetAppVer());
            // Returns true only when the commit returns ZOK. Any other result, or a JSON error
            // while building the parameters, yields false.
            if (MtcAcv.Mtc_AcvCommitJ(0L, params.toString()) == MtcConstants.ZOK) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}

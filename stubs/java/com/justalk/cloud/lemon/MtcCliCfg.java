/*
 * Stand-in for the call and IM engine (com.justalk.cloud.lemon), which no registry here serves and
 * which is not rebuilt: client settings.
 */
package com.justalk.cloud.lemon;

import java.io.File;

public class MtcCliCfg {
    /** The stand-in writes no log; this names a folder under the temporary directory. */
    public static String Mtc_CliCfgGetLogDir() {
        return new File(System.getProperty("java.io.tmpdir"), "engine-log").getPath();
    }

    public static String Mtc_CliCfgGetAppVer() {
        return "0";
    }
}

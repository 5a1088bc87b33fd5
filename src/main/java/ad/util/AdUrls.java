package ad.util;

import java.net.URLEncoder;
import java.util.Map;

public final class AdUrls {
    public static final int getVersionCode() {
        return 30200;
    }

    
    /**
     * Appends "sv" and "msg" to the event URL. For example, sv 3 and msg "x" give
     * "...event?sv=3&msg=x"; msg is URL-encoded. A missing or non-Integer "sv" yields "".
     */
    public static String getEventSplitUrl(Map<String, Object> map) {
        try {
            String msg = (String) map.get("msg");
            int sv = (int) map.get("sv");
            return getEventUrl() + "sv=" + sv + "&msg=" + URLEncoder.encode(msg, "UTF-8");
        } catch (Exception e) {
            Logger.logDebug(String.format("geteventsplitgeturl failed, info: %s",
                    e.toString()));
            return "";
        }
    }

    
    public static String getApiUrl() {
        return System.getProperty("ad.api.url", "https://ssp-api.adplatform.example/b");
    }

    
    public static String getEventUrl() {
        return System.getProperty("ad.event.url",
                "https://ssp-event.adplatform.example/track/android/event?");
    }


}

/*
 * Turns a log entry into request parameters. The fields are packed into a TrackEvent message,
 * serialized, Base64-encoded without line breaks, and AES-encrypted with AdErrorFactory's key. The
 * result goes into the map under "msg", with the SDK version under "sv", and is also copied into
 * the given EventBean.
 */
package ad.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.config.AdSettings;
import app.event.store.EventBean;
import ad.proto.TrackEvent;
import sdk.error.AdErrorFactory;

public final class ReportParamBuilder {

  /**
   * Logger.reportLog passes its code as count, which is stored here in the status field, and
   * passes its start time as timestamp.
   */
  public static Map<String, Object> buildReportParams(int count, String detail, long timestamp,
      int debugLevel, EventBean event) {

    long sessionId = AdSettings.getInstance().getSessionId();

    Map<String, Object> eventParam = new HashMap<String, Object>();

    TrackEvent.Builder builder = TrackEvent.newBuilder();
    builder.setExtra(AdSettings.getInstance().getAppId());
    builder.setStatus(count);
    builder.setLabel(detail);
    builder.setTimestamp(timestamp);
    builder.setCount(0);
    // The session id from AdSettings goes into the duration field, and the send time goes into
    // offset below.
    builder.setDuration(sessionId);
    builder.setCode(debugLevel);
    if (AdSettings.getInstance().createReportHelper() != null) {
      builder.setDetail(AdSettings.getInstance().createReportHelper().getImei());
    }
    builder.setOffset(System.currentTimeMillis());

    TrackEvent trackEvent = builder.build();

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      trackEvent.writeTo(baos);
      byte[] serializedBytes = baos.toByteArray();
      String strContent = new String(Base64.encode(serializedBytes, Base64.NO_WRAP));
      String content = AesUtils
          .aesEncrypt(AdErrorFactory.getEncodedKey(), strContent);

      int versionCode = AdUrls.getVersionCode();
      eventParam.put("sv", versionCode);
      eventParam.put("msg", content);
      event.message = content;
      event.sdkVersion = versionCode;

    } catch (IOException e) {
      Logger.reportLog(String.format("create eventParame failed, info: %s", e.toString()),
          20005, AdSettings.getInstance()
              .getStartTime(), 2);
    }

    return eventParam;
  }
}

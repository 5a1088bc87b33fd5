/*
 * Builds pseudo-random track ids by placing a random int in front of the current millisecond
 * timestamp.
 */
package ad.util;

import java.math.BigInteger;
import java.util.Random;

import app.config.AdSettings;

public final class IdGenerator {

  /**
   * Both bounds are inclusive: randomInt(0, 2147483646) calls nextInt(2147483647).
   */
  public static int randomInt(int min, int max) {

    Random random = new Random();

    return random.nextInt(max - min + 1) + min;
  }

  public static long generateTrackId() {

    long trackId = 0;

    try {
      int randomValue = randomInt(0, 2147483646);
      String timeStamp = String.valueOf(System.currentTimeMillis());
      // For example, random 42 and timestamp "1234567890123" give 421234567890123; longValue keeps
      // only the low 64 bits of a longer number, and any failure returns 0.
      BigInteger bi = new BigInteger(randomValue + timeStamp);
      trackId = bi.longValue();
    } catch (Exception e) {
      Logger.reportLog(String.format("create track_id failed, info: %s", e.toString()),
          20006, AdSettings.getInstance()
              .getStartTime(), 2);
    }

    return trackId;
  }
}

/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and Base64-encodes the
 * output. aesDecrypt reverses the layout aesEncrypt produces by splitting the first 16 decoded
 * bytes off as the IV and decrypting the rest. Both return an empty string on any failure instead
 * of throwing.
 */
package ad.util;

import android.util.Base64;

import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {

  // Output is Base64 of the 16-byte IV followed by the ciphertext
  public static String aesEncrypt(String encodingKey, String encodingCipher) {

    try {

      byte[] kBagbyte = encodingKey.getBytes("UTF-8");
      byte[] vByte = encodingCipher.getBytes("UTF-8");
      // The key's UTF-8 bytes are used directly, so the key string must encode to 16, 24 or 32
      // bytes, or init throws and "" is returned.
      SecretKeySpec secretKey = new SecretKeySpec(kBagbyte, "AES");
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      byte[] IV = generateIv();
      cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(IV));
      byte[] encryptedData = cipher.doFinal(vByte);
      byte[] IVData = new byte[encryptedData.length + IV.length];
      System.arraycopy(IV, 0, IVData, 0, IV.length);
      System.arraycopy(encryptedData, 0, IVData, IV.length, encryptedData.length);

      // Flag 0 is Base64.DEFAULT, which inserts line breaks and a trailing newline into the
      // output.
      byte[] encryptedByte = Base64.encode(IVData, 0);
      String encryptedStr = new String(encryptedByte);
      return encryptedStr;

    } catch (Exception e) {
      Logger.logDebug(String.format("aesencrypt failed, info: %s", e.toString()));
      return "";
    }
  }

  /**
   * Each of the 16 IV bytes is an ASCII character picked from the string below with
   * java.util.Random; a null return makes IvParameterSpec throw in aesEncrypt.
   */
  public static byte[] generateIv() {

    try {
      byte[] mBagbyte = "01234567890abcdefghiglmnopqrstuvwxyzABCDEFGHIGKLMNOPQRSTUVWXYZ"
          .getBytes("UTF-8");
      byte[] IV = new byte[16];
      Random random = new Random();

      for (int i = 0; i < 16; i++) {
        int index = random.nextInt(mBagbyte.length);
        IV[i] = mBagbyte[index];
      }
      return IV;
    } catch (Exception e) {
      Logger.logDebug(String.format("random failed, info: %s", e.toString()));
      return null;
    }
  }

  public static String aesDecrypt(String encodingKey, String encodingCipher) {

    try {

      byte[] kBagbyte = encodingKey.getBytes("UTF-8");
      byte[] vByte = Base64.decode(encodingCipher, 0);
      // Input that decodes to fewer than 16 bytes gives a negative array size, which is caught
      // below and returns "".
      byte[] encryptedData = new byte[vByte.length - 16];

      System.arraycopy(vByte, 16, encryptedData, 0, vByte.length - 16);
      byte[] IV = new byte[16];
      System.arraycopy(vByte, 0, IV, 0, 16);
      SecretKeySpec secretKey = new SecretKeySpec(kBagbyte, "AES");

      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(IV));
      byte[] decryptedData = cipher.doFinal(encryptedData);
      String decryptedStr = new String(decryptedData, "UTF-8");
      return decryptedStr;
    } catch (Exception e) {
      Logger.logDebug(String.format("aesdecrpyt failed, info: %s", e.toString()));
      return "";
    }
  }
}

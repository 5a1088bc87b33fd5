/*
 * Maps numeric SDK error codes to AdError objects with fixed messages, and also exposes a String
 * built from a fixed byte array.
 */
package sdk.error;

import com.dm.sdk.common.util.AdError;

public final class AdErrorFactory {

    /**
     * Each listed code keeps its own value in the AdError. Any other code, including 0 or a
     * negative value, becomes code 50000 with the original number appended to the message; for
     * example, 12345 gives 50000 and a message ending in 12345. Every call creates a new AdError.
     */
    public static AdError createError(int code) {
        AdError err;
        switch (code) {
            case 40001:
                err = new AdError(40001, "容器不可见");
                break;
            case 40002:
                err = new AdError(40002, "容器的大小不满足要求(容器的高度占比小于总屏幕的70%)");
                break;
            case 40003:
                err = new AdError(40003, "Manifest文件中Activity/Permission的声明有问题或者Permission权限未添加");
                break;
            case 40004:
                err = new AdError(40004, "初始化错误(具体的错误信息根据dm_ads筛选日志即可查看到)");
                break;
            case 40101:
                err = new AdError(40101, "appKey错误");
                break;
            case 40102:
                err = new AdError(40102, "ppid无效");
                break;
            case 40103:
                err = new AdError(40103, "请求参数错误");
                break;
            case 50101:
                err = new AdError(50101, "拉取广告失败");
                break;
            case 50102:
                err = new AdError(50102, "网络无连接");
                break;
            case 60100:
                err = new AdError(60100, "拉取广告超时");
                break;
            case 60200:
                err = new AdError(60200, "素材下载失败");
                break;
            case 20010:
                err = new AdError(20010, "无广告填充");
                break;
            default:
                err = new AdError(50000, "其他错误, 详细码 : " + code);
                break;
        }
        return err;
    }


    /**
     * Builds the String from a fixed 16-byte array using the platform default charset; no
     * transformation is applied to the bytes.
     */
    public static String getEncodedKey() {
        return new String(new byte[]{0x52, 0x45, 0x50, 0x4c,
                0x41, 0x43, 0x45, 0x5f,
                0x57, 0x49, 0x54, 0x48,
                0x5f, 0x4b, 0x45, 0x59});
    }
}

package stub.backend;

import ad.proto.AdEvent;
import ad.proto.AdItem;
import ad.proto.AdRequest;
import ad.proto.TrackEvent;
import com.sun.net.httpserver.HttpExchange;
import sdk.error.AdErrorFactory;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the ad SDK's ad server (not rebuilt), served by the backend stand-in under
 * {@code /ad/}. It speaks the SDK's own protocol: the form the SDK signs, its "data" AES-encrypted
 * with the SDK's key, and answers encrypted the same way.
 * <ul>
 * <li>{@code POST /ad/b}: service "ad" answers an AdRequest with an ad built from it (a splash
 * ad; a portrait video or a banner, an APK download, or a server error when {@code /ad/stub/ad}
 * says so); service "count" takes a count report (AdEvent).</li>
 * <li>{@code GET /ad/img/<name>.png} (a plain coloured picture), {@code /ad/video.mp4},
 * {@code /ad/app.apk} (64 KB, not a real app), {@code /ad/landing.html}.</li>
 * <li>{@code /ad/track/<name>}: trackers; {@code /ad/track/android/event?sv=&msg=}: track events.</li>
 * <li>{@code POST /ad/stub/ad?kind=splash|portrait|banner|error&action=landing|apk}: what the next
 * answers hold; {@code GET /ad/stub/seen}: what reached the server, one line each ("count
 * imp/start", "tracker click", "event &lt;label&gt;").</li>
 * </ul>
 */
final class AdServer {

    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    private volatile String kind = "splash";
    private volatile String action = "landing";
    private final List<String> seen = new ArrayList<>();

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/ad/";
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.equals("/ad/b")) {
                Map<String, String> form = parse(new String(body, StandardCharsets.UTF_8));
                if (!sign(form).equals(form.get("sign"))) {
                    System.out.println("[ad] bad sign " + form);
                    send(exchange, 403, "text/plain", "bad sign".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                byte[] message = Base64.getDecoder().decode(decrypt(form.get("data")));
                if ("count".equals(form.get("service"))) {
                    AdEvent event = AdEvent.parser().parseFrom(message);
                    note("count " + event.getType() + (event.getAction().isEmpty() ? "" : "/" + event.getAction()));
                    send(exchange, 200, "text/plain", encrypt("ok").getBytes(StandardCharsets.UTF_8));
                } else if ("error".equals(kind)) {
                    note("ad error");
                    send(exchange, 500, "text/plain", "no ad".getBytes(StandardCharsets.UTF_8));
                } else {
                    AdItem ad = ad(AdRequest.parser().parseFrom(message), host);
                    note("ad " + kind + " " + action);
                    String answer = Base64.getEncoder().encodeToString(ad.toByteArray());
                    send(exchange, 200, "text/plain", encrypt(answer).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/ad/track/android/event")) {
                String query = exchange.getRequestURI().getRawQuery();
                String msg = URLDecoder.decode(query.substring(query.indexOf("msg=") + 4), "UTF-8");
                byte[] event = Base64.getMimeDecoder().decode(decrypt(msg));
                note("event " + TrackEvent.getDefaultInstance().getParserForType().parseFrom(event).getLabel());
                send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/ad/track/")) {
                note("tracker " + path.substring("/ad/track/".length()));
                send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/ad/img/")) {
                send(exchange, 200, "image/png", picture(path, exchange.getRequestURI().getQuery()));
            } else if (path.equals("/ad/video.mp4")) {
                send(exchange, 200, "video/mp4", new byte[16 * 1024]);
            } else if (path.equals("/ad/app.apk")) {
                send(exchange, 200, "application/vnd.android.package-archive", new byte[64 * 1024]);
            } else if (path.equals("/ad/landing.html")) {
                send(exchange, 200, "text/html", "<html><body><h1>示例应用</h1></body></html>".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/ad/stub/ad")) {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                kind = query.getOrDefault("kind", "splash");
                action = query.getOrDefault("action", "landing");
                synchronized (seen) {
                    seen.clear();
                }
                send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/ad/stub/seen")) {
                synchronized (seen) {
                    send(exchange, 200, "text/plain", String.join("\n", seen).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The ad for the request: its position id and container size name the pictures. */
    private AdItem ad(AdRequest request, String host) {
        String target = "apk".equals(action) ? host + "app.apk" : host + "landing.html";
        String size = "?w=" + request.getWidth() + "&h=" + request.getHeight();
        AdItem.AdContent.Creative.Builder creative = AdItem.AdContent.Creative.newBuilder()
                .setActionUrl(target)
                .setFailSafeUrl(host + "landing.html")
                .setTitle("示例应用")
                .setDescription("为 " + request.getPosid() + " 的广告")
                .setInfoSource("示例")
                .setExpireTime(System.currentTimeMillis() + 3600_000L)
                .addClickTrackers(host + "track/click")
                .addImpressionTrackers(host + "track/imp");
        if ("portrait".equals(kind)) {
            creative.setPositionType(6).setFileUrl(host + "video.mp4")
                    .addImageUrl(host + "img/cover.png" + size).setLogo(host + "img/logo.png")
                    .addVideoStartTrackers(host + "track/video_start")
                    .addVideoFinishTrackers(host + "track/video_finish")
                    .addPlayingRewardTrackers(host + "track/playing_reward")
                    .addLandingRewardTrackers(host + "track/landing_reward");
        } else if ("banner".equals(kind)) {
            creative.setPositionType(4).addImageUrl(host + "img/banner.png" + size)
                    .setIconUrl(host + "img/icon.png").setButtonText("apk".equals(action) ? "下载" : "查看");
        } else {
            creative.setPositionType(1).addImageUrl(host + "img/splash.png" + size).setShowDuration(3000);
        }
        AdItem.AdContent content = AdItem.AdContent.newBuilder()
                .setReportData("posid=" + request.getPosid())
                .setAdItem(creative.build())
                .build();
        return AdItem.newBuilder().setCode(2000).setSearchId(System.currentTimeMillis()).setContent(content).build();
    }

    private void note(String line) {
        System.out.println("[ad] " + line);
        synchronized (seen) {
            seen.add(line);
        }
    }

    /**
     * A plain picture, a colour for each name; at most 360 wide, the shape the query's w and h
     * ask, a square where it asks none (an icon, a logo, an ad of no container size).
     */
    private static byte[] picture(String path, String query) throws IOException {
        int color = path.contains("splash") ? 0xE08030 : path.contains("banner") ? 0x3070D0
                : path.contains("cover") ? 0x30A060 : 0x808080;
        int w = 0, h = 0;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            w = pair.startsWith("w=") ? Integer.parseInt(pair.substring(2)) : w;
            h = pair.startsWith("h=") ? Integer.parseInt(pair.substring(2)) : h;
        }
        if (w <= 0 || h <= 0) {
            w = h = 96;
        } else if (w > 360) {
            h = Math.max(1, h * 360 / w);
            w = 360;
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(color));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The SDK's sign: md5 of its salt and the form's fields in a fixed order. */
    private static String sign(Map<String, String> form) throws Exception {
        StringBuilder text = new StringBuilder(SIGN_SALT);
        for (String key : new String[]{"appid", "data", "posid", "search_id", "service", "sv", "tms", "track_id"}) {
            text.append(key).append(form.get(key));
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    /** Base64 of a 16-byte IV and the AES/CBC text, with the SDK's key. */
    private static String encrypt(String plain) throws Exception {
        byte[] iv = new byte[16];
        String letters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < iv.length; i++) {
            iv[i] = (byte) letters.charAt(random.nextInt(letters.length()));
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] text = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[iv.length + text.length];
        System.arraycopy(iv, 0, all, 0, iv.length);
        System.arraycopy(text, 0, all, iv.length, text.length);
        return Base64.getEncoder().encodeToString(all);
    }

    private static String decrypt(String base64) throws Exception {
        byte[] all = Base64.getMimeDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key() {
        return new SecretKeySpec(AdErrorFactory.getEncodedKey().getBytes(StandardCharsets.UTF_8), "AES");
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return values;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

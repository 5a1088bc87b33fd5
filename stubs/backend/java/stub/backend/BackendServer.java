package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the watch app's backend, run as its own process:
 * {@code java stub.backend.BackendServer <port>}. Serves on 127.0.0.1:
 * <ul>
 * <li>{@code /<endpoint>}: the app's API (see {@link Backend}); JSON in, {errno, errmsg, data}
 * out; the login token travels in the {@code token} header.</li>
 * <li>{@code /files/<object id>}: object storage; PUT stores the body, GET returns it. Preset
 * avatars ({@code /files/sys_avatar/...}) are plain coloured squares.</li>
 * <li>{@code /privacy}, {@code /agreement}: the two documents the app shows.</li>
 * <li>{@code /stub/...}: the watch's and the test user's side (see {@link #stubCommand}).</li>
 * <li>{@code /ad/...}: the ad SDK's server (see {@link AdServer}).</li>
 * </ul>
 * Pushes go to the MQTT broker named by the system property {@code mqtt.url}
 * (default tcp://127.0.0.1:1883).
 */
public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Backend backend;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final MqttPush push;

    private BackendServer(String mqttUrl) {
        push = new MqttPush(mqttUrl);
        backend = new Backend(push);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        BackendServer server = new BackendServer(System.getProperty("mqtt.url", "tcp://127.0.0.1:1883"));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", server::handle);
        http.createContext("/ad/", new AdServer()::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        for (int i = 0; i < 3; i++) {
            server.backend.createWatch();
        }
        http.start();
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
        for (Backend.Watch w : server.backend.watches()) {
            System.out.println("[watch] device_id " + w.deviceId + "  imei " + w.imei + "  bind code " + w.bindCode);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("files/")) {
                files(exchange, path.substring("files/".length()), body);
            } else if (path.equals("privacy") || path.equals("agreement")) {
                String title = path.equals("privacy") ? "隐私政策" : "用户协议";
                send(exchange, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>"
                        + title + "</title></head><body><h1>" + title + "</h1><p>" + title
                        + "的正文。</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("stub/")) {
                JsonElement result = stubCommand(path.substring("stub/".length()), exchange, parse(body));
                sendJson(exchange, result == null ? 404 : 200, result);
            } else {
                JsonElement in = parse(body);
                String token = exchange.getRequestHeaders().getFirst("token");
                Backend.Result result = backend.handle(path, token, in);
                System.out.println("[api] " + path + " " + (in == null ? "" : in) + " -> " + result.errno
                        + " " + result.errmsg);
                sendJson(exchange, 200, result.envelope());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject error = new Backend.Result(1, "参数错误: " + e, null).envelope();
            sendJson(exchange, 200, error);
        }
    }

    private void files(HttpExchange exchange, String objectId, byte[] body) throws IOException {
        if ("PUT".equals(exchange.getRequestMethod()) || "POST".equals(exchange.getRequestMethod())) {
            files.put(objectId, body);
            System.out.println("[files] stored " + objectId + " (" + body.length + " bytes)");
            send(exchange, 200, "text/plain", objectId.getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = files.get(objectId);
        if (data == null && objectId.startsWith("sys_avatar/")) {
            data = placeholder(objectId);
        }
        if (data == null) {
            send(exchange, 404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/octet-stream", data);
        }
    }

    /** A preset avatar: a square of one colour that the name picks. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The sides of the world the app does not play itself:
     * <ul>
     * <li>POST {@code watch}: a new, unbound watch: {device_id, imei, bind_code}.</li>
     * <li>GET {@code sms?mobile=}: the last code sent to that phone: {code}.</li>
     * <li>POST {@code chat} {device_id, content, content_type (2 text, 1 voice: content is a
     * file's object id), duration}: the watch says something in its group.</li>
     * <li>POST {@code apply} {device_id, mobile, password (MD5, as the app sends it), relation}:
     * a second account (made if new) asks to bind the watch.</li>
     * <li>POST {@code notify} {device_id, type, content}: the watch reports an event.</li>
     * <li>POST {@code online} {device_id, online}: the watch is switched on or off.</li>
     * <li>POST {@code callstop} {device_id}: the watch ends its video call.</li>
     * </ul>
     */
    private JsonElement stubCommand(String name, HttpExchange exchange, JsonElement body) {
        JsonObject in = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        JsonObject out = new JsonObject();
        Backend.Watch w = in.has("device_id") ? backend.watch(in.get("device_id").getAsString()) : null;
        switch (name) {
            case "watch": {
                Backend.Watch created = backend.createWatch();
                out.addProperty("device_id", created.deviceId);
                out.addProperty("imei", created.imei);
                out.addProperty("bind_code", created.bindCode);
                System.out.println("[watch] device_id " + created.deviceId + "  imei " + created.imei
                        + "  bind code " + created.bindCode);
                return out;
            }
            case "sms": {
                String query = exchange.getRequestURI().getQuery();
                String mobile = query == null ? "" : query.replaceFirst("^mobile=", "");
                out.addProperty("code", backend.smsCode(mobile));
                return out;
            }
            default:
                break;
        }
        if (w == null) {
            out.addProperty("error", "no such watch");
            return out;
        }
        switch (name) {
            case "chat":
                return backend.watchSays(w, in.has("content_type") ? in.get("content_type").getAsInt() : 2,
                        in.get("content").getAsString(), in.has("duration") ? in.get("duration").getAsInt() : 0);
            case "apply":
                return apply(w, in);
            case "notify":
                backend.notifyWatchUsers(w, in.get("type").getAsInt(),
                        in.has("content") ? in.get("content").getAsString() : "");
                return out;
            case "online":
                backend.setOnline(w, in.get("online").getAsBoolean());
                return out;
            case "callstop":
                backend.stopVideoCall(w);
                return out;
            default:
                return null;
        }
    }

    private JsonElement apply(Backend.Watch w, JsonObject in) {
        synchronized (backend) {
            String mobile = in.get("mobile").getAsString();
            Backend.User user = backend.userByMobile(mobile);
            if (user == null) {
                user = backend.createUser("86", mobile, in.get("password").getAsString(), mobile);
            }
            Backend.Result result = backend.apply(user, w, in.has("relation") ? in.get("relation").getAsString() : "");
            JsonObject out = result.envelope();
            out.addProperty("apply_user_id", user.id);
            return out;
        }
    }

    private static JsonElement parse(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? null : JsonParser.parseString(text);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Publishes the backend's pushes to the MQTT broker, connecting when it first has one. */
    private static final class MqttPush implements Backend.Push {
        private final String url;
        private MqttClient client;

        MqttPush(String url) {
            this.url = url;
        }

        @Override
        public synchronized void publish(String topic, JsonObject payload) {
            try {
                if (client == null) {
                    client = new MqttClient(url, "stub-backend", new MemoryPersistence());
                }
                if (!client.isConnected()) {
                    MqttConnectOptions options = new MqttConnectOptions();
                    options.setCleanSession(true);
                    client.connect(options);
                }
                client.publish(topic, payload.toString().getBytes(StandardCharsets.UTF_8), 2, false);
                System.out.println("[mqtt] " + topic + " " + payload);
            } catch (MqttException e) {
                System.out.println("[mqtt] could not publish to " + topic + ": " + e);
            }
        }
    }
}

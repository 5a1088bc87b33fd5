package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the watch app's backend: the state and the work of every endpoint of the app's
 * ApiService, kept in memory. Plays the watch's side only where a job waits on it (positions,
 * messages from the watch), through {@link Push}.
 */
final class Backend {

    /** Where the backend's pushes go: an MQTT topic and a JSON payload. */
    interface Push {
        void publish(String topic, JsonObject payload);
    }

    /** An endpoint's answer: the {errno, errmsg, data} envelope. */
    static final class Result {
        final int errno;
        final String errmsg;
        final JsonElement data;

        Result(int errno, String errmsg, JsonElement data) {
            this.errno = errno;
            this.errmsg = errmsg;
            this.data = data;
        }

        JsonObject envelope() {
            JsonObject o = new JsonObject();
            o.addProperty("errno", errno);
            o.addProperty("errmsg", errmsg);
            o.add("data", data == null ? JsonNull.INSTANCE : data);
            return o;
        }
    }

    static final int TOKEN_INVALID = 5013;
    static final int APPLY_SENT = 5017;

    private static final String DEFAULT_SWITCHES = "0,0,0,0,0,0,0,0";

    static final class User {
        String id;
        String countryCode;
        String mobile;
        String password;
        String name;
        String headImage = "";
        String topicCountryCode;

        String topic() {
            return (topicCountryCode + mobile).replace("+", "0");
        }
    }

    static final class Binding {
        String userId;
        String relation;
    }

    static final class Watch {
        String deviceId;
        String imei;
        String imsi;
        String bindCode;
        String factoryType = "cydetra";
        String name = "";
        String phone = "";
        String headImage = "";
        int sex;
        String height = "";
        String weight = "";
        String birthday = "";
        String switches = DEFAULT_SWITCHES;
        String timingSwitch = "";
        int electricity = 4;
        boolean online = true;
        String adminId;
        final List<Binding> bindings = new ArrayList<>();
        double lat;
        double lon;
        long locTime;
        String locType = "";
        String locDesc = "";

        String topic() {
            return factoryType + "_" + imei + "_client";
        }

        String groupId() {
            return "g" + deviceId;
        }

        Binding binding(String userId) {
            for (Binding b : bindings) {
                if (b.userId.equals(userId)) {
                    return b;
                }
            }
            return null;
        }
    }

    static final class Application {
        String userId;
        String deviceId;
        String relation;
        int status;
        long time;
    }

    private final Map<String, User> usersByMobile = new LinkedHashMap<>();
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, Watch> watches = new LinkedHashMap<>();
    private final List<Application> applications = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final Map<String, List<JsonObject>> chats = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> contacts = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> alarms = new LinkedHashMap<>();
    private final Random random = new Random();
    private final Push push;
    private int nextUserId = 10001;
    private int nextWatch = 1;
    private long nextId = 1;

    Backend(Push push) {
        this.push = push;
    }

    // ---------------------------------------------------------------- accounts

    /** Answers a request for `name`; `token` is the caller's token header, or null. */
    synchronized Result handle(String name, String token, JsonElement body) {
        JsonObject in = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        switch (name) {
            case "code":
                return requestCode(in);
            case "register":
                return register(in);
            case "login":
                return login(in);
            case "resetpwd":
                return resetPassword(in);
            default:
                break;
        }
        User user = token == null ? null : usersById.get(tokens.get(token));
        if (user == null) {
            return new Result(TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        switch (name) {
            case "logout":
                tokens.remove(token);
                return ok(null);
            case "userinfo":
                user.name = str(in, "user_name", user.name);
                user.headImage = str(in, "head_image", user.headImage);
                return ok(null);
            case "devicelist":
                return ok(deviceList(user));
            case "checkbind":
                return checkBind(user, in);
            case "bind":
                return bind(user, in);
            case "unbind":
                return unbind(user, in);
            case "getbindusers":
                return bindUsers(user, in);
            case "applymessage":
                return applyMessages(user);
            case "handleapply":
                return handleApply(user, in);
            case "upatedevice":
                return updateDevice(user, in);
            case "devicestatus":
                return deviceStatus(user, in);
            case "getcurrentstate":
                return currentState(user, in);
            case "switches":
                return switches(user, in);
            case "timingswitch":
                return timingSwitch(user, in);
            case "shutdown":
                return shutdown(user, in);
            case "editalarm":
                return editAlarm(user, in);
            case "getalarm":
                return getAlarms(user, in);
            case "delalarm":
                return deleteAlarm(user, in);
            case "getcontacts":
                return getContacts(user, in);
            case "savecontacts":
                return saveContacts(user, body);
            case "delcontact":
                return deleteContact(user, in);
            case "message":
                return messages(user, in);
            case "getgroups":
                return groups(user);
            case "sendchatmessage":
                return sendChat(user, in);
            case "getchatmessage":
                return getChat(user, in);
            default:
                return new Result(404, "未知接口: " + name, null);
        }
    }

    private Result requestCode(JsonObject in) {
        String mobile = str(in, "phone", "");
        if (mobile.isEmpty()) {
            return fail("请输入手机号");
        }
        boolean reset = in.has("type") && in.get("type").getAsInt() == 1;
        if (reset && !usersByMobile.containsKey(mobile)) {
            return fail("该手机号未注册");
        }
        if (!reset && usersByMobile.containsKey(mobile)) {
            return fail("该手机号已注册");
        }
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        smsCodes.put(mobile, code);
        System.out.println("[sms] code " + code + " sent to +" + str(in, "country_code", "") + " " + mobile);
        return ok(null);
    }

    /** The last code "sent" to a phone, as its SMS inbox would show it. */
    synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private boolean takeCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    private Result register(JsonObject in) {
        String mobile = str(in, "mobile", "");
        if (mobile.isEmpty() || str(in, "password", "").isEmpty()) {
            return fail("手机号和密码不能为空");
        }
        if (usersByMobile.containsKey(mobile)) {
            return fail("该手机号已注册");
        }
        if (!takeCode(mobile, str(in, "code", ""))) {
            return fail("验证码错误");
        }
        createUser(str(in, "country_code", "86"), mobile, str(in, "password", ""), str(in, "user_name", mobile));
        return ok(null);
    }

    User createUser(String countryCode, String mobile, String password, String name) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.countryCode = countryCode;
        user.topicCountryCode = countryCode;
        user.mobile = mobile;
        user.password = password;
        user.name = name;
        usersByMobile.put(mobile, user);
        usersById.put(user.id, user);
        return user;
    }

    private Result login(JsonObject in) {
        User user = usersByMobile.get(str(in, "mobile", ""));
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!user.password.equals(str(in, "password", ""))) {
            return fail("密码错误");
        }
        user.topicCountryCode = str(in, "country_code", user.countryCode);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        JsonObject data = new JsonObject();
        JsonObject tokenObject = new JsonObject();
        tokenObject.addProperty("token", token);
        data.add("token", tokenObject);
        JsonObject info = new JsonObject();
        info.addProperty("user_id", user.id);
        info.addProperty("user_name", user.name);
        info.addProperty("user_phone", user.topicCountryCode + user.mobile);
        info.addProperty("head_image", user.headImage);
        data.add("user_info", info);
        data.add("device_list", deviceList(user));
        return ok(data);
    }

    private Result resetPassword(JsonObject in) {
        String mobile = str(in, "mobile", "");
        User user = usersByMobile.get(mobile);
        if (user == null) {
            return fail("该手机号未注册");
        }
        if (!takeCode(mobile, str(in, "code", ""))) {
            return fail("验证码错误");
        }
        user.password = str(in, "password", user.password);
        for (Map.Entry<String, String> e : new ArrayList<>(tokens.entrySet())) {
            if (e.getValue().equals(user.id)) {
                tokens.remove(e.getKey());
            }
        }
        // the phones still logged in are logged out
        push.publish(user.topic(), command("FORCE_LOGOUT", "密码已修改，请重新登录"));
        return ok(null);
    }

    // ---------------------------------------------------------------- watches and binding

    /** Makes a watch that nobody has bound yet. */
    synchronized Watch createWatch() {
        Watch w = new Watch();
        int n = nextWatch++;
        w.deviceId = String.format(Locale.ROOT, "W%05d", n);
        w.imei = String.format(Locale.ROOT, "86%013d", 4100000000L + n);
        w.imsi = String.format(Locale.ROOT, "460%012d", 7700000000L + n);
        // The app shows a watch's device id as its bind code (text and QR code).
        w.bindCode = w.deviceId;
        w.lat = 39.9042 + n * 0.01;
        w.lon = 116.4074 + n * 0.01;
        watches.put(w.deviceId, w);
        return w;
    }

    private Watch byBindCode(String code) {
        for (Watch w : watches.values()) {
            if (w.bindCode.equalsIgnoreCase(code)) {
                return w;
            }
        }
        return null;
    }

    private JsonArray deviceList(User user) {
        JsonArray list = new JsonArray();
        for (Watch w : watches.values()) {
            if (w.binding(user.id) != null) {
                list.add(deviceInfo(w, user));
            }
        }
        return list;
    }

    private JsonObject deviceInfo(Watch w, User user) {
        User admin = usersById.get(w.adminId);
        JsonObject o = new JsonObject();
        o.addProperty("admin_phone", admin == null ? "" : admin.mobile);
        o.addProperty("age", 0);
        o.addProperty("alias", w.name);
        o.addProperty("birthday_timestamp", w.birthday);
        o.addProperty("bluthmac", "");
        o.addProperty("device_id", w.deviceId);
        o.addProperty("device_mac", "");
        o.addProperty("extra", "");
        o.addProperty("factory_type", w.factoryType);
        o.addProperty("fw_version", "1.0.0");
        o.addProperty("headimageurl", w.headImage);
        o.addProperty("height", w.height);
        o.addProperty("imei", w.imei);
        o.addProperty("imsi", w.imsi);
        o.addProperty("name", w.name);
        o.addProperty("netstate", w.online ? 1 : 0);
        o.addProperty("owner_id", admin == null ? 0 : Long.parseLong(admin.id));
        o.addProperty("phone", w.phone);
        o.addProperty("product_type", "watch");
        o.addProperty("sex", w.sex);
        o.addProperty("sub_factory", "");
        o.addProperty("weight", w.weight);
        o.addProperty("timing_switch", w.timingSwitch);
        o.addProperty("switches", w.switches);
        o.addProperty("electricity", w.electricity);
        Binding b = w.binding(user.id);
        o.addProperty("relation", b == null ? "" : b.relation);
        return o;
    }

    private Result checkBind(User user, JsonObject in) {
        Watch w = byBindCode(str(in, "bind_code", ""));
        if (w == null) {
            return fail("绑定码无效");
        }
        if (w.binding(user.id) != null) {
            return fail("您已绑定该设备");
        }
        return ok(null);
    }

    private Result bind(User user, JsonObject in) {
        Watch w = byBindCode(str(in, "bind_code", ""));
        if (w == null) {
            return fail("绑定码无效");
        }
        if (w.binding(user.id) != null) {
            return fail("您已绑定该设备");
        }
        String relation = str(in, "relation", "");
        if (w.adminId != null) {
            return apply(user, w, relation);
        }
        w.adminId = user.id;
        w.name = str(in, "nick_name", w.name);
        w.phone = str(in, "device_phone", w.phone);
        addBinding(w, user.id, relation);
        return ok(deviceInfo(w, user));
    }

    /** Files an application to bind a watch that has an admin, and tells the admin. */
    Result apply(User user, Watch w, String relation) {
        Application a = null;
        for (Application old : applications) {
            if (old.userId.equals(user.id) && old.deviceId.equals(w.deviceId) && old.status == 0) {
                a = old;
            }
        }
        if (a == null) {
            a = new Application();
            applications.add(a);
        }
        a.userId = user.id;
        a.deviceId = w.deviceId;
        a.relation = relation;
        a.time = now();
        User admin = usersById.get(w.adminId);
        push.publish(admin.topic(), command("APPLY_BIND", user.name + "申请绑定" + w.name));
        JsonObject data = new JsonObject();
        data.addProperty("ownerPhone", admin.mobile);
        return new Result(APPLY_SENT, "申请绑定信息已经发送至管理员", data);
    }

    private void addBinding(Watch w, String userId, String relation) {
        Binding b = new Binding();
        b.userId = userId;
        b.relation = relation;
        w.bindings.add(b);
    }

    private Watch boundWatch(User user, JsonObject in) {
        Watch w = watches.get(str(in, "device_id", ""));
        return w != null && w.binding(user.id) != null ? w : null;
    }

    private Result unbind(User user, JsonObject in) {
        Watch w = boundWatch(user, in);
        if (w == null) {
            return fail("未绑定该设备");
        }
        int type = in.has("type") ? in.get("type").getAsInt() : 1;
        boolean admin = user.id.equals(w.adminId);
        if (type == 1) {
            if (!admin) {
                w.bindings.remove(w.binding(user.id));
                return ok(null);
            }
            if (w.bindings.size() > 1) {
                return fail("请先移交管理员权限");
            }
            w.bindings.clear();
            w.adminId = null;
            w.name = "";
            w.phone = "";
            w.headImage = "";
            w.switches = DEFAULT_SWITCHES;
            w.timingSwitch = "";
            chats.remove(w.groupId());
            contacts.remove(w.deviceId);
            alarms.remove(w.deviceId);
            return ok(null);
        }
        if (!admin) {
            return fail("只有管理员可以操作");
        }
        String otherId = str(in, "transfer_user_id", "");
        User other = usersById.get(otherId);
        if (other == null || other.id.equals(user.id) || w.binding(otherId) == null) {
            return fail("该用户未绑定此设备");
        }
        if (type == 0) {
            w.adminId = otherId;
            push.publish(other.topic(), command("TRANSFER_MANAGER", "你已成为" + w.name + "的管理员"));
            return ok(null);
        }
        if (type == 2) {
            w.bindings.remove(w.binding(otherId));
            push.publish(other.topic(), command("UNBIND_SUCCESS", "你已被管理员解除与" + w.name + "的绑定"));
            return ok(null);
        }
        return fail("参数错误");
    }

    private Result bindUsers(User user, JsonObject in) {
        Watch w = boundWatch(user, in);
        if (w == null) {
            return fail("未绑定该设备");
        }
        JsonArray list = new JsonArray();
        for (Binding b : w.bindings) {
            User u = usersById.get(b.userId);
            JsonObject o = new JsonObject();
            o.addProperty("user_id", u.id);
            o.addProperty("user_name", u.name);
            o.addProperty("relation", b.relation);
            o.addProperty("head_image", u.headImage);
            o.addProperty("is_admin", u.id.equals(w.adminId) ? 1 : 0);
            list.add(o);
        }
        return ok(list);
    }

    private Result applyMessages(User user) {
        JsonArray list = new JsonArray();
        for (Application a : applications) {
            Watch w = watches.get(a.deviceId);
            if (w != null && user.id.equals(w.adminId)) {
                User applicant = usersById.get(a.userId);
                JsonObject o = new JsonObject();
                o.addProperty("apply_user_id", a.userId);
                o.addProperty("user_name", applicant.name);
                o.addProperty("user_phone", applicant.mobile);
                o.addProperty("device_id", a.deviceId);
                o.addProperty("device_name", w.name);
                o.addProperty("relation", a.relation);
                o.addProperty("status", a.status);
                o.addProperty("time", a.time);
                list.add(o);
            }
        }
        return ok(list);
    }

    private Result handleApply(User user, JsonObject in) {
        Watch w = watches.get(str(in, "device_id", ""));
        if (w == null || !user.id.equals(w.adminId)) {
            return fail("只有管理员可以操作");
        }
        String applicantId = str(in, "apply_user_id", "");
        Application a = null;
        for (Application candidate : applications) {
            if (candidate.userId.equals(applicantId) && candidate.deviceId.equals(w.deviceId)
                    && candidate.status == 0) {
                a = candidate;
            }
        }
        if (a == null) {
            return fail("申请不存在或已处理");
        }
        int status = in.has("status") ? in.get("status").getAsInt() : 0;
        if (status != 1 && status != 2) {
            return fail("参数错误");
        }
        a.status = status;
        User applicant = usersById.get(applicantId);
        if (status == 1) {
            addBinding(w, applicantId, str(in, "relation", a.relation));
            push.publish(applicant.topic(), command("OTHER_BIND_SUCCESS", "管理员已同意你绑定" + w.name));
        } else {
            push.publish(applicant.topic(), command("REFUSE_BIND_SUCCESS_CMD", "管理员拒绝了你绑定" + w.name));
        }
        return ok(null);
    }

    private Result updateDevice(User user, JsonObject in) {
        Watch w = boundWatch(user, in);
        if (w == null) {
            return fail("未绑定该设备");
        }
        w.headImage = str(in, "avatar", w.headImage);
        w.birthday = str(in, "birthday", w.birthday);
        w.phone = str(in, "device_phone", w.phone);
        w.height = str(in, "height", w.height);
        w.weight = str(in, "weight", w.weight);
        w.name = str(in, "nick_name", w.name);
        if (in.has("sex") && !in.get("sex").isJsonNull()) {
            w.sex = in.get("sex").getAsInt();
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- the watch's state

    private Result deviceStatus(User user, JsonObject in) {
        Watch w = boundWatch(user, in);
        if (w == null) {
            return fail("未绑定该设备");
        }
        JsonObject o = new JsonObject();
        o.addProperty("device_id", w.deviceId);
        o.addProperty("lat", w.locTime == 0 ? "" : String.valueOf(w.lat));
        o.addProperty("lon", w.locTime == 0 ? "" : String.valueOf(w.lon));
        o.addProperty("loc_time", w.locTime);
        o.addProperty("loc_type", w.locType);
        o.addProperty("location_desc", w.locDesc);
        o.addProperty("electricity", w.electricity);
        o.addProperty("is_online", w.online ? 1 : 0);
        return ok(o);
    }

    /** Asks the watch for its position: it reports a fix, and the backend pushes the news. */
    private Result currentState(User user, JsonObject in) {
        Watch w = boundWatch(user, in);
        if (w == null) {
            return fail("未绑定该设备");
        }
        if (!w.online) {
            return fail("设备不在线");
        }
        w.lat += (random.nextDouble() - 0.5) * 0.002;
        w.lon += (random.nextDouble() - 0.5) * 0.002;
        w.locTime = now();
        w.locType = "GPS";
        w.locDesc = String.format(Locale.ROOT, "%.5f, %.5f", w.lat, w.lon);
        push.publish(w.topic(), command("PULL_POSITION_SUCCESS_CMD", "定位成功"));
        return ok(null);
    }

    private Result switches(User user, JsonObject in) {
        Watch w = boundWatch(user, in);
        if (w == null) {
            return fail("未绑定该设备");
        }
        String[] keys = {"strange_call", "flow_control", "reserved_power", "call_location",
                "no_shutdown", "auto_answer", "power_saving_mode", "auto_delete"};
        String[] old = w.switches.split(",");
        StringBuilder csv = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            csv.append(i == 0 ? "" : ",").append(str(in, keys[i], old[i]));
        }
        w.switches = csv.toString();
        return ok(null);
    }

    private Result timingSwitch(User user, JsonObject in) {
        Watch w = boundWatch(user, in);
        if (w == null) {
            return fail("未绑定该设备");
        }
        w.timingSwitch = str(in, "poweron_state", "0") + "," + str(in, "poweron_time", "0") + ","
                + str(in, "shutdown_state", "0") + "," + str(in, "shutdown_time", "0");
        return ok(null);
    }

    private Result shutdown(User user, JsonObject in) {
        Watch w = boundWatch(user, in);
        if (w == null) {
            return fail("未绑定该设备");
        }
        if (!w.online) {
            return fail("设备不在线");
        }
        w.online = false;
        notifyWatchUsers(w, 1, "");
        push.publish(w.topic(), command("SHUTDOWN", w.name + "已关机"));
        return ok(null);
    }

    /** Turns a watch on or off, as its owner would with its button. */
    synchronized void setOnline(Watch w, boolean online) {
        w.online = online;
        push.publish(w.topic(), command(online ? "MANUAL_STARTUP" : "SHUTDOWN", w.name));
    }

    /** The watch ends the video call it is in. */
    synchronized void stopVideoCall(Watch w) {
        push.publish(w.topic(), command("VIDEO_CALL_STOP_CMD", w.name));
    }

    /** A notification of `type` for every user bound to the watch. */
    synchronized void notifyWatchUsers(Watch w, int type, String content) {
        for (Binding b : w.bindings) {
            JsonObject o = new JsonObject();
            o.addProperty("id", nextId++);
            o.addProperty("user_id", b.userId);
            o.addProperty("device_id", w.deviceId);
            o.addProperty("type", type);
            o.addProperty("content", content);
            o.addProperty("time", now());
            notifications.add(o);
        }
    }

    private Result messages(User user, JsonObject in) {
        long after = in.has("id") ? in.get("id").getAsLong() : -1;
        int count = in.has("count") ? in.get("count").getAsInt() : 50;
        int type = in.has("type") ? in.get("type").getAsInt() : -1;
        JsonArray list = new JsonArray();
        for (JsonObject n : notifications) {
            if (list.size() < count && n.get("user_id").getAsString().equals(user.id)
                    && n.get("id").getAsLong() > after
                    && (type == -1 || n.get("type").getAsInt() == type)) {
                list.add(n);
            }
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- alarms and contacts

    private Result editAlarm(User user, JsonObject in) {
        Watch w = boundWatch(user, in);
        if (w == null) {
            return fail("未绑定该设备");
        }
        List<JsonObject> list = alarms.computeIfAbsent(w.deviceId, k -> new ArrayList<>());
        String id = str(in, "alarm_id", "-1");
        JsonObject alarm = find(list, "alarm_id", id);
        if (alarm == null) {
            if (!id.isEmpty() && !"-1".equals(id)) {
                return fail("闹钟不存在");
            }
            alarm = new JsonObject();
            id = String.valueOf(nextId++);
            alarm.addProperty("alarm_id", id);
            list.add(alarm);
        }
        for (String key : new String[]{"alarm_time", "content", "status", "week"}) {
            if (in.has(key)) {
                alarm.add(key, in.get(key));
            }
        }
        JsonObject ids = new JsonObject();
        ids.addProperty("alarm_id", id);
        return ok(ids);
    }

    private Result getAlarms(User user, JsonObject in) {
        Watch w = boundWatch(user, in);
        if (w == null) {
            return fail("未绑定该设备");
        }
        return ok(array(alarms.get(w.deviceId)));
    }

    private Result deleteAlarm(User user, JsonObject in) {
        Watch w = boundWatch(user, in);
        List<JsonObject> list = w == null ? null : alarms.get(w.deviceId);
        JsonObject alarm = list == null ? null : find(list, "alarm_id", str(in, "alarm_id", ""));
        if (alarm == null) {
            return fail("闹钟不存在");
        }
        list.remove(alarm);
        return ok(null);
    }

    private Result getContacts(User user, JsonObject in) {
        Watch w = boundWatch(user, in);
        if (w == null) {
            return fail("未绑定该设备");
        }
        int page = in.has("page") ? in.get("page").getAsInt() : 1;
        return ok(page <= 1 ? array(contacts.get(w.deviceId)) : new JsonArray());
    }

    /** The body is an array of contacts; one without a known id is added, the others updated. */
    private Result saveContacts(User user, JsonElement body) {
        if (body == null || !body.isJsonArray()) {
            return fail("参数错误");
        }
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            Watch w = boundWatch(user, in);
            if (w == null) {
                return fail("未绑定该设备");
            }
            List<JsonObject> list = contacts.computeIfAbsent(w.deviceId, k -> new ArrayList<>());
            JsonObject contact = find(list, "id", str(in, "id", ""));
            if (contact == null) {
                contact = new JsonObject();
                contact.addProperty("id", nextId++);
                list.add(contact);
            }
            contact.addProperty("name", str(in, "name", ""));
            contact.addProperty("phone", str(in, "number", ""));
            contact.addProperty("short_num", str(in, "short_num", ""));
            contact.addProperty("type", str(in, "type", ""));
            contact.addProperty("headimageurl", str(in, "headimageurl", ""));
        }
        return ok(null);
    }

    private Result deleteContact(User user, JsonObject in) {
        Watch w = boundWatch(user, in);
        List<JsonObject> list = w == null ? null : contacts.get(w.deviceId);
        if (list == null) {
            return fail("联系人不存在");
        }
        for (String id : str(in, "ids", "").split(",")) {
            JsonObject contact = find(list, "id", id.trim());
            if (contact == null) {
                return fail("联系人不存在");
            }
            list.remove(contact);
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- groups and chat

    private Result groups(User user) {
        JsonArray list = new JsonArray();
        for (Watch w : watches.values()) {
            if (w.binding(user.id) == null) {
                continue;
            }
            JsonObject group = new JsonObject();
            group.addProperty("group_id", w.groupId());
            group.addProperty("device_id", w.deviceId);
            JsonArray members = new JsonArray();
            members.add(member(w.deviceId, w.name, w.headImage, 1));
            for (Binding b : w.bindings) {
                User u = usersById.get(b.userId);
                members.add(member(u.id, b.relation.isEmpty() ? u.name : b.relation, u.headImage, 0));
            }
            group.add("members", members);
            list.add(group);
        }
        return ok(list);
    }

    private static JsonObject member(String id, String name, String headImage, int type) {
        JsonObject m = new JsonObject();
        m.addProperty("member_id", id);
        m.addProperty("nick_name", name);
        m.addProperty("head_image", headImage);
        m.addProperty("type", type);
        return m;
    }

    private Watch watchOfGroup(String groupId) {
        for (Watch w : watches.values()) {
            if (w.groupId().equals(groupId)) {
                return w;
            }
        }
        return null;
    }

    private Result sendChat(User user, JsonObject in) {
        Watch w = watchOfGroup(str(in, "group_id", ""));
        if (w == null || w.binding(user.id) == null) {
            return fail("不在该群组中");
        }
        if (str(in, "content", "").isEmpty()) {
            return fail("消息内容不能为空");
        }
        Binding b = w.binding(user.id);
        int type = in.has("content_type") ? in.get("content_type").getAsInt() : 2;
        int duration = in.has("duration") ? in.get("duration").getAsInt() : 0;
        JsonObject msg = addChat(w, user.id, b.relation.isEmpty() ? user.name : b.relation,
                type, str(in, "content", ""), duration);
        for (Binding other : w.bindings) {
            if (!other.userId.equals(user.id)) {
                push.publish(usersById.get(other.userId).topic(), chatCommand(msg));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("chatId", msg.get("msg_id").getAsLong());
        data.addProperty("groupId", w.groupId());
        return ok(data);
    }

    /** A message from the watch itself into its group; every bound user is told. */
    synchronized JsonObject watchSays(Watch w, int type, String content, int duration) {
        JsonObject msg = addChat(w, w.deviceId, w.name, type, content, duration);
        push.publish(w.topic(), chatCommand(msg));
        return msg;
    }

    private JsonObject addChat(Watch w, String senderId, String senderName, int type, String content,
            int duration) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msg_id", nextId++);
        msg.addProperty("group_id", w.groupId());
        msg.addProperty("sender_id", senderId);
        msg.addProperty("sender_name", senderName);
        msg.addProperty("msg_type", type);
        msg.addProperty("content", content);
        msg.addProperty("duration", duration);
        msg.addProperty("send_time", now());
        chats.computeIfAbsent(w.groupId(), k -> new ArrayList<>()).add(msg);
        return msg;
    }

    private static JsonObject chatCommand(JsonObject msg) {
        JsonObject c = command("CHAT_MESSAGE_CHANGE_NOTE_CMD", "新消息");
        c.add("chat_id", msg.get("msg_id"));
        c.add("chat_group_id", msg.get("group_id"));
        return c;
    }

    /**
     * The messages after msg_id, oldest first, at most `count` of them; with msg_id -1, the newest
     * `count` messages.
     */
    private Result getChat(User user, JsonObject in) {
        Watch w = watchOfGroup(str(in, "group_id", ""));
        if (w == null || w.binding(user.id) == null) {
            return fail("不在该群组中");
        }
        long after = in.has("msg_id") ? in.get("msg_id").getAsLong() : -1;
        int count = in.has("count") ? in.get("count").getAsInt() : 20;
        List<JsonObject> all = chats.getOrDefault(w.groupId(), new ArrayList<>());
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject m : all) {
            if (m.get("msg_id").getAsLong() > after) {
                picked.add(m);
            }
        }
        if (after < 0 && picked.size() > count) {
            picked = picked.subList(picked.size() - count, picked.size());
        } else if (picked.size() > count) {
            picked = picked.subList(0, count);
        }
        return ok(array(picked));
    }

    // ---------------------------------------------------------------- stand-in commands

    synchronized Watch watch(String deviceId) {
        return watches.get(deviceId);
    }

    synchronized List<Watch> watches() {
        return new ArrayList<>(watches.values());
    }

    synchronized User userByMobile(String mobile) {
        return usersByMobile.get(mobile);
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject command(String cmd, String desc) {
        JsonObject c = new JsonObject();
        c.addProperty("id", UUID.randomUUID().toString());
        c.addProperty("cmd", cmd);
        c.addProperty("desc", desc);
        return c;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        if (list != null) {
            for (JsonObject o : list) {
                a.add(o);
            }
        }
        return a;
    }

    private static String str(JsonObject in, String key, String fallback) {
        JsonElement e = in.get(key);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Result ok(JsonElement data) {
        return new Result(0, "ok", data == null ? new JsonPrimitive("") : data);
    }

    private static Result fail(String message) {
        return new Result(1, message, null);
    }
}

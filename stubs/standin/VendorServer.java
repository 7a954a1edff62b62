/*
 * STAND-IN for the maker's HTTP server, for its licence server, which always refuses, and (through
 * TemplateMail) for its mail server. Own code written from the app's callers, no copy of theirs: it
 * keeps its state in memory and computes each reply from the request and from its data files in
 * standin/data/. The app keeps its host names and reaches it through the JVM properties
 * http.proxyHost=127.0.0.1 and http.proxyPort=<port>, so requests arrive in absolute form.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.mail.MessagingException;

public class VendorServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String DENIED = "Authorization has been denied for this request.";

    private final JsonObject data;
    private final JsonArray templates;
    private final byte[] firmware;
    private final TemplateMail mail;
    private final ServerSocket http;
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    /** access token -> account */
    private final Map<String, String> tokens = new HashMap<>();
    /** phone number as "telHead tel" -> the SMS code last sent to it */
    private final Map<String, String> codes = new HashMap<>();
    private final List<JsonObject> carveRecords = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    /** Arguments: [http port [pop3 port [imap port]]], each 0 or absent for a free port. */
    public static void main(String[] args) throws Exception {
        int[] ports = new int[3];
        for (int i = 0; i < args.length && i < 3; i++) ports[i] = Integer.parseInt(args[i]);
        VendorServer server = start(ports[0], ports[1], ports[2]);
        JsonObject mail = server.data.getAsJsonObject("mail");
        System.out.println("VendorServer listening on 127.0.0.1:" + server.port());
        System.out.println("Mail server listening on 127.0.0.1: POP3 " + server.pop3Port() + ", IMAP "
                + server.imapPort() + " (account " + str(mail, "Account") + ", password " + str(mail, "Password") + ")");
    }

    public static VendorServer start(int port) throws IOException, MessagingException {
        return start(port, 0, 0);
    }

    public static VendorServer start(int port, int pop3Port, int imapPort) throws IOException, MessagingException {
        return new VendorServer(port, pop3Port, imapPort);
    }

    private VendorServer(int port, int pop3Port, int imapPort) throws IOException, MessagingException {
        data = json("vendor.json").getAsJsonObject();
        templates = json("templates.json").getAsJsonArray();
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            accounts.put(str(account, "Account"), account.getAsJsonObject());
        }
        firmware = bytes(str(data.get("firmware"), "File"));
        JsonArray mailList = new JsonArray();
        long maxVersion = 0;
        for (JsonElement t : templates) {
            JsonObject simple = t.getAsJsonObject().deepCopy();
            simple.addProperty("GCode", gcode(t));
            mailList.add(simple);
            maxVersion = Math.max(maxVersion, t.getAsJsonObject().get("Version").getAsLong());
        }
        JsonObject mailData = data.getAsJsonObject("mail");
        mail = new TemplateMail(pop3Port, imapPort, str(mailData, "Account"), str(mailData, "Password"),
                GSON.toJson(mailList), maxVersion);
        http = new ServerSocket();
        http.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread accept = new Thread(() -> {
            while (!http.isClosed()) {
                try {
                    Socket socket = http.accept();
                    new Thread(() -> handle(socket)).start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "VendorServer");
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * One request of a connection. The request line is taken as it comes: OkHttp leaves characters
     * such as '{' unencoded in a query, which a strict URI parser would refuse.
     */
    private static class Exchange {
        final Map<String, String> headers = new HashMap<>();
        String target;
        String base;
        String path;
        String rawQuery;
        byte[] body;

        Exchange(InputStream in) throws IOException {
            target = line(in).split(" ")[1];
            for (String header; !(header = line(in)).isEmpty(); ) {
                int colon = header.indexOf(':');
                headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
            }
            body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int n = 0, read; n < body.length && (read = in.read(body, n, body.length - n)) > 0; ) n += read;
            String rest = target;
            base = "http://" + headers.get("host");
            int scheme = rest.indexOf("://");
            if (scheme > 0 && scheme < rest.indexOf('/')) {
                int slash = rest.indexOf('/', scheme + 3);
                base = rest.substring(0, slash < 0 ? rest.length() : slash);
                rest = slash < 0 ? "/" : rest.substring(slash);
            }
            int question = rest.indexOf('?');
            path = question < 0 ? rest : rest.substring(0, question);
            rawQuery = question < 0 ? null : rest.substring(question + 1);
        }

        private static String line(InputStream in) throws IOException {
            StringBuilder line = new StringBuilder();
            for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') line.append((char) c);
            return line.toString();
        }
    }

    public int port() {
        return http.getLocalPort();
    }

    public int pop3Port() {
        return mail.pop3Port();
    }

    public int imapPort() {
        return mail.imapPort();
    }

    /** The carve records received by /api/CarveRecord/AddRecords, oldest first. */
    public synchronized List<JsonObject> carveRecords() {
        return new ArrayList<>(carveRecords);
    }

    /** The SMS code last sent to a phone number written "telHead tel", as the console shows it. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    public void stop() {
        try {
            http.close();
        } catch (IOException ignored) {
        }
        mail.stop();
    }

    /** A reply other than 200, thrown by the routes and sent by handle. */
    private static class Refusal extends RuntimeException {
        final int status;
        final JsonObject body;

        Refusal(int status, JsonObject body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    // OkGo hands a reply with status 404 or 5xx to onError and any other one to JsonCallback, which
    // finds OAuth errors (400) and the denial text (401) in the body. A refusal that the app is to
    // show from ErrorInfo's Message therefore goes out as 5xx: as a 403, the licence refusal would be
    // converted into an empty DeviceLimitModel or a null Integer and taken for an answer.
    private void handle(Socket socket) {
        int status = 200;
        Object reply;
        try (Socket closing = socket) {
            Exchange exchange = new Exchange(new BufferedInputStream(socket.getInputStream()));
            try {
                String path = exchange.path.replaceAll("/+", "/").toLowerCase(Locale.ROOT);
                reply = route(path, pairs(exchange.rawQuery, "%2B"), new String(exchange.body, StandardCharsets.UTF_8), exchange);
            } catch (Refusal refusal) {
                status = refusal.status;
                reply = refusal.body;
            } catch (Exception e) {
                status = 500;
                reply = message(e.toString());
            }
            boolean file = reply instanceof byte[];
            byte[] out = file ? (byte[]) reply : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            String head = "HTTP/1.1 " + status + " " + (status == 200 ? "OK" : "Error") + "\r\nContent-Type: "
                    + (file ? "application/octet-stream" : "application/json; charset=utf-8")
                    + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n";
            socket.getOutputStream().write(head.getBytes(StandardCharsets.ISO_8859_1));
            socket.getOutputStream().write(out);
        } catch (IOException e) {
            System.out.println("VendorServer: " + e);
        }
    }

    /** Routes by path alone, whichever of the app's host names the request names. */
    private synchronized Object route(String path, Map<String, String> query, String body, Exchange exchange) {
        if (path.startsWith("/api/devicelimit/")) {
            System.out.println("Licence service refused " + path);
            throw new Refusal(503, message("The licence service refuses this request."));
        }
        JsonObject json = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        switch (path) {
            case "/token":
                return token(pairs(body, "+"));
            case "/api/account/hasdevice":
                return serialKnown(query.get("serialnumber"));
            case "/api/account/hasaccount":
                return accounts.containsKey(query.get("account"));
            case "/api/account/sendcodeabroad":
                return sendCode(query.get("telhead"), query.get("tel"));
            case "/api/account/register":
                return register(json);
            case "/api/account/forgetpwd":
                return forgetPassword(json);
            case "/api/account/getuserinfo":
                return userInfo(user(exchange));
            case "/api/account/changepwd":
                return changePassword(user(exchange), json);
            case "/api/account/changetel":
                return changeTel(user(exchange), json);
            case "/api/account/changeuser":
                return changeUser(user(exchange), json);
            case "/api/region/getlist":
                return regions(query);
            case "/api/sys/getsys":
                return sys();
            case "/api/carverecord/addrecords":
                return addRecords(body);
            case "/api/updatetemplate/getversionnum":
                return versionNum(number(query.get("curversion")));
            case "/api/updatetemplate/getversionfile":
                return versionFile(number(query.get("curversion")), language(query));
            case "/api/version/getinfo":
                return versionInfo(query, exchange);
            default:
                if (path.equals("/download/" + str(data.get("firmware"), "File").toLowerCase(Locale.ROOT))) {
                    return firmware;
                }
                throw new Refusal(404, message("No HTTP resource was found that matches the request URI '"
                        + exchange.target + "'."));
        }
    }

    private JsonObject token(Map<String, String> form) {
        if (!"password".equals(form.get("grant_type"))) {
            throw new Refusal(400, oauthError("unsupported_grant_type", "The grant type is not supported."));
        }
        JsonObject account = accounts.get(form.get("username"));
        if (account == null || !str(account, "Password").equals(form.get("password"))) {
            throw new Refusal(400, oauthError("invalid_grant", "The user name or password is incorrect."));
        }
        String token = new BigInteger(160, random).toString(36);
        tokens.put(token, str(account, "Account"));
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", token);
        reply.addProperty("token_type", "bearer");
        reply.addProperty("expires_in", 1209599);
        for (String key : new String[]{"Account", "ID", "Name", "Tel", "SerialNumber", "DealerLevel", "DealerTag", "MaxLevel"}) {
            reply.add(key, account.get(key));
        }
        return reply;
    }

    /**
     * The account of the request's bearer token, or the denial that JsonCallback turns into a new
     * login. Only the account calls ask for it: the app sends "bearer null" before login and in
     * factory mode, when it registers, lists regions, and fetches system data, templates and versions.
     */
    private JsonObject user(Exchange exchange) {
        String header = exchange.headers.get("authorization");
        String account = header != null && header.regionMatches(true, 0, "bearer ", 0, 7)
                ? tokens.get(header.substring(7).trim()) : null;
        if (account == null || !accounts.containsKey(account)) throw new Refusal(401, message(DENIED));
        return accounts.get(account);
    }

    private static JsonObject userInfo(JsonObject account) {
        JsonObject info = account.deepCopy();
        info.remove("Password");
        return info;
    }

    private boolean serialKnown(String serial) {
        for (JsonElement known : data.getAsJsonArray("serials")) {
            if (known.getAsString().equals(serial)) return true;
        }
        return false;
    }

    private boolean serialRegistered(String serial) {
        for (JsonObject account : accounts.values()) {
            if (str(account, "SerialNumber").equals(serial)) return true;
        }
        return false;
    }

    /** No phone network is here: the code is printed on the console instead of being sent. */
    private boolean sendCode(String telHead, String tel) {
        if (tel == null || tel.trim().isEmpty()) return false;
        String phone = (telHead == null ? "" : telHead.trim()) + " " + tel.trim();
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return true;
    }

    /** True when the code is the one last sent to the phone; a code serves once. */
    private boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) return false;
        codes.remove(phone);
        return true;
    }

    private JsonObject register(JsonObject body) {
        String account = str(body, "Account");
        String serial = str(body, "SerialNumber");
        String refusal = !serialKnown(serial) ? "The serial number is not known."
                : serialRegistered(serial) ? "The serial number is already registered."
                : account.isEmpty() || accounts.containsKey(account) ? "The account is already taken."
                : str(body, "Password").isEmpty() ? "A password is required."
                : !useCode(str(body, "Tel"), str(body, "code")) ? "The verification code is wrong."
                : null;
        if (refusal != null) throw new Refusal(500, message(refusal));
        int id = 0;
        for (JsonObject other : accounts.values()) id = Math.max(id, other.get("ID").getAsInt());
        JsonObject created = new JsonObject();
        created.addProperty("ID", id + 1);
        for (String key : new String[]{"Account", "Password", "Name", "Tel", "Country", "Province", "City", "County",
                "ExactAddres", "SerialNumber"}) {
            created.addProperty(key, str(body, key));
        }
        created.addProperty("DealerLevel", 0);
        created.addProperty("DealerTag", 0);
        created.addProperty("MaxLevel", 0);
        accounts.put(account, created);
        return userInfo(created);
    }

    private boolean forgetPassword(JsonObject body) {
        JsonObject account = accounts.get(str(body, "Account"));
        if (account == null || str(body, "Password").isEmpty()) return false;
        account.addProperty("Password", str(body, "Password"));
        return true;
    }

    /** The account named in a body must be the token's own. */
    private static boolean sameAccount(JsonObject account, JsonObject body) {
        return str(body, "Account").isEmpty() || str(body, "Account").equals(str(account, "Account"));
    }

    private boolean changePassword(JsonObject account, JsonObject body) {
        if (!sameAccount(account, body) || !str(account, "Password").equals(str(body, "OldPassword"))
                || str(body, "NewPassword").isEmpty()) {
            return false;
        }
        account.addProperty("Password", str(body, "NewPassword"));
        return true;
    }

    private boolean changeTel(JsonObject account, JsonObject body) {
        if (!sameAccount(account, body) || !str(account, "Password").equals(str(body, "Password"))
                || !useCode(str(body, "NewTel"), str(body, "code"))) {
            return false;
        }
        account.addProperty("Tel", str(body, "NewTel"));
        return true;
    }

    private boolean changeUser(JsonObject account, JsonObject body) {
        if (!sameAccount(account, body) || str(body, "Name").isEmpty()) return false;
        for (String key : new String[]{"Name", "Country", "Province", "City", "County", "ExactAddres"}) {
            account.addProperty(key, str(body, key));
        }
        return true;
    }

    /** Regions by parent code and level (0 country .. 3 county); no parent and no level give all. */
    private JsonArray regions(Map<String, String> query) {
        String parent = query.containsKey("parentid") ? query.get("parentid") : "";
        String type = query.containsKey("type") ? query.get("type") : "";
        JsonArray list = new JsonArray();
        for (JsonElement region : data.getAsJsonArray("regions")) {
            // Countries are the top level, so their list ignores the parent that the app sends.
            boolean parentMatches = parent.isEmpty() || type.equals("0") || parent.equals(str(region, "Parent"));
            if (parentMatches && (type.isEmpty() || type.equals(str(region, "Type")))) {
                JsonObject copy = region.getAsJsonObject().deepCopy();
                copy.addProperty("Name", localized(region, "Name", language(query)));
                list.add(copy);
            }
        }
        return list;
    }

    /**
     * The sources the app offers for templates: this server (No "default", which the app's
     * download screen sends to GetVersionFile) and the mail source. The mail source is offered by
     * POP3: the app's IMAP path sends the ID command (RFC 2971), which GreenMail does not know.
     */
    private JsonObject sys() {
        JsonObject server = new JsonObject();
        server.addProperty("ID", 1);
        server.addProperty("Type", "http");
        server.addProperty("No", "default");
        server.addProperty("Name", "默认");
        server.addProperty("EnName", "default");
        JsonObject mailData = data.getAsJsonObject("mail");
        JsonObject tran = new JsonObject();
        tran.addProperty("ID", 2);
        tran.addProperty("Type", "email");
        tran.addProperty("No", str(mailData, "No"));
        tran.addProperty("Host", "127.0.0.1");
        tran.addProperty("Port", mail.pop3Port());
        tran.addProperty("Account", str(mailData, "Account"));
        tran.addProperty("Password", str(mailData, "Password"));
        tran.addProperty("Ssl", false);
        tran.addProperty("Protocol", "pop3");
        tran.addProperty("Name", localized(mailData, "Name", 0));
        tran.addProperty("EnName", localized(mailData, "Name", 1));
        JsonArray trans = new JsonArray();
        trans.add(server);
        trans.add(tran);
        JsonArray deviceParams = new JsonArray();
        for (JsonElement params : data.getAsJsonArray("deviceParams")) deviceParams.add(params.toString());
        JsonObject sys = new JsonObject();
        sys.add("Trans", trans);
        sys.add("DeviceParams", deviceParams);
        return sys;
    }

    private boolean addRecords(String body) {
        JsonElement records = JsonParser.parseString(body);
        if (!records.isJsonArray()) return false;
        for (JsonElement record : records.getAsJsonArray()) carveRecords.add(record.getAsJsonObject());
        return true;
    }

    /** count: all template records; newcount: those newer than the version asked for, deleted ones included. */
    private JsonObject versionNum(long current) {
        int newCount = 0;
        for (JsonElement t : templates) {
            if (t.getAsJsonObject().get("Version").getAsLong() > current) newCount++;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("count", templates.size());
        reply.addProperty("newcount", newCount);
        return reply;
    }

    /** The templates newer than the version asked for, as TempModel in the request's language. */
    private JsonArray versionFile(long current, int language) {
        JsonArray list = new JsonArray();
        for (JsonElement t : templates) {
            JsonObject template = t.getAsJsonObject();
            if (template.get("Version").getAsLong() <= current) continue;
            JsonObject model = new JsonObject();
            model.add("ID", template.get("ID"));
            model.addProperty("Category", localized(template, "Category", language));
            model.addProperty("Name", localized(template, "Name", language));
            model.addProperty("GCode", gcode(template));
            model.add("Version", template.get("Version"));
            model.add("IsDel", template.get("IsDel"));
            model.addProperty("Series", localized(template, "Series", language));
            model.addProperty("Lang", language == 1 ? "en" : "zh");
            list.add(model);
        }
        return list;
    }

    /**
     * The offered app (isBin=false) or firmware (isBin=true) version, in the shape that both the
     * update library (CheckVersionResult, Code 0) and UpdateBinActivity read. UpdateStatus is 1 when
     * it is newer than the VersionName sent. ApkSize is in KB as the update library reads it; no app
     * package ships with the stand-in, so only the firmware has a size, an MD5 and a file to fetch.
     */
    private JsonObject versionInfo(Map<String, String> query, Exchange exchange) {
        boolean bin = "true".equalsIgnoreCase(query.get("isbin"));
        JsonObject info = data.getAsJsonObject(bin ? "firmware" : "app").deepCopy();
        String file = str(info, "File");
        info.remove("File");
        info.addProperty("Code", 0);
        info.addProperty("Msg", "");
        info.addProperty("UpdateStatus", compareVersions(str(info, "VersionName"), query.get("versionname")) > 0 ? 1 : 0);
        info.addProperty("DownloadUrl", exchange.base + "/download/" + file);
        info.addProperty("ApkSize", bin ? (firmware.length + 1023) / 1024 : 0);
        info.addProperty("ApkMd5", bin ? md5(firmware) : "");
        info.addProperty("IsShowNotification", true);
        return info;
    }

    /** Compares dotted version names part by part as numbers; a missing or unreadable part counts 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int order = Long.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (order != 0) return order;
        }
        return 0;
    }

    /** A template's G-code, kept in the data file as one string per line. */
    private static String gcode(JsonElement template) {
        List<String> lines = new ArrayList<>();
        for (JsonElement line : template.getAsJsonObject().getAsJsonArray("GCode")) lines.add(line.getAsString());
        return String.join("\r\n", lines);
    }

    /** Index into [Chinese/default, English]: 1 for an English lang parameter (en_US). */
    private static int language(Map<String, String> query) {
        String lang = query.get("lang");
        return lang != null && lang.toLowerCase(Locale.ROOT).startsWith("en") ? 1 : 0;
    }

    private static String localized(JsonElement object, String key, int language) {
        return object.getAsJsonObject().getAsJsonArray(key).get(language).getAsString();
    }

    /** A member of a JSON object as text, its name compared without case; "" when absent or null. */
    private static String str(JsonElement object, String name) {
        for (Map.Entry<String, JsonElement> e : object.getAsJsonObject().entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isJsonNull()) return e.getValue().getAsString();
        }
        return "";
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * "a=1&b=2" as a map with lower-case keys. %XX is decoded, and '+' is first replaced by plus:
     * "%2B" keeps it in a query, since the app encodes some values (Uri.encode) and leaves others
     * as they are; "+" makes it a space, as form decoding does, for the login's form body.
     */
    private static Map<String, String> pairs(String text, String plus) {
        Map<String, String> map = new HashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value.replace("+", plus), "UTF-8");
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                // not percent-encoded after all: kept as sent
            }
            map.put((eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT), value);
        }
        return map;
    }

    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("Message", text);
        return message;
    }

    private static JsonObject oauthError(String error, String description) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        reply.addProperty("error_description", description);
        return reply;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A data file from the class path (standin/data/), else from stubs/standin/data/ below the working directory. */
    private static byte[] bytes(String name) throws IOException {
        InputStream in = VendorServer.class.getResourceAsStream("data/" + name);
        try (InputStream stream = in != null ? in : new FileInputStream("stubs/standin/data/" + name)) {
            return readAll(stream);
        }
    }

    /** Data files may open with a comment, which Gson's lenient parser skips. */
    private static JsonElement json(String name) throws IOException {
        return JsonParser.parseString(new String(bytes(name), StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

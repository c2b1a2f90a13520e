// Stand-in for the app's REST server and file host, which can't be had: a plain HTTP server on
// loopback (com.sun.net.httpserver) serving /ws-rest/v1 as cn.galroren.restful.api.ApiImpl calls
// it, and /files/... for the seals and documents it stores. Everything is kept in memory and it
// starts with no data. Accounts get verification codes that it issues and logs on stdout;
// passwords arrive and are kept as MD5 hex; Office uploads become a one-page PDF naming the file
// (iText); pdf/sign places the seal image on the PDF. Failures reply resultCode 1 and a resultDesc.
// It also answers the app's update server (GET /apps/latest/{appId}, UpdateFunGO) with the
// version code given at its start (1 unless given), which nothing here can download.
// Not part of the app: seedEnvelope (or POST /stand-in/seed?to=ACCOUNT[&from=ACCOUNT][&title=T])
// stands for another user sending an envelope.
//   java -cp target/classes:$(cat target/cp.txt) cn.galroren.stub.wesign.WeSignRestServer [port [version]]  (README)
package cn.galroren.stub.wesign;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeSignRestServer {

    static final String ROOT = "/ws-rest/v1";
    private static final String[] FORM_KINDS = {"writeSignForms", "sealSignForms", "textForms", "dateForms"};

    private static class User {
        int id;
        String phone, email, realName, password, serialCode;
        boolean activated;
    }

    private static class Code {
        String code, authMsg;
        boolean verified;
        long expires;
    }

    private static class Seal {
        String sealId, time, location;
        int owner;
    }

    private static class Doc {
        String docId, name, location, time;
        int id, owner, pages;
    }

    private static class Recipient {
        int recipientId, userId, state; // 0 waiting, 1 confirmed, 2 rejected
    }

    private static class Form {
        int fieldId, recipientId, page = 1;
        String kind, docId;
        boolean required;
        double[] positions;
        JsonObject data = new JsonObject();
    }

    private static class Envelope {
        String id, title, state = "sent"; // sent, finished, rejected, revoked
        int type = 2, senderId;
        long created;
        List<Recipient> recipients = new ArrayList<>();
        List<Doc> docs = new ArrayList<>();
        List<Form> forms = new ArrayList<>();
    }

    /** One answer: status, content type and body. */
    private static class Reply {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        String totalCount;
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Seal> seals = new LinkedHashMap<>();
    private final Map<String, Doc> docs = new HashMap<>();
    private final Map<String, Envelope> envelopes = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final int latestVersion;
    private int nextId = 1;
    private long lastTime;

    public WeSignRestServer(int port) throws IOException {
        this(port, 1);
    }

    /** latestVersion: the version code the update server answers. */
    public WeSignRestServer(int port, int latestVersion) throws IOException {
        this.latestVersion = latestVersion;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        WeSignRestServer server = new WeSignRestServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                args.length > 1 ? Integer.parseInt(args[1]) : 1).start();
        System.out.println("WeSign REST stand-in at " + server.baseUrl() + ROOT
                + " (point the app at it with -Dwesign.base.url=" + server.baseUrl() + ")");
    }

    public WeSignRestServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** What UrlPath.Base_URL is to be for this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The last code sent to dest (also logged on stdout). */
    public synchronized String issuedCode(String dest) {
        Code code = codes.get(dest);
        return code == null ? null : code.code;
    }

    /**
     * Seeds an envelope sent by from (null: a built-in sender) to the account to, with one
     * document and one form of each kind (handwriting and seal required, text and date not).
     * Returns its id, or null when an account is unknown.
     */
    public synchronized String seedEnvelope(String from, String to, String title) throws Exception {
        User recipientUser = find(to);
        User sender = from == null ? find("sender@wesign.test") : find(from);
        if (sender == null && from == null) {
            sender = newUser("sender@wesign.test", "WeSign", newHexId()); // a password nobody knows
            sender.activated = true;
        }
        if (recipientUser == null || sender == null) {
            return null;
        }
        Envelope env = new Envelope();
        env.id = newHexId();
        env.title = title;
        env.created = System.currentTimeMillis();
        env.senderId = sender.id;
        Recipient recipient = new Recipient();
        recipient.recipientId = nextId++;
        recipient.userId = recipientUser.id;
        env.recipients.add(recipient);
        Doc doc = storeDoc(sender, title + ".pdf", onePagePdf(title));
        env.docs.add(doc);
        for (int i = 0; i < FORM_KINDS.length; i++) {
            Form form = new Form();
            form.fieldId = nextId++;
            form.recipientId = recipient.recipientId;
            form.kind = FORM_KINDS[i];
            form.docId = doc.docId;
            form.required = i < 2;
            form.positions = new double[]{100, 400 + 60 * i, 250, 450 + 60 * i};
            env.forms.add(form);
        }
        envelopes.put(env.id, env);
        return env.id;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), exchange.getRequestURI(), body,
                        exchange.getRequestHeaders().getFirst("Content-Type"));
            }
        } catch (Exception e) {
            reply = failure(500, "服务器错误: " + e);
        }
        if (reply.totalCount != null) {
            exchange.getResponseHeaders().set("X-Total-Count", reply.totalCount);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(String method, URI uri, byte[] body, String contentType) throws Exception {
        String path = uri.getPath();
        Map<String, String> query = query(uri.getRawQuery());
        if (path.startsWith("/files/") && method.equals("GET")) {
            byte[] file = files.get(path);
            if (file == null) {
                return failure(404, "文件不存在");
            }
            Reply reply = new Reply();
            reply.type = path.endsWith(".pdf") ? "application/pdf" : "image/png";
            reply.body = file;
            return reply;
        }
        if (path.equals("/stand-in/seed") && method.equals("POST")) {
            String id = seedEnvelope(query.get("from"), query.get("to"),
                    query.getOrDefault("title", "Contract"));
            return id == null ? fail("用户不存在") : ok("envelopeId", id);
        }
        if (path.startsWith("/apps/latest/") && method.equals("GET")) {
            return json(200, obj("version", String.valueOf(latestVersion), "versionShort", "1." + latestVersion,
                    "changelog", "", "installUrl", baseUrl() + "/files/wesign-" + latestVersion + ".apk"));
        }
        if (!path.startsWith(ROOT + "/")) {
            return failure(404, "Not Found");
        }
        String[] p = path.substring(ROOT.length() + 1).split("/");
        JsonObject in = contentType != null && contentType.startsWith("application/json") && body.length > 0
                ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        String call = method + " " + p[0] + "/" + p.length;
        if (call.equals("POST common/3")) {
            return p[2].equals("send") ? send(p[1], in) : p[2].equals("verify") ? verify(in) : failure(404, "Not Found");
        }
        if (call.equals("POST users/1")) {
            return register(in);
        }
        if (call.equals("POST users/3") && p[2].equals("login")) {
            return login(p[1], in);
        }
        if (call.equals("GET users/3") && p[2].equals("check")) {
            return find(p[1]) != null ? ok("resultDesc", "账号已注册") : fail("账号未注册");
        }
        User user = find(p.length > 1 ? p[1] : "");
        if (user == null) {
            return fail("用户不存在");
        }
        if (p.length == 2) {
            return method.equals("GET") ? inquire(user) : method.equals("PUT") ? amend(user, in) : failure(405, "Method Not Allowed");
        }
        switch (p[2]) {
            case "seals":
                return seals(method, p, user, in, body, contentType);
            case "documents":
                return documents(method, p, user, in, body, contentType);
            case "envelopes":
                return envelopes(method, p, user, in, query);
            default:
                return failure(404, "Not Found");
        }
    }

    // ---- accounts ----

    private Reply send(String sendMethod, JsonObject in) {
        String dest = str(in, "sendDest");
        int type = in.has("type") ? in.get("type").getAsInt() : 0;
        if (dest == null || dest.isEmpty()) {
            return fail("接收地址为空");
        }
        if (type == 1002 && find(dest) == null) {
            return fail("账号不存在");
        }
        Code code = new Code();
        code.code = String.format("%06d", random.nextInt(1000000));
        code.authMsg = newHexId();
        code.expires = System.currentTimeMillis() + 300_000;
        codes.put(dest, code);
        System.out.println("[WeSignRestServer] code " + code.code + " sent by " + sendMethod + " to " + dest);
        return ok("authMsg", code.authMsg, "verifyTimeout", "300", "verifyType", String.valueOf(type),
                "verifyLink", obj("method", "POST", "opened", true, "href", ROOT + "/common/" + sendMethod + "/verify", "desc", "verify"));
    }

    private Reply verify(JsonObject in) {
        Code code = codes.get(str(in, "sendDest"));
        if (code == null || code.expires < System.currentTimeMillis() || !code.code.equals(str(in, "data"))) {
            return fail("验证码错误");
        }
        code.verified = true;
        return ok();
    }

    private Reply register(JsonObject in) {
        String account = str(in, "accountName");
        if (account == null || find(account) != null) {
            return fail("账户已存在"); // the text RegisterActivity compares with
        }
        Code code = codes.get(account);
        if (code == null || !code.verified) {
            return fail("账号未验证");
        }
        codes.remove(account);
        User user = newUser(account, str(in, "realName"), str(in, "password"));
        return ok("userLink", userLink(user));
    }

    private Reply login(String way, JsonObject in) {
        String account = str(in, "account");
        User user = null;
        for (User u : users.values()) {
            if (account != null && account.equals(way.equals("email") ? u.email : u.phone)) {
                user = u;
            }
        }
        if (user == null) {
            return fail("账号不存在");
        }
        if (!user.password.equalsIgnoreCase(str(in, "password"))) {
            return fail("密码错误");
        }
        if (!user.activated) {
            return fail("账号未激活");
        }
        return ok("userLink", userLink(user));
    }

    private Reply inquire(User user) {
        return ok("resultData", obj("realName", user.realName, "phone", user.phone, "email", user.email,
                "level", 0, "id", user.id, "serialCode", user.serialCode, "activated", user.activated));
    }

    /** PUT /users/{id or account}: type 2 activate, 3 bind a verified phone, 5 rename, 6 new password. */
    private Reply amend(User user, JsonObject in) {
        String type = str(in, "type");
        String newData = str(in, "newData");
        if ("2".equals(type)) {
            user.activated = in.get("newData").getAsBoolean();
        } else if ("3".equals(type)) {
            Code code = codes.get(newData);
            if (code == null || !code.verified) {
                return fail("手机号未验证");
            }
            User other = find(newData);
            if (other != null && other != user) {
                return fail("手机号已被使用");
            }
            codes.remove(newData);
            user.phone = newData;
        } else if ("5".equals(type)) {
            user.realName = newData;
        } else if ("6".equals(type)) {
            String dest = codes.containsKey(user.phone) ? user.phone : user.email;
            Code code = dest == null ? null : codes.get(dest);
            if (code == null || !code.verified || !code.authMsg.equals(str(in, "authMsg"))) {
                return fail("授权信息无效");
            }
            codes.remove(dest);
            user.password = newData;
        } else {
            return fail("不支持的修改类型");
        }
        return ok();
    }

    // ---- seals ----

    private Reply seals(String method, String[] p, User user, JsonObject in, byte[] body, String contentType) throws Exception {
        if (p.length == 3 && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (Seal seal : seals.values()) {
                if (seal.owner == user.id) {
                    list.add(obj("sealId", seal.sealId, "time", seal.time));
                }
            }
            return ok("seals", list);
        }
        if (p.length != 4) {
            return failure(404, "Not Found");
        }
        if (method.equals("POST") && (p[3].equals("json") || p[3].equals("form"))) {
            List<byte[]> images = new ArrayList<>();
            if (p[3].equals("json")) {
                for (JsonElement file : in.has("files") ? in.getAsJsonArray("files") : new JsonArray()) {
                    images.add(decodeBase64(str(file.getAsJsonObject(), "data")));
                }
            } else {
                Object[] part = filePart(body, contentType);
                if (part != null) {
                    images.add((byte[]) part[1]);
                }
            }
            if (images.isEmpty()) {
                return fail("没有印章图片");
            }
            JsonArray added = new JsonArray();
            for (byte[] image : images) {
                try {
                    Image.getInstance(image);
                } catch (Exception e) {
                    return fail("印章图片无效");
                }
                Seal seal = new Seal();
                seal.sealId = newHexId();
                seal.owner = user.id;
                seal.time = String.valueOf(uniqueTime());
                seal.location = "/files/seals/" + seal.sealId + ".png";
                files.put(seal.location, image);
                seals.put(seal.sealId, seal);
                added.add(obj("sealId", seal.sealId, "time", seal.time));
            }
            return ok("seals", added);
        }
        Seal seal = seals.get(p[3]);
        if (seal == null || seal.owner != user.id) {
            return fail("印章不存在");
        }
        if (method.equals("DELETE")) {
            seals.remove(seal.sealId);
            files.remove(seal.location);
            return ok();
        }
        return ok("resultData", obj("location", seal.location));
    }

    // ---- documents ----

    private Reply documents(String method, String[] p, User user, JsonObject in, byte[] body, String contentType) throws Exception {
        if (p.length == 4 && p[3].equals("form") && method.equals("POST")) {
            Object[] part = filePart(body, contentType);
            if (part == null || ((byte[]) part[1]).length == 0) {
                return fail("文件为空");
            }
            String name = (String) part[0];
            byte[] pdf = (byte[]) part[1];
            if (!name.toLowerCase().endsWith(".pdf")) {
                pdf = onePagePdf(name);
                name = (name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name) + ".pdf";
            }
            Doc doc;
            try {
                doc = storeDoc(user, name, pdf);
            } catch (IOException e) {
                return fail("文档无法转换");
            }
            JsonArray list = new JsonArray();
            list.add(obj("docId", doc.docId, "name", doc.name, "size", kb(doc), "time", doc.time,
                    "link", obj("method", "GET", "href", ROOT + "/users/" + user.id + "/documents/" + doc.docId),
                    "opsPageCount", doc.pages, "opsPageSignCount", 0));
            return ok("documents", list);
        }
        Doc doc = p.length > 3 ? docs.get(p[3]) : null;
        if (p.length == 4 && method.equals("GET")) {
            if (doc == null || doc.owner != user.id) {
                return fail("文档不存在");
            }
            return ok("resultData", obj("location", doc.location, "name", doc.name, "size", kb(doc), "id", doc.id,
                    "state", 0, "time", doc.time, "opsPageCount", doc.pages, "opsPageSignCount", 0));
        }
        if (p.length == 6 && p[4].equals("pdf") && p[5].equals("sign") && method.equals("POST")) {
            return sign(user, doc, in);
        }
        return failure(404, "Not Found");
    }

    /** Places the seal image (sealData) on the page, in the rectangle given in pixels of a page drawn scale times its size. */
    private Reply sign(User user, Doc doc, JsonObject in) throws Exception {
        String pdfData = str(in, "pdfData");
        byte[] pdf = pdfData != null && !pdfData.isEmpty() ? decodeBase64(pdfData)
                : doc != null && doc.owner == user.id ? files.get(doc.location) : null;
        if (pdf == null) {
            return failure(404, "文档不存在");
        }
        Image seal;
        PdfReader reader;
        try {
            seal = Image.getInstance(decodeBase64(str(in, "sealData")));
            reader = new PdfReader(pdf);
        } catch (Exception e) {
            return failure(400, "印章或文档无效");
        }
        int page = in.get("page").getAsInt();
        if (page < 1 || page > reader.getNumberOfPages()) {
            return failure(400, "页码无效");
        }
        double scale = in.get("scale").getAsDouble() > 0 ? in.get("scale").getAsDouble() : 1;
        Rectangle size = reader.getPageSize(page);
        float left = (float) (in.get("ulX").getAsDouble() / scale) + size.getLeft();
        float right = (float) (in.get("lrX").getAsDouble() / scale) + size.getLeft();
        float top = size.getTop() - (float) (in.get("ulY").getAsDouble() / scale);
        float bottom = size.getTop() - (float) (in.get("lrY").getAsDouble() / scale);
        seal.scaleAbsolute(Math.abs(right - left), Math.abs(top - bottom));
        seal.setAbsolutePosition(Math.min(left, right), Math.min(top, bottom));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfStamper stamper = new PdfStamper(reader, out);
        stamper.getOverContent(page).addImage(seal);
        stamper.close();
        reader.close();
        Reply reply = new Reply();
        reply.type = "application/pdf";
        reply.body = out.toByteArray();
        return reply;
    }

    // ---- envelopes ----

    private Reply envelopes(String method, String[] p, User user, JsonObject in, Map<String, String> query) {
        if (p.length == 3 && method.equals("GET")) {
            String type = query.getOrDefault("type", "7");
            List<JsonObject> matching = new ArrayList<>();
            for (Envelope env : envelopes.values()) {
                int status = status(env, user);
                if (status >= 0 && (type.equals("7") || type.equals(String.valueOf(status)))) {
                    matching.add(0, describe(env, user));
                }
            }
            int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(matching.size(), offset + limit); i++) {
                page.add(matching.get(i));
            }
            Reply reply = ok("resultData", obj("envelopes", page));
            // the app's client cuts the last character off this header's value
            reply.totalCount = matching.size() + ";";
            return reply;
        }
        Envelope env = envelopes.get(p.length > 3 ? p[3] : "");
        if (env == null || status(env, user) < 0) {
            return fail("信封不存在");
        }
        if (p.length == 4 && method.equals("GET")) {
            return ok("resultData", obj("envelope", describe(env, user)));
        }
        if (p.length == 5 && p[4].equals("documents") && method.equals("GET")) {
            return ok("resultData", obj("documents", documentsOf(env)));
        }
        if (p.length == 5 && p[4].equals("revoke") && method.equals("POST")) {
            if (env.senderId != user.id) {
                return fail("只有发件人可以撤销");
            }
            if (!env.state.equals("sent")) {
                return fail("信封状态不允许此操作");
            }
            env.state = "revoked";
            return ok();
        }
        Recipient recipient = null;
        for (Recipient r : env.recipients) {
            if (p.length > 5 && p[4].equals("recipients") && String.valueOf(r.recipientId).equals(p[5])) {
                recipient = r;
            }
        }
        if (recipient == null) {
            return fail("签署人不存在");
        }
        String action = method + " " + String.join("/", Arrays.copyOfRange(p, 6, p.length));
        if (action.equals("GET forms")) {
            JsonObject groups = new JsonObject();
            for (String kind : FORM_KINDS) {
                JsonArray list = new JsonArray();
                for (Form form : env.forms) {
                    if (form.recipientId == recipient.recipientId && form.kind.equals(kind)) {
                        list.add(obj("fieldId", form.fieldId, "recipientId", form.recipientId, "docId", form.docId,
                                "page", form.page, "scale", 1, "required", form.required, "positions",
                                obj("ulX", form.positions[0], "ulY", form.positions[1], "lrX", form.positions[2], "lrY", form.positions[3]),
                                "data", form.data));
                    }
                }
                groups.add(kind, list);
            }
            return ok("resultData", groups);
        }
        if (recipient.userId != user.id) {
            return fail("无权操作");
        }
        if (!env.state.equals("sent") || recipient.state != 0) {
            return fail("信封状态不允许此操作");
        }
        switch (action) {
            case "PUT forms/fillout":
                for (String kind : FORM_KINDS) {
                    for (JsonElement item : in.has(kind) ? in.getAsJsonArray(kind) : new JsonArray()) {
                        Form form = formOf(env, recipient, kind, item.getAsJsonObject().get("fieldId").getAsInt());
                        if (form == null) {
                            return fail("表单不存在");
                        }
                        form.data = item.getAsJsonObject().getAsJsonObject("data");
                    }
                }
                return ok();
            case "POST confirm":
                for (Form form : env.forms) {
                    if (form.recipientId == recipient.recipientId && form.required && form.data.size() == 0) {
                        return fail("必填表单未填写");
                    }
                }
                recipient.state = 1;
                boolean all = true;
                for (Recipient r : env.recipients) {
                    all &= r.state == 1;
                }
                env.state = all ? "finished" : env.state;
                return ok();
            case "POST reject":
                recipient.state = 2;
                env.state = "rejected";
                return ok();
            default:
                return failure(404, "Not Found");
        }
    }

    /** The status user sees, -1 when it isn't theirs: 2 finished, 3 signed by them, 8 waiting for them, 9 for others, 13 rejected or revoked. */
    private int status(Envelope env, User user) {
        Recipient mine = null;
        for (Recipient r : env.recipients) {
            if (r.userId == user.id) {
                mine = r;
            }
        }
        if (mine == null && env.senderId != user.id) {
            return -1;
        }
        if (env.state.equals("rejected") || env.state.equals("revoked")) {
            return 13;
        }
        if (env.state.equals("finished")) {
            return 2;
        }
        return mine == null ? 9 : mine.state == 0 ? 8 : 3;
    }

    private JsonObject describe(Envelope env, User user) {
        JsonArray recipients = new JsonArray();
        for (Recipient r : env.recipients) {
            recipients.add(obj("userId", r.userId, "recipientId", r.recipientId));
        }
        return obj("basicInfo", obj("envelopeId", env.id, "status", status(env, user), "type", env.type,
                "title", env.title, "createdDatetime", env.created, "sender", obj("userId", env.senderId)),
                "recipients", recipients, "documents", documentsOf(env));
    }

    private JsonArray documentsOf(Envelope env) {
        JsonArray list = new JsonArray();
        for (Doc doc : env.docs) {
            list.add(obj("docId", doc.docId, "name", doc.name, "location", doc.location, "size", kb(doc)));
        }
        return list;
    }

    private Form formOf(Envelope env, Recipient recipient, String kind, int fieldId) {
        for (Form form : env.forms) {
            if (form.fieldId == fieldId && form.recipientId == recipient.recipientId && form.kind.equals(kind)) {
                return form;
            }
        }
        return null;
    }

    // ---- helpers ----

    private User newUser(String account, String realName, String password) {
        User user = new User();
        user.id = nextId++;
        if (account.contains("@")) {
            user.email = account;
        } else {
            user.phone = account;
        }
        user.realName = realName;
        user.password = password;
        user.serialCode = newHexId();
        users.put(user.id, user);
        return user;
    }

    /** A user by decimal id, phone or e-mail. */
    private User find(String key) {
        if (key.matches("\\d{1,9}") && users.containsKey(Integer.parseInt(key))) {
            return users.get(Integer.parseInt(key));
        }
        for (User user : users.values()) {
            if (key.equals(user.phone) || key.equals(user.email)) {
                return user;
            }
        }
        return null;
    }

    private Doc storeDoc(User owner, String name, byte[] pdf) throws IOException {
        Doc doc = new Doc();
        doc.pages = new PdfReader(pdf).getNumberOfPages();
        doc.docId = newHexId();
        doc.id = nextId++;
        doc.owner = owner.id;
        doc.name = name;
        doc.time = String.valueOf(uniqueTime());
        doc.location = "/files/documents/" + doc.docId + ".pdf";
        files.put(doc.location, pdf);
        docs.put(doc.docId, doc);
        return doc;
    }

    private double kb(Doc doc) {
        return files.get(doc.location).length / 1024.0;
    }

    private static byte[] onePagePdf(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter.getInstance(document, out);
        document.open();
        document.add(new Paragraph(text));
        document.close();
        return out.toByteArray();
    }

    /** [file name, bytes] of the first file part of a multipart/form-data body, or null. */
    private static Object[] filePart(byte[] body, String contentType) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            return null;
        }
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        for (int at = indexOf(body, delimiter, 0); at >= 0; ) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int next = indexOf(body, delimiter, at + delimiter.length);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, at, headersEnd - at, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                return new Object[]{name.group(1), data};
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] decodeBase64(String data) {
        if (data == null) {
            return new byte[0];
        }
        return Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
    }

    private long uniqueTime() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    private String newHexId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    private static String str(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : null;
    }

    private JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private JsonObject userLink(User user) {
        return obj("rel", "self", "method", "GET", "opened", true, "href", ROOT + "/users/" + user.id, "desc", "user");
    }

    private Reply ok(Object... keysAndValues) {
        JsonObject o = obj("resultCode", 0, "resultDesc", "成功");
        for (Map.Entry<String, JsonElement> entry : obj(keysAndValues).entrySet()) {
            o.add(entry.getKey(), entry.getValue());
        }
        return json(200, o);
    }

    private Reply fail(String desc) {
        return json(200, obj("resultCode", 1, "resultDesc", desc));
    }

    private Reply failure(int status, String desc) {
        return json(status, obj("resultCode", 1, "resultDesc", desc));
    }

    private static Reply json(int status, JsonObject o) {
        Reply reply = new Reply();
        reply.status = status;
        reply.body = o.toString().getBytes(StandardCharsets.UTF_8);
        return reply;
    }
}

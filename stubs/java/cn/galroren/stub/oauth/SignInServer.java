// Stand-in for the WeChat and QQ sign-in services (api.weixin.qq.com, graph.qq.com), which are not
// rebuilt. A plain loopback HTTP server that answers the paths WeChatOAuthImpl and QQOAuthImpl call,
// with the fields they read. It holds one app (id and secret) and the authorization codes that users
// got by signing in to it; it issues and checks its own tokens, and answers wrong input with the
// provider's error fields (WeChat: errcode/errmsg, QQ: ret/msg). A token it issues serves both
// user-info paths. Point the providers at it with -Doauth.wechat.base and -Doauth.qq.base.
package cn.galroren.stub.oauth;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SignInServer {

    /** Seconds an access token lives, as the providers report in expires_in. */
    public static final int EXPIRES_IN = 7200;

    private final String appId;
    private final String secret;
    /** Authorization code -> the openid of the user who signed in; each code is good once. */
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** Refresh token -> openid. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<String, String>();
    /** Access token -> openid, and its expiry time in ms. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
    private final Map<String, Long> expiries = new ConcurrentHashMap<String, Long>();
    /** openid -> nickname. */
    private final Map<String, String> users = new ConcurrentHashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    /** Listens on 127.0.0.1:port (0 picks a free port); the user of the n-th code is named "user n". */
    public SignInServer(int port, String appId, String secret, String... authCodes) throws IOException {
        this.appId = appId;
        this.secret = secret;
        for (int i = 0; i < authCodes.length; i++) {
            String openid = newToken();
            codes.put(authCodes[i], openid);
            users.put(openid, "user " + (i + 1));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address to put in oauth.wechat.base and oauth.qq.base. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Args: port appId secret code...; serves until the process ends. */
    public static void main(String[] args) throws IOException {
        if (args.length < 4) {
            System.err.println("usage: SignInServer <port> <appId> <secret> <authCode>...");
            System.exit(2);
        }
        String[] authCodes = new String[args.length - 3];
        System.arraycopy(args, 3, authCodes, 0, authCodes.length);
        SignInServer s = new SignInServer(Integer.parseInt(args[0]), args[1], args[2], authCodes);
        System.out.println("sign-in stand-in at " + s.getBaseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        String path = ex.getRequestURI().getPath();
        JsonObject answer;
        if (path.equals("/sns/oauth2/access_token")) {
            answer = accessToken(p);
        } else if (path.equals("/sns/oauth2/refresh_token")) {
            answer = refreshToken(p);
        } else if (path.equals("/sns/userinfo")) {
            answer = weChatUserInfo(p);
        } else if (path.equals("/user/get_simple_userinfo")) {
            answer = qqUserInfo(p);
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject accessToken(Map<String, String> p) {
        if (!appId.equals(p.get("appid"))) {
            return weChatError(40013, "invalid appid");
        }
        if (!secret.equals(p.get("secret"))) {
            return weChatError(40125, "invalid appsecret");
        }
        if (!"authorization_code".equals(p.get("grant_type"))) {
            return weChatError(40002, "invalid grant_type");
        }
        String code = p.get("code");
        String openid = code == null ? null : codes.remove(code);
        if (openid == null) {
            return weChatError(40029, "invalid code");
        }
        String refresh = newToken();
        refreshTokens.put(refresh, openid);
        return tokenAnswer(openid, refresh);
    }

    private JsonObject refreshToken(Map<String, String> p) {
        if (!appId.equals(p.get("appid"))) {
            return weChatError(40013, "invalid appid");
        }
        if (!"refresh_token".equals(p.get("grant_type"))) {
            return weChatError(40002, "invalid grant_type");
        }
        String refresh = p.get("refresh_token");
        String openid = refresh == null ? null : refreshTokens.get(refresh);
        if (openid == null) {
            return weChatError(40030, "invalid refresh_token");
        }
        return tokenAnswer(openid, refresh);
    }

    private JsonObject tokenAnswer(String openid, String refresh) {
        String token = newToken();
        accessTokens.put(token, openid);
        expiries.put(token, System.currentTimeMillis() + EXPIRES_IN * 1000L);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("expires_in", EXPIRES_IN);
        o.addProperty("refresh_token", refresh);
        o.addProperty("openid", openid);
        o.addProperty("scope", "snsapi_userinfo");
        return o;
    }

    /** The openid the token was issued for, when the token is live and issued for that openid. */
    private String user(String token, String openid) {
        Long expiry = token == null ? null : expiries.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return null;
        }
        return accessTokens.get(token).equals(openid) ? openid : null;
    }

    private JsonObject weChatUserInfo(Map<String, String> p) {
        String openid = user(p.get("access_token"), p.get("openid"));
        if (openid == null) {
            return weChatError(40001, "invalid credential, access_token is invalid or not latest");
        }
        JsonObject o = new JsonObject();
        o.addProperty("openid", openid);
        o.addProperty("nickname", users.get(openid));
        o.addProperty("sex", 0);
        o.addProperty("province", "");
        o.addProperty("city", "");
        o.addProperty("country", "");
        o.addProperty("headimgurl", "");
        return o;
    }

    private JsonObject qqUserInfo(Map<String, String> p) {
        JsonObject o = new JsonObject();
        if (!appId.equals(p.get("oauth_consumer_key"))) {
            o.addProperty("ret", 100008);
            o.addProperty("msg", "client id is not exist");
            return o;
        }
        String openid = user(p.get("access_token"), p.get("openid"));
        if (openid == null) {
            o.addProperty("ret", 100016);
            o.addProperty("msg", "access token check failed");
            return o;
        }
        o.addProperty("ret", 0);
        o.addProperty("msg", "");
        o.addProperty("nickname", users.get(openid));
        o.addProperty("gender", "");
        o.addProperty("figureurl_qq_2", "");
        o.addProperty("province", "");
        o.addProperty("city", "");
        o.addProperty("year", "");
        return o;
    }

    private static JsonObject weChatError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> p = new HashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return p;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}

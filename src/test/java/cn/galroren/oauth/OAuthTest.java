/*
 * Tests the WeChat and QQ OAuth clients against a SignInServer on loopback. start creates the
 * server with an app id, a secret and a set of codes, and it points both clients' base URLs at the
 * server through system properties, which stop clears again. The tests use different codes, call
 * the clients directly, post with HttpImpl to the server or to a gzip-only HttpServer, and capture
 * what Main prints. The unreachable-service test moves the WeChat base to a closed port and puts
 * it back in finally, so later tests reach the server.
 */
package cn.galroren.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.galroren.oauth.http.impl.HttpImpl;
import cn.galroren.oauth.impl.OAuthImpl;
import cn.galroren.oauth.impl.QQOAuthImpl;
import cn.galroren.oauth.impl.WeChatOAuthImpl;
import cn.galroren.stub.oauth.SignInServer;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class OAuthTest {

    private static final String APP = "YOUR_APP_ID";
    private static final String SECRET = "YOUR_APP_SECRET";
    private static SignInServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 picks a free port; the arguments after the secret are the codes the tests send.
        server = new SignInServer(0, APP, SECRET, "YOUR_AUTH_CODE", "c1", "c2", "c3", "c4", "c5");
        // The properties are set before any client is made, and every test goes through them.
        System.setProperty("oauth.wechat.base", server.getBaseUrl());
        System.setProperty("oauth.qq.base", server.getBaseUrl());
    }

    @AfterClass
    public static void stop() {
        server.stop();
        System.clearProperty("oauth.wechat.base");
        System.clearProperty("oauth.qq.base");
    }

    @Test
    public void mainExchangesThenRefreshesAndPrintsTheMap() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // (?s) lets . span newlines; the printed map must hold a 32-hex-character access_token and
        // end after its closing brace.
        assertTrue(out.toString(), out.toString().matches("(?s)\\{.*access_token=[0-9a-f]{32}.*\\}\\s*"));
        assertTrue(out.toString().contains("expires_in=7200"));
    }

    @Test
    public void weChatCodeExchange() {
        Map<String, String> at = new WeChatOAuthImpl().getAccessToken(APP, SECRET, "c1");
        assertNotNull(at.get(WeChatOAuthImpl.ATTRI_ACCESS_TOKEN));
        assertNotNull(at.get(WeChatOAuthImpl.ATTRI_REFRESH_TOKEN));
        assertNotNull(at.get(WeChatOAuthImpl.ATTRI_OPENID));
        assertEquals("7200", at.get(WeChatOAuthImpl.ATTRI_EXPIRE_IN));
    }

    @Test
    public void weChatRefreshGivesANewTokenForTheSameUser() {
        OAuth auth = new WeChatOAuthImpl();
        Map<String, String> at = auth.getAccessToken(APP, SECRET, "c2");
        // Refreshing uses the refresh token from the first exchange.
        Map<String, String> re = auth.refreshAccessToken(APP, at.get(WeChatOAuthImpl.ATTRI_REFRESH_TOKEN));
        // A refresh gives a new access token but the same openid.
        assertNotEquals(at.get(WeChatOAuthImpl.ATTRI_ACCESS_TOKEN), re.get(WeChatOAuthImpl.ATTRI_ACCESS_TOKEN));
        assertEquals(at.get(WeChatOAuthImpl.ATTRI_OPENID), re.get(WeChatOAuthImpl.ATTRI_OPENID));
        assertEquals("user 3", auth.getUserInfo(re.get(WeChatOAuthImpl.ATTRI_ACCESS_TOKEN),
                re.get(WeChatOAuthImpl.ATTRI_OPENID)).get(WeChatOAuthImpl.ATTRI_NAME));
    }

    @Test
    public void weChatUserInfo() {
        OAuth auth = new WeChatOAuthImpl();
        Map<String, String> a = auth.getAccessToken(APP, SECRET, "c3");
        Map<String, String> info = auth.getUserInfo(a.get("access_token"), a.get("openid"));
        assertEquals("user 4", info.get(WeChatOAuthImpl.ATTRI_NAME));
        assertEquals(a.get("openid"), info.get(WeChatOAuthImpl.ATTRI_OPENID));
        assertEquals("0", info.get(WeChatOAuthImpl.ATTRI_SEX));
    }

    @Test
    public void qqUserInfoWithATokenFetchedByPost() {
        // The token comes from a raw form POST through HttpImpl instead of the WeChat client.
        String body = new HttpImpl().post(server.getBaseUrl() + "/sns/oauth2/access_token",
                "appid=" + APP + "&secret=" + SECRET + "&code=c5&grant_type=authorization_code");
        String token = JsonParser.parseString(body).getAsJsonObject().get("access_token").getAsString();
        String openid = JsonParser.parseString(body).getAsJsonObject().get("openid").getAsString();

        OAuth qq = new QQOAuthImpl();
        assertEquals("100008", qq.getUserInfo(token, openid).get(QQOAuthImpl.RET_CODE)); // default app id
        // Once init has set the app id, the same call succeeds.
        qq.init(APP);
        Map<String, String> info = qq.getUserInfo(token, openid);
        assertEquals("0", info.get(QQOAuthImpl.RET_CODE));
        assertEquals("user 6", info.get(QQOAuthImpl.ATTRI_NAME));
    }

    @Test
    public void gzippedPostAnswerIsUnzipped() throws Exception {
        HttpServer gzip = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gzip.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            // Length 0 makes the JDK server send a chunked body of unknown length.
            exchange.sendResponseHeaders(200, 0);
            // Closing the gzip stream writes its trailer and ends the response body.
            try (GZIPOutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                out.write("{\"openid\":\"o1\"}".getBytes(StandardCharsets.UTF_8));
            }
        });
        gzip.start();
        try {
            // post returns the decompressed body text.
            assertEquals("{\"openid\":\"o1\"}", new HttpImpl().post("http://127.0.0.1:" + gzip.getAddress().getPort() + "/", "a=1"));
        } finally {
            gzip.stop(0);
        }
    }

    @Test
    public void wrongCodeComesBackAsTheErrorMap() {
        Map<String, String> bad = new WeChatOAuthImpl().getAccessToken(APP, SECRET, "wrong");
        // A rejected code comes back as the server's error code and message in the map, with no
        // access token.
        assertEquals("40029", bad.get(WeChatOAuthImpl.RET_CODE));
        assertEquals("invalid code", bad.get(WeChatOAuthImpl.RET_MSG));
        assertNull(bad.get(WeChatOAuthImpl.ATTRI_ACCESS_TOKEN));
    }

    @Test
    public void unreachableServiceComesBackAsTheErrorText() throws Exception {
        int port;
        // The port is reserved and then released, so nothing is listening on it when the client
        // connects.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("oauth.wechat.base", "http://127.0.0.1:" + port);
        try {
            Map<String, String> m = new WeChatOAuthImpl().getAccessToken(APP, SECRET, "c5");
            // A failed connection comes back under ATTRI_ERROR and begins with the client's fixed
            // GET error text.
            assertTrue(m.get(OAuthImpl.ATTRI_ERROR).startsWith("发送GET请求出现异常！"));
        } finally {
            // The value is restored instead of cleared, because stop clears it after the server
            // stops.
            System.setProperty("oauth.wechat.base", server.getBaseUrl());
        }
    }
}

package stubs;

import com.belvilio.rely.entity.APIUrl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the game's server, which is not rebuilt here: a small HTTP server on 127.0.0.1.
 * It checks each request's sign (MD5 of the sorted key=value pairs joined by '&', then the client
 * secret) and answers {"state":N,"msg":"...","data":{...}}: the hotfix version query and the
 * hotfix file, the CDN log, guest login, role reports, the translation API info and a translator
 * that marks each text with the target language (a stand-in cannot translate).
 */
public class GameServer {
    public static final String TRANSLATOR_KEY = "stub-translator-key";

    private final HttpServer server;
    private final String clientSecret;
    private final List<Map<String, String>> received = new ArrayList<>();
    private byte[] hotfixFile;
    private int hotfixVersion;
    private boolean rollBack;
    private int vipComplianceLevel = 3;

    public GameServer(String clientSecret) throws IOException {
        this.clientSecret = clientSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::api);
        server.createContext("/hotfix/file", exchange -> answer(exchange, 200, hotfixFile));
        server.createContext("/translator/translate", this::translate);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Points the app's API URLs at this server.
     */
    public void pointApiUrls() {
        APIUrl.API_HOTFIX = APIUrl.API_HOTFIX.replaceFirst("^https?://[^/]+/", url());
        APIUrl.API_CDN_LOG = APIUrl.API_CDN_LOG.replaceFirst("^https?://[^/]+/", url());
        APIUrl.API_LOGIN = APIUrl.API_LOGIN.replaceFirst("^https?://[^/]+/", url());
        APIUrl.API_ROLE_REPORT = APIUrl.API_ROLE_REPORT.replaceFirst("^https?://[^/]+/", url());
        APIUrl.API_TRANSLATE_INFO = APIUrl.API_TRANSLATE_INFO.replaceFirst("^https?://[^/]+/", url());
    }

    public void setHotfix(int version, byte[] file) {
        hotfixVersion = version;
        hotfixFile = file;
    }

    public void setRollBack(boolean rollBack) {
        this.rollBack = rollBack;
    }

    public void setVipComplianceLevel(int level) {
        vipComplianceLevel = level;
    }

    /**
     * The signed requests it accepted, each as its parameters with "ct" and "ac".
     */
    public synchronized List<Map<String, String>> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return into;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return into;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (body == null) {
            status = 404;
            body = new byte[0];
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void answer(HttpExchange exchange, int state, String msg, JSONObject data) throws IOException {
        try {
            JSONObject json = new JSONObject().put("state", state).put("msg", msg).put("data", data == null ? new JSONObject() : data);
            answer(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private boolean signed(Map<String, String> params) {
        String sign = params.get("sign");
        StringBuilder signInfo = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                signInfo.append(signInfo.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sign != null && sign.equals(md5(signInfo + clientSecret));
    }

    private void api(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery(), new TreeMap<>());
            Map<String, String> params = parseForm(readBody(exchange), new TreeMap<>());
            if (!signed(params)) {
                answer(exchange, -1, "sign error", null);
                return;
            }
            String route = query.get("ct") + "/" + query.get("ac");
            Map<String, String> seen = new TreeMap<>(params);
            seen.put("ct", query.get("ct"));
            seen.put("ac", query.get("ac"));
            synchronized (this) {
                received.add(seen);
            }
            switch (route) {
                case "version/updateVersion": {
                    int sdkVersion = Integer.parseInt(query.getOrDefault("sdk_ver", "0"));
                    if (rollBack) {
                        answer(exchange, 2, "roll back", null);
                    } else if (hotfixFile != null && hotfixVersion > sdkVersion) {
                        String token = md5(Base64.getEncoder().encodeToString((md5(hotfixFile) + clientSecret).getBytes(StandardCharsets.UTF_8)));
                        answer(exchange, 1, "update", new JSONObject().put("version", "" + hotfixVersion)
                                .put("url", url() + "hotfix/file").put("token", token));
                    } else {
                        answer(exchange, 0, "no update", null);
                    }
                    break;
                }
                case "cdn/load_log":
                    answer(exchange, 1, "ok", new JSONObject().put("cdn_url", params.get("cdn_url")).put("host_ip", params.get("host_ip")));
                    break;
                case "user/guest_login": {
                    String uuid = params.get("uuid");
                    if (uuid == null) {
                        answer(exchange, 0, "no device id", null);
                    } else {
                        answer(exchange, 1, "ok", new JSONObject().put("user_id", md5(params.get("game_id") + uuid).substring(0, 16))
                                .put("token", md5(uuid + clientSecret)));
                    }
                    break;
                }
                case "role/report": {
                    int vipLevel = Integer.parseInt(params.getOrDefault("vip_level", "0"));
                    answer(exchange, 1, "ok", new JSONObject().put("event", params.get("event")).put("role_id", params.get("role_id"))
                            .put("vip_compliance", vipLevel >= vipComplianceLevel));
                    break;
                }
                case "translate/api_info":
                    answer(exchange, 1, "ok", new JSONObject().put("api_url", url() + "translator/translate?api-version=3.0")
                            .put("subscription_key", TRANSLATOR_KEY));
                    break;
                default:
                    answer(exchange, 0, "unknown api " + route, null);
            }
        } catch (Exception e) {
            answer(exchange, 0, "bad request " + e, null);
        }
    }

    /**
     * The translator: [{"Text":"..."}] in, [{"translations":[{"text":"...","to":"..."}]}] out.
     */
    private void translate(HttpExchange exchange) throws IOException {
        // The imitated translation API also refuses a bad key with 401, but its error is an object
        // holding a numeric code and a message, not this string.
        if (!TRANSLATOR_KEY.equals(exchange.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key"))) {
            answer(exchange, 401, "{\"error\":\"bad subscription key\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            // Reads one target only, the last "to", because parseForm keeps one value per key,
            // whereas the imitated API returns one translation for each "to" given. A missing "to"
            // gives "[null] " here, where that API refuses the request. api-version and from are
            // not read.
            String to = parseForm(exchange.getRequestURI().getRawQuery(), new TreeMap<>()).get("to");
            JSONArray texts = new JSONArray(readBody(exchange));
            JSONArray result = new JSONArray();
            for (int i = 0; i < texts.length(); i++) {
                String text = "[" + to + "] " + texts.getJSONObject(i).getString("Text");
                // No detectedLanguage is added, although the imitated API adds it when the request
                // names no source language.
                result.put(new JSONObject().put("translations", new JSONArray().put(new JSONObject().put("text", text).put("to", to))));
            }
            answer(exchange, 200, result.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            answer(exchange, 400, ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }
}

/*
 * Stand-in for every server the app talks to, on one local MockWebServer, written from the app's
 * own calls; its replies are computed from the request and from stubs/data (bank.json: questions,
 * tokens, personal banks, files):
 * - the question-bank server under /prod-api: each HttpApiEnum path and the main page;
 * - the external question site www.chatiba.com: its key page (sets the key cookie), the search and
 *   detail pages the server's script reads, and the JSON search the configured requests ask;
 * - the OCR services ocr.shouji.sogou.com and aidemo.youdao.com, reading the image with Debian's
 *   tesseract;
 * - a file-share site share.lanzou.example in the shape LanZouDownload parses (/ID), and plain
 *   downloads (/download/NAME; /download/cut/NAME breaks off halfway).
 * The named hosts reach it through the JVM's proxy settings, which start() points here together
 * with the backend setting "scanproblem.backend".
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * Every request lands in dispatch, which rebuilds the absolute URL (a proxied request carries it
 * in the request line), logs host and path, and routes by host, or by path prefix for the local
 * address; unknown hosts get 502 and any thrown exception becomes a 500 whose body is the
 * exception text. All replies are computed from the bank.json data loaded once at construction,
 * plus three shared maps that force an order of calls. A key cookie issued by the site's main page
 * must come back before /search lists results. On the share site, /ID leads to /fn, whose one-use
 * sign /ajaxm.php consumes to issue the token that /file/ serves.
 */
public class StandInServer extends Dispatcher {
    public static final String SITE = "www.chatiba.com";
    public static final String SHARE = "share.lanzou.example";
    private static final String SITE_KEY = "chatiba_key";
    private static StandInServer instance;

    public final MockWebServer server = new MockWebServer();
    public final String base;
    /** Served in appinfo.json. */
    public volatile boolean useExternalApi = false;
    /** The newest app version appUpdate.json knows. */
    public volatile String latestVersion = "3.1";
    /** Host and path of each request, in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** What uploadRequest received, as JSON objects. */
    public final List<JSONObject> uploads = new CopyOnWriteArrayList<>();
    private final JSONObject data = JSON.parseObject(read("bank.json"));
    private final Set<String> siteKeys = ConcurrentHashMap.newKeySet();
    private final Map<String, String> shareSigns = new ConcurrentHashMap<>();
    private final Map<String, String> shareFiles = new ConcurrentHashMap<>();

    private StandInServer() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort();
    }

    /** Starts the stand-ins once, and points the app's backend and the named hosts at them. */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) instance = new StandInServer();
        String port = String.valueOf(instance.server.getPort());
        System.setProperty("scanproblem.backend", instance.base + "/prod-api");
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        return instance;
    }

    private static String read(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream("/" + name)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower case, letters and digits only: how titles are compared. */
    static String normalize(String text) {
        return text == null ? "" : text.toLowerCase().replaceAll("[^\\p{L}\\p{N}]", "");
    }

    private static boolean matches(String stored, String asked) {
        String a = normalize(asked);
        return !a.isEmpty() && (normalize(stored).contains(a) || a.contains(normalize(stored)));
    }

    private List<JSONObject> questions(String asked) {
        List<JSONObject> found = new ArrayList<>();
        for (Object q : data.getJSONArray("questions")) {
            if (matches(((JSONObject) q).getString("question"), asked)) found.add((JSONObject) q);
        }
        return found;
    }

    private JSONObject question(String id) {
        for (Object q : data.getJSONArray("questions")) {
            if (((JSONObject) q).getString("id").equals(id)) return (JSONObject) q;
        }
        return null;
    }

    private static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect));
    }

    private static MockResponse html(String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(body);
    }

    private static JSONObject rest(int code, String msg, Object data) {
        JSONObject rest = new JSONObject();
        rest.put("code", code);
        rest.put("msg", msg);
        rest.put("data", data);
        return rest;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new ConcurrentHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The request's URL; a proxied request names its absolute URL in the request line. */
    private static HttpUrl url(RecordedRequest request) {
        String target = request.getRequestLine().split(" ")[1];
        return HttpUrl.get(target.startsWith("/") ? "http://" + request.getHeader("Host") + target : target);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // No request leaves this machine: a tunnel (CONNECT) or another host gets 502.
        if ("CONNECT".equals(request.getMethod())) return new MockResponse().setResponseCode(502);
        HttpUrl url = url(request);
        requests.add(url.host() + url.encodedPath());
        byte[] body = request.getBody().readByteArray();
        try {
            switch (url.host()) {
                case SITE:
                    return site(request, url, new String(body, StandardCharsets.UTF_8));
                case "ocr.shouji.sogou.com":
                    return sogou(request, body);
                case "aidemo.youdao.com":
                    return youdao(new String(body, StandardCharsets.UTF_8));
                case SHARE:
                    return share(url, new String(body, StandardCharsets.UTF_8));
                case "127.0.0.1":
                    break;
                default:
                    return new MockResponse().setResponseCode(502);
            }
            String path = url.encodedPath();
            if (path.startsWith("/prod-api/")) return bank(request, url, path.substring(9), new String(body, StandardCharsets.UTF_8));
            if (path.startsWith("/download/cut/")) return file(path.substring(14), true);
            if (path.startsWith("/download/")) return file(path.substring(10), false);
            return new MockResponse().setResponseCode(404);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    // ---- the question-bank server ----

    private String user(RecordedRequest request) {
        String token = request.getHeader("Authorization");
        return token == null ? null : data.getJSONObject("tokens").getString(token);
    }

    private MockResponse bank(RecordedRequest request, HttpUrl url, String path, String body) {
        JSONObject requ = body.startsWith("{") ? JSON.parseObject(body) : new JSONObject();
        switch (path) {
            case "/index.html":
                return html(read("index.html"));
            case "/api/run.json":
                return json(Map.of("is", true));
            case "/api/appinfo.json":
                return json(Map.of("mainIndexUrl", base + "/prod-api/index.html", "useExternalApi", useExternalApi));
            case "/api/QueryTitleRequest.json":
                return json(queryTitleRequests());
            case "/api/appUpdate.json":
                return json(appUpdate(url.queryParameter("version")));
            case "/api/jsText.js":
                return new MockResponse().setHeader("Content-Type", "text/javascript; charset=utf-8").setBody(read("jsText.js"));
            case "/api/userQueryTitle":
                return json(userQueryTitle(user(request), requ.getString("data")));
            case "/api/userQuery/query":
                return json(query(requ.getString("data")));
            case "/api/userQuery/getAnswer":
                return json(getAnswer(user(request), requ));
            case "/api/uploadRequest":
                uploads.add(requ);
                return json(rest(200, "ok", "已收到"));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private JSONArray queryTitleRequests() {
        JSONObject markers = new JSONObject();
        markers.put("titleStart", "\"question\":\"");
        markers.put("titleEnd", "\"");
        markers.put("answerStart", "\"answer\":\"");
        markers.put("answerEnd", "\"");
        JSONObject get = new JSONObject();
        get.put("url", "http://" + SITE + "/api/search?title=###");
        get.put("type", "GET");
        get.put("verifyStr", "\"code\":1");
        get.put("result", markers);
        JSONObject post = (JSONObject) get.clone();
        post.put("url", "http://" + SITE + "/api/search");
        post.put("type", "POST");
        post.put("data", "title=###&from=post");
        post.put("heads", Map.of("Content-Type", "application/x-www-form-urlencoded"));
        JSONArray list = new JSONArray();
        list.add(get);
        list.add(post);
        return list;
    }

    private JSONObject appUpdate(String version) {
        JSONObject reply = new JSONObject();
        reply.put("hasUpdate", compareVersions(latestVersion, version == null ? "0" : version) > 0);
        reply.put("versionName", latestVersion);
        reply.put("downloadUrl", base + "/download/scanproblem-" + latestVersion + ".apk");
        reply.put("updateContent", "新版本 " + latestVersion);
        return reply;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private JSONObject userQueryTitle(String user, String title) {
        if (user == null) return rest(401, "未登录", null);
        JSONArray found = new JSONArray();
        for (Object t : data.getJSONObject("personal").getJSONArray(user)) {
            if (matches(((JSONObject) t).getString("title"), title)) found.add(t);
        }
        return rest(200, "ok", found);
    }

    private JSONObject query(String title) {
        if (normalize(title).isEmpty()) return rest(500, "题目为空", null);
        JSONArray found = new JSONArray();
        for (JSONObject q : questions(title)) {
            JSONObject row = new JSONObject();
            row.put("id", q.getString("id"));
            row.put("question", q.getString("question"));
            row.put("options", q.getJSONArray("options"));
            found.add(row);
        }
        return rest(200, "ok", found);
    }

    /** Type 2 names the id; type 3 sends "id<<==<<the site's detail page", which must hold it. */
    private JSONObject getAnswer(String user, JSONObject requ) {
        if (user == null) return rest(401, "未登录", null);
        String id = requ.getString("id");
        String detail = null;
        if ("3".equals(requ.getString("type"))) {
            String[] parts = requ.getString("data").split("<<==<<", 2);
            id = parts[0];
            detail = parts.length > 1 ? parts[1] : "";
        }
        JSONObject q = question(id);
        if (q == null) return rest(404, "题目不存在", null);
        if (detail != null && !normalize(detail).contains(normalize(q.getString("question")))) {
            return rest(500, "题目信息不符", null);
        }
        return rest(200, "ok", q.getJSONArray("answers"));
    }

    // ---- the external question site ----

    private boolean hasKey(RecordedRequest request) {
        String cookie = request.getHeader("Cookie");
        if (cookie == null) return false;
        for (String pair : cookie.split(";\\s*")) {
            if (pair.startsWith(SITE_KEY + "=") && siteKeys.contains(pair.substring(SITE_KEY.length() + 1))) return true;
        }
        return false;
    }

    private MockResponse site(RecordedRequest request, HttpUrl url, String body) {
        switch (url.encodedPath()) {
            case "/": {
                String key = UUID.randomUUID().toString().replace("-", "");
                siteKeys.add(key);
                return html("<html><body><p>验证通过</p></body></html>").addHeader("Set-Cookie", SITE_KEY + "=" + key + "; Path=/");
            }
            case "/search": {
                if (!hasKey(request)) return html("<html><body><p>请先完成验证</p></body></html>");
                StringBuilder list = new StringBuilder("<html><body><ul>");
                for (JSONObject q : questions(url.queryParameter("q"))) {
                    list.append("<li data-id=\"").append(q.getString("id")).append("\">").append(q.getString("question")).append("</li>");
                }
                return html(list.append("</ul></body></html>").toString());
            }
            case "/detail": {
                JSONObject q = question(form(body).get("id"));
                if (q == null) return html("<html><body><p>没有这道题</p></body></html>");
                return html("<html><body><div data-id=\"" + q.getString("id") + "\"><h1>" + q.getString("question") + "</h1><p>"
                        + String.join("</p><p>", q.getJSONArray("options").toJavaList(String.class)) + "</p></div></body></html>");
            }
            case "/api/search": {
                String title = "POST".equals(request.getMethod()) ? form(body).get("title") : url.queryParameter("title");
                List<JSONObject> found = questions(title);
                if (found.isEmpty()) return json(Map.of("code", 0, "msg", "没有找到"));
                JSONObject q = found.get(0);
                return json(Map.of("code", 1, "question", q.getString("question"),
                        "answer", String.join(",", q.getJSONArray("answers").toJavaList(String.class))));
            }
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    // ---- the OCR services ----

    /** The image's text lines, as Debian's tesseract reads them. */
    static List<String> ocr(byte[] image) throws IOException, InterruptedException {
        File file = File.createTempFile("ocr", ".jpg");
        try {
            Files.write(file.toPath(), image);
            Process process = new ProcessBuilder("tesseract", file.getPath(), "stdout", "--psm", "6")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor(60, TimeUnit.SECONDS);
            List<String> lines = new ArrayList<>();
            for (String line : text.split("\n")) {
                if (!line.trim().isEmpty()) lines.add(line.trim());
            }
            return lines;
        } finally {
            file.delete();
        }
    }

    /** multipart/form-data with the image in part "pic": {"result":[{"content":line}]}. */
    private MockResponse sogou(RecordedRequest request, byte[] body) throws Exception {
        String contentType = request.getHeader("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        int part = raw.indexOf("name=\"pic\"");
        if (part < 0) return new MockResponse().setResponseCode(400);
        int start = raw.indexOf("\r\n\r\n", part) + 4;
        int end = raw.indexOf("\r\n" + boundary, start);
        JSONArray result = new JSONArray();
        for (String line : ocr(raw.substring(start, end).getBytes(StandardCharsets.ISO_8859_1))) {
            result.add(Map.of("content", line));
        }
        return json(Map.of("result", result));
    }

    /** A form with imgBase, a data URL of the image: {"lines":[{"words":line}]}. */
    private MockResponse youdao(String body) throws Exception {
        String image = form(body).get("imgBase");
        if (image == null) return new MockResponse().setResponseCode(400);
        JSONArray lines = new JSONArray();
        for (String line : ocr(Base64.getMimeDecoder().decode(image.substring(image.indexOf(',') + 1)))) {
            lines.add(Map.of("words", line));
        }
        return json(Map.of("lines", lines));
    }

    // ---- the file-share site and plain downloads ----

    private MockResponse file(String name, boolean cut) {
        String text = name == null ? null : data.getJSONObject("files").getString(name);
        if (text == null) return new MockResponse().setResponseCode(404);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (!cut) return new MockResponse().setBody(new Buffer().write(bytes));
        // The transfer breaks off halfway: the length promised, half the bytes sent.
        return new MockResponse().setBody(new Buffer().write(bytes, 0, bytes.length / 2))
                .setHeader("Content-Length", bytes.length).setSocketPolicy(SocketPolicy.DISCONNECT_AT_END);
    }

    private MockResponse share(HttpUrl url, String body) {
        String path = url.encodedPath();
        if (data.getJSONObject("shares").containsKey(path.substring(1))) {
            String share = path.substring(1);
            return html("<html><body><div class=\"d\"><iframe class=\"ifr2\" name=\"" + share + "\" src=\"/fn?" + share
                    + "\" frameborder=\"0\" scrolling=\"no\"></iframe></div></body></html>");
        }
        if (path.equals("/fn")) {
            String share = url.encodedQuery();
            String sign = UUID.randomUUID().toString().replace("-", "");
            shareSigns.put(sign, share);
            return html("<html><script type=\"text/javascript\">\n\t\tvar ajaxdata = '?ctdf';\n\t\tvar websignkey = 'k" + share
                    + "';\n\t\t$.ajax({ type : 'post', url : '/ajaxm.php', data : { 'action':'downprocess','signs':ajaxdata,'sign':'"
                    + sign + "','ves':1,'websign':'','websignkey':websignkey } });\n</script></html>");
        }
        if (path.equals("/ajaxm.php")) {
            Map<String, String> form = form(body);
            String share = shareSigns.remove(String.valueOf(form.get("sign")));
            if (share == null || !"downprocess".equals(form.get("action"))) return json(Map.of("zt", 0, "inf", "sign error"));
            String token = UUID.randomUUID().toString().replace("-", "");
            shareFiles.put(token, data.getJSONObject("shares").getString(share));
            return json(Map.of("zt", 1, "dom", "http://" + SHARE, "url", token));
        }
        if (path.startsWith("/file/")) return file(shareFiles.get(path.substring(6)), false);
        return html("<html><body>文件取消分享了</body></html>");
    }
}

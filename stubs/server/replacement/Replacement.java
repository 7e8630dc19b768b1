/*
 * Replacement for the app's servers, which can't be had (version check, app execute, user info and
 * points, history, notices, push settings, SNS login, the promotion API on :8080, image match, the
 * distribution API, the app-store page and the Torbebex ad server). This class is the dispatcher:
 * it listens on 127.0.0.1 ports 80 and 8416 (http) and 443 and 8080 (https, key store
 * target/st/ks.p12), decodes what each call site sends (EncPostData "data=", plain form, JSON,
 * multipart) and routes on the path; Store does the work and keeps what it is sent.
 * The app reaches it through -Djdk.net.hosts.file=stubs/hosts and -Djavax.net.ssl.trustStore.
 * Only the JDK is used.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Replacement implements HttpHandler {

    private final int port;
    private final Store store;

    private Replacement(int port, Store store) {
        this.port = port;
        this.store = store;
    }

    /** Starts the four listeners once per JVM (Robolectric loads this class in several sandboxes). */
    public static synchronized void start() {
        if (System.getProperties().putIfAbsent("replacement.started", "true") != null) {
            return;
        }
        try {
            Store store = new Store();
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "replacement");
                t.setDaemon(true);
                return t;
            });
            SSLContext ssl = sslContext();
            List<HttpServer> servers = new ArrayList<>();
            for (int port : new int[]{80, 443, 8416, 8080}) {
                InetSocketAddress at = new InetSocketAddress("127.0.0.1", port);
                HttpServer s;
                if (port == 443 || port == 8080) {
                    HttpsServer https = HttpsServer.create(at, 64);
                    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    s = https;
                } else {
                    s = HttpServer.create(at, 64);
                }
                s.createContext("/", new Replacement(port, store));
                s.setExecutor(pool);
                servers.add(s);
            }
            // Started from a daemon thread, so that the servers' dispatcher threads are daemons
            // too and never keep a test JVM alive.
            Thread starter = new Thread(() -> servers.forEach(HttpServer::start));
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.out.println("[replacement] listening on 127.0.0.1:80, 443, 8416, 8080");
        } catch (Exception e) {
            System.getProperties().remove("replacement.started");
            throw new IllegalStateException("replacement server did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.sleep(Long.MAX_VALUE);
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("replacement.keystore", "target/st/ks.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** An answer: status, content type, body, and a Location for redirects. */
    static final class Out {
        int code = 200;
        String type;
        byte[] body;
        String location;

        Out(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Out json(Object o) {
            return new Out(200, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
        }

        static Out html(String s) {
            return new Out(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Out text(String s) {
            return new Out(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Out png(byte[] b) {
            return b == null ? notFound() : new Out(200, "image/png", b);
        }

        static Out notFound() {
            return new Out(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A request as the store reads it: p holds every parameter, decoded from whatever form it came in. */
    static final class Req {
        final int port;
        final String method, host, path, contentType;
        final byte[] body;
        final Map<String, String> p = new LinkedHashMap<>();
        Object json;

        Req(HttpExchange ex, int port, Store store) throws IOException {
            this.port = port;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            path = ex.getRequestURI().getPath();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            contentType = ct == null ? "" : ct;
            body = ex.getRequestBody().readAllBytes();
            Map<String, String> outer = form(ex.getRequestURI().getRawQuery());
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (contentType.contains("multipart")) {
                // the body is read by the handler (image match)
            } else if (contentType.contains("json") || text.startsWith("{") || text.startsWith("[")) {
                json = Json.parse(text);
                if (json instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                        if (e.getValue() != null && !(e.getValue() instanceof Collection)) {
                            outer.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                        }
                    }
                }
            } else {
                outer.putAll(form(text));
            }
            String data = outer.remove("data");
            p.putAll(outer);
            if (data != null) {
                // EncPostData: AES over a plain text that was joined without URL encoding
                p.putAll(plain(store.decrypt(data, path.startsWith("/mobile/"))));
            }
        }

        /** The first non-empty value among the names, or "". */
        String get(String... names) {
            for (String n : names) {
                String v = p.get(n);
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
            return "";
        }

        boolean has(String name) {
            return p.containsKey(name);
        }

        static Map<String, String> form(String raw) {
            Map<String, String> m = new LinkedHashMap<>();
            if (raw == null || raw.isEmpty()) {
                return m;
            }
            for (String part : raw.split("&")) {
                int i = part.indexOf('=');
                if (i > 0) {
                    m.put(decode(part.substring(0, i)).trim(), decode(part.substring(i + 1)));
                }
            }
            return m;
        }

        static Map<String, String> plain(String text) {
            Map<String, String> m = new LinkedHashMap<>();
            for (String part : text.split("&")) {
                int i = part.indexOf('=');
                if (i > 0) {
                    m.put(part.substring(0, i).trim(), part.substring(i + 1).trim());
                }
            }
            return m;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) {
        Out out;
        String what = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
        try {
            if ("true".equals(System.getProperty("replacement.offline"))) {
                out = new Out(503, "text/plain", "offline".getBytes(StandardCharsets.UTF_8));
            } else {
                out = route(new Req(ex, port, store));
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = new Out(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("[replacement] " + port + " " + what + " -> " + out.code);
        try {
            if (out.type != null) {
                ex.getResponseHeaders().set("Content-Type", out.type);
            }
            if (out.location != null) {
                ex.getResponseHeaders().set("Location", out.location);
            }
            ex.sendResponseHeaders(out.code, out.body.length == 0 ? -1 : out.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out.body);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Out route(Req r) throws Exception {
        String path = r.path;
        switch (path) {
            // the app's own servers (EncPostData bodies)
            case "/check_connectivity.html": return Out.html("<html><body>OK</body></html>");
            case "/version_check.asp": return Out.json(store.versionCheck(r));
            case "/appExecute.asp": return Out.json(store.appExecute(r));
            case "/app_main_info.app": return Out.json(store.mainInfo(r, true));
            case "/app_main.asp": return Out.json(store.mainInfo(r, false));
            case "/newNotice.asp": return Out.json(store.newNotice(r));
            case "/noticeDevice.asp": return Out.json(store.noticeDevice(r));
            case "/adClick.asp": return Out.json(store.adCount(r, true));
            case "/adExposure.asp": return Out.json(store.adCount(r, false));
            case "/app_read.asp": return Out.json(store.appRead(r));
            case "/getUserInfo.app": return Out.json(store.getUserInfo(r, true));
            case "/getUserInfo.asp": return Out.json(store.getUserInfo(r, false));
            case "/updateUserInfo.app": return Out.json(store.updateUserInfo(r, true));
            case "/updateUserInfo.asp": return Out.json(store.updateUserInfo(r, false));
            case "/insertUserHistory.app": return Out.json(store.insertUserHistory(r, true));
            case "/insertUserHistory.asp": return Out.json(store.insertUserHistory(r, false));
            case "/getAppHistory.app": return Out.json(store.getAppHistory(r, true));
            case "/getAppHistory.asp": return Out.json(store.getAppHistory(r, false));
            case "/snslogin.acc": return Out.json(store.snsLogin(r));
            case "/history.asp": return Out.json(store.history(r));
            case "/history_landing.asp": return Out.html(store.historyLanding(r));
            // the app-store page that HttpConnection.getMarketVersionFast reads
            case "/store/apps/details": {
                String page = store.storePage(r);
                return page == null ? Out.notFound() : Out.html(page);
            }
            // image match (SmActivity)
            case "/mobile_search.ct":
            case "/mobile_search.ctf": return Out.text(store.imageMatch(r, path.endsWith("ctf")));
            // promotion API on :8080 (Retrofit, Gson)
            case "/api/promotion/scan": return Out.json(store.promotionScan(r));
            case "/api/promotion/pushToken": return Out.json(store.pushToken(r));
            case "/api/promotion/promotionPartInfo": return Out.json(store.promotionList(r));
            case "/api/promotion/promotionPartInfo/count": return Out.json(store.promotionCount(r));
            // distribution API (Retrofit with Gson, EncPostData query strings, the older proc.di)
            case "/mobile/inout/m_companylist.rdi":
            case "/mobile/inout/m_companylist.di": return Out.json(store.companyList(r));
            case "/mobile/inout/codeTypeInfo.rdi": return Out.json(store.codeTypeInfo(r));
            case "/mobile/inout/insertRepInout.rdi": return Out.json(store.insertRepInout(r));
            case "/mobile/inout/insertRepListInput.rdi": return Out.json(store.insertRepList(r, 0));
            case "/mobile/inout/insertRepListOutput.rdi": return Out.json(store.insertRepList(r, 1));
            case "/mobile/inout/insertRepListReject.rdi": return Out.json(store.insertRepList(r, 2));
            case "/mobile/inout/proc.di": return Out.json(store.proc(r));
            // Torbebex ad SDK
            case "/adRequestAdApp":
            case "/adRequestBannerAdApp.ad":
            case "/adRequestBannerAdApp":
            case "/adReqIconAdApp.do":
            case "/adRequestInterstitialAd": return Out.html(store.adHtml(r));
            case "/adnicategory": return Out.json(store.adCategories(r));
            case "/adreqnativead": return Out.json(store.nativeAd(r));
            case "/imp": return Out.text(store.adTrack(r, false));
            case "/click": {
                Out o = new Out(302, "text/plain", new byte[0]);
                o.location = store.adTrack(r, true);
                return o.location.isEmpty() ? Out.notFound() : o;
            }
            default:
                break;
        }
        // the result pages a scanned code opens (the WebView's request, or a test's in its place)
        if (Store.RESULT_PAGES.contains(path)) {
            return Out.html(store.resultPage(r));
        }
        if (path.startsWith("/match/")) {
            return Out.png(store.matchFile(path.substring(7)));
        }
        if (path.startsWith("/company/")) {
            return Out.png(store.companyImage());
        }
        if (path.startsWith("/user_img/")) {
            byte[] img = store.userImage(path.substring(10));
            return img == null ? Out.notFound() : new Out(200, "image/jpeg", img);
        }
        if (path.startsWith("/ti/") || path.startsWith("/adimg/")) {
            return Out.png(store.adImage(path.substring(path.lastIndexOf('/') + 1)));
        }
        return Out.notFound();
    }

    /** Just enough JSON for the call sites: objects, arrays, strings, numbers, booleans, null. */
    static final class Json {
        static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(sb, o);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object o) {
            if (o == null) {
                sb.append("null");
            } else if (o instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    str(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else if (o instanceof Collection) {
                sb.append('[');
                boolean first = true;
                for (Object v : (Collection<?>) o) {
                    if (!first) sb.append(',');
                    first = false;
                    write(sb, v);
                }
                sb.append(']');
            } else if (o instanceof Number || o instanceof Boolean) {
                sb.append(o);
            } else {
                str(sb, o.toString());
            }
        }

        private static void str(StringBuilder sb, String s) {
            sb.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }

        static Object parse(String s) {
            if (s == null || s.trim().isEmpty()) {
                return null;
            }
            int[] at = {0};
            return value(s, at);
        }

        private static void ws(String s, int[] at) {
            while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) at[0]++;
        }

        private static Object value(String s, int[] at) {
            ws(s, at);
            char c = s.charAt(at[0]);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                at[0]++;
                ws(s, at);
                if (s.charAt(at[0]) == '}') { at[0]++; return m; }
                while (true) {
                    ws(s, at);
                    String k = (String) value(s, at);
                    ws(s, at);
                    // Skips one character on the assumption that it is the colon and never checks
                    // it, so a member written without a colon misreads the value. A standard JSON
                    // parser rejects such input instead.
                    at[0]++; // ':'
                    m.put(k, value(s, at));
                    ws(s, at);
                    // Any character other than '}' after a member counts as the separator, not
                    // only a comma. Input must therefore already be well-formed, where a strict
                    // JSON parser would reject a stray separator.
                    if (s.charAt(at[0]++) == '}') return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                at[0]++;
                ws(s, at);
                if (s.charAt(at[0]) == ']') { at[0]++; return l; }
                while (true) {
                    l.add(value(s, at));
                    ws(s, at);
                    // Likewise, any character other than ']' after an element is taken as the
                    // comma and consumed without a check.
                    if (s.charAt(at[0]++) == ']') return l;
                }
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                at[0]++;
                while (s.charAt(at[0]) != '"') {
                    char d = s.charAt(at[0]++);
                    if (d == '\\') {
                        char e = s.charAt(at[0]++);
                        switch (e) {
                            case 'n': sb.append('\n'); break;
                            case 'r': sb.append('\r'); break;
                            case 't': sb.append('\t'); break;
                            case 'b': sb.append('\b'); break;
                            case 'f': sb.append('\f'); break;
                            case 'u': sb.append((char) Integer.parseInt(s.substring(at[0], at[0] + 4), 16)); at[0] += 4; break;
                            default: sb.append(e);
                        }
                    } else {
                        sb.append(d);
                    }
                }
                at[0]++;
                return sb.toString();
            }
            // Bare tokens run up to the next comma, closing bracket or whitespace. For example, in
            // {"n":12} the token is "12".
            int start = at[0];
            while (at[0] < s.length() && ",}] \n\r\t".indexOf(s.charAt(at[0])) < 0) at[0]++;
            String tok = s.substring(start, at[0]);
            switch (tok) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default:
                    // Whole-number tokens become Long and all others Double, so "12" gives 12L
                    // while "1.5" and "1e3" give 1.5 and 1000.0. JSON itself draws no such line.
                    // Digits beyond long's range, or any word that is not true, false, null or a
                    // number, throw NumberFormatException, and handle turns that into a 500.
                    if (tok.matches("-?\\d+")) return Long.parseLong(tok);
                    return Double.parseDouble(tok);
            }
        }
    }
}

/*
 * Replacement for the app's servers, which can't be had: the store behind the dispatcher
 * (Replacement). It reads the configured values and small registries from stubs/server/data.txt
 * and the request keys from src/main/res/values/keys.xml, keeps in memory what it is sent (users
 * and their points, scans, push settings per device, promotion entries, goods in/out/reject
 * records, ad counts) and answers from that in the formats the app's parsers read.
 */
package replacement;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Store {

    /** The result pages that a scanned code opens (ConfigURL and the decoded URLs). */
    static final Set<String> RESULT_PAGES = new HashSet<>(Arrays.asList("/qr.asp", "/mark_result.asp",
            "/qrmobile_result.asp", "/otherQR.asp", "/index.asp", "/app/mobile_result.asp", "/app/mark_result.asp"));
    /** Point kinds given once per user: gender, image, birth year, nickname, country. */
    private static final Set<Integer> ONCE = new HashSet<>(Arrays.asList(2, 3, 4, 5, 6));
    private static final int CONTENT_GUBUN = 21;

    // ---- what the data file holds
    private final Map<String, String> config = new HashMap<>();
    private final Map<String, List<String[]>> reg = new HashMap<>();
    private final List<byte[]> keys = new ArrayList<>();
    private final Path matchDir;
    private final List<long[]> matchHashes = new ArrayList<>();

    // ---- what it is sent
    private static final class Point {
        int gubun, point;
        String useYn, content;
        LocalDate date = LocalDate.now();
    }

    private static final class Profile {
        int no;
        boolean master;
        String nickname = "", gender = "", birthyear = "", country = "", uniq = "", snsType = "", snsId = "";
        byte[] img;
        double lat, lng;
        int executes;
        final List<Point> points = new ArrayList<>();
        final Set<String> read = new HashSet<>();
    }

    private static final class Scan {
        int index, wmpotion = 1;
        String code = "", data = "", time, lat = "", lon = "", addressA = "", category = "", customer = "", condition = "0";
        boolean biz;
        final Set<String> ids = new HashSet<>();
        final Map<String, String> fields = new HashMap<>();
    }

    private static final class Entry {
        String[] promo;
        String user, kind, partTime, address = "";
        int saveCount = 1, rank;
    }

    private int nextDevice = 1001, nextMaster = 5001, executes;
    private final Map<Integer, Profile> profiles = new LinkedHashMap<>();
    private final Map<String, Profile> deviceIds = new HashMap<>();
    private final Map<String, Profile> sns = new HashMap<>();
    private final List<Scan> scans = new ArrayList<>();
    private final Map<String, Map<String, String>> pushSettings = new LinkedHashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final List<Entry> entries = new ArrayList<>();
    private final Map<String, int[]> adCounts = new HashMap<>();
    private final Map<String, String> stock = new HashMap<>();
    private final List<String[]> moves = new ArrayList<>();

    Store() throws Exception {
        Path data = Paths.get(System.getProperty("replacement.data", "stubs/server/data.txt"));
        matchDir = data.resolveSibling("match");
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f[0].equals("config")) config.put(f[1], f[2]);
            else reg.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
        }
        Path keyFile = Paths.get("src/main/res/values/keys.xml");
        if (Files.exists(keyFile)) {
            Matcher m = Pattern.compile("<string name=\"(aes256key2?)\"[^>]*>([^<]*)</string>")
                    .matcher(new String(Files.readAllBytes(keyFile), StandardCharsets.UTF_8));
            while (m.find()) keys.add(m.group(2).getBytes(StandardCharsets.UTF_8));
        }
        for (String[] m : list("match")) {
            BufferedImage img = ImageIO.read(matchDir.resolve(m[2]).toFile());
            int w = img.getWidth(), h = img.getHeight();
            matchHashes.add(new long[]{hash(img), hash(img.getSubimage(w / 4, h / 4, w / 2, h / 2))});
        }
    }

    private List<String[]> list(String kind) {
        return reg.getOrDefault(kind, Collections.emptyList());
    }

    private String cfg(String name) {
        return System.getProperty("replacement." + name, config.getOrDefault(name, ""));
    }

    // ================================================================= request encoding

    /** EncPostData: Base64(AES/CBC/PKCS5Padding, key = the resource string, IV = its first 16 bytes). */
    String decrypt(String data, boolean distributionFirst) {
        List<byte[]> order = new ArrayList<>(keys);
        if (distributionFirst) Collections.reverse(order);
        for (byte[] key : order) {
            try {
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
                byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(data));
                String text = StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(plain)).toString();
                if (text.contains("=")) return text;
            } catch (Exception e) {
                // not this key
            }
        }
        return data; // no keys yet, or a plain body
    }

    // ================================================================= users and points

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The device user a request names (device number, or any device id it was seen with), made on first sight. */
    private Profile device(Replacement.Req r, String numberParam) {
        Profile d = profiles.get(num(r.get(numberParam)));
        if (d != null && d.master) d = null;
        for (String id : new String[]{r.get("uniq"), r.get("uniqno"), r.get("imei")}) {
            if (d == null && !id.isEmpty()) d = deviceIds.get(id);
        }
        if (d == null) {
            d = new Profile();
            d.no = nextDevice++;
            profiles.put(d.no, d);
        }
        for (String id : new String[]{r.get("uniq"), r.get("uniqno"), r.get("imei")}) {
            if (!id.isEmpty()) deviceIds.put(id, d);
        }
        if (!r.get("uniq").isEmpty()) d.uniq = r.get("uniq");
        return d;
    }

    /** A signed-in user by user_master_no (.app calls), or the device user (.asp calls). */
    private Profile user(Replacement.Req r, boolean master) {
        if (!master) return device(r, "device_user_no");
        Profile m = profiles.get(num(r.get("user_master_no")));
        if (m == null || !m.master) return null;
        if (!r.get("uniq").isEmpty()) m.uniq = r.get("uniq");
        return m;
    }

    private static boolean has(Profile u, int gubun) {
        for (Point p : u.points) if (p.gubun == gubun) return true;
        return false;
    }

    private static Map<String, Object> userInfo(Profile u) {
        int total = 0, used = 0, scheduled = 0;
        boolean today = false;
        for (Point p : u.points) {
            if ("1".equals(p.useYn)) {
                used += p.point;
            } else {
                total += p.point;
                if (p.date.equals(LocalDate.now())) {
                    scheduled += p.point;
                    today = true;
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", "1");
        m.put("no", String.valueOf(u.no));
        m.put("unicode", u.uniq);
        m.put("user_nickname", u.nickname);
        m.put("user_gender", u.gender);
        m.put("user_birthyear", u.birthyear);
        m.put("user_country", u.country);
        m.put("user_img", u.img == null ? "" : "https://www.qrcheck.example/user_img/" + u.no + ".jpg");
        m.put("user_pw", "");
        // "_yn": whether the first-time points for that entry were given (insertUserHistory)
        m.put("gender_yn", has(u, 2) ? "1" : "0");
        m.put("img_yn", has(u, 3) ? "1" : "0");
        m.put("birthyear_yn", has(u, 4) ? "1" : "0");
        m.put("nickname_yn", has(u, 5) ? "1" : "0");
        m.put("country_yn", has(u, 6) ? "1" : "0");
        m.put("daily_yn", today ? "1" : "0");
        m.put("total_point", String.valueOf(total));
        m.put("use_point", String.valueOf(used));
        m.put("scheduled_point", String.valueOf(scheduled));
        return m;
    }

    synchronized Map<String, Object> getUserInfo(Replacement.Req r, boolean master) {
        Profile u = user(r, master);
        return u == null ? result("0") : userInfo(u);
    }

    synchronized Map<String, Object> updateUserInfo(Replacement.Req r, boolean master) {
        Profile u = user(r, master);
        if (u == null) return result("0");
        if (r.has("user_nickname")) u.nickname = r.p.get("user_nickname");
        if (r.has("user_gender")) u.gender = r.p.get("user_gender");
        if (r.has("user_birthyear")) u.birthyear = r.p.get("user_birthyear");
        if (r.has("user_country")) u.country = r.p.get("user_country");
        if (r.has("user_img")) {
            String v = r.p.get("user_img").replaceAll("\\s", "").replace('-', '+').replace('_', '/');
            try {
                u.img = v.isEmpty() ? null : Base64.getDecoder().decode(v);
            } catch (IllegalArgumentException e) {
                return result("0");
            }
        }
        return userInfo(u);
    }

    synchronized Map<String, Object> insertUserHistory(Replacement.Req r, boolean master) {
        Profile u = user(r, master);
        if (u == null) return result("0", "point", "0");
        Point p = new Point();
        p.gubun = num(r.get("point_gubun"));
        p.point = num(r.get("app_point"));
        p.useYn = r.get("use_yn").isEmpty() ? "0" : r.get("use_yn");
        p.content = r.get("content_id");
        if (ONCE.contains(p.gubun) && has(u, p.gubun)) return result("0", "point", "0");
        u.points.add(p);
        Map<String, Object> m = userInfo(u);
        m.put("point", String.valueOf(p.point));
        return m;
    }

    /** Whether a content (point_gubun 21) may still pay its viewing points to this user: result 1 when it has not. */
    synchronized Map<String, Object> getAppHistory(Replacement.Req r, boolean master) {
        Profile u = user(r, master);
        String content = r.get("content_id");
        if (u == null || content.isEmpty()) return result("0");
        for (Point p : u.points) {
            if (p.gubun == CONTENT_GUBUN && content.equals(p.content)) return result("0");
        }
        return result("1");
    }

    synchronized Map<String, Object> snsLogin(Replacement.Req r) {
        String type = r.get("type"), id = r.get("id");
        if (id.isEmpty()) return result("0", "userInfo", "");
        Profile m = sns.get(type + ":" + id);
        if (m == null) {
            m = new Profile();
            m.master = true;
            m.no = nextMaster++;
            m.snsType = type;
            m.snsId = id;
            profiles.put(m.no, m);
            sns.put(type + ":" + id, m);
        }
        m.uniq = r.get("uniq");
        Map<String, Object> info = userInfo(m);
        info.remove("result");
        info.put("type", m.snsType);
        info.put("id", m.snsId);
        return result("1", "userInfo", info);
    }

    /** The profile photo sent with updateUserInfo, as the user_img URL names it. */
    synchronized byte[] userImage(String name) {
        Profile u = profiles.get(num(name.replace(".jpg", "")));
        return u == null ? null : u.img;
    }

    // ================================================================= start, main screen, notices, push

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    synchronized Map<String, Object> versionCheck(Replacement.Req r) {
        String sent = r.get("app_version");
        if (sent.isEmpty()) sent = r.get("version").split("/")[0];
        String latest = cfg("latest_version");
        Map<String, Object> m = result("1");
        m.put("update_yn", !sent.isEmpty() && compareVersions(latest, sent) > 0 ? "Y" : "N");
        m.put("url", cfg("store_url"));
        m.put("version", latest);
        return m;
    }

    /** The GPS string: "lat;lng" (or "lat,lng"), possibly in EncPostData's letter table. */
    private static double[] gps(String g) {
        if (g.matches("[qwertyuiopasd,]+")) {
            StringBuilder sb = new StringBuilder();
            for (char c : g.toCharArray()) sb.append("0123456789.-;,".charAt("qwertyuiopasd,".indexOf(c)));
            g = sb.toString();
        }
        String[] f = g.split("[;,]");
        try {
            return new double[]{Double.parseDouble(f[0]), Double.parseDouble(f[1])};
        } catch (Exception e) {
            return null;
        }
    }

    private String[] place(double lat, double lng) {
        String[] best = null;
        double bestD = Double.MAX_VALUE;
        for (String[] p : list("place")) {
            double d = Math.pow(lat - Double.parseDouble(p[4]), 2) + Math.pow(lng - Double.parseDouble(p[5]), 2);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    synchronized Map<String, Object> appExecute(Replacement.Req r) {
        executes++;
        Profile d = r.get("uniqno").isEmpty() && r.get("uniq").isEmpty() && profiles.get(num(r.get("device_user_no"))) == null
                ? null : device(r, "device_user_no");
        Map<String, Object> m = result("1");
        m.put("device_user_no", d == null ? "0" : String.valueOf(d.no));
        m.put("user_number", d == null ? "0" : String.valueOf(d.no));
        // the signed-in number only when the request names the user (no GPS fix: an empty request)
        if (d != null) m.put("user_master_no", r.get("user_master_no").isEmpty() ? "0" : r.get("user_master_no"));
        m.put("execute_cnt", String.valueOf(d == null ? executes : ++d.executes));
        double[] g = gps(r.get("g"));
        String[] place = g == null ? null : place(g[0], g[1]);
        if (d != null && g != null) {
            d.lat = g[0];
            d.lng = g[1];
        }
        m.put("lat", g == null ? "" : String.valueOf(g[0]));
        m.put("lng", g == null ? "" : String.valueOf(g[1]));
        m.put("address_n", place == null ? "" : place[1]);
        m.put("address_a", place == null ? "" : place[2]);
        m.put("address", place == null ? "" : place[3]);
        return m;
    }

    /** app_main_info.app (signed-in user) and app_main.asp (device user): MainDataList's fields. */
    synchronized Map<String, Object> mainInfo(Replacement.Req r, boolean master) {
        Profile u = master ? user(r, true) : device(r, "user_master_no");
        if (u == null) return result("0");
        Map<String, Object> m = userInfo(u);
        int unread = 0;
        for (String[] n : list("notice")) if (!u.read.contains(n[1])) unread++;
        m.put("notice_count", String.valueOf(unread));
        m.put("img_path", m.get("user_img"));
        List<String[]> ads = list("popup");
        m.put("ad_count", String.valueOf(ads.size()));
        m.put("ad_title", ads.isEmpty() ? "" : ads.get(0)[2]);
        m.put("ad_comment", ads.isEmpty() ? "" : ads.get(0)[3]);
        int total = num((String) m.get("total_point")), grank = 1, rank = 1;
        for (Profile o : profiles.values()) {
            if (o == u) continue;
            int t = num((String) userInfo(o).get("total_point"));
            if (t > total) {
                grank++;
                if (o.country.equals(u.country)) rank++;
            }
        }
        m.put("rank", String.valueOf(rank));
        m.put("grank", String.valueOf(grank));
        return m;
    }

    synchronized Map<String, Object> newNotice(Replacement.Req r) {
        List<Object> items = new ArrayList<>();
        Map<String, Object> newest = null;
        for (String[] n : list("notice")) {
            Map<String, Object> i = new LinkedHashMap<>();
            i.put("no", n[1]);
            i.put("gubun", n[2]);
            i.put("title", n[3]);
            i.put("message", n[4]);
            i.put("url", n[5]);
            i.put("img_path", n[6]);
            i.put("term", n[7]);
            items.add(i);
            if (newest == null || num(n[1]) > num((String) newest.get("no"))) newest = i;
        }
        Map<String, Object> m = result(items.isEmpty() ? "0" : "1");
        m.put("notice_count", String.valueOf(items.size()));
        if (newest != null) m.putAll(newest); // the newest notice also at the top level
        m.put("list", items);
        return m;
    }

    synchronized Map<String, Object> noticeDevice(Replacement.Req r) {
        String key = r.get("device", "uniq");
        Map<String, String> s = pushSettings.computeIfAbsent(key, k -> new LinkedHashMap<>());
        for (String n : new String[]{"push_onoff", "info_push_onoff", "ad_push_onoff", "night_push_onoff", "lang", "uniq"}) {
            if (r.has(n)) s.put(n, r.p.get(n));
        }
        Map<String, Object> m = result("1");
        m.put("device", key);
        m.putAll(s);
        return m;
    }

    synchronized Map<String, Object> adCount(Replacement.Req r, boolean click) {
        String id = r.get("id");
        int[] c = adCounts.computeIfAbsent("popup:" + id, k -> new int[2]);
        c[click ? 0 : 1]++;
        return result("1", "id", id, "click_cnt", String.valueOf(c[0]), "exposure_cnt", String.valueOf(c[1]));
    }

    /** A push or notice read (app_read.asp): it no longer counts in notice_count. */
    synchronized Map<String, Object> appRead(Replacement.Req r) {
        Profile u = deviceIds.get(r.get("uniq"));
        if (u == null) {
            for (Profile p : profiles.values()) if (p.uniq.equals(r.get("uniq"))) u = p;
        }
        if (u == null) u = device(r, "device_user_no");
        u.read.add(r.get("no"));
        return result("1", "no", r.get("no"));
    }

    /** The app-store page: getMarketVersionFast reads the version after <span class="htlgb">. */
    synchronized String storePage(Replacement.Req r) {
        // Google Play's details page carries far more markup and answers every published app, not
        // only the one configured here.
        if (!r.get("id").equals(cfg("app_package"))) return null;
        return "<html><head><title>HiddenTag - Apps on Google Play</title></head><body><div>"
                + "<div class=\"hAyfc\"><div class=\"BgcNfc\">Current Version</div>"
                + "<span class=\"htlgb\">" + cfg("latest_version") + "</span></div></div></body></html>";
    }

    // ================================================================= scans and history

    private String[] code(String number) {
        long n;
        try {
            n = Long.parseLong(number);
        } catch (Exception e) {
            return null;
        }
        for (String[] c : list("code")) {
            String[] range = c[1].split("-");
            if (n >= Long.parseLong(range[0]) && n <= Long.parseLong(range[range.length - 1])) return c;
        }
        return null;
    }

    private int scanCount(String code) {
        int n = 0;
        for (Scan s : scans) if (s.code.equals(code)) n++;
        return n;
    }

    /** Records a scan from what a result page or the scan API is sent. */
    private Scan record(Replacement.Req r, String code) {
        Scan s = scan(r, code);
        scans.add(s);
        return s;
    }

    /** A scan as a request describes it, not recorded. */
    private Scan scan(Replacement.Req r, String code) {
        Scan s = new Scan();
        s.index = scans.size() + 1;
        for (String id : new String[]{r.get("uniq"), r.get("uniqno"), r.get("imei")}) if (!id.isEmpty()) s.ids.add(id);
        s.time = r.get("time", "save_time");
        if (s.time.isEmpty()) s.time = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss").format(new Date());
        s.lat = r.get("lat", "LAT", "gps_lat", "latitude");
        s.lon = r.get("lon", "lng", "LON", "gps_long", "longitude");
        double[] g = gps(r.get("gps", "g"));
        if (s.lat.isEmpty() && g != null) {
            s.lat = String.valueOf(g[0]);
            s.lon = String.valueOf(g[1]);
        }
        s.addressA = r.get("address_a");
        if (s.addressA.isEmpty() && !s.lat.isEmpty()) {
            try {
                String[] p = place(Double.parseDouble(s.lat), Double.parseDouble(s.lon));
                if (p != null) s.addressA = p[2];
            } catch (NumberFormatException e) {
                // no usable position
            }
        }
        s.biz = r.port == 8416 || !r.get("isBiz", "biz").isEmpty();
        String content = r.get("data", "content", "qrdata", "text");
        if (code.isEmpty() && !content.isEmpty()) {
            classify(s, content);
        } else {
            s.code = code.replaceAll("\\D", "");
            s.data = s.code;
            String[] reg = code(s.code);
            s.customer = reg == null ? "" : reg[2];
            s.category = r.get("iqrcategory", "iqr_category", "category");
            if (s.category.isEmpty() && reg != null) s.category = reg[3];
            s.condition = reg == null ? "2" : scanCount(s.code) + 1 >= num(cfg("scan_warning_count")) ? "1" : "0";
        }
        return s;
    }

    /** A plain QR's content, by its kind (wmpotion 2 vCard ... 7 message, as HistoryActivity reads it). */
    private static void classify(Scan s, String c) {
        String u = c.toUpperCase();
        s.data = c;
        if (u.startsWith("BEGIN:VCARD")) {
            s.wmpotion = 2;
            for (String line : c.split("\\r?\\n")) {
                int i = line.indexOf(':');
                if (i < 0) continue;
                String k = line.substring(0, i).toUpperCase(), v = line.substring(i + 1);
                if (k.startsWith("FN")) s.fields.put("name", v);
                else if (k.startsWith("ORG")) s.fields.put("office", v);
                else if (k.startsWith("TEL") && k.contains("FAX")) s.fields.put("fax", v);
                else if (k.startsWith("TEL") && k.contains("CELL")) s.fields.put("mobile", v);
                else if (k.startsWith("TEL")) s.fields.put("tel", v);
                else if (k.startsWith("URL")) s.fields.put("url", v);
                else if (k.startsWith("EMAIL")) s.fields.put("email", v);
                else if (k.startsWith("ADR")) s.fields.put("address", v.replace(";", " ").trim());
                else if (k.startsWith("NOTE")) s.fields.put("note", v);
            }
        } else if (u.startsWith("MAILTO:") || u.startsWith("MATMSG:")) {
            s.wmpotion = 3;
            s.data = c.replaceFirst("(?i)^(mailto:|MATMSG:TO:)", "").split("[;?]")[0];
        } else if (u.startsWith("GEO:")) {
            s.wmpotion = 4;
            String[] f = c.substring(4).split("[,?]");
            s.lat = f[0];
            s.lon = f.length > 1 ? f[1] : "";
        } else if (u.startsWith("TEL:")) {
            s.wmpotion = 5;
            s.data = c.substring(4);
        } else if (u.startsWith("SMSTO:") || u.startsWith("SMS:")) {
            s.wmpotion = 6;
            String[] f = c.substring(c.indexOf(':') + 1).split(":", 2);
            s.fields.put("tel", f[0]);
            s.fields.put("content", f.length > 1 ? f[1] : "");
        } else {
            s.wmpotion = 7;
        }
    }

    private Map<String, Object> historyItem(Scan s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("time", s.time);
        m.put("wmpotion", String.valueOf(s.wmpotion));
        m.put("data", s.data);
        m.put("condition", s.condition);
        m.put("address_a", s.addressA);
        m.put("scancnt", String.valueOf(s.code.isEmpty() ? 1 : scanCount(s.code)));
        m.put("customer", s.customer);
        m.put("iqrindex", String.valueOf(s.index));
        m.put("category", s.category);
        m.put("lat", s.lat);
        m.put("lon", s.lon);
        for (String k : new String[]{"name", "office", "tel", "fax", "url", "email", "address", "mobile", "note", "content"}) {
            m.put(k, s.fields.getOrDefault(k, ""));
        }
        return m;
    }

    /** Whether a scan was made by the device a request names (the same id, or ids seen for one user). */
    private boolean mine(Scan s, String id) {
        if (s.ids.contains(id)) return true;
        Profile p = deviceIds.get(id);
        if (p == null) return false;
        for (String other : s.ids) if (deviceIds.get(other) == p) return true;
        return false;
    }

    /** history.asp: the device's recorded scans; on :8416 the business scans, on 443 the others. */
    synchronized List<Object> history(Replacement.Req r) {
        List<Object> out = new ArrayList<>();
        String id = r.get("uniq", "uniqno", "imei");
        for (Scan s : scans) {
            if (!id.isEmpty() && mine(s, id) && s.biz == (r.port == 8416)) out.add(historyItem(s));
        }
        return out;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String verdict(Scan s) {
        return s.wmpotion != 1 ? "QR" : s.condition.equals("0") ? "Genuine" : s.condition.equals("1") ? "Warning" : "Imitation";
    }

    /** A result page: records the scan it is sent and shows the verdict. */
    synchronized String resultPage(Replacement.Req r) {
        Scan s = record(r, r.get("no", "index", "code", "scan_no", "qr_no", "sn", "num"));
        return "<html><body><h1 id=\"condition\" data-condition=\"" + s.condition + "\">" + verdict(s) + "</h1>"
                + "<p id=\"serial\">" + esc(s.data) + "</p><p id=\"customer\">" + esc(s.customer) + "</p>"
                + "<p id=\"category\">" + esc(s.category) + "</p><p id=\"scancnt\">" + historyItem(s).get("scancnt")
                + "</p><p id=\"address\">" + esc(s.addressA) + "</p></body></html>";
    }

    /** history_landing.asp: the page of one recorded scan (index = iqrindex). */
    synchronized String historyLanding(Replacement.Req r) {
        int i = num(r.get("index"));
        if (i < 1 || i > scans.size()) return "<html><body><h1>No record</h1></body></html>";
        Scan s = scans.get(i - 1);
        return "<html><body><h1>" + verdict(s) + "</h1><p>" + esc(s.data) + "</p><p>" + esc(s.customer)
                + "</p><p>" + esc(r.get("iqrcategory").isEmpty() ? s.category : r.get("iqrcategory")) + "</p><p>"
                + historyItem(s).get("scancnt") + "</p><p>" + esc(s.time) + "</p></body></html>";
    }

    // ================================================================= promotions (:8080)

    private static Map<String, Object> api(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statusCode", 200);
        m.put("status", "OK");
        m.put("data", data);
        return m;
    }

    private static boolean active(String[] p) {
        String today = LocalDate.now().toString();
        return today.compareTo(p[5]) >= 0 && today.compareTo(p[6]) <= 0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    synchronized Map<String, Object> promotionScan(Replacement.Req r) {
        long no = (long) Double.parseDouble(r.get("scan_no").isEmpty() ? "0" : r.get("scan_no"));
        Scan s = scan(r, String.valueOf(no)); // the result page records the scan
        String[] promo = null;
        for (String[] p : list("promotion")) {
            String[] range = p[10].split("-");
            if (active(p) && no >= Long.parseLong(range[0]) && no <= Long.parseLong(range[range.length - 1])) promo = p;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("type", promo == null ? 0 : num(promo[2]));
        d.put("path", promo == null ? "" : promo[7]);
        d.put("no", no);
        if (promo == null) {
            d.put("rank", 0);
            d.put("isAlreadyPart", false);
            return api(d);
        }
        long userNo = (long) Double.parseDouble(r.get("user_no").isEmpty() ? "0" : r.get("user_no"));
        String user = userNo > 0 ? "u" + userNo : "i" + r.get("imei");
        Entry e = null;
        int order = 1;
        for (Entry x : entries) {
            if (x.promo != promo || !x.kind.equals("scan")) continue;
            if (x.user.equals(user)) e = x;
            else order++;
        }
        boolean already = e != null;
        if (e == null) {
            e = new Entry();
            e.promo = promo;
            e.user = user;
            e.kind = "scan";
            e.partTime = now();
            e.address = r.get("address").isEmpty() ? s.addressA : r.get("address");
            int winners = num(promo[9]);
            e.rank = num(promo[2]) < 4 && order <= winners ? order : 0;
            entries.add(e);
        } else if (num(promo[2]) == 4 && e.saveCount < num(promo[8])) {
            e.saveCount++;
            e.partTime = now();
        }
        d.put("rank", e.saveCount);
        d.put("isAlreadyPart", already);
        return api(d);
    }

    synchronized Map<String, Object> pushToken(Replacement.Req r) {
        String user = "u" + num(r.get("user_no")), token = r.get("fcm_token");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("isSuccess", !token.isEmpty());
        if (token.isEmpty()) return api(d);
        pushTokens.put(user, token);
        for (String[] p : list("promotion")) {
            if (!p[11].equals("Y") || !active(p)) continue;
            boolean there = false;
            for (Entry x : entries) there |= x.promo == p && x.user.equals(user) && x.kind.equals("push");
            if (!there) {
                Entry e = new Entry();
                e.promo = p;
                e.user = user;
                e.kind = "push";
                e.saveCount = 0;
                e.partTime = now();
                entries.add(e);
            }
        }
        return api(d);
    }

    /** type 0: the promotions joined by scan, 1: those rewarded (a prize rank, or a full stamp card), 2: pushed. */
    private List<Entry> entriesOf(String user, int type) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : entries) {
            if (!e.user.equals(user)) continue;
            boolean rewarded = e.rank > 0 || (num(e.promo[2]) == 4 && e.saveCount >= num(e.promo[8]));
            if ((type == 0 && e.kind.equals("scan")) || (type == 1 && e.kind.equals("scan") && rewarded)
                    || (type == 2 && e.kind.equals("push"))) out.add(e);
        }
        out.sort((a, b) -> b.partTime.compareTo(a.partTime));
        return out;
    }

    synchronized Map<String, Object> promotionList(Replacement.Req r) {
        int userNo = num(r.get("user_no")), page = Math.max(1, num(r.get("page"))), size = num(r.get("page_cnt"));
        if (size <= 0) size = 20;
        List<Entry> all = entriesOf("u" + userNo, num(r.get("type")));
        Profile u = profiles.get(userNo);
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            Entry e = all.get(i);
            String[] p = e.promo;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("useYn", true);
            m.put("promotionType", num(p[2]));
            m.put("promotionName", p[3]);
            m.put("customerName", p[4]);
            m.put("startDt", p[5]);
            m.put("endDt", p[6]);
            m.put("promotionPartTime", e.partTime);
            m.put("saveCount", e.saveCount);
            m.put("promotionRank", e.rank);
            m.put("userName", u == null ? "" : u.nickname);
            m.put("userPhoneNumber", "");
            m.put("userAge", u == null || num(u.birthyear) == 0 ? 0 : LocalDate.now().getYear() - num(u.birthyear) + 1);
            m.put("userAddress", e.address);
            m.put("isParted", e.kind.equals("scan"));
            // a page of the app's server: PromotionDetailActivity loads SERVER_URL + landingPath + "&..."
            m.put("landingPath", java.net.URI.create(p[7]).getPath() + "?no=" + p[1]);
            m.put("totalCount", num(p[8]));
            m.put("isEnded", LocalDate.now().toString().compareTo(p[6]) > 0);
            items.add(m);
        }
        return api(Collections.singletonMap("list", items));
    }

    synchronized Map<String, Object> promotionCount(Replacement.Req r) {
        List<Object> counts = new ArrayList<>();
        for (int type = 0; type < 3; type++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("type", type);
            c.put("cnt", entriesOf("u" + num(r.get("user_no")), type).size());
            counts.add(c);
        }
        return api(Collections.singletonMap("list", counts));
    }

    // ================================================================= distribution

    synchronized Map<String, Object> companyList(Replacement.Req r) {
        List<Object> out = new ArrayList<>();
        String type = r.get("company_type");
        boolean member = !r.get("member_no").isEmpty();
        for (String[] c : list("company")) {
            if (member && (type.isEmpty() || Arrays.asList(c[3].split(",")).contains(type))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("no", num(c[1]));
                m.put("name", c[2]);
                out.add(m);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", member ? 1 : 0);
        m.put("companyList", out);
        m.put("level", num(cfg("dist_level")));
        return m;
    }

    /** {kind "0" representative / "1" single, first, last} for a code, or null if not registered. */
    private long[] distCode(String code) {
        for (String[] c : list("dist_code")) {
            if (c[1].equals(code)) {
                return c.length > 3 ? new long[]{0, Long.parseLong(c[3]), Long.parseLong(c[4])} : new long[]{1, 0, 0};
            }
        }
        try {
            long n = Long.parseLong(code);
            for (String[] c : list("dist_code")) {
                if (c.length > 3 && n >= Long.parseLong(c[3]) && n <= Long.parseLong(c[4])) return new long[]{1, n, n};
            }
        } catch (NumberFormatException e) {
            // not a unit number
        }
        return null;
    }

    private List<String> units(String code) {
        long[] d = distCode(code);
        List<String> out = new ArrayList<>();
        if (d != null && d[0] == 0) {
            for (long n = d[1]; n <= d[2]; n++) out.add(String.valueOf(n));
        } else {
            out.add(code);
        }
        return out;
    }

    synchronized Map<String, Object> codeTypeInfo(Replacement.Req r) {
        String code = r.get("code_no", "codeNo");
        long[] d = distCode(code);
        Map<String, Object> m = new LinkedHashMap<>();
        if (d == null) {
            m.put("response", null);
            m.put("status", 444);
            m.put("err_msg", "Unregistered code: " + code);
            return m;
        }
        Map<String, Object> info = new LinkedHashMap<>();
        long cnt = d[0] == 0 ? d[2] - d[1] + 1 : 1;
        for (String[] k : new String[][]{{"codeType", "code_type"}, {"codeNo", "code_no"}, {"startNo", "start_no"},
                {"endNo", "end_no"}, {"codeCnt", "code_cnt"}}) {
            Object v = k[0].equals("codeType") ? String.valueOf(d[0]) : k[0].equals("codeNo") ? code
                    : k[0].equals("startNo") ? (Object) d[1] : k[0].equals("endNo") ? (Object) d[2] : (Object) cnt;
            info.put(k[0], v);
            info.put(k[1], v);
        }
        m.put("response", info);
        m.put("status", 200);
        m.put("err_msg", "");
        return m;
    }

    /** 0 goods in, 1 goods out, 2 reject; -1 when the type is not one of them. */
    private static int kind(String t) {
        String u = t.trim().toUpperCase();
        if (u.startsWith("0") || u.startsWith("I") || u.startsWith("입")) return 0;
        if (u.startsWith("1") || u.startsWith("O") || u.startsWith("출")) return 1;
        if (u.startsWith("2") || u.startsWith("R") || u.startsWith("반")) return 2;
        return -1;
    }

    private static final String[] FAIL = {"", "", "Already received", "Unregistered code", "Already shipped",
            "Not received", "Not shipped"};

    /** Moves one unit; 0 on success, else the failure number (FAIL). */
    private int move(int kind, String unit, String member, String company) {
        if (distCode(unit) == null) return 3;
        String state = stock.getOrDefault(unit, "");
        int fail;
        if (kind == 0) fail = state.equals("IN") ? 2 : state.equals("OUT") ? 4 : 0;
        else if (kind == 1) fail = state.equals("IN") ? 0 : state.equals("OUT") ? 4 : 5;
        else fail = state.equals("OUT") ? 0 : 6;
        if (fail == 0) {
            stock.put(unit, new String[]{"IN", "OUT", "REJECT"}[kind]);
            moves.add(new String[]{now(), String.valueOf(kind), unit, member, company});
        }
        return fail;
    }

    private static Map<String, Object> failItem(String code, int fail) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("failCode", code);
        f.put("ErrMsg", FAIL[fail]);
        f.put("errMsg", FAIL[fail]);
        return f;
    }

    synchronized Map<String, Object> insertRepInout(Replacement.Req r) {
        int kind = kind(r.get("in_out_reject_type", "inOutRejectType"));
        String code = r.get("code_no", "codeNo");
        Map<String, Object> m = new LinkedHashMap<>();
        if (kind < 0 || code.isEmpty()) {
            m.put("status", 400);
            m.put("countAll", 0);
            m.put("count", 0);
            m.put("list", new ArrayList<>());
            return m;
        }
        int[] byFail = new int[FAIL.length];
        List<Object> fails = new ArrayList<>();
        List<String> units = units(code);
        for (String unit : units) {
            int f = move(kind, unit, r.get("member_no", "memberNo"), r.get("proc_company_no", "procCompanyNo"));
            byFail[f]++;
            if (f != 0) fails.add(failItem(unit, f));
        }
        m.put("status", 200);
        m.put("countAll", units.size());
        m.put("count", byFail[0]);
        m.put("inCount0", kind == 0 ? byFail[0] : 0);
        m.put("inCount2", kind == 0 ? byFail[2] : 0);
        m.put("inCount3", kind == 0 ? byFail[3] : 0);
        m.put("inCount4", kind == 0 ? byFail[4] : 0);
        m.put("outCount0", kind == 1 ? byFail[0] : 0);
        m.put("outCount2", kind == 1 ? byFail[4] : 0);
        m.put("outCount3", kind == 1 ? byFail[3] : 0);
        m.put("outCount4", kind == 1 ? byFail[5] : 0);
        m.put("rejectCount0", kind == 2 ? byFail[0] : 0);
        m.put("rejectCount2", kind == 2 ? byFail[6] : 0);
        m.put("rejectCount3", kind == 2 ? byFail[3] : 0);
        m.put("list", fails);
        return m;
    }

    synchronized Map<String, Object> insertRepList(Replacement.Req r, int kind) {
        Object codes = r.json instanceof Map ? ((Map<?, ?>) r.json).get("code_list") : null;
        int[] byFail = new int[FAIL.length];
        int all = 0, reps = 0;
        List<Object> fails = new ArrayList<>();
        if (codes instanceof Collection) {
            for (Object c : (Collection<?>) codes) {
                String code = String.valueOf(c);
                long[] d = distCode(code);
                if (d != null && d[0] == 0) reps++;
                for (String unit : units(code)) {
                    all++;
                    int f = move(kind, unit, r.get("member_no"), r.get("proc_company_no"));
                    byFail[f]++;
                    if (f != 0) fails.add(failItem(unit, f));
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", fails);
        m.put("successCount", byFail[0]);
        m.put("countAll", all);
        m.put("statusCode", 200);
        m.put("status", "OK");
        m.put("repCodeCnt", reps);
        m.put("notExistsCnt", byFail[3]);
        m.put("dataErrorCnt", byFail[3]);
        m.put("duplicateCnt", byFail[2]);
        m.put("inDataCnt", byFail[2]);
        m.put("outDataCnt", kind == 0 ? byFail[4] : 0);
        m.put("outData2Cnt", kind == 1 ? byFail[4] : 0);
        m.put("vendorIncomingNoCnt", byFail[5]);
        m.put("noReleaseCnt", byFail[6]);
        m.put("noRejectCnt", byFail[6]);
        m.put("returnCnt", kind == 2 ? byFail[0] : 0);
        for (String k : new String[]{"unavailableCnt", "unavailablCnt", "resetCnt", "reset2Cnt"}) m.put(k, 0);
        return m;
    }

    /** proc.di (the older scanner): one code a call. */
    synchronized Map<String, Object> proc(Replacement.Req r) {
        int kind = kind(r.get("procType"));
        if (kind < 0) return result("0", "ErrMsg", "Unknown procType");
        for (String unit : units(r.get("code"))) {
            int f = move(kind, unit, r.get("member_no"), r.get("company_no"));
            if (f != 0) return result("0", "ErrMsg", FAIL[f]);
        }
        return result("1", "ErrMsg", "");
    }

    // ================================================================= image match

    /** Average hash: 8x8 cells of mean luminance, one bit a cell above the mean. */
    private static long hash(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        double[] cell = new double[64];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                cell[(y * 8 / h) * 8 + x * 8 / w] += 0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255);
            }
        }
        double mean = 0;
        for (double c : cell) mean += c / 64;
        long bits = 0;
        for (int i = 0; i < 64; i++) if (cell[i] > mean) bits |= 1L << i;
        return bits;
    }

    /** mobile_search.ct/.ctf: the lines SmActivity joins with "," (category,imagePath,markPath) or NOIMAGE. */
    synchronized String imageMatch(Replacement.Req r, boolean cropped) throws Exception {
        byte[] file = multipartFile(r.body, r.contentType, "matchfile");
        BufferedImage img = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
        if (img == null) return "<result>NOIMAGE</result>\n";
        long h = hash(img);
        int best = -1, bestD = 65;
        for (int i = 0; i < matchHashes.size(); i++) {
            for (long ref : matchHashes.get(i)) {
                int d = Long.bitCount(h ^ ref);
                if (d < bestD) {
                    bestD = d;
                    best = i;
                }
            }
        }
        if (best < 0 || bestD > 12) return "<result>NOIMAGE</result>\n";
        String[] m = list("match").get(best);
        String enc = "UTF-8";
        return "<category>" + java.net.URLEncoder.encode(m[1], enc) + "</category>\n"
                + "<imagePath>" + java.net.URLEncoder.encode("/match/" + m[2], enc) + "</imagePath>\n"
                + "<markPath>" + java.net.URLEncoder.encode("/match/" + m[3], enc) + "</markPath>\n";
    }

    private static byte[] multipartFile(byte[] body, String contentType, String field) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        byte[] boundary = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String bnd = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote(bnd))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"" + field + "\"")) continue;
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    /** The company image of a mobile QR card (/company/<image>): one placeholder, company.png, for each. */
    byte[] companyImage() {
        try {
            return Files.readAllBytes(matchDir.resolveSibling("company.png"));
        } catch (Exception e) {
            return null;
        }
    }

    synchronized byte[] matchFile(String name) {
        for (String[] m : list("match")) {
            if (m[2].equals(name) || m[3].equals(name)) {
                try {
                    return Files.readAllBytes(matchDir.resolve(name));
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    // ================================================================= Torbebex ad server stand-in

    private String[] ad(Replacement.Req r) {
        List<String[]> ads = list("ad");
        String cat = r.get("ni_category");
        for (String[] a : ads) if (a[8].equals(cat)) return a;
        return ads.get(Math.abs(r.get("ii").hashCode()) % ads.size());
    }

    private void count(String id, int what) {
        adCounts.computeIfAbsent("ad:" + id, k -> new int[3])[what]++;
    }

    /** The HTML ad requests (banner, interstitial, icon, touch icon). */
    synchronized String adHtml(Replacement.Req r) {
        String[] a = ad(r);
        count(a[1], 0);
        String close = !r.get("close_yn").equals("N")
                ? "<a id=\"close\" href=\"#\" onclick=\"tpmn_android.setClose('');return false;\">X</a>" : "";
        return "<html><body style=\"margin:0\"><div id=\"ad\" data-id=\"" + a[1] + "\" style=\"background:#" + a[7]
                + ";color:#fff\"><a href=\"http://" + hostOf(r) + "/click?ad=" + a[1] + "\">" + esc(a[2]) + " - "
                + esc(a[3]) + "</a>" + close + "</div></body></html>";
    }

    private static String hostOf(Replacement.Req r) {
        return r.host.isEmpty() ? "ad.adserver.example" : r.host;
    }

    synchronized Map<String, Object> adCategories(Replacement.Req r) {
        List<Object> cats = new ArrayList<>();
        for (String[] a : list("ad")) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("code", a[8]);
            c.put("name", a[9]);
            c.put("icon_imgs", Arrays.asList("http://static.ads.example/ti/" + a[1] + "_1.png",
                    "http://static.ads.example/ti/" + a[1] + "_2.png"));
            cats.add(c);
        }
        return Collections.singletonMap("category", cats);
    }

    synchronized Map<String, Object> nativeAd(Replacement.Req r) {
        String[] a = ad(r);
        count(a[1], 0);
        String base = "https://" + (r.host.isEmpty() ? "ad.nativeads.example" : r.host);
        Map<String, Object> icon = new LinkedHashMap<>(), main = new LinkedHashMap<>(), text = new LinkedHashMap<>();
        icon.put("url", "http://static.ads.example/adimg/" + a[1] + "_icon.png");
        icon.put("width", "64");
        icon.put("height", "64");
        main.put("url", "http://static.ads.example/adimg/" + a[1] + "_main.png");
        main.put("width", "320");
        main.put("height", "160");
        text.put("headline", a[2]);
        text.put("description", a[3]);
        text.put("cta", a[4]);
        text.put("rating", "4.5");
        text.put("advertiser", a[5]);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("imageassets", Map.of("icon", icon, "main", main));
        m.put("videoassets", Collections.singletonMap("vasttag", ""));
        m.put("textassets", text);
        m.put("click_url", base + "/click?ad=" + a[1]);
        m.put("trackers", Collections.singletonList(Collections.singletonMap("url", base + "/imp?ad=" + a[1])));
        return m;
    }

    /** An impression (returns "OK") or a click (returns the landing URL to redirect to). */
    synchronized String adTrack(Replacement.Req r, boolean click) {
        for (String[] a : list("ad")) {
            if (a[1].equals(r.get("ad"))) {
                count(a[1], click ? 2 : 1);
                return click ? a[6] : "OK";
            }
        }
        return click ? "" : "unknown ad";
    }

    private final Map<String, byte[]> images = new HashMap<>();

    /** Ad images: one solid colour each (the ad's colour; the close button grey). */
    synchronized byte[] adImage(String name) {
        return images.computeIfAbsent(name, n -> {
            Color color = null;
            int w = 48, h = 48;
            if (n.equals("close.png")) color = Color.GRAY;
            for (String[] a : list("ad")) {
                if (n.startsWith(a[1] + "_")) {
                    color = new Color(Integer.parseInt(a[7], 16));
                    if (n.endsWith("_main.png")) {
                        w = 320;
                        h = 160;
                    } else if (n.endsWith("_icon.png")) {
                        w = h = 64;
                    }
                }
            }
            if (color == null) return null;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, color.getRGB());
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return out.toByteArray();
            } catch (Exception e) {
                return null;
            }
        });
    }

    // ================================================================= helpers

    private static Map<String, Object> result(String code, Object... more) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", code);
        for (int i = 0; i + 1 < more.length; i += 2) m.put(String.valueOf(more[i]), more[i + 1]);
        return m;
    }
}

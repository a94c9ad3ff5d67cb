/*
 * StubServer: a small stand-in for the app's server, written for local runs and tests.
 * It is NOT the real server; it only follows the protocol that the app's code implies.
 *
 * Run from the project root:   java stubs/StubServer.java 8080
 * From tests (test source root "stubs"):   String url = stubs.StubServer.start(0);
 *
 * Seed data: TSV files (header line, one row per line) in <stubs.dir>/data, PNG images in
 * <stubs.dir>/images; stubs.dir is a system property, default "stubs" (relative to the working
 * directory). Seed rows hold image file names only; replies carry full URLs built from this
 * server's own address. Users, favourites and feedback start from the seed files and then live in
 * memory only (nothing is written back).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StubServer {

    static final String APP_PATH = "/ShangWuLiPin/CommonApp";
    static final String IMAGE_PATH = "/ShangWuLiPin/images/";
    static final String TEXT = "text/plain; charset=UTF-8";
    static final String HTML = "text/html; charset=UTF-8";
    /** JSON fields written as numbers; every other field is written as a string. */
    static final Set<String> NUMERIC = Set.of("id", "type_id", "money", "panDuanVIP", "panDuanLeiXing", "user_status");
    /** FenLei of the home page, whose rows are news; 企业 rows are companies, 分类 and 供求 rows are Maimai. */
    static final String NEWS = "首页", COMPANIES = "企业";
    static final int FAV_MAIMAI = 1, FAV_COMPANY = 2;

    private final Path dir;
    private final HttpServer http;
    private final String base;
    // Seed data, read once and never changed.
    private final List<Map<String, String>> categories, news, companies, maimai, banners, qr;
    // Mutable state, guarded by "this".
    private final Map<String, Map<String, String>> usersByLogin = new LinkedHashMap<>();
    private final Set<String> favourites = new LinkedHashSet<>(); // "user_id|leixing|pro_id"
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private int nextUserId = 1;

    /** Starts a stub on 127.0.0.1:port (0 = a free port) and returns its CommonApp URL. */
    public static String start(int port) throws IOException {
        StubServer[] made = new StubServer[1];
        IOException[] failed = new IOException[1];
        // Created from a daemon thread, the server's dispatcher thread is a daemon too.
        Thread starter = new Thread(() -> {
            try {
                made[0] = new StubServer(port);
            } catch (IOException e) {
                failed[0] = e;
            }
        }, "StubServer-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting", e);
        }
        if (failed[0] != null) throw failed[0];
        return made[0].base + APP_PATH;
    }

    public static void main(String[] args) throws Exception {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(url);
        Thread.currentThread().join(); // the server threads are daemons; keep the JVM alive
    }

    private StubServer(int port) throws IOException {
        dir = Paths.get(System.getProperty("stubs.dir", "stubs"));
        categories = read("categories");
        news = read("news");
        companies = read("companies");
        maimai = read("maimai");
        banners = read("banners");
        qr = read("qr");
        for (Map<String, String> u : read("users")) addUser(u);
        for (Map<String, String> f : read("favourites")) favourites.add(favKey(f.get("user_id"), f.get("leixing"), f.get("pro_id")));
        feedback.addAll(read("feedback"));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext(APP_PATH, this::handleApp);
        http.createContext(IMAGE_PATH, this::handleImage);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StubServer-worker");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    // ---------------------------------------------------------------- HTTP

    private void handleApp(HttpExchange ex) throws IOException {
        try (ex) {
            if (!ex.getRequestURI().getPath().equals(APP_PATH)) {
                send(ex, 404, TEXT, "not found");
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            try (InputStream in = ex.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            }
            String type = p.getOrDefault("type", "");
            try {
                switch (type) {
                    case "1" -> send(ex, 200, TEXT, listPage(p.get("FenLei"), p.get("name")));
                    case "2" -> newsPage(ex, p.get("pro_id"));
                    case "3" -> send(ex, 200, TEXT, companyDetail(p.get("pro_id"), p.get("user_id")));
                    case "4" -> send(ex, 200, TEXT, maimaiDetail(p.get("pro_id"), p.get("user_id")));
                    case "5" -> send(ex, 200, TEXT, register(p));
                    case "6" -> send(ex, 200, TEXT, login(p.get("login_name"), p.get("login_pwd")));
                    case "7" -> send(ex, 200, TEXT, toggleFavourite(p.get("user_id"), p.get("leixing"), p.get("caozuo"), p.get("pro_id")));
                    case "8" -> send(ex, 200, TEXT, favouriteList(p.get("user_id"), p.get("leixing")));
                    case "9" -> send(ex, 200, TEXT, addFeedback(p.get("msg"), p.get("name"), p.get("contact")));
                    case "10" -> send(ex, 200, TEXT, search(p.get("leiXing"), p.get("guanJianZi")));
                    case "11" -> send(ex, 200, TEXT, products(qr.stream().map(r -> pick(r, "id", "erWeiMa")).collect(Collectors.toList())));
                    default -> send(ex, 400, TEXT, "unknown type: " + type);
                }
            } catch (RuntimeException e) {
                send(ex, 500, TEXT, "stub error: " + e);
            }
        }
    }

    private void handleImage(HttpExchange ex) throws IOException {
        try (ex) {
            String name = ex.getRequestURI().getPath().substring(IMAGE_PATH.length());
            Path file = dir.resolve("images").resolve(name);
            if (!name.matches("[A-Za-z0-9_.-]+\\.png") || !Files.isRegularFile(file)) {
                send(ex, 404, TEXT, "no such image: " + name);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "image/png");
            byte[] body = Files.readAllBytes(file);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- request types

    /** Type 1: a tab's categories, all banner photos and the rows of the named category (全部 = all). */
    private String listPage(String fenLei, String name) {
        List<Map<String, String>> cats = categories.stream().filter(c -> c.get("FenLei").equals(fenLei)).collect(Collectors.toList());
        Set<String> catIds = cats.stream()
                .filter(c -> "全部".equals(name) || c.get("name").equals(name))
                .map(c -> c.get("id")).collect(Collectors.toSet());
        List<Map<String, Object>> rows;
        if (NEWS.equals(fenLei)) {
            rows = select(news, r -> catIds.contains(r.get("type_id")), "id", "name", "photo", "datetime");
        } else if (COMPANIES.equals(fenLei)) {
            rows = select(companies, r -> catIds.contains(r.get("type_id")), QIYE);
        } else {
            rows = select(maimai, r -> catIds.contains(r.get("type_id")), MAIMAI);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ShangDaoHang", cats.stream().map(c -> pick(c, "id", "name")).collect(Collectors.toList()));
        reply.put("GuangGao", banners.stream().map(b -> pick(b, "photo")).collect(Collectors.toList()));
        reply.put("Products", rows);
        return json(reply);
    }

    /** Type 2: the HTML page of one news item (a WebView loads it). */
    private void newsPage(HttpExchange ex, String proId) throws IOException {
        Map<String, String> n = byId(news, proId);
        if (n == null) {
            send(ex, 404, HTML, "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>未找到</title></head>"
                    + "<body><p>未找到该新闻（" + html(proId) + "）</p></body></html>");
            return;
        }
        send(ex, 200, HTML, "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + html(n.get("name")) + "</title></head><body>"
                + "<h1>" + html(n.get("name")) + "</h1><p class=\"date\">" + html(n.get("datetime")) + "</p>"
                + "<img src=\"" + html(image(n.get("photo"))) + "\" alt=\"\"><p>" + html(n.get("text")) + "</p></body></html>");
    }

    /** Type 3: one company plus whether the user has it as a favourite. */
    private String companyDetail(String proId, String userId) {
        return detail(companies, QIYE, FAV_COMPANY, proId, userId);
    }

    /** Type 4: one product or offer plus whether the user has it as a favourite. */
    private String maimaiDetail(String proId, String userId) {
        return detail(maimai, MAIMAI, FAV_MAIMAI, proId, userId);
    }

    private String detail(List<Map<String, String>> table, String[] fields, int leixing, String proId, String userId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, String> r = byId(table, proId);
        if (r != null) {
            Map<String, Object> row = pick(r, fields);
            row.put("panDuanShouCang", hasFavourite(userId, leixing, r.get("id")) ? "1" : "0");
            rows.add(row);
        }
        return products(rows);
    }

    /** Type 5: "1" registered, "0" login name taken, "-1" login name or password empty. */
    private synchronized String register(Map<String, String> p) {
        String login = p.getOrDefault("login_name", "").trim(), pwd = p.getOrDefault("pwd", "");
        if (login.isEmpty() || pwd.isEmpty()) return "-1";
        if (usersByLogin.containsKey(login)) return "0";
        Map<String, String> u = new HashMap<>();
        u.put("id", String.valueOf(nextUserId));
        u.put("login_name", login);
        u.put("login_pwd", pwd);
        u.put("user_name", p.getOrDefault("user_name", "").isBlank() ? login : p.get("user_name"));
        u.put("tell", p.getOrDefault("tell", ""));
        u.put("user_email", p.getOrDefault("email", ""));
        u.put("sex", p.getOrDefault("sex", ""));
        u.put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        u.put("user_status", "1");
        u.put("photo", "avatar.png");
        addUser(u);
        return "1";
    }

    /** Type 6: "-1" unknown user, "-2" wrong password, else the user's row. */
    private synchronized String login(String login, String pwd) {
        Map<String, String> u = usersByLogin.get(login == null ? "" : login.trim());
        if (u == null) return "-1";
        if (!u.get("login_pwd").equals(pwd)) return "-2";
        return products(List.of(pick(u, "id", "user_name", "login_name", "createdate", "tell", "user_status", "user_email", "photo")));
    }

    /** Type 7: caozuo "0" adds ("0" added, "-2" already there); otherwise removes ("1" removed, "-1" not there). */
    private synchronized String toggleFavourite(String userId, String leixing, String caozuo, String proId) {
        Map<String, String> target = favouriteTarget(leixing, proId);
        if (!userExists(userId) || target == null) return "-1";
        String key = favKey(userId, leixing, target.get("id"));
        if ("0".equals(caozuo)) return favourites.add(key) ? "0" : "-2";
        return favourites.remove(key) ? "1" : "-1";
    }

    /** Type 8: the user's favourites of one kind (1 Maimai, 2 companies), oldest first. */
    private synchronized String favouriteList(String userId, String leixing) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String prefix = favKey(userId, leixing, "");
        for (String key : favourites) {
            if (!key.startsWith(prefix)) continue;
            Map<String, String> r = favouriteTarget(leixing, key.substring(prefix.length()));
            if (r == null) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pro_id", r.get("id"));
            row.put("photo", image(r.get("photo")));
            row.put("name", r.get(String.valueOf(FAV_COMPANY).equals(leixing.trim()) ? "company_name" : "name"));
            row.put("datetime", r.get("datetime"));
            row.put("panDuanVIP", number(r.get("panDuanVIP")));
            rows.add(row);
        }
        return products(rows);
    }

    /** Type 9: stores the feedback; "1" when message and contact are non-blank, else "0". */
    private synchronized String addFeedback(String msg, String name, String contact) {
        if (msg == null || msg.isBlank() || contact == null || contact.isBlank()) return "0";
        Map<String, String> f = new HashMap<>();
        f.put("msg", msg);
        f.put("name", name == null ? "" : name);
        f.put("contact", contact);
        f.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        feedback.add(f);
        return "1";
    }

    /** Type 10: rows of one kind (0 news, 1 products, 2 companies, 3 offers) whose name contains the keyword. */
    private String search(String leiXing, String keyword) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String kw = keyword == null ? "" : keyword.trim();
        if (kw.isEmpty()) return products(rows);
        List<Map<String, String>> table;
        Predicate<Map<String, String>> kind = r -> true;
        String nameField = "name";
        switch (leiXing == null ? "" : leiXing) {
            case "0" -> table = news;
            case "1" -> { table = maimai; kind = r -> r.get("panDuanLeiXing").equals("1"); }
            case "2" -> { table = companies; nameField = "company_name"; }
            case "3" -> { table = maimai; kind = r -> !r.get("panDuanLeiXing").equals("1"); }
            default -> table = List.of();
        }
        for (Map<String, String> r : table) {
            if (!kind.test(r) || !r.get(nameField).contains(kw)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", number(r.get("id")));
            row.put("name", r.get(nameField));
            row.put("photo", image(r.get("photo")));
            row.put("datetime", r.get("datetime"));
            row.put("panDuanVIP", number(r.getOrDefault("panDuanVIP", "0")));
            row.put("panDuanLeiXing", number(table == news ? "0" : table == companies ? "2" : r.get("panDuanLeiXing")));
            rows.add(row);
        }
        return products(rows);
    }

    // ---------------------------------------------------------------- data helpers

    static final String[] QIYE = {"id", "company_name", "address", "tell", "email", "text", "photo", "money", "datetime", "type_id", "panDuanVIP"};
    static final String[] MAIMAI = {"id", "name", "price", "type_id", "company_name", "tell", "text", "photo", "datetime", "panDuanVIP", "panDuanLeiXing"};

    private List<Map<String, String>> read(String name) throws IOException {
        Path file = dir.resolve("data").resolve(name + ".tsv");
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        String[] header = lines.get(0).replace("\uFEFF", "").split("\t", -1);
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                String value = i < cells.length ? cells[i].trim() : "";
                if (NUMERIC.contains(header[i])) number(value); // fail fast on a bad seed number
                row.put(header[i], value);
            }
            rows.add(row);
        }
        return List.copyOf(rows);
    }

    private List<Map<String, Object>> select(List<Map<String, String>> table, Predicate<Map<String, String>> keep, String... fields) {
        return table.stream().filter(keep).map(r -> pick(r, fields)).collect(Collectors.toList());
    }

    /** Copies the named fields of a row, typed for JSON: numbers for NUMERIC, full URLs for images. */
    private Map<String, Object> pick(Map<String, String> row, String... fields) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String f : fields) {
            String v = row.getOrDefault(f, "");
            out.put(f, NUMERIC.contains(f) ? number(v) : f.equals("photo") || f.equals("erWeiMa") ? image(v) : v);
        }
        return out;
    }

    private static Map<String, String> byId(List<Map<String, String>> table, String id) {
        if (id == null) return null;
        for (Map<String, String> r : table) if (r.get("id").equals(id.trim())) return r;
        return null;
    }

    private String image(String fileName) {
        return fileName == null || fileName.isEmpty() ? "" : base + IMAGE_PATH + fileName;
    }

    private static BigDecimal number(String v) {
        return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    private void addUser(Map<String, String> u) {
        usersByLogin.put(u.get("login_name"), u);
        nextUserId = Math.max(nextUserId, Integer.parseInt(u.get("id")) + 1);
    }

    private boolean userExists(String userId) {
        return userId != null && usersByLogin.values().stream().anyMatch(u -> u.get("id").equals(userId.trim()));
    }

    private List<Map<String, String>> tableFor(String leixing) {
        return String.valueOf(FAV_MAIMAI).equals(leixing) ? maimai : String.valueOf(FAV_COMPANY).equals(leixing) ? companies : List.of();
    }

    private Map<String, String> favouriteTarget(String leixing, String proId) {
        return byId(tableFor(leixing), proId);
    }

    private synchronized boolean hasFavourite(String userId, int leixing, String proId) {
        return userId != null && favourites.contains(favKey(userId, String.valueOf(leixing), proId));
    }

    private static String favKey(String userId, String leixing, String proId) {
        return (userId == null ? "" : userId.trim()) + "|" + (leixing == null ? "" : leixing.trim()) + "|" + proId;
    }

    // ---------------------------------------------------------------- output

    private static String products(List<Map<String, Object>> rows) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Products", rows);
        return json(reply);
    }

    /** Writes maps, lists, numbers and strings as JSON. */
    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(value, sb);
        return sb.toString();
    }

    private static void writeJson(Object value, StringBuilder sb) {
        if (value instanceof Map<?, ?> map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeString(String.valueOf(e.getKey()), sb);
                sb.append(':');
                writeJson(e.getValue(), sb);
            }
            sb.append('}');
        } else if (value instanceof List<?> list) {
            sb.append('[');
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) sb.append(',');
                writeJson(list.get(i), sb);
            }
            sb.append(']');
        } else if (value instanceof BigDecimal n) {
            sb.append(n.toPlainString());
        } else if (value instanceof Number n) {
            sb.append(n);
        } else {
            writeString(value == null ? "" : value.toString(), sb);
        }
    }

    private static void writeString(String s, StringBuilder sb) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                case '\b' -> sb.append("\\b");
                case '\f' -> sb.append("\\f");
                default -> {
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
            }
        }
        sb.append('"');
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

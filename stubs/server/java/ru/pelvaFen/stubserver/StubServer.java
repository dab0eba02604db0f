/*
 * Stand-in for the app's own server (not available): answers every HttpService call from the catalogue in stubs/server/catalog.json
 *
 * Plain Java 17 (com.sun.net.httpserver) + Gson. Every reply is computed from the catalogue and the
 * request; per-instance state (votes, favourites, downloads, login tokens) lives in memory only.
 * Run alone: java -cp gson.jar:classes ru.pelvaFen.stubserver.StubServer [port]   (default 8080)
 */
package ru.pelvaFen.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class StubServer {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final int PAGE = 100;
    private static final long WEEK = 7L * 24 * 3600;
    private static final Pattern THUMB = Pattern.compile("^/(\\d{1,5})/([^/]+)\\.jpg$");

    /** One catalogue picture (expanded from the generator spec). */
    private static final class Pic {
        String sid, rzr, color, title;
        int rgb, likes, crop;
        long date;
        List<Integer> votes = new ArrayList<>();
        String haystack; // lower-case words for search
    }

    /** A computed HTTP answer. */
    private record Reply(int status, String type, byte[] body) { }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final long startTime = System.currentTimeMillis() / 1000;

    // catalogue
    private JsonObject config;
    private final Map<String, JsonObject> colors = new LinkedHashMap<>();
    private final Map<String, String> sectionTitles = new LinkedHashMap<>(); // rzr -> title, catalogue order
    private final List<Pic> pics = new ArrayList<>();                          // catalogue order
    private final Map<String, Pic> bySid = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();             // lower-case email -> password
    private final Map<String, String> emails = new HashMap<>();                // lower-case email -> catalogue email

    // state (guarded by "this")
    private final Map<String, Map<String, Integer>> votes = new HashMap<>();   // user -> sid -> vote
    private final Map<String, LinkedHashSet<String>> favorites = new HashMap<>(); // user -> sids, order added
    private final Map<String, List<String>> downloads = new HashMap<>();       // user -> sids, order downloaded
    private final Map<String, String> tokens = new HashMap<>();                // token -> catalogue email
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean down;
    private volatile String warning;

    private HttpServer http;
    private ExecutorService executor;

    // ------------------------------------------------------------------ lifecycle and public API

    /** Starts a server on 127.0.0.1:port (0 = a free port) with a fresh copy of the catalogue. */
    public static StubServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        StubServer s = new StubServer();
        try {
            s.loadCatalog(findCatalog());
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("StubServer cannot start: " + e, e);
        }
        s.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubServer listening on " + s.url());
        Thread.currentThread().join(); // serve until killed
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** While true every endpoint answers HTTP 503. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** The warning text /api/images sends instead of the catalogue's (null: the catalogue's). */
    public void setWarning(String text) {
        this.warning = text;
    }

    public synchronized Integer voteOf(String user, String sid) {
        return votes.getOrDefault(user, Map.of()).get(sid);
    }

    /** The user's favourites in the order they were added. */
    public synchronized Set<String> favoritesOf(String user) {
        return new LinkedHashSet<>(favorites.getOrDefault(user, new LinkedHashSet<>()));
    }

    /** The user's downloads (no duplicates) in the order of first download. */
    public synchronized List<String> downloadsOf(String user) {
        return new ArrayList<>(downloads.getOrDefault(user, List.of()));
    }

    /** Every request so far as path plus "?" and raw query (when there is one), in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The latest login token issued for a catalogue email, or null. */
    public synchronized String tokenOf(String email) {
        String found = null;
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getValue().equalsIgnoreCase(email)) found = e.getKey();
        }
        return found;
    }

    // ------------------------------------------------------------------ catalogue

    private static Path findCatalog() throws IOException {
        String prop = System.getProperty("stub.catalog");
        if (prop != null) return Paths.get(prop);
        // stubs/server/catalog.json relative to the working directory or one of its parents
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve("stubs/server/catalog.json");
            if (Files.isRegularFile(p)) return p;
        }
        throw new IOException("stubs/server/catalog.json not found (set -Dstub.catalog=...)");
    }

    private void loadCatalog(Path file) throws IOException {
        JsonObject root;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        }
        config = root.getAsJsonObject("config");
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("colors").entrySet()) {
            colors.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        long step = root.get("date_step_hours").getAsLong() * 3600;
        JsonArray sections = root.getAsJsonArray("sections");
        int n = sections.size();
        for (int s = 0; s < n; s++) {
            JsonObject sec = sections.get(s).getAsJsonObject();
            String rzr = sec.get("rzr").getAsString();
            sectionTitles.put(rzr, sec.get("title").getAsString());
            List<String> cols = strings(sec.getAsJsonArray("colors"));
            List<String> words = strings(sec.getAsJsonArray("words"));
            for (int i = 0; i < sec.get("count").getAsInt(); i++) {
                Pic p = new Pic();
                p.sid = sec.get("prefix").getAsString() + String.format("%03d", i + 1);
                p.rzr = rzr;
                p.color = cols.get(i % cols.size());
                p.rgb = Integer.parseInt(colors.get(p.color).get("rgb").getAsString().substring(1), 16);
                String word = words.get(i % words.size());
                p.title = word + " " + p.color;
                p.date = startTime - (long) (i * n + s) * step;
                p.likes = (i * 37 + s * 53 + 11) % 120;
                p.crop = (i * 13 + s * 29) % 100 + 1;
                for (int j = 0; j < (i + s) % 4; j++) p.votes.add(1 + (i * 7 + j * 3 + s * 2) % 4);
                p.haystack = String.join(" ", word, p.color, rzr, sec.get("title").getAsString());
                pics.add(p);
                bySid.put(p.sid, p);
            }
        }
        for (JsonElement el : root.getAsJsonArray("overrides")) {
            JsonObject o = el.getAsJsonObject();
            Pic p = bySid.get(o.get("sid").getAsString());
            if (p == null) continue;
            if (o.has("likes")) p.likes = o.get("likes").getAsInt();
            if (o.has("crop")) p.crop = o.get("crop").getAsInt();
            if (o.has("votes")) {
                p.votes.clear();
                o.getAsJsonArray("votes").forEach(v -> p.votes.add(v.getAsInt()));
            }
            if (o.has("title")) p.title = o.get("title").getAsString();
        }
        for (Pic p : pics) p.haystack = (p.title + " " + p.haystack).toLowerCase(Locale.ROOT);
        for (JsonElement el : root.getAsJsonArray("users")) {
            JsonObject u = el.getAsJsonObject();
            String email = u.get("email").getAsString();
            passwords.put(email.toLowerCase(Locale.ROOT), u.get("password").getAsString());
            emails.put(email.toLowerCase(Locale.ROOT), email);
            if (u.has("favorites")) {
                favorites.put(email, new LinkedHashSet<>(strings(u.getAsJsonArray("favorites"))));
            }
            if (u.has("votes")) {
                Map<String, Integer> m = new HashMap<>();
                u.getAsJsonObject("votes").entrySet().forEach(e -> m.put(e.getKey(), e.getValue().getAsInt()));
                votes.put(email, m);
            }
        }
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) {
        try (ex) {
            String rawPath = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            requests.add(rawPath + (rawQuery == null ? "" : "?" + rawQuery));
            Reply reply;
            try {
                byte[] body = ex.getRequestBody().readAllBytes();
                if (down) {
                    reply = text(503, "Service unavailable (stub server is down)");
                } else {
                    Map<String, String> params = parseForm(rawQuery);
                    String ct = ex.getRequestHeaders().getFirst("Content-Type");
                    if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                        parseForm(new String(body, StandardCharsets.UTF_8)).forEach(params::putIfAbsent);
                    }
                    reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), params, body);
                }
            } catch (Exception e) {
                reply = text(500, "Internal error: " + e);
            }
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            if (reply.body().length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(reply.body());
                }
            }
        } catch (IOException ignored) {
            // client went away
        }
    }

    private Reply route(String method, String path, Map<String, String> p, byte[] body) throws IOException {
        switch (path) {
            case "/api/images": return images(p);
            case "/api/sections": return sections(p);
            case "/api/rate": return rate(p);
            case "/api/login": return login(p);
            case "/api/favorites": return "POST".equals(method) ? favoritesPost(body) : favoritesGet(p);
            case "/api/best": return best();
            case "/api/old": return old(p);
            case "/api/update": return update();
            default: break;
        }
        if (path.startsWith("/api/image/")) return image(path.substring("/api/image/".length()), p);
        if (path.startsWith("/api/download/")) return download(path.substring("/api/download/".length()), p);
        Matcher m = THUMB.matcher(path);
        if (m.matches()) {
            Pic pic = bySid.get(m.group(2));
            int size = Integer.parseInt(m.group(1));
            if (pic == null || size <= 0) return text(404, "No such picture");
            return jpeg(pic, Math.min(size, 2000), Math.min(size, 2000));
        }
        return text(404, "Not found: " + path);
    }

    /** Decodes "a=1&b=2" (UTF-8); a repeated parameter keeps its first value. */
    private static Map<String, String> parseForm(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.putIfAbsent(k, v);
        }
        return out;
    }

    private Reply json(JsonElement e) {
        return new Reply(200, JSON, gson.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int status, String msg) {
        return new Reply(status, TEXT, msg.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply jpeg(Pic pic, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(pic.rgb));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return new Reply(200, "image/jpeg", out.toByteArray());
    }

    // ------------------------------------------------------------------ helpers on the state

    /** The logged-in email when email+auch match an issued token, else the install id ("" if none). */
    private synchronized String userKey(Map<String, String> p) {
        String email = p.get("email"), auch = p.get("auch");
        if (email != null && auch != null) {
            String owner = tokens.get(auch);
            if (owner != null && owner.equalsIgnoreCase(email)) return owner;
        }
        String user = p.get("user");
        return user == null ? "" : user;
    }

    /** Mean of the catalogue votes plus every stored user vote for the picture (0 when none). */
    private synchronized double mean(Pic pic) {
        double sum = 0;
        int count = 0;
        for (int v : pic.votes) { sum += v; count++; }
        for (Map<String, Integer> m : votes.values()) {
            Integer v = m.get(pic.sid);
            if (v != null) { sum += v; count++; }
        }
        return count == 0 ? 0 : sum / count;
    }

    /** The picture object of the grid, as seen by the given user. */
    private synchronized JsonObject picJson(Pic pic, String user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", pic.sid);
        o.addProperty("likes", pic.likes);
        o.addProperty("crop", pic.crop);
        Integer vote = votes.getOrDefault(user, Map.of()).get(pic.sid);
        o.addProperty("vote", vote == null ? 0 : vote);
        o.addProperty("top", mean(pic));
        o.addProperty("is_liked", favorites.getOrDefault(user, new LinkedHashSet<>()).contains(pic.sid) ? 1 : 0);
        return o;
    }

    private List<Pic> pics(List<String> sids) {
        return sids.stream().map(bySid::get).filter(x -> x != null).collect(Collectors.toList());
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** ImagesRes: page [spn, spn+100) of the result, "max" the whole count. */
    private JsonObject page(List<Pic> result, int spn, String user) {
        JsonArray arr = new JsonArray();
        for (int i = Math.max(spn, 0); i < Math.min(result.size(), Math.max(spn, 0) + PAGE); i++) {
            arr.add(picJson(result.get(i), user));
        }
        JsonObject o = new JsonObject();
        o.add("id", arr);
        o.addProperty("max", result.size());
        o.addProperty("mass", "");
        o.add("app", config.get("app"));
        JsonElement warning = this.warning != null ? new JsonPrimitive(this.warning) : config.get("warning");
        if (warning != null && !warning.isJsonNull() && !warning.getAsString().isEmpty()) {
            JsonObject w = new JsonObject();
            w.add("text", warning);
            o.add("warning", w);
        }
        return o;
    }

    private boolean isRecent(Pic p) {
        return p.date > System.currentTimeMillis() / 1000 - WEEK;
    }

    // ------------------------------------------------------------------ endpoints

    /** 1. GET /api/images */
    private Reply images(Map<String, String> p) {
        String tip = p.getOrDefault("tip", "");
        String user = userKey(p);
        String rzr = p.get("rzr");
        List<Pic> result;
        String name = null;
        boolean ownOrder = false; // fav/down/rand keep their own order unless "top" asks for one
        synchronized (this) {
            switch (tip) {
                case "new":
                    result = new ArrayList<>(pics);
                    break;
                case "rzr":
                    result = pics.stream().filter(x -> x.rzr.equals(rzr)).collect(Collectors.toList());
                    name = sectionTitles.get(rzr);
                    break;
                case "sch": {
                    String[] words = p.getOrDefault("sch", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
                    result = pics.stream()
                            .filter(x -> words[0].length() > 0
                                    && java.util.Arrays.stream(words).allMatch(x.haystack::contains))
                            .collect(Collectors.toList());
                    break;
                }
                case "color": {
                    String c = p.getOrDefault("color", "").toLowerCase(Locale.ROOT);
                    result = pics.stream().filter(x -> x.color.equals(c)).collect(Collectors.toList());
                    if (colors.containsKey(c)) name = colors.get(c).get("name").getAsString();
                    break;
                }
                case "rand": {
                    // the random tab of a search or colour grid keeps its sch and color
                    String[] words = p.getOrDefault("sch", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
                    String c = p.getOrDefault("color", "").toLowerCase(Locale.ROOT);
                    result = pics.stream().filter(x -> (!sectionTitles.containsKey(rzr) || x.rzr.equals(rzr))
                                    && java.util.Arrays.stream(words).allMatch(x.haystack::contains)
                                    && (c.isEmpty() || x.color.equals(c)))
                            .collect(Collectors.toList());
                    Collections.shuffle(result, random);
                    name = colors.containsKey(c) ? colors.get(c).get("name").getAsString() : sectionTitles.get(rzr);
                    ownOrder = true;
                    break;
                }
                case "fav": {
                    List<String> sids = new ArrayList<>(favorites.getOrDefault(user, new LinkedHashSet<>()));
                    Collections.reverse(sids); // newest added first
                    result = pics(sids);
                    ownOrder = true;
                    break;
                }
                case "down": {
                    List<String> sids = new ArrayList<>(downloads.getOrDefault(user, List.of()));
                    Collections.reverse(sids); // newest downloaded first
                    result = pics(sids);
                    ownOrder = true;
                    break;
                }
                case "nice": {
                    int min = config.get("nice_min_likes").getAsInt();
                    result = pics.stream().filter(x -> x.likes >= min).collect(Collectors.toList());
                    break;
                }
                default: {
                    JsonObject o = new JsonObject();
                    o.addProperty("mass", "unknown tip");
                    return json(o);
                }
            }
            order(result, p.get("top"), ownOrder);
            JsonObject o = page(result, intParam(p, "spn", 0), user);
            if (name != null) o.addProperty("name", name);
            return json(o);
        }
    }

    /** top "1": likes desc; "2": mean vote desc; else newest first (unless the list keeps its own order). */
    private void order(List<Pic> list, String top, boolean ownOrder) {
        Comparator<Pic> newest = Comparator.comparingLong((Pic x) -> x.date).reversed()
                .thenComparing(x -> x.sid);
        if ("1".equals(top)) {
            list.sort(Comparator.comparingInt((Pic x) -> x.likes).reversed().thenComparing(newest));
        } else if ("2".equals(top)) {
            Map<String, Double> means = new HashMap<>();
            list.forEach(x -> means.put(x.sid, mean(x)));
            list.sort(Comparator.comparingDouble((Pic x) -> means.get(x.sid)).reversed()
                    .thenComparing(Comparator.comparingInt((Pic x) -> x.likes).reversed())
                    .thenComparing(newest));
        } else if (!ownOrder) {
            list.sort(newest);
        }
    }

    /** 2. GET /api/sections */
    private Reply sections(Map<String, String> p) {
        JsonArray sort = new JsonArray();
        for (Map.Entry<String, String> e : sectionTitles.entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("rzr", e.getKey());
            s.addProperty("title", e.getValue());
            s.addProperty("count", pics.stream().filter(x -> x.rzr.equals(e.getKey())).count());
            s.addProperty("type", 0);
            sort.add(s);
        }
        int min = config.get("nice_min_likes").getAsInt();
        JsonObject o = new JsonObject();
        o.add("sort", sort);
        o.addProperty("nice", pics.stream().filter(x -> x.likes >= min).count());
        o.addProperty("new", pics.stream().filter(this::isRecent).count());
        o.addProperty("domain", url());
        o.add("new_app", JsonNull.INSTANCE);
        for (String k : new String[] {"developer", "app", "pro", "ads", "admob", "ad_show", "ad_stop",
                "utime", "version", "noads", "rate"}) {
            JsonElement v = config.get(k);
            o.add(k, v == null ? JsonNull.INSTANCE : v);
        }
        JsonObject rezerv = new JsonObject();
        rezerv.addProperty("domain", url());
        o.add("rezerv", rezerv);
        return json(o);
    }

    /** 3. GET /api/rate: stores the user's vote and answers the new mean. */
    private Reply rate(Map<String, String> p) {
        Pic pic = bySid.get(p.getOrDefault("id", ""));
        if (pic == null) return text(404, "No such picture");
        int rating = intParam(p, "rating", -1);
        if (rating < 1 || rating > 5) return text(400, "rating must be 1..5");
        String user = userKey(p);
        JsonObject o = new JsonObject();
        synchronized (this) {
            votes.computeIfAbsent(user, k -> new HashMap<>()).put(pic.sid, rating);
            o.addProperty("id", pic.sid);
            o.addProperty("likes", pic.likes);
            o.addProperty("vote", rating);
            o.addProperty("top", mean(pic));
        }
        return json(o);
    }

    /** 4. POST /api/login: a JSON string literal holding Base64 of the LoginRes JSON. */
    private Reply login(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT);
        String pass = p.get("pass");
        JsonObject res = new JsonObject();
        if (!email.isEmpty() && pass != null && pass.equals(passwords.get(email))) {
            byte[] b = new byte[16];
            random.nextBytes(b);
            StringBuilder token = new StringBuilder();
            for (byte x : b) token.append(String.format("%02x", x));
            synchronized (this) {
                tokens.put(token.toString(), emails.get(email));
            }
            res.addProperty("success", true);
            res.addProperty("auch", token.toString());
            res.addProperty("mass", "");
        } else {
            res.addProperty("success", false);
            res.addProperty("mass", "Wrong email or password");
        }
        String b64 = Base64.getEncoder().encodeToString(gson.toJson(res).getBytes(StandardCharsets.UTF_8));
        return new Reply(200, JSON, gson.toJson(b64).getBytes(StandardCharsets.UTF_8));
    }

    /** 5. GET /api/image/{sid} */
    private Reply image(String sid, Map<String, String> p) {
        Pic pic = bySid.get(sid);
        return pic == null ? text(404, "No such picture") : json(picJson(pic, userKey(p)));
    }

    /** 6a. GET /api/favorites: a page of the user's favourites, newest added first. */
    private Reply favoritesGet(Map<String, String> p) {
        String user = userKey(p);
        synchronized (this) {
            List<String> sids = new ArrayList<>(favorites.getOrDefault(user, new LinkedHashSet<>()));
            Collections.reverse(sids);
            return json(page(pics(sids), intParam(p, "spn", 0), user));
        }
    }

    /** 6b. POST /api/favorites: merges the known sids of "like" into the user's favourites. */
    private Reply favoritesPost(byte[] body) {
        Map<String, String> p = new HashMap<>();
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (s.startsWith("{")) {
            JsonParser.parseString(s).getAsJsonObject().entrySet().forEach(e -> {
                if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
            });
        } else {
            p.putAll(parseForm(s));
        }
        String user = userKey(p);
        synchronized (this) {
            LinkedHashSet<String> favs = favorites.computeIfAbsent(user, k -> new LinkedHashSet<>());
            for (String sid : p.getOrDefault("like", "").split(",")) {
                if (bySid.containsKey(sid.trim())) favs.add(sid.trim());
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("mass", "");
        return json(o);
    }

    /** 7. GET /api/download/{sid}: a JPEG of wd x hd; tip=down records the download. */
    private Reply download(String sid, Map<String, String> p) throws IOException {
        Pic pic = bySid.get(sid);
        if (pic == null) return text(404, "No such picture");
        int w = intParam(p, "wd", 1080), h = intParam(p, "hd", 1920);
        w = w <= 0 ? 1080 : Math.min(w, 2000);
        h = h <= 0 ? 1920 : Math.min(h, 2000);
        if ("down".equals(p.get("tip"))) {
            String user = userKey(p);
            synchronized (this) {
                List<String> list = downloads.computeIfAbsent(user, k -> new ArrayList<>());
                if (!list.contains(sid)) list.add(sid);
            }
        }
        return jpeg(pic, w, h);
    }

    /** 9. GET /api/best: the most liked picture of the last 7 days (ties: mean vote, then sid). */
    private Reply best() {
        Pic best = null;
        synchronized (this) {
            for (Pic x : pics) {
                if (!isRecent(x)) continue;
                if (best == null || x.likes > best.likes
                        || (x.likes == best.likes && (mean(x) > mean(best)
                            || (mean(x) == mean(best) && x.sid.compareTo(best.sid) < 0)))) {
                    best = x;
                }
            }
            JsonObject o = new JsonObject();
            if (best == null) {
                o.add("id", JsonNull.INSTANCE);
            } else {
                JsonObject b = new JsonObject();
                b.addProperty("id", best.sid);
                b.addProperty("likes", best.likes);
                b.addProperty("vote", 0);
                b.addProperty("top", mean(best));
                o.add("id", b);
            }
            return json(o);
        }
    }

    /** 10. GET /api/old: whether the install id is in the configured "old_users". */
    private Reply old(Map<String, String> p) {
        boolean old = false;
        JsonElement list = config.get("old_users");
        if (list != null && list.isJsonArray()) old = strings(list.getAsJsonArray()).contains(p.get("user"));
        JsonObject o = new JsonObject();
        o.addProperty("old", old);
        return json(o);
    }

    /** 11. GET /api/update */
    private Reply update() {
        JsonObject o = new JsonObject();
        o.add("ver", config.get("version"));
        o.add("name", config.get("update_package"));
        return json(o);
    }
}

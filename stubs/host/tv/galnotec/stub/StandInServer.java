/*
 * Answers every HTTP request in one handler: the request is recorded, blocked while the hold
 * predicate matches it, then answered from data.json, with a 404 when no route fits and a 500
 * carrying the exception text when building the answer throws. Media comes from two places, the
 * pages' format segments (durations in seconds) and the movies' resources under /media/ (durations
 * in minutes), both stored in milliseconds in the map the decoder reads. List answers carry
 * dataversion, and a first page requested with the current dataversion gets "{}" instead. Query
 * and body parameters merge into one map, and the body wins when both use the same name.
 */
package tv.galnotec.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API server (http://movieapi.example/movie/v2/...) and for the rest of the
 * web the app reaches by URL: images, the update APK, the URL plugin's jar, the video sites' movie
 * pages and their media, and the comment service the plugin reads. It serves the data set in
 * data.json from 127.0.0.1; start() points the JVM's HTTP proxy setting at it, so the app's own
 * URLs reach it unchanged. Every answer is computed from the request, and every request is recorded.
 */
public class StandInServer {

    public static final String HOST = "http://movieapi.example";
    public static final String PLUGIN_JAR_URL = HOST + "/movie/v2/plugin/tv.galnotec.plugin.jar";
    private static final String API = "/movie/v2/";
    private static final int LATEST_COUNT = 6;
    private static final int RELATED_COUNT = 12;
    private static final int CLASSIC_CATEGORY = 3;
    private static final Pattern IMAGE = Pattern.compile("/img/([a-z]+)/(\\d+)\\.png");
    private static final Map<String, int[]> IMAGE_SIZES = Map.of("movie", new int[] {180, 250},
            "poster", new int[] {640, 360}, "group", new int[] {320, 180}, "grouplogo", new int[] {160, 90},
            "groupbig", new int[] {480, 270}, "site", new int[] {64, 64}, "head", new int[] {48, 48},
            "advert", new int[] {300, 100});

    /** One received request: method, path, and its form parameters from query and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private record Answer(int status, String type, byte[] body) {
    }

    /** One served media file as its decoder sees it: duration in milliseconds and video size. */
    public record Media(int duration, int width, int height) {
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final String dataVersion;
    private final Map<String, Media> media = new LinkedHashMap<String, Media>();
    private final List<Request> requests = new CopyOnWriteArrayList<Request>();
    private final AtomicInteger randomCalls = new AtomicInteger();
    private Predicate<Request> held = r -> false;
    private final HttpServer server;

    /** Starts a server on a free port of 127.0.0.1 and sets http.proxyHost/http.proxyPort to it. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        return s;
    }

    private StandInServer() throws IOException {
        try (Reader in = new InputStreamReader(StandInServer.class.getResourceAsStream("data.json"),
                StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        dataVersion = data.get("dataversion").getAsString();
        for (Map.Entry<String, JsonElement> page : data.getAsJsonObject("pages").entrySet()) {
            for (Map.Entry<String, JsonElement> format : page.getValue().getAsJsonObject().getAsJsonObject("formats").entrySet()) {
                for (JsonElement segment : format.getValue().getAsJsonArray()) {
                    JsonArray s = segment.getAsJsonArray();
                    media.put(mediaUrl(s.get(0).getAsString()),
                            new Media((int) (s.get(1).getAsDouble() * 1000), s.get(2).getAsInt(), s.get(3).getAsInt()));
                }
            }
        }
        for (JsonObject movie : all("movies")) {
            for (JsonElement r : movie.getAsJsonArray("_resources")) {
                String url = r.getAsJsonObject().get("ResourceUrl").getAsString();
                if (url.startsWith(HOST + "/media/")) {
                    JsonArray video = movie.getAsJsonArray("_video");
                    media.put(url, new Media(movie.get("MovieDuration").getAsInt() * 60 * 1000, video.get(0).getAsInt(), video.get(1).getAsInt()));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    public String dataVersion() {
        return dataVersion;
    }

    /** Every media URL the server serves, with its duration and video size. */
    public Map<String, Media> media() {
        return Collections.unmodifiableMap(media);
    }

    public List<Request> requests() {
        return new ArrayList<Request>(requests);
    }

    public List<Request> requests(String path) {
        return requests.stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    public void clearRequests() {
        requests.clear();
    }

    /** Holds the answers to the requests that match until release(), as a slow network would. */
    public synchronized void hold(Predicate<Request> which) {
        held = which;
    }

    public synchronized void release() {
        held = r -> false;
        notifyAll();
    }

    private synchronized void awaitRelease(Request request) {
        while (held.test(request)) {
            try {
                wait();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        Request request = new Request(ex.getRequestMethod(), path, params);
        requests.add(request);
        awaitRelease(request);
        Answer answer;
        try {
            answer = answer(path, params);
        } catch (Exception e) {
            answer = new Answer(500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (answer == null) {
            answer = new Answer(404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", answer.type);
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }

    // The app sends some values unencoded (JSON), so text that is no valid form encoding is kept as is.
    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private Answer answer(String path, Map<String, String> p) throws IOException {
        if (path.startsWith(API)) {
            return api(path.substring(API.length()), p);
        }
        Matcher image = IMAGE.matcher(path);
        if (image.matches() && IMAGE_SIZES.containsKey(image.group(1))) {
            return new Answer(200, "image/png", png(image.group(1), Integer.parseInt(image.group(2))));
        }
        if (path.startsWith("/apk/")) {
            for (JsonObject v : all("versions")) {
                if (path.equals(apkPath(v))) {
                    return new Answer(200, "application/vnd.android.package-archive", apk(v));
                }
            }
            return null;
        }
        if (media.containsKey(HOST + path)) {
            return new Answer(200, "video/mp4", ("\0\0\0\030ftypmp42 " + path).getBytes(StandardCharsets.UTF_8));
        }
        if (data.getAsJsonObject("pages").has(path)) {
            return text("text/html", page(data.getAsJsonObject("pages").getAsJsonObject(path)));
        }
        if (path.equals("/douban/comments")) {
            return json(comments(p.get("id"), p.get("key")));
        }
        return null;
    }

    private Answer api(String method, Map<String, String> p) throws IOException {
        switch (method) {
        case "poster":
            return list(p, map(where("posters", o -> num(o, "_category") == num(p, "id", -1)), this::poster));
        case "version":
            return version(p);
        case "cinema":
            return list(p, movies(sorted(where("movies", o -> o.has("_cinema")), "MovieOrder")));
        case "resource/list":
            JsonObject movie = movie(num(p, "id", -1));
            return list(p, movie == null ? new JsonArray() : resources(movie));
        case "random/listMovie":
            List<JsonObject> shuffled = all("movies");
            Collections.shuffle(shuffled, new Random(randomCalls.getAndIncrement()));
            return list(p, movies(shuffled));
        case "movie":
            return movieDetails(num(p, "id", -1));
        case "movie/filter":
            return movieFilter(p);
        case "filter":
            return list(p, map(all("filters"), StandInServer::strip));
        case "latest":
            return latest(p);
        case "group/listmovie":
            return list(p, movies(groupMovies(num(p, "id", -1))));
        case "movie/search":
            return search(p);
        case "category/list":
            return list(p, map(where("categories", o -> num(o, "_parent") == num(p, "id", -1)), StandInServer::strip));
        case "advert":
            return list(p, map(where("adverts", o -> num(o, "_place") == num(p, "id", -1)), this::advert));
        case "group/list":
            return groupList(p);
        case "history":
            JsonObject ok = new JsonObject();
            ok.addProperty("status", "ok");
            return json(ok);
        case "plugin/tv.galnotec.plugin.jar":
            Path jar = pluginJar();
            return Files.exists(jar) ? new Answer(200, "application/java-archive", Files.readAllBytes(jar)) : null;
        default:
            return null;
        }
    }

    // A request whose dataversion is the current one gets "{}" for its first page: the app keeps
    // only first pages and answers "{}" from its stored copy.
    private boolean unchanged(Map<String, String> p) {
        return dataVersion.equals(p.get("dataversion")) && num(p, "start", 0) == 0;
    }

    private Answer list(Map<String, String> p, JsonArray items) {
        if (unchanged(p)) {
            return text("application/json", "{}");
        }
        JsonObject o = new JsonObject();
        o.addProperty("dataversion", dataVersion);
        o.add("data", items);
        return json(o);
    }

    private Answer version(Map<String, String> p) {
        JsonObject latest = sorted(where("versions", o -> o.get("AppPackage").getAsString().equals(p.get("package"))),
                "VersionOrder").stream().findFirst().orElse(null);
        if (latest == null) {
            return null;
        }
        if (unchanged(p)) {
            return text("application/json", "{}");
        }
        JsonObject v = strip(latest);
        v.addProperty("ApkUrl", HOST + apkPath(latest));
        JsonObject o = new JsonObject();
        o.addProperty("dataversion", dataVersion);
        o.add("data", v);
        return json(o);
    }

    // The app reads an empty body, not "{}", as "unchanged" for latest.
    private Answer latest(Map<String, String> p) {
        if (unchanged(p)) {
            return text("application/json", "");
        }
        JsonObject lists = new JsonObject();
        lists.add("syncList", movies(first(sorted(all("movies"), "MovieTime"), LATEST_COUNT)));
        lists.add("classicList", movies(first(categoryMovies(CLASSIC_CATEGORY).stream()
                .sorted(Comparator.comparingInt((JsonObject o) -> num(o, "MovieRating")).reversed())
                .collect(Collectors.toList()), LATEST_COUNT)));
        lists.add("groupList", map(first(sorted(all("groups"), "GroupTime"), LATEST_COUNT), this::group));
        JsonObject o = new JsonObject();
        o.addProperty("dataversion", dataVersion);
        o.add("data", lists);
        return json(o);
    }

    private Answer movieDetails(int id) {
        JsonObject movie = movie(id);
        if (movie == null) {
            return null;
        }
        List<String> genres = Arrays.asList(movie.get("MovieCategory").getAsString().split("/"));
        List<JsonObject> related = where("movies", o -> num(o, "MovieID") != id
                && Arrays.stream(o.get("MovieCategory").getAsString().split("/")).anyMatch(genres::contains));
        JsonObject o = movie(movie);
        o.add("source", resources(movie));
        o.add("relativeList", movies(first(related, RELATED_COUNT)));
        return json(o);
    }

    private Answer movieFilter(Map<String, String> p) {
        List<JsonObject> filters = new ArrayList<JsonObject>();
        for (JsonElement id : JsonParser.parseString(p.getOrDefault("json", "[]")).getAsJsonArray()) {
            filters.add(all("filters").stream().filter(f -> num(f, "FilterID") == id.getAsInt()).findFirst().orElse(null));
        }
        List<JsonObject> found = sorted(where("movies", m -> filters.stream().allMatch(f -> f != null && matches(f, m))), "MovieOrder");
        JsonObject o = new JsonObject();
        o.add("data", movies(page(found, p)));
        o.addProperty("count", found.size());
        return json(o);
    }

    private static boolean matches(JsonObject filter, JsonObject movie) {
        String arg = filter.get("FilterArg").getAsString();
        if (arg.isEmpty()) {
            return true;
        }
        switch (filter.get("FilterType").getAsString()) {
        case "category":
            return Arrays.asList(movie.get("MovieCategory").getAsString().split("/")).contains(arg);
        case "area":
            return movie.get("MovieArea").getAsString().equals(arg);
        case "year":
            String[] range = (arg + " ").split("-");
            int year = num(movie, "MovieYear");
            return (range[0].isBlank() || year >= Integer.parseInt(range[0].trim()))
                    && (range[1].isBlank() || year <= Integer.parseInt(range[1].trim()));
        default:
            return false;
        }
    }

    private Answer search(Map<String, String> p) {
        List<JsonObject> found;
        if (p.containsKey("letter")) {
            String letters = p.get("letter").toUpperCase();
            found = where("movies", m -> m.get("_initials").getAsString().startsWith(letters));
        } else if (p.containsKey("name")) {
            found = where("movies", m -> m.get("MovieName").getAsString().contains(p.get("name")));
        } else {
            found = all("movies");
            found.sort(Comparator.comparingInt((JsonObject o) -> num(o, "MovieCount")).reversed());
        }
        return list(p, movies(page(found, p)));
    }

    // A category holding groups lists them; one holding movies (like the classic one) lists those.
    private Answer groupList(Map<String, String> p) {
        int category = num(p, "CategoryID", -1);
        String type = p.get("GroupType");
        List<JsonObject> groups = sorted(where("groups", g -> num(g, "CategoryID") == category
                && (type == null || type.equals(g.get("GroupType").getAsString()))), "GroupOrder");
        if (groups.isEmpty()) {
            return list(p, movies(page(sorted(categoryMovies(category), "MovieOrder"), p)));
        }
        return list(p, map(page(groups, p), this::group));
    }

    private JsonArray comments(String id, String key) {
        JsonArray out = new JsonArray();
        for (JsonObject m : all("movies")) {
            boolean byId = id != null && !id.equals("0") && String.valueOf(num(m, "DoubanID")).equals(id);
            boolean byName = (id == null || id.equals("0")) && m.get("MovieName").getAsString().equals(key);
            if (byId || byName) {
                m.getAsJsonArray("_comments").forEach(c -> out.add(c.deepCopy()));
            }
        }
        return out;
    }

    private String page(JsonObject page) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"></head>\n<body");
        if (page.has("userAgent")) {
            html.append(" data-user-agent=\"").append(page.get("userAgent").getAsString()).append('"');
        }
        html.append(">\n");
        for (Map.Entry<String, JsonElement> format : page.getAsJsonObject("formats").entrySet()) {
            html.append("<ul class=\"format\" data-format=\"").append(format.getKey()).append("\">\n");
            int n = 1;
            for (JsonElement segment : format.getValue().getAsJsonArray()) {
                JsonArray s = segment.getAsJsonArray();
                html.append("<li data-duration=\"").append(s.get(1).getAsDouble()).append("\"><a href=\"")
                        .append(mediaUrl(s.get(0).getAsString())).append("\">").append(n++).append("</a></li>\n");
            }
            html.append("</ul>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static String mediaUrl(String name) {
        return HOST + "/media/" + name + ".mp4";
    }

    private static String apkPath(JsonObject version) {
        return "/apk/" + version.get("AppPackage").getAsString() + "-" + version.get("VersionName").getAsString() + ".apk";
    }

    // Some bytes in an archive, signed by no one: the app's signature check must turn it down.
    private static byte[] apk(JsonObject version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(version.get("VersionName").getAsString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // A solid colour, chosen by kind and id.
    private static byte[] png(String kind, int id) throws IOException {
        int[] size = IMAGE_SIZES.get(kind);
        BufferedImage image = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[size[0] * size[1]];
        Arrays.fill(pixels, Color.HSBtoRGB(((kind.hashCode() & 0xff) + id * 37) % 360 / 360f, 0.55f, 0.8f));
        image.setRGB(0, 0, size[0], size[1], pixels, 0, size[0]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // The build writes the jar beside the test classes: <build dir>/plugin/tv.galnotec.plugin.jar.
    private static Path pluginJar() {
        try {
            Path classes = Paths.get(StandInServer.class.getResource("StandInServer.class").toURI())
                    .getParent().getParent().getParent().getParent();
            return classes.getParent().resolve("plugin").resolve("tv.galnotec.plugin.jar");
        } catch (Exception e) {
            throw new IllegalStateException("plugin jar not found", e);
        }
    }

    private JsonObject movie(JsonObject m) {
        JsonObject o = strip(m);
        o.addProperty("MovieImage", HOST + "/img/movie/" + num(m, "MovieID") + ".png");
        return o;
    }

    private JsonArray resources(JsonObject movie) {
        JsonArray out = new JsonArray();
        for (JsonElement e : movie.getAsJsonArray("_resources")) {
            JsonObject r = strip(e.getAsJsonObject());
            int site = num(e.getAsJsonObject(), "_site");
            r.addProperty("MovieID", num(movie, "MovieID"));
            r.addProperty("SiteID", site);
            r.addProperty("SiteName", data.getAsJsonObject("sites").get(String.valueOf(site)).getAsString());
            r.addProperty("SiteLogo", HOST + "/img/site/" + site + ".png");
            out.add(r);
        }
        return out;
    }

    private JsonObject group(JsonObject g) {
        JsonObject o = strip(g);
        int id = num(g, "GroupID");
        o.addProperty("GroupImage", HOST + "/img/group/" + id + ".png");
        o.addProperty("GroupLogo", HOST + "/img/grouplogo/" + id + ".png");
        o.addProperty("GroupBigLogo", HOST + "/img/groupbig/" + id + ".png");
        o.addProperty("GroupCount", g.getAsJsonArray("_movies").size());
        JsonObject category = category(num(g, "CategoryID"));
        o.addProperty("CategoryName", category.get("CategoryName").getAsString());
        o.addProperty("ParentID", num(category, "_parent"));
        JsonObject parent = category(num(category, "_parent"));
        if (parent != null) {
            o.addProperty("ParentName", parent.get("CategoryName").getAsString());
        }
        return o;
    }

    private JsonObject poster(JsonObject p) {
        JsonObject o = strip(p);
        o.addProperty("PosterUrl", HOST + "/img/poster/" + num(p, "PosterID") + ".png");
        return o;
    }

    private JsonObject advert(JsonObject a) {
        JsonObject o = strip(a);
        o.addProperty("VersionImage", HOST + "/img/advert/" + num(a, "AdvertID") + ".png");
        return o;
    }

    private JsonObject movie(int id) {
        return all("movies").stream().filter(m -> num(m, "MovieID") == id).findFirst().orElse(null);
    }

    private JsonObject category(int id) {
        return all("categories").stream().filter(c -> num(c, "CategoryID") == id).findFirst().orElse(null);
    }

    private List<JsonObject> categoryMovies(int category) {
        return where("movies", m -> m.getAsJsonArray("_categories").asList().stream().anyMatch(c -> c.getAsInt() == category));
    }

    private List<JsonObject> groupMovies(int groupId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject g : where("groups", g -> num(g, "GroupID") == groupId)) {
            g.getAsJsonArray("_movies").forEach(id -> out.add(movie(id.getAsInt())));
        }
        return out;
    }

    private List<JsonObject> all(String table) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        data.getAsJsonArray(table).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private List<JsonObject> where(String table, Predicate<JsonObject> test) {
        return all(table).stream().filter(test).collect(Collectors.toList());
    }

    // Newest first by a date field ("yyyy-MM-dd HH:mm:ss" sorts as text).
    private static List<JsonObject> sorted(List<JsonObject> list, String dateField) {
        list.sort(Comparator.comparing((JsonObject o) -> o.get(dateField).getAsString()).reversed());
        return list;
    }

    private static List<JsonObject> first(List<JsonObject> list, int count) {
        return list.subList(0, Math.min(count, list.size()));
    }

    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> p) {
        int start = Math.min(Math.max(num(p, "start", 0), 0), list.size());
        int limit = Math.max(num(p, "limit", list.size()), 0);
        return list.subList(start, Math.min(start + limit, list.size()));
    }

    private JsonArray movies(List<JsonObject> list) {
        return map(list, this::movie);
    }

    private static JsonArray map(List<JsonObject> list, Function<JsonObject, JsonObject> f) {
        JsonArray out = new JsonArray();
        list.forEach(o -> out.add(f.apply(o)));
        return out;
    }

    // A copy without the server's own keys (those starting with "_").
    private static JsonObject strip(JsonObject o) {
        JsonObject out = new JsonObject();
        o.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> out.add(e.getKey(), e.getValue().deepCopy()));
        return out;
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static int num(Map<String, String> p, String key, int otherwise) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private Answer json(JsonElement e) {
        return text("application/json", gson.toJson(e));
    }

    private static Answer text(String type, String s) {
        return new Answer(200, type + ";charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }
}

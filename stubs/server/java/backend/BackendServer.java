/*
 * Serves the app's API over HTTP on the loopback address only. handle sends each request either to
 * a file sender (paths under files/ come from the data folder, paths under uploads/ from this
 * run's temporary upload folder) or to a handler that builds a map, which is written as JSON.
 * Query fields and url-encoded body fields are merged into one map, and the body's value wins on a
 * repeated key. Most answers carry code, msg and data, where 300 means the client's version
 * already matches and any thrown exception becomes a 500. The JSON data files are read again on
 * every request, and links in answers are built from the request's Host header. start creates and
 * runs the server, and stop ends it and deletes the uploaded files.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the app's backend (the server behind the API_HOST string), which cannot be had:
 * the base config, the three update checks (tab icons, H5 package, default tab) and the files they
 * name, the city lists of the city picker, WeChat's OAuth token and user-info addresses, and the
 * file upload. It listens on this machine only and computes every answer from the request and the
 * files in its data folder (stubs/server/data), read on every request: to publish an update, change
 * the version in icon.json, h5.json or toolbar.json; no restart is needed.
 */
public class BackendServer {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N",
            "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};

    private final File dataDir;
    private final File uploadDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.uploadDir = Files.createTempDirectory("backend-upload").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static BackendServer start(int port, File dataDir) {
        try {
            BackendServer backend = new BackendServer(port, dataDir);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        File[] stored = uploadDir.listFiles();
        if (stored != null) {
            for (File f : stored) f.delete();
        }
        uploadDir.delete();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8360;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, dataDir);
        System.out.println("backend stand-in on http://localhost:" + port + "/ with data " + dataDir.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + server.getAddress().getPort()) + "/";
            if (path.startsWith("files/")) {
                sendFile(ex, dataDir, path.substring("files/".length()));
                return;
            }
            if (path.startsWith("uploads/")) {
                sendFile(ex, uploadDir, path.substring("uploads/".length()));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if (!type.startsWith("multipart/")) parseForm(new String(body, StandardCharsets.UTF_8), p);
            Map<String, Object> answer;
            switch (path) {
                case "api/base/config":
                    answer = baseConfig(base);
                    break;
                case "api/update/icon":
                    answer = iconUpdate(p.get("time_stamp"), base);
                    break;
                case "api/update/h5":
                    answer = h5Update(p.get("version_code"), base);
                    break;
                case "api/update/toolbar":
                    answer = toolbarUpdate(p.get("version_code"));
                    break;
                case "api/city/list":
                    answer = ok(cityList());
                    break;
                case "api/city/hot":
                    answer = ok(hotCities());
                    break;
                case "api/city/district":
                    answer = ok(districts(p.get("pid")));
                    break;
                case "wx/oauth2/access_token":
                    answer = wxToken(p);
                    break;
                case "wx/userinfo":
                    answer = wxUserInfo(p.get("access_token"), p.get("openid"));
                    break;
                case "api/upload":
                    answer = upload(body, type, base);
                    break;
                default:
                    send(ex, 404, "application/json; charset=utf-8", json(result(404, "no such address: " + path)));
                    return;
            }
            send(ex, 200, "application/json; charset=utf-8", json(answer));
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8", json(result(500, e.toString())));
        }
    }

    // ---- the launch screen: base config and the three update checks ----

    private Map<String, Object> baseConfig(String base) throws IOException {
        Map<String, Object> data = readObject("base.json");
        Map<String, Object> config = map(data.computeIfAbsent("config", k -> new LinkedHashMap<>()));
        config.put("checkUpdateToolBarImageAndroid", base + "api/update/icon");
        config.put("checkUpdateH5", base + "api/update/h5");
        config.put("checkUpdateToolBarLink", base + "api/update/toolbar");
        return ok(data);
    }

    /** Icon URLs end in the file names the main screen looks for. */
    private Map<String, Object> iconUpdate(String sent, String base) throws IOException {
        Map<String, Object> data = readObject("icon.json");
        if (String.valueOf(data.get("time_stamp")).equals(sent)) return result(300, "icons are up to date");
        for (int n = 1; n <= 4; n++) {
            data.put("selected_" + n, base + "files/icon/nav_" + n + "_selected@2x.png");
            data.put("not_selected_" + n, base + "files/icon/nav_" + n + "_normal@2x.png");
        }
        return ok(data);
    }

    /** The package is the h5 folder (top-level folder web/), zipped when it is fetched. */
    private Map<String, Object> h5Update(String sent, String base) throws IOException {
        Map<String, Object> data = readObject("h5.json");
        if (String.valueOf(data.get("version_code")).equals(sent)) return result(300, "H5 package is up to date");
        data.put("download_url", base + "files/h5.zip");
        return ok(data);
    }

    /** Tab links name pages of the H5 package; the app resolves them in its unpacked copy. */
    private Map<String, Object> toolbarUpdate(String sent) throws IOException {
        Map<String, Object> data = readObject("toolbar.json");
        if (String.valueOf(data.get("version_code")).equals(sent)) return result(300, "toolbar config is up to date");
        return ok(data);
    }

    // ---- the city picker ----

    /** All cities grouped by initial; every letter list the picker reads is present. */
    private Map<String, Object> cityList() throws IOException {
        Map<String, Object> letters = new LinkedHashMap<>();
        for (String letter : LETTERS) letters.put(letter, new ArrayList<>());
        for (Object o : readList("cities.json")) {
            Map<String, Object> city = cityItem(o);
            String letter = String.valueOf(city.get("phonetic_first")).toUpperCase();
            list(letters.computeIfAbsent(letter, k -> new ArrayList<>())).add(city);
        }
        return letters;
    }

    private List<Object> hotCities() throws IOException {
        List<Object> hot = new ArrayList<>();
        for (Object o : readList("cities.json")) {
            if (Boolean.TRUE.equals(map(o).get("hot"))) hot.add(cityItem(o));
        }
        return hot;
    }

    /** Districts of the city with id pid, or all when no pid is given. */
    private List<Object> districts(String pid) throws IOException {
        List<Object> found = new ArrayList<>();
        for (Object o : readList("districts.json")) {
            if (pid == null || pid.isEmpty() || pid.equals(String.valueOf(map(o).get("pid")))) found.add(o);
        }
        return found;
    }

    private static Map<String, Object> cityItem(Object o) {
        Map<String, Object> city = new LinkedHashMap<>(map(o));
        city.remove("hot");
        return city;
    }

    // ---- WeChat OAuth: the token and the open id are derived from the code, the user from wechat.json ----

    private Map<String, Object> wxToken(Map<String, String> p) throws IOException {
        Map<String, Object> wx = readObject("wechat.json");
        if (!String.valueOf(wx.get("appid")).equals(p.get("appid"))) return wxError(40013, "invalid appid");
        if (!String.valueOf(wx.get("secret")).equals(p.get("secret"))) return wxError(40125, "invalid appsecret");
        if (!"authorization_code".equals(p.get("grant_type"))) return wxError(40002, "invalid grant_type");
        String code = p.get("code");
        boolean known = false;
        // Any code listed in wechat.json is accepted as often as it is sent and with no time
        // limit, unlike WeChat, where an authorization code works only once and lapses after about
        // five minutes.
        for (Object o : list(wx.get("users"))) known |= String.valueOf(map(o).get("code")).equals(code);
        if (!known) return wxError(40029, "invalid code");
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("access_token", hash("access_token", code));
        token.put("expires_in", wx.get("expires_in"));
        token.put("refresh_token", hash("refresh_token", code));
        token.put("openid", openId(code));
        token.put("scope", wx.get("scope"));
        token.put("unionid", "u" + hash("unionid", code).substring(0, 27));
        return token;
    }

    private Map<String, Object> wxUserInfo(String accessToken, String openid) throws IOException {
        for (Object o : list(readObject("wechat.json").get("users"))) {
            String code = String.valueOf(map(o).get("code"));
            // The token is matched by hashing each user's code again, so a token never expires
            // here, unlike WeChat's, which stops working once expires_in seconds have passed.
            if (!hash("access_token", code).equals(accessToken)) continue;
            if (!openId(code).equals(openid)) return wxError(40003, "invalid openid");
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("openid", openid);
            user.putAll(map(o));
            user.remove("code");
            user.put("unionid", "u" + hash("unionid", code).substring(0, 27));
            return user;
        }
        return wxError(40001, "invalid credential, access_token is invalid or not latest");
    }

    private static String openId(String code) {
        return "o" + hash("openid", code).substring(0, 27);
    }

    private static Map<String, Object> wxError(int errcode, String errmsg) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("errcode", errcode);
        error.put("errmsg", errmsg);
        return error;
    }

    private static String hash(String kind, String code) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((kind + ":" + code).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- upload: keeps the first file part of a multipart body ----

    private Map<String, Object> upload(byte[] body, String type, String base) throws IOException {
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) return result(400, "multipart body expected");
        byte[] delimiter = ("--" + type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int f = head.indexOf("filename=\"");
            if (f >= 0) {
                String name = head.substring(f + "filename=\"".length(), head.indexOf('"', f + "filename=\"".length()));
                name = new File(name.replace('\\', '/')).getName();
                if (name.isEmpty()) name = "upload";
                File stored = new File(uploadDir, name);
                int length = next - 2 - (headEnd + 4);
                Files.write(stored.toPath(), Arrays.copyOfRange(body, headEnd + 4, headEnd + 4 + length));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("name", name);
                data.put("size", (long) length);
                data.put("path", stored.getAbsolutePath());
                data.put("url", base + "uploads/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
                return ok(data);
            }
            start = next;
        }
        return result(400, "no file in the body");
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int k = 0; k < part.length; k++) {
                if (data[i + k] != part[k]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- files: data files as they are, a folder asked for as NAME.zip zipped on the fly ----

    private void sendFile(HttpExchange ex, File root, String name) throws IOException {
        File file = new File(root, URLDecoder.decode(name, StandardCharsets.UTF_8));
        File folder = new File(file.getPath().replaceFirst("\\.zip$", ""));
        boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
        if (inside && file.isFile()) {
            send(ex, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } else if (inside && name.endsWith(".zip") && folder.isDirectory()) {
            send(ex, 200, "application/zip", zip(folder.toPath()));
        } else {
            send(ex, 404, "application/json; charset=utf-8", json(result(404, "no such file: " + name)));
        }
    }

    private static byte[] zip(Path folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> paths = Files.walk(folder)) {
            for (Path path : (Iterable<Path>) paths.sorted()::iterator) {
                if (path.equals(folder)) continue;
                String entry = folder.relativize(path).toString().replace(File.separatorChar, '/');
                boolean dir = Files.isDirectory(path);
                zip.putNextEntry(new ZipEntry(dir ? entry + "/" : entry));
                if (!dir) Files.copy(path, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        return "application/octet-stream";
    }

    // ---- helpers ----

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (!key.isEmpty()) {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private Map<String, Object> readObject(String file) throws IOException {
        return map(read(file));
    }

    private List<Object> readList(String file) throws IOException {
        return list(read(file));
    }

    private Object read(String file) throws IOException {
        return Json.parse(new String(Files.readAllBytes(new File(dataDir, file).toPath()), StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = result(200, "ok");
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static byte[] json(Object o) {
        return Json.write(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

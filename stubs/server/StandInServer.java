/*
 * Stand-in for the servers the app calls, run as its own process on this machine
 * (java stubs/server/StandInServer.java <keystore> <password>). The tests map the servers' host
 * names to 127.0.0.1 with -Djdk.net.hosts.file=stubs/hosts.
 *
 * - Instagram (https://www.instagram.com, TLS with a self-signed certificate for
 *   www.instagram.com and instagram.com): /p/<code>/ answers the post page built from
 *   stubs/instagram/posts.tsv, the way Instagram's post pages carried a post (og:image and
 *   og:video meta tags, the owner's user name in the page data); an unknown code answers 404.
 * - Instagram's media host (http://scontent.cdninstagram.com/media/<file>): the files of
 *   stubs/instagram/media.
 * - The maker's more-apps server (moreapp.provider.example, apps-server.example, moreapp.example),
 *   answering from the apps of stubs/moreapps/apps.json: /pbweb/app/getAndroidAppList.do (JSON),
 *   /pbweb/app/getList.do (protocol buffers, MoreAppInfo), /pbweb/app/sendAdvLog.do (each posted
 *   click log is recorded, one line each, in target/stubs/logs/sendAdvLog.log),
 *   /pbweb/app/getAppConfig.do (the update config of the posted appId, from
 *   stubs/moreapps/appconfig.json), and the apps' pictures under /images/.
 * - The more-apps page server (http://api.example/pbweb/moreapps/url.do, protocol buffers): where
 *   the html app wall stubs/moreapps/page.html is served (/moreapps/page.html) and its length;
 *   the install log (https://apps.vendor.example/pbweb/app/installLog.do, TLS under that name) and
 *   the test client's /pbtest/getList.do and /pbtest/sendLog.do on localhost: each posted log is
 *   recorded in target/stubs/logs/installLog.log or sendLog.log.
 * - The ad-control server (http://adcontrol.example/AdlayoutBossWeb/platform/getRcAdvConrolV3.do):
 *   the ad properties of the posted app_id, from stubs/ads/adcontrol.json.
 * - The wallpaper ad server (https://api.wallpaper-ads.example/StickerWeb/app/getStickerAd.do, TLS
 *   under that name too): the wallpaper apps of stubs/ads/wallpapers.json.
 * - The ad log server (https://livewp.example/RcStickerWeb/app/appLog.do and reg.do, TLS under that
 *   name): each posted log is recorded in target/stubs/logs/appLog.log or reg.log.
 * - The maker's push server (http://push.example/pbweb/push/register.do, pushLog.do, clickLog.do):
 *   each posted registration or log is recorded in target/stubs/logs/<name>.log.
 *
 * It needs the app's classes and libraries on its class path (for MoreAppInfo and Gson):
 * java -cp target/classes:<dependencies> stubs/server/StandInServer.java <keystore> <password>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordetix.moreapp.protocol.buffer.MoreAppInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    static final Path STUBS = Paths.get("stubs");
    static final String MEDIA_URL = "http://scontent.cdninstagram.com/media/";

    public static void main(String[] args) throws Exception {
        Path logs = Paths.get("target/stubs/logs");
        MoreAppsHandler moreApps = new MoreAppsHandler(STUBS.resolve("moreapps/apps.json"), logs);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", new HostRouter(Map.of(
                "scontent.cdninstagram.com", new FileHandler("/media/", STUBS.resolve("instagram/media")),
                "moreapp.provider.example", moreApps,
                "apps-server.example", moreApps,
                "moreapp.example", moreApps,
                "api.example", moreApps,
                "localhost", moreApps,
                "adcontrol.example", new AdControlHandler(STUBS.resolve("ads/adcontrol.json")),
                "push.example", new LogHandler("/pbweb/push/", logs, "register", "pushLog", "clickLog"))));
        http.start();

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls(args[0], args[1].toCharArray())));
        InstagramHandler instagram = new InstagramHandler(readPosts(STUBS.resolve("instagram/posts.tsv")));
        https.createContext("/", new HostRouter(Map.of(
                "www.instagram.com", instagram,
                "instagram.com", instagram,
                "api.wallpaper-ads.example", new WallpaperHandler(STUBS.resolve("ads/wallpapers.json")),
                "apps.vendor.example", moreApps,
                "livewp.example", new LogHandler("/RcStickerWeb/app/", logs, "appLog", "reg"))));
        https.start();
        System.out.println("stand-in servers ready");
    }

    static SSLContext tls(String keystore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** One post of the data set: its code, owner, picture and, for a video post, its video. */
    record Post(String code, String username, String image, String video) {
    }

    static Map<String, Post> readPosts(Path file) throws IOException {
        Map<String, Post> posts = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            posts.put(f[0], new Post(f[0], f[1], f[2], f.length > 3 ? f[3] : null));
        }
        return posts;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Hands each request to the handler of its Host. */
    static class HostRouter implements HttpHandler {
        private final Map<String, HttpHandler> hosts;

        HostRouter(Map<String, HttpHandler> hosts) {
            this.hosts = hosts;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            HttpHandler handler = hosts.get(host);
            if (handler == null) {
                notFound(ex);
            } else {
                handler.handle(ex);
            }
        }
    }

    /** Serves the files of a folder under a path prefix. */
    static class FileHandler implements HttpHandler {
        private final String prefix;
        private final Path dir;

        FileHandler(String prefix, Path dir) {
            this.prefix = prefix;
            this.dir = dir;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            Path file = path.startsWith(prefix) ? dir.resolve(path.substring(prefix.length())).normalize() : null;
            if (file == null || !file.startsWith(dir) || !Files.isRegularFile(file)) {
                notFound(ex);
                return;
            }
            String name = file.toString();
            String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg";
            send(ex, 200, type, Files.readAllBytes(file));
        }
    }

    /** Instagram's post pages: https://www.instagram.com/p/<code>/ */
    static class InstagramHandler implements HttpHandler {
        private final Map<String, Post> posts;

        InstagramHandler(Map<String, Post> posts) {
            this.posts = posts;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            List<String> parts = List.of(ex.getRequestURI().getPath().split("/"));
            Post post = parts.size() == 3 && parts.get(1).equals("p") ? posts.get(parts.get(2)) : null;
            if (post == null) {
                notFound(ex);
                return;
            }
            send(ex, 200, "text/html; charset=utf-8", page(post).getBytes(StandardCharsets.UTF_8));
        }

        static String page(Post post) {
            boolean video = post.video() != null;
            StringBuilder html = new StringBuilder();
            html.append("<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n<meta charset=\"utf-8\">\n");
            html.append("<title>").append(post.username()).append(" on Instagram</title>\n");
            html.append("<meta property=\"og:type\" content=\"").append(video ? "video" : "instapp:photo").append("\" />\n");
            html.append("<meta property=\"og:url\" content=\"https://www.instagram.com/p/").append(post.code()).append("/\" />\n");
            html.append("<meta property=\"og:image\" content=\"").append(MEDIA_URL).append(post.image()).append("\" />\n");
            if (video) {
                html.append("<meta property=\"og:video\" content=\"").append(MEDIA_URL).append(post.video()).append("\" />\n");
                html.append("<meta property=\"og:video:type\" content=\"video/mp4\" />\n");
            }
            html.append("</head>\n<body>\n<script type=\"text/javascript\">window._sharedData = ");
            html.append("{\"entry_data\":{\"PostPage\":[{\"graphql\":{\"shortcode_media\":{\"shortcode\":\"")
                    .append(post.code()).append("\",\"is_video\":").append(video)
                    .append(",\"owner\":{\"username\":\"").append(post.username()).append("\"}}}}]}};");
            html.append("</script>\n</body>\n</html>\n");
            return html.toString();
        }
    }

    static byte[] json(JsonElement json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The maker's more-apps server. */
    static class MoreAppsHandler implements HttpHandler {
        private final JsonArray apps;
        private final JsonArray configs;
        private final Path logs;
        private final FileHandler images;

        MoreAppsHandler(Path appsFile, Path logs) throws IOException {
            this.apps = JsonParser.parseString(Files.readString(appsFile)).getAsJsonArray();
            this.configs = JsonParser.parseString(Files.readString(appsFile.resolveSibling("appconfig.json"))).getAsJsonArray();
            this.logs = logs;
            this.images = new FileHandler("/images/", appsFile.getParent().resolve("images"));
            Files.createDirectories(logs);
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            switch (path) {
                case "/pbweb/app/getAndroidAppList.do": {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("status", 10000);
                    answer.add("list", apps);
                    send(ex, 200, "application/json", json(answer));
                    break;
                }
                case "/pbweb/moreapps/url.do": {
                    MoreAppInfo.HtmlReq.parseFrom(body);
                    Path page = STUBS.resolve("moreapps/page.html");
                    send(ex, 200, "application/x-protobuf", MoreAppInfo.HtmlRes.newBuilder().setStat(10000)
                            .setUrl("http://api.example/moreapps/page.html")
                            .setLen(String.valueOf(Files.size(page))).build().toByteArray());
                    break;
                }
                case "/moreapps/page.html":
                    send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(STUBS.resolve("moreapps/page.html")));
                    break;
                case "/pbweb/app/installLog.do":
                    record("installLog", MoreAppInfo.InstallLogRequest.parseFrom(body).toString().replace('\n', ' ').getBytes(StandardCharsets.UTF_8));
                    send(ex, 200, "application/x-protobuf", MoreAppInfo.BaseResponse.newBuilder().setStat(10000).build().toByteArray());
                    break;
                case "/pbtest/sendLog.do":
                    record("sendLog", MoreAppInfo.AppLogRequest.parseFrom(body).toString().replace('\n', ' ').getBytes(StandardCharsets.UTF_8));
                    send(ex, 200, "application/x-protobuf", MoreAppInfo.BaseResponse.newBuilder().setStat(10000).build().toByteArray());
                    break;
                case "/pbtest/getList.do":
                case "/pbweb/app/getList.do": {
                    MoreAppInfo.AppRequest request = MoreAppInfo.AppRequest.parseFrom(body);
                    MoreAppInfo.AppRespone.Builder answer = MoreAppInfo.AppRespone.newBuilder().setStat(10000);
                    for (int i = 0; i < apps.size() && (!request.hasNum() || i < request.getNum()); i++) {
                        JsonObject app = apps.get(i).getAsJsonObject();
                        answer.addAdInfoes(MoreAppInfo.AppRespone.AdInfo.newBuilder()
                                .setId(app.get("appId").getAsInt())
                                .setName(app.get("appName").getAsString())
                                .setPack(app.get("packageName").getAsString())
                                .setIcon(app.get("iconUrl").getAsString()));
                    }
                    send(ex, 200, "application/x-protobuf", answer.build().toByteArray());
                    break;
                }
                case "/pbweb/app/getAppConfig.do": {
                    int appId = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()
                            .get("appId").getAsInt();
                    JsonObject answer = new JsonObject();
                    for (JsonElement config : configs) {
                        if (config.getAsJsonObject().get("appId").getAsInt() == appId) {
                            answer.addProperty("status", 10000);
                            answer.add("appConfig", config);
                        }
                    }
                    if (!answer.has("appConfig")) {
                        answer.addProperty("status", 10001);
                    }
                    send(ex, 200, "application/json", json(answer));
                    break;
                }
                case "/pbweb/app/sendAdvLog.do":
                    record("sendAdvLog", body);
                    send(ex, 200, "application/json", "{\"status\":10000}".getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    images.handle(ex);
            }
        }

        /** Keeps a posted log, one line each. */
        synchronized void record(String name, byte[] body) throws IOException {
            Files.write(logs.resolve(name + ".log"), (new String(body, StandardCharsets.UTF_8) + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
    }

    /** The ad-control server: the ad properties of an app. */
    static class AdControlHandler implements HttpHandler {
        private final JsonObject properties;

        AdControlHandler(Path file) throws IOException {
            this.properties = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            JsonObject request = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            String appId = request.get("app_id").getAsString();
            JsonObject answer = new JsonObject();
            if (properties.has(appId)) {
                answer.addProperty("status", 0);
                answer.add("advertising", properties.get(appId));
            } else {
                answer.addProperty("status", 1);
            }
            send(ex, 200, "application/json", json(answer));
        }
    }

    /** The wallpaper ad server. */
    static class WallpaperHandler implements HttpHandler {
        private final JsonArray wallpapers;

        WallpaperHandler(Path file) throws IOException {
            this.wallpapers = JsonParser.parseString(Files.readString(file)).getAsJsonArray();
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            ex.getRequestBody().readAllBytes();
            if (!ex.getRequestURI().getPath().equals("/StickerWeb/app/getStickerAd.do")) {
                notFound(ex);
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("stat", 10000);
            answer.add("list", wallpapers);
            send(ex, 200, "application/json", json(answer));
        }
    }

    /** A log server: keeps each posted log, by the name of its endpoint. */
    static class LogHandler implements HttpHandler {
        private final String prefix;
        private final Path logs;
        private final List<String> names;

        LogHandler(String prefix, Path logs, String... names) {
            this.prefix = prefix;
            this.logs = logs;
            this.names = List.of(names);
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
            if (!path.equals(prefix + name + ".do") || !names.contains(name)) {
                notFound(ex);
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                Files.write(logs.resolve(name + ".log"), (new String(body, StandardCharsets.UTF_8) + "\n")
                        .getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            send(ex, 200, "application/json", "{\"status\":10000}".getBytes(StandardCharsets.UTF_8));
        }
    }
}

// Part of the stand-in replacement of the app's server: the HTTP frame and the route table.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers under /appservice/ (double slashes accepted). Each handler class adds its routes in
 * register(AppServer); a route pattern is a path with {var} segments, {var+} matching one or more
 * segments. Uploaded files are served at /appservice/files/{name}, the adverts' pages at
 * /appservice/adverts/{id} (AdvertPage).
 */
public final class AppServer {

    public interface Handler {
        JsonObject handle(Req r) throws Exception;
    }

    private record Route(Pattern pattern, List<String> names, Handler handler) {
    }

    private static final String PREFIX = "/appservice/";

    private final List<Route> routes = new ArrayList<>();
    private final Store store = new Store();
    private HttpServer http;
    private ExecutorService pool;

    private AppServer() {
        AccountApi.register(this);
        BuildingApi.register(this);
        TopicApi.register(this);
        PeopleApi.register(this);
        SearchApi.register(this);
        SettingsApi.register(this);
        PlaceApi.register(this);
    }

    /** Adds a route, e.g. route("user/{uid}/edit", AccountApi::edit). Trailing slashes do not matter. */
    public void route(String pattern, Handler handler) {
        List<String> names = new ArrayList<>();
        StringBuilder re = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\w+)(\\+?)\\}").matcher(pattern);
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(pattern.substring(last, m.start())));
            re.append(m.group(2).isEmpty() ? "([^/]+)" : "(.+)");
            names.add(m.group(1));
            last = m.end();
        }
        re.append(Pattern.quote(pattern.substring(last)));
        routes.add(new Route(Pattern.compile(re.toString()), names, handler));
    }

    public static AppServer start(int port) throws IOException {
        return start(port, placesFile());
    }

    public static AppServer start(int port, Path places) throws IOException {
        AppServer s = new AppServer();
        s.store.loadPlaces(places);
        Path adverts = places.resolveSibling("adverts.json");
        if (Files.exists(adverts)) {
            s.store.loadAdverts(adverts);
        }
        s.http = HttpServer.create(new InetSocketAddress(port), 0);
        s.pool = Executors.newFixedThreadPool(8);
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        MapData.attach(s.http, s.store);
        s.http.start();
        return s;
    }

    /** -Dserver.places, else stubs/server/data/places.json or data/places.json under the working directory (adverts.json beside it). */
    static Path placesFile() {
        String p = System.getProperty("server.places");
        if (p != null) {
            return Paths.get(p);
        }
        for (String c : new String[] {"stubs/server/data/places.json", "data/places.json", "../data/places.json"}) {
            if (Files.exists(Paths.get(c))) {
                return Paths.get(c);
            }
        }
        throw new IllegalStateException("places.json not found; set -Dserver.places=<path>");
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** The last SMS code made for this (encrypted, as sent) phone, or null; for tests. */
    public String smsCode(String encPhone) {
        synchronized (store) {
            return store.smsCodes.get(encPhone);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (!path.startsWith(PREFIX) && !(path + "/").equals(PREFIX)) {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String rest = path.length() > PREFIX.length() ? path.substring(PREFIX.length()) : "";
            rest = rest.replaceAll("^/+|/+$", "");
            if (rest.equals("share/topic-detail")) {
                String page;
                synchronized (store) {
                    page = SharePage.topicDetail(store, ex.getRequestURI().getRawQuery());
                }
                send(ex, page == null ? 404 : 200, "text/html; charset=UTF-8",
                        (page == null ? SharePage.notFound() : page).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (rest.equals("agreement_wap.html")) {
                send(ex, 200, "text/html; charset=UTF-8", SharePage.AGREEMENT.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (rest.startsWith("adverts/")) {
                String id = rest.substring(8);
                byte[] page;
                synchronized (store) {
                    page = AdvertPage.serve(store, id, ex.getRequestURI().getRawQuery());
                }
                send(ex, page == null ? 404 : 200, id.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8",
                        page == null ? "no such advert".getBytes(StandardCharsets.UTF_8) : page);
                return;
            }
            if (rest.startsWith("files/")) {
                Store.Upload f;
                synchronized (store) {
                    f = store.files.get(rest.substring(6));
                }
                if (f == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, f.contentType, f.data);
                }
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host + PREFIX : baseUrl();
            byte[] body = ex.getRequestBody().readAllBytes();
            JsonObject answer;
            int status = 200;
            synchronized (store) {
                try {
                    Req r = new Req(store, ex.getRequestMethod(), rest, base, ex.getRequestURI().getRawQuery(),
                            ex.getRequestHeaders().getFirst("Content-Type"), body);
                    System.out.println(r.method + " " + rest + " " + r.params.keySet()
                            + (r.files.isEmpty() ? "" : " files " + r.files.size()));
                    answer = dispatch(r);
                    if (answer == null) {
                        status = 404;
                        answer = error(404, "no such endpoint: " + rest);
                    }
                } catch (ApiError e) {
                    answer = error(e.errno, e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    answer = error(500, String.valueOf(e));
                }
            }
            send(ex, status, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs the first route matching r.path; null when none matches. */
    private JsonObject dispatch(Req r) throws Exception {
        for (Route route : routes) {
            Matcher m = route.pattern().matcher(r.path);
            if (m.matches()) {
                for (int i = 0; i < route.names().size(); i++) {
                    r.vars.put(route.names().get(i), m.group(i + 1));
                }
                return route.handler().handle(r);
            }
        }
        return null;
    }

    private static JsonObject error(int errno, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("msg", msg);
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean bodyless = data.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, bodyless ? -1 : data.length);
        if (!bodyless) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8080);
        AppServer s = start(port);
        System.out.println(s.baseUrl());
    }
}

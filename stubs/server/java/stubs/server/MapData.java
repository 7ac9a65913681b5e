// Part of the stand-in replacement of the app's servers: the map-data server (tiles and themes).
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Answers, beside /appservice/ on the same port:
 * <ul>
 * <li>POST /mapservice/map/online/ with form tiles=&lt;key&gt; (a comma list is accepted too): the tile
 * container the native engine splits (stubs/native/loMapSDK.c passNetBufferToTiles), a run of
 * records "u16 key length, key, u32 data length, data" (big-endian), one per valid "z_x_y" key;
 * the data is text made from the tile: its key, its bounds and the places lying in it. No valid
 * key gives an empty body, which the client takes as "no tile data".</li>
 * <li>GET /download/{data.csv|dat|day.png|night.png}: the four theme slots, made here: a CSV of the
 * place types with their day and night colours, a small binary header naming the slots, and 1x1
 * PNGs of the day and night ground colours.</li>
 * </ul>
 */
final class MapData {

    static final String ONLINE = "/mapservice/map/online/", DOWNLOAD = "/download/";

    // place type, label, day colour, night colour; the ground colours come first
    private static final String[][] COLOURS = {
        {"ground", "ground", "#F4F1EA", "#1E2430"},
        {"C001", "home", "#F2C57C", "#8A6A35"},
        {"O001", "office", "#8FB8DE", "#3D5A78"},
        {"S001", "school", "#A8D5A2", "#4A6B45"},
        {"A001", "area", "#E9E4F5", "#34304A"},
    };

    private MapData() {
    }

    static void attach(HttpServer http, Store store) {
        http.createContext("/mapservice/", ex -> {
            try (ex) {
                String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
                if (!(path + "/").startsWith(ONLINE)) {
                    send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String query = ex.getRequestURI().getRawQuery();
                byte[] body;
                synchronized (store) {
                    body = tiles(store, keys(query == null ? form : query + "&" + form));
                }
                System.out.println(ex.getRequestMethod() + " " + path + " " + body.length + " bytes");
                send(ex, 200, "application/octet-stream", body);
            }
        });
        http.createContext(DOWNLOAD, ex -> {
            try (ex) {
                String name = ex.getRequestURI().getPath().replaceAll("/{2,}", "/").substring(DOWNLOAD.length());
                byte[] body = theme(name);
                System.out.println(ex.getRequestMethod() + " " + DOWNLOAD + name + (body == null ? " 404" : ""));
                if (body == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, name.endsWith(".png") ? "image/png"
                            : name.endsWith(".csv") ? "text/csv; charset=UTF-8" : "application/octet-stream", body);
                }
            }
        });
    }

    private static Set<String> keys(String form) {
        Set<String> keys = new LinkedHashSet<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals("tiles")) {
                for (String k : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).split(",")) {
                    if (PlaceApi.tile(k) != null && k.trim().length() < 32) {
                        keys.add(k.trim());
                    }
                }
            }
        }
        return keys;
    }

    /** The container of records for the keys. */
    static byte[] tiles(Store store, Set<String> keys) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String key : keys) {
            byte[] k = key.getBytes(StandardCharsets.US_ASCII), d = tileData(store, key);
            out.write(k.length >> 8);
            out.write(k.length);
            out.writeBytes(k);
            for (int shift = 24; shift >= 0; shift -= 8) {
                out.write(d.length >> shift);
            }
            out.writeBytes(d);
        }
        return out.toByteArray();
    }

    /** "tile z_x_y", "bounds west,south,east,north", then one "place id,type,lon,lat,name" a place. */
    static byte[] tileData(Store store, String key) {
        int[] t = PlaceApi.tile(key);
        double n = 1 << t[0];
        double west = t[1] / n * 360 - 180, east = (t[1] + 1) / n * 360 - 180;
        double north = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * t[2] / n))));
        double south = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (t[2] + 1) / n))));
        StringBuilder sb = new StringBuilder();
        sb.append("tile ").append(key).append('\n');
        sb.append(String.format("bounds %.7f,%.7f,%.7f,%.7f%n", west, south, east, north));
        for (Store.Place p : PlaceApi.placesIn(store, key)) {
            sb.append("place ").append(p.id).append(',').append(p.type).append(',').append(p.longitude)
                    .append(',').append(p.latitude).append(',').append(p.name).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The theme file of that name, or null. */
    static byte[] theme(String name) throws IOException {
        switch (name) {
            case "data.csv": {
                StringBuilder sb = new StringBuilder("type,name,day,night\n");
                for (String[] c : COLOURS) {
                    sb.append(String.join(",", c)).append('\n');
                }
                return sb.toString().getBytes(StandardCharsets.UTF_8);
            }
            case "dat": {
                // "LOTH", version 1, slot count, then each slot name as u8 length + ASCII
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.writeBytes("LOTH".getBytes(StandardCharsets.US_ASCII));
                out.write(1);
                String[] slots = {"data.csv", "dat", "day.png", "night.png"};
                out.write(slots.length);
                for (String s : slots) {
                    out.write(s.length());
                    out.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
                }
                return out.toByteArray();
            }
            case "day.png":
                return png(COLOURS[0][2]);
            case "night.png":
                return png(COLOURS[0][3]);
            default:
                return null;
        }
    }

    /** A 1x1 PNG of the colour "#RRGGBB". */
    static byte[] png(String colour) throws IOException {
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, Integer.parseInt(colour.substring(1), 16));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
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
}

// Stand-in for the weather data servers (aggregate, check-in and video playlist requests): a small HTTP
// server on 127.0.0.1 answering from a folder of data files.
package com.weather.standin;

import ch.hsr.geohash.GeoHash;
import ch.hsr.geohash.WGS84Point;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The data files are read again on every request.
 * <ul>
 * <li>GET /v2/turbo/{products ';'-joined}?geocode={lat,lng}&... : the aggregate request. Answers
 * turbo/{geocode}.json (for example turbo/33.75,-84.39.json), keeping only the products asked and
 * adding "id": {geocode} when the file has no "id". 404 without a file.</li>
 * <li>GET /checkin?geohash={geohash[,geohash...]} : {"geohash": ..., "checkins": [...]}, the entries of
 * checkin/checkins.json (an array of objects with "lat" and "lng") that lie in one of those geohash cells.</li>
 * <li>GET /video/playlist/{playlistId} : video/{playlistId}.json as it is. 404 without a file.</li>
 * </ul>
 * Run: {@code WeatherDataServer [dataDir (stubs/data)] [port (8642)]}; the app's data URL setting
 * (system property twc.data.url, see DalConfigManager) points at it.
 */
public final class WeatherDataServer {

    public static final int DEFAULT_PORT = 8642;
    private static final String SHARED_DIR_PROPERTY = "twc.data.dir";

    private final HttpServer server;
    private final File dataDir;

    private WeatherDataServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v2/turbo/", exchange -> answer(exchange, () -> turbo(exchange)));
        server.createContext("/checkin", exchange -> answer(exchange, () -> checkin(exchange)));
        server.createContext("/video/playlist/", exchange -> answer(exchange,
                () -> read("video", lastSegment(exchange) + ".json")));
        server.start();
    }

    public static WeatherDataServer start(File dataDir, int port) throws IOException {
        return new WeatherDataServer(dataDir, port);
    }

    /**
     * Starts, once per JVM, a server over a copy of stubs/data, on the default port when it is free
     * (else on any free port), and points the app's data URL setting at it. Returns the copy's folder, where callers may add data files.
     */
    public static synchronized File startShared() throws IOException {
        String dir = System.getProperty(SHARED_DIR_PROPERTY);
        if (dir == null) {
            Path copy = Files.createTempDirectory("weather-data");
            Path source = new File("stubs/data").toPath();
            try (Stream<Path> files = Files.walk(source)) {
                files.forEach(file -> copy(file, copy.resolve(source.relativize(file).toString())));
            }
            WeatherDataServer server;
            try {
                server = start(copy.toFile(), DEFAULT_PORT);
            } catch (IOException e) {
                server = start(copy.toFile(), 0);
            }
            System.setProperty("twc.data.url", server.getUrl());
            System.setProperty(SHARED_DIR_PROPERTY, dir = copy.toString());
        }
        return new File(dir);
    }

    private static void copy(Path from, Path to) {
        try {
            if (!Files.isDirectory(from)) {
                Files.createDirectories(to.getParent());
                Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private String turbo(HttpExchange exchange) throws IOException, JSONException {
        String geocode = query(exchange).get("geocode");
        String text = geocode == null ? null : read("turbo", geocode + ".json");
        if (text == null) {
            return null;
        }
        JSONObject file = new JSONObject(text);
        JSONObject answer = new JSONObject();
        answer.put("id", file.has("id") ? file.get("id") : geocode);
        for (String product : lastSegment(exchange).split(";")) {
            if (file.has(product)) {
                answer.put(product, file.get(product));
            }
        }
        return answer.toString();
    }

    private String checkin(HttpExchange exchange) throws IOException, JSONException {
        String geohash = query(exchange).get("geohash");
        String text = read("checkin", "checkins.json");
        if (geohash == null || text == null) {
            return null;
        }
        JSONArray all = new JSONArray(text);
        JSONArray inCell = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject checkin = all.getJSONObject(i);
            for (String cell : geohash.split(",")) {
                if (GeoHash.fromGeohashString(cell).contains(new WGS84Point(checkin.getDouble("lat"), checkin.getDouble("lng")))) {
                    inCell.put(checkin);
                    break;
                }
            }
        }
        return new JSONObject().put("geohash", geohash).put("checkins", inCell).toString();
    }

    private String read(String folder, String name) throws IOException {
        File file = new File(new File(dataDir, folder), name);
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private interface Answer {
        String get() throws IOException, JSONException;
    }

    /**
     * 200 with the JSON, 404 without data, 500 when a data file does not parse.
     */
    private static void answer(HttpExchange exchange, Answer answer) throws IOException {
        String json;
        int status;
        try {
            json = answer.get();
            status = json == null ? 404 : 200;
        } catch (JSONException | RuntimeException e) {
            json = null;
            status = 500;
        }
        byte[] body = (json == null ? "{\"error\":" + status + "}" : json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        System.out.println("Weather data stand-in at " + start(dir, port).getUrl() + " serving " + dir.getAbsolutePath());
    }
}

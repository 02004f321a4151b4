/*
 * Loads the places.tsv rows into a list and serves three HTTPS endpoints on a free localhost port,
 * answering each from that list. Every request goes through answer, which decodes the query, calls
 * one service and writes its JSON with status 200.
 */
package places;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for Google's Places web service, which can't be reached here: autocomplete, details and
 * nearby search over HTTPS on localhost, computed from the places in places.tsv beside this file
 * (id, name, address, postcode, lat, lng, vicinity). Its certificate is localhost.p12, password
 * changeit. Point CommonVariables.PLACES_BASE_URL at baseUrl().
 */
public class PlacesServer {
    private static final String DIR = "stubs/server/places/";
    private final List<String[]> places = new ArrayList<>();
    private final HttpsServer server;

    public PlacesServer() throws Exception {
        for (String line : Files.readAllLines(Paths.get(DIR + "places.tsv"))) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                places.add(line.split("\t"));
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "localhost.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // No key parameter is checked, whereas Google's service denies requests that lack one.
        server.createContext("/autocomplete/json", exchange -> answer(exchange, this::autocomplete));
        server.createContext("/details/json", exchange -> answer(exchange, this::details));
        server.createContext("/nearbysearch/json", exchange -> answer(exchange, this::nearby));
        server.start();
    }

    public String baseUrl() {
        return "https://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private interface Service {
        JSONObject answer(Map<String, String> query) throws JSONException;
    }

    private void answer(HttpExchange exchange, Service service) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] body;
        try {
            body = service.answer(query).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Places whose address contains the input, ignoring case. */
    private JSONObject autocomplete(Map<String, String> query) throws JSONException {
        String input = query.get("input");
        if (input == null || input.isEmpty()) {
            return new JSONObject().put("status", "INVALID_REQUEST");
        }
        JSONArray predictions = new JSONArray();
        for (String[] place : places) {
            if (place[2].toLowerCase().contains(input.toLowerCase())) {
                predictions.put(new JSONObject().put("description", place[2]).put("place_id", place[0]));
            }
        }
        return new JSONObject().put("predictions", predictions).put("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS");
    }

    /** The place with the id: its name and postcode as address components, and its location. */
    private JSONObject details(Map<String, String> query) throws JSONException {
        for (String[] place : places) {
            if (place[0].equals(query.get("placeid"))) {
                // Only two address components are returned, where Google lists every component of
                // the address.
                JSONArray components = new JSONArray()
                        .put(new JSONObject().put("long_name", place[1]).put("types", new JSONArray().put("point_of_interest")))
                        .put(new JSONObject().put("long_name", place[3]).put("types", new JSONArray().put("postal_code")));
                return new JSONObject().put("status", "OK").put("result", new JSONObject()
                        .put("place_id", place[0]).put("name", place[1]).put("formatted_address", place[2])
                        .put("address_components", components).put("geometry", geometry(place)));
            }
        }
        return new JSONObject().put("status", query.containsKey("placeid") ? "NOT_FOUND" : "INVALID_REQUEST");
    }

    /** Places within radius metres of location=lat,lng, nearest first. */
    private JSONObject nearby(Map<String, String> query) throws JSONException {
        String[] location = query.getOrDefault("location", "").split(",");
        if (location.length != 2 || !query.containsKey("radius")) {
            return new JSONObject().put("status", "INVALID_REQUEST");
        }
        double lat = Double.parseDouble(location[0]), lng = Double.parseDouble(location[1]);
        double radius = Double.parseDouble(query.get("radius"));
        List<String[]> near = new ArrayList<>();
        for (String[] place : places) {
            if (metres(lat, lng, place) <= radius) {
                near.add(place);
            }
        }
        // Google ranks by prominence unless rankby=distance is given; here the order is always by
        // distance, and all matches come back with no 20-result page limit.
        near.sort(Comparator.comparingDouble(place -> metres(lat, lng, place)));
        JSONArray results = new JSONArray();
        for (String[] place : near) {
            results.put(new JSONObject().put("place_id", place[0]).put("name", place[1]).put("vicinity", place[6])
                    .put("geometry", geometry(place)));
        }
        return new JSONObject().put("results", results).put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS");
    }

    private static JSONObject geometry(String[] place) throws JSONException {
        return new JSONObject().put("location", new JSONObject()
                .put("lat", Double.parseDouble(place[4])).put("lng", Double.parseDouble(place[5])));
    }

    /** Great-circle distance in metres. */
    private static double metres(double lat, double lng, String[] place) {
        double lat1 = Math.toRadians(lat), lat2 = Math.toRadians(Double.parseDouble(place[4]));
        double dLat = lat2 - lat1, dLng = Math.toRadians(Double.parseDouble(place[5]) - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}

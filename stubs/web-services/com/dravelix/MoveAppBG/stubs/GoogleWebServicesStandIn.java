/*
 * Answers Directions and Places Autocomplete requests over HTTP on the loopback address, using a
 * bundled JSON of places and transit lines instead of Google's data. start() loads the data once,
 * binds the server and sets maps.api.base. Each request is parsed by query() and answered by
 * autocomplete() or directions(), which calls route() once per line. Any key parameter is ignored,
 * whereas Google's services require an API key.
 */
package com.dravelix.MoveAppBG.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google's Directions and Places Autocomplete web services (stubs/, not Google's): a
 * small HTTP server on 127.0.0.1 that answers from bergamo-transit.json, a few places around
 * Bergamo and the transit lines between them. A line joins two places when each is within walking
 * distance of one of its stops; every such line gives one route. start() points HttpRequest at it
 * through the system property maps.api.base.
 */
public class GoogleWebServicesStandIn {

    private static final double WALK_MAX_KM = 1.0;
    private static final double WALK_KMH = 5;
    private static final double TRANSIT_KMH = 25;

    private static HttpServer server;
    private static int port = 0;
    private static JSONArray places;
    private static JSONArray lines;

    /** Starts the server (again on the same port after stop()) and returns its base address. */
    public static synchronized String start() throws IOException, JSONException {
        if (server == null) {
            if (places == null) {
                InputStream in = GoogleWebServicesStandIn.class.getResourceAsStream("/bergamo-transit.json");
                JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                places = data.getJSONArray("places");
                lines = data.getJSONArray("lines");
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            port = server.getAddress().getPort();
            server.createContext("/maps/api/place/autocomplete/json", exchange -> answer(exchange, autocomplete(query(exchange))));
            server.createContext("/maps/api/directions/json", exchange -> answer(exchange, directions(query(exchange))));
            server.start();
        }
        String base = "http://127.0.0.1:" + port + "/maps/api";
        System.setProperty("maps.api.base", base);
        return base;
    }

    /** Stops the server, so that requests fail to connect. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void answer(HttpExchange exchange, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject autocomplete(Map<String, String> params) {
        try {
            // Predictions come from a case-insensitive substring match over the fixed place names
            // and carry only a description. Google's predictions also carry fields such as
            // place_id.
            String input = params.getOrDefault("input", "").toLowerCase(Locale.ROOT);
            JSONArray predictions = new JSONArray();
            for (int i = 0; i < places.length(); i++) {
                String name = places.getJSONArray(i).getString(0);
                if (name.toLowerCase(Locale.ROOT).contains(input))
                    predictions.put(new JSONObject().put("description", name));
            }
            return new JSONObject().put("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS").put("predictions", predictions);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The place named exactly so, else the first whose name contains the text; null if none. */
    private static JSONArray place(String text) throws JSONException {
        String wanted = text == null ? "" : text.toLowerCase(Locale.ROOT);
        JSONArray partial = null;
        for (int i = 0; i < places.length(); i++) {
            String name = places.getJSONArray(i).getString(0).toLowerCase(Locale.ROOT);
            if (name.equals(wanted))
                return places.getJSONArray(i);
            if (partial == null && !wanted.isEmpty() && name.contains(wanted))
                partial = places.getJSONArray(i);
        }
        return partial;
    }

    private static JSONObject directions(Map<String, String> params) {
        try {
            JSONArray origin = place(params.get("origin"));
            JSONArray destination = place(params.get("destination"));
            if (origin == null || destination == null)
                return new JSONObject().put("status", "NOT_FOUND").put("routes", new JSONArray());
            boolean imperial = "imperial".equals(params.get("units"));
            JSONArray routes = new JSONArray();
            // Every line that joins the two places adds a route, so one answer can hold several
            // routes. Google's Directions service returns a single route unless alternatives=true
            // is requested.
            for (int i = 0; i < lines.length(); i++) {
                JSONObject route = route(lines.getJSONObject(i), origin, destination, params, imperial);
                if (route != null)
                    routes.put(route);
            }
            return new JSONObject().put("status", routes.length() > 0 ? "OK" : "ZERO_RESULTS").put("routes", routes);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The route by this line, or null when the line does not join the two places. */
    private static JSONObject route(JSONObject line, JSONArray origin, JSONArray destination,
                                    Map<String, String> params, boolean imperial) throws JSONException {
        JSONArray stopNames = line.getJSONArray("stops");
        List<JSONArray> stops = new ArrayList<>();
        for (int i = 0; i < stopNames.length(); i++)
            stops.add(place(stopNames.getString(i)));
        int board = nearest(stops, origin);
        int alight = nearest(stops, destination);
        if (board == alight || km(origin, stops.get(board)) > WALK_MAX_KM || km(destination, stops.get(alight)) > WALK_MAX_KM)
            return null;
        int direction = board < alight ? 1 : -1;
        List<JSONArray> ride = new ArrayList<>();
        for (int i = board; i != alight + direction; i += direction)
            ride.add(stops.get(i));
        String headsign = stops.get(direction > 0 ? stops.size() - 1 : 0).getString(0);

        double walkBefore = km(origin, ride.get(0));
        double walkAfter = km(ride.get(ride.size() - 1), destination);
        double rideKm = 0;
        for (int i = 1; i < ride.size(); i++)
            rideKm += km(ride.get(i - 1), ride.get(i));
        long walkBeforeMin = minutes(walkBefore, WALK_KMH, 0);
        long rideMin = minutes(rideKm, TRANSIT_KMH, ride.size() - 1);
        long walkAfterMin = minutes(walkAfter, WALK_KMH, 0);
        long total = walkBeforeMin + rideMin + walkAfterMin;

        long start;
        if (params.containsKey("arrival_time"))
            start = Long.parseLong(params.get("arrival_time")) - total * 60;
        else if (params.containsKey("departure_time"))
            start = Long.parseLong(params.get("departure_time"));
        else
            start = System.currentTimeMillis() / 1000;

        JSONArray steps = new JSONArray();
        List<JSONArray> all = new ArrayList<>();
        long time = start;
        if (walkBeforeMin > 0) {
            steps.put(walk(origin, ride.get(0), walkBefore, walkBeforeMin, imperial));
            all.add(origin);
            time += walkBeforeMin * 60;
        }
        JSONObject transit = step("TRANSIT", line.getString("vehicle") + " towards " + headsign, ride, rideKm, rideMin, imperial);
        transit.put("transit_details", new JSONObject()
                .put("departure_stop", new JSONObject().put("name", ride.get(0).getString(0)))
                .put("arrival_stop", new JSONObject().put("name", ride.get(ride.size() - 1).getString(0)))
                .put("departure_time", text(time))
                .put("arrival_time", text(time + rideMin * 60))
                .put("headsign", headsign)
                .put("num_stops", ride.size() - 1)
                .put("line", new JSONObject()
                        .put("name", line.getString("name"))
                        .put("short_name", line.getString("short_name"))
                        .put("vehicle", new JSONObject().put("name", line.getString("vehicle")))
                        .put("agencies", new JSONArray().put(new JSONObject().put("name", line.getString("agency"))))));
        steps.put(transit);
        all.addAll(ride);
        if (walkAfterMin > 0) {
            steps.put(walk(ride.get(ride.size() - 1), destination, walkAfter, walkAfterMin, imperial));
            all.add(destination);
        }

        JSONObject leg = new JSONObject()
                .put("departure_time", text(start))
                .put("arrival_time", text(start + total * 60))
                .put("distance", distance(walkBefore + rideKm + walkAfter, imperial))
                .put("duration", duration(total))
                .put("start_address", origin.getString(0))
                .put("end_address", destination.getString(0))
                .put("start_location", location(origin))
                .put("end_location", location(destination))
                .put("steps", steps);
        return new JSONObject()
                .put("legs", new JSONArray().put(leg))
                .put("overview_polyline", new JSONObject().put("points", polyline(all)));
    }

    private static JSONObject walk(JSONArray from, JSONArray to, double km, long minutes, boolean imperial) throws JSONException {
        List<JSONArray> points = new ArrayList<>();
        points.add(from);
        points.add(to);
        return step("WALKING", "Walk to " + to.getString(0), points, km, minutes, imperial);
    }

    private static JSONObject step(String mode, String instructions, List<JSONArray> points, double km, long minutes,
                                   boolean imperial) throws JSONException {
        return new JSONObject()
                .put("travel_mode", mode)
                .put("html_instructions", instructions)
                .put("distance", distance(km, imperial))
                .put("duration", duration(minutes))
                .put("start_location", location(points.get(0)))
                .put("end_location", location(points.get(points.size() - 1)))
                .put("polyline", new JSONObject().put("points", polyline(points)));
    }

    private static int nearest(List<JSONArray> stops, JSONArray place) throws JSONException {
        int best = 0;
        for (int i = 1; i < stops.size(); i++)
            if (km(place, stops.get(i)) < km(place, stops.get(best)))
                best = i;
        return best;
    }

    /** Great-circle distance between two places [name, lat, lng]. */
    private static double km(JSONArray a, JSONArray b) throws JSONException {
        double lat1 = Math.toRadians(a.getDouble(1)), lat2 = Math.toRadians(b.getDouble(1));
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.getDouble(2) - a.getDouble(2));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** Whole minutes at this speed, plus one for each stop made; none for no distance. */
    private static long minutes(double km, double kmh, int stops) {
        return km == 0 ? 0 : (long) Math.ceil(km / kmh * 60) + stops;
    }

    private static JSONObject text(long epochSeconds) throws JSONException {
        // Times carry only HH:mm text in the JVM's default time zone. Google's time objects also
        // give a time_zone and a numeric value.
        return new JSONObject().put("text", new SimpleDateFormat("HH:mm", Locale.ROOT).format(new Date(epochSeconds * 1000)));
    }

    /**
     * Distance and duration objects here carry only text. Google's also carry a numeric value, in
     * metres or seconds.
     */
    private static JSONObject distance(double km, boolean imperial) throws JSONException {
        String text = imperial ? String.format(Locale.ROOT, "%.1f mi", km / 1.609344)
                : km < 1 ? Math.round(km * 1000) + " m" : String.format(Locale.ROOT, "%.1f km", km);
        return new JSONObject().put("text", text);
    }

    private static JSONObject duration(long minutes) throws JSONException {
        return new JSONObject().put("text", minutes + (minutes == 1 ? " min" : " mins"));
    }

    private static JSONObject location(JSONArray place) throws JSONException {
        return new JSONObject().put("lat", place.getDouble(1)).put("lng", place.getDouble(2));
    }

    /** Google's encoded polyline format of the places' coordinates. */
    private static String polyline(List<JSONArray> points) throws JSONException {
        StringBuilder encoded = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (JSONArray point : points) {
            long lat = Math.round(point.getDouble(1) * 1e5), lng = Math.round(point.getDouble(2) * 1e5);
            encode(encoded, lat - lastLat);
            encode(encoded, lng - lastLng);
            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    private static void encode(StringBuilder encoded, long value) {
        long shifted = value < 0 ? ~(value << 1) : value << 1;
        while (shifted >= 0x20) {
            encoded.append((char) ((0x20 | (shifted & 0x1f)) + 63));
            shifted >>= 5;
        }
        encoded.append((char) (shifted + 63));
    }
}

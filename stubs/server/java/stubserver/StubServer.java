// A local stand-in for the app's back end (/register, /routes, /trip, /detail, /contact) and its
// ticket page (/managePrintTicket.do), not part of the app: it serves the data files of
// stubs/server/data on 127.0.0.1 and is used by the tests and the start command.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    /** The last decoded form (or query) received, per path. */
    public final Map<String, Map<String, String>> lastForms = new ConcurrentHashMap<>();

    // hiddenAction -> {query parameter, ticket field it is matched against}
    private static final Map<String, String[]> TICKET_KEYS = Map.of(
            "MOBILESUBMIT", new String[]{"txtMobileNo", "mobile"},
            "EMAILSUBMIT", new String[]{"txtEmailId", "email"},
            "OBREFSUBMIT", new String[]{"txtObRef", "obref"},
            "PrintTicket", new String[]{"pnrNo", "pnr"},
            "SendSms", new String[]{"pnrNo", "pnr"});

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final JsonObject register;
    private final JsonArray cities, contact, tickets, trips = new JsonArray();
    private final HttpServer server;

    private StubServer(int port, File dataDir) throws IOException {
        register = read(dataDir, "register.json").getAsJsonObject();
        cities = read(dataDir, "routes.json").getAsJsonArray();
        contact = read(dataDir, "contact.json").getAsJsonArray();
        tickets = read(dataDir, "tickets.json").getAsJsonArray();
        // trips.json groups trips by route; each trip takes the group's fields it does not set itself
        for (JsonElement group : read(dataDir, "trips.json").getAsJsonArray()) {
            JsonObject shared = group.getAsJsonObject();
            for (JsonElement element : shared.remove("trips").getAsJsonArray()) {
                JsonObject trip = element.getAsJsonObject();
                for (Map.Entry<String, JsonElement> field : shared.entrySet()) {
                    if (!trip.has(field.getKey())) trip.add(field.getKey(), field.getValue());
                }
                trips.add(trip);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer stub = new StubServer(port, dataDir);
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            Map<String, String> form = decode(exchange.getRequestURI().getRawQuery());
            form.putAll(decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
            lastForms.put(path, form);
            if (path.equals("/managePrintTicket.do")) {
                send(exchange, 200, "text/html", ticketPage(form));
            } else if (path.equals("/register")) {
                send(exchange, 200, "application/json", register().toString());
            } else if (!List.of("/routes", "/trip", "/detail", "/contact").contains(path)) {
                send(exchange, 404, "text/plain", "No such path: " + path);
            } else if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")))) {
                JsonObject refusal = new JsonObject();
                refusal.addProperty("error", "Missing or unknown token in the Authorization header");
                send(exchange, 401, "application/json", refusal.toString());
            } else if (path.equals("/detail")) {
                JsonObject trip = findTrip(form.get("link"));
                if (trip == null) {
                    send(exchange, 404, "text/plain", "No trip with link " + form.get("link"));
                    return;
                }
                JsonObject detail = new JsonObject();
                for (String key : new String[]{"Hour", "AdultFare", "ArrivalTime", "Kilometer", "SeatAvailable"}) {
                    detail.add(key, trip.get(key));
                }
                send(exchange, 200, "application/json", wrap("detail", detail).toString());
            } else {
                JsonObject reply = path.equals("/routes") ? wrap("routes", routes(form.get("keyword")))
                        : path.equals("/trip") ? trip(form) : wrap("Contact", contact);
                send(exchange, 200, "application/json", reply.toString());
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "Bad request: " + e);
        }
    }

    private JsonObject register() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject reply = register.deepCopy();
        reply.addProperty("api_key", token);
        JsonArray top = new JsonArray();
        for (JsonElement element : cities.asList().subList(0, 8)) { // the first 8 cities are the top routes
            JsonObject city = element.getAsJsonObject().deepCopy();
            city.addProperty("Id", city.get("Id").getAsString());
            top.add(city);
        }
        reply.add("TopRoutes", top);
        return reply;
    }

    private JsonArray routes(String keyword) {
        String wanted = keyword == null ? "" : keyword.trim().toUpperCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement city : cities) {
            if (city.getAsJsonObject().get("RouteName").getAsString().toUpperCase(Locale.ROOT).contains(wanted)) {
                found.add(city);
            }
        }
        return found;
    }

    private JsonObject trip(Map<String, String> form) {
        LocalDate date = LocalDate.parse(form.get("date"), DateTimeFormatter.ofPattern("d/M/yyyy"));
        JsonPrimitive day = new JsonPrimitive(date.getDayOfWeek().name().substring(0, 3));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : trips) {
            JsonObject trip = element.getAsJsonObject();
            if (trip.get("SourceId").getAsString().equals(form.get("source"))
                    && trip.get("DestinationId").getAsString().equals(form.get("destination"))
                    && (!trip.has("Days") || trip.getAsJsonArray("Days").contains(day))) {
                found.add(trip);
            }
        }
        found.sort(Comparator.comparing(trip -> trip.get("DepTime").getAsString()));
        int offset = Math.max(0, Integer.parseInt(form.getOrDefault("offset", "0")));
        int limit = Integer.parseInt(form.getOrDefault("limit", String.valueOf(found.size())));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
            page.add(found.get(i));
        }
        JsonObject state = new JsonObject();
        state.addProperty("error", found.isEmpty());
        state.addProperty("error_code", found.isEmpty() ? 201 : 200);
        state.addProperty("TotalCount", found.size());
        JsonObject reply = wrap("trip", page);
        reply.add("responseState", state);
        return reply;
    }

    private JsonObject findTrip(String link) {
        for (JsonElement trip : trips) {
            if (trip.getAsJsonObject().get("Detaillink").getAsString().equals(link)) return trip.getAsJsonObject();
        }
        return null;
    }

    private String ticketPage(Map<String, String> query) {
        String action = query.getOrDefault("hiddenAction", "");
        String[] key = TICKET_KEYS.getOrDefault(action, new String[]{"", ""});
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement ticket : tickets) {
            JsonElement value = ticket.getAsJsonObject().get(key[1]);
            if (value != null && value.getAsString().equalsIgnoreCase(query.getOrDefault(key[0], "").trim())) {
                found.add(ticket.getAsJsonObject());
            }
        }
        StringBuilder html = new StringBuilder("<html><body>\n");
        if (found.isEmpty()) {
            html.append("<table id=\"table5\"></table>\n<span class=\"error\">No ticket found.</span>\n");
        } else if (action.equals("PrintTicket") || action.equals("SendSms")) {
            JsonObject t = found.get(0);
            html.append("<h3>").append(action.equals("SendSms") ? "SMS sent to " + s(t, "mobile") : "Ticket")
                    .append("</h3>\n<p>PNR ").append(s(t, "pnr")).append(": ").append(s(t, "start")).append(" to ")
                    .append(s(t, "end")).append(", ").append(s(t, "date")).append(", Rs ").append(s(t, "amount")).append("</p>\n");
        } else {
            html.append("<table id=\"table5\">\n");
            for (JsonObject t : found) {
                html.append("<tr class=\"bodytextWithThirdMainColor\">");
                for (String field : new String[]{"serial", "pnr", "date", "start", "end", "amount"}) {
                    html.append("<td>").append(s(t, field)).append("</td>");
                }
                html.append("<td><a href=\"#\" onClick=\"printTicket('").append(s(t, "pnr")).append("')\">Print</a></td>")
                        .append("<td><a href=\"#\" onClick=\"sendSms('").append(s(t, "mobile")).append(",")
                        .append(s(t, "pnr")).append("')\">SMS</a></td></tr>\n");
            }
            html.append("</table>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    private static String s(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static JsonObject wrap(String key, JsonElement value) {
        if (!value.isJsonArray()) {
            JsonArray array = new JsonArray();
            array.add(value);
            value = array;
        }
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static JsonElement read(File dir, String name) throws IOException {
        return JsonParser.parseString(Files.readString(new File(dir, name).toPath(), UTF_8));
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> form = new LinkedHashMap<>();
        if (encoded == null) return form;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), UTF_8));
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

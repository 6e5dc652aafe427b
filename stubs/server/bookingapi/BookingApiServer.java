package bookingapi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's booking API (the server behind BuildConfig.BASE_API), which can't be had
 * here. A plain HTTP server over the flight inventory in stubs/server/flights.json, kept in memory:
 * POST api/flight/search, api/flight/book, api/flight/CompleteIssueTicket and gettoken, JSON in and
 * out, and GET Content/Images/airlineslogo/<code>.png, one placeholder logo (airline_logo.png) for
 * every airline. The token endpoint stands in for the sign-in service: any non-empty email and
 * password get a new token. Run it with main(port), or start(0) in-process on a free localhost port.
 */
public class BookingApiServer {
    private static final String FULL_CAPACITY = "تکمیل ظرفیت";
    private static final long TOKEN_LIFE_MILLIS = 60 * 60 * 1000;
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Gson GSON = new Gson();
    /** classTypeName by the app's class index (class_type_list); 0 is every class. */
    private static final List<String> CLASSES = List.of("", "اکونومی", "بیزنس", "فرست کلاس", "پریمیوم اکونومی");

    private final HttpServer server;
    private final List<Flight> inventory;
    private final Map<String, Offer> offers = new ConcurrentHashMap<>();
    private final Map<String, Offer> bookings = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> issued = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    static class Flight {
        String flightNumber, airlineCode, airlineName, origin, destination, departureTime, classTypeName, system;
        int durationMinutes, refundMethod, seats, type;
        boolean charter;
        long fare;
    }

    /** A proposal that search answered: its flights and the passengers it was priced for. */
    static class Offer {
        final List<Flight> flights;
        final int adult, child, infant;

        Offer(List<Flight> flights, int adult, int child, int infant) {
            this.flights = flights;
            this.adult = adult;
            this.child = child;
            this.infant = infant;
        }

        /** Infants sit on a lap and take no seat. */
        boolean hasSeats() {
            return flights.stream().allMatch(flight -> flight.seats >= adult + child);
        }
    }

    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Endpoint {
        Object answer(JsonObject body, String token) throws ApiError;
    }

    public static void main(String[] args) throws IOException {
        BookingApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Booking API stand-in at " + server.url());
    }

    public static BookingApiServer start(int port) throws IOException {
        return new BookingApiServer(port, Paths.get("stubs/server/flights.json"));
    }

    private BookingApiServer(int port, Path inventoryFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(inventoryFile, StandardCharsets.UTF_8)) {
            inventory = new ArrayList<>(Arrays.asList(GSON.fromJson(reader, Flight[].class)));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/api/flight/search", (body, token) -> search(body));
        route("/api/flight/book", (body, token) -> book(body, token));
        route("/api/flight/CompleteIssueTicket", (body, token) -> issue(body, token));
        route("/gettoken", (body, token) -> token(body));
        byte[] logo = Files.readAllBytes(inventoryFile.resolveSibling("airline_logo.png"));
        server.createContext("/Content/Images/airlineslogo/", exchange -> send(exchange, 200, "image/png", logo));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String path, Endpoint endpoint) {
        server.createContext(path, exchange -> {
            int code = 200;
            Object answer;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                String auth = exchange.getRequestHeaders().getFirst("Authorization");
                String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
                JsonObject body = GSON.fromJson(reader, JsonObject.class);
                answer = endpoint.answer(body == null ? new JsonObject() : body, token);
            } catch (ApiError e) {
                code = e.code;
                answer = Map.of("message", e.getMessage());
            } catch (RuntimeException e) {
                code = 400;
                answer = Map.of("message", "درخواست نامعتبر است");
            }
            send(exchange, code, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        });
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private static int number(JsonObject body, String name) {
        return body.has(name) ? body.get(name).getAsInt() : 0;
    }

    private synchronized Object search(JsonObject body) {
        String origin = text(body, "origin"), destination = text(body, "destination");
        LocalDate departure = LocalDate.parse(text(body, "departureDate"));
        String returnDate = text(body, "returnDate");
        int adult = number(body, "adult"), child = number(body, "child"), infant = number(body, "infant");
        int classType = number(body, "classType");
        List<LocalDate> dates = returnDate == null ? List.of(departure) : List.of(departure, LocalDate.parse(returnDate));
        List<Map<String, Object>> proposals = new ArrayList<>(), fullFlights = new ArrayList<>();
        List<Flight> backs = legs(destination, origin, classType);
        for (Flight out : legs(origin, destination, classType)) {
            List<List<Flight>> trips = new ArrayList<>();
            if (returnDate == null) trips.add(List.of(out));
            else for (Flight back : backs) trips.add(List.of(out, back));
            for (List<Flight> trip : trips) {
                Offer offer = new Offer(trip, adult, child, infant);
                String id = "P" + ids.incrementAndGet();
                offers.put(id, offer);
                boolean full = !offer.hasSeats();
                (full ? fullFlights : proposals).add(proposal(id, offer, dates, full));
            }
        }
        return Map.of("proposals", proposals, "fullFlights", fullFlights);
    }

    private List<Flight> legs(String origin, String destination, int classType) {
        List<Flight> legs = new ArrayList<>();
        for (Flight flight : inventory) {
            if (flight.origin.equals(origin) && flight.destination.equals(destination)
                    && (classType == 0 || CLASSES.indexOf(flight.classTypeName) == classType)) legs.add(flight);
        }
        return legs;
    }

    private static Map<String, Object> proposal(String id, Offer offer, List<LocalDate> dates, boolean full) {
        long total = 0;
        List<Map<String, Object>> groups = new ArrayList<>();
        for (int i = 0; i < offer.flights.size(); i++) {
            Flight flight = offer.flights.get(i);
            total += flight.fare * offer.adult + flight.fare * 3 / 4 * offer.child + flight.fare / 10 * offer.infant;
            LocalDateTime departure = dates.get(i).atTime(LocalTime.parse(flight.departureTime));
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("departure", DATE_TIME.format(departure));
            group.put("arrival", DATE_TIME.format(departure.plusMinutes(flight.durationMinutes)));
            group.put("origin", flight.origin);
            group.put("destination", flight.destination);
            group.put("airlineCode", flight.airlineCode);
            group.put("airlineName", flight.airlineName);
            group.put("classTypeName", flight.classTypeName);
            group.put("statusName", full ? FULL_CAPACITY : "");
            group.put("flightDetails", List.of(Map.of("departureTime", flight.departureTime, "flightNumber", flight.flightNumber)));
            groups.add(group);
        }
        Flight first = offer.flights.get(0);
        String shown = String.format("%,d", total);
        Map<String, Object> proposal = new LinkedHashMap<>();
        proposal.put("id", id);
        proposal.put("type", first.type);
        proposal.put("system", first.system);
        proposal.put("isCharter", offer.flights.stream().anyMatch(flight -> flight.charter));
        proposal.put("refundMethod", first.refundMethod);
        proposal.put("total", total);
        proposal.put("pricing", List.of(Map.of("visibleTotal", shown, "totalPrice", shown, "total", total, "totalPriceInt", total)));
        proposal.put("flightGroups", groups);
        return proposal;
    }

    private void checkToken(String token) throws ApiError {
        Long expiry = token == null ? null : tokens.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            throw new ApiError(401, "لطفا دوباره وارد شوید");
        }
    }

    private synchronized Object book(JsonObject body, String token) throws ApiError {
        checkToken(token);
        Offer offer = offers.get(String.valueOf(text(body, "reservationId")));
        if (offer == null) throw new ApiError(400, "پرواز انتخاب شده یافت نشد");
        if (!offer.hasSeats()) throw new ApiError(400, "ظرفیت این پرواز تکمیل است");
        for (Flight flight : offer.flights) flight.seats -= offer.adult + offer.child;
        int number = ids.incrementAndGet();
        bookings.put("R" + number, offer);
        return Map.of("resultObject", Map.of("requestId", "R" + number, "bankTransactionId", "B" + number));
    }

    private synchronized Object issue(JsonObject body, String token) throws ApiError {
        checkToken(token);
        String requestId = String.valueOf(text(body, "requestId"));
        Offer offer = bookings.get(requestId);
        if (offer == null) throw new ApiError(400, "درخواست " + requestId + " یافت نشد");
        return issued.computeIfAbsent(requestId, id -> {
            List<Map<String, String>> tickets = new ArrayList<>();
            for (Flight flight : offer.flights) {
                for (int p = 0; p < offer.adult + offer.child + offer.infant; p++) {
                    tickets.add(Map.of("ticketNumber", id + "-" + flight.flightNumber + "-" + (p + 1), "flightNumber", flight.flightNumber));
                }
            }
            return tickets;
        });
    }

    private Object token(JsonObject body) throws ApiError {
        String email = text(body, "email"), password = text(body, "password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new ApiError(400, "ایمیل و رمز عبور را وارد کنید");
        }
        String token = UUID.randomUUID().toString();
        long expires = System.currentTimeMillis() + TOKEN_LIFE_MILLIS;
        tokens.put(token, expires);
        return Map.of("token", token, "expires", expires);
    }
}

/*
 * STAND-IN for the app's server (the real one cannot be had here). Not part of the app: it serves the
 * app's new (agenda) API, its old v3/HAL API, the OAuth token path and the mobile configuration from
 * memory, on 127.0.0.1 only. Spec: shared notes api.md; wire formats follow the app's two Gson set-ups.
 *
 * Paths (the app's resources in src/main/res/values/endpoints.xml point here):
 *   /oauth/v2/token              password and refresh_token grants (SSO and old flow share it)
 *   /api/account/loginmobile     SSO access token -> agenda token
 *   /agenda/...                  new API  (endpoint      = http://127.0.0.1:8765/agenda/)
 *   /api/v3/...                  old API  (oldEndpoint   = http://127.0.0.1:8765/api/)
 *                                          (endpoint_sso  = http://127.0.0.1:8765/)
 *   /mobile-configuration/<lang>.json (also /<lang>.json)   booking form dynamic fields
 *   /photos/<doctor>.png, /profiles/<doctor>, /s/<code>      photo, profile page, short link
 *
 * Seeded accounts (client_id YOUR_CLIENT_ID, client_secret YOUR_CLIENT_SECRET):
 *   agenda@mail.example    / agenda123     doctor 7 "dr n. med. Anna Nowak", has_agenda_enabled true;
 *                                           schedules 1, 2 (appointments) and 3 (blocks), patients 501-503
 *   doctor@mail.example    / doctor123     doctor 8 "lek. Piotr Kowalski", has_agenda_enabled false;
 *                                           addresses 11 and 12, patients 601-603
 *   reception@mail.example / reception123  receptionist of doctor 8 (no doctor link, access to 11 and 12)
 *   patient@mail.example   / patient123    patient account (no doctor link, no address access)
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import standin.StandInData.Doctor;
import standin.StandInData.Event;
import standin.StandInData.Message;
import standin.StandInData.Patient;
import standin.StandInData.Place;
import standin.StandInData.Service;
import standin.StandInData.Token;
import standin.StandInData.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {

    public static final int DEFAULT_PORT = 8765;
    /** New API: local wall-clock time, no offset (App.setUpNewGlobalGson). */
    static final DateTimeFormatter NEW = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** Old API: numeric offset such as +0200, no millis (oldGlobalGson). */
    static final DateTimeFormatter OLD = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    static final Map<String, String> FIELD_KEYS = new LinkedHashMap<>();
    static {
        FIELD_KEYS.put("nin", "patient.nin");
        FIELD_KEYS.put("gender", "patient.gender");
        FIELD_KEYS.put("birth_date", "patient.birth_date");
    }
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    /** The data the server holds; handlers lock on it, tests may too. */
    public final StandInData data = new StandInData();
    public volatile boolean log;
    /** While true, every request is dropped without an answer, as a network failure. */
    public volatile boolean unreachable;
    /** Method and URI of each request, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private final ExecutorService pool;

    private StandInServer(int port) throws IOException {
        data.seed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed (tokens are dropped too). */
    public void reset() { data.seed(); }

    public int port() { return http.getAddress().getPort(); }

    /** http://127.0.0.1:PORT/ */
    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        s.log = true;
        System.out.println("Stand-in server on " + s.url() + " (endpoint " + s.url() + "agenda/, oldEndpoint "
                + s.url() + "api/, endpoint_sso " + s.url() + ")");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------------------- HTTP plumbing

    static final class Fail extends RuntimeException {
        final int code;
        final Object body;

        Fail(int code, Object body) {
            super(String.valueOf(code), null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    static final class Res {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        Res header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static final class Req {
        final String method, base, auth, uri;
        final String[] seg;
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final byte[] body;
        String[] p = new String[0];

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            uri = ex.getRequestURI().toString();
            List<String> s = new ArrayList<>();
            for (String x : ex.getRequestURI().getRawPath().split("/")) if (!x.isEmpty()) s.add(decode(x.replace("+", "%2B")));
            seg = s.toArray(new String[0]);
            form(ex.getRequestURI().getRawQuery(), query);
            auth = ex.getRequestHeaders().getFirst("Authorization");
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
            body = readAll(ex.getRequestBody());
        }

        /** "GET api/v3/doctors/*": method and segments; each * is captured into p. */
        boolean is(String route) {
            String[] mr = route.split(" ");
            String[] ps = mr[1].split("/");
            if (!mr[0].equals(method) || ps.length != seg.length) return false;
            List<String> caps = new ArrayList<>();
            for (int i = 0; i < ps.length; i++) {
                if (ps[i].equals("*")) caps.add(seg[i]);
                else if (!ps[i].equals(seg[i])) return false;
            }
            p = caps.toArray(new String[0]);
            return true;
        }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String text() { return new String(body, StandardCharsets.UTF_8); }
    }

    private void handle(HttpExchange ex) throws IOException {
        if (unreachable) { ex.close(); return; }
        Res res;
        String what = ex.getRequestMethod() + " " + ex.getRequestURI();
        requests.add(what);
        try {
            Req r = new Req(ex);
            synchronized (data) {
                res = route(r);
            }
        } catch (Fail f) {
            res = json(f.code, f.body);
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            res = json(400, err("Malformed request body: " + e.getMessage()));
        } catch (Exception e) {
            res = json(500, err(e.toString()));
        }
        if (log) System.err.println(what + " -> " + res.code);
        for (Map.Entry<String, String> h : res.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        if (res.body == null || res.body.length == 0) {
            ex.sendResponseHeaders(res.code, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", res.type);
            ex.sendResponseHeaders(res.code, res.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
    }

    private Res route(Req r) {
        if (r.is("GET oauth/v2/token") || r.is("POST oauth/v2/token")) return token(r);
        if (r.is("POST api/account/loginmobile")) return loginMobile(r);
        if (r.seg.length > 1 && r.seg[0].equals("api") && r.seg[1].equals("v3")) return old(r);
        if (r.seg.length > 0 && r.seg[0].equals("agenda")) return agenda(r);
        if (r.is("GET mobile-configuration/*") || r.is("GET *")) return mobileConfiguration(r.p[0]);
        if (r.is("GET photos/*")) return new Res(200, "image/png", PNG);
        if (r.is("GET profiles/*")) return profilePage(r);
        if (r.is("GET s/*")) {
            String to = data.shortLinks.get(r.p[0]);
            if (to == null) throw fail(404, "Unknown short link");
            return new Res(302, null, null).header("Location", to);
        }
        throw fail(404, "No route for " + r.method + " /" + String.join("/", r.seg));
    }

    // ------------------------------------------------------------------------------- OAuth and login

    private Res token(Req r) {
        Map<String, List<String>> q = new LinkedHashMap<>(r.query);
        if (r.method.equals("POST")) form(r.text(), q);
        String grant = first(q, "grant_type");
        if (!"YOUR_CLIENT_ID".equals(first(q, "client_id")) || !"YOUR_CLIENT_SECRET".equals(first(q, "client_secret")))
            return json(401, oauthError("invalid_client", "Unknown client or bad client secret"));
        User u;
        if ("password".equals(grant)) {
            u = data.user(first(q, "username"));
            if (u == null || !u.password.equals(first(q, "password")))
                return json(400, oauthError("invalid_grant", "Invalid username and password combination"));
        } else if ("refresh_token".equals(grant)) {
            Token t = data.token(first(q, "refresh_token"), "refresh");
            if (t == null) return json(400, oauthError("invalid_grant", "Invalid refresh token"));
            u = data.userById(t.userId);
        } else {
            return json(400, oauthError("unsupported_grant_type", "Unsupported grant type " + grant));
        }
        Token access = data.issue("access", u.id, HOUR);
        Token refresh = data.issue("refresh", u.id, 14 * DAY);
        return json(200, obj("access_token", access.value, "expires_in", 3600, "token_type", "bearer",
                "scope", "client", "refresh_token", refresh.value));
    }

    private static Map<String, Object> oauthError(String error, String description) {
        Map<String, Object> m = err(description);
        m.put("error", error);
        m.put("error_description", description);
        return m;
    }

    /** POST /api/account/loginmobile {"token": SSO access token} -> {"token", "expiresAt"}. */
    private Res loginMobile(Req r) {
        Token sso = data.token(str(body(r), "token"), "access");
        if (sso == null) throw fail(401, "Invalid or expired SSO token");
        User u = data.userById(sso.userId);
        Doctor d = u.doctorId == null ? null : data.doctor(u.doctorId);
        if (d == null || !d.agenda) throw fail(403, "This account has no agenda");
        Token t = data.issue("agenda", u.id, 30 * DAY);
        LocalDateTime expires = LocalDateTime.ofInstant(Instant.ofEpochMilli(t.expiresAt), ZoneId.systemDefault());
        return json(200, obj("token", t.value, "expiresAt", nw(expires)));
    }

    private static String bearer(Req r) {
        String a = r.auth == null ? "" : r.auth.trim();
        return a.regionMatches(true, 0, "bearer ", 0, 7) ? a.substring(7).trim() : null;
    }

    private User oauthUser(Req r) {
        Token t = data.token(bearer(r), "access");
        if (t == null) throw fail(401, r.auth == null ? "Missing access token" : "Invalid or expired access token");
        return data.userById(t.userId);
    }

    private Doctor agendaDoctor(Req r) {
        Token t = data.token(bearer(r), "agenda");
        if (t == null) throw fail(401, r.auth == null ? "Missing access token" : "Invalid or expired access token");
        User u = data.userById(t.userId);
        Doctor d = u.doctorId == null ? null : data.doctor(u.doctorId);
        if (d == null || !d.agenda) throw fail(403, "This account has no agenda");
        return d;
    }

    // ------------------------------------------------------------------------------- new (agenda) API

    private Res agenda(Req r) {
        if (r.is("GET agenda/profile")) {
            Doctor d = agendaDoctor(r);
            User u = data.userById(d.userId);
            return json(200, obj("id", String.valueOf(u.id), "name", d.fullName(), "username", u.email,
                    "dorneroProfileUrl", r.base + "photos/" + d.id + ".png"));
        }
        Doctor d = agendaDoctor(r);
        if (r.is("GET agenda/schedules")) {
            Integer byType = intParam(r, "byType");
            List<Object> out = new ArrayList<>();
            for (Place p : data.places) if (p.doctorId == d.id && (byType == null || p.type == byType)) out.add(schedule(p));
            return json(200, out);
        }
        if (r.is("GET agenda/schedules/*/services")) {
            Place p = schedule(d, r.p[0]);
            List<Object> out = new ArrayList<>();
            for (Service s : data.services)
                if (s.placeId == p.id)
                    out.add(obj("id", s.id, "name", s.name, "price", s.price, "duration", s.duration, "isPriceFrom", s.priceFrom));
            return json(200, out);
        }
        if (r.is("GET agenda/slots")) {
            LocalDateTime from = max(newTime(required(r, "startDate")), now());
            Integer amount = intParam(r, "amount");
            int max = amount == null ? 100 : amount;
            int days = Math.max(1, Math.min(200, (max + 99) / 100));
            LocalDateTime to = from.toLocalDate().plusDays(days).atStartOfDay();
            List<Object> out = new ArrayList<>();
            for (Place p : data.places) {
                if (p.doctorId != d.id || p.type != 0 || Boolean.FALSE.equals(p.active)) continue;
                List<Object> slots = new ArrayList<>();
                for (LocalDateTime t : freeSlots(p, from, to, max))
                    slots.add(obj("start", nw(t), "end", nw(t.plusMinutes(p.quantum)), "scheduleId", p.id));
                out.add(obj("scheduleId", p.id, "guiColor", p.color, "name", p.name, "freeSlots", slots));
            }
            return json(200, out);
        }
        if (r.is("GET agenda/events")) {
            LocalDateTime from = newTime(required(r, "start")), to = newTime(required(r, "end"));
            List<Event> found = new ArrayList<>();
            for (Event e : data.events)
                if (!e.cancelled() && data.place(e.placeId).doctorId == d.id && e.start.isBefore(to) && e.end.isAfter(from)) found.add(e);
            found.sort(Comparator.comparing(e -> e.start));
            List<Object> out = new ArrayList<>();
            for (Event e : found) out.add(event(e));
            return json(200, out);
        }
        if (r.is("POST agenda/events")) {
            Event e = saveEvent(d, body(r), null);
            return new Res(201, "application/json; charset=utf-8", String.valueOf(e.id).getBytes(StandardCharsets.UTF_8))
                    .header("Location", r.base + "agenda/events/" + e.id);
        }
        if (r.is("GET agenda/events/*")) return json(200, event(event(d, r.p[0])));
        if (r.is("PUT agenda/events/*")) {
            Event e = event(d, r.p[0]);
            if (e.cancelled()) throw fail(409, "The visit is cancelled");
            saveEvent(d, body(r), e);
            return empty(204);
        }
        if (r.is("DELETE agenda/events/*")) {
            Event e = event(d, r.p[0]);
            if (e.isBreak) data.events.remove(e);
            else if (!e.cancelled()) e.status = 1;
            return empty(204);
        }
        if (r.is("PATCH agenda/events/*/attendance/*")) {
            Event e = event(d, r.p[0]);
            int a = id(r.p[1]);
            if (e.isBreak || a < 0 || a > 3) throw fail(400, "Attendance must be 0..3 on a visit");
            e.attendance = a;
            return empty(204);
        }
        if (r.is("GET agenda/patients")) {
            Integer facility = intParam(r, "facilityId");
            Integer size = intParam(r, "pageSize"), number = intParam(r, "pageNumber");
            int pageSize = size == null || size < 1 ? 20 : size, page = number == null || number < 0 ? 0 : number;
            boolean facilityOk = facility == null;
            for (Place p : data.places) if (p.doctorId == d.id && facility != null && facility.equals(p.facilityId)) facilityOk = true;
            List<Patient> found = new ArrayList<>();
            for (Patient p : data.patients) if (facilityOk && p.doctorId == d.id && matches(p, r.q("filter"))) found.add(p);
            List<Object> out = new ArrayList<>();
            for (int i = page * pageSize; i < found.size() && i < (page + 1) * pageSize; i++) out.add(patient(found.get(i)));
            return json(200, obj("page", out, "pageNumber", page, "pageSize", pageSize, "totalCount", found.size()));
        }
        if (r.is("GET agenda/patients/*/messages")) {
            Patient p = patient(d, r.p[0]);
            List<Object> out = new ArrayList<>();
            for (Message m : sorted(data.messagesOfPatient(p.id)))
                out.add(obj("sender", m.sender, "createdAt", nw(m.createdAt), "content", m.content));
            return json(200, out);
        }
        if (r.is("POST agenda/patients/*/messages")) {
            Patient p = patient(d, r.p[0]);
            Message m = message(p.id, null, str(body(r), "content"));
            return json(201, obj("sender", m.sender, "createdAt", nw(m.createdAt), "content", m.content));
        }
        throw fail(404, "No route for " + r.method + " /" + String.join("/", r.seg));
    }

    private Place schedule(Doctor d, String id) {
        Place p = data.place(id(id));
        if (p == null || p.doctorId != d.id) throw fail(404, "Unknown schedule " + id);
        return p;
    }

    private Event event(Doctor d, String id) {
        Event e = data.event(id(id));
        if (e == null || data.place(e.placeId).doctorId != d.id) throw fail(404, "Unknown event " + id);
        return e;
    }

    private Patient patient(Doctor d, String id) {
        Patient p = data.patient(id(id));
        if (p == null || p.doctorId != d.id) throw fail(404, "Unknown patient " + id);
        return p;
    }

    /**
     * POST/PUT events body (BookingData, or {"start","end","scheduleId"} for a break). A blocks schedule makes
     * a break. Patient: patientId (updated from "patient" if updatePatient), else found or created from "patient".
     */
    private Event saveEvent(Doctor d, JsonObject b, Event old) {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        Integer scheduleId = b.has("scheduleId") ? integer(b, "scheduleId") : old == null ? null : old.placeId;
        Place p = scheduleId == null ? null : data.place(scheduleId);
        if (p == null || p.doctorId != d.id || p.type == 2) { put(errors, "scheduleId", "Choose one of your schedules."); p = null; }
        LocalDateTime start = b.has("start") ? newTime(str(b, "start")) : old == null ? null : old.start;
        if (start == null) put(errors, "start", "This value should not be blank.");
        Integer serviceId = b.has("serviceId") ? integer(b, "serviceId") : old == null ? null : old.serviceId;
        Service s = data.service(serviceId);
        if (serviceId != null && (s == null || p == null || s.placeId != p.id)) put(errors, "serviceId", "Choose a service of this schedule.");
        Integer patientId = integer(b, "patientId");
        Patient known = data.patient(patientId);
        if (patientId != null && (known == null || known.doctorId != d.id)) put(errors, "patientId", "Unknown patient.");
        JsonObject pj = b.has("patient") && b.get("patient").isJsonObject() ? b.getAsJsonObject("patient") : null;
        if (pj != null && !blank(str(pj, "email")) && !str(pj, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            put(errors, "patient.email", "This value is not a valid email address.");
        LocalDateTime end = b.has("end") ? newTime(str(b, "end")) : null;
        if (end == null && start != null) {
            Integer minutes = integer(b, "duration");
            if (minutes == null) minutes = s != null && s.duration != null ? s.duration
                    : old != null ? (int) Duration.between(old.start, old.end).toMinutes() : p != null ? p.quantum : 30;
            end = start.plusMinutes(minutes);
        }
        if (start != null && !end.isAfter(start)) put(errors, "end", "The end must be after the start.");
        if (!errors.isEmpty()) throw new Fail(400, obj("message", "Validation failed", "errors", errors));

        Event e = old;
        if (e == null) {
            e = new Event();
            e.id = data.nextId();
            data.events.add(e);
        }
        e.placeId = p.id;
        e.isBreak = p.type == 1;
        e.start = start;
        e.end = end;
        if (e.isBreak) return e;
        e.serviceId = serviceId;
        if (b.has("comment")) e.comment = blank(str(b, "comment")) ? null : str(b, "comment");
        if (known != null) {
            if (Boolean.TRUE.equals(bool(b, "updatePatient")) && pj != null) {
                setIfGiven(pj, "firstName", v -> known.firstName = v);
                setIfGiven(pj, "lastName", v -> known.lastName = v);
                setIfGiven(pj, "phone", v -> known.phone = v);
                setIfGiven(pj, "email", v -> known.email = v);
            }
            e.patientId = known.id;
        } else if (pj != null && !(blank(str(pj, "firstName")) && blank(str(pj, "lastName")))) {
            Patient n = findOrCreate(d.id, str(pj, "firstName"), str(pj, "lastName"), str(pj, "phone"));
            if (!blank(str(pj, "email"))) n.email = str(pj, "email");
            e.patientId = n.id;
        }
        return e;
    }

    private Map<String, Object> schedule(Place p) {
        return obj("id", p.id, "name", p.name, "guiColor", p.color, "scheduleType", String.valueOf(p.type),
                "permissionLevel", 0, "patientsNotificationType", 0, "active", p.active, "facilityId", p.facilityId);
    }

    private Map<String, Object> event(Event e) {
        Place p = data.place(e.placeId);
        Map<String, Object> m = obj("id", e.id, "start", nw(e.start), "end", nw(e.end),
                "duration", (int) Duration.between(e.start, e.end).toMinutes(), "schedule", schedule(p),
                "scheduleId", p.id, "eventType", e.isBreak ? "break" : "visit");
        if (e.isBreak) return m;
        Patient pt = data.patient(e.patientId);
        Service s = data.service(e.serviceId);
        m.put("comment", e.comment);
        m.put("patient", pt == null ? null : patient(pt));
        m.put("status", String.valueOf(e.status));
        m.put("attendance", String.valueOf(e.attendance));
        m.put("scheduledBy", String.valueOf(e.scheduledBy));
        if (s != null) {
            Integer price = s.price == null ? null : (int) Math.round(s.price);
            m.put("serviceId", s.id);
            m.put("price", price);
            m.put("service", obj("id", s.id, "name", s.name, "price", s.price, "duration", s.duration, "priceFrom", s.priceFrom));
            m.put("serviceSchedules", Collections.singletonList(obj("id", s.id, "priceFrom", s.priceFrom, "price", price)));
        }
        return m;
    }

    private static Map<String, Object> patient(Patient p) {
        return obj("id", p.id, "firstName", p.firstName, "lastName", p.lastName, "phone", p.phone, "email", p.email,
                "insuranceName", p.insuranceName, "birthDate", p.birthDate, "nin", p.nin, "gender", p.gender);
    }

    // ------------------------------------------------------------------------------- old (v3/HAL) API

    private Res old(Req r) {
        if (r.is("GET api/v3/users/me")) {
            User u = oauthUser(r);
            Map<String, Object> links = obj("self", link(r.base + "api/v3/users/me", "GET"));
            if (u.doctorId != null) links.put("doctor", link(doctorHref(r, u.doctorId), "GET"));
            return json(200, obj("id", String.valueOf(u.id), "name", u.name, "surname", u.surname, "email", u.email, "_links", links));
        }
        if (r.is("GET api/v3/users/*/access/addresses")) {
            User u = oauthUser(r);
            if (id(r.p[0]) != u.id) throw fail(403, "Access denied");
            List<Object> out = new ArrayList<>();
            for (Place a : data.places)
                if (a.type == 0 && (u.addressIds.contains(a.id) || Integer.valueOf(a.doctorId).equals(u.doctorId)))
                    out.add(obj("id", String.valueOf(a.id), "name", a.name, "_links", obj(
                            "doctor", link(doctorHref(r, a.doctorId), "GET"), "address", link(addressHref(r, a), "GET"))));
            return json(200, obj("_items", out));
        }
        if (r.seg.length < 4 || !r.seg[2].equals("doctors")) throw fail(404, "No route for /" + String.join("/", r.seg));
        Doctor d = oldDoctor(r, r.seg[3]);
        if (r.is("GET api/v3/doctors/*")) return json(200, doctor(r, d));
        if (r.is("GET api/v3/doctors/*/short-url")) {
            StringBuilder to = new StringBuilder(r.base + "profiles/" + d.id);
            String sep = "?";
            for (Map.Entry<String, List<String>> q : r.query.entrySet())
                if (q.getKey().startsWith("utm_")) { to.append(sep).append(q.getKey()).append('=').append(encode(q.getValue().get(0))); sep = "&"; }
            String code = code();
            data.shortLinks.put(code, to.toString());
            return json(200, obj("url", r.base + "s/" + code));
        }
        if (r.is("GET api/v3/doctors/*/patients/*/status")) return json(200, obj("status", patient(d, r.p[1]).status));
        if (r.is("PUT api/v3/doctors/*/patients/*/status")) {
            Patient p = patient(d, r.p[1]);
            String status = r.q("status");
            if (!"regular".equals(status) && !"blocked".equals(status) && !"trusted".equals(status))
                throw fail(400, "status must be regular, blocked or trusted");
            p.status = status;
            return empty(204);
        }
        if (r.seg.length < 6 || !r.seg[4].equals("addresses")) throw fail(404, "No route for /" + String.join("/", r.seg));
        Place a = address(d, r.seg[5]);
        if (r.is("GET api/v3/doctors/*/addresses/*")) return json(200, address(r, a));
        if (r.is("GET api/v3/doctors/*/addresses/*/bookings")) {
            LocalDateTime from = oldTime(required(r, "start")), to = oldTime(required(r, "end"));
            List<Object> out = new ArrayList<>();
            for (Event e : byStart(data.events))
                if (!e.isBreak && e.placeId == a.id && e.start.isBefore(to) && e.end.isAfter(from)) out.add(booking(r, e));
            return json(200, obj("_items", out));
        }
        if (r.is("GET api/v3/doctors/*/addresses/*/bookings/search")) {
            LocalDateTime from = oldTime(required(r, "start")), to = oldTime(required(r, "end"));
            Integer limit = intParam(r, "limit"), page = intParam(r, "page");
            int size = limit == null || limit < 1 ? 30 : limit, skip = (page == null || page < 1 ? 0 : page - 1) * size;
            List<Event> found = new ArrayList<>();
            for (Event e : byStart(data.events))
                if (!e.isBreak && e.placeId == a.id && !e.start.isBefore(from) && e.start.isBefore(to) && matches(data.patient(e.patientId), r.q("phrase")))
                    found.add(e);
            Collections.reverse(found);
            List<Object> out = new ArrayList<>();
            for (int i = skip; i < found.size() && i < skip + size; i++) out.add(booking(r, found.get(i)));
            return json(200, obj("_items", out, "total", found.size(), "page", skip / size + 1, "limit", size));
        }
        if (r.is("POST api/v3/doctors/*/addresses/*/slots/*/book")) return bookSlot(r, d, a, oldTime(r.p[2]));
        if (r.is("GET api/v3/doctors/*/addresses/*/slots")) {
            List<Object> out = new ArrayList<>();
            for (LocalDateTime t : freeSlots(a, oldTime(required(r, "start")), oldTime(required(r, "end")), 10000))
                out.add(obj("start", old(t), "quantum", a.quantum, "_links", obj(
                        "book", link(addressHref(r, a) + "/slots/" + old(t) + "/book", "POST"))));
            return json(200, obj("_items", out));
        }
        if (r.is("GET api/v3/doctors/*/addresses/*/services")) {
            String start = r.q("start");
            int free = Integer.MAX_VALUE;
            if (start != null) {
                LocalDateTime t = oldTime(start);
                if (!free(a, t, null)) throw fail(400, "This date is not available; choose a free slot.");
                free = freeMinutes(a, t, null);
            }
            List<Object> out = new ArrayList<>();
            for (Service s : data.services)
                if (s.placeId == a.id && (s.duration == null ? a.quantum : s.duration) <= free) out.add(service(s));
            return json(200, obj("_items", out));
        }
        if (r.is("GET api/v3/doctors/*/addresses/*/breaks")) {
            LocalDateTime from = oldTime(required(r, "since")), to = oldTime(required(r, "till"));
            List<Object> out = new ArrayList<>();
            for (Event e : byStart(data.events))
                if (e.isBreak && e.placeId == a.id && e.start.isBefore(to) && e.end.isAfter(from)) out.add(brk(r, e));
            return json(200, obj("_items", out));
        }
        if (r.is("POST api/v3/doctors/*/addresses/*/breaks")) {
            LocalDateTime since = oldTime(required(r, "since")), till = oldTime(required(r, "till"));
            if (!till.isAfter(since)) throw fail(400, "till must be after since");
            Event e = new Event();
            e.id = data.nextId();
            e.placeId = a.id;
            e.isBreak = true;
            e.start = since;
            e.end = till;
            data.events.add(e);
            return json(201, brk(r, e)).header("Location", addressHref(r, a) + "/breaks/" + e.id);
        }
        if (r.is("DELETE api/v3/doctors/*/addresses/*/breaks/*")) {
            Event e = data.event(id(r.p[2]));
            if (e == null || !e.isBreak || e.placeId != a.id) throw fail(404, "Unknown break " + r.p[2]);
            data.events.remove(e);
            return empty(204);
        }
        if (r.seg.length < 8 || !r.seg[6].equals("bookings")) throw fail(404, "No route for /" + String.join("/", r.seg));
        // Bookings are looked up by doctor: the app's edit PUT names the address chosen in the form, before the move.
        Event e = data.event(id(r.seg[7]));
        if (e == null || e.isBreak || data.place(e.placeId).doctorId != d.id) throw fail(404, "Unknown booking " + r.seg[7]);
        if (r.is("GET api/v3/doctors/*/addresses/*/bookings/*")) return json(200, booking(r, e));
        if (r.is("PUT api/v3/doctors/*/addresses/*/bookings/*")) {
            Map<String, String> flat = flatten(body(r));
            if (e.cancelled()) throw fail(409, "The booking is cancelled");
            boolean hasPatient = false;
            for (String k : flat.keySet()) hasPatient |= k.startsWith("patient.");
            if (hasPatient) validatePatient(data.place(e.placeId), flat);
            Patient p = data.patient(e.patientId);
            if (p != null) applyOldPatient(p, flat);
            if (flat.containsKey("comment")) e.comment = blank(flat.get("comment")) ? null : flat.get("comment");
            return empty(204);
        }
        if (r.is("DELETE api/v3/doctors/*/addresses/*/bookings/*")) {
            if (!e.cancelled()) e.status = 1;
            return json(200, booking(r, e));   // the app reads this reply as Any: an empty 204 body is null there
        }
        if (r.is("POST api/v3/doctors/*/addresses/*/bookings/*/move")) {
            JsonObject b = body(r);
            Place to = address(d, str(b, "address_id"));
            LocalDateTime start = oldTime(str(b, "start"));
            Service s = data.service(integer(b, "address_service_id"));
            if (s == null || s.placeId != to.id) throw fail(400, "Choose a service of the new address");
            if (e.cancelled()) throw fail(409, "The booking is cancelled");
            int minutes = s.duration == null ? to.quantum : s.duration;
            if (freeMinutes(to, start, e.id) < minutes) throw fail(409, "The new date is not free");
            e.placeId = to.id;
            e.start = start;
            e.end = start.plusMinutes(minutes);
            e.serviceId = s.id;
            return json(201, booking(r, e)).header("Location", addressHref(r, to) + "/bookings/" + e.id);
        }
        if (r.is("DELETE api/v3/doctors/*/addresses/*/bookings/*/presence/patient")) {
            if (e.start.isAfter(now())) throw fail(409, "The visit has not taken place yet");
            e.attendance = 2;
            return json(200, booking(r, e));   // read as Any too
        }
        if (r.is("GET api/v3/doctors/*/addresses/*/bookings/*/messages")) {
            List<Object> out = new ArrayList<>();
            for (Message m : sorted(data.messagesOfEvent(e.id))) out.add(message(m));
            return json(200, obj("_items", out));
        }
        if (r.is("POST api/v3/doctors/*/addresses/*/bookings/*/messages"))
            return json(201, message(message(e.patientId, e.id, r.q("content"))));
        if (r.is("GET api/v3/doctors/*/addresses/*/bookings/*/reminder")) {
            if (e.reminder == null) throw fail(404, "No reminder for this booking");
            return json(200, obj("date", nw(e.reminder.atStartOfDay()), "_links", obj("self", link(bookingHref(r, e) + "/reminder", "GET"))));
        }
        if (r.is("POST api/v3/doctors/*/addresses/*/bookings/*/reminder")) {
            String date = str(body(r), "date");
            LocalDate day;
            try {
                day = LocalDate.parse(date == null ? "" : date.substring(0, Math.min(10, date.length())));
            } catch (DateTimeParseException x) {
                throw new Fail(400, obj("message", "Validation failed", "errors", obj("date", Collections.singletonList("Use yyyy-MM-dd."))));
            }
            if (!day.isAfter(LocalDate.now())) throw new Fail(400, obj("message", "The reminder date must be in the future",
                    "errors", obj("date", Collections.singletonList("The reminder date must be in the future."))));
            e.reminder = day;
            return json(201, obj("date", nw(day.atStartOfDay()))).header("Location", bookingHref(r, e) + "/reminder");
        }
        if (r.is("DELETE api/v3/doctors/*/addresses/*/bookings/*/reminder")) {
            if (e.reminder == null) throw fail(404, "No reminder for this booking");
            e.reminder = null;
            return empty(204);
        }
        throw fail(404, "No route for " + r.method + " /" + String.join("/", r.seg));
    }

    /** The doctor of an old path, when the token's user is that doctor or a receptionist of one of its addresses. */
    private Doctor oldDoctor(Req r, String id) {
        User u = oauthUser(r);
        Doctor d = data.doctor(id(id));
        if (d == null) throw fail(404, "Unknown doctor " + id);
        boolean allowed = Integer.valueOf(d.id).equals(u.doctorId);
        for (Integer a : u.addressIds) allowed |= data.place(a) != null && data.place(a).doctorId == d.id;
        if (!allowed) throw fail(403, "Access denied");
        return d;
    }

    private Place address(Doctor d, String id) {
        Place a = id == null ? null : data.place(id(id));
        if (a == null || a.doctorId != d.id || a.type != 0) throw fail(404, "Unknown address " + id);
        return a;
    }

    /** POST .../slots/{start}/book: body = the form unflattened ({"patient": {...}, "comment"}) + "address_service_id". */
    private Res bookSlot(Req r, Doctor d, Place a, LocalDateTime start) {
        Map<String, String> flat = flatten(body(r));
        validatePatient(a, flat);
        Service s = data.service(integer(flat.get("address_service_id")));
        if (s == null || s.placeId != a.id) throw fail(400, "Choose a service of this address");
        int minutes = s.duration == null ? a.quantum : s.duration;
        if (!free(a, start, null) || freeMinutes(a, start, null) < minutes) throw fail(409, "This slot is no longer free");
        Patient p = findOrCreate(d.id, flat.get("patient.name"), flat.get("patient.surname"), flat.get("patient.phone"));
        applyOldPatient(p, flat);
        Event e = new Event();
        e.id = data.nextId();
        e.placeId = a.id;
        e.start = start;
        e.end = start.plusMinutes(minutes);
        e.patientId = p.id;
        e.serviceId = s.id;
        e.comment = blank(flat.get("comment")) ? null : flat.get("comment");
        data.events.add(e);
        return json(201, booking(r, e)).header("Location", bookingHref(r, e));
    }

    /** Errors are keyed by the flat form key (e.g. "patient.name"), which is how the app marks its fields. */
    private static void validatePatient(Place a, Map<String, String> flat) {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        for (String k : new String[]{"patient.name", "patient.surname"})
            if (blank(flat.get(k))) put(errors, k, "This value should not be blank.");
        for (StandInData.Field f : a.fields) {
            String key = FIELD_KEYS.get(f.name);
            if (f.available && f.required && key != null && blank(flat.get(key))) put(errors, key, "This value should not be blank.");
        }
        String email = flat.get("patient.email"), birth = flat.get("patient.birth_date"), gender = flat.get("patient.gender");
        if (!blank(email) && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) put(errors, "patient.email", "This value is not a valid email address.");
        if (!blank(birth)) {
            try {
                LocalDate.parse(birth);
            } catch (DateTimeParseException x) {
                put(errors, "patient.birth_date", "Use yyyy-MM-dd.");
            }
        }
        if (!blank(gender) && !gender.equals("m") && !gender.equals("f")) put(errors, "patient.gender", "Choose m or f.");
        if (!errors.isEmpty()) throw new Fail(400, obj("message", "Validation failed", "errors", errors));
    }

    private static void applyOldPatient(Patient p, Map<String, String> flat) {
        if (!blank(flat.get("patient.name"))) p.firstName = flat.get("patient.name");
        if (!blank(flat.get("patient.surname"))) p.lastName = flat.get("patient.surname");
        if (flat.containsKey("patient.phone")) p.phone = emptyToNull(flat.get("patient.phone"));
        if (flat.containsKey("patient.email")) p.email = emptyToNull(flat.get("patient.email"));
        if (flat.containsKey("patient.nin")) p.nin = emptyToNull(flat.get("patient.nin"));
        if (flat.containsKey("patient.birth_date")) p.birthDate = emptyToNull(flat.get("patient.birth_date"));
        if (flat.containsKey("patient.gender")) p.gender = emptyToNull(flat.get("patient.gender"));
    }

    private String doctorHref(Req r, int doctorId) { return r.base + "api/v3/doctors/" + doctorId; }

    private String addressHref(Req r, Place a) { return doctorHref(r, a.doctorId) + "/addresses/" + a.id; }

    private String bookingHref(Req r, Event e) { return addressHref(r, data.place(e.placeId)) + "/bookings/" + e.id; }

    private Map<String, Object> doctor(Req r, Doctor d) {
        List<Object> addresses = new ArrayList<>();
        for (Place a : data.places) if (a.doctorId == d.id && a.type == 0) addresses.add(address(r, a));
        String photo = r.base + "photos/" + d.id + ".png";
        return obj("id", String.valueOf(d.id), "name", d.name, "surname", d.surname, "full_name", d.fullName(),
                "url", r.base + "profiles/" + d.id,
                "photo", obj("small_url", photo, "big_url", photo, "average_color", d.photoColor),
                "has_agenda_enabled", d.agenda,
                "_embedded", obj(
                        "specializations", obj("_items", Collections.singletonList(obj("id", String.valueOf(d.id * 10 + 1),
                                "name", d.specialization, "_links", obj()))),
                        "addresses", obj("_items", addresses)),
                "_links", obj("self", link(doctorHref(r, d.id), "GET")));
    }

    private Map<String, Object> address(Req r, Place a) {
        String h = addressHref(r, a);
        List<Object> fields = new ArrayList<>();
        for (StandInData.Field f : a.fields) fields.add(obj("name", f.name, "available", f.available, "required", f.required));
        Map<String, Object> links = obj("self", link(h, "GET"), "doctor", link(doctorHref(r, a.doctorId), "GET"),
                "bookings", link(h + "/bookings", "GET"), "breaks", link(h + "/breaks", "GET"), "services", link(h + "/services", "GET"));
        if (!a.hours.isEmpty()) links.put("slots", link(h + "/slots", "GET"));
        return obj("id", String.valueOf(a.id), "name", a.name, "city_name", a.city, "post_code", a.postCode, "street", a.street,
                "booking_dynamic_fields", obj("_items", fields), "_links", links);
    }

    private Map<String, Object> booking(Req r, Event e) {
        Patient p = data.patient(e.patientId);
        Service s = data.service(e.serviceId);
        String self = bookingHref(r, e);
        Map<String, Object> links = obj("self", link(self, "GET"), "messages", link(self + "/messages", "GET"));
        if (!e.cancelled() && e.start.isAfter(now())) {
            links.put("edit", link(self, "PUT"));
            links.put("move", link(self + "/move", "POST"));
            links.put("cancel", link(self, "DELETE"));
        }
        if (!e.cancelled()) links.put(e.reminder == null ? "create-reminder" : "reminder", link(self + "/reminder", e.reminder == null ? "POST" : "GET"));
        boolean returning = false;
        for (Event x : data.events)
            returning |= x != e && !x.isBreak && !x.cancelled() && x.patientId != null && x.patientId.equals(e.patientId) && x.start.isBefore(e.start);
        List<Message> ms = sorted(data.messagesOfEvent(e.id));
        Message last = ms.isEmpty() ? null : ms.get(ms.size() - 1);
        return obj("id", String.valueOf(e.id), "status", e.cancelled() ? "canceled" : "booked",
                "start_at", old(e.start), "end_at", old(e.end), "booked_by", e.scheduledBy == 1 ? "patient" : "doctor",
                "patient", p == null ? null : obj("id", String.valueOf(p.id), "name", p.firstName, "surname", p.lastName,
                        "nin", p.nin, "phone", p.phone, "email", p.email, "birth_date", p.birthDate, "gender", p.gender),
                "address_service", s == null ? null : service(s), "comment", e.comment,
                "is_patient_returning", returning, "is_booking_confirmed", e.status == 4,
                "last_message", last == null ? null : obj("sender", last.sender, "content", last.content, "created_at", old(last.createdAt)),
                "_embedded", obj("presence", obj("patient", e.attendance == 2 ? "absent" : "present")),
                "_links", links);
    }

    private static Map<String, Object> service(Service s) {
        return obj("id", String.valueOf(s.id), "name", s.name, "price", s.price == null ? null : (int) Math.round(s.price),
                "duration", s.duration, "is_price_from", s.priceFrom);
    }

    private Map<String, Object> brk(Req r, Event e) {
        String h = addressHref(r, data.place(e.placeId)) + "/breaks/" + e.id;
        return obj("id", String.valueOf(e.id), "since", old(e.start), "till", old(e.end),
                "_links", obj("self", link(h, "GET"), "delete", link(h, "DELETE")));
    }

    private static Map<String, Object> message(Message m) {
        return obj("id", String.valueOf(m.id), "sender", m.sender, "content", m.content, "created_at", old(m.createdAt));
    }

    private static Map<String, Object> link(String href, String method) { return obj("href", href, "method", method); }

    // ------------------------------------------------------------------------------- shared work

    private Message message(Integer patientId, Integer eventId, String content) {
        if (blank(content)) throw new Fail(400, obj("message", "The message is empty",
                "errors", obj("content", Collections.singletonList("This value should not be blank."))));
        Message m = new Message();
        m.id = data.nextId();
        m.patientId = patientId;
        m.eventId = eventId;
        m.sender = "doctor";
        m.content = content;
        m.createdAt = now();
        data.messages.add(m);
        return m;
    }

    /** The doctor's patient with that name (and phone, when both have one), or a new one. */
    private Patient findOrCreate(int doctorId, String first, String last, String phone) {
        for (Patient p : data.patients)
            if (p.doctorId == doctorId && eq(p.firstName, first) && eq(p.lastName, last)
                    && (digits(phone).isEmpty() || digits(p.phone).isEmpty() || samePhone(p.phone, digits(phone))))
                return p;
        Patient p = new Patient();
        p.id = data.nextId();
        p.doctorId = doctorId;
        p.firstName = first == null ? "" : first.trim();
        p.lastName = last == null ? "" : last.trim();
        p.phone = emptyToNull(phone);
        data.patients.add(p);
        return p;
    }

    /** Name (either order) or e-mail contains the filter; a phone-like filter matches the number's digits. */
    private static boolean matches(Patient p, String filter) {
        if (p == null) return false;
        String f = filter == null ? "" : filter.trim().toLowerCase(Locale.ROOT);
        if (f.isEmpty()) return true;
        if (f.matches("[+\\d\\s()\\-]+") && !digits(f).isEmpty()) return samePhone(p.phone, digits(f));
        return (p.firstName + " " + p.lastName).toLowerCase(Locale.ROOT).contains(f)
                || (p.lastName + " " + p.firstName).toLowerCase(Locale.ROOT).contains(f)
                || (p.email != null && p.email.toLowerCase(Locale.ROOT).contains(f));
    }

    private static boolean samePhone(String phone, String filterDigits) {
        String pd = digits(phone);
        if (pd.isEmpty()) return false;
        return pd.contains(filterDigits) || filterDigits.endsWith(pd)
                || (filterDigits.length() >= 9 && pd.endsWith(filterDigits.substring(filterDigits.length() - 9)));
    }

    /** Something overlapping [from, to) at this place, or a break in a blocks schedule of the same doctor. */
    private boolean busy(Place p, LocalDateTime from, LocalDateTime to, Integer ignore) {
        for (Event e : data.events) {
            if (e.cancelled() || (ignore != null && e.id == ignore) || !e.start.isBefore(to) || !e.end.isAfter(from)) continue;
            Place ep = data.place(e.placeId);
            if (e.placeId == p.id || (ep.type == 1 && ep.doctorId == p.doctorId)) return true;
        }
        return false;
    }

    private static List<LocalTime[]> hours(Place p, LocalDate day) {
        List<LocalTime[]> h = p.hours.get(day.getDayOfWeek());
        return h == null ? Collections.<LocalTime[]>emptyList() : h;
    }

    /** t starts a future slot of p's working hours that nothing occupies. */
    private boolean free(Place p, LocalDateTime t, Integer ignore) {
        if (t.isBefore(now()) || busy(p, t, t.plusMinutes(p.quantum), ignore)) return false;
        for (LocalTime[] h : hours(p, t.toLocalDate())) {
            LocalDateTime s = t.toLocalDate().atTime(h[0]);
            if (!t.isBefore(s) && !t.plusMinutes(p.quantum).isAfter(t.toLocalDate().atTime(h[1]))
                    && Duration.between(s, t).getSeconds() % (p.quantum * 60L) == 0) return true;
        }
        return false;
    }

    /** Minutes of consecutive free slots from t. */
    private int freeMinutes(Place p, LocalDateTime t, Integer ignore) {
        LocalDateTime x = t;
        while (free(p, x, ignore)) x = x.plusMinutes(p.quantum);
        return (int) Duration.between(t, x).toMinutes();
    }

    /** Free slot starts in [from, to), from now on: working hours less bookings and breaks. */
    private List<LocalDateTime> freeSlots(Place p, LocalDateTime from, LocalDateTime to, int max) {
        List<LocalDateTime> out = new ArrayList<>();
        LocalDateTime now = now();
        LocalDate last = to.toLocalDate().isAfter(from.toLocalDate().plusDays(400)) ? from.toLocalDate().plusDays(400) : to.toLocalDate();
        for (LocalDate day = from.toLocalDate(); !day.isAfter(last) && out.size() < max; day = day.plusDays(1))
            for (LocalTime[] h : hours(p, day))
                for (LocalDateTime t = day.atTime(h[0]); !t.plusMinutes(p.quantum).isAfter(day.atTime(h[1])) && out.size() < max; t = t.plusMinutes(p.quantum))
                    if (!t.isBefore(from) && t.isBefore(to) && !t.isBefore(now) && !busy(p, t, t.plusMinutes(p.quantum), null)) out.add(t);
        return out;
    }

    // ------------------------------------------------------------------------------- pages and config

    /** The booking form's dynamic fields (OldMobileConfiguration); keys are the form's flat API keys. */
    private Res mobileConfiguration(String file) {
        if (!file.matches("[a-z]{2}(_[A-Z]{2})?\\.json")) throw fail(404, "Unknown file " + file);
        boolean pl = file.startsWith("pl");
        return json(200, obj("dynamic_fields", java.util.Arrays.asList(
                obj("type", "text", "key", "patient.nin", "name", pl ? "PESEL" : "National ID number"),
                obj("type", "select", "key", "patient.gender", "name", pl ? "Płeć" : "Gender", "options", java.util.Arrays.asList(
                        obj("key", "m", "name", pl ? "Mężczyzna" : "Male"), obj("key", "f", "name", pl ? "Kobieta" : "Female"))),
                obj("type", "date", "key", "patient.birth_date", "name", pl ? "Data urodzenia" : "Date of birth"),
                obj("type", "text", "key", "comment", "name", pl ? "Komentarz" : "Comment"))));
    }

    private Res profilePage(Req r) {
        Doctor d = data.doctor(id(r.p[0]));
        if (d == null) throw fail(404, "Unknown doctor");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(d.fullName())).append("</title></head><body><h1>").append(esc(d.fullName())).append("</h1><p>")
                .append(esc(d.specialization)).append("</p><ul>");
        for (Place a : data.places)
            if (a.doctorId == d.id && a.type == 0)
                html.append("<li>").append(esc(a.name)).append(a.street == null ? "" : ", " + esc(a.street + ", " + a.city)).append("</li>");
        return new Res(200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------------------- small helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> err(String message) { return obj("message", message, "errors", obj()); }

    static Fail fail(int code, String message) { return new Fail(code, err(message)); }

    static Res json(int code, Object body) {
        return new Res(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static Res empty(int code) { return new Res(code, null, null); }

    private static void put(Map<String, List<String>> errors, String key, String message) {
        errors.computeIfAbsent(key, k -> new ArrayList<>()).add(message);
    }

    static LocalDateTime now() { return LocalDateTime.now().withNano(0); }

    static LocalDateTime max(LocalDateTime a, LocalDateTime b) { return a.isBefore(b) ? b : a; }

    static String nw(LocalDateTime t) { return t == null ? null : t.format(NEW); }

    static String old(LocalDateTime t) { return t == null ? null : t.atZone(ZoneId.systemDefault()).format(OLD); }

    /** New API: like the app, the first 19 characters as local time. */
    static LocalDateTime newTime(String s) {
        try {
            if (s == null || s.isEmpty()) return null;
            return s.length() == 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s.length() > 19 ? s.substring(0, 19) : s);
        } catch (DateTimeParseException e) {
            throw fail(400, "Bad date " + s + " (use yyyy-MM-dd'T'HH:mm:ss)");
        }
    }

    /** Old API: yyyy-MM-dd'T'HH:mm:ss with +hhmm (also +hh:mm, Z, millis) -> local time of this machine. */
    static LocalDateTime oldTime(String s) {
        try {
            String v = s == null ? "" : s.trim().replace(' ', '+');
            if (v.length() <= 19) return newTime(v);
            String rest = v.substring(19).replaceFirst("^\\.\\d+", "");
            LocalDateTime local = LocalDateTime.parse(v.substring(0, 19));
            if (rest.isEmpty()) return local;
            return local.atOffset(ZoneOffset.of(rest)).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
        } catch (java.time.DateTimeException e) {
            throw fail(400, "Bad date " + s + " (use yyyy-MM-dd'T'HH:mm:ssZ)");
        }
    }

    static String required(Req r, String name) {
        String v = r.q(name);
        if (v == null || v.isEmpty()) throw new Fail(400, obj("message", "Missing parameter " + name,
                "errors", obj(name, Collections.singletonList("This value should not be blank."))));
        return v;
    }

    static Integer intParam(Req r, String name) {
        String v = r.q(name);
        try {
            return v == null || v.isEmpty() ? null : Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            throw fail(400, name + " must be a number");
        }
    }

    static int id(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw fail(404, "Not found: " + s);
        }
    }

    static JsonObject body(Req r) {
        String t = r.text().trim();
        if (t.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(t);
        if (!e.isJsonObject()) throw fail(400, "A JSON object is expected");
        return e.getAsJsonObject();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Integer integer(JsonObject o, String name) { return integer(str(o, name)); }

    static Integer integer(String v) {
        try {
            return v == null || v.trim().isEmpty() ? null : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw fail(400, "Not a number: " + v);
        }
    }

    static Boolean bool(JsonObject o, String name) {
        String v = str(o, name);
        return v == null ? null : Boolean.valueOf(v);
    }

    static void setIfGiven(JsonObject o, String name, java.util.function.Consumer<String> s) {
        if (o.has(name) && !o.get(name).isJsonNull()) s.accept(emptyToNull(str(o, name)));
    }

    /** {"patient": {"name": "Jan"}, "comment": "x"} -> {"patient.name": "Jan", "comment": "x"}. */
    static Map<String, String> flatten(JsonObject o) {
        Map<String, String> out = new LinkedHashMap<>();
        flatten("", o, out);
        return out;
    }

    private static void flatten(String prefix, JsonObject o, Map<String, String> out) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonObject()) flatten(prefix + e.getKey() + ".", e.getValue().getAsJsonObject(), out);
            else if (!e.getValue().isJsonNull()) out.put(prefix + e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        }
    }

    static List<Message> sorted(List<Message> ms) {
        ms.sort(Comparator.comparing(m -> m.createdAt));
        return ms;
    }

    static List<Event> byStart(List<Event> es) {
        List<Event> out = new ArrayList<>(es);
        out.sort(Comparator.comparing(e -> e.start));
        return out;
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    static String emptyToNull(String s) { return blank(s) ? null : s.trim(); }

    static boolean eq(String a, String b) { return (a == null ? "" : a.trim()).equalsIgnoreCase(b == null ? "" : b.trim()); }

    static String digits(String s) { return s == null ? "" : s.replaceAll("\\D", ""); }

    static String esc(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private static final Random RANDOM = new Random();

    private String code() {
        String alphabet = "abcdefghijkmnpqrstuvwxyz23456789", c;
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 7; i++) b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
            c = b.toString();
        } while (data.shortLinks.containsKey(c));
        return c;
    }

    static String first(Map<String, List<String>> q, String name) {
        List<String> v = q.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    static void form(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

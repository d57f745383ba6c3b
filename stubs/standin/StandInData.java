/*
 * STAND-IN for the app's server (it cannot be had here): the in-memory data and the seed behind
 * standin.StandInServer. Not part of the app. Accounts: see StandInServer.
 */
package standin;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Everything the stand-in holds. Public so tests can read (and lock on) it; ids are one sequence. */
public final class StandInData {

    public static final class User {
        public int id;
        public String email, password, name, surname, role;
        public Integer doctorId;                                  // set for a doctor's own account
        public final List<Integer> addressIds = new ArrayList<>(); // a receptionist's addresses
    }

    public static final class Doctor {
        public int id, userId;
        public String title, name, surname, specialization, photoColor;
        public boolean agenda;                                    // has_agenda_enabled

        public String fullName() { return title + " " + name + " " + surname; }
    }

    /** A new-API schedule or an old-API address; type 0 appointments, 1 blocks, 2 holiday. */
    public static final class Place {
        public int id, doctorId, type, quantum;
        public String name, street, city, postCode, color;
        public Integer facilityId;
        public Boolean active = true;
        public final Map<DayOfWeek, List<LocalTime[]>> hours = new EnumMap<>(DayOfWeek.class);
        public final List<Field> fields = new ArrayList<>();      // address booking_dynamic_fields
    }

    public static final class Field {
        public String name;
        public boolean available, required;
    }

    public static final class Service {
        public int id, placeId;
        public String name;
        public Double price;
        public Integer duration;
        public boolean priceFrom;
    }

    public static final class Patient {
        public int id, doctorId;
        public String firstName, lastName, phone, email, birthDate, nin, gender, insuranceName;
        public String status = "regular";                         // regular, blocked, trusted

        public String fullName() { return firstName + " " + lastName; }
    }

    /** A booking or a break. status 0..4, attendance 0..3, scheduledBy 0 doctor / 1 patient (new-API codes). */
    public static final class Event {
        public int id, placeId, status, attendance, scheduledBy;
        public LocalDateTime start, end, createdAt = LocalDateTime.now();
        public boolean isBreak;
        public Integer patientId, serviceId;
        public String comment;
        public LocalDate reminder;

        public boolean cancelled() { return status == 1 || status == 2; }
    }

    public static final class Message {
        public int id;
        public Integer patientId, eventId;
        public String sender, content;                            // sender: doctor / patient
        public LocalDateTime createdAt;
    }

    /** kind: access (OAuth), refresh (OAuth), agenda (from /api/account/loginmobile). */
    public static final class Token {
        public String value, kind;
        public int userId;
        public long expiresAt;
    }

    public final List<User> users = new ArrayList<>();
    public final List<Doctor> doctors = new ArrayList<>();
    public final List<Place> places = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();
    public final List<Patient> patients = new ArrayList<>();
    public final List<Event> events = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<String, Token> tokens = new LinkedHashMap<>();
    public final Map<String, String> shortLinks = new LinkedHashMap<>();
    private int lastId;

    public synchronized int nextId() { return ++lastId; }

    public synchronized User user(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(email == null ? "" : email.trim())) return u;
        return null;
    }

    public synchronized User userById(int id) { for (User u : users) if (u.id == id) return u; return null; }
    public synchronized Doctor doctor(int id) { for (Doctor d : doctors) if (d.id == id) return d; return null; }
    public synchronized Place place(int id) { for (Place p : places) if (p.id == id) return p; return null; }
    public synchronized Service service(Integer id) { for (Service s : services) if (id != null && s.id == id) return s; return null; }
    public synchronized Patient patient(Integer id) { for (Patient p : patients) if (id != null && p.id == id) return p; return null; }
    public synchronized Event event(int id) { for (Event e : events) if (e.id == id) return e; return null; }

    /** A token of that kind that has not expired, or null. */
    public synchronized Token token(String value, String kind) {
        Token t = value == null ? null : tokens.get(value);
        return t != null && t.kind.equals(kind) && t.expiresAt > System.currentTimeMillis() ? t : null;
    }

    public synchronized Token issue(String kind, int userId, long lifetimeMillis) {
        Token t = new Token();
        t.value = UUID.randomUUID().toString().replace("-", "");
        t.kind = kind;
        t.userId = userId;
        t.expiresAt = System.currentTimeMillis() + lifetimeMillis;
        tokens.put(t.value, t);
        return t;
    }

    public synchronized List<Message> messagesOfPatient(int patientId) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages) if (m.patientId != null && m.patientId == patientId) out.add(m);
        return out;
    }

    public synchronized List<Message> messagesOfEvent(int eventId) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages) if (m.eventId != null && m.eventId == eventId) out.add(m);
        return out;
    }

    // ------------------------------------------------------------------------------- seed

    /** Drops everything (tokens too) and loads the seed around today. */
    public synchronized void seed() {
        users.clear(); doctors.clear(); places.clear(); services.clear(); patients.clear();
        events.clear(); messages.clear(); tokens.clear(); shortLinks.clear();
        lastId = 10000;
        LocalDate d0 = LocalDate.now();
        List<DayOfWeek> all = Arrays.asList(DayOfWeek.values());
        List<DayOfWeek> weekdays = all.subList(0, 5);

        // Agenda doctor 7 (new API): two appointment schedules and one blocks schedule.
        user(101, "agenda@mail.example", "agenda123", "Anna", "Nowak", "doctor", 7);
        doctor(7, 101, "dr n. med.", "Anna", "Nowak", "Internista", "#7A8B99", true);
        Place s1 = place(1, 7, 0, "Gabinet Centrum", "#3F7FBF", 30, 70);
        open(s1, all, "08:00", "16:00");
        Place s2 = place(2, 7, 0, "Przychodnia Wola", "#4CAF50", 20, 70);
        open(s2, weekdays, "16:00", "20:00");
        place(3, 7, 1, "Blokady", "#9E9E9E", 30, 70);
        service(21, 1, "Konsultacja internistyczna", 150.0, 30, false);
        service(22, 1, "USG jamy brzusznej", 200.0, 30, true);
        service(23, 2, "Konsultacja internistyczna", 150.0, 20, false);
        service(24, 2, "Wystawienie recepty", 50.0, 20, false);
        patient(501, 7, "Jan", "Kowalski", "+48600100200", "jan.kowalski@mail.example", "1980-01-31", "80013112345", "m");
        patient(502, 7, "Maria", "Wiśniewska", "+48600200300", "maria.w@mail.example", "1975-06-12", "75061254321", "f");
        patient(503, 7, "Tomasz", "Zieliński", "+48600300400", null, "1990-11-02", null, "m");
        Event e;
        e = booking(1001, 1, d0, "09:00", 30, 501, 21, 1); e.comment = "Kontrola po leczeniu";
        e = booking(1002, 1, d0, "10:00", 30, 502, 22, 0); e.status = 4;
        e = booking(1003, 1, d0.minusDays(1), "11:00", 30, 501, 21, 1); e.attendance = 1;
        booking(1004, 1, d0.plusDays(1), "08:30", 30, 503, 21, 0);
        booking(1005, 2, d0.plusDays(2), "16:00", 20, 502, 23, 1);
        e = booking(1006, 1, d0, "11:00", 30, 503, 21, 0); e.status = 1;
        brk(1007, 3, d0, "12:00", 30);
        brk(1008, 3, d0.plusDays(1), "13:00", 60);
        message(1101, 501, null, "patient", "Dzień dobry, czy mogę przyjść 15 minut wcześniej?", d0.minusDays(1).atTime(18, 5));
        message(1102, 501, null, "doctor", "Tak, zapraszam.", d0.minusDays(1).atTime(19, 30));
        message(1103, 501, null, "patient", "Dziękuję, do zobaczenia.", d0.minusDays(1).atTime(21, 45));
        message(1104, 502, null, "patient", "Czy badanie trzeba robić na czczo?", d0.minusDays(2).atTime(12, 0));

        // Non-agenda doctor 8 (old API) with two addresses, and a receptionist for both.
        user(102, "doctor@mail.example", "doctor123", "Piotr", "Kowalski", "doctor", 8);
        doctor(8, 102, "lek.", "Piotr", "Kowalski", "Kardiolog", "#8899AA", false);
        Place a1 = place(11, 8, 0, "Gabinet Kardiologiczny", null, 15, null);
        a1.street = "Marszałkowska 10"; a1.city = "Warszawa"; a1.postCode = "00-001";
        open(a1, all, "09:00", "17:00");
        field(a1, "nin", true, false); field(a1, "gender", true, false); field(a1, "birth_date", true, false);
        Place a2 = place(12, 8, 0, "Centrum Medyczne Mokotów", null, 30, null);
        a2.street = "Puławska 100"; a2.city = "Warszawa"; a2.postCode = "02-620";
        open(a2, Arrays.asList(DayOfWeek.TUESDAY, DayOfWeek.THURSDAY, DayOfWeek.SATURDAY), "10:00", "14:00");
        field(a2, "nin", false, false); field(a2, "gender", true, false); field(a2, "birth_date", true, true);
        service(31, 11, "Konsultacja kardiologiczna", 200.0, 15, false);
        service(32, 11, "EKG", 100.0, 30, true);
        service(33, 12, "Konsultacja kardiologiczna", 220.0, 30, false);
        service(34, 12, "Kontrola", null, 30, false);
        User rec = user(103, "reception@mail.example", "reception123", "Ewa", "Recepcja", "receptionist", null);
        rec.addressIds.add(11); rec.addressIds.add(12);
        patient(601, 8, "Katarzyna", "Lewandowska", "+48601100200", "k.lewandowska@mail.example", "1985-03-14", "85031467890", "f");
        patient(602, 8, "Adam", "Wójcik", "+48601200300", "adam.wojcik@mail.example", "1969-09-09", null, "m").status = "trusted";
        patient(603, 8, "Ewa", "Kamińska", "+48601300400", null, null, null, "f").status = "blocked";
        booking(2001, 11, d0, "09:00", 15, 601, 31, 1);
        booking(2002, 11, d0, "10:00", 30, 602, 32, 0);
        booking(2003, 11, d0.minusDays(1), "14:00", 15, 601, 31, 1);
        booking(2004, 12, d0.plusDays(1), "11:00", 30, 603, 33, 1);
        e = booking(2005, 11, d0.plusDays(2), "09:30", 15, 602, 31, 1); e.reminder = d0.plusMonths(6);
        e = booking(2006, 11, d0, "13:00", 15, 603, 31, 1); e.status = 2;
        brk(3001, 11, d0, "12:00", 60);
        brk(3002, 12, d0.plusDays(1), "12:00", 30);
        message(3101, 601, 2001, "patient", "Proszę o wydruk wyników z poprzedniej wizyty.", d0.minusDays(1).atTime(20, 0));
        message(3102, 602, 2002, "doctor", "Proszę zabrać listę przyjmowanych leków.", d0.minusDays(1).atTime(16, 0));

        // A patient account: no doctor link and no address access.
        user(104, "patient@mail.example", "patient123", "Jan", "Kowalski", "patient", null);
    }

    private User user(int id, String email, String password, String name, String surname, String role, Integer doctorId) {
        User u = new User();
        u.id = id; u.email = email; u.password = password; u.name = name; u.surname = surname; u.role = role; u.doctorId = doctorId;
        users.add(u);
        return u;
    }

    private void doctor(int id, int userId, String title, String name, String surname, String spec, String color, boolean agenda) {
        Doctor d = new Doctor();
        d.id = id; d.userId = userId; d.title = title; d.name = name; d.surname = surname;
        d.specialization = spec; d.photoColor = color; d.agenda = agenda;
        doctors.add(d);
    }

    private Place place(int id, int doctorId, int type, String name, String color, int quantum, Integer facilityId) {
        Place p = new Place();
        p.id = id; p.doctorId = doctorId; p.type = type; p.name = name; p.color = color; p.quantum = quantum; p.facilityId = facilityId;
        places.add(p);
        return p;
    }

    private static void open(Place p, List<DayOfWeek> days, String from, String to) {
        for (DayOfWeek d : days)
            p.hours.computeIfAbsent(d, k -> new ArrayList<>()).add(new LocalTime[]{LocalTime.parse(from), LocalTime.parse(to)});
    }

    private static void field(Place p, String name, boolean available, boolean required) {
        Field f = new Field();
        f.name = name; f.available = available; f.required = required;
        p.fields.add(f);
    }

    private void service(int id, int placeId, String name, Double price, Integer duration, boolean priceFrom) {
        Service s = new Service();
        s.id = id; s.placeId = placeId; s.name = name; s.price = price; s.duration = duration; s.priceFrom = priceFrom;
        services.add(s);
    }

    private Patient patient(int id, int doctorId, String first, String last, String phone, String email, String birth, String nin, String gender) {
        Patient p = new Patient();
        p.id = id; p.doctorId = doctorId; p.firstName = first; p.lastName = last; p.phone = phone; p.email = email;
        p.birthDate = birth; p.nin = nin; p.gender = gender;
        patients.add(p);
        return p;
    }

    private Event booking(int id, int placeId, LocalDate day, String time, int minutes, int patientId, int serviceId, int scheduledBy) {
        Event e = brk(id, placeId, day, time, minutes);
        e.isBreak = false; e.patientId = patientId; e.serviceId = serviceId; e.scheduledBy = scheduledBy;
        return e;
    }

    private Event brk(int id, int placeId, LocalDate day, String time, int minutes) {
        Event e = new Event();
        e.id = id; e.placeId = placeId; e.isBreak = true;
        e.start = day.atTime(LocalTime.parse(time)); e.end = e.start.plusMinutes(minutes);
        e.createdAt = e.start.minusDays(7);
        events.add(e);
        return e;
    }

    private void message(int id, Integer patientId, Integer eventId, String sender, String content, LocalDateTime at) {
        Message m = new Message();
        m.id = id; m.patientId = patientId; m.eventId = eventId; m.sender = sender; m.content = content; m.createdAt = at;
        messages.add(m);
    }
}

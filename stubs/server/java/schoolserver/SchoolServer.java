package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the school's PHP server (and the bootstrap host) that the app talks to. Every
 * answer is computed from seed.json and from what the app has sent since the start; nothing is
 * kept on disk. Paths and fields are those of shared/analysis/endpoints.md.
 */
public class SchoolServer {

    static final String P = "mlzserp/Products/cms/", PM = P + "modules/Mobile_Apps/";
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** One endpoint: reads the request, answers a JSONObject (or a JSONArray). */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private final HttpServer http;
    /** The seed tables, and the tables the app's writes fill (see table). */
    private final JSONObject db;
    /** Files served by plain GET, by path: made at start from the seed's "files", or uploaded. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Random random = new Random();

    public static SchoolServer start(int port) throws Exception {
        return new SchoolServer(port);
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    private SchoolServer(int port) throws Exception {
        db = loadSeed();
        JSONObject seedFiles = db.getJSONObject("files");
        for (Iterator<String> it = seedFiles.keys(); it.hasNext(); ) {
            String path = it.next();
            files.put(path, path.endsWith(".pdf") ? pdf(seedFiles.getString(path)) : image(path));
        }
        // The thumbnail of each video, as img.youtube.com serves it: vi/<video id>/0.jpg.
        for (int i = 0; i < db.getJSONArray("videos").length(); i++) {
            // Unlike img.youtube.com, which serves a still from the video itself, each thumbnail
            // here is the 64 by 64 checked picture that image() draws, coloured after the video
            // id. Only ids that this pattern finds in a seed VIDEO_PATH get a thumbnail.
            Matcher id = Pattern.compile("(?:v=|youtu\\.be/|embed/)([\\w-]{11})")
                    .matcher(db.getJSONArray("videos").getJSONObject(i).getString("VIDEO_PATH"));
            if (id.find()) {
                files.put("vi/" + id.group(1) + "/0.jpg", image(id.group(1)));
            }
        }
        route("mobile_app_path.php", r -> obj("path", arr(row("mlzserp", baseUrl()))));
        route(P + "app_login_student_profile.php", r -> login(r, true));
        route(P + "app_login_student_profile_service.php", r -> login(r, false));
        route(P + "app_chk_mobile.php", r -> obj("result", arr(row("message",
                rows(null, "students", "MOBILE", r.p("mobile")).isEmpty() ? "N" : "Y"))));
        route(P + "app_student_dashboard.php", this::dashboard);
        route(P + "app_register.php", r -> upsert("devices", r, "user_id", "imei_no"));
        route(P + "app_feedback.php", r -> obj("feedback",
                list(rows(r, "feedback", "user_id", r.p("user_id")), "error_msg")));
        route(P + "app_admission_request.php", r -> insert("admissions", r));
        route(P + "app_assignment.php", r -> classwork(r, "assignment"));
        route(P + "app_homework.php", r -> classwork(r, "homework"));
        route(P + "app_student_attendance.php", r -> obj("student_attendance",
                list(rows(r, "attendance", "user_id", r.p("user_id")), "attendance_title", "Attendance_Date")));
        route(P + "app_school_calender.php", r -> obj("calender", calendar(r, "")));
        route(P + "app_school_calender_date.php", r -> obj("calender", calendar(r, ymd(r.p("date")))));
        route(P + "app_child_remarks.php", r -> obj("notification_hub", list(newest(rows(r, "remarks",
                "STUDENT_ID", r.p("user_id")), "notification_date"),
                "NOTIFICATION_TYPE", "notification_date", "NOTIFICATION_DESCRIPTION", "STUDENT_ID")));
        route(P + "app_EducationResources.php", this::resources);
        route(P + "app_guest_standard.php", this::standards);
        route(P + "app_guest_user.php", this::guestUser);
        route(P + "app_guest_otp.php", this::guestOtp);
        route(P + "app_guest_image.php", this::guestImage);
        route(P + "app_examschedule.php", r -> obj("exam_schedule", list(oldest(rows(r, "exams",
                "std", r.p("standard_id")), "on_date"), "on_date", "from_time", "to_time", "title")));
        route(P + "app_student_fees.php", this::fees);
        route(P + "html_to_pdf.php", this::receipt);
        route(P + "app_holiday_list.php", r -> obj("holidaylist", list(rows(r, "calendar",
                "event_type", "Holiday"), "holiday_date", "title", "description")));
        route(P + "app_leave.php", this::leave);
        route(P + "app_leave_image.php", this::leaveImage);
        route(P + "app_notification_hub.php", this::notifications);
        route(P + "app_notification_read.php", this::notificationRead);
        route(P + "app_parent_communication.php", r -> insert("messages", r));
        route(P + "app_monthly_plan.php", this::plans);
        route(P + "app_subject_teacher.php", this::teachers);
        route(P + "app_timetable.php", this::timetable);
        route(P + "app_cce.php", r -> obj("result", list(rows(r, "results", "user_id", r.p("user_id")),
                "exam_name", "subject", "total_marks", "obtained_marks", "o_total_marks", "o_obtained_marks",
                "g_total_marks", "g_obtained_marks", "text_type")));
        route(P + "app_student_bus_track.php", this::busTrack);
        route("vehicle-location", this::vehicleLocation);
        route("payment-service", this::payment);
        route(PM + "apps_photogallery.php", r -> gallery(r, "photos", "school", "IMAGE_PATH"));
        route(PM + "apps_trust_photogallery.php", r -> gallery(r, "photos", "trust", "IMAGE_PATH"));
        route(PM + "app_video_gallery.php", r -> gallery(r, "videos", "school", "VIDEO_PATH"));
        route(PM + "apps_trust_videogallery.php", r -> gallery(r, "videos", "trust", "VIDEO_PATH"));
        route(PM + "apps_school_aboutus.php", r -> page(r, "aboutus"));
        route(PM + "apps_rulesregulation.php", r -> page(r, "rules"));
        route(PM + "apps_achivements.php", r -> page(r, "achievements"));
        route(PM + "apps_acedemic_activities.php", r -> page(r, "activities"));
        route(PM + "app_school_facilities.php", r -> page(r, "facilities"));
        route(PM + "apps_admission_information.php", r -> page(r, "admission"));
        route(PM + "app_school_timing.php", r -> page(r.with("SUB_INSTITUTE_ID", r.p("action")), "timing"));
        route(PM + "apps_principaldesk.php", r -> page(r, db.getJSONObject("pages").has("principal_" + r.p("medium"))
                ? "principal_" + r.p("medium") : "principal"));
        route(PM + "apps_trust_facilites.php", r -> page(r, "trust_facilities"));
        route(PM + "apps_contactus.php", r -> obj("CONTACT_US", list(rows(r, "contact"), "title", "SCHOOL_ADDRESS")));
        route(PM + "apps_circular.php", r -> obj("CIRCULAR_DATE1", list(newest(rows(r, "circulars",
                "std", r.p("STANDARD_ID"), "type", r.p("type")), "CIRCULAR_DATE"),
                "CIRCULAR_DATE", "CIRCULAR_DESCRIPTION", "STANDARD_TITLE", "ATTACHMENT")));
        route(PM + "apps_mid_meal.php", r -> obj("MID_MEAL", list(newest(rows(r, "meals",
                "std", r.p("STANDARD_ID")), "MEAL_DATE"),
                "MEAL_DATE", "MEAL_DESCRIPTION", "STANDARD_TITLE", "ATTACHMENT")));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** A table of the data store, created empty when the seed has none (leaves, guests, ...). */
    public synchronized JSONArray table(String name) throws JSONException {
        if (!db.has(name)) {
            db.put(name, new JSONArray());
        }
        return db.getJSONArray(name);
    }

    private void route(String path, Handler h) {
        routes.put(path, h);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String type = "application/json; charset=utf-8";
        byte[] body;
        int status = 200;
        try {
            Handler h = routes.get(path);
            if (h != null) {
                body = h.handle(new Req(ex)).toString().getBytes(UTF_8);
            } else if (files.containsKey(path)) {
                body = files.get(path);
                type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                status = 404;
                body = "{}".getBytes(UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = "{}".getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    // ---------------------------------------------------------------- login and dashboard

    /** E02 (fresh = a new one-time code for the mobile) and E03: one profile row per child of the mobile. */
    private Object login(Req r, boolean fresh) throws JSONException {
        String mobile = r.p("user_name");
        List<JSONObject> children = rows(null, "students", "MOBILE", mobile);
        if (children.isEmpty()) {
            return obj("submenu", arr(row("IS_SUCCESS", "Invalid register mobile number.")));
        }
        JSONObject otp = first(table("otps"), "mobile", mobile);
        if (fresh) {
            if (otp == null) {
                otp = row("mobile", mobile);
                table("otps").put(otp);
            }
            otp.put("code", String.format("%04d", random.nextInt(10000)));
            otp.put("imei_no", r.p("imei_no"));
        }
        JSONArray rows = new JSONArray();
        for (JSONObject child : children) {
            JSONObject o = new JSONObject(db.getJSONObject("school").toString());
            copy(child, o);
            o.put("STUDENT_PHOTO_PATH", baseUrl() + child.getString("STUDENT_PHOTO_PATH"));
            o.put("APP_VERIFICATION_CODE", otp == null ? "" : otp.getString("code"));
            o.put("IS_SUCCESS", "Y");
            rows.put(o);
        }
        return obj("submenu", rows);
    }

    /** E05: the day's summary of one student. */
    private Object dashboard(Req r) throws JSONException {
        String user = r.p("user_id"), std = r.p("std"), today = LocalDate.now().toString();
        JSONObject student = first(db.getJSONArray("students"), "USER_ID", user);
        String sec = student == null ? "" : student.getString("SECTION_ID");
        List<JSONObject> attendance = rows(r, "attendance", "user_id", user);
        int absent = 0;
        String todayAttendance = "Not marked";
        for (JSONObject a : attendance) {
            absent += a.getString("attendance_title").equals("ABSENT") ? 1 : 0;
            if (a.getString("Attendance_Date").equals(today)) {
                todayAttendance = a.getString("attendance_title");
            }
        }
        JSONArray holidays = new JSONArray(), events = new JSONArray();
        for (JSONObject c : rows(r, "calendar")) {
            String type = c.getString("event_type"), day = c.getString("holiday_date");
            if (type.equals("Holiday") && day.compareTo(today) >= 0) {
                holidays.put(row("holiday_title", c.getString("title")));
            } else if (type.equals("Event") && day.equals(today)) {
                events.put(pick(c, "title", "description"));
            }
        }
        List<JSONObject> circulars = newest(rows(r, "circulars", "std", std), "CIRCULAR_DATE");
        List<JSONObject> todays = on(today, circulars, "CIRCULAR_DATE");
        JSONObject o = obj("student_attendance", arr(row("Absent_Cnt", "" + absent)));
        o.put("student_tot", arr(row("Total_Cnt", "" + attendance.size())));
        o.put("holiday", holidays);
        o.put("student_circular", list(todays.isEmpty() && !circulars.isEmpty() ? circulars.subList(0, 1) : todays,
                "CIRCULAR_DATE"));
        o.put("student_homework", subjects(on(today, rows(r, "homework", "std", std, "sec", sec), "homework_date")));
        o.put("student_assignment", subjects(on(today, rows(r, "assignment", "std", std, "sec", sec), "assignment_date")));
        JSONArray remarks = new JSONArray();
        for (JSONObject c : on(today, rows(r, "remarks", "STUDENT_ID", user), "notification_date")) {
            remarks.put(row("remarks", c.getString("NOTIFICATION_DESCRIPTION")));
        }
        o.put("student_child", remarks);
        o.put("Events", events);
        o.put("homework_msg", "No homework for today");
        o.put("assignment_msg", "No assignment for today");
        o.put("remarks_msg", "No remarks for today");
        o.put("Event_Msg", "No events for today");
        o.put("todaydate", LocalDate.now().format(DMY));
        o.put("today_attendance", todayAttendance);
        return o;
    }

    private JSONArray subjects(List<JSONObject> work) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject w : work) {
            a.put(row("subject", w.getString("subj_title")));
        }
        return a;
    }

    // ---------------------------------------------------------------- student screens

    /** E09 / E10: the class's assignments or homework, newest first; action=filter keeps one date and subject. */
    private Object classwork(Req r, String table) throws JSONException {
        List<JSONObject> all = newest(rows(r, table, "std", r.p("std"), "sec", r.p("sec")), table + "_date");
        List<JSONObject> shown = all;
        if (r.p("action").equals("filter")) {
            shown = new ArrayList<>();
            for (JSONObject w : on(ymd(r.p("date")), all, table + "_date")) {
                if (r.p("subject").isEmpty() || w.getString("subj_title").equals(r.p("subject"))) {
                    shown.add(w);
                }
            }
        }
        JSONArray rows = list(shown, "subj_title", table + "_date", "description", "image_file", table + "_type");
        for (int i = 0; i < rows.length(); i++) {
            rows.getJSONObject(i).put("stu_id", r.p("user_id"));
        }
        JSONObject o = obj(table, rows);
        if (!r.p("action").equals("filter")) {
            Set<String> names = new LinkedHashSet<>();
            for (JSONObject w : all) {
                names.add(w.getString("subj_title"));
            }
            JSONArray subject = new JSONArray();
            for (String s : names) {
                subject.put(row("subject", s));
            }
            o.put("subject", subject);
        }
        return o;
    }

    /** E12 / E13: calendar entries, one row per day (a vacation "to" a later day is spread out); date "" = all. */
    private JSONArray calendar(Req r, String date) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject c : rows(r, "calendar")) {
            LocalDate d = LocalDate.parse(c.getString("holiday_date"));
            LocalDate end = LocalDate.parse(c.optString("to", d.toString()));
            for (; !d.isAfter(end); d = d.plusDays(1)) {
                if (date.isEmpty() || date.equals(d.toString())) {
                    JSONObject o = pick(c, "title", "description", "event_type");
                    o.put("holiday_date", d.toString());
                    a.put(o);
                }
            }
        }
        return a;
    }

    /** E21: the student's instalments; AMOUNT is the sum of the term's fee heads. */
    private Object fees(Req r) throws JSONException {
        JSONArray submenu = new JSONArray(), pending = new JSONArray(), paid = new JSONArray();
        for (JSONObject f : rows(r, "fees", "user_id", r.p("user_id"))) {
            JSONObject o = pick(f, "STATUS", "DATE", "TERM", "FINE", "CHEQUE_RETURN_FINE", "RECIEPT_ID", "ID",
                    "BANK_NAME", "BANK_BRANCH", "CHEQUE_DD_NO", "CHEQUE_DD_DATE", "PAYMENT_MODE");
            long amount = amount(r, f.getString("TERM"), f.getString("STATUS").equals("UNPAID") ? pending : paid);
            o.put("AMOUNT", "" + amount);
            o.put("FINAL_AMOUNT", "" + (amount + Long.parseLong(f.getString("FINE"))
                    + Long.parseLong(f.getString("CHEQUE_RETURN_FINE"))));
            submenu.put(o);
        }
        JSONObject o = obj("submenu", submenu);
        o.put("pending_type", pending);
        o.put("paid_type", paid);
        return o;
    }

    /** Sum of the fee heads of a term; the heads are added to heads when it is given. */
    private long amount(Req r, String term, JSONArray heads) throws JSONException {
        long sum = 0;
        for (JSONObject h : rows(r, "fee_heads", "term_title", term)) {
            sum += Long.parseLong(h.getString("amount"));
            if (heads != null) {
                heads.put(h);
            }
        }
        return sum;
    }

    /** E22: a PDF receipt of a paid instalment, made on the first request. */
    private Object receipt(Req r) throws JSONException {
        for (JSONObject f : rows(r, "fees", "user_id", r.p("student_id"))) {
            boolean match = r.p("id").isEmpty() ? f.optString("RECIEPT_ID").equals(r.p("reciept_id"))
                    : f.optString("ID").equals(r.p("id"));
            if (match && !f.getString("STATUS").equals("UNPAID")) {
                String path = P + "receipts/" + f.getString("RECIEPT_ID") + ".pdf";
                JSONObject student = first(db.getJSONArray("students"), "USER_ID", r.p("student_id"));
                files.putIfAbsent(path, pdf("Receipt " + f.getString("RECIEPT_ID") + " - "
                        + student.getString("FULL_NAME") + " - " + f.getString("TERM") + " - Rs. "
                        + amount(r, f.getString("TERM"), null) + " paid on " + f.getString("DATE")));
                return obj("src", baseUrl() + path);
            }
        }
        return obj("src", "");
    }

    /** E24: a leave request; a second one over the same days answers "Student Entry Already Exist". */
    private Object leave(Req r) throws JSONException {
        String from = ymd(r.p("from")), to = ymd(r.p("to"));
        JSONArray leaves = table("leaves");
        for (int i = 0; i < leaves.length(); i++) {
            JSONObject l = leaves.getJSONObject(i);
            if (l.optString("user_id").equals(r.p("user_id"))
                    && from.compareTo(ymd(l.optString("to"))) <= 0 && ymd(l.optString("from")).compareTo(to) <= 0) {
                return obj("message", "Student Entry Already Exist");
            }
        }
        return insert("leaves", r);
    }

    /** E25: the leave attachment, kept under the base name of the device path. */
    private Object leaveImage(Req r) throws JSONException {
        String name = r.fileNames.getOrDefault("uploadedfile", "");
        files.put(P + "uploads/leave/" + name.substring(name.lastIndexOf('/') + 1), r.uploads.get("uploadedfile"));
        return obj("message", "success");
    }

    /** E26: notifications of every child of sms_mobile (or of user_id), and the school's own. */
    private Object notifications(Req r) throws JSONException {
        Set<String> ids = new LinkedHashSet<>();
        for (JSONObject s : rows(null, "students", "MOBILE", r.p("sms_mobile"))) {
            ids.add(s.getString("USER_ID"));
        }
        if (r.p("sms_mobile").isEmpty() && !r.p("user_id").isEmpty()) {
            ids.add(r.p("user_id"));
        }
        JSONArray a = new JSONArray();
        for (JSONObject n : newest(rows(r, "notifications"), "notification_date")) {
            String student = n.getString("STUDENT_ID");
            if (student.isEmpty() || ids.contains(student)) {
                JSONObject o = pick(n, "ID", "NOTIFICATION_TYPE", "notification_date", "NOTIFICATION_DESCRIPTION", "STUDENT_ID");
                String reader = student.isEmpty() ? r.p("user_id") : student;
                o.put("Status", first(table("reads"), "key", n.getString("ID") + "/" + reader) == null ? "0" : "1");
                a.put(o);
            }
        }
        return obj("notification_hub", a);
    }

    /** E27: marks a notification read, for its student (or for user_id when it is the school's). */
    private Object notificationRead(Req r) throws JSONException {
        JSONObject n = first(db.getJSONArray("notifications"), "ID", r.p("id"));
        String reader = n == null || n.getString("STUDENT_ID").isEmpty() ? r.p("user_id") : n.getString("STUDENT_ID");
        if (first(table("reads"), "key", r.p("id") + "/" + reader) == null) {
            table("reads").put(row("key", r.p("id") + "/" + reader));
        }
        return obj("resp", arr(row("message", "success")));
    }

    /** E29: the class's plan documents. */
    private Object plans(Req r) throws JSONException {
        JSONArray a = list(rows(r, "plans", "std", r.p("standard_id"), "sec", r.p("section_id")), "SUBJECT", "FILE_NAME", "MONTH");
        for (int i = 0; i < a.length(); i++) {
            a.getJSONObject(i).put("STD", standard(r.p("standard_id")));
        }
        return obj("monthly_plan", a);
    }

    /** E30: the teacher of each subject of the section, from its timetable. */
    private Object teachers(Req r) throws JSONException {
        JSONArray a = new JSONArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JSONObject t : rows(r, "timetable", "sec", r.p("sec"))) {
            if (seen.add(t.getString("teacher_id") + "/" + t.getString("SUBJECT"))) {
                a.put(row("teacher_id", t.getString("teacher_id"), "teacher_name", teacher(t), "subject", t.getString("SUBJECT")));
            }
        }
        return obj("teacher_detail", a);
    }

    /** E31: the class's periods on one weekday (days = M T W H F S). */
    private Object timetable(Req r) throws JSONException {
        List<JSONObject> periods = oldest(rows(r, "timetable", "std", r.p("std"), "sec", r.p("section")), "PERIOD");
        JSONArray a = new JSONArray();
        for (JSONObject t : periods) {
            if (!r.p("days").isEmpty() && t.getString("days").contains(r.p("days"))) {
                JSONObject o = pick(t, "PERIOD", "PERIOD_TIME", "SUBJECT");
                o.put("STD", standard(r.p("std")));
                o.put("TEACHER_NAME", teacher(t));
                a.put(o);
            }
        }
        return obj("timetable_detail", a);
    }

    /** app_student_bus_track.php: the bus of user_id (or of every child of mobile), as the app's TrackClass. */
    private Object busTrack(Req r) throws JSONException {
        List<JSONObject> children = r.p("user_id").isEmpty() ? rows(null, "students", "MOBILE", r.p("mobile"))
                : rows(null, "students", "USER_ID", r.p("user_id"));
        JSONArray a = new JSONArray();
        for (JSONObject s : children) {
            JSONObject v = first(db.getJSONArray("vehicles"), "vehicleid", s.getString("VEHICLE"));
            JSONArray at = position(v);
            a.put(row("student_id", s.getString("USER_ID"), "student", s.getString("FULL_NAME"),
                    "permanent_address", s.getString("PERM_ADDRESS"), "permanent_zipcode", s.getString("PERM_ZIPCODE"),
                    "title", v.getString("title"), "vehiclenumber", v.getString("vehicleid"),
                    "status_code", v.getString("status_code"),
                    "school_address", db.getJSONObject("school").getString("school_address"),
                    "getLatitude", at.getString(0), "getLongitude", at.getString(1)));
        }
        return obj("bus_track", a);
    }

    /** /vehicle-location: positions as the app's GetLocData ("data"), and each route as a Directions-style polyline ("routes"). */
    private Object vehicleLocation(Req r) throws JSONException {
        JSONArray data = new JSONArray(), routes = new JSONArray();
        String id = r.p("vehicleid");
        for (JSONObject v : id.isEmpty() ? rows(null, "vehicles") : rows(null, "vehicles", "vehicleid", id)) {
            JSONArray at = position(v);
            data.put(row("latitude", at.getString(0), "longitude", at.getString(1), "speed", v.getString("speed"),
                    "nick_name", v.getString("nick_name"), "vehicleid", v.getString("vehicleid"),
                    "gps_timestamp", LocalDateTime.now().withNano(0).toString().replace('T', ' ')));
            routes.put(obj("legs", arr(obj("steps", arr(obj("polyline", obj("points", polyline(v.getJSONArray("route")))))))));
        }
        JSONObject o = obj("data", data);
        o.put("routes", routes);
        return o;
    }

    /**
     * /payment-service: the payment service's SOAP OnlinePayComplete, which PaymentActivity sends after a paid
     * checkout. A paid one (Status true, with the checkout's payment id) is stored in "payments" and answered
     * Success with the service's own transaction number; any other is answered Failed.
     */
    private Object payment(Req r) throws JSONException {
        JSONObject p = new JSONObject();
        for (String name : new String[] {"payReqID", "Status", "bankTransId", "extTransactionId"}) {
            Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(r.text);
            p.put(name, m.find() ? m.group(1).trim() : "");
        }
        boolean paid = p.getString("Status").equals("true") && !p.getString("bankTransId").isEmpty();
        if (paid) {
            table("payments").put(p);
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><OnlinePayCompleteResponse xmlns=\"h8SSRMSExtService\"><OnlinePayCompleteResult>"
                + "<transactionId>" + (paid ? "" + table("payments").length() : "") + "</transactionId>"
                + "<returnCode>" + (paid ? "0" : "1") + "</returnCode><returnMessage>" + (paid ? "Success" : "Failed")
                + "</returnMessage><extTransactionId>" + p.getString("extTransactionId") + "</extTransactionId>"
                + "</OnlinePayCompleteResult></OnlinePayCompleteResponse></soap:Body></soap:Envelope>";
    }

    /** Where a bus is now: it moves one stop of its route every 30 seconds. */
    private static JSONArray position(JSONObject vehicle) throws JSONException {
        JSONArray route = vehicle.getJSONArray("route");
        JSONArray stop = route.getJSONArray((int) (System.currentTimeMillis() / 30000 % route.length()));
        return new JSONArray().put("" + stop.getDouble(0)).put("" + stop.getDouble(1));
    }

    /** Google's encoded polyline of [lat, lng] points, as PathJSONParser decodes it. */
    private static String polyline(JSONArray points) throws JSONException {
        StringBuilder s = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (int i = 0; i < points.length(); i++) {
            long lat = Math.round(points.getJSONArray(i).getDouble(0) * 1e5), lng = Math.round(points.getJSONArray(i).getDouble(1) * 1e5);
            for (long v : new long[] {lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                for (; v >= 0x20; v >>= 5) {
                    s.append((char) ((0x20 | (v & 0x1f)) + 63));
                }
                s.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return s.toString();
    }

    // ---------------------------------------------------------------- public pages and galleries

    /** E34-E42: one HTML page of the school, one CIRCULAR_DATE per paragraph. */
    private Object page(Req r, String name) throws JSONException {
        JSONArray a = new JSONArray(), html = db.getJSONObject("pages").getJSONArray(name);
        for (int i = 0; i < html.length() && ours(r); i++) {
            a.put(row("CIRCULAR_DATE", html.getString(i)));
        }
        return obj("CIRCULAR_DATE1", a);
    }

    /** E32, E33, E46, E47: the school's or the trust's photos or videos. */
    private Object gallery(Req r, String table, String gallery, String path) throws JSONException {
        return obj("CIRCULAR_DATE1", list(rows(r, table, "gallery", gallery), "TITLE", path));
    }

    /** E15: the published resources; IMG_PATH is a whole URL. */
    private Object resources(Req r) throws JSONException {
        JSONArray a = list(rows(r, "resources"), "BOARD", "MEDIUM", "TITLE", "STANDARD", "IMG_PATH");
        for (int i = 0; i < a.length(); i++) {
            a.getJSONObject(i).put("IMG_PATH", baseUrl() + a.getJSONObject(i).getString("IMG_PATH"));
        }
        return obj("DATA", a);
    }

    /** E16: a bare array, the placeholder first. */
    private Object standards(Req r) throws JSONException {
        JSONArray a = arr(row("STANDARD", "SELECT STANDARD"));
        for (JSONObject s : rows(r, "standards")) {
            a.put(pick(s, "STANDARD"));
        }
        return a;
    }

    /** E17: stores the guest (by MOBILE) with a new one-time code; there is no SMS, so the code is printed. */
    private Object guestUser(Req r) throws JSONException {
        JSONObject guest = first(table("guests"), "MOBILE", r.p("MOBILE"));
        if (guest == null) {
            guest = row("ID", "" + (table("guests").length() + 1));
            table("guests").put(guest);
        }
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            guest.put(e.getKey(), e.getValue());
        }
        guest.put("OTP", String.format("%04d", random.nextInt(10000)));
        System.out.println("Guest one-time code for " + r.p("MOBILE") + ": " + guest.getString("OTP"));
        return obj("message", "success");
    }

    /** E18: checks and uses up the guest's one-time code. */
    private Object guestOtp(Req r) throws JSONException {
        JSONObject guest = first(table("guests"), "MOBILE", r.p("MOBILE"));
        if (guest == null || r.p("OTP").isEmpty() || !r.p("OTP").equals(guest.optString("OTP"))) {
            return obj("message", "OTP invalid");
        }
        guest.remove("OTP");
        JSONObject o = obj("message", "success");
        o.put("DATA", arr(pick(guest, "ID", "NAME", "EMAIL", "MOBILE", "CURRENT_SCHOOL", "MEDIUM", "BOARD", "STANDARD")));
        return o;
    }

    /** E19: the guest's new photo, stored under a name of the server's own. */
    private Object guestImage(Req r) throws JSONException {
        JSONObject guest = first(table("guests"), "ID", r.p("ID"));
        String name = r.fileNames.get("FileToUpload");
        if (guest == null || name == null) {
            return obj("message", "fail");
        }
        String path = P + "uploads/guest/" + r.p("ID") + "_" + files.size() + name.substring(Math.max(0, name.lastIndexOf('.')));
        files.put(path, r.uploads.get("FileToUpload"));
        guest.put("IMAGE", baseUrl() + path);
        return row("message", "success", "image", baseUrl() + path);
    }

    // ---------------------------------------------------------------- data helpers

    /** Rows of a table whose fields equal the given field/value pairs; a row field left empty (or missing) matches any value. */
    private List<JSONObject> rows(Req r, String table, String... filters) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        if (r != null && !ours(r)) {
            return out;
        }
        JSONArray a = table(table);
        next:
        for (int i = 0; i < a.length(); i++) {
            JSONObject row = a.getJSONObject(i);
            for (int f = 0; f < filters.length; f += 2) {
                String v = row.optString(filters[f]);
                if (!v.isEmpty() && !v.equals(filters[f + 1])) {
                    continue next;
                }
            }
            out.add(row);
        }
        return out;
    }

    /**
     * Whether the request is about this school (SUB_INSTITUTE_ID, empty = "1") and, where it sends
     * them, its current_year and current_mp: the seed holds one school, year and term.
     */
    private boolean ours(Req r) throws JSONException {
        JSONObject school = db.getJSONObject("school");
        return or(r.p("SUB_INSTITUTE_ID", "sub_institute_id"), "1").equals(school.getString("SUB_INSTITUTE_ID"))
                && or(r.p("current_year"), school.getString("CURRENT_YEAR")).equals(school.getString("CURRENT_YEAR"))
                && or(r.p("current_mp", "CURRENT_MP"), school.getString("CURRENT_MP")).equals(school.getString("CURRENT_MP"));
    }

    private static String or(String value, String ifEmpty) {
        return value.isEmpty() ? ifEmpty : value;
    }

    private JSONObject first(JSONArray a, String field, String value) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optString(field).equals(value)) {
                return a.getJSONObject(i);
            }
        }
        return null;
    }

    /** Stores every parameter of the request, with the time, in a table. */
    private Object insert(String table, Req r) throws JSONException {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            o.put(e.getKey(), e.getValue());
        }
        o.put("created", LocalDateTime.now().toString());
        table(table).put(o);
        return obj("message", "success");
    }

    /** Like insert, but replaces the row that has the same values of the key fields. */
    private Object upsert(String table, Req r, String... keys) throws JSONException {
        JSONArray a = table(table), kept = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            boolean same = true;
            for (String k : keys) {
                same &= a.getJSONObject(i).optString(k).equals(r.p(k));
            }
            if (!same) {
                kept.put(a.getJSONObject(i));
            }
        }
        db.put(table, kept);
        return insert(table, r);
    }

    private String standard(String id) throws JSONException {
        JSONObject s = first(db.getJSONArray("standards"), "STANDARD_ID", id);
        return s == null ? id : s.getString("STANDARD");
    }

    private String teacher(JSONObject period) throws JSONException {
        return first(db.getJSONArray("teachers"), "teacher_id", period.getString("teacher_id")).getString("teacher_name");
    }

    /** The rows whose date field is the given day (yyyy-MM-dd). */
    private static List<JSONObject> on(String day, List<JSONObject> rows, String field) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : rows) {
            if (ymd(o.getString(field)).equals(day)) {
                out.add(o);
            }
        }
        return out;
    }

    private static List<JSONObject> oldest(List<JSONObject> rows, String field) {
        rows.sort(Comparator.comparing(o -> ymd(o.optString(field))));
        return rows;
    }

    private static List<JSONObject> newest(List<JSONObject> rows, String field) {
        rows.sort(Comparator.comparing((JSONObject o) -> ymd(o.optString(field))).reversed());
        return rows;
    }

    /** yyyy-MM-dd of a date written dd-MM-yyyy; any other text as it is. */
    static String ymd(String d) {
        return d.matches("\\d\\d-\\d\\d-\\d{4}") ? d.substring(6) + "-" + d.substring(3, 5) + "-" + d.substring(0, 2) : d;
    }

    /** New rows holding only the given fields of each row ("" where a row lacks one). */
    private static JSONArray list(List<JSONObject> rows, String... fields) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject o : rows) {
            a.put(pick(o, fields));
        }
        return a;
    }

    private static JSONObject pick(JSONObject from, String... fields) throws JSONException {
        JSONObject o = new JSONObject();
        for (String f : fields) {
            o.put(f, from.optString(f));
        }
        return o;
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            to.put(k, from.get(k));
        }
    }

    private static JSONObject row(String... keyValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static JSONObject obj(String key, Object value) throws JSONException {
        return new JSONObject().put(key, value);
    }

    private static JSONArray arr(JSONObject o) {
        return new JSONArray().put(o);
    }

    /**
     * seed.json with its date placeholders resolved: {ymd:N} and {dmy:N} are today plus N days
     * (yyyy-MM-dd, dd-MM-yyyy), {year} is this year.
     */
    private static JSONObject loadSeed() throws IOException, JSONException {
        String text;
        try (InputStream in = SchoolServer.class.getResourceAsStream("seed.json")) {
            text = new String(in.readAllBytes(), UTF_8);
        }
        Matcher m = Pattern.compile("\\{(ymd|dmy):(-?\\d+)}|\\{year}").matcher(text);
        StringBuilder s = new StringBuilder();
        while (m.find()) {
            LocalDate day = LocalDate.now().plusDays(m.group(2) == null ? 0 : Integer.parseInt(m.group(2)));
            m.appendReplacement(s, m.group(1) == null ? "" + day.getYear()
                    : m.group(1).equals("ymd") ? day.toString() : day.format(DMY));
        }
        m.appendTail(s);
        return new JSONObject(s.toString());
    }

    // ---------------------------------------------------------------- files

    /** A small checked picture, coloured after its path (JPEG, or PNG for .png). */
    private static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? path.hashCode() & 0x7f7f7f : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, path.endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    /** A one-page PDF showing one line of text. */
    static byte[] pdf(String text) {
        String stream = "BT /F1 14 Tf 40 780 Td (" + text.replaceAll("[()\\\\]", "\\\\$0") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = b.length();
        b.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return b.toString().getBytes(ISO_8859_1);
    }

    // ---------------------------------------------------------------- requests

    /** The parameters of a request: query string and form body (UTF-8), or the parts of a multipart body. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, byte[]> uploads = new HashMap<>();
        /** The body as UTF-8 text (for the one that is no form: the payment service's XML). */
        final String text;

        Req(HttpExchange ex) throws IOException {
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            text = new String(body, UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("boundary=")) {
                multipart(new String(body, ISO_8859_1), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else {
                form(new String(body, ISO_8859_1));
            }
        }

        /** The first of the named parameters that has a value; a missing, empty or "null" one counts as none. */
        String p(String... names) {
            for (String n : names) {
                String v = params.get(n);
                if (v != null && !v.isEmpty() && !v.equals("null")) {
                    return v;
                }
            }
            return "";
        }

        Req with(String name, String value) {
            params.put(name, value);
            return this;
        }

        private void form(String s) {
            for (String pair : s == null ? new String[0] : s.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        /** Parts of a multipart body, read byte for byte as ISO-8859-1 text. */
        private void multipart(String body, String boundary) {
            Pattern name = Pattern.compile("\\bname=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher n = name.matcher(head < 0 ? "" : part.substring(0, head));
                if (!n.find()) {
                    continue;
                }
                String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                Matcher f = file.matcher(part.substring(0, head));
                if (f.find()) {
                    fileNames.put(n.group(1), f.group(1));
                    uploads.put(n.group(1), data.getBytes(ISO_8859_1));
                } else {
                    params.put(n.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
                }
            }
        }
    }
}

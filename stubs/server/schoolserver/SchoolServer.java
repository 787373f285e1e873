// A small replacement of the school's server, for running and testing the app on this machine.
// It answers the app's form POSTs (fields key, opid, jsondata) as the app expects them,
// from data held in memory and seeded from stubs/server/school.json, and serves uploaded images.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The school server. Each endpoint is a path (e.g. /schoolnews) and each request names its
 * operation in "opid". Every answer is a JSON object whose "status" is "success" unless the
 * request could not be done. All data lives in one JSON object: the seed, changed by what the
 * app posts. Requests are handled one at a time on the server's own thread.
 */
public class SchoolServer {
    private static final int PAGE_SIZE = 10;

    private static HttpServer server;
    /** The school's data: the seed file's tables, with what the app posted added. */
    private static JSONObject data;
    /** Uploaded images by their path under /images/, e.g. "news/8.png". */
    private static Map<String, byte[]> images;
    /** Start of the image URLs in answers, e.g. "http://localhost:8080/images/", from the Host header. */
    private static String imageBase;

    /** Starts the server on the port of the system property school.url and keeps running. */
    public static void main(String[] args) throws Exception {
        URL url = new URL(System.getProperty("school.url", "http://localhost:8080/"));
        int port = url.getPort() < 0 ? url.getDefaultPort() : url.getPort();
        start(port);
        System.out.println("School server answering on port " + port);
        Thread.currentThread().join();
    }

    /** Starts the server on this port with fresh data from the seed file (system property school.data). */
    public static void start(int port) {
        stop();
        try {
            String file = System.getProperty("school.data", "stubs/server/school.json");
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (JSONObject c : items("classes")) {
                for (JSONObject s : list(c.getJSONArray("students"))) s.put("classid", c.getString("classid"));
            }
            images = new HashMap<>();
            server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("The school server could not start", e);
        }
        server.createContext("/", SchoolServer::serve);
        server.start();
    }

    /** Stops the server if it runs. */
    public static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/images/")) {
            body = images.get(path.substring("/images/".length()));
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            String reply;
            try {
                Map<String, String> form = form(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                imageBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
                String json = form.get("jsondata");
                reply = answer(path.substring(1), form.get("opid"), new JSONObject(json == null ? "{}" : json)).toString();
            } catch (Exception e) {
                reply = "{\"status\":\"bad request\"}";
            }
            body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Answers one request: the endpoint's name, the opid and the posted jsondata. */
    private static JSONObject answer(String endpoint, String opid, JSONObject in) throws Exception {
        String classid = in.optString("classid");
        String rollno = in.optString("rollno");
        boolean faculty = "faculty".equals(in.optString("usertype"));
        List<JSONObject> rows = new ArrayList<>();
        switch (endpoint + " " + opid) {

            case "schoolloginservice 1": {
                JSONObject f = find("faculty", "username", in.optString("username"));
                if (f == null || !f.getString("password").equals(in.optString("password"))) return status("invalid");
                return pick(f, "userid", "fname", "lname").put("status", "success")
                        .put("sname", data.getString("schoolid"))
                        .put("image", imageBase + f.getString("photo"))
                        .put("appversion", data.getString("appversion"));
            }
            case "schoolloginservice 2":
                for (JSONObject s : students(null)) {
                    if (s.getString("mobno").equals(in.optString("mobno"))
                            && s.getString("password").equals(in.optString("password"))) return ok();
                }
                return status("invalid");
            case "schoolloginservice 3":
                for (JSONObject s : students(null)) {
                    if (!s.getString("mobno").equals(in.optString("mobno"))) continue;
                    String photo = "student/" + s.getString("classid") + "-" + s.getString("rollno") + ".png";
                    rows.add(withClass(pick(s, "classid", "rollno", "fname", "lname"), s.getString("classid"), "stream")
                            .put("image", imageBase + photo).put("imageavail", available(photo)));
                }
                return list("students", rows);

            case "classdetail 1":
                for (JSONObject c : items("classes")) rows.add(pick(c, "classid", "title", "section", "stream"));
                return list("classes", rows);
            case "classdetail 2":
                for (JSONObject s : students(classid)) rows.add(pick(s, "rollno", "fname", "lname"));
                return list("students", rows);

            case "schoolnews 1": {
                JSONObject added = new JSONObject().put("newsid", nextId("news", "newsid")).put("userid", in.optString("id"));
                table("news").put(added);
                return saveNews(added, in);
            }
            case "schoolnews 5": {
                JSONObject edited = find("news", "newsid", in.optString("newsid"));
                return edited == null ? status("no such news") : saveNews(edited, in);
            }
            case "schoolnews 2":
            case "schoolnews 4":
                for (JSONObject n : newest("news")) {
                    if (!n.getString("userid").equals(in.optString("id"))
                            || !n.getString("newstype").equals(in.optString("newstype"))) continue;
                    JSONObject author = find("faculty", "userid", n.getString("userid"));
                    rows.add(pick(n, "newsid", "title", "description", "timestamp",
                            "studentaccess", "facultyaccess", "guestaccess", "comments")
                            .put("fname", author == null ? "" : author.getString("fname"))
                            .put("image", available("news/" + n.getString("newsid") + ".png")));
                }
                return list("news", page(rows, in.optInt("pageno", 1)));

            case "pendingarticle 4":
            case "pendingarticle 6":
                for (JSONObject a : newest("articles")) {
                    if (!a.getString("articletype").equals(in.optString("articletype", "approved"))) continue;
                    if (opid.equals("6") && !(a.getString("classid").equals(classid) && a.getString("rollno").equals(rollno))) continue;
                    JSONObject writer = student(a.getString("classid"), a.getString("rollno"));
                    rows.add(withClass(pick(a, "articleid", "title", "description", "timestamp"), a.getString("classid"), "subjectstream")
                            .put("fname", writer == null ? "" : writer.getString("fname"))
                            .put("lname", writer == null ? "" : writer.getString("lname"))
                            .put("studrollno", a.getString("rollno"))
                            .put("image", available("article/" + a.getString("articleid") + ".png")));
                }
                return list("articles", page(rows, in.optInt("pageno", 1)));

            case "schoolattandanceservice 1": {
                String date = day(in.optString("date", new SimpleDateFormat("dd-MM-yyyy").format(new Date())));
                if (attendanceDay(classid, date) != null) return status("attendance already present");
                JSONArray absent = in.optJSONArray("rollnos");
                table("attendance").put(new JSONObject().put("classid", classid).put("date", date)
                        .put("userid", in.optString("userid")).put("rollnos", absent == null ? new JSONArray() : absent));
                return ok();
            }
            case "schoolattandanceservice 2": {
                int days = 0, present = 0;
                for (JSONObject d : items("attendance")) {
                    if (!d.getString("classid").equals(classid)) continue;
                    days++;
                    if (attendanceOf(d, rollno).equals("Present")) present++;
                }
                String percent = days == 0 ? "0" : new BigDecimal(present * 100.0 / days)
                        .setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
                return ok().put("dayspresent", "" + present).put("totaldays", "" + days).put("attpercentage", percent);
            }
            case "schoolattandanceservice 3": {
                String from = day(in.optString("fromdate")), to = day(in.optString("todate"));
                for (JSONObject d : items("attendance")) {
                    String date = d.getString("date");
                    if (d.getString("classid").equals(classid) && date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
                        rows.add(new JSONObject().put("date", date).put("status", attendanceOf(d, rollno)));
                    }
                }
                rows.sort(Comparator.comparing(r -> r.optString("date")));
                return list("attendance", rows);
            }
            case "schoolattandanceservice 5": {
                JSONObject d = attendanceDay(classid, day(in.optString("date")));
                for (JSONObject s : d == null ? new ArrayList<JSONObject>() : students(classid)) {
                    rows.add(new JSONObject().put("fullname", s.getString("fname") + " " + s.getString("lname"))
                            .put("rollno", s.getString("rollno")).put("status", attendanceOf(d, s.getString("rollno"))));
                }
                return list("attendance", rows);
            }

            case "schoolcircularservice 1":
                for (JSONObject c : newest("circulars")) {
                    String to = c.getString("classid");
                    if (faculty || to.isEmpty() || to.equals(classid)) rows.add(pick(c, "circularid", "msg", "uploadedby", "timestamp"));
                }
                return list("circulars", rows);

            case "schoolcomplainservice 1": {
                JSONObject c = classOf(classid);
                table("complaints").put(new JSONObject().put("complaintid", nextId("complaints", "complaintid"))
                        .put("studentfullname", in.optString("studfullname")).put("studentrollno", rollno)
                        .put("class", c == null ? "" : c.getString("title") + "-" + c.getString("section"))
                        .put("parentmobno", in.optString("mobno")).put("subject", in.optString("subject"))
                        .put("description", in.optString("description")).put("timestamp", now()).put("forwardedby", ""));
                return ok();
            }
            case "schoolcomplainservice 7": {
                List<JSONObject> complaints = newest("complaints");
                return (complaints.isEmpty() ? status("no enquiries found") : ok()).put("complaints", new JSONArray(complaints));
            }

            case "schoolenqservice 3": {
                JSONObject e = find("enquiries", "enquiryid", in.optString("enquiryid"));
                if (e == null) return status("no such enquiry");
                e.put("forwardedby", in.optString("fname") + " " + in.optString("lname"));
                return ok();
            }
            case "schoolenqservice 5":
                return list("enquiries", newest("enquiries"));

            case "schoolexamservice 1":
                for (JSONObject e : items("exams")) {
                    if (e.getString("classid").equals(classid) && e.getJSONObject("marks").has(rollno)) rows.add(pick(e, "examid", "examname"));
                }
                return list("exams", rows);
            case "schoolexamservice 2": {
                JSONObject e = find("exams", "examid", in.optString("examid"));
                JSONArray got = e == null ? null : e.getJSONObject("marks").optJSONArray(rollno);
                for (int i = 0; got != null && i < got.length(); i++) {
                    JSONArray subject = e.getJSONArray("subjects").getJSONArray(i);
                    rows.add(new JSONObject().put("subjectname", subject.getString(0))
                            .put("marksobtained", got.getString(i)).put("maxmarks", subject.getString(1)));
                }
                return list("marks", rows);
            }

            case "schoolfeeservice 1": {
                JSONObject c = classOf(classid), s = student(classid, rollno);
                int total = 0;
                for (int i = 0; c != null && s != null && i < c.getJSONArray("fees").length(); i++) {
                    JSONArray fee = c.getJSONArray("fees").getJSONArray(i);
                    int charges = fee.getInt(1), paid = amount(s, "paid", i), discount = amount(s, "discount", i);
                    total += paid;
                    rows.add(new JSONObject().put("feename", fee.getString(0)).put("charges", "" + charges)
                            .put("discount", "" + discount).put("paidamount", "" + paid)
                            .put("dueamount", "" + (charges - discount - paid)));
                }
                return list("feedetail", rows).put("totalpaid", "" + total);
            }

            case "schoolhomeworkservice 1":
                table("homework").put(new JSONObject().put("homeworkid", nextId("homework", "homeworkid"))
                        .put("userid", in.optString("userid")).put("classid", classid)
                        .put("title", in.optString("title")).put("description", in.optString("description"))
                        .put("timestamp", now()));
                return ok();
            case "schoolhomeworkservice 2":
                for (JSONObject h : newest("homework")) {
                    boolean match = faculty ? h.getString("userid").equals(in.optString("userid")) : h.getString("classid").equals(classid);
                    if (match) rows.add(withClass(pick(h, "homeworkid", "title", "description", "timestamp"), h.getString("classid"), "subjectstream"));
                }
                return list("homeworks", rows);

            case "schoolpollservice 6":
            case "schoolpollservice 7":
                for (JSONObject p : newest("polls")) {
                    if (!p.getString("classid").equals(classid)) continue;
                    JSONObject reply = pollReply(p.getString("pollid"), classid, rollno);
                    if ((reply == null) != opid.equals("6")) continue;
                    JSONArray options = p.getJSONArray("options");
                    JSONObject row = pick(p, "pollid", "title", "description", "timestamp")
                            .put("polltype", "" + (options.length() - 1))
                            .put("image", available("poll/" + p.getString("pollid") + ".png"));
                    for (int i = 0; i < 4; i++) row.put("option" + (i + 1), options.optString(i));
                    if (reply != null) row.put("answer", options.optString(reply.getInt("reply") - 1));
                    rows.add(row);
                }
                return list("polls", rows);
            case "schoolpollservice 8": {
                JSONObject p = find("polls", "pollid", in.optString("pollid"));
                int choice = in.optInt("reply");
                if (p == null || choice < 1 || choice > p.getJSONArray("options").length()) return status("no option chosen");
                if (pollReply(p.getString("pollid"), classid, rollno) != null) return status("already taken");
                table("replies").put(new JSONObject().put("pollid", p.getString("pollid"))
                        .put("classid", classid).put("rollno", rollno).put("reply", choice));
                return ok();
            }

            case "schoolremarkservice 1": {
                JSONArray to = in.optJSONArray("rollnos");
                table("remarks").put(new JSONObject().put("remarkid", nextId("remarks", "remarkid"))
                        .put("userid", in.optString("userid")).put("classid", classid)
                        .put("remarktitle", in.optString("remarktitle")).put("description", in.optString("description"))
                        .put("rollnos", to == null ? new JSONArray() : to).put("isbroadcast", in.optString("isbroadcast", "0"))
                        .put("timestamp", now()));
                return ok();
            }
            case "schoolremarkservice 2":
                for (JSONObject r : newest("remarks")) {
                    boolean match = faculty ? r.getString("userid").equals(in.optString("userid"))
                            : r.getString("classid").equals(classid)
                              && (r.getString("isbroadcast").equals("1") || has(r.getJSONArray("rollnos"), rollno));
                    if (match) rows.add(pick(r, "remarkid", "remarktitle", "timestamp"));
                }
                return list("remarks", rows);
            case "schoolremarkservice 3": {
                JSONObject r = find("remarks", "remarkid", in.optString("remarkid"));
                if (r == null) return status("no such remark");
                StringBuilder to = new StringBuilder();
                for (String n : strings(r.getJSONArray("rollnos"))) to.append(to.length() == 0 ? "" : ", ").append(n);
                return withClass(pick(r, "remarkid", "remarktitle", "description", "timestamp"), r.getString("classid"), "stream")
                        .put("status", "success")
                        .put("recipients", r.getString("isbroadcast").equals("1") ? "Broadcasted to everyone" : to.toString());
            }

            case "schoolvehicleservice 1":
                for (JSONObject v : items("vehicles")) rows.add(pick(v, "vehicleid", "vehiclename", "route"));
                return list("vehicles", rows);
            case "schoolvehicleservice 2": {
                JSONObject v = find("vehicles", "vehicleid", in.optString("vehicleid"));
                if (v == null) return status("no such vehicle");
                return pick(v, "vehiclename", "latitude", "longitude", "timestamp").put("status", "success");
            }

            default:
                return status("unknown request");
        }
    }

    /** Stores a news item's text, access flags and image (base64 PNG in img); it waits for approval again. */
    private static JSONObject saveNews(JSONObject news, JSONObject in) throws JSONException {
        news.put("title", in.optString("newstitle")).put("description", in.optString("description"))
                .put("newstype", "pending").put("comments", "").put("timestamp", now());
        for (String access : new String[] {"studentaccess", "facultyaccess", "guestaccess"}) {
            news.put(access, in.optString(access, "false"));
        }
        String img = in.optString("img");
        if (!img.isEmpty()) images.put("news/" + news.getString("newsid") + ".png", Base64.getMimeDecoder().decode(img));
        return ok();
    }

    // ----- attendance and polls -----

    /** The stored attendance of a class on a day (yyyy-MM-dd), or null. */
    private static JSONObject attendanceDay(String classid, String date) throws JSONException {
        for (JSONObject d : items("attendance")) {
            if (d.getString("classid").equals(classid) && d.getString("date").equals(date)) return d;
        }
        return null;
    }

    /** A student's status on a stored day: listed roll numbers are absent, "----" ones on leave. */
    private static String attendanceOf(JSONObject day, String rollno) throws JSONException {
        JSONArray listed = day.getJSONArray("rollnos");
        if (has(listed, rollno)) return "Absent";
        return has(listed, "----" + rollno) ? "Leave" : "Present";
    }

    /** A date as yyyy-MM-dd: dd-MM-yyyy is turned around, anything else is kept. */
    private static String day(String date) {
        if (!date.matches("\\d\\d-\\d\\d-\\d{4}")) return date;
        return date.substring(6) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2);
    }

    /** The stored reply of a student to a poll, or null. */
    private static JSONObject pollReply(String pollid, String classid, String rollno) throws JSONException {
        for (JSONObject r : items("replies")) {
            if (r.getString("pollid").equals(pollid) && r.getString("classid").equals(classid)
                    && r.getString("rollno").equals(rollno)) return r;
        }
        return null;
    }

    // ----- school data -----

    /** The named table of the data, made empty when the seed has none. */
    private static JSONArray table(String name) throws JSONException {
        JSONArray table = data.optJSONArray(name);
        if (table == null) data.put(name, table = new JSONArray());
        return table;
    }

    private static List<JSONObject> items(String name) throws JSONException {
        return list(table(name));
    }

    /** The table's rows, the last stored first. */
    private static List<JSONObject> newest(String name) throws JSONException {
        List<JSONObject> rows = items(name);
        Collections.reverse(rows);
        return rows;
    }

    private static JSONObject find(String name, String key, String value) throws JSONException {
        for (JSONObject row : items(name)) {
            if (row.optString(key).equals(value)) return row;
        }
        return null;
    }

    /** The next free id of a table, as text. */
    private static String nextId(String name, String key) throws JSONException {
        int max = 0;
        for (JSONObject row : items(name)) max = Math.max(max, row.getInt(key));
        return "" + (max + 1);
    }

    private static JSONObject classOf(String classid) throws JSONException {
        return find("classes", "classid", classid);
    }

    /** The students of a class, or of the whole school when classid is null. */
    private static List<JSONObject> students(String classid) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : items("classes")) {
            if (classid == null || c.getString("classid").equals(classid)) all.addAll(list(c.getJSONArray("students")));
        }
        return all;
    }

    private static JSONObject student(String classid, String rollno) throws JSONException {
        for (JSONObject s : students(classid)) {
            if (s.getString("rollno").equals(rollno)) return s;
        }
        return null;
    }

    /** Adds a class's classtitle, section and stream (under the given key) to an answer row. */
    private static JSONObject withClass(JSONObject row, String classid, String streamKey) throws JSONException {
        JSONObject c = classOf(classid);
        return row.put("classtitle", c == null ? "" : c.getString("title"))
                .put("section", c == null ? "" : c.getString("section"))
                .put(streamKey, c == null ? "" : c.getString("stream"));
    }

    /** A student's amount at a fee's index from the seed's "paid" or "discount" list; 0 when none. */
    private static int amount(JSONObject student, String key, int index) {
        JSONArray amounts = student.optJSONArray(key);
        return amounts == null ? 0 : amounts.optInt(index);
    }

    /** "available" when an image was uploaded at this path under /images/, else "notavailable". */
    private static String available(String imagePath) {
        return images.containsKey(imagePath) ? "available" : "notavailable";
    }

    // ----- JSON helpers -----

    private static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private static JSONObject ok() throws JSONException {
        return status("success");
    }

    private static JSONObject list(String key, List<JSONObject> rows) throws JSONException {
        return ok().put(key, new JSONArray(rows));
    }

    /** One page (numbered from 1) of the rows. */
    private static List<JSONObject> page(List<JSONObject> rows, int pageno) {
        int from = Math.min(rows.size(), (Math.max(pageno, 1) - 1) * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    /** A new object with the given keys of a row, missing ones as "". */
    private static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject picked = new JSONObject();
        for (String key : keys) picked.put(key, row.optString(key));
        return picked;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) rows.add(array.getJSONObject(i));
        return rows;
    }

    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) values.add(array.getString(i));
        return values;
    }

    private static boolean has(JSONArray array, String value) throws JSONException {
        return strings(array).contains(value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ----- HTTP helpers -----

    /** The fields of a form-encoded (UTF-8) body. */
    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

// Stands in for the app's backend: answers the app's requests from stub-data.json and from what was posted before.
package com.talmezo.android.target9.stub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
    private static final Map<String, String> SCRIPTS = Map.of(
            "/app/common_services/module_common_services.php", "common", "/app/exam_prep_app_upgraded/exam_prep.php", "exam",
            "/app/classroom_b2b_services/mob_services_11.php", "mob", "/app/client_services/module_login.php", "login",
            "/app/k12/K12_TA.php", "k12", "/app/common_services/remedial_test_services.php", "remedial", "/api/api_init.php", "api");
    private final HttpServer server;
    private final JSONObject data, client, tests;
    private final Map<String, String> cats = new HashMap<>(), taken = new HashMap<>();
    private final Set<String> subscribed = new HashSet<>(), bought = new HashSet<>();
    private final Map<String, List<Map<String, String>>> kept = new HashMap<>();
    private int versionCode, requests;

    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private StubServer(JSONObject data, int port) throws Exception {
        this.data = data;
        client = data.getJSONObject("client");
        tests = data.getJSONObject("tests");
        versionCode = data.getJSONObject("app").getInt("version_code");
        for (JSONObject u : list("users"))
            cats.put(u.getString("user_id"), u.getString("cat_id"));
        for (JSONObject a : list("attempts"))
            taken.put(a.getString("user") + "/" + a.getString("test"), a.getString("ttakenid"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static StubServer start() {
        return start(0);
    }

    public static StubServer start(int port) {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
            return new StubServer(new JSONObject(new String(in.readAllBytes(), UTF_8)), port);
        } catch (Exception e) {
            throw new IllegalStateException("stub-data.json: " + e, e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Marks the user (user_id or beta_id) subscribed: the analyses then answer user_subscribed 1. */
    public synchronized void subscribe(String userId) {
        subscribed.add(user(userId) == null ? userId : user(userId).optString("user_id"));
    }

    /** Unlocks the paid note with this test_id. */
    public synchronized void buyNote(String testId) {
        bought.add(testId);
    }

    /** The version_code common_url reports from now on. */
    public synchronized void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /** The forms posted to messageCEO, test_rating, SubmitTestJson or crash_report, in arrival order. */
    public synchronized List<Map<String, String>> kept(String action) {
        return new ArrayList<>(kept.getOrDefault(action, List.of()));
    }

    /** Number of requests served so far. */
    public synchronized int requests() {
        return requests;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Object r;
        int code = 200;
        try (InputStream in = ex.getRequestBody()) {
            synchronized (this) {
                requests++;
                r = answer(path, form(ex.getRequestURI().getRawQuery()), form(new String(in.readAllBytes(), UTF_8)));
            }
            code = r == null ? 404 : 200;
        } catch (SecurityException e) {
            code = 403;
            r = e.getMessage();
        } catch (Exception e) {
            code = 500;
            r = e;
        }
        byte[] out = r instanceof byte[] ? (byte[]) r : String.valueOf(r == null ? "No such address: " + path : r).getBytes(UTF_8);
        ex.getResponseHeaders().add("Content-Type", code != 200 ? "text/plain" : !(r instanceof byte[]) ? "application/json"
                : path.endsWith(".pdf") ? "application/pdf" : "image/png");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object answer(String path, Map<String, String> q, Map<String, String> f) throws Exception {
        String image = data.getJSONObject("images").optString(path.replaceFirst("^/img/", ""), null);
        if (path.startsWith("/img/"))
            return image == null ? null : png(Integer.parseInt(image, 16));
        if (path.startsWith("/notes/")) {
            JSONObject n = find(list("notes"), "file", path.substring(7));
            if (n != null && locked(n))
                throw new SecurityException("This note is locked.");
            return n == null ? null : pdf(n.getString("test_name"), n.getString("text"));
        }
        int i = path.indexOf(".php") + 4;
        String script = i < 4 ? null : SCRIPTS.get(path.substring(0, i)), act = path.substring(Math.min(i + 1, path.length()));
        if (script == null)
            return null;
        if (script.equals("api")) {
            script = q.get("api");
            act = q.get("action");
        } else if (act.isEmpty())
            act = f.getOrDefault("action", "");
        try {
            return answer(script + "/" + act, user(f.getOrDefault("user_id", f.get("userid"))), f);
        } catch (Refused e) {
            return obj("success", 0, "message", e.getMessage());
        }
    }

    private Object answer(String key, JSONObject u, Map<String, String> f) throws Exception {
        String b = baseUrl(), uid = u == null ? "" : u.getString("user_id");
        JSONArray d = new JSONArray();
        JSONObject r = ok();
        switch (key) {
            case "common/common_url":
                for (String k : new String[]{"show_social_login", "show_sign_up", "white_lable"})
                    r.put(k, data.getJSONObject("app").get(k));
                return r.put("domain1", b).put("domain2", b).put("domain3", b).put("domain4", b).put("version_code", versionCode);
            case "exam/chkLoginScreen":
                refuseIf(!client.getString("reffer_code").equalsIgnoreCase(f.getOrDefault("reffer_code", "")), "This referral code is not valid.");
                for (String k : new String[]{"client_name", "client_id", "type", "disable_social_login", "disable_signup"})
                    r.put(k, client.get(k));
                return r.put("logo", b + client.getString("logo"));
            case "mob/classlogin":
                for (JSONObject x : list("users"))
                    if (x.getString("user_name").equalsIgnoreCase(f.getOrDefault("user_name", f.getOrDefault("username", "")).trim())
                            && x.getString("password").equals(f.get("password")))
                        return profile(x);
                throw new Refused("Invalid user name or password.");
            case "exam/crash_report":
                return r.put("message", "Report " + keep("crash_report", f).size() + " received.");
            case "mob/get_course":
                for (JSONObject c : list(need(u).getJSONArray("courses")))
                    d.put(new JSONObject(c.toString()).put("client_id", client.getString("client_id")));
                return r.put("data", some(d, "No course is assigned to you yet."));
            case "mob/messageCEO": {
                need(u);
                String subject = f.getOrDefault("subject", "").trim();
                refuseIf(subject.isEmpty() || f.getOrDefault("message", "").trim().isEmpty(), "Please write a subject and a message.");
                long n = keep("messageCEO", f).stream().filter(m -> user(m.get("user_id")) == u).count();
                return r.put("message", "Thank you, " + u.getString("name") + ". Your message \"" + subject + "\" has reached the CEO (" + n + " sent so far).");
            }
            case "login/categories":
                need(u);
                return r.put("categories", clientData(f).getJSONArray("categories"));
            case "login/course_enrollment":
                need(u);
                refuseIf(find(list(clientData(f).getJSONArray("categories")), "id", f.get("cat_id")) == null, "Please select a valid category.");
                cats.put(uid, f.get("cat_id"));
                return profile(u);
            case "k12/leave_record":
                for (JSONObject a : list(need(u).getJSONArray("attendance")))
                    d.put(obj("course_name", a.getString("course_name"), "attendance", Math.round(a.getInt("present") * 10000.0 / a.getInt("held")) / 100.0));
                r.put("course_attendance_detail", d).put("details", d = new JSONArray());
                for (JSONObject l : list(u.getJSONArray("leaves")))
                    d.put(new JSONObject(l.toString()).put("status", new String[]{"Pending", "Approved", "Rejected"}[l.getInt("status_val")])
                            .put("month", LocalDate.parse(l.getString("fromdate")).getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH)));
                return r;
            case "remedial/remedial_tab_list":
                for (JSONObject c : remedial(need(u)))
                    d.put(obj("category_name", c.getString("category_name"), "category_id", c.getString("category_id")));
                return r.put("data", some(d, "No remedial tests for you yet."));
            case "remedial/remedial_testwise": {
                JSONObject c = find(remedial(need(u)), "category_id", f.get("category_id"));
                refuseIf(c == null, "This remedial category is not yours.");
                JSONArray ids = c.getJSONArray("tests");
                String page = f.getOrDefault("page", "");
                int from = (page.matches("\\d+") ? Math.max(Integer.parseInt(page), 1) - 1 : 0) * 10;
                for (int i = from; i < Math.min(from + 10, ids.length()); i++) {
                    JSONObject t = test(ids.getString(i)), a = attempt(u, ids.getString(i), "");
                    d.put(obj("test_id", ids.getString(i), "test_name", t.getString("name"), "ttakenid", taken.getOrDefault(uid + "/" + ids.getString(i), ""),
                            "total_time", t.getInt("duration"), "total_questions", t.getJSONArray("topics").length(), "weak_topics", a == null ? "" : weakTopics(a, t)));
                }
                return r.put("data", some(d, "No more remedial tests in " + c.getString("category_name") + "."));
            }
            case "exam/exam_level_products":
                need(u);
                for (JSONObject p : list("products"))
                    if (matches(f, p, "category_id", "exam_level_id", "sub_cat_id")) {
                        JSONArray ids = p.getJSONArray("tests");
                        int done = 0;
                        for (int i = 0; i < ids.length(); i++)
                            done += taken.containsKey(uid + "/" + ids.getString(i)) ? 1 : 0;
                        d.put(obj("name", p.getString("name"), "id", p.getString("id"), "total_attempted", done, "total_tests", ids.length()));
                    }
                return r.put("product_list", some(d, "No products found for this level."));
            case "category_/test_list":
                need(u);
                for (JSONObject n : list("notes"))
                    if ("2".equals(f.get("feature_type")) && matches(f, n, "category_id", "exam_level_id", "sub_cat_id", "topic_id"))
                        d.put(obj("test_id", n.getString("test_id"), "test_name", n.getString("test_name"), "date", n.getString("date"),
                                "notes_link", b + "/notes/" + n.getString("file"), "author_id", n.getString("author_id"),
                                "author_name", n.getString("author_name"), "locked", locked(n) ? 1 : 0));
                return r.put("notes_list", some(d, "No notes found."));
            case "vocket/getvocket": {
                need(u);
                JSONObject w = find(list("vocket"), "id", f.get("id"));
                refuseIf(w == null, "This word is not in the word list.");
                return r.put("data", w.getString("meaning"));
            }
            case "exam/test_rating": {
                need(u);
                JSONObject t = test(f.get("test_id"));
                String rating = f.getOrDefault("rating", "");
                refuseIf(!rating.matches("\\d(\\.\\d+)?") || Double.parseDouble(rating) == 0 || Double.parseDouble(rating) > 5, "Please rate the test from 1 to 5 stars.");
                double sum = 0, n = 0;
                for (Map<String, String> m : keep("test_rating", f))
                    if (m.get("test_id").equals(f.get("test_id"))) {
                        sum += Double.parseDouble(m.get("rating"));
                        n++;
                    }
                return r.put("message", String.format(Locale.ENGLISH, "Thank you for rating %s. Average rating %.1f from %d rating%s.",
                        t.getString("name"), sum / n, (int) n, n > 1 ? "s" : ""));
            }
            case "exam/time_wise_analysis": {
                need(u);
                JSONObject t = test(f.get("test_id")), a = attempt(u, f.get("test_id"), f.get("ttakenid"));
                refuseIf(a == null, "No attempt of this test was found.");
                if (!a.has("times"))
                    return obj("success", 2, "message", "Time analysis is not available for this test.");
                if (!subscribed.contains(uid))
                    return r.put("user_subscribed", 0).put("message", "Subscribe to see where you spent your time in this test.");
                double[] avg = new double[t.getJSONArray("topics").length()];
                List<JSONObject> all = attempts(f.get("test_id"), "times");
                for (JSONObject x : all)
                    for (int i = 0; i < avg.length; i++)
                        avg[i] += x.getJSONArray("times").getDouble(i) / all.size();
                double saved = 0;
                for (int i = 0; i < avg.length; i++) {
                    int time = a.getJSONArray("times").getInt(i);
                    saved += Math.max(avg[i] - time, 0);
                    d.put(obj("que_no", i + 1, "topic_name", t.getJSONArray("topics").getString(i), "time", clock(time), "saved", time < avg[i] ? 1 : 0));
                }
                return r.put("user_subscribed", 1).put("message", "").put("saved_time", clock(saved)).put("time_analysis", d);
            }
            case "exam/friendsInCommon": {
                need(u);
                JSONObject t = test(f.get("test_id")), a = attempt(u, f.get("test_id"), f.get("ttakenid")), top = a;
                refuseIf(a == null || !a.has("marks"), "No attempt of this test was found.");
                if (!subscribed.contains(uid))
                    return r.put("user_subscribed", 0).put("message", "Subscribe to compare your result with the topper.");
                List<JSONObject> all = attempts(f.get("test_id"), "marks");
                for (JSONObject x : all)
                    top = stats(x, t)[3] > stats(top, t)[3] ? x : top;
                JSONObject tu = user(top.getString("user"));
                double[] y = stats(a, t), o = stats(top, t);
                return r.put("user_subscribed", 1).put("topper_name", tu.getString("name"))
                        .put("image", pair(b + u.getString("profile_pic"), b + tu.getString("profile_pic")))
                        .put("percentile", pair(percentile(y[3], all, t), percentile(o[3], all, t)))
                        .put("score", pair(num(y[3]), num(o[3]))).put("avg_time", pair(clock(y[4]), clock(o[4])))
                        .put("accuracy", pair(Math.round(y[1] * 100 / Math.max(y[0], 1)) + "%", Math.round(o[1] * 100 / Math.max(o[0], 1)) + "%"))
                        .put("graph", pair("'You', " + (int) y[0] + ", " + (int) y[1] + ", " + num(y[3]),
                                "'" + tu.getString("name").split(" ")[0] + "', " + (int) o[0] + ", " + (int) o[1] + ", " + num(o[3])));
            }
            case "exam/SubmitTestJson": {
                keep("SubmitTestJson", f);
                JSONObject su = need(user(f.get("uid")));
                JSONObject json;
                try {
                    json = new JSONObject(URLDecoder.decode(f.getOrDefault("json", ""), UTF_8));
                } catch (Exception e) {
                    throw new Refused("The test data could not be read.");
                }
                JSONObject t = test(json.optString("test_id"));
                taken.put(su.getString("user_id") + "/" + json.optString("test_id"), f.getOrDefault("ttakenid", ""));
                return r.put("message", "Your answers to " + t.getString("name") + " have been saved.");
            }
            default:
                return null;
        }
    }

    private JSONObject profile(JSONObject u) throws Exception {
        JSONObject r = ok();
        for (String k : new String[]{"user_id", "beta_id", "user_type", "mobile_verification", "name"})
            r.put(k, u.get(k));
        for (String k : new String[]{"client_id", "center_name", "colour", "home_menu", "show_gk", "e_vocket", "show_scan", "show_doubt", "show_online_sesion"})
            r.put(k, client.get(k));
        StringBuilder courses = new StringBuilder();
        for (JSONObject c : list(u.getJSONArray("courses")))
            courses.append(courses.length() > 0 ? "," : "").append(c.getString("course_id"));
        return r.put("cat_assigned", cats.get(u.getString("user_id")).isEmpty() ? 0 : 1).put("course_assigned", courses.length() > 0 ? 1 : 0)
                .put("assign_course", courses.toString()).put("center_logo", baseUrl() + client.getString("logo"))
                .put("profile_pic", baseUrl() + u.getString("profile_pic")).put("attendance", u.getJSONArray("attendance").length() > 0 ? "1" : "0");
    }

    private boolean locked(JSONObject note) {
        return note.optInt("paid") == 1 && !bought.contains(note.optString("test_id"));
    }

    private List<Map<String, String>> keep(String action, Map<String, String> form) {
        List<Map<String, String>> l = kept.computeIfAbsent(action, k -> new ArrayList<>());
        l.add(form);
        return l;
    }

    private JSONObject user(String id) {
        for (JSONObject u : list("users"))
            if (id != null && !id.isEmpty() && (id.equals(u.optString("user_id")) || id.equals(u.optString("beta_id"))))
                return u;
        return null;
    }

    private static JSONObject need(JSONObject u) {
        refuseIf(u == null, "Unknown user.");
        return u;
    }

    private static void refuseIf(boolean refused, String message) {
        if (refused)
            throw new Refused(message);
    }

    private static JSONArray some(JSONArray a, String whenEmpty) {
        refuseIf(a.length() == 0, whenEmpty);
        return a;
    }

    private JSONObject clientData(Map<String, String> f) {
        refuseIf(!client.optString("client_id").equals(f.get("client_id")), "Unknown client.");
        return data;
    }

    private JSONObject test(String id) {
        JSONObject t = id == null ? null : tests.optJSONObject(id);
        refuseIf(t == null, "Unknown test.");
        return t;
    }

    private List<JSONObject> remedial(JSONObject u) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < u.getJSONArray("remedial").length(); i++)
            l.add(find(list("remedial"), "category_id", u.getJSONArray("remedial").getString(i)));
        return l;
    }

    private List<JSONObject> attempts(String testId, String having) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : list("attempts"))
            if (a.optString("test").equals(testId) && a.has(having))
                l.add(a);
        return l;
    }

    /** The user's attempt of the test: the one with this ttakenid, or the last one when ttakenid is empty. */
    private JSONObject attempt(JSONObject u, String testId, String ttakenid) {
        JSONObject found = null;
        for (JSONObject a : attempts(testId, "user"))
            if (a.optString("user").equals(u.optString("user_id")) && (ttakenid == null || ttakenid.isEmpty() || ttakenid.equals(a.optString("ttakenid"))))
                found = a;
        return found;
    }

    /** Attempted, correct and wrong answers, score, and average seconds per attempted question. */
    private static double[] stats(JSONObject a, JSONObject t) throws Exception {
        String marks = a.getString("marks");
        double c = marks.chars().filter(x -> x == 'C').count(), w = marks.chars().filter(x -> x == 'W').count(), time = 0;
        for (int i = 0; a.has("times") && i < a.getJSONArray("times").length(); i++)
            time += a.getJSONArray("times").getInt(i);
        return new double[]{c + w, c, w, c * t.getDouble("plus") - w * t.getDouble("minus"), time / Math.max(c + w, 1)};
    }

    private static int percentile(double score, List<JSONObject> all, JSONObject t) throws Exception {
        int atOrBelow = 0;
        for (JSONObject a : all)
            atOrBelow += stats(a, t)[3] <= score ? 1 : 0;
        return Math.round(100f * atOrBelow / all.size());
    }

    private static String weakTopics(JSONObject a, JSONObject t) throws Exception {
        Set<String> weak = new LinkedHashSet<>();
        for (int i = 0; i < a.getString("marks").length(); i++)
            if (a.getString("marks").charAt(i) != 'C')
                weak.add(t.getJSONArray("topics").getString(i));
        return weak.isEmpty() ? "" : new JSONArray(weak).toString();
    }

    private static String clock(double seconds) {
        long s = Math.round(seconds);
        return String.format(Locale.ENGLISH, "%02d:%02d", s / 60, s % 60);
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static boolean matches(Map<String, String> f, JSONObject o, String... keys) {
        for (String k : keys)
            if (!f.getOrDefault(k, "").matches("0?|" + java.util.regex.Pattern.quote(o.optString(k))))
                return false;
        return true;
    }

    private static JSONObject find(List<JSONObject> l, String key, String value) {
        for (JSONObject o : l)
            if (o.optString(key).equals(value))
                return o;
        return null;
    }

    private List<JSONObject> list(String key) {
        return list(data.optJSONArray(key));
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++)
            l.add(a.optJSONObject(i));
        return l;
    }

    private static JSONObject obj(Object... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2)
            o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject ok() throws Exception {
        return obj("success", 1);
    }

    private static JSONObject pair(Object you, Object topper) throws Exception {
        return obj("you", you, "topper", topper);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&"))
            m.put(URLDecoder.decode(kv.replaceFirst("=.*", ""), UTF_8), URLDecoder.decode(kv.replaceFirst("^[^=]*=?", ""), UTF_8));
        return m;
    }

    /** A one-page PDF with the note's title and text. */
    private static byte[] pdf(String title, String text) {
        String content = "BT /F1 18 Tf 72 720 Td (" + pdfText(title) + ") Tj 0 -30 Td /F1 12 Tf (" + pdfText(text) + ") Tj ET";
        String[] obj = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder s = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < obj.length; i++) {
            xref.append(String.format(Locale.ENGLISH, "%010d 00000 n \n", s.length()));
            s.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
        }
        int at = s.length();
        return s.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(at).append("\n%%EOF\n").toString().getBytes(ISO_8859_1);
    }

    private static String pdfText(String s) {
        return s.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([\\\\()])", "\\\\$1");
    }

    /** A 32x32 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        byte[] raw = new byte[32 * 97];
        for (int p = 0; p < 32 * 96; p++)
            raw[p / 96 * 97 + 1 + p % 96] = (byte) (rgb >> (16 - 8 * (p % 3)));
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(32).putInt(32).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(type.getBytes(ISO_8859_1));
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

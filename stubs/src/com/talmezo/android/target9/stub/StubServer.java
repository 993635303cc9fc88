// Stands in for the app's backend: answers the app's requests from stub-data.json and from what was posted before.
package com.talmezo.android.target9.stub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class StubServer {
    private static final Map<String, String> SCRIPTS = Map.of(
            "/app/common_services/module_common_services.php", "common",
            "/app/exam_prep_app_upgraded/exam_prep.php", "exam",
            "/app/classroom_b2b_services/mob_services_11.php", "mob",
            "/app/client_services/module_login.php", "login",
            "/app/k12/K12_TA.php", "k12",
            "/app/common_services/remedial_test_services.php", "remedial",
            "/api/api_init.php", "api");
    private static final String[] FEATURES = {"home_menu", "show_gk", "e_vocket", "show_scan", "show_doubt", "show_online_sesion"};
    private static final String[] LEAVE_STATUS = {"Pending", "Approved", "Rejected"};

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

    private StubServer(JSONObject data, int port) throws IOException, JSONException {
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
        JSONObject u = user(userId);
        subscribed.add(u == null ? userId : u.optString("user_id"));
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
        int code = 200;
        String type = "application/json";
        byte[] out;
        try (InputStream in = ex.getRequestBody()) {
            String path = ex.getRequestURI().getPath();
            Object r;
            synchronized (this) {
                requests++;
                r = answer(path, form(ex.getRequestURI().getRawQuery()), form(new String(in.readAllBytes(), UTF_8)));
            }
            if (r instanceof byte[]) {
                type = path.endsWith(".pdf") ? "application/pdf" : "image/png";
                out = (byte[]) r;
            } else if (r == null) {
                code = 404;
                out = ("No such address: " + path).getBytes(UTF_8);
            } else
                out = r.toString().getBytes(UTF_8);
        } catch (SecurityException e) {
            code = 403;
            out = e.getMessage().getBytes(UTF_8);
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", code == 200 ? type : "text/plain");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String path, Map<String, String> q, Map<String, String> f) throws Exception {
        if (path.startsWith("/img/"))
            return data.getJSONObject("images").has(path.substring(5)) ? png(Integer.parseInt(data.getJSONObject("images").getString(path.substring(5)), 16)) : null;
        if (path.startsWith("/notes/"))
            return note(path.substring(7));
        int i = path.indexOf(".php");
        String script = i < 0 ? null : SCRIPTS.get(path.substring(0, i + 4)), act = i < 0 ? "" : path.substring(i + 4).replaceFirst("^/", "");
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
            return new JSONObject().put("success", 0).put("message", e.getMessage());
        }
    }

    private Object answer(String key, JSONObject u, Map<String, String> f) throws Exception {
        String b = baseUrl();
        switch (key) {
            case "common/common_url": {
                JSONObject app = data.getJSONObject("app");
                return ok().put("domain1", b).put("domain2", b).put("domain3", b).put("domain4", b).put("version_code", versionCode)
                        .put("show_social_login", app.get("show_social_login")).put("show_sign_up", app.get("show_sign_up"))
                        .put("white_lable", app.get("white_lable"));
            }
            case "exam/chkLoginScreen": {
                if (!client.getString("reffer_code").equalsIgnoreCase(f.getOrDefault("reffer_code", "")))
                    throw new Refused("This referral code is not valid.");
                JSONObject r = ok().put("logo", b + client.getString("logo"));
                for (String k : new String[]{"client_name", "client_id", "type", "disable_social_login", "disable_signup"})
                    r.put(k, client.get(k));
                return r;
            }
            case "mob/classlogin": {
                String name = f.getOrDefault("user_name", f.getOrDefault("username", ""));
                for (JSONObject x : list("users"))
                    if (x.getString("user_name").equalsIgnoreCase(name.trim()) && x.getString("password").equals(f.get("password")))
                        return profile(x);
                throw new Refused("Invalid user name or password.");
            }
            case "exam/crash_report":
                return ok().put("message", "Report " + keep("crash_report", f).size() + " received.");
            case "mob/get_course": {
                JSONArray d = new JSONArray();
                for (JSONObject c : list(need(u).getJSONArray("courses")))
                    d.put(copy(c).put("client_id", client.getString("client_id")));
                if (d.length() == 0)
                    throw new Refused("No course is assigned to you yet.");
                return ok().put("data", d);
            }
            case "mob/messageCEO": {
                need(u);
                if (f.getOrDefault("subject", "").trim().isEmpty() || f.getOrDefault("message", "").trim().isEmpty())
                    throw new Refused("Please write a subject and a message.");
                long n = keep("messageCEO", f).stream().filter(m -> user(m.get("user_id")) == u).count();
                return ok().put("message", "Thank you, " + u.getString("name") + ". Your message \"" + f.get("subject").trim()
                        + "\" has reached the CEO (" + n + " sent so far).");
            }
            case "login/categories":
                need(u);
                checkClient(f);
                return ok().put("categories", data.getJSONArray("categories"));
            case "login/course_enrollment":
                need(u);
                checkClient(f);
                if (find(list("categories"), "id", f.get("cat_id")) == null)
                    throw new Refused("Please select a valid category.");
                cats.put(u.getString("user_id"), f.get("cat_id"));
                return profile(u);
            case "k12/leave_record": {
                JSONArray att = new JSONArray(), lv = new JSONArray();
                for (JSONObject a : list(need(u).getJSONArray("attendance")))
                    att.put(new JSONObject().put("course_name", a.getString("course_name"))
                            .put("attendance", Math.round(a.getInt("present") * 10000.0 / a.getInt("held")) / 100.0));
                for (JSONObject l : list(u.getJSONArray("leaves")))
                    lv.put(copy(l).put("status", LEAVE_STATUS[l.getInt("status_val")])
                            .put("month", LocalDate.parse(l.getString("fromdate")).getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH)));
                return ok().put("course_attendance_detail", att).put("details", lv);
            }
            case "remedial/remedial_tab_list": {
                JSONArray d = new JSONArray();
                for (JSONObject c : remedial(need(u)))
                    d.put(new JSONObject().put("category_name", c.getString("category_name")).put("category_id", c.getString("category_id")));
                if (d.length() == 0)
                    throw new Refused("No remedial tests for you yet.");
                return ok().put("data", d);
            }
            case "remedial/remedial_testwise": {
                JSONObject c = find(remedial(need(u)), "category_id", f.get("category_id"));
                if (c == null)
                    throw new Refused("This remedial category is not yours.");
                JSONArray ids = c.getJSONArray("tests"), d = new JSONArray();
                String page = f.getOrDefault("page", "");
                int from = (page.matches("\\d+") ? Math.max(Integer.parseInt(page), 1) - 1 : 0) * 10;
                for (int i = from; i < Math.min(from + 10, ids.length()); i++) {
                    JSONObject t = test(ids.getString(i)), a = attempt(u, ids.getString(i), "");
                    d.put(new JSONObject().put("test_id", ids.getString(i)).put("test_name", t.getString("name"))
                            .put("ttakenid", taken.getOrDefault(u.getString("user_id") + "/" + ids.getString(i), ""))
                            .put("total_time", t.getInt("duration")).put("total_questions", t.getJSONArray("topics").length())
                            .put("weak_topics", a == null ? "" : weakTopics(a, t)));
                }
                if (d.length() == 0)
                    throw new Refused("No more remedial tests in " + c.getString("category_name") + ".");
                return ok().put("data", d);
            }
            case "exam/exam_level_products": {
                String uid = need(u).getString("user_id");
                JSONArray d = new JSONArray();
                for (JSONObject p : list("products")) {
                    if (!matches(f, p, "category_id", "exam_level_id", "sub_cat_id"))
                        continue;
                    JSONArray ids = p.getJSONArray("tests");
                    int done = 0;
                    for (int i = 0; i < ids.length(); i++)
                        done += taken.containsKey(uid + "/" + ids.getString(i)) ? 1 : 0;
                    d.put(new JSONObject().put("name", p.getString("name")).put("id", p.getString("id"))
                            .put("total_attempted", done).put("total_tests", ids.length()));
                }
                if (d.length() == 0)
                    throw new Refused("No products found for this level.");
                return ok().put("product_list", d);
            }
            case "category_/test_list": {
                need(u);
                if (!"2".equals(f.get("feature_type")))
                    throw new Refused("Unknown feature type.");
                JSONArray d = new JSONArray();
                for (JSONObject n : list("notes"))
                    if (matches(f, n, "category_id", "exam_level_id", "sub_cat_id", "topic_id"))
                        d.put(new JSONObject().put("test_id", n.getString("test_id")).put("test_name", n.getString("test_name"))
                                .put("date", n.getString("date")).put("notes_link", b + "/notes/" + n.getString("file"))
                                .put("author_id", n.getString("author_id")).put("author_name", n.getString("author_name"))
                                .put("locked", locked(n) ? 1 : 0));
                if (d.length() == 0)
                    throw new Refused("No notes found.");
                return ok().put("notes_list", d);
            }
            case "vocket/getvocket": {
                need(u);
                JSONObject w = find(list("vocket"), "id", f.get("id"));
                if (w == null)
                    throw new Refused("This word is not in the word list.");
                return ok().put("data", w.getString("meaning"));
            }
            case "exam/test_rating": {
                need(u);
                JSONObject t = test(f.get("test_id"));
                float r;
                try {
                    r = Float.parseFloat(f.getOrDefault("rating", ""));
                } catch (NumberFormatException e) {
                    r = 0;
                }
                if (r <= 0 || r > 5)
                    throw new Refused("Please rate the test from 1 to 5 stars.");
                double sum = 0;
                int n = 0;
                for (Map<String, String> m : keep("test_rating", f))
                    if (m.get("test_id").equals(f.get("test_id"))) {
                        sum += Float.parseFloat(m.get("rating"));
                        n++;
                    }
                return ok().put("message", "Thank you for rating " + t.getString("name") + ". Average rating "
                        + String.format(Locale.ENGLISH, "%.1f", sum / n) + " from " + n + (n == 1 ? " rating." : " ratings."));
            }
            case "exam/time_wise_analysis": {
                JSONObject t = test(f.get("test_id")), a = attempt(need(u), f.get("test_id"), f.get("ttakenid"));
                if (a == null)
                    throw new Refused("No attempt of this test was found.");
                if (!a.has("times"))
                    return new JSONObject().put("success", 2).put("message", "Time analysis is not available for this test.");
                if (!subscribed.contains(u.getString("user_id")))
                    return ok().put("user_subscribed", 0).put("message", "Subscribe to see where you spent your time in this test.");
                double[] avg = averageTimes(f.get("test_id"), t);
                JSONArray times = a.getJSONArray("times"), rows = new JSONArray();
                double saved = 0;
                for (int i = 0; i < times.length(); i++) {
                    boolean s = times.getInt(i) < avg[i];
                    saved += s ? avg[i] - times.getInt(i) : 0;
                    rows.put(new JSONObject().put("que_no", i + 1).put("topic_name", t.getJSONArray("topics").getString(i))
                            .put("time", clock(times.getInt(i))).put("saved", s ? 1 : 0));
                }
                return ok().put("user_subscribed", 1).put("message", "").put("saved_time", clock(saved)).put("time_analysis", rows);
            }
            case "exam/friendsInCommon": {
                JSONObject t = test(f.get("test_id")), a = attempt(need(u), f.get("test_id"), f.get("ttakenid")), top = null;
                if (a == null || !a.has("marks"))
                    throw new Refused("No attempt of this test was found.");
                if (!subscribed.contains(u.getString("user_id")))
                    return ok().put("user_subscribed", 0).put("message", "Subscribe to compare your result with the topper.");
                List<Double> scores = new ArrayList<>();
                for (JSONObject x : list("attempts"))
                    if (x.getString("test").equals(f.get("test_id")) && x.has("marks")) {
                        scores.add(score(x, t));
                        if (top == null || score(x, t) > score(top, t))
                            top = x;
                    }
                JSONObject tu = user(top.getString("user"));
                String[] first = tu.getString("name").split(" ");
                return ok().put("user_subscribed", 1).put("topper_name", tu.getString("name"))
                        .put("image", pair(b + u.getString("profile_pic"), b + tu.getString("profile_pic")))
                        .put("percentile", pair(percentile(score(a, t), scores), percentile(score(top, t), scores)))
                        .put("score", pair(num(score(a, t)), num(score(top, t))))
                        .put("avg_time", pair(avgTime(a), avgTime(top)))
                        .put("accuracy", pair(accuracy(a), accuracy(top)))
                        .put("graph", pair(graph("You", a, t), graph(first[0], top, t)));
            }
            case "exam/SubmitTestJson": {
                keep("SubmitTestJson", f);
                JSONObject su = need(user(f.get("uid")));
                String testId;
                try {
                    testId = findKey(new JSONTokener(URLDecoder.decode(f.getOrDefault("json", ""), UTF_8)).nextValue(), "test_id");
                } catch (Exception e) {
                    throw new Refused("The test data could not be read.");
                }
                JSONObject t = test(testId);
                taken.put(su.getString("user_id") + "/" + testId, f.getOrDefault("ttakenid", ""));
                return ok().put("message", "Your answers to " + t.getString("name") + " have been saved.");
            }
            default:
                return null;
        }
    }

    private JSONObject profile(JSONObject u) throws JSONException {
        StringBuilder courses = new StringBuilder();
        for (JSONObject c : list(u.getJSONArray("courses")))
            courses.append(courses.length() > 0 ? "," : "").append(c.getString("course_id"));
        JSONObject r = ok().put("user_id", u.getString("user_id")).put("beta_id", u.getString("beta_id"))
                .put("user_type", u.getInt("user_type")).put("client_id", client.getString("client_id"))
                .put("cat_assigned", cats.get(u.getString("user_id")).isEmpty() ? 0 : 1)
                .put("mobile_verification", u.getInt("mobile_verification"))
                .put("course_assigned", courses.length() > 0 ? 1 : 0).put("assign_course", courses.toString())
                .put("center_logo", baseUrl() + client.getString("logo")).put("center_name", client.getString("center_name"))
                .put("name", u.getString("name")).put("colour", client.getString("colour"))
                .put("profile_pic", baseUrl() + u.getString("profile_pic"))
                .put("attendance", u.getJSONArray("attendance").length() > 0 ? "1" : "0");
        for (String k : FEATURES)
            r.put(k, client.get(k));
        return r;
    }

    private byte[] note(String file) throws JSONException {
        JSONObject n = find(list("notes"), "file", file);
        if (n == null)
            return null;
        if (locked(n))
            throw new SecurityException("This note is locked.");
        return pdf(n.getString("test_name"), n.getString("text"));
    }

    private boolean locked(JSONObject note) throws JSONException {
        return note.getInt("paid") == 1 && !bought.contains(note.getString("test_id"));
    }

    private List<Map<String, String>> keep(String action, Map<String, String> form) {
        List<Map<String, String>> l = kept.computeIfAbsent(action, k -> new ArrayList<>());
        l.add(form);
        return l;
    }

    private JSONObject user(String id) {
        if (id != null && !id.isEmpty())
            for (JSONObject u : list("users"))
                if (id.equals(u.optString("user_id")) || id.equals(u.optString("beta_id")))
                    return u;
        return null;
    }

    private static JSONObject need(JSONObject u) {
        if (u == null)
            throw new Refused("Unknown user.");
        return u;
    }

    private void checkClient(Map<String, String> f) throws JSONException {
        if (!client.getString("client_id").equals(f.get("client_id")))
            throw new Refused("Unknown client.");
    }

    private JSONObject test(String id) {
        JSONObject t = id == null ? null : tests.optJSONObject(id);
        if (t == null)
            throw new Refused("Unknown test.");
        return t;
    }

    private List<JSONObject> remedial(JSONObject u) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < u.getJSONArray("remedial").length(); i++)
            l.add(find(list("remedial"), "category_id", u.getJSONArray("remedial").getString(i)));
        return l;
    }

    /** The user's attempt of the test: the one with this ttakenid, or the last one when ttakenid is empty. */
    private JSONObject attempt(JSONObject u, String testId, String ttakenid) throws JSONException {
        JSONObject found = null;
        for (JSONObject a : list("attempts"))
            if (a.getString("user").equals(u.getString("user_id")) && a.getString("test").equals(testId)
                    && (ttakenid == null || ttakenid.isEmpty() || ttakenid.equals(a.getString("ttakenid"))))
                found = a;
        return found;
    }

    private static String weakTopics(JSONObject a, JSONObject t) throws JSONException {
        List<String> weak = new ArrayList<>();
        String marks = a.getString("marks");
        for (int i = 0; i < marks.length(); i++)
            if (marks.charAt(i) != 'C' && !weak.contains(t.getJSONArray("topics").getString(i)))
                weak.add(t.getJSONArray("topics").getString(i));
        return weak.isEmpty() ? "" : new JSONArray(weak).toString();
    }

    private double[] averageTimes(String testId, JSONObject t) throws JSONException {
        double[] sum = new double[t.getJSONArray("topics").length()];
        int n = 0;
        for (JSONObject a : list("attempts"))
            if (a.getString("test").equals(testId) && a.has("times")) {
                n++;
                for (int i = 0; i < sum.length; i++)
                    sum[i] += a.getJSONArray("times").getInt(i);
            }
        for (int i = 0; i < sum.length; i++)
            sum[i] /= n;
        return sum;
    }

    private static int count(JSONObject a, char c) throws JSONException {
        return (int) a.getString("marks").chars().filter(x -> x == c).count();
    }

    private static int attempted(JSONObject a) throws JSONException {
        return a.getString("marks").length() - count(a, 'S');
    }

    private static double score(JSONObject a, JSONObject t) throws JSONException {
        return count(a, 'C') * t.getDouble("plus") - count(a, 'W') * t.getDouble("minus");
    }

    private static int percentile(double score, List<Double> all) {
        return (int) Math.round(100.0 * all.stream().filter(s -> s <= score).count() / all.size());
    }

    private static String accuracy(JSONObject a) throws JSONException {
        return (attempted(a) == 0 ? 0 : Math.round(100.0 * count(a, 'C') / attempted(a))) + "%";
    }

    private static String avgTime(JSONObject a) throws JSONException {
        if (!a.has("times") || attempted(a) == 0)
            return "--";
        int total = 0;
        for (int i = 0; i < a.getJSONArray("times").length(); i++)
            total += a.getJSONArray("times").getInt(i);
        return clock((double) total / attempted(a));
    }

    private static String graph(String name, JSONObject a, JSONObject t) throws JSONException {
        return "'" + name.replace("'", "") + "', " + attempted(a) + ", " + count(a, 'C') + ", " + num(score(a, t));
    }

    private static String clock(double seconds) {
        long s = Math.round(seconds);
        return String.format(Locale.ENGLISH, "%02d:%02d", s / 60, s % 60);
    }

    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String findKey(Object json, String key) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            if (o.has(key))
                return o.getString(key);
            JSONArray names = o.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                String v = findKey(o.get(names.getString(i)), key);
                if (v != null)
                    return v;
            }
        } else if (json instanceof JSONArray)
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                String v = findKey(((JSONArray) json).get(i), key);
                if (v != null)
                    return v;
            }
        return null;
    }

    private static boolean matches(Map<String, String> f, JSONObject o, String... keys) {
        for (String k : keys) {
            String v = f.getOrDefault(k, "");
            if (!v.isEmpty() && !v.equals("0") && !v.equals(o.optString(k)))
                return false;
        }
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

    private static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    private static JSONObject pair(Object you, Object topper) throws JSONException {
        return new JSONObject().put("you", you).put("topper", topper);
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", 1);
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty())
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        return m;
    }

    /** A one-page PDF with the note's title and text. */
    private static byte[] pdf(String title, String text) {
        String content = "BT /F1 18 Tf 72 720 Td (" + pdfText(title) + ") Tj 0 -30 Td /F1 12 Tf (" + pdfText(text) + ") Tj ET";
        String[] obj = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder s = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[obj.length];
        for (int i = 0; i < obj.length; i++) {
            offsets[i] = s.length();
            s.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
        }
        int xref = s.length();
        s.append("xref\n0 ").append(obj.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets)
            s.append(String.format(Locale.ENGLISH, "%010d 00000 n \n", o));
        s.append("trailer\n<< /Size ").append(obj.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return s.toString().getBytes(ISO_8859_1);
    }

    private static String pdfText(String s) {
        return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    /** A 32x32 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        int w = 32, row = 1 + 3 * w;
        byte[] raw = new byte[w * row];
        for (int p = 0; p < w * w; p++) {
            int o = p / w * row + 1 + 3 * (p % w);
            raw[o] = (byte) (rgb >> 16);
            raw[o + 1] = (byte) (rgb >> 8);
            raw[o + 2] = (byte) rgb;
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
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

/*
 * Runs the background upload job against the stub server. It checks which locally stored tests are
 * sent, what is posted, how the local tables are marked and cleared, and what is broadcast. Each
 * test seeds rows into the app's SQLite database with row(), then run() enqueues the job and
 * executes onHandleWork on its own thread. sql(), form() and broadcasts() read back the tables,
 * the posted form fields and the TEST_UPLOAD broadcasts. setUp clears JobIntentService's static
 * enqueuer map, signs in as user 9101 and stores the token tk9 before opening the database.
 */
package com.talmezo.android.target9.backgroundservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.sun.net.httpserver.HttpServer;
import com.talmezo.android.target9.TestSupport;
import com.talmezo.android.target9.stub.StubServer;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.SharedPrefManager;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundUploadingTest {
    private StubServer stub;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // JobIntentService caches one enqueuer per component in a static map that outlives each
        // test's application. Clearing it makes this test's enqueueWork schedule through the
        // current application.
        Field f = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
        stub = TestSupport.startStub();
        TestSupport.signIn("9101", "3330");
        SharedPrefManager.setPrefVal(TestSupport.app(), "token", "tk9");
        db = CommonUtilities.getDBObject(TestSupport.app()).getWritableDatabase();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void uploadsTheUsersPendingTestsInIdOrder() throws Exception {
        // Only user 9101's rows whose DTflag is not Y are pending: 501 and 599. Tests 502 and
        // 501/T5 belong to 9102, and 503 is already flagged Y.
        row("test_info", "501", "9101", "ttakenId", "T1", "language", "HINDI");
        // Test 599 has no language column and is sent with lang_id=1 like English, whereas HINDI
        // gives lang_id=2.
        row("test_info", "599", "9101", "ttakenId", "T2");
        row("test_info", "502", "9102", "ttakenId", "T3", "language", "English");
        row("test_info", "503", "9101", "ttakenId", "T4", "language", "English", "DTflag", "Y");
        row("test_info", "501", "9102", "ttakenId", "T5", "language", "English");
        for (String t : new String[]{"501", "599"}) {
            row("test_details", t, "9101", "question_id", "q1", "answer", "B", "time_taken", "30");
            row("test_json", t, "9101", "main_cat_id", "7", "json", "{}");
            row("resume_test", t, "9101");
        }
        // The expected JSON comes from the app's own genUploadData before the run, because the run
        // deletes the rows it is built from.
        String json = CommonUtilities.genUploadData(TestSupport.app(), "501", 0, "", "", "7");
        run();
        // Form fields the stub received on that endpoint, in arrival order.
        List<Map<String, String>> sent = stub.kept("SubmitTestJson");
        assertEquals(2, sent.size());
        String rest = " client_id=3330 version=10 user_id=9101 platform=android dev=1 beta_idd=9101";
        assertEquals("uid=9101 lang_id=2 ttakenid=T1" + rest, form(sent.get(0)));
        assertEquals(json, URLDecoder.decode(sent.get(0).get("json"), "UTF-8"));
        assertEquals("uid=9101 lang_id=1 ttakenid=T2" + rest, form(sent.get(1)));
        // Afterwards, 9101's test 501 is flagged Y and its detail, json and resume rows are gone.
        // Test 599 got an error answer, so it stays N and keeps all its rows.
        assertEquals("501Y,599N,502N,503Y,501N", sql("test_id||DTflag", "test_info"));
        assertEquals("599N", sql("test_id||DTflag", "test_details"));
        assertEquals("599", sql("test_id", "test_json"));
        assertEquals("599", sql("test_id", "resume_test"));
        // One broadcast per upload: success with the server's message for 501, then the error for
        // 599.
        assertEquals("[TEST_UPLOADED Your answers to Quant Sectional 1 have been saved., TEST_UPLOAD_ERROR Unknown test.]", broadcasts().toString());
    }

    @Test
    public void failedAnswersLeaveTheTestForTheNextRun() throws Exception {
        // A local server that answers every request with 500 and records the token header of each
        // one.
        List<String> tokens = new ArrayList<>();
        HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        h.createContext("/", x -> {
            tokens.add(x.getRequestHeaders().getFirst("token"));
            x.sendResponseHeaders(500, -1);
            x.close();
        });
        h.start();
        // Storing this server's address under domain1 sends the upload here instead of to the
        // stub.
        SharedPrefManager.setPrefVal(TestSupport.app(), "domain1", "http://127.0.0.1:" + h.getAddress().getPort());
        row("test_info", "501", "9101", "ttakenId", "T1", "language", "English");
        run();
        // The second run happens after the server is stopped, so the connection itself fails. Only
        // the first run reached the server, hence one token.
        h.stop(0);
        run();
        assertEquals("[tk9]", tokens.toString());
        // Neither failure marks the test as uploaded.
        assertEquals("501N", sql("test_id||DTflag", "test_info"));
        String error = "TEST_UPLOAD_ERROR Something went wrong. Please try later";
        // The 500 answer and the failed connection broadcast the same generic error.
        assertEquals("[" + error + ", " + error + "]", broadcasts().toString());
    }

    private void row(String table, String testId, String userId, String... kv) {
        ContentValues v = new ContentValues();
        v.put("test_id", testId);
        v.put("user_id", userId);
        // Extra columns come in name, value pairs after the test and user ids.
        for (int i = 0; i < kv.length; i += 2)
            v.put(kv[i], kv[i + 1]);
        db.insert(table, null, v);
    }

    private String sql(String what, String table) {
        // group_concat joins the expression's value for every row with commas, for example "599N".
        return DatabaseUtils.stringForQuery(db, "SELECT group_concat(" + what + ") FROM " + table, null);
    }

    private static String form(Map<String, String> f) {
        StringBuilder s = new StringBuilder();
        // A fixed key order keeps the comparison string stable; a missing field appears as null.
        for (String k : new String[]{"uid", "lang_id", "ttakenid", "client_id", "version", "user_id", "platform", "dev", "beta_idd"})
            s.append(s.length() > 0 ? " " : "").append(k).append("=").append(f.get(k));
        return s.toString();
    }

    /** Enqueues as the app would, then runs the job's work off the main thread as JobScheduler does. */
    private void run() throws Exception {
        BackgroundUploading.enqueueWork(TestSupport.app(), new Intent());
        // Enqueueing must leave a pending job under JOB_ID that targets this service.
        assertEquals(BackgroundUploading.class.getName(), shadowOf(TestSupport.app().getSystemService(JobScheduler.class)).getPendingJob(BackgroundUploading.JOB_ID).getService().getClassName());
        BackgroundUploading service = Robolectric.buildService(BackgroundUploading.class).create().get();
        Thread t = new Thread(() -> service.onHandleWork(new Intent()));
        t.start();
        // Waits up to 60 seconds and then fails if the work is still running.
        t.join(60000);
        assertFalse(t.isAlive());
        // Idling the main looper delivers the broadcasts and anything else posted back from the
        // work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> broadcasts() {
        List<String> l = new ArrayList<>();
        for (Intent i : shadowOf(TestSupport.app()).getBroadcastIntents())
            if (i.getAction().startsWith("TEST_UPLOAD"))
                l.add(i.getAction() + " " + i.getStringExtra("message"));
        return l;
    }
}

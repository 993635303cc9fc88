/*
 * Downloads files with DownloadFileService from the stub server or from small local servers. It
 * checks the progress dialog text, the saved bytes, the viewer intent started, the completion
 * callback's result and the size formatter. download() runs the task, waits until it is FINISHED
 * and returns the latest dialog, while heard keeps the last value passed to the callback. setUp
 * mounts external storage, clears FileProvider's cache and computes the per-user folder where
 * files must land.
 */
package com.talmezo.android.target9.backgroundservices;

import static com.talmezo.android.target9.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.*;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;
import com.talmezo.android.target9.stub.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.file.Files;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileServiceTest {
    private StubServer stub;
    private Activity act;
    private File folder;
    /**
     * A one-element array so the callback lambda can write the result.
     */
    private final boolean[] heard = new boolean[1];

    @Before
    public void setUp() throws Exception {
        stub = startStub();
        signIn("9101", "3330");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freshFileProvider();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // Files go under the app's external files directory, in a subfolder named after the
        // signed-in user id 9101.
        folder = new File(Environment.getExternalStorageDirectory(), "Android/data/" + act.getPackageName() + "/files/9101");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** FileProvider keeps the storage root of the first test; each test has its own. */
    public static void freshFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private ProgressDialog download(String url, String name) {
        DownloadFileService d = new DownloadFileService(act);
        d.setDownloadComplete(ok -> heard[0] = ok);
        d.execute(url, name);
        waitFor("download", () -> d.getStatus() == AsyncTask.Status.FINISHED);
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void savesShowsSizesAndOpens() throws Exception {
        String url = stub.baseUrl() + "/notes/puzzle-tips.pdf";
        ProgressDialog pd = download(url, "tips.pdf");
        // The message must read "Downloading..." and then "<n KB> of <n KB>" with the same size
        // twice, meaning the whole length arrived.
        assertTrue(shadowOf(pd).getMessage().toString().matches("Downloading...\n(\\S+ KB) of \\1"));
        assertArrayEquals(new URL(url).openStream().readAllBytes(), Files.readAllBytes(new File(folder, "tips.pdf").toPath()));
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/pdf", i.getType());
        // The viewer receives a FileProvider URI whose path ends in the user's folder and file
        // name.
        assertTrue(i.getData().getPath().endsWith("/files/9101/tips.pdf"));
        assertTrue(heard[0]);
        DownloadFileService d = new DownloadFileService(act);
        // 1572864 bytes is 1.5 × 1048576 and shows as "1.5 MB"; 512000 bytes is 500 × 1024 and
        // shows as "500 KB".
        assertEquals("1.5 MB", d.formatter(1572864));
        assertEquals("500 KB", d.formatter(512000));
    }

    @Test
    public void refusedNameAndFailedDownload() throws Exception {
        download(stub.baseUrl() + "/notes/puzzle-tips.pdf", "tips.pdf");
        heard[0] = false;
        // A name that climbs out of the folder is refused: nothing is written outside it and the
        // earlier file remains.
        download(stub.baseUrl() + "/notes/puzzle-tips.pdf", "../x.pdf");
        assertFalse(new File(folder, "../x.pdf").exists());
        assertTrue("a refused download keeps the earlier file", new File(folder, "tips.pdf").exists());

        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cut.createContext("/", ex -> {
            // Announces 100000 bytes but sends only 5000 before closing, so the body is cut short.
            ex.sendResponseHeaders(200, 100000);
            ex.getResponseBody().write(new byte[5000]);
            ex.close();
        });
        cut.createContext("/unsized", ex -> {
            // A length of 0 makes this server send a chunked body, so the client gets no content
            // length.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[5000]);
            ex.close();
        });
        cut.start();
        ProgressDialog pd = download("http://127.0.0.1:" + cut.getAddress().getPort() + "/big.pdf", "big.pdf");
        // Progress stops partway (5000 of 100000 bytes is 5%), the incomplete file is not kept and
        // the callback reports false.
        assertTrue(pd.getProgress() > 0 && pd.getProgress() < 100);
        assertFalse(new File(folder, "big.pdf").exists());
        assertFalse(heard[0]);

        // The path begins with /unsized, so the second context answers it.
        download("http://127.0.0.1:" + cut.getAddress().getPort() + "/unsized/u.pdf", "u.pdf");
        cut.stop(0);
        assertEquals("a body sent without its length is kept and opened", 5000, new File(folder, "u.pdf").length());
        assertTrue(heard[0]);
    }
}

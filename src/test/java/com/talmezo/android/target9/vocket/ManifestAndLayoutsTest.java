/*
 * Starts every activity declared in the app's manifest and inflates every layout file under
 * src/main/res/layout; any exception thrown along the way fails the test. A shared Intent supplies
 * the extras the screens may read: a one-word list, a video link on the stub, and a test id, name
 * and taken id. The stub is started and a user signed in first, so network calls made during setup
 * get answers.
 */
package com.talmezo.android.target9.vocket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.TestSupport;
import com.talmezo.android.target9.stub.StubServer;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 2: every manifest activity is created and every layout inflates without a missing class or resource. */
@RunWith(RobolectricTestRunner.class)
public class ManifestAndLayoutsTest {
    private StubServer stub;

    @Before
    public void setUp() {
        stub = TestSupport.startStub();
        TestSupport.signIn("9101", "3330");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void everyActivityStartsAndEveryLayoutInflates() throws Exception {
        AlphabetHandler word = new AlphabetHandler();
        word.setWord("Abate");
        word.setId(1);
        ArrayList<AlphabetHandler> words = new ArrayList<>();
        words.add(word);
        Intent extras = new Intent().putParcelableArrayListExtra("words", words).putExtra("video_link", stub.baseUrl() + "/v.mp4")
                .putExtra("test_id", "501").putExtra("test_name", "Quant Sectional 1").putExtra("ttakenId", "7001");
        Context c = TestSupport.app();
        // asSubclass fails if a declared name is not an Activity. Each activity gets a copy of the
        // extras, so setClassName never changes the shared Intent.
        for (ActivityInfo a : c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
            Robolectric.buildActivity(Class.forName(a.name).asSubclass(Activity.class), new Intent(extras).setClassName(c, a.name)).setup();
        // Settling lets posted work from all the activities run, so failures in delayed work also
        // surface here.
        TestSupport.settle();
        // An AppCompat activity gives the inflater a themed context. Inflating with attachToRoot
        // true adds each layout to the frame, which also lets merge roots inflate.
        FrameLayout frame = new FrameLayout(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        // File names map to R.layout fields by dropping ".xml". The relative path is resolved
        // against the working directory, so the test must run from the module folder.
        for (String name : new File("src/main/res/layout").list())
            LayoutInflater.from(frame.getContext()).inflate(R.layout.class.getField(name.replace(".xml", "")).getInt(null), frame, true);
    }
}

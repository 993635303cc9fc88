// Starts the stand-in for the app's backend (StubServer) and the app from its launcher, doing the host's and the user's part.
package com.talmezo.android.target9.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import com.talmezo.android.target9.SplashScreen;
import com.talmezo.android.target9.utils.SharedPrefManager;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Duser=NAME -Dpassword=PASS [-Dreferral=CODE] */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final Set<Object> handled = new HashSet<>();
    private StubServer stub;
    private int shots;

    @Test
    public void start() throws Exception {
        for (File old : Optional.ofNullable(new File("target/screens").listFiles()).orElse(new File[0]))
            old.delete();
        stub = StubServer.start();
        try {
            SharedPrefManager.setPrefVal(RuntimeEnvironment.getApplication(), "server_url", stub.baseUrl());
            System.out.println("Backend stand-in at " + stub.baseUrl());
            Activity a = Robolectric.buildActivity(SplashScreen.class).setup().get();
            boolean signedIn = false;
            for (int step = 0; step < 40; step++) {
                settle(a);
                ShadowActivity.PermissionsRequest p = shadowOf(a).getLastRequestedPermission();
                if (p != null && handled.add(p)) {
                    System.out.println("User allows " + Arrays.toString(p.requestedPermissions));
                    Intent asked = shadowOf(a).peekNextStartedActivity();
                    if (asked != null && ASK.equals(asked.getAction()))
                        shadowOf(a).getNextStartedActivity();
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(p.requestedPermissions);
                    a.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, new int[p.requestedPermissions.length]);
                    continue;
                }
                Dialog d = ShadowDialog.getLatestDialog();
                d = d != null && d.isShowing() ? d : null;
                show(a, d);
                Intent next = shadowOf(a).getNextStartedActivity();
                List<View> buttons = new ArrayList<>();
                if (d != null)
                    find(d.getWindow().getDecorView(), Button.class, buttons);
                if (next != null && next.getComponent() == null) {
                    System.out.println("The app opens " + next + " outside itself.");
                    return;
                } else if (next != null)
                    a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                else if (buttons.size() == 1 && handled.add(d)) {
                    System.out.println("User presses " + ((Button) buttons.get(0)).getText());
                    buttons.get(0).performClick();
                } else if (a.getClass().getSimpleName().equals("LoginActivity") && !signedIn) {
                    signedIn = true;
                    System.out.println("User signs in as " + System.getProperty("user", "asha"));
                    ((TextView) a.findViewById(id(a, "user_name"))).setText(System.getProperty("user", "asha"));
                    ((TextView) a.findViewById(id(a, "password"))).setText(System.getProperty("password", "asha@123"));
                    ((TextView) a.findViewById(id(a, "referral_code"))).setText(System.getProperty("referral", ""));
                    a.findViewById(id(a, "login")).performClick();
                } else {
                    System.out.println(a.getClass().getSimpleName() + " waits for the user.");
                    return;
                }
            }
        } finally {
            stub.stop();
        }
    }

    /** Runs the main looper until a screen or a permission is asked for, or a second passes with no request. */
    private void settle(Activity a) throws InterruptedException {
        int seen = -1;
        for (long quiet = 0, end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (stub.requests() != seen) {
                seen = stub.requests();
                quiet = System.currentTimeMillis();
            }
            Intent next = shadowOf(a).peekNextStartedActivity();
            ShadowActivity.PermissionsRequest p = shadowOf(a).getLastRequestedPermission();
            if ((next != null && !ASK.equals(next.getAction())) || (p != null && !handled.contains(p)) || System.currentTimeMillis() - quiet > 1000)
                return;
        }
    }

    /** Prints the screen's visible texts and saves it, with its dialog, as target/screens/NN-Name.png. */
    private void show(Activity a, Dialog d) throws Exception {
        List<View> texts = new ArrayList<>();
        find(a.getWindow().getDecorView(), TextView.class, texts);
        if (d != null) {
            texts.add(null);
            find(d.getWindow().getDecorView(), TextView.class, texts);
        }
        System.out.println("== " + a.getClass().getSimpleName());
        for (View v : texts) {
            TextView t = (TextView) v;
            String s = t == null ? "-- dialog:" : t.length() == 0 ? "(" + t.getHint() + ")"
                    : t.getTransformationMethod() instanceof PasswordTransformationMethod ? "*".repeat(t.length()) : t.getText().toString();
            System.out.println("   " + (t instanceof Button ? "[" + s + "]" : s));
        }
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        File f = new File("target/screens", String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName()));
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + f);
    }

    private static void find(View v, Class<?> type, List<View> out) {
        if (v.isShown() && type.isInstance(v) && (((TextView) v).length() > 0 || ((TextView) v).getHint() != null))
            out.add(v);
        for (int i = 0; v.isShown() && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            find(((ViewGroup) v).getChildAt(i), type, out);
    }

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }
}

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
import android.widget.EditText;
import android.widget.TextView;
import com.talmezo.android.target9.SplashScreen;
import com.talmezo.android.target9.utils.SharedPrefManager;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Duser=NAME -Dpassword=PASS
 * Follows each screen the app starts, prints its texts and saves target/screens/NN-Name.png, until a screen waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private StubServer stub;
    private final Set<Object> handled = new HashSet<>();
    private int shots;
    private String lastToast;

    @Test
    public void start() throws Exception {
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++)
            old[i].delete();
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
                    if (asked != null && PERMISSIONS.equals(asked.getAction()))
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
                if (next != null) {
                    if (next.getComponent() == null) {
                        System.out.println("The app opens " + next + " outside itself.");
                        return;
                    }
                    a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                } else if (d != null && buttons.size() == 1 && handled.add(d)) {
                    System.out.println("User presses \"" + ((Button) buttons.get(0)).getText() + "\"");
                    buttons.get(0).performClick();
                } else if (a.getClass().getSimpleName().equals("LoginActivity") && !signedIn) {
                    signedIn = true;
                    String user = System.getProperty("user", "asha");
                    System.out.println("User signs in as " + user);
                    ((EditText) a.findViewById(id(a, "user_name"))).setText(user);
                    ((EditText) a.findViewById(id(a, "password"))).setText(System.getProperty("password", "asha@123"));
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

    /** Runs the main looper while the app's requests come and go, until a screen starts or a second passes quietly. */
    private void settle(Activity a) throws InterruptedException {
        int seen = -1;
        long quietSince = 0, end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            long now = System.currentTimeMillis();
            if (stub.requests() != seen) {
                seen = stub.requests();
                quietSince = now;
            }
            ShadowActivity s = shadowOf(a);
            if ((s.peekNextStartedActivity() != null && !PERMISSIONS.equals(s.peekNextStartedActivity().getAction())) || (s.getLastRequestedPermission() != null && !handled.contains(s.getLastRequestedPermission())) || now - quietSince > 1000)
                return;
        }
    }

    private void show(Activity a, Dialog d) throws Exception {
        String name = a.getClass().getSimpleName();
        System.out.println("== " + name);
        List<View> views = new ArrayList<>();
        find(a.getWindow().getDecorView(), TextView.class, views);
        if (d != null) {
            views.add(null);
            find(d.getWindow().getDecorView(), TextView.class, views);
        }
        for (View v : views)
            System.out.println(v == null ? "  -- dialog:" : "   " + text((TextView) v));
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast))
            System.out.println("  -- toast: " + (lastToast = toast));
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
        File f = new File("target/screens", String.format("%02d-%s.png", ++shots, name));
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + f);
    }

    private static String text(TextView v) {
        CharSequence t = v.getText().length() == 0 && v.getHint() != null ? "(" + v.getHint() + ")" : v.getText();
        if (v.getTransformationMethod() instanceof PasswordTransformationMethod && v.getText().length() > 0)
            t = "*".repeat(t.length());
        return (v instanceof Button ? "[" + t + "]" : t.toString()).replace('\n', ' ');
    }

    private static void find(View v, Class<?> type, List<View> out) {
        if (!v.isShown())
            return;
        if (type.isInstance(v) && (!(v instanceof TextView) || ((TextView) v).length() > 0 || ((TextView) v).getHint() != null))
            out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                find(((ViewGroup) v).getChildAt(i), type, out);
    }

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }
}

package com.talmezo.android.target9;

import static com.talmezo.android.target9.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.classes.B2bDashboard;
import com.talmezo.android.target9.classes.CodeVarificationActivity;
import com.talmezo.android.target9.classes.LoginActivity;
import com.talmezo.android.target9.classes.SelectMainCat;
import com.talmezo.android.target9.network.CallAddr;
import com.talmezo.android.target9.network.NetworkStatus;
import com.talmezo.android.target9.stub.StubServer;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.Constants;
import com.talmezo.android.target9.utils.SharedPrefManager;

import okhttp3.FormBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: SplashScreen's start and sign-in, LoginActivity, SelectMainCat. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private StubServer stub;

    @Before
    public void setUp() {
        stub = startStub();
        freshSnackbars();
        setOnline(true);
        shadowOf(app()).grantPermissions(PERMS);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void userSignsInFromLoginScreenToDashboard() {
        SharedPrefManager.setPrefVal(app(), "domain1", "");
        Robolectric.buildActivity(SplashScreen.class).setup();
        next(LoginActivity.class);
        assertEquals(stub.baseUrl(), pref("domain1"));
        signInAs("asha", "asha@123", " T9PUNE ");
        next(B2bDashboard.class);
        assertEquals("Target Nine Classes 3330", pref("client_name") + " " + pref("client_id_new"));
        assertEquals("9101", pref("user_id"));
        assertEquals("Asha Kulkarni", pref("name"));
        signInAs("meera", "meera@123");
        next(CodeVarificationActivity.class);
        SplashScreen s = signInAs("asha", "asha@123", "T9MUMBAI");
        snack(s, "This referral code is not valid.");
        settle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void refusedLoginShowsServerMessageAndEmptyNameLeadsBackToLogin() {
        SplashScreen s = signInAs("asha", "wrong");
        AlertDialog d = dialog();
        assertEquals("Invalid user name or password.", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(LoginActivity.class);
        int before = stub.requests();
        signInAs(" ", "x");
        next(LoginActivity.class);
        assertEquals(before + 1, stub.requests());
    }

    @Test
    public void newerVersionOffersUpdateAndLaterContinues() {
        stub.setVersionCode(11);
        SplashScreen s = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AlertDialog d = dialog();
        d.findViewById(R.id.update).performClick();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + s.getPackageName(), store.getDataString());
        d.findViewById(R.id.later).performClick();
        assertFalse(d.isShowing());
        next(LoginActivity.class);
    }

    @Test
    public void deniedStorageGivesRetryThenSettingsDialogAndGrantGoesOn() {
        shadowOf(app()).denyPermissions(PERMS);
        ActivityController<SplashScreen> c = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen s = c.get();
        waitFor("permission request", () -> shadowOf(s).getLastRequestedPermission() != null);
        PermissionsRequest first = shadowOf(s).getLastRequestedPermission();
        assertArrayEquals(PERMS, first.requestedPermissions);
        s.onRequestPermissionsResult(191, PERMS, new int[]{-1, -1});
        snack(s, "Storage permission is needed to continue.").performClick();
        assertNotSame(first, shadowOf(s).getLastRequestedPermission());
        s.onRequestPermissionsResult(191, PERMS, new int[]{-1, -1});
        AlertDialog d = dialog();
        assertEquals("Request for Permissions", shadowOf(d).getTitle().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + s.getPackageName(), settings.getDataString());
        PermissionsRequest second = shadowOf(s).getLastRequestedPermission();
        c.pause().resume();
        waitFor("request after settings", () -> shadowOf(s).getLastRequestedPermission() != second);
        shadowOf(app()).grantPermissions(PERMS);
        s.onRequestPermissionsResult(191, PERMS, new int[]{0, 0});
        next(LoginActivity.class);
    }

    @Test
    public void offlineStartRetriesOnceNetworkIsBack() {
        setOnline(false);
        SplashScreen s = Robolectric.buildActivity(SplashScreen.class).setup().get();
        snack(s, Constants.NO_NETWORK).performClick();
        settle();
        assertEquals(0, stub.requests());
        setOnline(true);
        snack(s, Constants.NO_NETWORK).performClick();
        next(LoginActivity.class);
    }

    @Test
    public void userWithoutCategoryChoosesOneAndLaterStartsOnDashboard() {
        signInAs("ravi", "ravi@123");
        SelectMainCat m = Robolectric.buildActivity(SelectMainCat.class, next(SelectMainCat.class)).setup().get();
        RecyclerView rv = m.findViewById(R.id.rv_main_cat);
        waitFor("categories", () -> rv.getChildCount() == 3);
        assertEquals("SSC", ((TextView) rv.getChildAt(1).findViewById(R.id.cat_name)).getText().toString());
        m.findViewById(R.id.submit).performClick();
        assertEquals("Please select a category", ShadowToast.getTextOfLatestToast());
        rv.getChildAt(0).findViewById(R.id.rel_row).performClick();
        waitFor("tick on Banking", () -> ticks(rv).equals("x--"));
        rv.getChildAt(1).findViewById(R.id.rel_row).performClick();
        waitFor("one tick on SSC", () -> ticks(rv).equals("-x-"));
        setOnline(false);
        m.findViewById(R.id.submit).performClick();
        assertEquals(View.VISIBLE, m.findViewById(R.id.no_network).getVisibility());
        assertEquals(View.VISIBLE, Robolectric.buildActivity(SelectMainCat.class).setup().get().findViewById(R.id.no_network).getVisibility());
        setOnline(true);
        SharedPrefManager.setPrefVal(app(), "user_id", "0");
        m.findViewById(R.id.submit).performClick();
        snack(m, "Unknown user.");
        SharedPrefManager.setPrefVal(app(), "user_id", "9102");
        m.findViewById(R.id.submit).performClick();
        next(B2bDashboard.class);
        assertEquals(1, SharedPrefManager.getIntPrefVal(app(), "cat_assigned"));
        assertNull("the dashboard opens once", shadowOf(app()).getNextStartedActivity());
        Robolectric.buildActivity(SplashScreen.class).setup();
        next(B2bDashboard.class);
    }

    @Test
    public void serverDownOfflineAndUnsetPrefsGiveTheirDefaults() {
        String url = stub.baseUrl() + "/app/common_services/module_common_services.php/common_url";
        stub.stop();
        String[] got = new String[1];
        new CallAddr(app(), url, new FormBody.Builder(), CommonUtilities.SERVICE_TYPE.COMMON_URL, (r, t, f) -> got[0] = r).execute();
        waitFor("answer", () -> got[0] != null);
        assertEquals("", got[0]);
        setOnline(false);
        assertFalse(NetworkStatus.getInstance(app()).isConnectedToInternet());
        assertEquals("", pref("unset"));
        assertEquals(0, SharedPrefManager.getIntPrefVal(app(), "unset"));
        assertFalse(SharedPrefManager.getBooleanPrefVal(app(), "unset"));
    }

    private static String pref(String key) {
        return SharedPrefManager.getPrefVal(app(), key);
    }

    /** Fills in LoginActivity and starts the SplashScreen it hands back to. */
    private static SplashScreen signInAs(String user, String password) {
        return signInAs(user, password, "");
    }

    private static SplashScreen signInAs(String user, String password, String referral) {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) l.findViewById(R.id.user_name)).setText(user);
        ((TextView) l.findViewById(R.id.password)).setText(password);
        ((TextView) l.findViewById(R.id.referral_code)).setText(referral);
        l.findViewById(R.id.login).performClick();
        return Robolectric.buildActivity(SplashScreen.class, next(SplashScreen.class)).setup().get();
    }

    private static Intent next(Class<?> target) {
        Intent i = started();
        assertEquals(target.getName(), i.getComponent().getClassName());
        return i;
    }

    private static Intent started() {
        Intent[] i = new Intent[1];
        waitFor("a started activity", () -> (i[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return i[0];
    }

    private static AlertDialog dialog() {
        AlertDialog[] d = new AlertDialog[1];
        waitFor("dialog", () -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && !(d[0] instanceof ProgressDialog) && d[0].isShowing());
        return d[0];
    }

    private static String ticks(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++)
            b.append(rv.getChildAt(i).findViewById(R.id.iv_select).getVisibility() == View.VISIBLE ? "x" : "-");
        return b.toString();
    }

    /** Waits for the snackbar with this text and returns its action button. */
    private static View snack(Activity a, String text) {
        View[] found = new View[1];
        waitFor("snackbar " + text, () -> (found[0] = find(a.getWindow().getDecorView(), text)) != null);
        return ((View) found[0].getParent()).findViewById(com.google.android.material.R.id.snackbar_action);
    }

    private static View find(View v, String text) {
        View last = null;
        if (v.getId() == com.google.android.material.R.id.snackbar_text && text.equals(((TextView) v).getText().toString()))
            last = v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            last = f != null ? f : last;
        }
        return last;
    }
}

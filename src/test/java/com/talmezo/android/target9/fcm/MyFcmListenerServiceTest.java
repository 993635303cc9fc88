/*
 * Exercises the FCM listener service by handing it data messages built with RemoteMessage.Builder
 * and inspecting what it posts through the shadow NotificationManager. post delivers one message,
 * checks that a visible notification comes with a group summary under id 100, taps the other
 * notification, records its title in the title field and returns the activity it started. Tests
 * cover token storage, what each message type opens, the new-notification flag and broadcast,
 * which dashboard's static dbhelper gets opened for each user type, and hiding messages meant for
 * another user or sent while signed out.
 */
package com.talmezo.android.target9.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.talmezo.android.target9.R;
import com.talmezo.android.target9.TestSupport;
import com.talmezo.android.target9.classes.B2bDashboard;
import com.talmezo.android.target9.classes.ClassroomDashboard;
import com.talmezo.android.target9.classes.NotificationsNew;
import com.talmezo.android.target9.utils.Constants;
import com.talmezo.android.target9.utils.SharedPrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFcmListenerServiceTest {
    private static final String U = "https://x.test/page";
    private MyFcmListenerService service;
    private NotificationManager nm;
    private String title;

    @Before
    public void setUp() {
        B2bDashboard.dbhelper = null;
        ClassroomDashboard.dbhelper = null;
        Constants.NEW_NOTIFICATION_RECEIVED = false;
        TestSupport.signIn("9101", "3330");
        nm = TestSupport.app().getSystemService(NotificationManager.class);
        service = Robolectric.buildService(MyFcmListenerService.class).create().get();
    }

    @After
    public void tearDown() {
        B2bDashboard.dbhelper = null;
        ClassroomDashboard.dbhelper = null;
    }

    @Test
    public void tokenIsSavedAndAMessageOpensNotificationsNew() throws Exception {
        service.onNewToken("t");
        assertEquals("t", SharedPrefManager.getPrefVal(TestSupport.app(), "fcm_token"));
        // Type 2 opens NotificationsNew with type, title, message, notification_id and url taken
        // from the data payload.
        Intent i = post("2", "Results", "https://x.test/r", "9101");
        assertEquals(NotificationsNew.class.getName(), i.getComponent().getClassName());
        assertEquals("2 Results Hello 55 https://x.test/r", i.getIntExtra("type", -1) + " " + i.getStringExtra("title") + " "
                + i.getStringExtra("message") + " " + i.getStringExtra("notification_id") + " " + i.getStringExtra("url"));
        assertEquals("Results", title);
        assertTrue(Constants.NEW_NOTIFICATION_RECEIVED);
        assertEquals("NEW_NOTIFICATION_RECEIVED_LISTENER", shadowOf(TestSupport.app()).getBroadcastIntents().get(0).getAction());
        // With the default user type the database is opened through B2bDashboard's helper, leaving
        // ClassroomDashboard's null; the test that sets user_type 1 sees the reverse.
        assertTrue(B2bDashboard.dbhelper.dbOpenCheck());
        assertNull(ClassroomDashboard.dbhelper);
    }

    @Test
    public void aLaterNotificationOpensItsOwnMessage() throws Exception {
        // Two notifications are posted in turn, and tapping the one titled Second must deliver
        // Second's url, so each notification keeps its own pending intent extras.
        for (String t : new String[]{"First", "Second"})
            service.onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").addData("type", "2").addData("title", t)
                    .addData("message", "Hello").addData("user_id", "9101").addData("url", "https://x.test/" + t).build());
        for (Notification n : shadowOf(nm).getAllNotifications())
            if ("Second".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))))
                n.contentIntent.send();
        assertEquals("https://x.test/Second", shadowOf(TestSupport.app()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void typeDecidesWhatATapOpens() throws Exception {
        // Types 1, 3, 5, 6 and 7 all open NotificationsNew with a null url and, given an empty
        // title, use the app name as the notification title.
        for (String type : new String[]{"1", "3", "5", "6", "7"}) {
            Intent i = post(type, "", null, "9101");
            assertEquals(NotificationsNew.class.getName(), i.getComponent().getClassName());
            assertEquals(type + " null", i.getIntExtra("type", -1) + " " + i.getStringExtra("url"));
            assertEquals(TestSupport.app().getString(R.string.app_name), title);
        }
        // Type 0 opens the message's url as intent data, or the app's store page when the url is
        // null.
        assertEquals(U, post("0", "News", U, "9101").getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.talmezo.android.target9", post("0", "News", null, "9101").getDataString());
        // Type 4 shows nothing yet still sets the new-notification flag, so the flag is cleared
        // first to see it set again.
        Constants.NEW_NOTIFICATION_RECEIVED = false;
        assertNull(post("4", "Other", null, "9101"));
        assertTrue(Constants.NEW_NOTIFICATION_RECEIVED);
    }

    @Test
    public void messagesForOthersOrWhenSignedOutShowOnlyType0() throws Exception {
        // With user_type 1, a type 1 message for 9102 while 9101 is signed in shows nothing,
        // leaves the flag false and uses ClassroomDashboard's helper, while type 0 still shows.
        // With user_id blank, type 1 for 9101 is hidden too, but type 0 still shows.
        SharedPrefManager.setIntPrefVal(TestSupport.app(), "user_type", 1);
        assertNull(post("1", "Mine?", null, "9102"));
        assertFalse(Constants.NEW_NOTIFICATION_RECEIVED);
        assertTrue(ClassroomDashboard.dbhelper.dbOpenCheck());
        assertNull(B2bDashboard.dbhelper);
        assertEquals(U, post("0", "News", U, "9102").getDataString());
        SharedPrefManager.setPrefVal(TestSupport.app(), "user_id", "");
        assertNull(post("1", "Mine", null, "9101"));
        assertEquals(U, post("0", "News", U, "9101").getDataString());
    }

    /** Delivers a data message; returns what a tap on its notification opens, or null when none shows. */
    private Intent post(String type, String t, String url, String user) throws Exception {
        // Cancelling first leaves only this message's notifications, so the empty check and the
        // count of two (message plus summary) refer to it alone.
        nm.cancelAll();
        RemoteMessage.Builder b = new RemoteMessage.Builder("x@fcm.googleapis.com").addData("type", type).addData("title", t)
                .addData("message", "Hello").addData("user_id", user).addData("notification_id", "55").addData("url", url);
        service.onMessageReceived(b.build());
        if (shadowOf(nm).getAllNotifications().isEmpty())
            return null;
        assertEquals(2, shadowOf(nm).size());
        assertTrue((shadowOf(nm).getNotification(100).flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        // Skipping the summary with id 100 leaves the message's own notification; its title is
        // saved for the caller and its content intent is fired to capture the started activity.
        for (Notification n : shadowOf(nm).getAllNotifications())
            if (n != shadowOf(nm).getNotification(100)) {
                title = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
                n.contentIntent.send();
                return shadowOf(TestSupport.app()).getNextStartedActivity();
            }
        return null;
    }
}

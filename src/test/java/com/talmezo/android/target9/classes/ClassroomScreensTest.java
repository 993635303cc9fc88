/*
 * Opens the classroom screens against the stub server as a chosen signed-in user and checks their
 * lists, colours, messages, offline states and the screens they open. open() signs in with the
 * given id before building the activity, so each screen's first load is for that user. started()
 * takes the next started activity and returns its short class name, or null. The tall qualifier
 * lets every row lay out, so row() finds a holder for each. Stub data differs by id: 9101 has full
 * records, 9102 fewer, 9103 empty lists, and 9999 is unknown.
 */
package com.talmezo.android.target9.classes;

import static com.talmezo.android.target9.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.adapter.CourseAttendanceAdapter;
import com.talmezo.android.target9.models.CourseAttendanceBean;
import com.talmezo.android.target9.stub.StubServer;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.Constants;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** AssignedCourses, UserAttendance, LeaveStatus and MessageToCEO against the stub, as a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ClassroomScreensTest {
    StubServer stub;

    @Before
    public void setUp() {
        stub = startStub();
        freshSnackbars();
        setOnline(true);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private static <T extends Activity> T open(Class<T> c, String betaId) {
        signIn(betaId, "3330");
        // These screens are opened with an empty Intent and no extras.
        return Robolectric.buildActivity(c, new Intent()).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Each call consumes one started intent, so repeated calls see later ones; null means
        // nothing was started.
        return i == null ? null : i.getComponent().getShortClassName();
    }

    private static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static View row(Activity a, int list, int i) {
        ListView l = a.findViewById(list);
        // Builds the row straight from the adapter rather than from the ListView's children, so
        // rows beyond the visible area can be checked too.
        return l.getAdapter().getView(i, null, l);
    }

    /** Rows show strip, name, date and Upcoming/Expired/arrow; only a status-0 course opens SubCourses. */
    @Test
    public void assignedCoursesListAndOpen() {
        AssignedCourses a = open(AssignedCourses.class, "9101");
        RecyclerView rv = a.findViewById(R.id.courses_recyclerview);
        waitFor("courses", () -> rv.getChildCount() == 4);
        // Per row: the side-strip colour, and the status text colour where a status is shown (0
        // means no status).
        int[] strip = {R.color.red, R.color.yellow, R.color.green, R.color.purple}, colour = {0, R.color.green, R.color.red, 0};
        String[] status = {"", "Upcoming", "Expired", ""};
        for (int i = 0; i < 4; i++) {
            View r = row(rv, i);
            TextView s = r.findViewById(R.id.status);
            assertEquals(ContextCompat.getColor(a, strip[i]), ((ColorDrawable) r.findViewById(R.id.courses_sideview).getBackground()).getColor());
            // GONE is 8 and VISIBLE 0. A row without a status hides the status text and shows the
            // arrow; a row with one does the reverse.
            assertEquals(status[i].isEmpty() ? "8 0" : "0 8", s.getVisibility() + " " + r.findViewById(R.id.courses_arrow).getVisibility());
            // The title must still get width, and a shown status must end at the row's right edge.
            assertTrue(r.findViewById(R.id.courses_title).getWidth() > 0 && (status[i].isEmpty() || s.getRight() == r.getWidth()));
            if (colour[i] != 0)
                assertEquals(status[i] + ContextCompat.getColor(a, colour[i]), s.getText() + "" + s.getCurrentTextColor());
        }
        assertEquals("RBI Grade B Phase 1 12 Mar 2023", text(row(rv, 2), R.id.courses_title) + " " + text(row(rv, 2), R.id.course_date));
        // Upcoming and expired courses open nothing; only the fourth, plain course opens
        // SubCourses with its id and name.
        row(rv, 1).performClick();
        row(rv, 2).performClick();
        assertNull(started(a));
        row(rv, 3).performClick();
        Intent sub = shadowOf(a).getNextStartedActivity();
        assertEquals(".classes.SubCourses c4 Banking Awareness", sub.getComponent().getShortClassName() + " "
                + sub.getStringExtra("course_id") + " " + sub.getStringExtra("course_name"));
    }

    /** success 0 (Meera has no course) shows the message; offline shows the no-network image, whose tap retries. */
    @Test
    public void assignedCoursesMessageAndOffline() {
        AssignedCourses a = open(AssignedCourses.class, "9103");
        TextView msg = a.findViewById(R.id.courses_no_itm_txt);
        waitFor("message", () -> msg.getVisibility() == View.VISIBLE);
        assertEquals("No course is assigned to you yet.", msg.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.courses_recyclerview).getVisibility());
        setOnline(false);
        // Offline, the second screen shows the no-network image without a request; the one request
        // counted came from the first screen.
        AssignedCourses b = open(AssignedCourses.class, "9101");
        View image = b.findViewById(R.id.no_network);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(1, stub.requests());
        setOnline(true);
        // Back online, tapping the image retries the load, fills the four rows and hides the
        // image.
        image.performClick();
        waitFor("courses", () -> ((RecyclerView) b.findViewById(R.id.courses_recyclerview)).getChildCount() == 4);
        assertEquals(View.GONE, image.getVisibility());
    }

    private static UserAttendance attendance(String betaId) {
        UserAttendance a = open(UserAttendance.class, betaId);
        // Waits until either the leave list has an adapter or the no-item message shows, whichever
        // the answer produces.
        waitFor("leave_record", () -> ((ListView) a.findViewById(R.id.leave_list)).getAdapter() != null
                || a.findViewById(R.id.courses_no_itm_txt).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Course and leave rows; setListViewHeightBasedOnChildren sized the course list to exactly its rows. */
    private static void assertRows(Activity a, int courses, int leaves) {
        ListView l = a.findViewById(R.id.course_attendance_list);
        View r = row(a, R.id.course_attendance_list, 0);
        // A measure spec of 0 is UNSPECIFIED with size 0, giving the row's natural height h. The
        // list must be exactly rows × h tall, for example 4h for four rows.
        r.measure(0, 0);
        assertEquals(courses + " " + courses * r.getMeasuredHeight() + " " + leaves, l.getAdapter().getCount() + " "
                + l.getLayoutParams().height + " " + ((ListView) a.findViewById(R.id.leave_list)).getAdapter().getCount());
    }

    /** Asha: 7 courses give 4 rows, 3 leaves 2 rows and "view more" to LeaveStatus; Apply opens the form, offline only a snackbar. */
    @Test
    public void attendanceRowsAndLinks() {
        UserAttendance a = attendance("9101");
        assertRows(a, 4, 2);
        View r = row(a, R.id.course_attendance_list, 0), english = row(a, R.id.course_attendance_list, 2);
        // 82.5 % shows with progress 82, the fraction dropped. The first row's label is white
        // while the 60.0 % row's label is black.
        assertEquals("Quantitative Aptitude 82.5 % 82", text(r, R.id.course_name) + " " + text(r, R.id.percentage_txt) + " "
                + ((ProgressBar) r.findViewById(R.id.progress)).getProgress());
        assertEquals(Color.WHITE, ((TextView) r.findViewById(R.id.percentage_txt)).getCurrentTextColor());
        assertEquals("60.0 %", text(english, R.id.percentage_txt));
        assertEquals(Color.BLACK, ((TextView) english.findViewById(R.id.percentage_txt)).getCurrentTextColor());
        View leave = row(a, R.id.leave_list, 1);
        assertEquals("Rejected 2024-04-02 - 2024-04-02 April", text(leave, R.id.leave_status) + " " + text(leave, R.id.leave_dates)
                + " " + text(leave, R.id.leave_month));
        a.findViewById(R.id.view_more).performClick();
        assertEquals(".classes.LeaveStatus", started(a));
        a.findViewById(R.id.apply).performClick();
        assertEquals(".classes.TutorApplyLeave", started(a));
        // Offline, Apply starts nothing, and a snackbar with the no-network text appears instead.
        setOnline(false);
        a.findViewById(R.id.apply).performClick();
        assertNull(started(a));
        waitFor("snackbar", () -> {
            TextView t = a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
            return t != null && Constants.NO_NETWORK.equals(t.getText().toString());
        });
    }

    /** Ravi: 3 courses, 2 leaves, no "view more"; Meera's empty arrays hide both cards; an unknown user gets the message. */
    @Test
    public void attendanceLimitsEmptyCardsAndMessage() {
        UserAttendance a = attendance("9102");
        assertRows(a, 3, 2);
        assertEquals(View.GONE, a.findViewById(R.id.view_more).getVisibility());
        a = attendance("9103");
        assertEquals(View.GONE, a.findViewById(R.id.section1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.section2).getVisibility());
        a = attendance("9999");
        assertEquals("Unknown user.", text(a.getWindow().getDecorView(), R.id.courses_no_itm_txt));
        assertEquals(View.GONE, a.findViewById(R.id.scroll).getVisibility());

        // Five beans with progress 10 to 50 go through a fresh adapter, independent of the stub.
        ArrayList<CourseAttendanceBean> five = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            CourseAttendanceBean b = new CourseAttendanceBean();
            b.setProgress(i * 10);
            five.add(b);
        }
        CourseAttendanceAdapter adapter = new CourseAttendanceAdapter(a, five);
        ListView list = new ListView(a);
        ProgressBar first = adapter.getView(0, null, list).findViewById(R.id.progress);
        // Building row 4 after row 0 must leave row 0's bar unchanged: its progress layer keeps
        // level 1000 on the drawable's 0 to 10000 level scale.
        adapter.getView(4, null, list);
        assertEquals("rows four apart keep their own fill", 1000, ((LayerDrawable) first.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress).getLevel());
    }

    /** All records with the divider; Apply Leave (XML onClick) opens the form and closes the list. */
    @Test
    public void leaveStatusListsAllAndApplies() {
        LeaveStatus a = open(LeaveStatus.class, "9101");
        RecyclerView rv = a.findViewById(R.id.recycler);
        waitFor("leaves", () -> rv.getChildCount() == 3);
        // The divider is the list's one item decoration.
        assertEquals(1, rv.getItemDecorationCount());
        View last = row(rv, 2);
        assertEquals("Pending Travel May", text(last, R.id.leave_status) + " " + text(last, R.id.leave_reason) + " " + text(last, R.id.leave_month));
        a.findViewById(R.id.applyLeave).performClick();
        assertEquals(".classes.TutorApplyLeave", started(a));
        // Opening the form also finishes this list screen.
        assertTrue(a.isFinishing());
    }

    /** success 0 puts the message in the empty view; offline shows the no-network image. */
    @Test
    public void leaveStatusMessageAndOffline() {
        LeaveStatus a = open(LeaveStatus.class, "9999");
        TextView empty = a.findViewById(R.id.empty_view);
        waitFor("message", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("Unknown user.", empty.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.recycler).getVisibility());
        setOnline(false);
        a = open(LeaveStatus.class, "9101");
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_network).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.recycler).getVisibility());
    }

    /** checkErrorMessage gives the answer's message, or the generic text without one. */
    @Test
    public void checkErrorMessage() {
        assertEquals("Unknown user.", CommonUtilities.checkErrorMessage("{\"success\":0,\"message\":\"Unknown user.\"}"));
        assertEquals("Something went wrong. Please try later", CommonUtilities.checkErrorMessage("{\"success\":0}"));
    }

    private static String send(MessageToCEO a, String subject, String message) {
        ((TextView) a.findViewById(R.id.subject)).setText(subject);
        ((TextView) a.findViewById(R.id.suggesstion)).setText(message);
        a.findViewById(R.id.ceo_submit).performClick();
        // Returns the latest toast's text, which may come from an earlier call if this one showed
        // no toast.
        return ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog shownAlert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A ProgressDialog is also an AlertDialog, so it is excluded; only a showing alert counts.
        return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
    }

    /** A message is posted under the user's id, the server's answer shows in a dialog and the form clears. */
    @Test
    public void messageToCeoPosts() {
        MessageToCEO a = open(MessageToCEO.class, "9101");
        // The subject is sent trimmed: " Evening batch " arrives as "Evening batch".
        send(a, " Evening batch ", "Please add an evening batch.");
        waitFor("answer", () -> shownAlert() != null);
        Map<String, String> kept = stub.kept("messageCEO").get(0);
        assertEquals("9101|Evening batch|Please add an evening batch.", kept.get("user_id") + "|" + kept.get("subject") + "|" + kept.get("message"));
        assertEquals("Thank you, Asha Kulkarni. Your message \"Evening batch\" has reached the CEO (1 sent so far).",
                shadowOf(shownAlert()).getMessage().toString());
        // Both fields are empty once the answer is shown.
        assertEquals("", text(a.getWindow().getDecorView(), R.id.subject) + text(a.getWindow().getDecorView(), R.id.suggesstion));
    }

    /** Empty or blank subject and empty message give their toasts; offline gives the dialog and keeps the text; nothing is sent. */
    @Test
    public void messageToCeoRefuses() {
        MessageToCEO a = open(MessageToCEO.class, "9101");
        String subject = a.getString(R.string.error_missing_subject);
        assertEquals(subject, send(a, "", "Hello"));
        // A blank subject counts as missing; two toasts have been shown so far.
        assertEquals(subject, send(a, "   ", "Hello"));
        assertEquals(2, ShadowToast.shownToastCount());
        // A message of only a space is refused with its own toast.
        assertEquals(a.getString(R.string.error_reviews_suggestions), send(a, "Fees", " "));
        setOnline(false);
        // Offline, the connectivity dialog shows its heading and details, and the typed text stays
        // in the fields.
        send(a, "Fees", "Hello");
        assertEquals(a.getString(R.string.error_connectivity_heading), shadowOf(shownAlert()).getTitle().toString());
        assertEquals(a.getString(R.string.error_connectivity_details), shadowOf(shownAlert()).getMessage().toString());
        assertEquals("FeesHello", text(a.getWindow().getDecorView(), R.id.subject) + text(a.getWindow().getDecorView(), R.id.suggesstion));
        settle();
        // After settle(), the stub must have received no request from any of the refused or
        // offline attempts.
        assertEquals(0, stub.requests());
    }
}

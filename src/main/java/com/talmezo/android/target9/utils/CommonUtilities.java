/*
 * Static helpers shared across the app: logging, font loading, alert and progress dialogs,
 * snackbars and toasts, and JSON response checks. It also reads URLs and preferences, posts error
 * reports, checks permissions and the OS version, works on local test tables, opens files and
 * animates view heights. The alert and the progress loader live in static fields, so each tracks
 * one at a time, and every show call first hides the earlier one. sendErrorReport builds its own
 * form and fires a CallAddr with no listener. getDBObject keeps one DBHelper tied to the
 * application context and opens it on demand; genUploadData and deleteTestAllTables both go
 * through it.
 */
package com.talmezo.android.target9.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.talmezo.android.target9.database.DBHelper;
import com.talmezo.android.target9.network.CallAddr;
import com.talmezo.android.target9.network.NetworkStatus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtilities {

    /**
     * A single level; _Log writes only for it.
     */
    public enum logs {e}

    /**
     * Tags each request so a listener can route the response; also sent as service_type in error
     * reports.
     */
    public enum SERVICE_TYPE {
        COMMON_URL, CHECK_LOGIN_CLIENT, LOGIN, MAIN_CAT_LIST, COURSE_ENROLLMENT, COURSES,
        GET_COURSE_ATTENDANCE, SERVICE_LEAVE_RECORDS, POST_FEEDBACK, REMEDIAL_TAB_LIST,
        REMEDIAL_TEST_LIST, TEST_LIST, PDF_LIST_SERVICE, GET_TIME_ANALYSIS, FRIENDS_COMPARISON,
        TEST_TYPE, VOCKET_WORD_LIST
    }

    public enum TYPE_FACE {BEBAS, CALIBRI, ICON_FONT_EXAMPREP}

    public enum VIEW_TYPE {TEXTVIEW, BUTTON, EDITTEXT}

    /**
     * The alert most recently shown by showDialog, which hideDialog closes.
     */
    public static Dialog dialog;
    /**
     * The one progress dialog; hideLoading sets it back to null.
     */
    private static ProgressDialog loader;
    /**
     * Cached together with the application context it was built from, which getDBObject compares
     * on each call.
     */
    private static DBHelper dbHelper;
    private static Context dbContext;
    /**
     * Fallback text when a response carries no readable message.
     */
    private static final String GENERIC_ERROR = "Something went wrong. Please try later";

    public static void _Log(logs level, String tag, String message) {
        // "" + message turns a null message into the text "null", so Log.e never receives null.
        if (level == logs.e)
            Log.e(tag, "" + message);
    }

    public static Typeface getTypeface(Context context, TYPE_FACE face) {
        // BEBAS and CALIBRI pick their own files, and any other face gets the icon font.
        String file = face == TYPE_FACE.BEBAS ? "BebasNeue.ttf" : face == TYPE_FACE.CALIBRI ? "Calibri.ttf" : "examprep_icons.ttf";
        // Creates a new Typeface from the assets' fonts folder on every call, without caching.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + file);
    }

    public static void setTypeface(Context context, View view, VIEW_TYPE viewType, TYPE_FACE face, int style) {
        Typeface typeface = getTypeface(context, face);
        // viewType decides the cast, so a view of another class throws ClassCastException; the
        // default branch covers TEXTVIEW.
        switch (viewType) {
            case BUTTON:
                ((Button) view).setTypeface(typeface, style);
                break;
            case EDITTEXT:
                ((EditText) view).setTypeface(typeface, style);
                break;
            default:
                ((TextView) view).setTypeface(typeface, style);
                break;
        }
    }

    public static void showDialog(Context context, String title, String message) {
        // A one-button dialog whose OK only hides it.
        showDialog(context, title, message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDialog();
            }
        }, 1);
    }

    public static void showDialog(Context context, String title, String message, View.OnClickListener listener, int buttons) {
        // Uses "OK" and "Cancel" as the button labels.
        showDialog(context, title, message, listener, buttons, "OK", "Cancel");
    }

    /**
     * The listener goes on the positive button; with 2 buttons the negative one only dismisses.
     */
    public static void showDialog(Context context, String title, String message, View.OnClickListener listener,
                                  int buttons, String positive, String negative) {
        // Hiding first keeps the dialog field pointing at the only open alert.
        hideDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, null);
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        // Any count above 1 adds the negative button.
        if (buttons > 1)
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
        AlertDialog alertDialog = builder.create();
        dialog = alertDialog;
        alertDialog.show();
        // Must follow show, because getButton returns null until the dialog has been created.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(listener);
    }

    public static void hideDialog() {
        // Closing is wrapped because dismissing a dialog whose window has gone can throw; the
        // error is only logged.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                _Log(logs.e, "hideDialog", e.toString());
            }
        }
    }

    public static void showLoading(Context context, String message, final CallAddr callAddr, boolean cancelable) {
        // Replaces any loader still showing, so only one is tracked.
        hideLoading();
        loader = new ProgressDialog(context);
        // An empty or null message falls back to "Loading...".
        loader.setMessage(TextUtils.isEmpty(message) ? "Loading..." : message);
        loader.setCancelable(cancelable);
        loader.setCanceledOnTouchOutside(false);
        // Cancelling a cancelable loader also cancels the task. A cancelled AsyncTask skips
        // onPostExecute, so the listener then gets no response.
        loader.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callAddr != null)
                    callAddr.cancel(true);
            }
        });
        loader.show();
    }

    public static void showLoading(Context context, CallAddr callAddr, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        showLoading(context, message, callAddr, cancelable);
        // Runs after the base overload set outside-touch cancelling to false, so the caller's
        // value wins.
        loader.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public static void showLoading(Context context, CallAddr callAddr, boolean cancelable) {
        showLoading(context, "", callAddr, cancelable);
    }

    public static void hideLoading() {
        if (loader != null && loader.isShowing()) {
            try {
                loader.dismiss();
            } catch (Exception e) {
                _Log(logs.e, "hideLoading", e.toString());
            }
        }
        // Cleared even when the loader was not showing, so the field never keeps a closed dialog.
        loader = null;
    }

    public static void hideGifLoading() {
        hideLoading();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSnack(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void noNetwork(View view) {
        // A long snackbar with the shared no-network text and no action.
        showSnack(view, Constants.NO_NETWORK);
    }

    public static void noNetworkRetry(View view, View.OnClickListener retry) {
        snackErrorRetry(view, Constants.NO_NETWORK, retry);
    }

    public static void noPermissionRetry(View view, View.OnClickListener retry) {
        snackErrorRetry(view, "Storage permission is needed to continue.", retry);
    }

    public static void snackErrorRetry(View view, String message, View.OnClickListener retry) {
        // An indefinite snackbar stays until Retry is tapped or it is swiped away.
        Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE).setAction("Retry", retry).show();
    }

    /**
     * Returns the message field if present. A missing field or unparseable JSON gives the generic
     * text, e.g. {"success":0} gives the generic text.
     */
    public static String checkErrorMessage(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("message"))
                return jsonObject.getString("message");
        } catch (Exception e) {
            _Log(logs.e, "checkErrorMessage", e.toString());
        }
        return GENERIC_ERROR;
    }

    public static boolean checkSuccess(String json) {
        try {
            // Only success == 1 is true; a missing key or bad JSON gives false, and a success of 2
            // also gives false.
            return new JSONObject(json).getInt("success") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getDomainOneUrl(Context context) {
        // Base URL stored under domain1; the error report is posted there.
        return SharedPrefManager.getPrefVal(context, "domain1");
    }

    public static String getDomainTwoUrl(Context context) {
        // Base URL stored under domain2, to which RemedialFragment adds its service path.
        return SharedPrefManager.getPrefVal(context, "domain2");
    }

    public static int getAppVersion(Context context) {
        try {
            // Returns 0 when the package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String deviceID(Context context) {
        // "" + turns a null id into the text "null".
        return "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void sendErrorReport(Context context, SERVICE_TYPE serviceType, String result, Exception e) {
        sendErrorReport(context, serviceType, null, result, e);
    }

    public static void sendErrorReport(Context context, SERVICE_TYPE serviceType, FormBody.Builder params, String result, Exception e) {
        // The sent form is flattened as name=value pairs joined by &, e.g. a=1 and b=2 give
        // "a=1&b=2"; with no params the field is "".
        StringBuilder sent = new StringBuilder();
        if (params != null) {
            FormBody body = params.build();
            for (int i = 0; i < body.size(); i++)
                sent.append(i > 0 ? "&" : "").append(body.name(i)).append("=").append(body.value(i));
        }
        FormBody.Builder report = new FormBody.Builder()
                .add("service_type", "" + serviceType)
                .add("params", sent.toString())
                .add("response", "" + result)
                .add("error", Log.getStackTraceString(e))
                .add("user_id", SharedPrefManager.getPrefVal(context, "user_id"));
        // Posted to the domain1 URL with a null listener, so the server's reply is dropped.
        new CallAddr(context, getDomainOneUrl(context) + UrlConstants.ERROR_REPORT, report, serviceType, null).execute();
    }

    public static boolean checkGrantResults(Context context, String[] permissions) {
        // Returns false at the first permission that is not granted; an empty array gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static boolean isOSLowerThanMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static synchronized DBHelper getDBObject(Context context) {
        // A new helper is built when none exists or the application context differs. synchronized
        // keeps two threads from building two helpers.
        if (dbHelper == null || dbContext != context.getApplicationContext()) {
            dbContext = context.getApplicationContext();
            dbHelper = new DBHelper(dbContext);
        }
        // Reopens a helper whose database has been closed.
        if (!dbHelper.dbOpenCheck())
            dbHelper.open();
        return dbHelper;
    }

    /**
     * The stored attempt of testId for the signed-in user as JSON: the attempt's ids and every
     * answer from test_details.
     */
    public static String genUploadData(Context context, String testId, int submitType, String sectionId, String questionId, String prefId) {
        DBHelper db = getDBObject(context);
        String userId = SharedPrefManager.getPrefVal(context, "user_id");
        try {
            JSONObject attempt = new JSONObject();
            attempt.put("test_id", testId);
            attempt.put("user_id", userId);
            // "" + turns a null prefId into "null".
            attempt.put("main_cat_id", "" + prefId);
            // Both queries below use the same test and user.
            String[] args = {testId, userId};
            try (Cursor info = db.getRecords("test_info", "test_id = ? AND user_id = ?", args, "id")) {
                // With no test_info row, ttakenId and language are left out of the JSON.
                if (info.moveToFirst()) {
                    attempt.put("ttakenId", info.getString(info.getColumnIndexOrThrow("ttakenId")));
                    attempt.put("language", info.getString(info.getColumnIndexOrThrow("language")));
                }
            }
            JSONArray answers = new JSONArray();
            try (Cursor details = db.getRecords("test_details", "test_id = ? AND user_id = ?", args, "id")) {
                // Each matching test_details row becomes one answer object with its question id,
                // answer and time taken.
                while (details.moveToNext()) {
                    answers.put(new JSONObject()
                            .put("question_id", details.getString(details.getColumnIndexOrThrow("question_id")))
                            .put("answer", details.getString(details.getColumnIndexOrThrow("answer")))
                            .put("time_taken", details.getInt(details.getColumnIndexOrThrow("time_taken"))));
                }
            }
            attempt.put("answers", answers);
            return attempt.toString();
        } catch (Exception e) {
            _Log(logs.e, "genUploadData", e.toString());
            return "";
        }
    }

    public static String getToken(Context context, String token) {
        // A given token wins; an empty or null one falls back to the stored token.
        return TextUtils.isEmpty(token) ? SharedPrefManager.getPrefVal(context, "token") : token;
    }

    /**
     * Deletes the test's rows of userId from the local test tables; test_info is kept unless
     * withInfo.
     */
    public static void deleteTestAllTables(Context context, String testId, String userId, boolean withInfo) {
        DBHelper db = getDBObject(context);
        String[] args = {testId, userId};
        // These three tables are always cleared for the test and user.
        for (String table : new String[]{"test_details", "test_json", "resume_test"})
            db.deleteRecords(table, "test_id = ? AND user_id = ?", args);
        if (withInfo)
            db.deleteRecords("test_info", "test_id = ? AND user_id = ?", args);
    }

    public static void sendBroadCast(Context context, String action) {
        context.sendBroadcast(new Intent(action));
    }

    public static void dirChecker(String path) {
        File dir = new File(path);
        // mkdirs also creates missing parent folders; its result is not checked.
        if (!dir.isDirectory())
            dir.mkdirs();
    }

    public static void openFile(Context context, String path) {
        File file = new File(path);
        // The extension is taken from the file URI and lowercased before lookup, e.g. "notes.PDF"
        // gives "pdf". An unknown extension leaves type null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        // The provider authority is the package name plus ".fileprovider". The viewer gets read
        // access to the URI, and NEW_TASK lets a non-activity context start it.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String externalPath(Context context) {
        // A path in the app's folder under external storage, ending with a slash.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/files/";
    }

    public static boolean _isNetworkAvailable(Context context) {
        return NetworkStatus.getInstance(context).isConnectedToInternet();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the window's decor view supplies the token.
        if (view == null)
            view = activity.getWindow().getDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null)
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        // Each row is measured with the list's width and an unspecified height, giving its natural
        // height.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n-1 dividers, e.g. 3 rows of 100 px with 2 px dividers give 304; no rows
        // give 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * A count of seconds as clock text, e.g. "5400" gives "01:30:00".
     */
    public static String convertTime(String seconds) {
        try {
            long total = Long.parseLong(seconds.trim());
            // The fields are hours, minutes and seconds, e.g. "3725" gives "01:02:05".
            return String.format(Locale.US, "%02d:%02d:%02d", total / 3600, (total % 3600) / 60, total % 60);
        } catch (Exception e) {
            // Text that is not a number, including null, is returned as given.
            return seconds;
        }
    }

    /**
     * The date part of "yyyy-MM-dd HH:mm:ss", e.g. "2024-03-05 10:20:00" gives "05 Mar 2024".
     */
    public static String dateFormatter(String date) {
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date));
        } catch (Exception e) {
            // Text that does not match the input pattern is returned as given.
            return date;
        }
    }

    public static void expand(final View view) {
        // Measured at the parent's exact width with unbounded height, to find the height the view
        // wants.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        // Starts at 1 pixel and becomes visible, so it grows from almost nothing.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height becomes WRAP_CONTENT, so later content changes
                // still resize the view.
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework this animation changes layout bounds.
                return true;
            }
        };
        // About 1 ms per dp of height, e.g. 300 px at density 2 gives 150 ms, and never less than
        // 1 ms.
        animation.setDuration(Math.max(1, (int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density)));
        view.startAnimation(animation);
    }

    public static void collapse(final View view) {
        // Uses the last measured height as the starting point.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // On the last frame the view is hidden and its height reset to WRAP_CONTENT,
                    // so a later expand measures it afresh.
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // The height shrinks linearly, e.g. 200 px at time 0.25 gives 150 px.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Same rule as expand: about 1 ms per dp, never below 1 ms.
        animation.setDuration(Math.max(1, (int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density)));
        view.startAnimation(animation);
    }
}

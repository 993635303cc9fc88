/*
 * Receives Firebase Cloud Messaging tokens and data messages, and turns data messages that pass
 * its checks into system notifications. onNewToken stores each refreshed token in shared
 * preferences. onMessageReceived reads the stored user type to make sure the matching dashboard's
 * static DBHelper exists and is open, drops messages addressed to another user, raises a global
 * new-notification flag and broadcast, then calls generateNotification. generateNotification picks
 * a tap target from the numeric type, builds the notification on the shared channel and group, and
 * on Android N and later posts a group summary through sendSummary.
 */
package com.talmezo.android.target9.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talmezo.android.target9.R;
import com.talmezo.android.target9.classes.B2bDashboard;
import com.talmezo.android.target9.classes.ClassroomDashboard;
import com.talmezo.android.target9.classes.NotificationsNew;
import com.talmezo.android.target9.database.DBHelper;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.Constants;
import com.talmezo.android.target9.utils.SharedPrefManager;

import java.util.Map;
import java.util.Random;

public class MyFcmListenerService extends FirebaseMessagingService {
    static String userId;
    /**
     * Static, so the last value read from preferences is shared by all instances; it is
     * overwritten on every message, where 0 selects the B2bDashboard helper and 1 the
     * ClassroomDashboard helper.
     */
    static int user_type;
    int user_registration_check=0;
    /**
     * Channel id passed to every builder here and to createNotifyChannel, so all notifications
     * land on this one channel; on Android O and later a different id would need its own channel.
     */
    public static final String CHANNEL_ID = "TCY_CHANNEL_0";

    public static final String CHANNEL_NAME = "TCY Notifications";
    public static final String CHANNEL_DESCRIPTION = "description";
    /**
     * Shared group key: the per-message notifications built on N and later and the summary from
     * sendSummary both use it, so the system bundles them together.
     */
    public static final String NOTIFICATION_GROUP_KEY = "group_mytcy_key";
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;


    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Saved under fcm_token so the latest token replaces any earlier one; the log line records
        // only that a refresh happened, not the token.
        SharedPrefManager.setPrefVal(this, "fcm_token", s);
        CommonUtilities._Log(CommonUtilities.logs.e, "token=", "refreshed");
    }

    /**
     * Called when message is received.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Only the data payload is read; a message with no data entries still prepares the
        // database but shows nothing.
        Map<String, String> data = remoteMessage.getData();

        CommonUtilities._Log(CommonUtilities.logs.e, "Data is ", data + " message");
        // Any stored value other than 0 or 1 skips the database setup below entirely.
        user_type = SharedPrefManager.getIntPrefVal(MyFcmListenerService.this, "user_type");
        if (user_type == 0) {
            // Created once and then reused by later messages, because the helper lives in a static
            // field of the dashboard class rather than in this service.
            if (B2bDashboard.dbhelper == null) {
                B2bDashboard.dbhelper = new DBHelper(getApplicationContext());
            }
            //Open dbhelper
            if (!B2bDashboard.dbhelper.dbOpenCheck()) {
                // dbOpenCheck keeps the helper from being opened a second time when the dashboard
                // or an earlier message already opened it.
                B2bDashboard.dbhelper.open();
            }

        } else if (user_type == 1) {
            if (ClassroomDashboard.dbhelper == null) {
                ClassroomDashboard.dbhelper = new DBHelper(getApplicationContext());
            }
            //Open dbhelper
            if (!ClassroomDashboard.dbhelper.dbOpenCheck()) {
                ClassroomDashboard.dbhelper.open();
            }
        }

        if (!data.isEmpty()) {//If data is not empty
            String msg = data.get("message");
            String title = data.get("title");
            // Read as a string here and later parsed with Integer.parseInt, so it is expected to
            // be a decimal integer string such as "2".
            String type= data.get("type");
            // Default sent to the tap intent when the payload carries no notification_id.
            String notification_id="0";

            // Only type 0 skips the user check; for every other type the stored beta_id must equal
            // the payload user_id ignoring case. Example: type "2" with beta_id "abc" and user_id
            // "ABC" passes, while user_id "xyz" returns before any flag or notification.
            if (data.containsKey("user_id")) {
                String user_id = SharedPrefManager.getPrefVal(MyFcmListenerService.this, "beta_id");
                String received_user_id = data.get("user_id");
                CommonUtilities._Log(CommonUtilities.logs.e, "FCM", "user_id=" + user_id + " received_user_id=" + received_user_id);
                if(!type.equalsIgnoreCase("0")) {
                    if (!user_id.equalsIgnoreCase(received_user_id)) {
                        return;
                    }
                }
            }
            if (data.containsKey("notification_id")) {
                notification_id = data.get("notification_id");
                CommonUtilities._Log(CommonUtilities.logs.e, "FCM", "notification_id=" + notification_id);
            }
            // The save value only changes which log line is written; nothing is stored here.
            if (data.containsKey("save")) {
                String isSave = data.get("save");
                if (isSave.equals("1")) {
                    CommonUtilities._Log(CommonUtilities.logs.e, "is save", "should save");
                } else {
                    CommonUtilities._Log(CommonUtilities.logs.e, "is save", "not done");
                }
            }
            // Set and broadcast before generateNotification runs, so listeners are told of the
            // message even when the notification is later skipped for a missing user_id or an
            // unknown type.
            Constants.NEW_NOTIFICATION_RECEIVED = true;
            CommonUtilities.sendBroadCast(MyFcmListenerService.this, "NEW_NOTIFICATION_RECEIVED_LISTENER");
            // Passes the raw title and message; title is expected to be non-null because
            // generateNotification calls length on it.
            generateNotification(MyFcmListenerService.this, Integer.parseInt(type), title, msg, data,notification_id);
        }
    }

    /**
     * For non-zero types it stops when no user_id is stored, so only type 0 can reach a user
     * without one. Types 1, 3, 5, 6 and 7 open NotificationsNew, type 2 opens it with the payload
     * url as an extra, type 0 opens the url in a viewer, and any other type leaves resultIntent
     * null so nothing is posted. Exceptions during building or posting are caught and logged.
     */
    private static void generateNotification(Context context, int notificationType, String title, String description
            , Map<String, String> data,String server_notification_id) {
        NotificationCompat.Builder notifyBuilder;
        // Captured once and shown as the notification time through setWhen.
        long when = System.currentTimeMillis();

        String clickURL;
        String user_id = SharedPrefManager.getPrefVal(context, "user_id");
        if(notificationType != 0) {
            if (user_id.equals("")) {
                return;
            }
        }

        //Get an instance of NotificationManager
        NotificationManager nMgr = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);

        // Runs for each notification; creating a channel whose id already exists does not create a
        // duplicate.
        createNotifyChannel(nMgr);

        String notification_title;
        // An empty title falls back to the app name string resource.
        if (title.length() > 0) {
            notification_title = title;
        } else {
            notification_title = context.getString(R.string.app_name);
        }

        Intent resultIntent = null;

        try {

            switch (notificationType) {
                case 1:
                case 3:
                    resultIntent = new Intent(context, NotificationsNew.class);
                    break;
                case 2:
                    resultIntent = new Intent(context, NotificationsNew.class);
                    resultIntent.putExtra("url", data.get("url"));
                    break;
                case 0:
                    // If the url is missing or cannot be parsed, the catch builds a view intent
                    // for this package's store listing instead.
                    try {
                        clickURL = data.get("url");
                        resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickURL));
                    } catch (Exception e) {
                        //If clicked URL is NULL or incorrect, then redirect to app link instead
                        resultIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                    }
                    break;
                case 6:
                case 5:
                    resultIntent = new Intent(context, NotificationsNew.class);
                    break;
                case 7:
                    resultIntent = new Intent(context, NotificationsNew.class);
                    break;
            }

            // Only a recognised type produces an intent; unknown types end here with neither a
            // notification nor a summary.
            if (resultIntent != null) {
                // These extras let the opened screen show the message without the payload;
                // notification_id is the server's string id, separate from the posting id used
                // with notify.
                resultIntent.putExtra("type", notificationType);
                resultIntent.putExtra("title", notification_title);
                resultIntent.putExtra("message", description);
                resultIntent.putExtra("notification_id",server_notification_id);

                // CLEAR_TOP brings an existing instance of the target activity to the top rather
                // than stacking another copy above it.
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Random random = new Random();
                // A random request code keeps each pending intent distinct, so a newer
                // notification does not overwrite the extras of an earlier one; ONE_SHOT lets it
                // fire once and IMMUTABLE keeps the extras fixed.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, random.nextInt(), resultIntent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                Notification notification;

                // From N up, the message HTML is parsed in legacy mode and the notification joins
                // the shared group so the summary can bundle it; above Lollipop it uses the older
                // fromHtml with no group, and the oldest branch also sets no color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    CommonUtilities._Log(CommonUtilities.logs.e, "INSIDE", "VERSION_CODES.N");
                    notification = notifyBuilder.setContentTitle(notification_title)
                            .setContentText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY))
                            .setGroup(NOTIFICATION_GROUP_KEY)
                            .setContentIntent(resultPendingIntent)

                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setWhen(when)
                            .setLights(Color.RED, 300, 100)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                            .setVibrate(new long[]{1000, 1000, 1000})
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                            .build();
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    notification = notifyBuilder.setContentTitle(notification_title)
                            .setContentText(Html.fromHtml(description))
                            .setContentIntent(resultPendingIntent)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setWhen(when)
                            .setColor(ContextCompat.getColor(context, R.color.notification_color))
                            //Set high priority
                            .setPriority(Notification.PRIORITY_HIGH)
                            //Set notification LED light
                            .setLights(Color.RED, 300, 100)
                            .setVibrate(new long[]{1000, 1000, 1000})
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                            .build();
                } else {
                    notification = notifyBuilder.setContentTitle(notification_title)
                            .setContentText(Html.fromHtml(description))
                            .setContentIntent(resultPendingIntent)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setWhen(when)
                            //Set Lights colour
                            .setLights(Color.RED, 300, 100)
                            .setVibrate(new long[]{1000, 1000, 1000})
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                            .build();
                }
                //Random Number for notification ID, so that all notifications can be shown.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // OR-ing adds auto cancel, default sound and default vibration on top of whatever
                // the builder already set, without clearing other bits.
                notification.defaults |= Notification.DEFAULT_SOUND;//Add default sound
                notification.defaults |= Notification.DEFAULT_VIBRATE;//Add default vibrate
                // The posting id is random in 0 to 99, so most new notifications appear beside
                // earlier ones instead of replacing them, and id 100 for the summary lies outside
                // that range.
                nMgr.notify(random.nextInt(100), notification);

                // The summary is sent only on N and later, the one branch that puts notifications
                // in the group.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sendSummary(context, nMgr);
                }
            }
        } catch (Exception e) {
            CommonUtilities._Log(CommonUtilities.logs.e, "FCM", "notification not shown: " + e);
        }
    }

    /**
     * Posts an empty-text group summary under the fixed id 100, so repeated calls update one
     * summary instead of adding more; auto cancel removes it when tapped.
     */
    public static void sendSummary(Context context, NotificationManager manager) {
        Notification groupNotification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentText("")
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setGroup(NOTIFICATION_GROUP_KEY)
                .setGroupSummary(true).build();
        manager.notify(100, groupNotification);
    }

    private static void createNotifyChannel(NotificationManager manager) {
        // Channels exist only from Android O; earlier versions ignore the channel id given to the
        // builders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the channel importance governs, so the PRIORITY_HIGH set on the
            // builders does not raise it there.
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            //Create Notification Channel
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    importance
            );
            manager.createNotificationChannel(channel);
        }
    }


}

/*
 * Startup screen that chains network calls before routing the user onward. onResume fetches domain
 * URLs, and that response stores the domains and reads the server version. Depending on whether an
 * "id" is stored, it then either fetches client settings first or goes straight to a version check
 * and a storage-permission request. init saves the installed version and calls checkLogin.
 * checkLogin sends stored credentials, or opens the login screen when no user name is saved. The
 * login response fills SharedPrefManager and picks the next activity. getWebResponse dispatches
 * every reply by service type, and the askper, count and dialog fields keep repeated resumes and
 * permission results from restarting steps out of order.
 */
package com.talmezo.android.target9;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.talmezo.android.target9.classes.B2bDashboard;
import com.talmezo.android.target9.classes.CodeVarificationActivity;
import com.talmezo.android.target9.classes.LoginActivity;
import com.talmezo.android.target9.classes.SelectMainCat;
import com.talmezo.android.target9.database.DBHelper;
import com.talmezo.android.target9.listeners.OnWebServiceResult;
import com.talmezo.android.target9.network.CallAddr;
import com.talmezo.android.target9.network.NetworkStatus;
import com.talmezo.android.target9.utils.CommonUtilities;
import com.talmezo.android.target9.utils.SharedPrefManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity implements OnWebServiceResult {

    /**
     * Server-reported version code set by the COMMON_URL response. It falls back to the installed
     * version when the key is missing, and checkVersion compares it with the installed version.
     */
    int latestVersion;
    /**
     * Public and static, so the helper outlives this activity instance; it is opened in onCreate
     * before any request starts.
     */
    public static DBHelper dbhelper;
    ConstraintLayout parent;
    /**
     * Both storage permissions are requested together by askPermission and checked again when the
     * result arrives.
     */
    String[] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Recomputed from scratch on each permission result.
     */
    boolean permissionGranted = true;
    /**
     * Counts permission requests made by askPermission. onRequestPermissionsResult uses it to
     * switch from a retry snackbar to the settings dialog after the first denial.
     */
    int count = 0;
    /**
     * Guard so that a response triggers askPermission at most once. The settings dialog's OK
     * button sets it back to true so the chain can ask again after the user returns.
     */
    boolean askper = true;
    private boolean isCheckedVersion;
    /**
     * Set only by updateApp. onResume restarts the startup chain only while this is still null.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        // Logs the signing-certificate hashes on every start, before the database opens.
        printHashKey(this);
        dbhelper = new DBHelper(this);
        dbhelper.open();
        parent = findViewById(R.id.parent);

    }

    /**
     * Reached from askPermission once permissions are held, from a granted permission result, or
     * from the update dialog's Later button. It stores the installed version under "appVersion"
     * and then checks the login.
     */
    private void init() {
        int appVersionCode = CommonUtilities.getAppVersion(getApplicationContext());
        SharedPrefManager.setIntPrefVal(getApplicationContext(), "appVersion", appVersionCode);
        checkLogin();
    }

    /**
     * First request in the chain. It posts the platform name to a fixed URL, and the reply is
     * handled in the COMMON_URL case. When offline, it shows a retry snackbar that calls this
     * method again.
     */
    private void getDomainUrls() {
        if (NetworkStatus
                .getInstance(SplashScreen.this)
                .isConnectedToInternet()) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("platform", "android");
            String url = "https://www.examprep.example/app/common_services/module_common_services.php/common_url";
            CallAddr callAddr = new CallAddr(this,
                    url, builder,
                    CommonUtilities.SERVICE_TYPE.COMMON_URL,
                    SplashScreen.this
            );
            // The loading indicator is shown before execute and hidden at the top of
            // getWebResponse.
            CommonUtilities.showLoading(this, "", callAddr, false);
            callAddr.execute();
        } else {
            CommonUtilities.noNetworkRetry(parent, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getDomainUrls();
                }
            });
        }

    }

    /**
     * Sends the stored "id" as the referral code. The URL is built from domain1, which the
     * COMMON_URL reply stores, so this call is only meaningful after that reply. The reply is
     * handled in the CHECK_LOGIN_CLIENT case.
     */
    private void getReferral() {
        if (NetworkStatus
                .getInstance(SplashScreen.this)
                .isConnectedToInternet()) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("reffer_code", SharedPrefManager.getPrefVal(SplashScreen.this, "id") + "");
            String url = CommonUtilities.getDomainOneUrl(this) + "/app/exam_prep_app_upgraded/exam_prep.php/chkLoginScreen";
            CallAddr callAddr = new CallAddr(this,
                    url, builder,
                    CommonUtilities.SERVICE_TYPE.CHECK_LOGIN_CLIENT,
                    SplashScreen.this
            );
            CommonUtilities.showLoading(this, "", callAddr, false);
            callAddr.execute();
        } else {
            CommonUtilities.noNetworkRetry(parent, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getReferral();
                }
            });
        }
    }

    @Override
    public void getWebResponse(String result, CommonUtilities.SERVICE_TYPE serviceType, boolean is_offline) {
        // Hidden first so that the indicator is gone on every branch, including the exception
        // paths.
        CommonUtilities.hideLoading();
        switch (serviceType) {
            case CHECK_LOGIN_CLIENT: {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // This reply needs success to equal exactly 1, while COMMON_URL accepts any
                    // value above 0.
                    if (jsonObject.getInt("success") == 1) {
                        // Each client setting is optional and is stored only when present. Integer
                        // flags are stored as strings here.
                        if (jsonObject.has("disable_social_login"))
                            SharedPrefManager.setPrefVal(SplashScreen.this,
                                    "social_login_show",
                                    jsonObject.getInt("disable_social_login") + "");
                        if (jsonObject.has("disable_signup"))
                            SharedPrefManager.setPrefVal(SplashScreen.this,
                                    "signup_show",
                                    jsonObject.getInt("disable_signup") + "");
                        if (jsonObject.has("client_name"))
                            SharedPrefManager.setPrefVal(SplashScreen.this,
                                    "client_name",
                                    jsonObject.getString("client_name"));
                        if (jsonObject.has("client_id"))
                            SharedPrefManager.setPrefVal(SplashScreen.this,
                                    "client_id_new",
                                    jsonObject.getString("client_id"));
                        if (jsonObject.has("type"))
                            SharedPrefManager.setPrefVal(SplashScreen.this,
                                    "type",
                                    jsonObject.getString("type"));
                        if (jsonObject.has("logo"))
                            SharedPrefManager.setPrefVal(SplashScreen.this,
                                    "logo",
                                    jsonObject.getString("logo"));

                        // The version check shows the update dialog when the server version is
                        // newer. Permission is requested only when the check passes and no earlier
                        // reply has asked yet.
                        isCheckedVersion = checkVersion();
                        if (isCheckedVersion && askper) {
                            askPermission();
                            askper = false;
                        }

                    } else {
                        CommonUtilities.showSnack(parent, CommonUtilities.checkErrorMessage(result));
                    }
                } catch (Exception e) {
                    // Any failure, including a missing "success" key or a non-JSON body, offers a
                    // retry of getReferral.
                    CommonUtilities.snackErrorRetry(parent, getString(R.string.error_somethign_went_wrong), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getReferral();
                        }
                    });
                    CommonUtilities._Log(CommonUtilities.logs.e, "Exception", "" + e.toString());
                }
            }
            break;
            case LOGIN: {
                // An empty body skips parsing and shows an error dialog whose button closes this
                // activity.
                if (!result.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A success value of 0 shows the server's message, and dismissing it sends
                        // the user to the login screen.
                        if (jsonObject.getInt("success") == 0) {
                            CommonUtilities.showDialog(SplashScreen.this, "", jsonObject.getString("message"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CommonUtilities.dialog.dismiss();
                                    final Intent intent = new Intent(SplashScreen.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 1);
                        } else {
                            // Optional feature flags; each one is written only if the reply
                            // contains it.
                            if (jsonObject.has("home_menu"))
                                SharedPrefManager.setIntPrefVal(SplashScreen.this,
                                        "home_menu",
                                        jsonObject.getInt("home_menu"));
                            if (jsonObject.has("show_gk"))
                                SharedPrefManager.setIntPrefVal(SplashScreen.this,
                                        "show_gk",
                                        jsonObject.getInt("show_gk"));
                            if (jsonObject.has("e_vocket"))
                                SharedPrefManager.setIntPrefVal(SplashScreen.this,
                                        "e_vocket",
                                        jsonObject.getInt("e_vocket"));
                            if (jsonObject.has("show_scan"))
                                SharedPrefManager.setIntPrefVal(SplashScreen.this,
                                        "show_scan",
                                        jsonObject.getInt("show_scan"));
                            if (jsonObject.has("show_doubt"))
                                SharedPrefManager.setIntPrefVal(SplashScreen.this,
                                        "show_doubt",
                                        jsonObject.getInt("show_doubt"));
                            if (jsonObject.has("attendance"))
                                SharedPrefManager.setPrefVal(SplashScreen.this,
                                        "attendance",
                                        jsonObject.getString("attendance"));
                            if (jsonObject.has("user_id")) {
                                SharedPrefManager.setPrefVal(SplashScreen.this,
                                        "user_id",
                                        jsonObject.getString("user_id"));
                                CommonUtilities._Log(CommonUtilities.logs.e, "UserId", "" + " " + SharedPrefManager.getPrefVal(SplashScreen.this, "user_id"));
                            }
                            if (jsonObject.has("show_online_sesion")) {
                                SharedPrefManager.setPrefVal(SplashScreen.this,
                                        "show_online_sesion",
                                        jsonObject.getString("show_online_sesion"));
                                Log.e("online session", "text" + SharedPrefManager.getPrefVal(SplashScreen.this, "show_online_sesion"));
                            }
                            if (jsonObject.has("beta_id")) {
                                SharedPrefManager.setPrefVal(SplashScreen.this,
                                        "beta_id",
                                        jsonObject.getString("beta_id"));
                                CommonUtilities._Log(CommonUtilities.logs.e, "BETA_ID", "" + " " + SharedPrefManager.getPrefVal(SplashScreen.this, "beta_id"));
                            }
                            // From here the keys are read without has(), so a missing key throws
                            // JSONException and lands in the catch below. Values written before
                            // that point stay saved.
                            SharedPrefManager.setPrefVal(SplashScreen.this,
                                    "logo",
                                    jsonObject.getString("center_logo"));

                            SharedPrefManager.setPrefVal(SplashScreen.this,
                                    "center_name",
                                    jsonObject.getString("center_name"));
                            SharedPrefManager.setPrefVal(SplashScreen.this,
                                    "name",
                                    jsonObject.getString("name"));
                            SharedPrefManager.setPrefVal(SplashScreen.this,
                                    "color",
                                    jsonObject.getString("colour"));
                            // "user_id" is written three times in this branch, inside the
                            // has("user_id") block, here, and again below with the "beta_id"
                            // value. The last write wins, so "user_id" ends up holding beta_id.
                            SharedPrefManager.setPrefVal(SplashScreen.this,
                                    "user_id",
                                    jsonObject.getString("user_id"));
                            SharedPrefManager.setPrefVal(SplashScreen.this,
                                    "profile_pic",
                                    jsonObject.getString("profile_pic"));
                            SharedPrefManager.setIntPrefVal(SplashScreen.this,
                                    "user_type", jsonObject.getInt("user_type"));
                            SharedPrefManager.setPrefVal(SplashScreen.this,
                                    "assign_course",
                                    jsonObject.getString("assign_course"));
                            SharedPrefManager.setIntPrefVal(SplashScreen.this,
                                    "course_assigned",
                                    jsonObject.getInt("course_assigned"));
                            SharedPrefManager.setIntPrefVal(SplashScreen.this,
                                    "cat_assigned",
                                    jsonObject.getInt("cat_assigned"));
                            SharedPrefManager.setIntPrefVal(SplashScreen.this,
                                    "mobile_verification",
                                    jsonObject.getInt("mobile_verification"));
                            SharedPrefManager.setPrefVal(SplashScreen.this,
                                    "user_id",
                                    jsonObject.getString("beta_id"));

                            SharedPrefManager.setPrefVal(SplashScreen.this,
                                    "client_id",
                                    jsonObject.getString("client_id"));

                            // Routing reads back the values just saved. For example,
                            // mobile_verification 0 opens verification; mobile_verification 1 with
                            // cat_assigned 0 opens category selection; both non-zero open the
                            // dashboard.
                            Intent intent = new Intent(SplashScreen.this, B2bDashboard.class);
                            if (SharedPrefManager.getIntPrefVal(SplashScreen.this, "mobile_verification") == 0)
                                intent = new Intent(SplashScreen.this, CodeVarificationActivity.class);
                            else if (SharedPrefManager.getIntPrefVal(SplashScreen.this, "cat_assigned") == 0)
                                intent = new Intent(SplashScreen.this, SelectMainCat.class);
                            else
                                intent = new Intent(SplashScreen.this, B2bDashboard.class);
                            startActivity(intent);

                            finish();
                        }
                    } catch (JSONException e) {
                        // A malformed or incomplete login reply shows a toast, offers a retry of
                        // checkLogin, and sends an error report containing the raw reply.
                        CommonUtilities.showToast(this, getString(R.string.error_somethign_went_wrong));
                        CommonUtilities.snackErrorRetry(parent, getString(R.string.error_somethign_went_wrong), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkLogin();
                            }
                        });
                        CommonUtilities.sendErrorReport(SplashScreen.this, serviceType, result, e);
                    } catch (Exception e) {
                        // Other failures offer the same retry and toast, but send no error report.
                        CommonUtilities.snackErrorRetry(parent, getString(R.string.error_somethign_went_wrong), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkLogin();
                            }
                        });
                        CommonUtilities.showToast(this, getString(R.string.error_somethign_went_wrong));
                    }
                } else {

                    CommonUtilities.showDialog(SplashScreen.this, "Error", "Something went wrong. Please try later", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Finishes only while the shared dialog is still showing, so a dialog
                            // that was already dismissed does not close the screen.
                            if (CommonUtilities.dialog != null && CommonUtilities.dialog.isShowing()) {
                                CommonUtilities.dialog.dismiss();
                                finish();
                            }
                        }
                    }, 1);
                }
            }
            break;
            case COMMON_URL: {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any positive success value is accepted. The four domain keys and the three
                    // flag keys are required, and a missing one throws into the retry path below.
                    if (jsonObject.getInt("success") > 0) {
                        SharedPrefManager.setPrefVal(SplashScreen.this,
                                "domain1",
                                jsonObject.getString("domain1"));
                        SharedPrefManager.setPrefVal(SplashScreen.this,
                                "domain2",
                                jsonObject.getString("domain2"));
                        SharedPrefManager.setPrefVal(SplashScreen.this,
                                "domain3",
                                jsonObject.getString("domain3"));
                        SharedPrefManager.setPrefVal(SplashScreen.this,
                                "domain4",
                                jsonObject.getString("domain4"));

                        // Uses a fixed script URL when the server omits mathmlUrl.
                        SharedPrefManager.setPrefVal(SplashScreen.this, "mathmlUrl", jsonObject.has("mathmlUrl") ? jsonObject.getString("mathmlUrl") : "https://www.examprep.example/india/js/mathml/Scripts/MathJax_2_7_5/MathJax.js?config=MML_HTMLorMML");

                        SharedPrefManager.setPrefVal(SplashScreen.this,
                                "show_social_login",
                                jsonObject.getString("show_social_login"));

                        SharedPrefManager.setPrefVal(SplashScreen.this,
                                "show_sign_up",
                                jsonObject.getString("show_sign_up"));

                        SharedPrefManager.setPrefVal(SplashScreen.this,
                                "white_lable",
                                jsonObject.getString("white_lable"));
                        CommonUtilities._Log(CommonUtilities.logs.e, "COMMOM_URL ", "here result=" + result);
                        // Defaulting to the installed version makes checkVersion pass when the
                        // server sends no version_code.
                        latestVersion = (jsonObject.has("version_code")) ? jsonObject.getInt("version_code") : CommonUtilities.getAppVersion(SplashScreen.this);
                        // A stored "id" means client settings must be fetched first, and that
                        // reply runs the version and permission steps. Without an "id" they run
                        // here directly.
                        if (!TextUtils.isEmpty(SharedPrefManager.getPrefVal(SplashScreen.this, "id"))) {
                            getReferral();
                        } else {
                            isCheckedVersion = checkVersion();
                            if (isCheckedVersion && askper) {
                                askPermission();
                                askper = false;
                            }
                        }
                    } else {
                        CommonUtilities.showSnack(parent, CommonUtilities.checkErrorMessage(result));
                    }
                } catch (Exception e) {
                    CommonUtilities.snackErrorRetry(parent, getString(R.string.error_somethign_went_wrong), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getDomainUrls();
                        }
                    });
                    e.printStackTrace();
                }
            }
            break;
        }

    }

    /**
     * An empty saved user name goes straight to the login screen. Otherwise the saved credentials,
     * device id and FCM token are posted with action "classlogin", and the reply is handled in the
     * LOGIN case.
     */
    private void checkLogin() {

        // The code reads the saved user name before checking the network, so a logged-out user
        // reaches the login screen even when offline.
        if (SharedPrefManager.getPrefVal(SplashScreen.this, "user_name").trim().equalsIgnoreCase("")) {
            CommonUtilities.hideLoading();
            Intent i = new Intent(SplashScreen.this, LoginActivity.class);
            startActivity(i);
            finish();
        } else {

            if (NetworkStatus
                    .getInstance(SplashScreen.this)
                    .isConnectedToInternet()) {
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("username",
                        SharedPrefManager.getPrefVal(SplashScreen.this, "user_name"));
                builder.add("user_name",
                        SharedPrefManager.getPrefVal(SplashScreen.this, "user_name"));
                builder.add("password",
                        SharedPrefManager.getPrefVal(SplashScreen.this, "password"));
                builder.add("device_id",
                        CommonUtilities.deviceID(SplashScreen.this));
                builder.add("has_signup", "0");
                builder.add("regId", SharedPrefManager.getPrefVal(SplashScreen.this, "fcm_token"));
                builder.add("action", "classlogin");
                // The login endpoint comes from domain2, which the COMMON_URL reply stores.
                String login_url = CommonUtilities.getDomainTwoUrl(this) + "/app/classroom_b2b_services/mob_services_11.php";
                CallAddr login_call_addr = new CallAddr(SplashScreen.this,
                        login_url, builder,
                        CommonUtilities.SERVICE_TYPE.LOGIN,
                        SplashScreen.this);
                CommonUtilities.showLoading(this, login_call_addr, "Loading...", false, false);
                login_call_addr.execute();
            } else {
                // Posted to the UI thread because the snackbar touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtilities.noNetworkRetry(parent, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A tap while still offline does nothing, so the request is only
                                // resent once the connection is back.
                                if (NetworkStatus
                                        .getInstance(SplashScreen.this)
                                        .isConnectedToInternet()) {
                                    checkLogin();
                                }
                            }
                        });
                    }
                });
            }

        }

    }

    /**
     * Shows an update prompt that cannot be cancelled by touching outside it or pressing back.
     * Update opens the store listing and leaves the dialog up. Later dismisses it and continues
     * with init, which skips the permission request.
     */
    private void updateApp() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
        Button update = inflate.findViewById(R.id.update);
        Button later = inflate.findViewById(R.id.later);
        CommonUtilities.setTypeface(this, (TextView) inflate.findViewById(R.id.update_txt), CommonUtilities.VIEW_TYPE.TEXTVIEW, CommonUtilities.TYPE_FACE.BEBAS, Typeface.NORMAL);
        CommonUtilities.setTypeface(this, update, CommonUtilities.VIEW_TYPE.BUTTON, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        CommonUtilities.setTypeface(this, later, CommonUtilities.VIEW_TYPE.BUTTON, CommonUtilities.TYPE_FACE.CALIBRI, Typeface.NORMAL);
        alertDialogBuilder.setView(inflate);
        dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market scheme needs a store app to handle it. When none can,
                    // ActivityNotFoundException is thrown and the web listing opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                init();
            }
        });
        dialog.show();
    }

    /**
     * Continues to init when both permissions are already granted or the OS predates runtime
     * permissions. Otherwise it counts the attempt and requests them with code 191, which the
     * result handler checks.
     */
    public void askPermission() {
        if (CommonUtilities.checkGrantResults(this, requiredPermissions) || CommonUtilities.isOSLowerThanMarshmallow()) {
            init();
        } else {
            count++;
            ActivityCompat.requestPermissions(this, requiredPermissions, 191);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionGranted = true;
        // Any single denial marks the whole request as denied. An empty result array leaves the
        // flag true, so the request-code and permission recheck below decides.
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED)
                permissionGranted = false;
        }
        if (permissionGranted) {
            // The chain continues only for this screen's request code, and only if the permissions
            // are actually held now.
            if (requestCode == 191 && CommonUtilities.checkGrantResults(this, permissions))
                init();
        } else {
            // The first denial, with count 1, shows a retry snackbar. Retrying raises count to 2,
            // so a second denial opens the dialog that points to the app's settings page.
            if (count > 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Target 9 app needs permissions to work efficiently. For smooth functioning, please click OK and give mobile app the permissions under the Permissions option.");
                builder.setTitle("Request for Permissions");
                builder.setCancelable(false);
                builder.setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // Reset so that when the user comes back from settings, onResume
                                // reruns the chain and askPermission can run again.
                                askper = true;
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining closes the splash screen.
                        finish();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                CommonUtilities.noPermissionRetry(parent, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        askPermission();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once updateApp has created the dialog, later resumes do nothing, so returning from the
        // store leaves the update prompt in place.
        if (dialog == null) {
            if (NetworkStatus.getInstance(SplashScreen.this).isConnectedToInternet())
                getDomainUrls();
            else
                CommonUtilities.noNetworkRetry(parent, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retrying calls onResume directly, which checks the dialog and the
                        // network again.
                        onResume();
                    }
                });
        }
    }

    /**
     * Returns true only when online and the server version is not newer. For example, server 10
     * with installed 10 returns true, while server 12 with installed 10 shows the update dialog
     * and returns false.
     */
    public boolean checkVersion() {
        boolean flag = false;
        if (NetworkStatus.getInstance(this).isConnectedToInternet()) {
            int versionCode = CommonUtilities.getAppVersion(this);
            CommonUtilities._Log(CommonUtilities.logs.e, "version", "backend= " + latestVersion + " frontend= " + versionCode);
            if (latestVersion <= versionCode) {
                flag = true;
            } else {
                updateApp();
            }
        } else {
            // When offline, the check restarts the startup flow through onResume and returns
            // false, so no permission request follows.
            onResume();
        }
        return flag;
    }

    /**
     * For each signing certificate of this package, it takes a SHA digest, Base64-encodes it and
     * logs the result under "FB_Key". Failures are only logged.
     */
    public static void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.i("FB_Key", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("fb_EXcep1", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("fb_EXcep1", "printHashKey()", e);
        }
    }
}

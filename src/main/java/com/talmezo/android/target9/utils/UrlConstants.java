/*
 * Holds the server addresses and action names used to build requests. Most values are paths
 * starting with "/": either a PHP script path, often ending in "/", or a script path that already
 * carries api and action query parameters. Others are bare action names such as "signup" or
 * "test_list", and a few are absolute https URLs. Several constants share the same value, so
 * changing one path does not change its twins.
 */
package com.talmezo.android.target9.utils;

public class UrlConstants {

    /**
     * Same value as BASE_URL, BASE_URL_DUMMY and BASE_URL_SM.
     */
    public static final String BASE_URL1 ="/app/exam_prep_app_upgraded/exam_prep.php/";
    public static final String BASE_URL1_DUMMY_DPK ="/app/exam_prep_app_upgraded/exam_prep_dk.php/";
    /**
     * MOB_SERVICES_BASE_URL1, MOB_SERVICES_BASE_URL2 and MOB_SERVICES_BASE_URL all hold the same
     * script path, with no trailing slash.
     */
    public static final String MOB_SERVICES_BASE_URL1 = "/app/classroom_b2b_services/mob_services_11.php";
    public static final String MOB_SERVICES_BASE_URL2 = "/app/classroom_b2b_services/mob_services_11.php";
    public static final String CET_BASE_URL="/app/client_services/module_login.php/";
    public static final String BASE_URL = "/app/exam_prep_app_upgraded/exam_prep.php/";

    public static final String BASE_URL_Dummy_richa="/app/exam_prep_app_upgraded/exam_prep_submit.php/";
    public static final String BASE_URL_DUMMY = "/app/exam_prep_app_upgraded/exam_prep.php/";
    /**
     * Differs from MOB_SERVICES_BASE_URL only by the "_rc" suffix on the script name.
     */
    public static final String DUMMY_MOB_SERVICES_BASE_URL = "/app/classroom_b2b_services/mob_services_11_rc.php";
    public static final String MOB_SERVICES_BASE_URL = "/app/classroom_b2b_services/mob_services_11.php";
    /**
     * Bare action name with no slash or query; many constants below share this form, such as
     * EXAM_LEVELS and SIGNUP.
     */
    public static final String SUBCATS = "sub_cats";
    public static final String EXAM_LEVELS = "exam_levels";
    public static final String SIGNUP = "signup";
    public static final String VERIFY_CODE = "verify_resend_code";
    public static final String SEND_CODE = "send_code";
    public static final String PRODUCT_LIST = "exam_level_products";
    public static final String CHK_LOGIN_SCREEN = "chkLoginScreen";
    public static final String CATEGORIES = "categories";
    public static final String TIME_ANALYSIS = "time_wise_analysis";
    public static final String SECTIONAL_ANALYSIS = "section_wise_analysis";
    public static final String SCORE_CARD = "score_card";
    public static final String FRIENDS_IN_COMMON = "friendsInCommon";
    public static final String TEST_LIST = "test_list";
    public static final String TEST_JSON = "test_json";
    public static final String SEARCH_TEST = "search_test";
    /**
     * Complete path with its api and action query already set, unlike the bare action names around
     * it.
     */
    public static final String BANNER_URL = "/api/api_init.php?api=category&action=banner";
    public static final String BOOK_SOLUTION_BASE_URL = "/app/common_services/mode_test_questions.php/";
    public static final String BOOK_SOLUTION_BASE_URL2 = "/app/common_services/mode_test_questions.php/";
    /**
     * Ends with "url=", so the address of the document to display is appended as the value of that
     * last parameter.
     */
    public static final String G_VIEW_BASE_URL = "https://docs.google.com/viewer?embedded=true&url=";
    public static final String MATH_ML_URL = "https://www.testprep.example/india/js/mathml/Scripts/MathJax_2_7_5/MathJax.js?config=MML_HTMLorMML";

    public static final String ONLINE_SESSION_BASE = "/app/common_services/zoom_service.php";
    /**
     * The action value is left empty, so appending a name completes it: VOCKET_BASE_URL +
     * GET_VOCKET gives "/api/api_init.php?api=vocket&action=getvocket".
     */
    public static final String VOCKET_BASE_URL="/api/api_init.php?api=vocket&action=";
    public static final String GET_VOCKET="getvocket";
    public static final String GET_VOCKET_LIST="getvocketlist";
    public static final String FORGOT_CHANGE_PASSWORD_URL = "change_password";
    /**
     * TEST_HTML and TEST_PLATFORM_HTML hold the same path.
     */
    public static final String TEST_HTML = "/app/test_platform/html.php";
    public static final String TEST_PLATFORM_HTML = "/app/test_platform/html.php";
    public static final String REMEDIAL_TAB_LIST="remedial_tab_list";
    public static final String REMEDIAL_OVERALL="remedial_overall";
    public static final String REMEDIAL_TESTWISE="remedial_testwise";
    public static final String REMEDIAL_GENERATE="remedial_generate";
    /**
     * The two upload paths differ only in script name, mob_services_work.php versus
     * mob_services_10.php, and both fix the action to browse_image.
     */
    public static final String UPLOAD_IMAGE = "/app/classroom_b2b_services/mob_services_work.php?action=browse_image";
    public static final String UPLOAD_IMAGE2 = "/app/classroom_b2b_services/mob_services_10.php?action=browse_image";
    public static final String MOBILE_VERIFY_FCM="mobile_verify_fcm";


    /**
     * Both paths use the api value "category_" with a trailing underscore, while BANNER_URL uses
     * "category".
     */
    public static final String EXAM_LEVEL_TOPIC_URL = "/api/api_init.php?api=category_&action=get_exams_level_topic";
    public static final String EXAM_LEVEL_URL = "/api/api_init.php?api=category_&action=get_exams_level";

    public static final String SOCIAL_LOGIN = "social_login";
    public static final String TEST_LIST_URL = "/api/api_init.php?api=category_&action=test_list";

    public static final String HISTORY_TAB ="history_tab" ;
    public static final String COURSE_ENROLLMENT = "course_enrollment";
    public static final String FEEDBACK_OPTIONS="feedback_options ";
    public static final String SUBMIT_FEEDBACK="submit_feedback ";
    public static final String MARK_ERROR_QUES="mark_error_ques ";
    public static final String  GRE_GMAT_SCORECARD="score_card_gmat";
    public static final String  BASE_URL_SM = "/app/exam_prep_app_upgraded/exam_prep.php/";
    public static final String  DUMMY_FORGOT_PASSWORD_URL = "/app/common_services/module_forgot_password_rc.php/";

    public static final String  GK_UPDATE_BASE_URL= "/app/utils/gk-updates.php";
    public static final String  MOB_SEARCH_BASE = "/app/utils/mobapp_search.php";
    public static final String  FORGOT_PASSWORD_BASE_URL = "/app/common_services/module_forgot_password.php/";
    public static final String NEW_BASE_URL ="/app/k12/K12_TA.php/";
    /**
     * Absolute https address whose last path segment is already the common_url action.
     */
    public static final  String COMMON_URL="https://www.testprep.example/app/common_services/module_common_services.php/common_url";
    public static final String REMEDIAL_TEST_SERVICES = "/app/common_services/remedial_test_services.php";
    public static final String NOTIFICATION_SERVICES="/app/common_services/module_notification_services.php/";
    public static final String GET_ALL_NOTIFICATION="get_all_notification";
    public static final String GET_NOTIFICATION_COUNTER="get_notification_counter";
    public static final String GET_NOTIFICATION_DETAIL="get_notification_detail";

    public static final String TEST_RATING = "test_rating";
    public static final String MODULE_RATING_SERVICES = "/app/common_services/module_rating_services.php/";
    /**
     * Script path with the crash_report action already appended as its last segment.
     */
    public static final String ERROR_REPORT="/app/exam_prep_app_upgraded/exam_prep.php/crash_report";
    public static final String GET_USER_ANSWERS = "get_user_answers";

    public static final String PTE_RECORDINGS = "/app/exam_prep_app_upgraded/pte_recordings.php?action=pte_file";

    public static final String ZIP_IMAGES="zip_images";
    public static final String MARK_AS_CORRECT="markUrCorrect";
    public static final String USER_LOGIN_LINK="userLoginLink ";
    public static final String FORGOT_PASSWORD="forgot_password";


    /**
     * The only relative path here under "/mobile" rather than "/app" or "/api".
     */
    public static final String CHALLENGE_WEB="/mobile/challenge_zone.php";

    /**
     * These two action names are in mixed case, unlike most of the underscore-separated names
     * above.
     */
    public static final String SUBMIT_TEST_JSON = "SubmitTestJson";
    public static final String PROCESS_GENERATE = "ProcessGenerate";
}

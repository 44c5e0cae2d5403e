/*
 * Runs a two-step student sign-in screen. A 10-character mobile number is posted to the server,
 * the returned student profiles and their verification code are cached in SharedPreferences, and
 * the user then types that code to continue. Which step is showing is kept in the "otp_details"
 * file and restored by onCreate, so the flow survives the activity being recreated. The login task
 * fills profileData and the profile fields, and back_img downloads each profile photo into the
 * "imgs" file. After a matching code, the dashboard task fetches and caches dashboard data, then
 * opens AccountStudent or MultipleStudent depending on how many profiles were cached.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every AsyncTask below is an inner class that reads and writes these activity fields directly.
 * Their doInBackground bodies run off the UI thread and their onPostExecute bodies run on it, so
 * all view changes and dialogs are done in onPostExecute.
 */
public class Login extends Activity {
    Button buttonSignIn, otp;
    EditText editTextuserLogin, editTextPasswordToLogin;
    ImageView right;
    LinearLayout otp_layout, mobile_no, resend_lay;
    Bundle bundle;
    ConnectionDetector cd;
    String VER = "", frame = "";
    /**
     * largeIcon holds the bundled default image. scaled1 and b are the large and small bitmaps
     * passed on as the Base64 "big" and "small" extras. back_img sets them to the downloaded
     * photo, and the code-entry path resets both to largeIcon.
     */
    Bitmap largeIcon, scaled1, b;
    TextView forget_otp, resend;
    public static String is_guest;
    /**
     * message receives IS_SUCCESS from the login response. "Y" moves the screen to code entry; "N"
     * and every other value show a dialog instead. The other strings are dashboard texts filled by
     * the dashboard task and then cached.
     */
    String remarks_msg = "", assignment_msg = "", homework_msg = "", todaydate = "", today_attendance = "", message = "";
    String event_msg = "";
    /**
     * preferences is the default SharedPreferences, and editor is opened once in onCreate.
     * back_img reuses this activity-level editor to clear the isFirstTime1 flag; the other writes
     * in this class open their own local editors on named files.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    TextView power_login;
    /**
     * Holds one entry per student returned for the number. The login task writes it to the
     * "profile" file under indexed keys, with the count under "Statu_size", and code entry
     * rebuilds it from that file. Its size later decides between AccountStudent and
     * MultipleStudent.
     */
    ArrayList<ProfileDetails> profileData = new ArrayList<>();
    /**
     * Holds one Image per downloaded photo. It is mirrored into the "imgs" file as "bigimg"+i,
     * "img"+i, "user"+i and "SCHOOL"+i, with the count under "Image_size".
     */
    ArrayList<Image> images = new ArrayList<>();

    /**
     * These hold the profile of the current student. The login task leaves them at the values of
     * the last array element it parsed. Code entry then resets them from the first cached profile,
     * and both launch paths copy them into Intent extras under the same names.
     */
    String name = "", USER_ID = "", INSTITUTE_ID = "", EMAIL = "", CT_FULL_NAME = "",
            FULL_SCHOOLNAME = "", STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "", STUD_GENDER = "", BIRTHDATE = "",
            PERM_ADDRESS = "", MOBILE = "", ACADEMIC_YEAR = "", BRANCH = "", ENROLLMENT_NO = "", STUDENT_PHOTO_PATH = "";
    String SUB_INSTITUTE_ID = "", CURRENT_YEAR = "", CURRENT_MP = "";
    /**
     * CODE is the verification code that typed input is compared against. onCreate loads it from
     * "otp_val", the login task replaces it with the code from the response, and after a
     * successful match it is overwritten with the first cached profile's code.
     */
    String SECTION_NAME = "", MEDIUM = "", school, CODE = "", STANDARD_ID = "", SECTION_ID = "", GRADE_ID = "";
    TypefaceManager font;
    SessionManager session;
    /**
     * These lists are filled by the dashboard task from its response. They are then cached one
     * entry per key in the per-user dashboard file, next to a size count for each list.
     */
    ArrayList<String> TITLE = new ArrayList<>();
    ArrayList<String> Total_Cnt = new ArrayList<>();
    ArrayList<String> Absent_Cnt = new ArrayList<>();
    ArrayList<String> CIRCULAR_DATE = new ArrayList<>();
    ArrayList<Dashboard> dashboard = new ArrayList<>();
    ArrayList<String> homework_subject = new ArrayList<>();
    ArrayList<String> assignment_subject = new ArrayList<>();
    ArrayList<String> remarks = new ArrayList<>();
    ArrayList<String> events_title = new ArrayList<>();
    ArrayList<String> events_des = new ArrayList<>();
    ProgressDialog pd;
    WebView call_otp_web;

    /**
     * imei is read from the "gcmdetails" file in onCreate and sent as imei_no with every login
     * request.
     */
    String ip="",imei="";

    /**
     * Binds the views, restores the screen mode from "otp_details", and installs the listeners.
     * All network work starts from these listeners, not from onCreate itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        font = new TypefaceManager(getAssets());


        // setStatusBarColor exists only from API 21, hence the version check. The try keeps a
        // failure here from stopping the rest of the setup.
        try {
            // colour the status bar
            if (Build.VERSION.SDK_INT >= 21) {

                Window window = this.getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        call_otp_web=(WebView)findViewById(R.id.call_otp_web);

        cd = new ConnectionDetector(getApplicationContext());
        right = (ImageView) findViewById(R.id.right);

        bundle = getIntent().getExtras();
        school = "Example Public School";
        pd = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Dialog_Alert);
        session = new SessionManager(getApplicationContext());

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

        otp_layout = (LinearLayout) findViewById(R.id.otp_layout);
        mobile_no = (LinearLayout) findViewById(R.id.mobile_no);
        forget_otp = (TextView) findViewById(R.id.forget_otp);
        forget_otp.setTypeface(font.getFont());
        power_login = (TextView) findViewById(R.id.power_login);
        power_login.setTypeface(font.getFont());
        resend = (TextView) findViewById(R.id.resend);
        resend.setTypeface(font.getFont());

        String package_name = getPackageName();

        // Appends " | v" and the installed versionName to the power string. If the package info
        // can't be read, the exception is caught and the label keeps its layout text.
        try {
            power_login.setText(getResources().getString(R.string.power) + " | v" + getPackageManager().getPackageInfo(package_name + "", 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }


        otp = (Button) findViewById(R.id.otp);
        otp.setTypeface(font.getFont());
        buttonSignIn = (Button) findViewById(R.id.buttonSignIn);
        buttonSignIn.setTypeface(font.getFont());
        editTextuserLogin = (EditText) findViewById(R.id.editTextuserLogin);
        editTextuserLogin.setTypeface(font.getFont());
        editTextuserLogin.setHintTextColor(Color.parseColor("#807063"));
        editTextPasswordToLogin = (EditText) findViewById(R.id.editTextPasswordToLogin);
        editTextPasswordToLogin.setTypeface(font.getFont());
        editTextPasswordToLogin.setHintTextColor(Color.parseColor("#807063"));
        resend_lay = (LinearLayout) findViewById(R.id.resend_lay);

        // A missing "imei" key yields an empty string, and that empty value is what the login task
        // then sends.
        SharedPreferences imie=getSharedPreferences("gcmdetails", Context.MODE_PRIVATE);
        imei=imie.getString("imei","");

        // Restores the mode saved by the login task. CODE is loaded too, so a code received before
        // the activity was recreated still matches. A stored flag other than "true" or "false"
        // matches neither branch and leaves the layout's own visibility and button text.
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("otp_details", MODE_PRIVATE);

            String otp = sharedPreferences.getString("otp", "false");

            CODE = sharedPreferences.getString("otp_val", "");

            if (otp.equals("true")) {
                otp_layout.setVisibility(View.VISIBLE);
                resend_lay.setVisibility(View.VISIBLE);
                mobile_no.setVisibility(View.GONE);

                // The button label doubles as the mode flag. The click handler compares it against
                // exactly "Sign In" and "Enter OTP", so these strings and those comparisons must
                // change together.
                buttonSignIn.setText("Enter OTP");
            } else if (otp.equals("false")) {
                otp_layout.setVisibility(View.GONE);
                resend_lay.setVisibility(View.GONE);
                mobile_no.setVisibility(View.VISIBLE);

                buttonSignIn.setText("Sign In");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        editTextuserLogin.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This runs on every text change while the length is exactly 10 and the connection
                // check passes. Replacing one character of a full 10-character number therefore
                // starts another chk_mobile. At any other length the mark is hidden: typing the
                // tenth character starts a check, and deleting back to nine hides the mark.
                if (editTextuserLogin.length() == 10 && cd.isConnectingToInternet()) {
                    new chk_mobile().execute();
                } else {
                    right.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Puts the hint colour back once the field has been emptied.
                if (editable.toString().length() <= 0) {
                    editTextuserLogin.setHintTextColor(Color.parseColor("#807063"));
                }
            }
        });


        editTextPasswordToLogin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() <= 0) {
                    editTextPasswordToLogin.setHintTextColor(Color.parseColor("#807063"));
                }
            }
        });


        // Dispatches on the current button label, which onCreate and login.onPostExecute set. A
        // label matching neither string does nothing.
        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (buttonSignIn.getText().toString().equals("Sign In")) {
                    // The checks run in order: empty, longer than 10, shorter than 10, no
                    // connection. Only an input of exactly 10 characters reaches the network, and
                    // the characters themselves aren't checked here. For example, 9 characters
                    // gives "Enter Vaild Mobile Number." and nothing is sent.
                    if (editTextuserLogin.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Enter Your Mobile Number.", Toast.LENGTH_LONG).show();
                    } else if (editTextuserLogin.getText().toString().length() > 10) {
                        Toast.makeText(getApplicationContext(), "Enter Vaild Mobile Number.", Toast.LENGTH_LONG).show();
                    } else if (editTextuserLogin.getText().toString().length() < 10) {
                        Toast.makeText(getApplicationContext(), "Enter Vaild Mobile Number.", Toast.LENGTH_LONG).show();
                    } else if (!cd.isConnectingToInternet()) {
                        Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
                    } else {

                        // hidekeyboard
                        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        View view1 = getCurrentFocus();
                        if (view1 != null) {
                            imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                        }


                        // The dialog is made non-cancelable so the user can't act while the
                        // request runs. login.onPostExecute dismisses it in each of its result
                        // branches.
                        pd.setMessage("Loading...");
                        pd.setCancelable(false);
                        pd.show();
                        new login().execute();
                    }
                } else if (buttonSignIn.getText().toString().equals("Enter OTP")) {
                    final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View view1 = getCurrentFocus();
                    if (view1 != null) {
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }

                    // The comparison is exact string equality against CODE, so surrounding spaces
                    // or a different case fail. When CODE is empty, any non-empty input gets the
                    // invalid-code message, because an empty input is caught by the first check.
                    if (editTextPasswordToLogin.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Enter OTP.", Toast.LENGTH_LONG).show();
                    } else if (!editTextPasswordToLogin.getText().toString().equals(CODE)) {
                        Toast.makeText(getApplicationContext(), "Your OTP Code is Invalid.", Toast.LENGTH_LONG).show();
                    } else if (!cd.isConnectingToInternet()) {
                        Toast.makeText(getApplicationContext(), "Internet Connection Error", Toast.LENGTH_LONG).show();
                    } else if (editTextPasswordToLogin.getText().toString().equals(CODE)) {

                        // Clearing the flag and the stored code first means the next start of this
                        // screen shows number entry again.
                        try {
                            SharedPreferences sharedPreferences = getSharedPreferences("otp_details", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();

                            editor.putString("otp", "false");
                            editor.putString("otp_val", "");
                            editor.commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {

                            // Profiles are rebuilt from the "profile" file rather than trusted
                            // from memory, so this works even if the activity was recreated
                            // between sending the number and typing the code. A missing
                            // "Statu_size" reads as 0 and gives an empty list. Any key absent from
                            // the file reads as an empty string.
                            SharedPreferences sharedPreferences = getSharedPreferences("profile", Context.MODE_PRIVATE);

                            int size = sharedPreferences.getInt("Statu_size", 0);


                            Log.d("size1", "msg" + size);
                            profileData.clear();
                            for (int i = 0; i < size; i++) {

                                Log.d("multiple school", "msg" + school);

                                Log.d("multiple school1", "msg" + sharedPreferences.getString("SCHOOL" + i, ""));


                                profileData.add(new ProfileDetails(sharedPreferences.getString("name" + i, ""),
                                        sharedPreferences.getString("USER_ID" + i, ""),
                                        sharedPreferences.getString("INSTITUTE_ID" + i, ""),
                                        sharedPreferences.getString("SUB_INSTITUTE_ID" + i, ""),
                                        sharedPreferences.getString("CURRENT_YEAR" + i, ""),
                                        sharedPreferences.getString("CURRENT_MP" + i, ""),
                                        sharedPreferences.getString("EMAIL" + i, ""),
                                        sharedPreferences.getString("CT_FULL_NAME" + i, ""),
                                        sharedPreferences.getString("STUD_FATHER_NAME" + i, ""),
                                        sharedPreferences.getString("STUD_MOTHER_NAME" + i, ""),
                                        sharedPreferences.getString("STUD_GENDER" + i, ""),
                                        sharedPreferences.getString("BIRTHDATE" + i, ""),
                                        sharedPreferences.getString("PERM_ADDRESS" + i, ""),
                                        sharedPreferences.getString("MOBILE" + i, ""),
                                        sharedPreferences.getString("ACADEMIC_YEAR" + i, ""),
                                        sharedPreferences.getString("BRANCH" + i, ""),
                                        sharedPreferences.getString("ENROLLMENT_NO" + i, ""),
                                        sharedPreferences.getString("SECTION_NAME" + i, ""),
                                        sharedPreferences.getString("STUDENT_PHOTO_PATH" + i, ""),
                                        sharedPreferences.getString("MEDIUM" + i, ""),
                                        sharedPreferences.getString("CODE" + i, ""),
                                        sharedPreferences.getString("STANDARD_ID" + i, ""),
                                        sharedPreferences.getString("SECTION_ID" + i, ""),
                                        sharedPreferences.getString("GRADE_ID" + i, ""),
                                        sharedPreferences.getString("SCHOOL" + i, "")));
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            // This uses the first profile's mobile number. If profileData is
                            // empty, get(0) throws, the exception is caught, no session is
                            // created, and the flow still goes on to the dashboard.
                            session.createLoginSession(profileData.get(0).MOBILE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {

                            // Rebuilds the photo list from "imgs" in the same way, bounded by
                            // "Image_size".
                            SharedPreferences sharedPreferences = getSharedPreferences("imgs", Context.MODE_PRIVATE);

                            int size = sharedPreferences.getInt("Image_size", 0);
                            images.clear();
                            for (int i = 0; i < size; i++) {
                                images.add(new Image(sharedPreferences.getString("bigimg" + i, ""),
                                        sharedPreferences.getString("img" + i, ""),
                                        sharedPreferences.getString("user" + i, ""),
                                        sharedPreferences.getString("SCHOOL" + i, "")));

                            }

                            Log.d("size of image", "msg" + images.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            largeIcon = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.default50);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Copies the first cached profile into the fields used for the
                            // dashboard request and the extras. If the list is empty, the first
                            // get(0) throws, so every field keeps its value from the login step.
                            name = profileData.get(0).name;
                            USER_ID = profileData.get(0).USER_ID;
                            INSTITUTE_ID = profileData.get(0).INSTITUTE_ID;
                            EMAIL = profileData.get(0).EMAIL;
                            CT_FULL_NAME = profileData.get(0).CT_FULL_NAME;
                            STUD_FATHER_NAME = profileData.get(0).STUD_FATHER_NAME;
                            STUD_MOTHER_NAME = profileData.get(0).STUD_MOTHER_NAME;
                            STUD_GENDER = profileData.get(0).STUD_GENDER;
                            BIRTHDATE = profileData.get(0).BIRTHDATE;
                            PERM_ADDRESS = profileData.get(0).PERM_ADDRESS;
                            MOBILE = profileData.get(0).MOBILE;
                            ACADEMIC_YEAR = profileData.get(0).ACADEMIC_YEAR;
                            BRANCH = profileData.get(0).BRANCH;
                            ENROLLMENT_NO = profileData.get(0).ENROLLMENT_NO;
                            SUB_INSTITUTE_ID = profileData.get(0).SUB_INSTITUTE_ID;
                            CURRENT_YEAR = profileData.get(0).CURRENT_YEAR;
                            CURRENT_MP = profileData.get(0).CURRENT_MP;
                            SECTION_NAME = profileData.get(0).SECTION_NAME;
                            STUDENT_PHOTO_PATH = profileData.get(0).STUDENT_PHOTO_PATH;
                            MEDIUM = profileData.get(0).MEDIUM;
                            CODE = profileData.get(0).APP_VERIFICATION_CODE;
                            STANDARD_ID = profileData.get(0).STANDARD_ID;
                            SECTION_ID = profileData.get(0).SECTION_ID;
                            GRADE_ID = profileData.get(0).GRADE_ID;


                            // Both bitmaps handed on as extras are set to the bundled default
                            // image here, replacing whatever back_img assigned to them earlier.
                            scaled1 = largeIcon;
                            b = largeIcon;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        pd.setMessage("Loading...");
                        pd.setCancelable(false);
                        pd.show();
                        // The dashboard task opens the next screen from its onPostExecute, whether
                        // or not its request succeeds.
                        new dashboard().execute();
                    }
                }
            }
        });


        // Clears the stored code and mode, then restarts this activity, so the new instance starts
        // in number-entry mode. The transition animation is set right after startActivity.
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    SharedPreferences sharedPreferences = getSharedPreferences("otp_details", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();

                    editor.putString("otp", "false");
                    editor.putString("otp_val", "");
                    editor.commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                finish();
                startActivity(new Intent(getApplicationContext(), Login.class));
                overridePendingTransition(R.anim.anim1, R.anim.anim2);
            }
        });

        // Restarts this activity without touching "otp_details". While the stored flag is "true",
        // the new instance reopens in code-entry mode with the same stored code.
        forget_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
            }
        });


        // A second way to confirm the code. On a match it creates the session from the number
        // field's current text and opens AccountStudent with the current fields and bitmaps. It
        // does not run the dashboard task and does not clear "otp_details".
        otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (editTextPasswordToLogin.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter OTP", Toast.LENGTH_SHORT).show();
                } else if (editTextPasswordToLogin.getText().toString().equals(CODE)) {
                    session.createLoginSession(editTextuserLogin.getText().toString());
                    Toast.makeText(getApplicationContext(), "Login Successful.", Toast.LENGTH_SHORT).show();
                    finish();
                    Intent intent = new Intent(getApplicationContext(), AccountStudent.class);

                    intent.putExtra("school", school);
                    intent.putExtra("name", name);
                    intent.putExtra("USER_ID", USER_ID);
                    intent.putExtra("INSTITUTE_ID", INSTITUTE_ID);
                    intent.putExtra("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
                    intent.putExtra("CURRENT_YEAR", CURRENT_YEAR);
                    intent.putExtra("CURRENT_MP", CURRENT_MP);
                    intent.putExtra("EMAIL", EMAIL);
                    intent.putExtra("CT_FULL_NAME", CT_FULL_NAME);
                    intent.putExtra("STUD_FATHER_NAME", STUD_FATHER_NAME);
                    intent.putExtra("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
                    intent.putExtra("STUD_GENDER", STUD_GENDER);
                    intent.putExtra("BIRTHDATE", BIRTHDATE);
                    intent.putExtra("PERM_ADDRESS", PERM_ADDRESS);
                    intent.putExtra("MOBILE", MOBILE);
                    intent.putExtra("ACADEMIC_YEAR", ACADEMIC_YEAR);
                    intent.putExtra("BRANCH", BRANCH);
                    intent.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);
                    intent.putExtra("SECTION_NAME", SECTION_NAME);
                    intent.putExtra("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
                    intent.putExtra("MEDIUM", MEDIUM);
                    intent.putExtra("STANDARD_ID", STANDARD_ID);
                    intent.putExtra("SECTION_ID", SECTION_ID);
                    intent.putExtra("GRADE_ID", GRADE_ID);
                    intent.putExtra("big", BitMapToString(scaled1));
                    intent.putExtra("small", BitMapToString(b));

                    startActivity(intent);

                } else {
                    Toast.makeText(getApplicationContext(), "Your OTP Code is invalid.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Encodes the bitmap as PNG, so the quality argument has no effect, and returns it as Base64.
     * DEFAULT flags insert line breaks into long output. A null bitmap throws inside the try, so
     * the result is an empty string rather than an exception.
     */
    public String BitMapToString(Bitmap image) {
        String temp = "";
        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            temp = Base64.encodeToString(b, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }


    /**
     * Sends the number to the server in the background, loads the returned profiles into the
     * fields and profileData, and decides in onPostExecute whether to show code entry or an error
     * dialog.
     */
    public class login extends AsyncTask<Void, Object, Void> {
        String msg = "";

        @Override
        protected Void doInBackground(Void... voids) {


            try {

                ArrayList<KeyValuePair> parameters = new ArrayList<>();

                // user_name carries the mobile number. password carries whatever the second field
                // holds. sellogin is always "3", and imei_no comes from onCreate.
                parameters.add(new KeyValuePair("user_name", editTextuserLogin.getText().toString()));
                parameters.add(new KeyValuePair("password", editTextPasswordToLogin.getText().toString()));
                parameters.add(new KeyValuePair("sellogin", "3"));
                parameters.add(new KeyValuePair("imei_no", imei));

                HttpRequest httpreq = new HttpRequest();
                // The request URL is splash.MainIp followed by the student profile login script
                // path. Any exception from here on skips straight to the outer catch.
                String response = httpreq.postData(splash.MainIp +
                        "mlzserp/Products/cms/app_login_student_profile.php", parameters);

                // Both lists are cleared only after a response has arrived, so a repeated sign-in
                // doesn't duplicate entries. If postData throws, they keep their old contents.
                profileData.clear();
                images.clear();

                // The response must be a JSON object with a "submenu" array. Otherwise parsing
                // throws, and message keeps its earlier value, which is an empty string on the
                // first run.
                JSONObject json = new JSONObject(response);

                JSONArray array = json.getJSONArray("submenu");

                for (int i = 0; i < array.length(); i++) {
                    // message is overwritten for each element, so the last element's IS_SUCCESS
                    // decides the outcome. It is read outside the inner try, so it is still set
                    // when that element's profile fields are incomplete.
                    message = array.getJSONObject(i).getString("IS_SUCCESS");

                    // A missing key makes this element's inner try fail, so that profile isn't
                    // added. Fields assigned before the missing key keep their new values, and the
                    // remaining elements are still processed.
                    try {
                        name = array.getJSONObject(i).getString("FULL_NAME");
                        USER_ID = array.getJSONObject(i).getString("USER_ID");
                        INSTITUTE_ID = array.getJSONObject(i).getString("INSTITUTE_ID");
                        EMAIL = array.getJSONObject(i).getString("EMAIL");
                        CT_FULL_NAME = array.getJSONObject(i).getString("CT_FULL_NAME");
                        STUD_FATHER_NAME = array.getJSONObject(i).getString("STUD_FATHER_NAME");
                        STUD_MOTHER_NAME = array.getJSONObject(i).getString("STUD_MOTHER_NAME");
                        STUD_GENDER = array.getJSONObject(i).getString("STUD_GENDER");
                        BIRTHDATE = array.getJSONObject(i).getString("BIRTHDATE");
                        PERM_ADDRESS = array.getJSONObject(i).getString("PERM_ADDRESS");
                        MOBILE = array.getJSONObject(i).getString("MOBILE");
                        ACADEMIC_YEAR = array.getJSONObject(i).getString("ACADEMIC_YEAR");
                        BRANCH = array.getJSONObject(i).getString("BRANCH");
                        ENROLLMENT_NO = array.getJSONObject(i).getString("ENROLLMENT_NO");
                        SUB_INSTITUTE_ID = array.getJSONObject(i).getString("SUB_INSTITUTE_ID");
                        CURRENT_YEAR = array.getJSONObject(i).getString("CURRENT_YEAR");
                        CURRENT_MP = array.getJSONObject(i).getString("CURRENT_MP");
                        SECTION_NAME = array.getJSONObject(i).getString("SECTION_NAME");
                        STUDENT_PHOTO_PATH = array.getJSONObject(i).getString("STUDENT_PHOTO_PATH");
                        MEDIUM = array.getJSONObject(i).getString("MEDIUM");
                        CODE = array.getJSONObject(i).getString("APP_VERIFICATION_CODE");
                        STANDARD_ID = array.getJSONObject(i).getString("STANDARD_ID");
                        SECTION_ID = array.getJSONObject(i).getString("SECTION_ID");
                        GRADE_ID = array.getJSONObject(i).getString("GRADE_ID");
                        FULL_SCHOOLNAME = array.getJSONObject(i).getString("FULL_SCHOOLNAME");

                        // Every element rewrites the same key, so the file ends up holding the
                        // last element's FULL_SCHOOLNAME. apply() writes to disk asynchronously.
                        SharedPreferences sharedPreferences1=getSharedPreferences("FULL_SCHOOLNAME",Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor1=sharedPreferences1.edit();
                        editor1.putString("FULL_SCHOOLNAME",FULL_SCHOOLNAME);
                        editor1.apply();

                        // Each profile is stored with the activity's school string, not with
                        // FULL_SCHOOLNAME, and CODE here is this element's verification code.
                        profileData.add(new ProfileDetails(name, USER_ID, INSTITUTE_ID, SUB_INSTITUTE_ID, CURRENT_YEAR, CURRENT_MP,
                                EMAIL, CT_FULL_NAME, STUD_FATHER_NAME, STUD_MOTHER_NAME, STUD_GENDER, BIRTHDATE,
                                PERM_ADDRESS, MOBILE, ACADEMIC_YEAR, BRANCH, ENROLLMENT_NO, SECTION_NAME,
                                STUDENT_PHOTO_PATH, MEDIUM, CODE, STANDARD_ID, SECTION_ID, GRADE_ID, school));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            return null;
        }

        /**
         * Runs on the UI thread once the request has finished or failed, and branches on message.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                if (message.equals("Y")) {


                    try {
                        // Switches the screen to code entry. These are the same visibility states
                        // onCreate applies when the stored flag is "true".
                        buttonSignIn.setText("Enter OTP");
                        otp_layout.setVisibility(View.VISIBLE);
                        mobile_no.setVisibility(View.GONE);
                        resend_lay.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        // The flag and the last element's code are saved with the synchronous
                        // commit(). A recreated activity can then restore code entry and still
                        // verify the code.
                        SharedPreferences sharedPreferences = getSharedPreferences("otp_details", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        editor.putString("otp", "true");
                        editor.putString("otp_val", CODE);
                        editor.commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The typed number is stored as both "user" and "cid", next to the second
                        // field's text and the school string.
                        editor.putString("user", editTextuserLogin.getText().toString());
                        editor.putString("pass", editTextPasswordToLogin.getText().toString());
                        editor.putString("cid", editTextuserLogin.getText().toString());
                        editor.putString("school", school);
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Writes each profile under its name plus the index, for example "name0"
                        // and "USER_ID0". Keys left over from an earlier, longer list aren't
                        // deleted, but readers stop at "Statu_size": after 3 profiles and then 2,
                        // "name2" remains but is never read.
                        SharedPreferences sharedPreferences = getSharedPreferences("profile", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("Statu_size", profileData.size());
                        for (int i = 0; i < profileData.size(); i++) {

                            editor.remove("name" + i);
                            editor.putString("name" + i, profileData.get(i).name);

                            editor.remove("USER_ID" + i);
                            editor.putString("USER_ID" + i, profileData.get(i).USER_ID);

                            editor.remove("INSTITUTE_ID" + i);
                            editor.putString("INSTITUTE_ID" + i, profileData.get(i).INSTITUTE_ID);

                            editor.remove("EMAIL" + i);
                            editor.putString("EMAIL" + i, profileData.get(i).EMAIL);

                            editor.remove("CT_FULL_NAME" + i);
                            editor.putString("CT_FULL_NAME" + i, profileData.get(i).CT_FULL_NAME);

                            editor.remove("STUD_FATHER_NAME" + i);
                            editor.putString("STUD_FATHER_NAME" + i, profileData.get(i).STUD_FATHER_NAME);

                            editor.remove("STUD_MOTHER_NAME" + i);
                            editor.putString("STUD_MOTHER_NAME" + i, profileData.get(i).STUD_MOTHER_NAME);

                            editor.remove("STUD_GENDER" + i);
                            editor.putString("STUD_GENDER" + i, profileData.get(i).STUD_GENDER);

                            editor.remove("BIRTHDATE" + i);
                            editor.putString("BIRTHDATE" + i, profileData.get(i).BIRTHDATE);

                            editor.remove("PERM_ADDRESS" + i);
                            editor.putString("PERM_ADDRESS" + i, profileData.get(i).PERM_ADDRESS);

                            editor.remove("MOBILE" + i);
                            editor.putString("MOBILE" + i, profileData.get(i).MOBILE);

                            editor.remove("ACADEMIC_YEAR" + i);
                            editor.putString("ACADEMIC_YEAR" + i, profileData.get(i).ACADEMIC_YEAR);

                            editor.remove("BRANCH" + i);
                            editor.putString("BRANCH" + i, profileData.get(i).BRANCH);

                            editor.remove("ENROLLMENT_NO" + i);
                            editor.putString("ENROLLMENT_NO" + i, profileData.get(i).ENROLLMENT_NO);

                            editor.remove("SUB_INSTITUTE_ID" + i);
                            editor.putString("SUB_INSTITUTE_ID" + i, profileData.get(i).SUB_INSTITUTE_ID);

                            editor.remove("CURRENT_YEAR" + i);
                            editor.putString("CURRENT_YEAR" + i, profileData.get(i).CURRENT_YEAR);

                            editor.remove("CURRENT_MP" + i);
                            editor.putString("CURRENT_MP" + i, profileData.get(i).CURRENT_MP);

                            editor.remove("SECTION_NAME" + i);
                            editor.putString("SECTION_NAME" + i, profileData.get(i).SECTION_NAME);

                            editor.remove("STUDENT_PHOTO_PATH" + i);
                            editor.putString("STUDENT_PHOTO_PATH" + i, profileData.get(i).STUDENT_PHOTO_PATH);

                            editor.remove("MEDIUM" + i);
                            editor.putString("MEDIUM" + i, profileData.get(i).MEDIUM);

                            editor.remove("STANDARD_ID" + i);
                            editor.putString("STANDARD_ID" + i, profileData.get(i).STANDARD_ID);

                            editor.remove("SECTION_ID" + i);
                            editor.putString("SECTION_ID" + i, profileData.get(i).SECTION_ID);

                            editor.remove("GRADE_ID" + i);
                            editor.putString("GRADE_ID" + i, profileData.get(i).GRADE_ID);

                            editor.remove("SCHOOL" + i);
                            editor.putString("SCHOOL" + i, profileData.get(i).school);

                        }
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Starts one photo download per profile. Each finished download appends to
                        // images and rewrites the whole "imgs" file.
                        for (int i = 0; i < profileData.size(); i++) {
                            new back_img(profileData.get(i).STUDENT_PHOTO_PATH, profileData.get(i).USER_ID, school).execute();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    pd.dismiss();

                } else if (message.equals("N")) {
                    // The dialog shows message, here "N", with only the OK button, which just
                    // closes it. The screen stays in number entry.
                    pd.dismiss();
                    final Dialog dialog = new Dialog(Login.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.layout_materialdialog, null);
                    dialog.setContentView(dialogView);

                    dialog.setCancelable(false);

                    TextView alert_msg = (TextView) dialog.findViewById(R.id.alert_msg);
                    EditText number = (EditText) dialog.findViewById(R.id.number);

                    final Button no = (Button) dialog.findViewById(R.id.no);
                    Button yes = (Button) dialog.findViewById(R.id.yes);

                    alert_msg.setText("" + message);
                    no.setText("OK");

                    yes.setVisibility(View.GONE);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    dialog.show();
                } else {

                    pd.dismiss();

                    final Dialog dialog = new Dialog(Login.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.layout_materialdialog, null);
                    dialog.setContentView(dialogView);

                    dialog.setCancelable(false);

                    TextView alert_msg = (TextView) dialog.findViewById(R.id.alert_msg);
                    EditText number = (EditText) dialog.findViewById(R.id.number);

                    final Button no = (Button) dialog.findViewById(R.id.no);
                    Button yes = (Button) dialog.findViewById(R.id.yes);


                    // An empty message, for example when the request or parsing failed on the
                    // first run, shows the generic text. Any other server value is shown as it
                    // came.
                    if (message.length() < 1) {
                        alert_msg.setText("Due to some Technical issue you can not Login right now.");
                    } else {
                        alert_msg.setText("" + message);
                    }
                    no.setText("OK");

                    yes.setVisibility(View.GONE);

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    dialog.show();


                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Asks the server whether the typed number is known and shows a mark next to the field. A new
     * instance is created for each check, so msg always starts out empty.
     */
    public class chk_mobile extends AsyncTask<Void, Object, Void> {
        String msg = "";
        Calendar c = Calendar.getInstance();

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                ArrayList<KeyValuePair> parameters = new ArrayList<>();

                // Only the number is posted, to the mobile-check script under splash.MainIp.
                parameters.add(new KeyValuePair("mobile", editTextuserLogin.getText().toString()));


                HttpRequest httpreq = new HttpRequest();

                try {
                    String response = httpreq.postData(splash.MainIp +
                            "mlzserp/Products/cms/app_chk_mobile.php", parameters);

                    Log.d("response", "msg" + response);


                    JSONObject json = new JSONObject(response);

                    // The last element's "message" wins. If the response is missing or malformed,
                    // msg stays empty, and onPostExecute then leaves the mark as it was.
                    JSONArray array = json.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            msg = array.getJSONObject(i).getString("message");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception E) {
                    E.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // "Y" and "N" each set their own icon and tint and make the mark visible. Any other
            // value changes nothing.
            if (msg.equals("Y")) {
                right.setVisibility(View.VISIBLE);
                right.setImageResource(R.drawable.ic_cab_done_mtrl_alpha);
                right.setColorFilter(Color.parseColor("#15DC23"));
            } else if (msg.equals("N")) {
                right.setVisibility(View.VISIBLE);
                right.setImageResource(R.drawable.ic_cab_done_holo);
                right.setColorFilter(Color.parseColor("#DD0234"));

            }


        }
    }


    /**
     * Fetches dashboard data for the first cached profile, caches it in a per-user file, and then
     * opens the next screen.
     */
    public class dashboard extends AsyncTask<Void, Object, Void> {
        /**
         * host is set to true only for the connection-level exceptions caught below. Parse errors
         * and other failures leave it false, so caching still runs after them.
         */
        boolean host;

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                ArrayList<KeyValuePair> parameters = new ArrayList<>();

                // These values come from the fields set at code entry, so this task must run after
                // they have been copied from the first profile.
                parameters.add(new KeyValuePair("current_year", CURRENT_YEAR));
                parameters.add(new KeyValuePair("user_id", USER_ID));
                parameters.add(new KeyValuePair("current_mp", CURRENT_MP));

                parameters.add(new KeyValuePair("action", "1"));
                parameters.add(new KeyValuePair("std", STANDARD_ID));


                HttpRequest httpreq = new HttpRequest();

                try {
                    String response = httpreq.postData(splash.MainIp +
                            "mlzserp/Products/cms/app_student_dashboard.php", parameters);

                    Log.d("contact", "msg" + response);


                    // Lists are cleared only once a response has arrived, so repeated runs don't
                    // accumulate entries. A connection failure leaves them as they were.
                    dashboard.clear();
                    TITLE.clear();
                    Absent_Cnt.clear();
                    Total_Cnt.clear();
                    CIRCULAR_DATE.clear();
                    homework_subject.clear();
                    assignment_subject.clear();
                    remarks.clear();
                    JSONObject json = new JSONObject(response);
                    // Each section is parsed in its own try, so a missing or malformed array only
                    // leaves that one list empty or partly filled.
                    try {

                        JSONArray array = json.getJSONArray("student_attendance");
                        for (int i = 0; i < array.length(); i++) {
                            Absent_Cnt.add(array.getJSONObject(i).getString("Absent_Cnt"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONArray array1 = json.getJSONArray("holiday");
                        for (int i = 0; i < array1.length(); i++) {
                            // Holiday titles shorter than 2 characters are skipped. For example,
                            // an empty title or a single character is dropped, and a title of 2 or
                            // more characters is kept.
                            if (array1.getJSONObject(i).getString("holiday_title").length() >= 2) {
                                TITLE.add(array1.getJSONObject(i).getString("holiday_title"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONArray array2 = json.getJSONArray("student_tot");
                        for (int i = 0; i < array2.length(); i++) {
                            Total_Cnt.add(array2.getJSONObject(i).getString("Total_Cnt"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONArray array3 = json.getJSONArray("student_circular");
                        for (int i = 0; i < array3.length(); i++) {
                            CIRCULAR_DATE.add(array3.getJSONObject(i).getString("CIRCULAR_DATE"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONArray array6 = json.getJSONArray("student_homework");
                        for (int i = 0; i < array6.length(); i++) {
                            homework_subject.add(array6.getJSONObject(i).getString("subject"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        JSONArray array5 = json.getJSONArray("student_assignment");
                        for (int i = 0; i < array5.length(); i++) {
                            assignment_subject.add(array5.getJSONObject(i).getString("subject"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        JSONArray array8 = json.getJSONArray("student_child");
                        for (int i = 0; i < array8.length(); i++) {
                            remarks.add(array8.getJSONObject(i).getString("remarks"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        JSONArray array9 = json.getJSONArray("Events");
                        for (int i = 0; i < array9.length(); i++) {
                            events_title.add(array9.getJSONObject(i).getString("title"));
                            events_des.add(array9.getJSONObject(i).getString("description"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // A missing key keeps the field's previous value, which is an empty string on
                    // the first run.
                    try {
                        remarks_msg = json.getString("remarks_msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        homework_msg = json.getString("homework_msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        assignment_msg = json.getString("assignment_msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        event_msg = json.getString("Event_Msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        todaydate = json.getString("todaydate");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        today_attendance = json.getString("today_attendance");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (HttpHostConnectException h) {
                    h.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;

                } catch (ConnectTimeoutException ex) {
                    ex.printStackTrace();
                    host = true;

                } catch (UnknownHostException u) {
                    u.printStackTrace();
                    host = true;
                } catch (SocketException s) {
                    s.printStackTrace();
                    host = true;
                } catch (SocketTimeoutException ste) {
                    ste.printStackTrace();
                    host = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                try {
                    // Caching is skipped after a connection failure, so an earlier cached
                    // dashboard is kept. Navigation below happens either way.
                    if (!host) {
                        try {
                            // The file name is "dashboard" plus the first profile's USER_ID, so a
                            // USER_ID of "42" gives "dashboard42". An empty profileData throws
                            // here, the exception is caught, and nothing is cached.
                            SharedPreferences sharedPreferences = getSharedPreferences("dashboard" + profileData.get(0).USER_ID + "", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();

                            // Sizes are saved so readers know how many indexed entries to load.
                            // The Total_Cnt, Absent_Cnt and CIRCULAR_DATE counts use the bare name
                            // as key, while their entries use the name plus an index, such as
                            // "Total_Cnt0".
                            editor.putInt("TITLE_size", TITLE.size());
                            editor.putInt("Total_Cnt", Total_Cnt.size());
                            editor.putInt("Absent_Cnt", Absent_Cnt.size());
                            editor.putInt("CIRCULAR_DATE", CIRCULAR_DATE.size());
                            editor.putInt("homework_size", homework_subject.size());
                            editor.putInt("assignment_size", assignment_subject.size());
                            editor.putInt("event_title_size", events_title.size());
                            editor.putInt("event_des_size", events_des.size());
                            editor.putInt("remarks_size", remarks.size());

                            editor.putString("homework_msg", homework_msg);
                            editor.putString("assignment_msg", assignment_msg);
                            editor.putString("remarks_msg", remarks_msg);
                            editor.putString("todaydate", todaydate);
                            editor.putString("today_attendance", today_attendance);
                            editor.putString("event_msg", event_msg);


                            // Each list entry is stored under its base key plus its index. Keys
                            // beyond the new size aren't deleted, so readers must stop at the
                            // saved count.
                            for (int i = 0; i < TITLE.size(); i++) {
                                editor.remove("TITLE" + i);
                                editor.putString("TITLE" + i, TITLE.get(i));
                            }

                            for (int i = 0; i < Absent_Cnt.size(); i++) {
                                editor.remove("Absent_Cnt" + i);
                                editor.putString("Absent_Cnt" + i, Absent_Cnt.get(i));
                            }

                            for (int i = 0; i < Total_Cnt.size(); i++) {
                                editor.remove("Total_Cnt" + i);
                                editor.putString("Total_Cnt" + i, Total_Cnt.get(i));
                            }

                            for (int i = 0; i < CIRCULAR_DATE.size(); i++) {
                                editor.remove("CIRCULAR_DATE" + i);
                                editor.putString("CIRCULAR_DATE" + i, CIRCULAR_DATE.get(i));
                            }

                            for (int i = 0; i < homework_subject.size(); i++) {
                                editor.remove("homework_subject" + i);
                                editor.putString("homework_subject" + i, homework_subject.get(i));
                            }

                            for (int i = 0; i < assignment_subject.size(); i++) {
                                editor.remove("assignment_subject" + i);
                                editor.putString("assignment_subject" + i, assignment_subject.get(i));
                            }

                            for (int i = 0; i < remarks.size(); i++) {
                                editor.remove("remarks" + i);
                                editor.putString("remarks" + i, remarks.get(i));
                            }

                            for (int i = 0; i < events_title.size(); i++) {
                                editor.remove("event_title" + i);
                                editor.putString("event_title" + i, events_title.get(i));
                            }

                            for (int i = 0; i < events_des.size(); i++) {
                                editor.remove("event_des" + i);
                                editor.putString("event_des" + i, events_des.get(i));
                            }

                            editor.commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Shown even when the request failed or caching threw, because this line sits
                    // outside the host check.
                    Toast.makeText(getApplicationContext(), "Login Successful.", Toast.LENGTH_SHORT).show();


                    // Zero or one cached profile opens AccountStudent directly. Two or more open
                    // MultipleStudent. Both intents carry the same extras.
                    if (profileData.size() <= 1) {
                        try {
                            finish();
                            Intent intent = new Intent(getApplicationContext(), AccountStudent.class);

                            intent.putExtra("school", school);
                            intent.putExtra("name", name);
                            intent.putExtra("USER_ID", USER_ID);
                            intent.putExtra("INSTITUTE_ID", INSTITUTE_ID);
                            intent.putExtra("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
                            intent.putExtra("CURRENT_YEAR", CURRENT_YEAR);
                            intent.putExtra("CURRENT_MP", CURRENT_MP);
                            intent.putExtra("EMAIL", EMAIL);
                            intent.putExtra("CT_FULL_NAME", CT_FULL_NAME);
                            intent.putExtra("STUD_FATHER_NAME", STUD_FATHER_NAME);
                            intent.putExtra("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
                            intent.putExtra("STUD_GENDER", STUD_GENDER);
                            intent.putExtra("BIRTHDATE", BIRTHDATE);
                            intent.putExtra("PERM_ADDRESS", PERM_ADDRESS);
                            intent.putExtra("MOBILE", MOBILE);
                            intent.putExtra("ACADEMIC_YEAR", ACADEMIC_YEAR);
                            intent.putExtra("BRANCH", BRANCH);
                            intent.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);
                            intent.putExtra("SECTION_NAME", SECTION_NAME);
                            intent.putExtra("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
                            intent.putExtra("MEDIUM", MEDIUM);
                            intent.putExtra("STANDARD_ID", STANDARD_ID);
                            intent.putExtra("SECTION_ID", SECTION_ID);
                            intent.putExtra("GRADE_ID", GRADE_ID);

                            // After code entry these bitmaps are the default image, so the extras
                            // hold its PNG Base64 encoding.
                            intent.putExtra("big", BitMapToString(scaled1));
                            intent.putExtra("small", BitMapToString(b));

                            try {
                                // "Profile" with a capital P is a separate file from "profile".
                                // Here is_guest is set to an empty string before the next screen
                                // starts.
                                SharedPreferences sharedPreferences = getSharedPreferences("Profile", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("is_guest", "");
                                editor.commit();
                            } catch (Exception e) {
                            }


                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Intent intent = new Intent(getApplicationContext(), MultipleStudent.class);

                            intent.putExtra("school", school);
                            intent.putExtra("name", name);
                            intent.putExtra("USER_ID", USER_ID);
                            intent.putExtra("INSTITUTE_ID", INSTITUTE_ID);
                            intent.putExtra("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
                            intent.putExtra("CURRENT_YEAR", CURRENT_YEAR);
                            intent.putExtra("CURRENT_MP", CURRENT_MP);
                            intent.putExtra("EMAIL", EMAIL);
                            intent.putExtra("CT_FULL_NAME", CT_FULL_NAME);
                            intent.putExtra("STUD_FATHER_NAME", STUD_FATHER_NAME);
                            intent.putExtra("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
                            intent.putExtra("STUD_GENDER", STUD_GENDER);
                            intent.putExtra("BIRTHDATE", BIRTHDATE);
                            intent.putExtra("PERM_ADDRESS", PERM_ADDRESS);
                            intent.putExtra("MOBILE", MOBILE);
                            intent.putExtra("ACADEMIC_YEAR", ACADEMIC_YEAR);
                            intent.putExtra("BRANCH", BRANCH);
                            intent.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);
                            intent.putExtra("SECTION_NAME", SECTION_NAME);
                            intent.putExtra("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
                            intent.putExtra("MEDIUM", MEDIUM);
                            intent.putExtra("STANDARD_ID", STANDARD_ID);
                            intent.putExtra("SECTION_ID", SECTION_ID);
                            intent.putExtra("GRADE_ID", GRADE_ID);

                            intent.putExtra("big", BitMapToString(scaled1));

                            intent.putExtra("small", BitMapToString(b));

                            // finish() only schedules this activity to close, so the startActivity
                            // call after it still runs.
                            finish();
                            try {
                                SharedPreferences sharedPreferences = getSharedPreferences("Profile", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("is_guest", "");
                                editor.commit();
                            } catch (Exception e) {
                            }

                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Deletes the app's cache directory along with everything in it, including the directory
     * itself. Any exception is swallowed.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first: every child is removed before its parent. For cache/a/b.txt, b.txt goes
     * first, then a, then cache. The first child that fails to delete makes it return false at
     * once and leaves the rest in place. A plain file passed in is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

    /**
     * Downloads one profile photo, makes a small and a large copy scaled to fixed widths, and
     * stores both as Base64 strings in images and the "imgs" file.
     */
    public class back_img extends AsyncTask<Void, Object, Bitmap> {
        /**
         * ur is the photo URL from STUDENT_PHOTO_PATH. The USER_ID here shadows the activity's
         * field, so onPostExecute records the id this task was created with.
         */
        String ur, USER_ID, schol;
        java.net.URL url;
        Bitmap scaled;
        Bitmap big;
        Bitmap myBitmap;

        back_img(String ur, String USER_ID, String school) {
            this.ur = ur;
            this.USER_ID = USER_ID;
            this.schol = school;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // A malformed or empty URL leaves url null. openConnection then throws in the next
            // try, which is caught, and the task returns null.
            try {
                url = new java.net.URL(ur);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                java.net.URLConnection conn = url.openConnection();
                java.io.InputStream in = conn.getInputStream();
                // The finally block closes the stream, and disconnects HTTP connections, even when
                // decoding fails.
                try {
                    myBitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                    if (conn instanceof java.net.HttpURLConnection) {
                        ((java.net.HttpURLConnection) conn).disconnect();
                    }
                }
                // decodeStream returns null for data it can't decode. The getHeight call then
                // throws, the exception is caught, and scaled stays null.
                double height = myBitmap.getHeight();
                double width = myBitmap.getWidth();

                // The width is fixed at 60 and the height keeps the aspect ratio. Because width is
                // a double, the division is not integer division. A 300x450 photo gives 450 * (60
                // / 300.0) = 90, so the small copy is 60x90, with the result truncated to an int.
                int h = (int) (height * (60 / width));

                scaled = Bitmap.createScaledBitmap(myBitmap, 60, h, true);

                double h1 = myBitmap.getHeight();
                double w1 = myBitmap.getWidth();

                // Same scaling with a width of 152: a 300x450 photo gives 450 * (152 / 300.0) =
                // 228, so the large copy is 152x228.
                int l = (int) (h1 * (152 / w1));

                big = Bitmap.createScaledBitmap(myBitmap, 152, l, true);


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the small copy is returned as the result. The large one is read from the field
            // in onPostExecute, and both are null after a failure.
            return scaled;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            Log.d("result", "msg" + bitmap);
            try {
                pd.dismiss();

                // The most recently finished download becomes the activity's photo bitmaps. With
                // several profiles, the task that completes last decides which photo these hold.
                b = bitmap;
                scaled1 = big;

                // After a failed download both bitmaps are null and BitMapToString returns empty
                // strings. An entry with empty images is still added for this user.
                images.add(new Image(BitMapToString(big), BitMapToString(b), USER_ID, schol));

            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("size of image", "msg" + images.size());

            try {
                SharedPreferences sharedPreferences = getSharedPreferences("imgs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The whole list is rewritten each time, so the file always matches images. Stale
                // higher indices are left in place but are bounded by "Image_size".
                editor.putInt("Image_size", images.size());

                for (int i = 0; i < images.size(); i++) {

                    editor.remove("bigimg" + i);
                    editor.putString("bigimg" + i, images.get(i).big);

                    editor.remove("img" + i);
                    editor.putString("img" + i, images.get(i).small);

                    editor.remove("user" + i);
                    editor.putString("user" + i, images.get(i).USER_ID);

                    editor.remove("SCHOOL" + i);
                    editor.putString("SCHOOL" + i, images.get(i).school);
                }

                editor.commit();

                // Uses the activity-level editor through Login.this, because the local editor
                // declared above shadows it. isFirstTime1 in the default preferences is set to
                // false once the first photo has been stored.
                if (preferences.getBoolean("isFirstTime1", true)) {
                    Login.this.editor.putBoolean("isFirstTime1", false);
                    Login.this.editor.commit();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

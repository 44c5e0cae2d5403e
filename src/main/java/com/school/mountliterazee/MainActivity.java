/*
 * Shows a login-choice dialog as soon as the screen is created and routes the user from it to
 * another screen. The dialog cannot be closed by the back key or an outside touch, and
 * onBackPressed does nothing, so the two image taps are the way onward. The parent tap closes this
 * activity and picks Login, MultipleStudent or AccountsActivity. The choice depends on
 * session.checkLogin(), the connection check and how many entries the profile list holds, and the
 * profile and image at index pos are copied into intent extras. The guest tap opens GuestActivity
 * and leaves this activity and its dialog in place.
 */
package com.school.mountliterazee;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    /**
     * Index into both profile and images for the entry whose fields are copied into the next
     * screen's extras; it starts at 0 and nothing in this class changes it.
     */
    int pos=0;
    ImageView img_parent,img_guest;
    /**
     * Read by index pos whenever its size is 1 or more, so it must hold an entry at pos in those
     * cases; images may be shorter, because every images.get call sits inside a try block.
     */
    ArrayList<ProfileDetails> profile = new ArrayList<>();
    ArrayList<Image> images = new ArrayList<>();
    ConnectionDetector cd;
    Dialog openDialog;
    SessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_login);
        // Session Manager
        session = new SessionManager(getApplicationContext());
        // Both helpers are built with the application context and must exist before OpenPopup
        // runs, since the parent-tap listener calls session.checkLogin() and
        // cd.isConnectingToInternet().
        cd = new ConnectionDetector(getApplicationContext());
        OpenPopup();
    }

    /**
     * Builds a new dialog on each call and stores it in openDialog. The listeners read openDialog,
     * cd, session, profile and images when a tap happens, not when the dialog is built, so they
     * see whatever those fields hold at that moment.
     */
    public void OpenPopup(){
        openDialog = new Dialog(MainActivity.this);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.setContentView(R.layout.dialog_login_option);
        // Together with setCancelable(false), this keeps both an outside touch and the back key
        // from closing the dialog, so the user must tap one of the two images.
        openDialog.setCanceledOnTouchOutside(false);
        openDialog.setCancelable(false);
        img_parent = (ImageView)openDialog.findViewById(R.id.img_parent);
        img_guest = (ImageView)openDialog.findViewById(R.id.img_guest);

        img_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first so the dialog is gone whichever route the branches below take.
                openDialog.dismiss();
                // The offline and online branches share the Login route and the route for more
                // than one profile, and differ only in how zero or one profile is handled.
                if (!cd.isConnectingToInternet()) {
                    // A true result takes priority over any profile count and sends the user to
                    // Login.
                    if (session.checkLogin()) {
                        // finish() only marks this activity to close, so the startActivity call
                        // after it still runs; pressing back on the next screen therefore does not
                        // return here.
                        finish();
                        startActivity(new Intent(getApplicationContext(), Login.class));
                    } else {
                        // Two or more profiles go to MultipleStudent, while zero or one goes to
                        // AccountsActivity. With zero profiles, AccountsActivity starts with no
                        // extras.
                        if (profile.size() > 1) {
                            finish();
                            // The school name comes from the private preferences file
                            // FULL_SCHOOLNAME under the same key; if the key was never stored, the
                            // fixed default is passed instead.
                            SharedPreferences prefManager = getSharedPreferences("FULL_SCHOOLNAME", MODE_PRIVATE);
                            String fl = prefManager.getString("FULL_SCHOOLNAME", "Sample Academy");
                            Intent i = new Intent(MainActivity.this, MultipleStudent.class);
                            i.putExtra("school", fl);
                            // Each profile field goes under its own key, so the receiving screen
                            // gets the profile as flat extras; with two profiles and pos 0, every
                            // value comes from profile.get(0) and nothing from profile.get(1) is
                            // passed.
                            i.putExtra("name", profile.get(pos).name);
                            i.putExtra("USER_ID", profile.get(pos).USER_ID);
                            i.putExtra("INSTITUTE_ID", profile.get(pos).INSTITUTE_ID);
                            i.putExtra("SUB_INSTITUTE_ID", profile.get(pos).SUB_INSTITUTE_ID);
                            i.putExtra("CURRENT_YEAR", profile.get(pos).CURRENT_YEAR);
                            i.putExtra("CURRENT_MP", profile.get(pos).CURRENT_MP);
                            i.putExtra("EMAIL", profile.get(pos).EMAIL);
                            i.putExtra("CT_FULL_NAME", profile.get(pos).CT_FULL_NAME);
                            i.putExtra("STUD_FATHER_NAME", profile.get(pos).STUD_FATHER_NAME);
                            i.putExtra("STUD_MOTHER_NAME", profile.get(pos).STUD_MOTHER_NAME);
                            i.putExtra("STUD_GENDER", profile.get(pos).STUD_GENDER);
                            i.putExtra("BIRTHDATE", profile.get(pos).BIRTHDATE);
                            i.putExtra("PERM_ADDRESS", profile.get(pos).PERM_ADDRESS);
                            i.putExtra("MOBILE", profile.get(pos).MOBILE);
                            i.putExtra("ACADEMIC_YEAR", profile.get(pos).ACADEMIC_YEAR);
                            i.putExtra("BRANCH", profile.get(pos).BRANCH);
                            i.putExtra("ENROLLMENT_NO", profile.get(pos).ENROLLMENT_NO);
                            i.putExtra("SECTION_NAME", profile.get(pos).SECTION_NAME);
                            i.putExtra("STUDENT_PHOTO_PATH", profile.get(pos).STUDENT_PHOTO_PATH);
                            i.putExtra("MEDIUM", profile.get(pos).MEDIUM);
                            i.putExtra("STANDARD_ID", profile.get(pos).STANDARD_ID);
                            i.putExtra("SECTION_ID", profile.get(pos).SECTION_ID);
                            i.putExtra("GRADE_ID", profile.get(pos).GRADE_ID);
                            // images.get(pos) throws IndexOutOfBoundsException when images has no
                            // entry at pos. For example, two profiles and an empty images list
                            // throw on the big line, the catch logs it, and MultipleStudent still
                            // starts, only without big or small extras.
                            try {
                                i.putExtra("big", images.get(pos).big);
                                i.putExtra("small", images.get(pos).small);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            startActivity(i);
                        } else if (profile.isEmpty()) {
                            finish();
                            startActivity(new Intent(MainActivity.this, AccountsActivity.class));
                        } else {
                            finish();
                            SharedPreferences prefManager = getSharedPreferences("FULL_SCHOOLNAME", MODE_PRIVATE);
                            String fl = prefManager.getString("FULL_SCHOOLNAME", "Sample Academy");
                            // Same extras as the multi-profile route but sent to AccountsActivity;
                            // offline, this is reached only when profile has exactly one entry.
                            Intent i = new Intent(MainActivity.this, AccountsActivity.class);
                            i.putExtra("school", fl);
                            i.putExtra("name", profile.get(pos).name);
                            i.putExtra("USER_ID", profile.get(pos).USER_ID);
                            i.putExtra("INSTITUTE_ID", profile.get(pos).INSTITUTE_ID);
                            i.putExtra("SUB_INSTITUTE_ID", profile.get(pos).SUB_INSTITUTE_ID);
                            i.putExtra("CURRENT_YEAR", profile.get(pos).CURRENT_YEAR);
                            i.putExtra("CURRENT_MP", profile.get(pos).CURRENT_MP);
                            i.putExtra("EMAIL", profile.get(pos).EMAIL);
                            i.putExtra("CT_FULL_NAME", profile.get(pos).CT_FULL_NAME);
                            i.putExtra("STUD_FATHER_NAME", profile.get(pos).STUD_FATHER_NAME);
                            i.putExtra("STUD_MOTHER_NAME", profile.get(pos).STUD_MOTHER_NAME);
                            i.putExtra("STUD_GENDER", profile.get(pos).STUD_GENDER);
                            i.putExtra("BIRTHDATE", profile.get(pos).BIRTHDATE);
                            i.putExtra("PERM_ADDRESS", profile.get(pos).PERM_ADDRESS);
                            i.putExtra("MOBILE", profile.get(pos).MOBILE);
                            i.putExtra("ACADEMIC_YEAR", profile.get(pos).ACADEMIC_YEAR);
                            i.putExtra("BRANCH", profile.get(pos).BRANCH);
                            i.putExtra("ENROLLMENT_NO", profile.get(pos).ENROLLMENT_NO);
                            i.putExtra("SECTION_NAME", profile.get(pos).SECTION_NAME);
                            i.putExtra("STUDENT_PHOTO_PATH", profile.get(pos).STUDENT_PHOTO_PATH);
                            i.putExtra("MEDIUM", profile.get(pos).MEDIUM);
                            i.putExtra("STANDARD_ID", profile.get(pos).STANDARD_ID);
                            i.putExtra("SECTION_ID", profile.get(pos).SECTION_ID);
                            i.putExtra("GRADE_ID", profile.get(pos).GRADE_ID);
                            // Same guard as above, so a missing image never blocks the
                            // single-profile route.
                            try {
                                i.putExtra("big", images.get(pos).big);
                                i.putExtra("small", images.get(pos).small);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            startActivity(i);
                        }
                    }
                } else {
                    if (session.checkLogin()) {
                        finish();
                        startActivity(new Intent(getApplicationContext(), Login.class));
                    } else {
                        if (profile.size() > 1) {
                            finish();
                            SharedPreferences prefManager = getSharedPreferences("FULL_SCHOOLNAME", MODE_PRIVATE);
                            String fl = prefManager.getString("FULL_SCHOOLNAME", "Sample Academy");
                            Intent i = new Intent(MainActivity.this, MultipleStudent.class);
                            i.putExtra("school", fl);
                            i.putExtra("name", profile.get(pos).name);
                            i.putExtra("USER_ID", profile.get(pos).USER_ID);
                            i.putExtra("INSTITUTE_ID", profile.get(pos).INSTITUTE_ID);
                            i.putExtra("SUB_INSTITUTE_ID", profile.get(pos).SUB_INSTITUTE_ID);
                            i.putExtra("CURRENT_YEAR", profile.get(pos).CURRENT_YEAR);
                            i.putExtra("CURRENT_MP", profile.get(pos).CURRENT_MP);
                            i.putExtra("EMAIL", profile.get(pos).EMAIL);
                            i.putExtra("CT_FULL_NAME", profile.get(pos).CT_FULL_NAME);
                            i.putExtra("STUD_FATHER_NAME", profile.get(pos).STUD_FATHER_NAME);
                            i.putExtra("STUD_MOTHER_NAME", profile.get(pos).STUD_MOTHER_NAME);
                            i.putExtra("STUD_GENDER", profile.get(pos).STUD_GENDER);
                            i.putExtra("BIRTHDATE", profile.get(pos).BIRTHDATE);
                            i.putExtra("PERM_ADDRESS", profile.get(pos).PERM_ADDRESS);
                            i.putExtra("MOBILE", profile.get(pos).MOBILE);
                            i.putExtra("ACADEMIC_YEAR", profile.get(pos).ACADEMIC_YEAR);
                            i.putExtra("BRANCH", profile.get(pos).BRANCH);
                            i.putExtra("ENROLLMENT_NO", profile.get(pos).ENROLLMENT_NO);
                            i.putExtra("SECTION_NAME", profile.get(pos).SECTION_NAME);
                            i.putExtra("STUDENT_PHOTO_PATH", profile.get(pos).STUDENT_PHOTO_PATH);
                            i.putExtra("MEDIUM", profile.get(pos).MEDIUM);
                            i.putExtra("STANDARD_ID", profile.get(pos).STANDARD_ID);
                            i.putExtra("SECTION_ID", profile.get(pos).SECTION_ID);
                            i.putExtra("GRADE_ID", profile.get(pos).GRADE_ID);
                            // A missing image is logged and skipped here too, exactly as in the
                            // offline branch.
                            try {
                                i.putExtra("big", images.get(pos).big);
                                i.putExtra("small", images.get(pos).small);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            startActivity(i);
                        } else {
                            finish();
                            // Online, an empty list and a single profile both reach this line, so
                            // AccountsActivity starts with no extras even when profile holds one
                            // entry, unlike the offline branch.
                            Intent i = new Intent(MainActivity.this, AccountsActivity.class);
                            startActivity(i);
                        }
                    }
                }
            }
        });

        img_guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guest tap neither closes the dialog nor finishes this activity, so coming
                // back from GuestActivity shows the same dialog again.
                Intent i = new Intent(MainActivity.this, GuestActivity.class);
                startActivity(i);
            }
        });
        // Shown only after both listeners are attached, so every tap finds its handler in place.
        openDialog.show();
    }

    /**
     * The empty body means the back key never closes this activity, even when no dialog is
     * showing.
     */
    @Override
    public void onBackPressed() {
    }
}

/*
 * Builds the navigation-drawer screen for one student: `init` copies that student's fields from
 * the launching Intent's extras, reloads saved profile and image lists from SharedPreferences,
 * then adds one account header and the drawer sections. Each extra is stored twice, once in public
 * static fields that every instance shares and once in instance fields. `onKeyDown` reads those
 * instance copies and the reloaded lists when Back is pressed. If the toolbar shows the student
 * name, Back opens `AccountsActivity` for the profile at `MultipleStudent.pos`. Otherwise it
 * restarts this screen with the same extras. Two static helpers recursively delete the app's cache
 * directory.
 */
package com.school.mountliterazee;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements `MaterialAccountListener` only so that `init` can register itself through
 * `setAccountListener`; both callbacks are empty.
 */
public class AccountStudent extends MaterialNavigationDrawer implements MaterialAccountListener {

    Bundle bund;
    /**
     * `login_guest` holds the "is_guest" value that `init` reads from and writes back to the
     * "Profile" preferences.
     */
    String user_id = "", login_guest;
    ConnectionDetector cd;
    ProgressDialog progress;
    /**
     * Per-instance copies of the extras. `onKeyDown` rebuilds the restart Intent from them, and
     * `name1` is also the account label and the title that Back compares against.
     */
    String name1="";
    String USER_ID2="",INSTITUTE_ID1="",EMAIL1="",CT_FULL_NAME1="",STUD_FATHER_NAME1="",STUD_MOTHER_NAME1="",STUD_GENDER1="",BIRTHDATE1="",PERM_ADDRESS1="",MOBILE1="",ACADEMIC_YEAR1="",BRANCH1="",ENROLLMENT_NO1="",STUDENT_PHOTO_PATH1="",SUB_INSTITUTE_ID1="",CURRENT_YEAR1="",CURRENT_MP1="",SECTION_NAME1="",MEDIUM1="",big1="",small1="",STANDARD_ID1="",SECTION_ID1="",GRADE_ID1="",school1="";

    /**
     * Static copies are overwritten by every `init`, so they hold whatever the most recently
     * initialized instance received; a key missing from the extras turns its field into null.
     */
    public static String EMAIL="",CT_FULL_NAME="",STUD_FATHER_NAME="",STUD_MOTHER_NAME="",STUD_GENDER="",BIRTHDATE="",PERM_ADDRESS="",MOBILE="",ACADEMIC_YEAR="",BRANCH="",ENROLLMENT_NO="",STUDENT_PHOTO_PATH="",SUB_INSTITUTE_ID="",CURRENT_YEAR="",CURRENT_MP="",SECTION_NAME="",MEDIUM="";
    public static String name="",USER_ID="",INSTITUTE_ID="",big="",small="",STANDARD_ID="",SECTION_ID="",GRADE_ID="",school="";
    /**
     * Rebuilt in each `init` from the "profile" preferences and indexed by `MultipleStudent.pos`
     * when Back returns to the accounts screen.
     */
    ArrayList<ProfileDetails> profile = new ArrayList<>();
    /**
     * Rebuilt in each `init` from the "imgs" preferences and indexed by the same position as
     * `profile`.
     */
    ArrayList<Image> images = new ArrayList<>();


    @Override
    public void init(Bundle savedInstanceState) {
        // `setStatusBarColor` exists only from Lollipop on, hence the version check; any exception
        // is printed so the rest of `init` still runs.
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.text));
            }}catch (Exception e){
            e.printStackTrace();
        }
        // With no extras `bund` is null, so the first `getString` below throws and the catch
        // leaves every field with its earlier value.
        bund = getIntent().getExtras();

        try {

            // Each static field takes the extra with the same key; `Bundle.getString` returns null
            // for an absent key.
            school = bund.getString("school");
            name = bund.getString("name");
            USER_ID = bund.getString("USER_ID");
            INSTITUTE_ID = bund.getString("INSTITUTE_ID");
            SUB_INSTITUTE_ID = bund.getString("SUB_INSTITUTE_ID");
            CURRENT_YEAR = bund.getString("CURRENT_YEAR");
            CURRENT_MP = bund.getString("CURRENT_MP");
            EMAIL = bund.getString("EMAIL");
            CT_FULL_NAME = bund.getString("CT_FULL_NAME");
            STUD_FATHER_NAME = bund.getString("STUD_FATHER_NAME");
            STUD_MOTHER_NAME = bund.getString("STUD_MOTHER_NAME");
            STUD_GENDER = bund.getString("STUD_GENDER");
            BIRTHDATE = bund.getString("BIRTHDATE");
            PERM_ADDRESS = bund.getString("PERM_ADDRESS");
            MOBILE = bund.getString("MOBILE");
            ACADEMIC_YEAR = bund.getString("ACADEMIC_YEAR");
            BRANCH = bund.getString("BRANCH");
            ENROLLMENT_NO = bund.getString("ENROLLMENT_NO");
            SECTION_NAME = bund.getString("SECTION_NAME");
            STUDENT_PHOTO_PATH = bund.getString("STUDENT_PHOTO_PATH");
            MEDIUM = bund.getString("MEDIUM");
            big = bund.getString("big");
            small = bund.getString("small");
            STANDARD_ID = bund.getString("STANDARD_ID");
            SECTION_ID = bund.getString("SECTION_ID");
            GRADE_ID = bund.getString("GRADE_ID");


            // The same keys are read again into instance fields, so this screen keeps its own
            // student even if another instance later replaces the statics.
            school1 = bund.getString("school");
            name1 = bund.getString("name");
            USER_ID2 = bund.getString("USER_ID");
            INSTITUTE_ID1 = bund.getString("INSTITUTE_ID");
            SUB_INSTITUTE_ID1 = bund.getString("SUB_INSTITUTE_ID");
            CURRENT_YEAR1 = bund.getString("CURRENT_YEAR");
            CURRENT_MP1 = bund.getString("CURRENT_MP");
            EMAIL1 = bund.getString("EMAIL");
            CT_FULL_NAME1 = bund.getString("CT_FULL_NAME");
            STUD_FATHER_NAME1 = bund.getString("STUD_FATHER_NAME");
            STUD_MOTHER_NAME1 = bund.getString("STUD_MOTHER_NAME");
            STUD_GENDER1 = bund.getString("STUD_GENDER");
            BIRTHDATE1 = bund.getString("BIRTHDATE");
            PERM_ADDRESS1 = bund.getString("PERM_ADDRESS");
            MOBILE1 = bund.getString("MOBILE");
            ACADEMIC_YEAR1 = bund.getString("ACADEMIC_YEAR");
            BRANCH1 = bund.getString("BRANCH");
            ENROLLMENT_NO1 = bund.getString("ENROLLMENT_NO");
            SECTION_NAME1 = bund.getString("SECTION_NAME");
            STUDENT_PHOTO_PATH1 = bund.getString("STUDENT_PHOTO_PATH");
            MEDIUM1 = bund.getString("MEDIUM");
            big1 = bund.getString("big");
            small1 = bund.getString("small");
            STANDARD_ID1= bund.getString("STANDARD_ID");
            SECTION_ID1 = bund.getString("SECTION_ID");
            GRADE_ID1 = bund.getString("GRADE_ID");


        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            // Reads "is_guest" from the "Profile" file, defaulting to "" when absent.
            SharedPreferences pf = getSharedPreferences("Profile", Context.MODE_PRIVATE);
            login_guest = pf.getString("is_guest", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Writes the value just read back under the same key, so afterwards "is_guest" is present
        // in "Profile", as "" if it was missing.
        try {
            SharedPreferences pf = getSharedPreferences("Profile", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = pf.edit();
            ed.putString("is_guest", login_guest);
            ed.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Profiles are stored as a count under "Statu_size" plus one key per field with the
            // index appended. For example, a count of 2 reads "name0", "USER_ID0" … "SCHOOL1"; a
            // count of 0 leaves the list empty, and missing keys give "".
            SharedPreferences sp = getSharedPreferences("profile", Context.MODE_PRIVATE);
            int status_size = sp.getInt("Statu_size", 0);
            // Clearing first keeps a repeated `init` from appending duplicates to the list.
            profile.clear();
            for (int internal_count = 0; internal_count < status_size; internal_count++) {
                // Arguments follow the `ProfileDetails` constructor order, so adding or moving a
                // stored field means changing both places together.
                profile.add(new ProfileDetails(
                        sp.getString("name" + internal_count, ""),
                        sp.getString("USER_ID" + internal_count, ""),
                        sp.getString("INSTITUTE_ID" + internal_count, ""),
                        sp.getString("SUB_INSTITUTE_ID" + internal_count, ""),
                        sp.getString("CURRENT_YEAR" + internal_count, ""),
                        sp.getString("CURRENT_MP" + internal_count, ""),
                        sp.getString("EMAIL" + internal_count, ""),
                        sp.getString("CT_FULL_NAME" + internal_count, ""),
                        sp.getString("STUD_FATHER_NAME" + internal_count, ""),
                        sp.getString("STUD_MOTHER_NAME" + internal_count, ""),
                        sp.getString("STUD_GENDER" + internal_count, ""),
                        sp.getString("BIRTHDATE" + internal_count, ""),
                        sp.getString("PERM_ADDRESS" + internal_count, ""),
                        sp.getString("MOBILE" + internal_count, ""),
                        sp.getString("ACADEMIC_YEAR" + internal_count, ""),
                        sp.getString("BRANCH" + internal_count, ""),
                        sp.getString("ENROLLMENT_NO" + internal_count, ""),
                        sp.getString("SECTION_NAME" + internal_count, ""),
                        sp.getString("STUDENT_PHOTO_PATH" + internal_count, ""),
                        sp.getString("MEDIUM" + internal_count, ""),
                        sp.getString("CODE" + internal_count, ""),
                        sp.getString("STANDARD_ID" + internal_count, ""),
                        sp.getString("SECTION_ID" + internal_count, ""),
                        sp.getString("GRADE_ID" + internal_count, ""),
                        sp.getString("SCHOOL" + internal_count, "")
                ));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Images use the same scheme with the count under "Image_size". For example, a count
            // of 3 reads "bigimg0"–"bigimg2", "img0"–"img2", "user0"–"user2" and
            // "SCHOOL0"–"SCHOOL2".
            SharedPreferences sp = getSharedPreferences("imgs", Context.MODE_PRIVATE);
            int image_size = sp.getInt("Image_size", 0);
            images.clear();
            for (int internal_count=0;internal_count<image_size;internal_count++){

                images.add(new Image(
                        sp.getString("bigimg"+internal_count,""),
                        sp.getString("img"+internal_count,""),
                        sp.getString("user" + internal_count,""),
                        sp.getString("SCHOOL" + internal_count,"")
                ));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        SharedPreferences user = getSharedPreferences("profile",Context.MODE_PRIVATE);
        String s=user.getString("firstname","");
        String lastname=user.getString("lastname","");

        String fullname=s+" "+lastname;
        Log.d("name", "msg" + name1);
        // The header label is `name1` joined onto an empty string, so a null name shows as the
        // text "null"; the launcher icon serves as both account images.
        MaterialAccount account = new MaterialAccount(this.getResources(),""+ name1 ," ", R.drawable.ic_launcher, R.drawable.ic_launcher);


       addAccount(account);
        // Registers this activity for account callbacks, both of which do nothing.
        this.setAccountListener(this);

        // Each section gets a title, an icon, a target instance created here during `init`, and
        // the same `R.color.text` color; `addDivisor` separates consecutive entries.
        final MaterialSection section = newSection("Dashboard", R.drawable.dashboard, new Activity_Students_new(), getResources().getColor(R.color.text));
        addSection(section);

        addDivisor();
        addSection(newSection("Profile", R.drawable.profiile, new Profile(), getResources().getColor(R.color.text)));

        addDivisor();
        addSection(newSection("Fees", R.drawable.fees, new Fees_New(), getResources().getColor(R.color.text)));
        addDivisor();
        addSection(newSection("About Us", R.drawable.about, new College_about2(), getResources().getColor(R.color.text)));

        addDivisor();
        addSection(newSection("Attendance", R.drawable.attendance, new Attendance(), getResources().getColor(R.color.text)));
        addDivisor();
        addSection(newSection("HomeWork", R.drawable.homework, new Home(), getResources().getColor(R.color.text)));

        addDivisor();
        addSection(newSection("Assignment / Project Work", R.drawable.assignment, new Assignment(), getResources().getColor(R.color.text)));

        addDivisor();
        addSection(newSection("Circular & Events", R.drawable.circular, new EventTab(), getResources().getColor(R.color.text)));

        addDivisor();
        addSection(newSection("Calendar", R.drawable.calendar, new TrustCalendar(), getResources().getColor(R.color.text)));
        addDivisor();
        addSection(newSection("Time Table", R.drawable.tmetable, new TimeTable(), getResources().getColor(R.color.text)));

        addDivisor();
        addSection(newSection("Meal Menu", R.drawable.meal_menu, new MealMenu(), getResources().getColor(R.color.text)));

        addDivisor();

       addSection(newSection("Student Remarks", R.drawable.remarks, new ChildRemark(), getResources().getColor(R.color.text)));

        addDivisor();

        addSection(newSection("Exam Schedule", R.drawable.exam, new Exam(), getResources().getColor(R.color.text)));

        addDivisor();
        addSection(newSection("Photo Gallery", R.drawable.gallery, new ImageGridActivity2(), getResources().getColor(R.color.text)));

        addDivisor();
        addSection(newSection("Video Gallery", R.drawable.video, new VideoCommActivity(), getResources().getColor(R.color.text)));

        addDivisor();
        addSection(newSection("Leave Application", R.drawable.leave, new LeaveApplication(), getResources().getColor(R.color.text)));

        addDivisor();
        addSection(newSection("Parent Communication", R.drawable.parent, new ParentCommunication(), getResources().getColor(R.color.text)));

        addDivisor();
        addSection(newSection("Result", R.drawable.result, new Result_new(), getResources().getColor(R.color.text)));

        addDivisor();
        addSection(newSection("Syllabus", R.drawable.monthly_plan, new Plan(), getResources().getColor(R.color.text)));
        addDivisor();
        addSection(newSection("Principal's Desk", R.drawable.prncipal, new Principal_Desk_1(), getResources().getColor(R.color.text)));

        String packagename = getPackageName();

    }

    /**
     * Required by `MaterialAccountListener`; switching accounts has no effect here.
     */
    @Override
    public void onChangeAccount(MaterialAccount mAaccount) {

    }

    /**
     * Required by `MaterialAccountListener`; opening the account header has no effect here.
     */
    @Override
    public void onAccountOpening(MaterialAccount account) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Logs the current section title and the action bar title, which the condition below
        // compares with `name1`.
        Log.d("section", "msg"+getCurrentSection().getTitle()+"\n"+getSupportActionBar().getTitle());


        // Back on the student's home section returns to the accounts screen
        if((getSupportActionBar().getTitle().equals(name1) || getSupportActionBar().getTitle().equals(name1) || MaterialNavigationDrawer.toolbar_title.getText().toString().equals(name1)) && keyCode ==  KeyEvent.KEYCODE_BACK)
        {
            // Finishes this screen before opening `AccountsActivity`. The school name comes from
            // the "FULL_SCHOOLNAME" preferences and defaults to "Sample Academy" when none is
            // saved.
            finish();
            SharedPreferences sp5 = getSharedPreferences("FULL_SCHOOLNAME", Context.MODE_PRIVATE);
            String dave5 = sp5.getString("FULL_SCHOOLNAME", "Sample Academy");
            String school = dave5;
            Intent myIntent4 = new Intent(this, AccountsActivity.class);
            myIntent4.putExtra("school", school);
            // `MultipleStudent.pos` must be a valid index into `profile`. These lookups sit
            // outside any try, so an empty or short list makes `get` throw out of `onKeyDown`.
            myIntent4.putExtra("name", profile.get(MultipleStudent.pos).name);
            myIntent4.putExtra("USER_ID", profile.get(MultipleStudent.pos).USER_ID);
            myIntent4.putExtra("INSTITUTE_ID", profile.get(MultipleStudent.pos).INSTITUTE_ID);
            myIntent4.putExtra("SUB_INSTITUTE_ID", profile.get(MultipleStudent.pos).SUB_INSTITUTE_ID);
            myIntent4.putExtra("CURRENT_YEAR", profile.get(MultipleStudent.pos).CURRENT_YEAR);
            myIntent4.putExtra("CURRENT_MP", profile.get(MultipleStudent.pos).CURRENT_MP);
            myIntent4.putExtra("EMAIL", profile.get(MultipleStudent.pos).EMAIL);
            myIntent4.putExtra("CT_FULL_NAME", profile.get(MultipleStudent.pos).CT_FULL_NAME);
            myIntent4.putExtra("STUD_FATHER_NAME", profile.get(MultipleStudent.pos).STUD_FATHER_NAME);
            myIntent4.putExtra("STUD_MOTHER_NAME", profile.get(MultipleStudent.pos).STUD_MOTHER_NAME);
            myIntent4.putExtra("STUD_GENDER", profile.get(MultipleStudent.pos).STUD_GENDER);
            myIntent4.putExtra("BIRTHDATE", profile.get(MultipleStudent.pos).BIRTHDATE);
            myIntent4.putExtra("PERM_ADDRESS", profile.get(MultipleStudent.pos).PERM_ADDRESS);
            myIntent4.putExtra("MOBILE", profile.get(MultipleStudent.pos).MOBILE);
            myIntent4.putExtra("ACADEMIC_YEAR", profile.get(MultipleStudent.pos).ACADEMIC_YEAR);
            myIntent4.putExtra("BRANCH", profile.get(MultipleStudent.pos).BRANCH);
            myIntent4.putExtra("ENROLLMENT_NO", profile.get(MultipleStudent.pos).ENROLLMENT_NO);
            myIntent4.putExtra("SECTION_NAME", profile.get(MultipleStudent.pos).SECTION_NAME);
            myIntent4.putExtra("STUDENT_PHOTO_PATH", profile.get(MultipleStudent.pos).STUDENT_PHOTO_PATH);
            myIntent4.putExtra("MEDIUM", profile.get(MultipleStudent.pos).MEDIUM);
            myIntent4.putExtra("STANDARD_ID", profile.get(MultipleStudent.pos).STANDARD_ID);
            myIntent4.putExtra("SECTION_ID", profile.get(MultipleStudent.pos).SECTION_ID);
            myIntent4.putExtra("GRADE_ID", profile.get(MultipleStudent.pos).GRADE_ID);

            // The image list can be shorter than the profile list, so a missing entry is caught
            // here and the Intent goes out without "big" and "small".
            try {

                myIntent4.putExtra("big", images.get(MultipleStudent.pos).big);
                myIntent4.putExtra("small", images.get(MultipleStudent.pos).small);
            }catch (Exception e){
                e.printStackTrace();
            }

            startActivity(myIntent4);
            overridePendingTransition(R.anim.anim1, R.anim.anim2);
            // After starting the accounts screen, the default Back handling still runs through
            // `super`.
            return super.onKeyDown(keyCode,event);

        }

        // Back on any other section restarts this screen with the same student
        if(keyCode ==  KeyEvent.KEYCODE_BACK)
        {
            // Restarts this activity with the instance copies rather than the statics, so the
            // restarted screen gets the same student that this instance was opened with.
            finish();
            Intent myIntent4 = new Intent(this, AccountStudent.class);
            myIntent4.putExtra("school",school1);
            myIntent4.putExtra("name",name1);
            myIntent4.putExtra("USER_ID",USER_ID2);
            myIntent4.putExtra("INSTITUTE_ID",INSTITUTE_ID1);
            myIntent4.putExtra("SUB_INSTITUTE_ID",SUB_INSTITUTE_ID1);
            myIntent4.putExtra("CURRENT_YEAR",CURRENT_YEAR1);
            myIntent4.putExtra("CURRENT_MP",CURRENT_MP1);
            myIntent4.putExtra("EMAIL",EMAIL1);
            myIntent4.putExtra("CT_FULL_NAME",CT_FULL_NAME1);
            myIntent4.putExtra("STUD_FATHER_NAME",STUD_FATHER_NAME1);
            myIntent4.putExtra("STUD_MOTHER_NAME",STUD_MOTHER_NAME1);
            myIntent4.putExtra("STUD_GENDER",STUD_GENDER1);
            myIntent4.putExtra("BIRTHDATE",BIRTHDATE1);
            myIntent4.putExtra("PERM_ADDRESS",PERM_ADDRESS1);
            myIntent4.putExtra("MOBILE",MOBILE1);
            myIntent4.putExtra("ACADEMIC_YEAR",ACADEMIC_YEAR1);
            myIntent4.putExtra("BRANCH",BRANCH1);
            myIntent4.putExtra("ENROLLMENT_NO",ENROLLMENT_NO1);
            myIntent4.putExtra("SECTION_NAME",SECTION_NAME1);
            myIntent4.putExtra("STUDENT_PHOTO_PATH",STUDENT_PHOTO_PATH1);
            myIntent4.putExtra("MEDIUM",MEDIUM1);
            myIntent4.putExtra("STANDARD_ID",STANDARD_ID1);
            myIntent4.putExtra("SECTION_ID",SECTION_ID1);
            myIntent4.putExtra("GRADE_ID",GRADE_ID1);

            try {

                myIntent4.putExtra("big", big1);
                myIntent4.putExtra("small", small1);
            }catch (Exception e){
                e.printStackTrace();
            }
            startActivity(myIntent4);
            overridePendingTransition(R.anim.anim1, R.anim.anim2);


        }
        // Reached for every other key and after a restart, so the default key handling always runs
        // as well.
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Deletes the cache directory itself along with its contents; exceptions, including a null
     * `list` result inside `deleteDir`, are swallowed silently.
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
     * Returns true only if every entry and `dir` itself were deleted. A null `dir` skips the loop
     * and then throws a `NullPointerException` at `delete`.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // Works depth-first. For cache/a/b.txt it deletes b.txt, then a, then cache. The first
            // failure returns false at once, leaving later siblings and every parent in place.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // For a plain file this is the only step. For a directory it runs after all children are
        // gone, because `File.delete` fails on a non-empty directory.
        return dir.delete();
    }


}

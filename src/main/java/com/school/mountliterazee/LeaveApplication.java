/*
 * Shows a leave-request form for a student and sends it to a server. Form values come from the
 * fragment arguments, and the list of children comes from stored profile preferences. The user
 * picks from/to dates, a reason, a description and an optional gallery image. onActivityResult
 * re-encodes that image as a JPEG file on external storage and records its path in imagepath and
 * its name in imageName. Submitting validates the form, then runs the leave task, which uploads
 * the file as a multipart POST before posting the form fields and toasting the server's answer.
 * The bottom icons return to the account screen, share the app, or check feedback status before
 * opening a Feedback fragment.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form state lives in instance fields, so the UI callbacks and both AsyncTasks read and write the
 * same values. For example, the task reads the EditTexts and reason when it runs, not when the
 * button is pressed.
 */
public class LeaveApplication extends Fragment {

    Spinner spinner_reason, child_select;
    EditText fdate, tdate, leave_desc;
    ArrayAdapter<String> adapter, adapter1;
    /**
     * Backs the reason spinner. Position 0 is the "-Select-" placeholder, which the submit handler
     * rejects by exact text.
     */
    ArrayList<String> spin = new ArrayList<String>();
    LinearLayout option_layout, child;
    Button leave_submit, attach_image;
    /**
     * Holds the leave_type code sent to the server: "1" for Medical Leave and "2" for Personal. It
     * stays "" until one of those is chosen, and choosing the placeholder keeps the previous code.
     */
    String reason = "";
    /**
     * Static, so its value belongs to the class rather than to one fragment instance and survives
     * the view being rebuilt. An empty string means no attachment, and the leave task skips the
     * upload in that case.
     */
    public static String imagepath = "";
    /**
     * File name posted as image_name. It is null whenever no attachment is set.
     */
    String imageName;
    Uri selectedImageUri;
    ImageView img_leave, leave_note, reason_img;
    ProgressDialog pd;
    ConnectionDetector cd;
    Bundle bund, extras;
    TextView from_date_id, to_date_id, leave_reason_id, leave_desc_id, select_child_id, attach_text;
    LinearLayout header_layout;
    ImageView from_cal, to_cal;
    ImageView bottom1, bottom2, bottom3, bottom4;
    ImageLoader imageLoader;
    TextView student_name;
    ImageView stu_image;

    String school = "";
    String url = "";
    String name = "";
    String USER_ID = "";
    String INSTITUTE_ID = "";
    String EMAIL = "";
    String CT_FULL_NAME = "";
    String STUD_FATHER_NAME = "";
    String STUD_MOTHER_NAME = "";
    String STUD_GENDER = "";
    String BIRTHDATE = "";
    String PERM_ADDRESS = "";
    String MOBILE = "";
    String ACADEMIC_YEAR = "";
    String BRANCH = "";
    String ENROLLMENT_NO = "";
    String STUDENT_PHOTO_PATH = "";

    String SUB_INSTITUTE_ID = "";
    String CURRENT_YEAR = "";
    String CURRENT_MP = "";
    String SECTION_NAME = "";
    String MEDIUM = "";
    /**
     * Received as arguments and only forwarded unchanged to AccountStudent by the first bottom
     * icon.
     */
    String big = "";
    String small = "";

    String STANDARD_ID = "";
    String SECTION_ID = "";
    String GRADE_ID = "";
    /**
     * Both date fields' touch listeners set this to "Startdt", and both date listeners write their
     * text only when it has that value.
     */
    String Update = "";
    /**
     * Two-digit day, two-digit month and four-digit year, cut from the text of the most recently
     * picked date.
     */
    String dd, mm, yy;

    String fileName;

    TypefaceManager font;
    /**
     * Defaults to "false". It becomes null if the arguments lack the "navigation" key, and it
     * keeps the default if there are no arguments at all.
     */
    String navigation = "false";

    AlertDialog levelDialog;
    MaterialSection section;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.leave, container, false);

        // Used only by chk_feedback, which sets its title to "Feedback" before swapping fragments.
        section = new MaterialSection<>(getActivity(), 1, true, 0);

        cd = new ConnectionDetector(getActivity());
        imageLoader = new ImageLoader(getActivity());
        font = new TypefaceManager(getActivity().getAssets());
        dd = "";
        mm = "";
        yy = "";

        // Created once and reused. The submit handler shows it, and leave.onPostExecute dismisses
        // it.
        pd = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);

        // getArguments() can return null. The getString call below then throws, the catch swallows
        // it, and every argument-backed field keeps its "" default.
        bund = getArguments();
        try {
            navigation = bund.getString("navigation");
        } catch (Exception e) {
            e.printStackTrace();
        }

        bottom1 = (ImageView) rootView.findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);
        bottom2 = (ImageView) rootView.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3 = (ImageView) rootView.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4 = (ImageView) rootView.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);

        // All keys are read in one try block, so a null bundle leaves every field at "". A missing
        // key gives null for that field only.
        try {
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
            STANDARD_ID = bund.getString("STANDARD_ID");
            SECTION_ID = bund.getString("SECTION_ID");
            GRADE_ID = bund.getString("GRADE_ID");
            big = bund.getString("big");
            small = bund.getString("small");

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // doFileUpload reads this field, so it must be set before any submit. It is built by
        // appending the upload script path to the splash.MainIp prefix.
        urlServer = splash.MainIp + "mlzserp/Products/cms/app_leave_image.php";

        select_child_id = (TextView) rootView.findViewById(R.id.select_child_id);
        select_child_id.setTypeface(font.getFont());

        from_date_id = (TextView) rootView.findViewById(R.id.from_date_id);
        from_date_id.setTypeface(font.getFont());

        to_date_id = (TextView) rootView.findViewById(R.id.to_date_id);
        to_date_id.setTypeface(font.getFont());

        leave_reason_id = (TextView) rootView.findViewById(R.id.leave_reason_id);
        leave_reason_id.setTypeface(font.getFont());

        leave_desc_id = (TextView) rootView.findViewById(R.id.leave_desc_id);
        leave_desc_id.setTypeface(font.getFont());

        attach_text = (TextView) rootView.findViewById(R.id.attach_text);
        attach_text.setTypeface(font.getFont());

        from_cal = (ImageView) rootView.findViewById(R.id.from_cal);
        from_cal.setColorFilter(Color.WHITE);

        to_cal = (ImageView) rootView.findViewById(R.id.to_cal);
        to_cal.setColorFilter(Color.WHITE);

        leave_note = (ImageView) rootView.findViewById(R.id.leave_note);
        leave_note.setColorFilter(Color.WHITE);

        reason_img = (ImageView) rootView.findViewById(R.id.reason_img);
        reason_img.setColorFilter(Color.WHITE);

        spinner_reason = (Spinner) rootView.findViewById(R.id.spinner_reason);
        child_select = (Spinner) rootView.findViewById(R.id.child_select);
        child = (LinearLayout) rootView.findViewById(R.id.child);

        // spin is a field, and onCreateView can run again on the same instance when the view is
        // recreated. Clearing it first keeps the three entries from being appended twice.
        spin.clear();
        spin.add("-Select-");
        spin.add("Medical Leave");
        spin.add("Personal");

        adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, spin);
        spinner_reason.setAdapter(adapter);

        // Profiles are stored under "Statu_size" (the count) plus keys with the index appended,
        // for example "name0" and "USER_ID0". Only entries whose SCHOOL value equals the current
        // school are kept. child_name and profile are always appended together, so position p in
        // one matches position p in the other.
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences(
                    "profile", getActivity().MODE_PRIVATE);
            int size = prefs.getInt("Statu_size", 0);
            Log.d("size1", "msg" + size);
            // Both lists are fields, so they are emptied for the same reason as spin: a rebuilt
            // view must not add the matching profiles again.
            profile.clear();
            child_name.clear();
            for (int i = 0; i < size; i++) {
                String sk = prefs.getString("SCHOOL" + i, "");
                if (sk.equals(school)) {
                    child_name.add(prefs.getString(("name" + i), ""));
                    profile.add(new ProfileDetails(prefs.getString(("name" + i), ""), prefs.getString(("USER_ID" + i), ""),
                            prefs.getString(("INSTITUTE_ID" + i), ""), prefs.getString(("SUB_INSTITUTE_ID" + i), ""),
                            prefs.getString(("CURRENT_YEAR" + i), ""), prefs.getString(("CURRENT_MP" + i), ""),
                            prefs.getString(("EMAIL" + i), ""), prefs.getString(("CT_FULL_NAME" + i), ""),
                            prefs.getString(("STUD_FATHER_NAME" + i), ""), prefs.getString(("STUD_MOTHER_NAME" + i), ""),
                            prefs.getString(("STUD_GENDER" + i), ""), prefs.getString(("BIRTHDATE" + i), ""),
                            prefs.getString(("PERM_ADDRESS" + i), ""), prefs.getString(("MOBILE" + i), ""),
                            prefs.getString(("ACADEMIC_YEAR" + i), ""), prefs.getString(("BRANCH" + i), ""),
                            prefs.getString(("ENROLLMENT_NO" + i), ""), prefs.getString(("SECTION_NAME" + i), ""),
                            prefs.getString(("STUDENT_PHOTO_PATH" + i), ""), prefs.getString(("MEDIUM" + i), ""),
                            prefs.getString(("CODE" + i), ""), prefs.getString(("STANDARD_ID" + i), ""),
                            prefs.getString(("SECTION_ID" + i), ""), prefs.getString(("GRADE_ID" + i), ""), prefs.getString(("SCHOOL" + i), "")));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        child_select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                       long id) {
                // This relies on adapter1 being built from child_name, whose order matches
                // profile. The spinner position therefore selects the matching ProfileDetails.
                child_id = profile.get(pos).USER_ID;
                ((TextView) arg0.getChildAt(0)).setTypeface(font.getFont());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // The child row and spinner are hidden whatever the profile count. With one profile or
        // none, child_id is set directly to USER_ID. With more than one, only the selection
        // listener above sets it.
        child.setVisibility(View.GONE);
        if (profile.size() > 1) {
            child_select.setVisibility(View.GONE);
        } else {
            child_select.setVisibility(View.GONE);
            child_id = USER_ID;
        }

        adapter1 = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, child_name);
        child_select.setAdapter(adapter1);

        spinner_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                // The selected item is the spinner's String entry. The placeholder at position 0
                // matches neither branch, so reason keeps whatever value it had.
                String selectedItem = (String) spinner_reason.getSelectedItem();
                if (selectedItem.equals("Medical Leave")) {
                    reason = "1";
                } else if (selectedItem.equals("Personal")) {
                    reason = "2";
                }
                ((TextView) arg0.getChildAt(0)).setTypeface(font.getFont());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // The padding values are raw pixels, not density-independent units.
        fdate = (EditText) rootView.findViewById(R.id.fdate);
        fdate.setPadding(10, 10, 10, 10);
        fdate.setTypeface(font.getFont());

        tdate = (EditText) rootView.findViewById(R.id.tdate);
        tdate.setPadding(10, 10, 10, 10);
        tdate.setTypeface(font.getFont());

        leave_desc = (EditText) rootView.findViewById(R.id.leave_desc);
        leave_desc.setPadding(10, 10, 10, 10);
        leave_desc.setTypeface(font.getFont());

        leave_submit = (Button) rootView.findViewById(R.id.leave_submit);
        leave_submit.setTypeface(font.getFont());

        attach_image = (Button) rootView.findViewById(R.id.attach_image);
        attach_image.setTypeface(font.getFont());

        img_leave = (ImageView) rootView.findViewById(R.id.img_leave);

        student_name = (TextView) rootView.findViewById(R.id.student_name);
        student_name.setText("Leave Application");
        student_name.setTextColor(Color.parseColor("#ffffff"));

        option_layout = (LinearLayout) rootView.findViewById(R.id.option_layout);
        option_layout.setVisibility(View.VISIBLE);

        header_layout = (LinearLayout) rootView.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.text));

        stu_image = (ImageView) rootView.findViewById(R.id.stu_image);
        SharedPreferences imgs = getActivity().getSharedPreferences(
                "imgs", getActivity().MODE_PRIVATE);
        // Stored in url, but the photo loads below use STUDENT_PHOTO_PATH. loadPhoto later
        // overwrites url with the "bigimg" entry.
        url = imgs.getString("img", "");

        stu_image.setVisibility(View.VISIBLE);
        try {
            // Each loader has its own try block, so an exception from one does not skip the other.
            // Both target stu_image with the same path.
            imageLoader.DisplayImage(STUDENT_PHOTO_PATH, stu_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Picasso.with(getActivity())
                    .load(STUDENT_PHOTO_PATH)
                    .placeholder(R.drawable.loading)
                    .priority(Picasso.Priority.HIGH)
                    .into(stu_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPhoto(stu_image);
            }
        });

        // One Calendar serves both pickers, and each picker opens on its current value. After
        // choosing a from-date, the to-date dialog therefore opens on that same day, not today.
        final Calendar myCalendar = Calendar.getInstance();
        // Both fields start with today's date, so the empty-date checks at submit pass unless the
        // user clears a field.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        fdate.setText(sdf.format(myCalendar.getTime()));
        tdate.setText(sdf.format(myCalendar.getTime()));

        final DatePickerDialog.OnDateSetListener startdate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

            private void updateLabel() {
                if (Update.equals("Startdt")) {
                    String myFormat = "dd-MM-yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    fdate.setText(sdf.format(myCalendar.getTime()));
                    String st = fdate.getText().toString();
                    // The fixed offsets depend on the dd-MM-yyyy pattern. Text shaped like
                    // DD-MM-YYYY puts the day at 0–1, the dashes at 2 and 5, the month at 3–4 and
                    // the year at 6–9.
                    dd = st.substring(0, 2);
                    mm = st.substring(3, 5);
                    yy = st.substring(6, 10);
                }
            }
        };
        final DatePickerDialog.OnDateSetListener enddate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

            private void updateLabel() {
                // tdate's touch listener also sets Update to "Startdt" before opening this picker,
                // so this check passes and the to-date text gets updated.
                if (Update.equals("Startdt")) {
                    String myFormat = "dd-MM-yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    tdate.setText(sdf.format(myCalendar.getTime()));
                    String st = tdate.getText().toString();
                    dd = st.substring(0, 2);
                    mm = st.substring(3, 5);
                    yy = st.substring(6, 10);
                }
            }
        };

        // Acting only on ACTION_DOWN opens one dialog per touch instead of one per move or up
        // event. Returning false lets the EditText still handle the touch itself.
        fdate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // The field is an EditText, so a touch would otherwise bring up the keyboard
                    // behind the date dialog.
                    imm.hideSoftInputFromWindow(fdate.getWindowToken(), 0);
                    Update = "Startdt";

                    if (fdate.getText().toString().equals("")) {
                        new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert, startdate, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    } else {
                        // Whether parsing succeeds or throws, the dialog opens on myCalendar's
                        // current date. The catch makes sure malformed text still opens a picker
                        // instead of nothing.
                        try {
                            String text = fdate.getText().toString();
                            SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");
                            df1.parse(text);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            Calendar c = Calendar.getInstance();
                            c.setTime(sdf.parse(text));

                            new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert, startdate, myCalendar
                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        } catch (Exception e) {
                            new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert, startdate, myCalendar
                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        }
                    }
                }
                return false;
            }
        });
        tdate.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tdate.getWindowToken(), 0);
                    Update = "Startdt";

                    if (tdate.getText().toString().equals("")) {
                        new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert, enddate, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    } else {
                        // Same flow as the from-date field: the text is parsed, and either outcome
                        // opens the enddate picker on the shared calendar.
                        try {
                            String text = tdate.getText().toString();
                            SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");
                            df1.parse(text);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            Calendar c = Calendar.getInstance();
                            c.setTime(sdf.parse(text));

                            new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert, enddate, myCalendar
                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        } catch (Exception e) {
                            new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert, enddate, myCalendar
                                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                        }
                    }
                }
                return false;
            }
        });
        // The button and the preview image both open the picker, so tapping the preview after a
        // pick replaces the attachment.
        attach_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Image_Picker_Dialog();
            }
        });
        img_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Image_Picker_Dialog();
            }
        });

        // Checks run in this order, and the first failure shows its toast and stops. The network
        // check comes last, so missing form fields are reported even when offline.
        leave_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fdate.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Enter From Date.",
                            Toast.LENGTH_SHORT).show();
                } else if (tdate.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Enter To Date.",
                            Toast.LENGTH_SHORT).show();
                } else if ("-Select-".equals(spinner_reason.getSelectedItem())) {
                    Toast.makeText(getActivity(), "Select Reason for Leave.",
                            Toast.LENGTH_SHORT).show();
                } else if (leave_desc.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Enter Description.",
                            Toast.LENGTH_SHORT).show();
                } else if (cd.isConnectingToInternet() == false) {
                    Toast.makeText(getActivity(), "Internet Connection Error",
                            Toast.LENGTH_LONG).show();
                } else {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);

                    // check if no view has focus:
                    View focused = getActivity().getCurrentFocus();
                    // getCurrentFocus() returns null when no view has focus. The null guard avoids
                    // calling getWindowToken on it.
                    if (focused != null)
                        inputManager.hideSoftInputFromWindow(
                                focused.getWindowToken(), 0);

                    pd.setMessage("Loading...");
                    // Cancelable lets the user close the spinner while the task keeps running.
                    // onPostExecute still calls dismiss, which is harmless once it is gone.
                    pd.setCancelable(true);
                    pd.show();

                    new leave().execute();
                }
            }
        });

        bottom1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() only schedules the activity to close, so getActivity() is still usable
                // below for the Intent and the transition. The extras repeat every key
                // onCreateView reads, so the account screen gets the same student context.
                getActivity().finish();
                Intent in = new Intent(getActivity(), AccountStudent.class);
                in.putExtra("school", school);
                in.putExtra("name", name);

                in.putExtra("USER_ID", USER_ID);
                in.putExtra("INSTITUTE_ID", INSTITUTE_ID);
                in.putExtra("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
                in.putExtra("CURRENT_YEAR", CURRENT_YEAR);
                in.putExtra("CURRENT_MP", CURRENT_MP);
                in.putExtra("EMAIL", EMAIL);

                in.putExtra("CT_FULL_NAME", CT_FULL_NAME);
                in.putExtra("STUD_FATHER_NAME", STUD_FATHER_NAME);
                in.putExtra("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
                in.putExtra("STUD_GENDER", STUD_GENDER);
                in.putExtra("BIRTHDATE", BIRTHDATE);
                in.putExtra("PERM_ADDRESS", PERM_ADDRESS);
                in.putExtra("MOBILE", MOBILE);
                in.putExtra("ACADEMIC_YEAR", ACADEMIC_YEAR);

                in.putExtra("BRANCH", BRANCH);
                in.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);
                in.putExtra("SECTION_NAME", SECTION_NAME);
                in.putExtra("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
                in.putExtra("MEDIUM", MEDIUM);

                in.putExtra("STANDARD_ID", STANDARD_ID);
                in.putExtra("SECTION_ID", SECTION_ID);
                in.putExtra("GRADE_ID", GRADE_ID);
                try {
                    in.putExtra("big", big);
                    in.putExtra("small", small);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                startActivity(in);
                getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
            }
        });
        bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is appended right after the lnk_msg string in the shared text.
                // It stays "" if getPackageName throws.
                String packagename = "";
                try {
                    packagename = getActivity().getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) +
                        "\n" + getResources().getString(R.string.lnk_msg) + packagename);

                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
        bottom3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks the server whether feedback can be given, and navigates or shows a message
                // when the answer arrives.
                new chk_feedback().execute();
            }
        });

        return rootView;
    }

    /**
     * Offers only a Gallery choice. That choice launches ACTION_PICK with request code 2, handled
     * in onActivityResult. The Intent is kept in the static Utility.pictureActionIntent field.
     */
    public void Image_Picker_Dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
        builder.setMessage("Select Picture");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utility.pictureActionIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                Utility.pictureActionIntent.setType("image/*");
                Utility.pictureActionIntent.putExtra("return-data", true);
                startActivityForResult(Utility.pictureActionIntent, 2);
            }
        });

        builder.show();

    }

    /**
     * Handles three request codes: 1 reads a Bitmap from the "data" extra, 2 reads a gallery pick,
     * and RESULT_CROP reads a cropped Bitmap. Each successful path ends with imagepath and
     * imageName pointing at a file the leave task can upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker may return with the keyboard still attached to a focused field, so it is
        // hidden again here.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        View v = getActivity().getCurrentFocus();
        if (v != null)
            inputManager.hideSoftInputFromWindow(
                    v.getWindowToken(), 0);
        // The bitmap is compressed once at JPEG quality 60. Those bytes go first to a plain
        // <millis>.jpg file, and then, in the next block, to leave_<millis>.jpg, which becomes
        // imagepath.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            ByteArrayOutputStream stream;
            try {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                stream = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);

                File f = new File(Environment.getExternalStorageDirectory(),
                        System.currentTimeMillis() + ".jpg");
                try {
                    f.createNewFile();
                    FileOutputStream fo = new FileOutputStream(f);
                    fo.write(stream.toByteArray());

                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                img_leave.setImageBitmap(photo);
                img_leave.setVisibility(View.VISIBLE);
                attach_image.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
                // Returning here leaves imagepath and imageName unchanged when no bitmap could be
                // read, so a previous attachment stays in place.
                return;
            }
            try {
                // The timestamp is read once, so the file created and the imagepath string name
                // the same file. For example, time 12345 gives leave_12345.jpg in the external
                // storage root.
                long time = System.currentTimeMillis();

                File fileTo = new File(Environment.getExternalStorageDirectory() + File.separator + "leave_" + String.valueOf(time) + ".jpg");
                fileTo.createNewFile();

                imageName = fileTo.getName();

                imagepath = Environment.getExternalStorageDirectory() + File.separator + "leave_" + String.valueOf(time) + ".jpg";
                Log.d("crop path", "msg" + imagepath);

                FileOutputStream fo = null;
                try {
                    fo = new FileOutputStream(fileTo);
                    fo.write(stream.toByteArray());

                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The stream may already be closed in the try block. A second close on a
                    // FileOutputStream has no effect, so this only matters when write threw first.
                    if (fo != null) {
                        try {
                            fo.close();
                        } catch (IOException e) {
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The raw URI path is tried first. For a content URI that path is not a real file, so
        // decodeFile returns null and compress throws. The catch then resolves the real path
        // through the MediaStore DATA column. If that also gives no bitmap, the attachment is
        // cleared and a toast is shown.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {

            Bitmap bitmap;
            ByteArrayOutputStream stream;
            selectedImageUri = data.getData();
            try {
                imagepath = data.getData().getPath();
                bitmap = BitmapFactory.decodeFile(imagepath);
                stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                stream.toByteArray();

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    imagepath = getPath(selectedImageUri);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // A null path makes decodeFile return null, which leads into the reset branch
                    // just below.
                    imagepath = null;
                }
                bitmap = BitmapFactory.decodeFile(imagepath);
                if (bitmap == null) {
                    imagepath = "";
                    imageName = null;
                    img_leave.setVisibility(View.GONE);
                    attach_image.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Unable to load selected image.",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                stream.toByteArray();
            }

            attach_image.setVisibility(View.GONE);
            img_leave.setVisibility(View.VISIBLE);
            img_leave.setImageBitmap(bitmap);

            // imageName starts as the source file's own name. It is replaced below only for jpg,
            // png or jpeg. Any other extension leaves imagepath on the original file, which is
            // uploaded as it is.
            File sourceImg = new File(imagepath);

            imageName = sourceImg.getName();

            // A path like /sdcard/IMG 1.JPG is encoded so it has no slashes or spaces, its
            // extension comes back as "JPG", and lowercasing gives "jpg", which matches.
            if (getExtension(imagepath).equals("jpg")
                    || getExtension(imagepath).equals("png")
                    || getExtension(imagepath).equals("jpeg")) {

                try {
                    long time = System.currentTimeMillis();

                    // The quality-60 JPEG bytes are written under a .jpg name even when the source
                    // was a png.
                    File fileTo = new File(Environment.getExternalStorageDirectory() + File.separator + "leave_" + String.valueOf(time) + ".jpg");
                    fileTo.createNewFile();

                    imageName = fileTo.getName();

                    imagepath = Environment.getExternalStorageDirectory() + File.separator + "leave_" + String.valueOf(time) + ".jpg";
                    Log.d("crop path", "msg" + imagepath);

                    FileOutputStream fo = null;
                    try {
                        fo = new FileOutputStream(fileTo);
                        fo.write(stream.toByteArray());

                        fo.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fo != null) {
                            try {
                                fo.close();
                            } catch (IOException e) {
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // RESULT_CROP is the code performCrop uses. This branch compresses at quality 40 instead
        // of 60, so cropped attachments are smaller.
        if (requestCode == RESULT_CROP && resultCode == Activity.RESULT_OK) {
            // The bitmap comes from the "data" extra, which performCrop requests with return-data.
            Bitmap bitmap = data.getExtras().getParcelable("data");
            selectedImageUri = data.getData();

            img_leave.setVisibility(View.VISIBLE);
            img_leave.setImageBitmap(bitmap);
            attach_image.setVisibility(View.GONE);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, stream);
            try {
                long time = System.currentTimeMillis();

                File fileTo = new File(Environment.getExternalStorageDirectory() + File.separator + "leave_" + String.valueOf(time) + ".jpg");
                fileTo.createNewFile();

                imageName = fileTo.getName();

                imagepath = Environment.getExternalStorageDirectory() + File.separator + "leave_" + String.valueOf(time) + ".jpg";
                Log.d("crop path", "msg" + imagepath);

                FileOutputStream fo;
                try {
                    fo = new FileOutputStream(fileTo);
                    fo.write(stream.toByteArray());

                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * URLEncoder turns a space into "+", and "+" is then rewritten as %20. An empty string from
     * getFileExtensionFromUrl, when there is no extension, lowercases to "" and matches none of
     * the accepted types. The UTF-8 encoding exception cannot occur, because UTF-8 is always
     * supported.
     */
    public static String getExtension(String uri) {
        try {
            // encode so that spaces in the file name don't break the extension lookup
            uri = URLEncoder.encode(uri, "UTF-8").replace("+", "%20");

        } catch (UnsupportedEncodingException e) {
        }

        return MimeTypeMap.getFileExtensionFromUrl(uri).toLowerCase();
    }

    /**
     * The value 300 is distinct from request codes 1 and 2, so the three onActivityResult branches
     * never match the same result.
     */
    private final int RESULT_CROP = 300;

    /**
     * Returns the DATA column of the first row for the given URI. A null cursor, a missing column
     * or an empty result throws to the caller. The gallery branch catches that and treats the path
     * as null.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public Bitmap StringToBitMap(String encodedString) {
        try {
            // Flag 0 is Base64.DEFAULT. Bad Base64 makes decode throw, which is caught and turned
            // into null. Bytes that are not an image make decodeByteArray return null.
            byte[] encodeByte = Base64.decode(encodedString, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
                    encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Opens a cancelable, title-less dialog showing STUDENT_PHOTO_PATH at full size. Its close
     * label dismisses it. It loads the photo the same two ways the header image does.
     */
    private void loadPhoto(ImageView img) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_fullimage_dialog, null);
        dialog.setContentView(layout);
        dialog.setCancelable(true);

        TextView close = (TextView) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        SharedPreferences imgs = getActivity().getSharedPreferences(
                "imgs", getActivity().MODE_PRIVATE);
        url = imgs.getString("bigimg", "");

        try {
            imageLoader.DisplayImage(STUDENT_PHOTO_PATH, (ImageView) dialog.findViewById(R.id.fullimage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Picasso.with(getActivity())
                    .load(STUDENT_PHOTO_PATH)
                    .placeholder(R.drawable.loading)
                    .priority(Picasso.Priority.HIGH)
                    .into((ImageView) dialog.findViewById(R.id.fullimage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    /**
     * The upload state is kept in instance fields that doFileUpload reuses on each call. It runs
     * on the leave task's background thread.
     */
    HttpURLConnection connection = null;
    DataOutputStream outputStream = null;
    DataInputStream inputStream = null;
    String urlServer = "";
    /**
     * These pieces build the multipart body: --boundary CRLF, the Content-Disposition header, a
     * blank line, the file bytes, CRLF, and the closing --boundary-- CRLF.
     */
    String lineEnd = "\r\n";
    String twoHyphens = "--";
    String boundary = "*****";
    int bytesRead, bytesAvailable, bufferSize;
    byte[] buffer;
    /**
     * Each chunk is capped at one MiB. For a local file, available() gives the remaining bytes. A
     * 2.5 MiB file is sent as 1, 1 and 0.5 MiB chunks. Then available() returns 0, the read of
     * length 0 returns 0, and the loop ends.
     */
    int maxBufferSize = 1 * 1024 * 1024;

    /**
     * Posts the file at path as the form field "uploadedfile", with the full local path as the
     * filename. Every exception is swallowed, so the leave task goes on to post the form fields
     * even when the upload failed.
     */
    public void doFileUpload(String path) {
        Log.d("path", "msg" + path);
        FileInputStream fileInputStream = null;
        try {

            fileInputStream = new FileInputStream(new File(
                    path));
            java.net.URL url = new java.net.URL(urlServer);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);
            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream
                    .writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\""
                            + path + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            bytesAvailable = fileInputStream.available();
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            // The buffer is sized once from the first chunk. Later chunks are never larger,
            // because available() only shrinks as the file is read.
            buffer = new byte[bufferSize];
            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens
                    + lineEnd);
            // Asking for the response code sends the request and waits for the reply. The response
            // message is only logged.
            int responseCode = connection.getResponseCode();
            String responseMsg = connection.getResponseMessage();
            Log.d("server msg", "msg" + responseMsg);
            fileInputStream.close();
            outputStream.flush();
            outputStream.close();
        } catch (Exception ex) {

        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            // disconnect() releases the connection whether the upload succeeded or threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Launches the system crop action on the file at the given path, asking for a 280×280, 1:1
     * bitmap returned in the result extras. The result arrives in the RESULT_CROP branch of
     * onActivityResult.
     */
    private void performCrop(String picUri) {
        try {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri

            File f = new File(picUri);
            Uri contentUri = Uri.fromFile(f);

            cropIntent.setDataAndType(contentUri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 280);
            cropIntent.putExtra("outputY", 280);
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, RESULT_CROP);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            // display an error message
            String errorMessage = "your device doesn't support the crop action!";
            Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    String ip = "";
    /**
     * profile and child_name are parallel lists filled together in onCreateView. child_id holds
     * the USER_ID chosen from them, or this student's own USER_ID when there is only one profile
     * or none.
     */
    ArrayList<ProfileDetails> profile = new ArrayList<ProfileDetails>();
    ArrayList<String> child_name = new ArrayList<String>();
    String child_id = "";

    /**
     * Uploads the attachment and then posts the form on the same background thread, so the file is
     * sent before the image_name that refers to it. The result is reported on the UI thread.
     */
    public class leave extends AsyncTask<Void, Object, Void> {

        String message = "";

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An empty imagepath means nothing is attached. imageName is then null and is
                // still sent as image_name below.
                if (!imagepath.equals("")) {
                    doFileUpload(imagepath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // child_id is only logged here, while the posted user_id field carries USER_ID.
                Log.d("user_id", "msg" + child_id);
                ArrayList<KeyValuePair> nameValuePairs = new ArrayList<KeyValuePair>();
                nameValuePairs.add(new KeyValuePair("current_year", CURRENT_YEAR));
                nameValuePairs.add(new KeyValuePair("user_id", USER_ID));
                // The dates are sent exactly as displayed, in dd-MM-yyyy form.
                nameValuePairs.add(new KeyValuePair("from", fdate.getText().toString()));
                nameValuePairs.add(new KeyValuePair("to", tdate.getText().toString()));
                nameValuePairs.add(new KeyValuePair("leave_type", reason));
                nameValuePairs.add(new KeyValuePair("leave_desc", leave_desc.getText().toString()));
                nameValuePairs.add(new KeyValuePair("image_name", imageName));
                nameValuePairs.add(new KeyValuePair("standard_id", STANDARD_ID));
                nameValuePairs.add(new KeyValuePair("section_id", SECTION_ID));
                nameValuePairs.add(new KeyValuePair("grade_id", GRADE_ID));
                // school_id is always the literal "1", whatever school was passed in the
                // arguments.
                nameValuePairs.add(new KeyValuePair("school_id", "1"));
                nameValuePairs.add(new KeyValuePair("current_mp", CURRENT_MP));
                nameValuePairs.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));

                HttpRequest request = new HttpRequest();
                String data = null;
                String url = splash.MainIp + "mlzserp/Products/cms/app_leave.php";
                try {
                    data = request.postData(url, nameValuePairs);
                    Log.d("contact", "msg" + data);

                    JSONObject obj = new JSONObject(data);
                    // message stays "" if the request, the JSON parse or the key lookup fails.
                    // onPostExecute then shows the failure toast.
                    message = obj.getString("message");


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The fragment may have been detached while the request ran. Returning early avoids
            // making toasts and touching views without an activity.
            if (getActivity() == null) {
                return;
            }
            pd.dismiss();

            // Only the exact strings "success" and "Student Entry Already Exist" get their own
            // toasts. Any other value, including "", is reported as a failure.
            if (message.equals("success")) {
                Toast.makeText(getActivity(), "Leave request submitted successfully.",
                        Toast.LENGTH_SHORT).show();
                fdate.setText("");
                tdate.setText("");
                leave_desc.setText("");
                spinner_reason.setSelection(0);
                img_leave.setVisibility(View.GONE);
                attach_image.setVisibility(View.VISIBLE);
                // Clearing imagepath and imageName means the next submission sends no attachment
                // unless a new image is picked.
                imagepath = "";
                imageName = null;
            } else if (message.equals("Student Entry Already Exist")) {
                Toast.makeText(getActivity(), "Leave Application already requested.",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Leave request fail to submit.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts user_id to the feedback endpoint. An empty msg opens the Feedback fragment, and a
     * non-empty msg is shown in a dialog.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {

        String msg = "";
        Calendar calendar = Calendar.getInstance();

        @Override
        protected Void doInBackground(Void... params) {
            try {

                ArrayList<KeyValuePair> nameValuePairs = new ArrayList<KeyValuePair>();
                nameValuePairs.add(new KeyValuePair("user_id", USER_ID.toString()));

                HttpRequest request = new HttpRequest();
                String data = null;
                String url = splash.MainIp + "mlzserp/Products/cms/app_feedback.php";
                try {
                    data = request.postData(url, nameValuePairs);
                    Log.d("response", "msg" + data);


                    JSONObject json = new JSONObject(data);
                    JSONArray jsonarr = json.getJSONArray("feedback");
                    // Each element overwrites msg, so the last element that has error_msg wins.
                    // Elements without the key are skipped by the inner catch. For example,
                    // [{error_msg:"A"},{}] leaves msg as "A".
                    for (int i = 0; i < jsonarr.length(); i++) {
                        try {
                            msg = jsonarr.getJSONObject(i).getString("error_msg");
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

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (getActivity() == null) {
                return;
            }
            // msg is also "" when the request or parsing failed, so a failed check still opens the
            // Feedback fragment.
            if (msg.equals("")) {
                Bundle bund = new Bundle();
                bund.putString("feedback", "home");

                Fragment fragment = new Feedback();
                fragment.setArguments(bund);
                FragmentManager frag = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = frag.beginTransaction();

                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                // commitAllowingStateLoss lets the replace go ahead even if the activity's state
                // was already saved while the task ran, where a plain commit would throw.
                ft.replace(R.id.frame_container, fragment).commitAllowingStateLoss();
            } else {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View layout = inflater.inflate(R.layout.dialog_feedback, null);
                dialog.setContentView(layout);
                // Not cancelable, so only the OK label closes the message dialog.
                dialog.setCancelable(false);

                TextView yes = (TextView) dialog.findViewById(R.id.exit_yes);
                yes.setText("OK");
                TextView edit_msg = (TextView) dialog.findViewById(R.id.edit_msg);
                edit_msg.setText(msg.toString());

                yes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

}

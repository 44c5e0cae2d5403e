/*
 * Shows a feedback form with name, email, subject and message fields, plus a bar of four bottom
 * icons. onCreateView first copies the caller's argument bundle into string fields, then builds
 * the views and wires listeners that read those fields later. The send button checks the fields in
 * a fixed order, then hands subject and message to an email app through a mailto chooser once a
 * connectivity check passes. The bottom icons restart AccountsActivity, share an app link, or swap
 * a Feedback fragment into frame_container. The value of feedback, "student" or anything else,
 * decides whether the student fields travel along.
 */
package com.school.mountliterazee;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class GuestFeedbackActivity extends Fragment {
    /**
     * mailto is assigned in onCreateView and becomes the recipient of the mailto URI built by the
     * send handler.
     */
    String url = "", mailto = "";
    Button send;
    EditText cuser, csubject, cmessage, cemail;
    /**
     * feedback selects the mode: only the exact string "student" makes bottom1 and bottom3 forward
     * the student fields. Any other value takes their plain branch.
     */
    String feedback = "", user = "", name = "";
    /**
     * These student profile values are copied from the arguments in onCreateView and replayed, key
     * for key, into the Intent built by bottom1 and the Bundle built by bottom3. Each starts as
     * "", so a field keeps "" when an exception stops its read.
     */
    String USER_ID = "", INSTITUTE_ID = "", SUB_INSTITUTE_ID = "", CURRENT_YEAR = "", CURRENT_MP = "", EMAIL = "", CT_FULL_NAME = "",
            STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "", STUD_GENDER = "", BIRTHDATE = "", PERM_ADDRESS = "", MOBILE = "", ACADEMIC_YEAR = "",
            BRANCH = "", ENROLLMENT_NO = "", STUDENT_PHOTO_PATH = "", SECTION_NAME = "", MEDIUM = "", big = "", small = "", STANDARD_ID = "",
            SECTION_ID = "", GRADE_ID = "", school = "";

    ConnectionDetector cd;
    LinearLayout option_layout, header_layout, lnr_bottom;
    ImageView stu_image, feedback_img1, feedback_img2, feedback_img3, bottom1, bottom2, bottom3, bottom4;
    TextView student_name, txt_header;
    TypefaceManager font;
    Bundle bund, feedbackBundle;

    String check_user;
    SessionManager session;
    SharedPreferences shared;


    MaterialSection section;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_guest_feedback, container, false);

        // Without arguments bund is null and getString throws; the catch leaves feedback at "".
        // Traced: "" does not equal "student", so both bottom1 and bottom3 take their non-student
        // branch.
        try {
            bund = getArguments();
            feedback = bund.getString("feedback");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is a separate try so that a failure here cannot affect the feedback read above. An
        // exception part way through stops the remaining reads, and those fields keep their ""
        // defaults.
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
            MEDIUM = bund.getString("MEDIUM");
            big = bund.getString("big");
            small = bund.getString("small");
            STANDARD_ID = bund.getString("STANDARD_ID");
            SECTION_ID = bund.getString("SECTION_ID");
            GRADE_ID = bund.getString("GRADE_ID");


        } catch (Exception e) {
            e.printStackTrace();
        }

        // section is used only by bottom3, which sets its title to "Feedback" alongside the
        // activity title.
        section = new MaterialSection<>(getActivity(), 1, true, 0);


        // This one TypefaceManager supplies the font for the header, the four input fields and the
        // send button.
        font = new TypefaceManager(getActivity().getAssets());
        cd = new ConnectionDetector(getActivity());


        header_layout = (LinearLayout) view.findViewById(R.id.header_layout);
        // R.id.student_name is looked up again below as student_name, so txt_header and
        // student_name are the same TextView. The typeface set here and the white "Feedback" text
        // set later all land on that one view.
        txt_header = (TextView) view.findViewById(R.id.student_name);
        txt_header.setTypeface(font.getFont());
        feedback_img1 = (ImageView) view.findViewById(R.id.feedback_img1);
        // Every icon on this screen, three feedback images and four bottom-bar images, gets the
        // same white tint.
        feedback_img1.setColorFilter(Color.WHITE);
        feedback_img2 = (ImageView) view.findViewById(R.id.feedback_img2);
        feedback_img2.setColorFilter(Color.WHITE);
        feedback_img3 = (ImageView) view.findViewById(R.id.feedback_img3);
        feedback_img3.setColorFilter(Color.WHITE);
        bottom1 = (ImageView) view.findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);
        bottom2 = (ImageView) view.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3 = (ImageView) view.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4 = (ImageView) view.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);


        mailto = "feedback@school.example";

        session = new SessionManager(getActivity());
        // This repeats the lookup from above and returns the same header view, which then gets the
        // R.color.text background.
        header_layout = (LinearLayout) view.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.text));
        option_layout = (LinearLayout) view.findViewById(R.id.option_layout);
        stu_image = (ImageView) view.findViewById(R.id.stu_image);
        student_name = (TextView) view.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));
        student_name.setText("Feedback");
        cuser = (EditText) view.findViewById(R.id.cuser);
        // setPadding takes raw pixels, so the 10 px inset looks smaller on denser screens.
        cuser.setPadding(10, 10, 10, 10);
        cuser.setTypeface(font.getFont());
        cuser.setHintTextColor(getResources().getColor(R.color.text));
        // Each of the four fields gets the same watcher. When the text becomes empty it reapplies
        // R.color.text to the hint, which is the same colour set just before, so a cleared field
        // shows its hint in that colour.
        cuser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check runs after every edit, but only an empty field triggers the reset.
                // Typing a character or deleting one of several leaves the hint colour untouched.
                if (s.toString().length() <= 0) {
                    cuser.setHintTextColor(getResources().getColor(R.color.text));
                }
            }
        });
        cemail = (EditText) view.findViewById(R.id.cemail);
        cemail.setPadding(10, 10, 10, 10);
        cemail.setTypeface(font.getFont());
        cemail.setHintTextColor(getResources().getColor(R.color.text));
        cemail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() <= 0) {
                    cemail.setHintTextColor(getResources().getColor(R.color.text));
                }
            }
        });
        csubject = (EditText) view.findViewById(R.id.csubject);
        csubject.setPadding(10, 10, 10, 10);
        csubject.setTypeface(font.getFont());
        csubject.setHintTextColor(getResources().getColor(R.color.text));
        csubject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() <= 0) {
                    csubject.setHintTextColor(getResources().getColor(R.color.text));
                }
            }
        });
        cmessage = (EditText) view.findViewById(R.id.cmessage);
        cmessage.setPadding(10, 10, 10, 10);
        cmessage.setTypeface(font.getFont());
        cmessage.setHintTextColor(getResources().getColor(R.color.text));
        cmessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() <= 0) {
                    cmessage.setHintTextColor(getResources().getColor(R.color.text));
                }
            }
        });

        /*   code for send button    */
        send = (Button) view.findViewById(R.id.send);
        send.setTypeface(font.getFont());

        // Validation runs before any connectivity or email work, so an incomplete form never
        // leaves this screen.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in the order name, subject, message, and only the first
                // empty one is reported. For example, with name and message both blank only "Enter
                // Your Name" appears. The check uses exact equality with "", so input of spaces
                // only passes.
                if (cuser.getText().toString().equals("")) {

                    Toast.makeText(getActivity(), "Enter Your Name", Toast.LENGTH_SHORT).show();
                } else if (csubject.getText().toString().equals("")) {

                    Toast.makeText(getActivity(), "Enter Subject", Toast.LENGTH_SHORT).show();

                } else if (cmessage.getText().toString().equals("")) {


                    Toast.makeText(getActivity(), "Enter Message", Toast.LENGTH_SHORT).show();

                } else {
                    // The email app is launched only when ConnectionDetector reports a connection;
                    // otherwise a long toast is shown and nothing is sent.
                    boolean isInter = cd.isConnectingToInternet();
                    if (isInter == true) {
                        // The keyboard is hidden through whichever view currently has focus in the
                        // activity. When nothing is focused, that step is skipped and the chooser
                        // still opens.
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        View view = getActivity().getCurrentFocus();
                        if (view != null) {
                            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
                        // that scheme. Only subject and message are put into the intent.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                                Uri.fromParts("mailto", mailto, null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, csubject.getText().toString());
                        emailIntent.putExtra(Intent.EXTRA_TEXT, cmessage.getText().toString());
                        startActivity(Intent.createChooser(emailIntent, "Sending Feedback:"));
                    } else {
                        Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // bottom1 leaves this screen for AccountsActivity, finishing the hosting activity first so
        // back does not return to it.
        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In student mode every copied profile field is forwarded as an extra under the
                // same key it was read with.
                if (feedback.equals("student")) {
                        getActivity().finish ( );
                            Intent intent = new Intent(getActivity(), AccountsActivity.class);
                            intent.putExtra ( "school", school );
                            intent.putExtra("name",name);
                            intent.putExtra("USER_ID",USER_ID);
                            intent.putExtra("INSTITUTE_ID",INSTITUTE_ID);
                            intent.putExtra("SUB_INSTITUTE_ID",SUB_INSTITUTE_ID);
                            intent.putExtra("CURRENT_YEAR",CURRENT_YEAR);
                            intent.putExtra("CURRENT_MP",CURRENT_MP);
                            intent.putExtra("EMAIL",EMAIL);
                            intent.putExtra("CT_FULL_NAME",CT_FULL_NAME);
                            intent.putExtra("STUD_FATHER_NAME",STUD_FATHER_NAME);
                            intent.putExtra("STUD_MOTHER_NAME",STUD_MOTHER_NAME);
                            intent.putExtra("STUD_GENDER",STUD_GENDER);
                            intent.putExtra("BIRTHDATE",BIRTHDATE);
                            intent.putExtra("PERM_ADDRESS",PERM_ADDRESS);
                            intent.putExtra("MOBILE",MOBILE);
                            intent.putExtra("ACADEMIC_YEAR",ACADEMIC_YEAR);
                            intent.putExtra("BRANCH",BRANCH);
                            intent.putExtra("ENROLLMENT_NO",ENROLLMENT_NO);
                            intent.putExtra("SECTION_NAME",SECTION_NAME);
                            intent.putExtra("STUDENT_PHOTO_PATH",STUDENT_PHOTO_PATH);
                            intent.putExtra("MEDIUM",MEDIUM);
                            intent.putExtra("STANDARD_ID",STANDARD_ID);
                            intent.putExtra("SECTION_ID",SECTION_ID);
                            intent.putExtra("GRADE_ID",GRADE_ID);
                            // big and small are added like the other strings; the surrounding
                            // catch only logs, so startActivity below still runs if it triggers.
                            try {
                                intent.putExtra("big",big);
                                intent.putExtra("small",small);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            startActivity(intent);
                            // overridePendingTransition runs right after startActivity so the
                            // anim1/anim2 pair replaces the default transition for this switch.
                            getActivity().overridePendingTransition(R.anim.anim1,R.anim.anim2);
                } else {
                    // Outside student mode, AccountsActivity is started without any extras.
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), AccountsActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
                }

            }
        });


        bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // packageName stays "" if getPackageName throws, and the shared text then ends
                // with lnk_msg alone.
                String packageName="";
                try {
                    packageName = getActivity().getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text is share_msg, a newline, then lnk_msg followed directly by the
                // package name, with no separator between those last two.
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg)+"\n" + getResources().getString(R.string.lnk_msg) + packageName);
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });

        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bottom3 replaces the content of frame_container with a new Feedback fragment.
                // The arguments it gets depend on the mode.
                if (feedback.equals("student")) {
                    try {
                        feedbackBundle = new Bundle();
                        feedbackBundle.putString("school", school);
                        feedbackBundle.putString("name", name);
                        feedbackBundle.putString("USER_ID", USER_ID);
                        feedbackBundle.putString("INSTITUTE_ID", INSTITUTE_ID);
                        feedbackBundle.putString("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
                        feedbackBundle.putString("CURRENT_YEAR", CURRENT_YEAR);
                        feedbackBundle.putString("CURRENT_MP", CURRENT_MP);
                        feedbackBundle.putString("EMAIL", EMAIL);
                        feedbackBundle.putString("CT_FULL_NAME", CT_FULL_NAME);
                        feedbackBundle.putString("STUD_FATHER_NAME", STUD_FATHER_NAME);
                        feedbackBundle.putString("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
                        feedbackBundle.putString("STUD_GENDER", STUD_GENDER);
                        feedbackBundle.putString("BIRTHDATE", BIRTHDATE);
                        feedbackBundle.putString("PERM_ADDRESS", PERM_ADDRESS);
                        feedbackBundle.putString("MOBILE", MOBILE);
                        feedbackBundle.putString("ACADEMIC_YEAR", ACADEMIC_YEAR);
                        feedbackBundle.putString("BRANCH", BRANCH);
                        feedbackBundle.putString("ENROLLMENT_NO", ENROLLMENT_NO);
                        feedbackBundle.putString("SECTION_NAME", SECTION_NAME);
                        feedbackBundle.putString("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
                        feedbackBundle.putString("MEDIUM", MEDIUM);
                        feedbackBundle.putString("big", big);
                        feedbackBundle.putString("small", small);
                        feedbackBundle.putString("STANDARD_ID", STANDARD_ID);
                        feedbackBundle.putString("SECTION_ID", SECTION_ID);
                        feedbackBundle.putString("GRADE_ID", GRADE_ID);
                        // Setting feedback to "student" passes the same mode on to the Feedback
                        // fragment along with the profile fields.
                        feedbackBundle.putString("feedback", "student");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Fragment fragment = new Feedback();
                    fragment.setArguments(feedbackBundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    getActivity().setTitle("Feedback");
                    section.setTitle("Feedback");
                    // replace removes whatever fragment is in frame_container, and with no
                    // addToBackStack call, back does not restore it.
                    fragmentTransaction.replace(R.id.frame_container, fragment).commit();
                } else {
                    // In any other mode the Feedback fragment receives only feedback="home" and no
                    // profile fields.
                    feedbackBundle = new Bundle();
                    feedbackBundle.putString("feedback", "home");
                    Fragment fragment = new Feedback();
                    fragment.setArguments(feedbackBundle);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    getActivity().setTitle("Feedback");
                    section.setTitle("Feedback");
                    fragmentTransaction.replace(R.id.frame_container, fragment).commit();
                }
            }
        });

        return view;

    }

    /* ----------------------to convert string to bitmap  ------------ */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
                    encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    private SharedPreferences getSharedPreferences(String student, int sharePref) {
        return null;
    }
}

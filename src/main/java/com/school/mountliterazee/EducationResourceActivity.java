/*
 * Loads education resources for the institute passed in the launching intent, shows them in a
 * list, and lets the user filter them by board, medium and standard in a dialog. onCreate starts
 * GetStandard, which fills Arr_standared while the blocking pd dialog is shown. It also starts
 * Resourcelist, which posts SUB_INSTITUTE_ID and turns the DATA array into EducationModel rows for
 * EducationListViewAdapter. searching() filters the shared educationlist into a new adapter, and
 * tapping a row opens its path as an image, a PDF chooser or a BookPlan screen, chosen by file
 * extension. The bottom bar returns to AccountsActivity, shares an app link, or runs chk_feedback
 * to show a feedback fragment or a server message.
 */
package com.school.mountliterazee;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationResourceActivity extends AppCompatActivity {
    MaterialSection section;
    /**
     * Only Arr_standared is created here because GetStandard appends to it from a background
     * thread before searching() first runs; Arr_board and Arr_medium are rebuilt each time the
     * search dialog opens.
     */
    ArrayList<String> Arr_medium,Arr_board,Arr_standared=new ArrayList<>();
    /**
     * Full list built by Resourcelist.onPostExecute; searching() filters it and the row click
     * handler looks up the tapped position in it, so it stays null until the first response has
     * been handled.
     */
    List<EducationModel> educationlist;
    Bundle i;
    private ProgressDialog dialog;
    Bundle bund;
    LinearLayout header_layout, option_layout;
    ImageView bottom1, bottom2, bottom3, bottom4,stu_image,img_search;
    TextView txt_header, student_name;
    ListView lv;
    int size;
    String response, selectedItemboard, selectedItemmedium, selectedStandard, setStandard,guest_id,guest_array,status;
    JSONObject object;
    Dialog openDialog;
    Spinner spn_board,spn_medium,spn_standard;
    /**
     * Path of the most recently tapped resource, set in the row click handler just before it is
     * passed to the viewer intent.
     */
    public static String getImage;
    EducationListViewAdapter adapter;
    String extension;
    ProgressDialog pd;
    SharedPreferences prefs;
    JSONArray Jarray;
    List<String> sample;
    TypefaceManager font;
    String selected_standard;
    /**
     * Profile values forwarded to AccountsActivity by bottom1; only USER_ID and SUB_INSTITUTE_ID
     * are assigned in this class, and all others keep their empty defaults.
     */
    String school = "", flag = "", where = "", name = "", USER_ID = "", INSTITUTE_ID = "", EMAIL = "", CT_FULL_NAME = "",
            STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "", STUD_GENDER = "", BIRTHDATE = "", PERM_ADDRESS = "", MOBILE = "",
            ACADEMIC_YEAR = "", BRANCH = "", ENROLLMENT_NO = "", STUDENT_PHOTO_PATH = "", SUB_INSTITUTE_ID = "",
            CURRENT_YEAR = "", CURRENT_MP = "", SECTION_NAME = "", MEDIUM = "", big = "", small = "", STANDARD_ID = "",
            SECTION_ID = "", GRADE_ID = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_resource);
        section = new MaterialSection<>(this, 1, true, 0);
        font = new TypefaceManager(getAssets());
        lv = (ListView) findViewById(R.id.lst_educationList);
        // When extras exist but lack a key, getString returns null and replaces the empty default;
        // any exception while reading is swallowed.
        try {
            Bundle  Bundle = getIntent().getExtras();
            if (Bundle != null) {
                USER_ID = Bundle.getString("USER_ID");
                SUB_INSTITUTE_ID=Bundle.getString("SUB_INSTITUTE_ID");
            }
        } catch (Exception e) {
        }
        // GetStandard is started before pd is created, but its onPostExecute runs on the main
        // thread only after onCreate returns, so pd is already set when it is dismissed.
        new GetStandard().execute();
        pd= new ProgressDialog(EducationResourceActivity.this, android.R.style.Theme_DeviceDefault_Dialog_Alert);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        // pd cannot be cancelled, so the screen stays blocked until GetStandard.onPostExecute
        // dismisses it, which happens whether the request succeeded or not.
        pd.show();
        txt_header = findViewById(R.id.txt_header);
        txt_header.setTypeface(font.getFont());
        section = new MaterialSection<>(this, 1, true, 0);
        bottom1 = findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);
        bottom2 = findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3 = findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4 = findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);
        img_search=findViewById(R.id.img_search);
        img_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searching();
            }
        });
        bottom1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // where is never assigned in this class and stays empty, so the else branch, which
                // forwards every profile extra, is the one taken.
                if (where.equals("home")) {
                    // finish() only marks this activity to close; the following startActivity
                    // still runs, and this screen is not kept behind the new one.
                    finish();
                    startActivity(new Intent(EducationResourceActivity.this, AccountsActivity.class));
                } else {
                    finish();
                    Intent intent = new Intent(EducationResourceActivity.this, AccountsActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("USER_ID",USER_ID);
                    intent.putExtra("INSTITUTE_ID",INSTITUTE_ID);
                    intent.putExtra("SUB_INSTITUTE_ID",SUB_INSTITUTE_ID);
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
                    try {
                        intent.putExtra("big",big);
                        intent.putExtra("small",small);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            }
        });

        bottom2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If getPackageName throws, the package name stays empty and the shared text ends
                // with the bare link message.
                String PACKAGENAME = "";
                try {
                    PACKAGENAME = getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                // Share text is the share message, a newline, then the link message with the
                // package name appended directly after it.
                i.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + "\n" + getResources().getString(R.string.lnk_msg) + PACKAGENAME);
                startActivity(Intent.createChooser(i, "Share via"));
            }
        });

        bottom3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // chk_feedback asks the server first and then either opens the feedback form or
                // shows the returned message.
                new chk_feedback().execute();
            }
        });
        header_layout = (LinearLayout) findViewById(R.id.header_layout);
        option_layout = (LinearLayout) findViewById(R.id.option_layout);
        stu_image = (ImageView) findViewById(R.id.stu_image);
        student_name = (TextView) findViewById(R.id.student_name);
        new Resourcelist().execute();
    }

    @Override
    protected void onDestroy() {
        // Both progress dialogs are dismissed before teardown so that a dialog still showing does
        // not outlive the activity window.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Each call builds a new full-screen dialog with three spinners and new board and medium
     * lists; Submit filters educationlist into the visible list and Cancel just closes the dialog.
     */
    public void searching() {
        openDialog = new Dialog(EducationResourceActivity.this);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        openDialog.setContentView(R.layout.search_dialog);
        openDialog.setCanceledOnTouchOutside(false);
        spn_board = (Spinner) openDialog.findViewById(R.id.spn_board);
        spn_medium = (Spinner) openDialog.findViewById(R.id.spn_medium);
        spn_standard = (Spinner) openDialog.findViewById(R.id.spn_standared);
        // The first entry of each fixed list is a placeholder; a spinner reports position 0 once
        // laid out, so selectedItemboard normally holds "Select Board" before the user picks a
        // value.
        Arr_board = new ArrayList<String>();
        Arr_board.add("Select Board");
        Arr_board.add("CBSE");
        Arr_board.add("GSEB");
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(EducationResourceActivity.this, R.layout.standard_spinner, Arr_board);
        spn_board.setAdapter(dataAdapter1);
        spn_board.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {
                // Stores the chosen label and tints the closed spinner's displayed text blue;
                // child 0 is the view showing the current choice.
                selectedItemboard = (String) parent.getItemAtPosition(pos);
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLUE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Arr_medium = new ArrayList<String>();
        Arr_medium.add("Select Medium");
        Arr_medium.add("Gujarati");
        Arr_medium.add("English");
        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(EducationResourceActivity.this, R.layout.standard_spinner, Arr_medium);
        spn_medium.setAdapter(dataAdapter2);
        spn_medium.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {
                selectedItemmedium = (String) parent.getItemAtPosition(pos);
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLUE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Uses the shared Arr_standared, so this spinner is empty if GetStandard has not finished
        // or failed, and selectedStandard can then stay null, which Submit maps to an empty
        // string.
        spn_standard = (Spinner) openDialog.findViewById(R.id.spn_standared);
        ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(EducationResourceActivity.this, R.layout.standard_spinner, Arr_standared);
        spn_standard.setAdapter(dataAdapter4);
        spn_standard.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {
                selectedStandard = (String) parent.getItemAtPosition(pos);
                 ((TextView) parent.getChildAt(0)).setTextColor(Color.BLUE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Button button = (Button) openDialog.findViewById(R.id.btn_submit);
        Button button1 = (Button) openDialog.findViewById(R.id.btn_Cancel);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String getboard = selectedItemboard.toString();
                String getmedium = selectedItemmedium.toString();
                String getstandard = selectedStandard != null ? selectedStandard.toString() : "";
                int textLength = getboard.length();
                int textLength1 = getmedium.length();
                int textLength2 = getstandard.length();
                ArrayList<EducationModel> textSearch = new ArrayList<>();
                for (EducationModel text : educationlist) {
                    // A row is skipped only when every chosen value is longer than the row's own
                    // board, medium and standard. Example: board "CBSE" (4) against a row board
                    // "CBSE" (4) is not longer, so that row goes on to the contains test.
                    if( textLength > text.getGuest_board().length() && textLength1 >text.getGuest_medium().length() && textLength2 > text.Guest_standard.length()) {

                        }else {
                        // Kept if the board or medium contains the chosen text, or a standard was
                        // chosen and the row's standard contains it, all ignoring case. Because
                        // the tests are joined by OR, a row matching only its board is kept even
                        // when its medium differs. The textLength2 > 0 check stops an empty
                        // standard, which every string contains, from matching all rows.
                        if (text.getGuest_board().toLowerCase().contains(getboard.toString().toLowerCase()) || text.getGuest_medium().toLowerCase().contains(getmedium.toString().toLowerCase()) || (textLength2 > 0 && text.getGuest_standard().toLowerCase().contains(getstandard.toString().toLowerCase()))) {
                            textSearch.add(text);
                        }
                    }
                }
                openDialog.dismiss();
                // Results go into a new adapter while educationlist is left unchanged, so the next
                // search starts again from the full list.
                adapter = new EducationListViewAdapter(EducationResourceActivity.this, R.layout.item_educationres_list, textSearch);
                lv.setAdapter(adapter);
            }
        });
        button1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openDialog.dismiss();
            }
        });
        openDialog.show();
    }

    /**
     * Fetches the resource list for SUB_INSTITUTE_ID in the background, then builds the rows and
     * the tap handling on the main thread; the response field carries the body between the two
     * steps.
     */
    public class Resourcelist extends AsyncTask<Void, Object, Void> {
        String msg = "";
        Calendar c = Calendar.getInstance();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the dialog field so that onDestroy can dismiss it if the activity closes
            // mid-request.
            dialog = new ProgressDialog(EducationResourceActivity.this);
            dialog.setMessage("loading");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                List<KeyValuePair> parameterFields = new ArrayList<KeyValuePair>();
                parameterFields.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                HttpRequest httpRequest = new HttpRequest();
                try {
                    // A failed request leaves response unchanged (null on the first run), and
                    // onPostExecute then stops with an empty list.
                    response = httpRequest.postData(splash.MainIp+"mlzserp/Products/cms/app_EducationResources.php", parameterFields);
                    Log.d("response", "msg" + response);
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
            dialog.dismiss();
            // educationlist is reset before the null check, so searching() always has a list to
            // iterate, even after a failed request.
            educationlist = new ArrayList<EducationModel>();
            if (response == null) {
                return;
            }
            try {
                object = new JSONObject(response);
                JSONArray dataArray = object.getJSONArray("DATA");
                // Each DATA element needs BOARD, MEDIUM, TITLE, STANDARD and IMG_PATH; getString
                // throws on a missing key, the inner catch skips that element, and later elements
                // still load.
                for (int i = 0; i < dataArray.length(); i++) {
                    try {
                        JSONObject boardObject = dataArray.getJSONObject(i);
                        String getboard = boardObject.getString("BOARD");
                        String getmedium = boardObject.getString("MEDIUM");
                        String gettitle = boardObject.getString("TITLE");
                        String getstandard = boardObject.getString("STANDARD");
                        String getimage = boardObject.getString("IMG_PATH");
                        EducationModel model = new EducationModel();
                        model.setGuest_board(getboard);
                        model.setGuest_medium(getmedium);
                        model.setGuest_title(gettitle);
                        model.setGuest_standard(getstandard);
                        model.setGuest_image(getimage);
                        Log.d("response", getstandard);
                        educationlist.add(model);
                        // The adapter and click listener are set again after every parsed row, so
                        // the list shows all rows read so far even if a later element fails.
                        adapter = new EducationListViewAdapter(EducationResourceActivity.this, R.layout.item_educationres_list, educationlist);
                        lv.setAdapter(adapter);
                        lv.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The viewer is chosen from the text after the last dot:
                                // "notes.pdf" gives "pdf" and "a.b.jpg" gives "jpg". A path with
                                // no dot yields the whole path, which matches no known extension
                                // and goes to BookPlan.
                                getImage = educationlist.get(position).getGuest_image();
                                String[] segments = getImage.split("\\.");
                                extension = segments[segments.length-1];
                                System.out.println(extension);
                                try{

                                    // The comparison is case-sensitive, so "JPG" or "PDF" fall
                                    // through to the BookPlan branch.
                                    if(extension.equals("jpg")|| extension.equals("png")|| extension.equals("jpeg")){
                                        Intent intent = new Intent(EducationResourceActivity.this, FullImage.class);
                                        intent.putExtra("url",getImage);
                                        startActivity(intent);
                                    }
                                    else{
                                        if(extension.equals("pdf")){
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            Uri uri = Uri.parse(getImage);
                                            intent.setDataAndType(uri, "application/pdf");
                                            // FLAG_ACTIVITY_NO_HISTORY keeps the PDF viewer off
                                            // the back stack once the user leaves it.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            Intent intent1 = Intent.createChooser(intent, "Open File");
                                            // If no installed app can open the PDF, the
                                            // ActivityNotFoundException is swallowed and the tap
                                            // has no visible effect.
                                            try {
                                                startActivity(intent1);
                                            } catch (ActivityNotFoundException e) {

                                            }
                                        }else{
                                            Intent intent = new Intent(EducationResourceActivity.this, BookPlan.class);
                                            intent.putExtra("url",getImage);
                                            startActivity(intent);
                                        }
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                                Log.d("get_image",extension.toString()+getImage.toString());

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the list of standards for the search dialog; rows are appended to Arr_standared on the
     * background thread and never cleared, and onPostExecute only dismisses pd.
     */
    public class GetStandard extends AsyncTask<Void, Object, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                HttpRequest httpRequest = new HttpRequest();
                try {
                    String msg = httpRequest.postDatas(splash.MainIp+"mlzserp/Products/cms/app_guest_standard.php");
                    Log.d("response", "msg" + msg);
                    // The response must be a top-level JSON array of objects with a STANDARD key;
                    // a parse failure leaves the list empty, while a bad element only skips that
                    // element.
                    JSONArray jss = new JSONArray(msg);
                    for (int i = 0; i < jss.length(); i++) {
                        try {
                            JSONObject jo = jss.getJSONObject(i);
                            setStandard = jo.getString("STANDARD");

                            Log.e("msg_response", setStandard.toString());
                            Arr_standared.add(setStandard);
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();

        }
    }

    /**
     * Asks the server whether this user may give feedback: an empty msg after the request opens
     * the feedback fragment, and any error_msg is shown in a dialog instead.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {
        String msg = "";
        Calendar c = Calendar.getInstance();


        @Override
        protected Void doInBackground(Void... voids) {
            try {
                List<KeyValuePair> parameterFields = new ArrayList<KeyValuePair>();
                parameterFields.add(new KeyValuePair("user_id", USER_ID.toString()));
                HttpRequest httpRequest = new HttpRequest();
                try {
                    String result = httpRequest.postData(splash.MainIp+"mlzserp/Products/cms/app_feedback.php", parameterFields);
                    Log.d("response", "msg" + result);
                    JSONArray jsa_sample = new JSONObject(result).getJSONArray("feedback");
                    for (int i = 0; i < jsa_sample.length(); i++) {
                        try {
                            JSONObject object = jsa_sample.getJSONObject(i);
                            // When there are several elements, the last readable error_msg wins; a
                            // failed request or parse leaves msg empty, which leads to the
                            // feedback form.
                            msg = object.getString("error_msg");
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // UI work is skipped if the activity was destroyed while the request ran, because both
            // the fragment transaction and the dialog need a live activity.
            if (isDestroyed()) {
                return;
            }
            if(msg.equals("")) {
                Fragment fragment = new GuestFeedbackActivity();
                fragment.setArguments(i);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                setTitle("Feedback");
                section.setTitle("Feedback");
                // commitAllowingStateLoss lets the replace go through even after the activity
                // state has been saved, and the change is then lost if that state is restored.
                ft.replace(R.id.frame_container, fragment).commitAllowingStateLoss();
            }else{
                final Dialog d = new Dialog(EducationResourceActivity.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(getLayoutInflater().inflate(R.layout.dialog_feedback, null));
                // The dialog is not cancelable, so only the OK text closes it.
                d.setCancelable(false);
                TextView txt_yes= (TextView) d.findViewById(R.id.exit_yes);
                txt_yes.setText("OK");
                TextView txt_msg= (TextView) d.findViewById(R.id.edit_msg);
                txt_msg.setText(msg.toString());
                txt_yes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                d.show();
            }
        }
    }

}

/*
 * Shows the logged-in student's remark list, backed by a per-user SharedPreferences cache and a
 * background download. onCreateView reads the student profile from the fragment arguments and
 * fills the shared static lists from the cache. Offline it shows only the cache; online it either
 * shows the cache while child_remark refreshes it, or waits behind a progress dialog for the first
 * download. child_remark swaps the reply into the static lists on the UI thread and then rewrites
 * the cache from them. A connectivity receiver, registered between onResume and onPause, reloads
 * the cache when the network drops, and the bottom bar opens the account screen, a share chooser
 * and the chk_feedback check.
 */
package com.school.mountliterazee;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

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
 * Expects its arguments bundle to carry the profile strings under the same keys that the bottom1
 * handler forwards to AccountStudent; a key that is absent leaves its field null, since
 * Bundle.getString returns null for a missing key.
 */
public class ChildRemark extends Fragment {
    /**
     * url is filled from the imgs preferences; flags and navigation start as "false" and are
     * replaced by the matching argument strings when present.
     */
    String url="",school="",flags="false",navigation="false";
    public static  TypefaceManager font;
    /**
     * Used by chk_feedback to set the Feedback title when it opens that screen.
     */
    MaterialSection section;
    ImageView stu_image;
    TextView student_name;
    ImageView log_out;
    LinearLayout option_layout,header_layout;
    LinearLayout retry;
    SessionManager session;
    TextView positive_text,negative_text;
    String name="",USER_ID="",INSTITUTE_ID="",EMAIL="",CT_FULL_NAME="",STUD_FATHER_NAME="",STUD_MOTHER_NAME="",STUD_GENDER="",BIRTHDATE="",PERM_ADDRESS="",MOBILE="";
    String ACADEMIC_YEAR="",BRANCH="",ENROLLMENT_NO="",STUDENT_PHOTO_PATH="",SUB_INSTITUTE_ID="",CURRENT_YEAR="",CURRENT_MP="",SECTION_NAME="",MEDIUM="";
    String big="",small="",STANDARD_ID="",SECTION_ID="",GRADE_ID="",ip="";
    ImageView bottom1,bottom2,bottom3,bottom4;
    Bundle i,bund;
    ConnectionDetector cd;
    ImageLoader imageLoader;
    /**
     * True when cached remarks are already on screen and the running child_remark is a silent
     * refresh. onPostExecute then keeps the cached data on a failed parse and notifies the
     * existing adapter instead of building one. It is set only in onCreateView, so a later retry
     * reuses whatever value that left.
     */
    boolean flag=false;
    /**
     * Shared progress dialog shown before a blocking download; child_remark.onPostExecute
     * dismisses it, and so does networkReceiver when the connection drops.
     */
    ProgressDialog pd;
    ListView child_list;
    /**
     * Static, so these lists outlive the fragment and are shared by every instance. The four are
     * filled together, one value per remark in each, and ChildAdapter is built around type.
     */
    public static ArrayList<String> type = new ArrayList<String>();
    public static ArrayList<String> date = new ArrayList<String>();
    public static ArrayList<String> description = new ArrayList<String>();
    public static ArrayList<String> student_id = new ArrayList<String>();
    ChildAdapter adapter;
    Spinner remarks_spinner;
    /**
     * Labels for the remarks spinner; cleared before filling because the fragment's fields survive
     * when its view is created again, which would otherwise add the labels twice.
     */
    ArrayList<String> spinner_date=new ArrayList<>();
    ArrayAdapter<String> spin_adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.child_remark,container,false);
        font=new TypefaceManager(getActivity().getAssets());
        section = new MaterialSection<Object>(getActivity(), 1, true, 0);
        positive_text=(TextView)v.findViewById(R.id.positive_text);
        positive_text.setTypeface(font.getFont());
        negative_text=(TextView)v.findViewById(R.id.negative_text);
        negative_text.setTypeface(font.getFont());
        remarks_spinner=(Spinner)v.findViewById(R.id.remarks_spinner);
        bottom1=(ImageView)v.findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);
        bottom2=(ImageView)v.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3=(ImageView)v.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4=(ImageView)v.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);
        cd = new ConnectionDetector(getActivity());
        imageLoader = new ImageLoader(getActivity());
        pd=new ProgressDialog(getActivity(),android.R.style.Theme_DeviceDefault_Dialog_Alert);
        child_list=(ListView)v.findViewById(R.id.child_list);
        retry=(LinearLayout)v.findViewById(R.id.retry_child);
        bund=getArguments();
        // Each optional key has its own try, so a failure on one read does not skip the next.
        try {
            flags=bund.getString("flags");
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            navigation=bund.getString("navigation");
        }catch (Exception e){
            e.printStackTrace();
        }
        // One try covers every profile key: if getArguments returned null, the first read throws
        // and each profile field keeps its empty-string default.
        try {
            school=bund.getString("school");
            name=bund.getString("name");
            USER_ID=bund.getString("USER_ID");
            INSTITUTE_ID=bund.getString("INSTITUTE_ID");
            SUB_INSTITUTE_ID=bund.getString("SUB_INSTITUTE_ID");
            CURRENT_YEAR=bund.getString("CURRENT_YEAR");
            CURRENT_MP=bund.getString("CURRENT_MP");
            EMAIL=bund.getString("EMAIL");
            CT_FULL_NAME=bund.getString("CT_FULL_NAME");
            STUD_FATHER_NAME=bund.getString("STUD_FATHER_NAME");
            STUD_MOTHER_NAME=bund.getString("STUD_MOTHER_NAME");
            STUD_GENDER=bund.getString("STUD_GENDER");
            BIRTHDATE=bund.getString("BIRTHDATE");
            PERM_ADDRESS=bund.getString("PERM_ADDRESS");
            MOBILE=bund.getString("MOBILE");
            ACADEMIC_YEAR=bund.getString("ACADEMIC_YEAR");
            BRANCH=bund.getString("BRANCH");
            ENROLLMENT_NO=bund.getString("ENROLLMENT_NO");
            SECTION_NAME=bund.getString("SECTION_NAME");
            STUDENT_PHOTO_PATH=bund.getString("STUDENT_PHOTO_PATH");
            MEDIUM=bund.getString("MEDIUM");
            big=bund.getString("big");
            small=bund.getString("small");
            STANDARD_ID=bund.getString("STANDARD_ID");
            SECTION_ID=bund.getString("SECTION_ID");
            GRADE_ID=bund.getString("GRADE_ID");
        }catch (Exception e){
            e.printStackTrace();
        }

        session=new SessionManager(getActivity());
        option_layout = (LinearLayout) v.findViewById(R.id.option_layout);
        header_layout = (LinearLayout) v.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.text));
        log_out = (ImageView) v.findViewById(R.id.log_out);
        stu_image = (ImageView) v.findViewById(R.id.stu_image);
        student_name = (TextView) v.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));
        // When checkLogin reports false, the option row is shown and the stored image path is read
        // into url; otherwise the row is hidden. Both branches set the same header text.
        if (session.checkLogin() == false) {
            getActivity().getSharedPreferences("profile", Context.MODE_PRIVATE);
            student_name.setText("Student Remarks");
            SharedPreferences pref1 = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
            url=pref1.getString("img", "");
            option_layout.setVisibility(View.VISIBLE);
        } else {
            student_name.setText("Student Remarks");
            option_layout.setVisibility(View.GONE);
        }
        // The photo is requested through both ImageLoader and Picasso into the same view, each in
        // its own try, so a failure in one still lets the other run.
        try {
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
        spinner_date.clear();
        spinner_date.add("All");
        spinner_date.add("Positive");
        spinner_date.add("Negative");
        spin_adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_remarks,spinner_date);
        remarks_spinner.setAdapter(spin_adapter);
        // The listener only recolours and sets the font on the selected text, which is child 0 of
        // the spinner; choosing a label does not change the list here.
        remarks_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.text));
                ((TextView) parent.getChildAt(0)).setTypeface(font.getFont());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        stu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPhoto(stu_image);
            }
        });
        log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                session.logoutUser();
                Toast.makeText(getActivity(), "Logout Successfully.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });
        // A retry always shows the blocking dialog and keeps the current flag, so after a silent
        // refresh the result is applied to the existing adapter.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new child_remark().execute();
            }
        });
        // Remarks cached per user from the last successful download
        SharedPreferences pref=getActivity().getSharedPreferences("childremarks"+USER_ID,Context.MODE_PRIVATE);
        // A missing preference file or key yields 0, which leads to the no-cache paths below.
        int size=pref.getInt("childremarks_size",0);
        // Offline, only the cache is shown. For example, a size of 3 reads entries 0 to 2 into the
        // lists and shows the list, while a size of 0 leaves the lists empty and shows the retry
        // panel.
        if (cd.isConnectingToInternet() == false) {
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
            try {
                Log.d("size1","msg"+size);
                student_id.clear();
                type.clear();
                date.clear();
                description.clear();
                // Reads entries 0 to size-1; a missing key becomes an empty string, so a partly
                // written cache still yields size rows.
                for(int i=0;i<size;i++){
                    student_id.add(pref.getString("student_id" +i,""));
                    type.add(pref.getString("type" +i,""));
                    date.add(pref.getString("date" +i,""));
                    description.add(pref.getString("description" +i,""));
                }
                Log.d("student_id","msg"+student_id);
                Log.d("type","msg"+type);
                Log.d("date","msg"+date);
                Log.d("description","msg"+description);
                adapter=new ChildAdapter(getActivity(),type);
                child_list.setAdapter(adapter);
                if(size<1){
                    retry.setVisibility(View.VISIBLE);
                    child_list.setVisibility(View.GONE);
                }else {
                    retry.setVisibility(View.GONE);
                    child_list.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // Online with a cache: the cache is shown at once and refreshed in the background
            // without the progress dialog.
            if(size>=1){
                try {
                    student_id.clear();
                    type.clear();
                    date.clear();
                    description.clear();
                    for(int i=0;i<size;i++){
                        student_id.add(pref.getString("student_id" +i,""));
                        type.add(pref.getString("type" +i,""));
                        date.add(pref.getString("date" +i,""));
                        description.add(pref.getString("description" +i,""));
                    }
                    adapter=new ChildAdapter(getActivity(),type);
                    child_list.setAdapter(adapter);
                    // Marks the download as a silent refresh, so a failed parse keeps these cached
                    // entries and the adapter created just above is notified rather than replaced.
                    flag=true;
                    new child_remark().execute();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                // No cache: the dialog blocks the screen, and onPostExecute builds the first
                // adapter.
                flag=false;
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new child_remark().execute();
            }
        }
        // Finishes the host activity before opening AccountStudent, passing each profile value on
        // under the key it was read from, then applies the custom transition.
        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                Intent book=new Intent(getActivity(),AccountStudent.class);
                book.putExtra("school",school);
                book.putExtra("name",name);
                book.putExtra("USER_ID",USER_ID);
                book.putExtra("INSTITUTE_ID",INSTITUTE_ID);
                book.putExtra("SUB_INSTITUTE_ID",SUB_INSTITUTE_ID);
                book.putExtra("CURRENT_YEAR",CURRENT_YEAR);
                book.putExtra("CURRENT_MP",CURRENT_MP);
                book.putExtra("EMAIL",EMAIL);
                book.putExtra("CT_FULL_NAME",CT_FULL_NAME);
                book.putExtra("STUD_FATHER_NAME",STUD_FATHER_NAME);
                book.putExtra("STUD_MOTHER_NAME",STUD_MOTHER_NAME);
                book.putExtra("STUD_GENDER",STUD_GENDER);
                book.putExtra("BIRTHDATE",BIRTHDATE);
                book.putExtra("PERM_ADDRESS",PERM_ADDRESS);
                book.putExtra("MOBILE", MOBILE);
                book.putExtra("ACADEMIC_YEAR",ACADEMIC_YEAR);
                book.putExtra("BRANCH",BRANCH);
                book.putExtra("ENROLLMENT_NO",ENROLLMENT_NO);
                book.putExtra("SECTION_NAME",SECTION_NAME);
                book.putExtra("STUDENT_PHOTO_PATH",STUDENT_PHOTO_PATH);
                book.putExtra("MEDIUM",MEDIUM);
                book.putExtra("STANDARD_ID",STANDARD_ID);
                book.putExtra("SECTION_ID",SECTION_ID);
                book.putExtra("GRADE_ID",GRADE_ID);
                try {
                    book.putExtra("big",big);
                    book.putExtra("small",small);
                }catch (Exception e){
                    e.printStackTrace();
                }
                startActivity(book);
                getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
            }
        });
        // Shares a text made from two string resources with the app's package name appended; if
        // getPackageName fails, the name part is left empty.
        bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String package_name="";
                try {
                    package_name = getActivity().getPackageName();
                }catch (Exception e){
                    e.printStackTrace();
                }
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody =getResources().getString(R.string.share_msg)+"\n"+getResources().getString(R.string.lnk_msg)+package_name;
                sharingIntent.putExtra(Intent.EXTRA_TEXT,  shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
        // Runs chk_feedback, which either opens the Feedback fragment or shows the server's
        // message.
        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new chk_feedback().execute();
            }
        });
        return v;
    }
    /**
     * Decodes Base64 text into a Bitmap. Returns null when the text is not valid Base64 (the
     * decode exception is caught) or when BitmapFactory cannot decode the bytes as an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        Bitmap bitmap=null;
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
        }
        return bitmap;
    }
    /**
     * Opens a cancelable full-image dialog that the close label dismisses. The student photo is
     * loaded into the dialog's image before the dialog is shown.
     */
    private void loadPhoto(ImageView imagePreview) {
        final Dialog d=new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.custom_fullimage_dialog, null);
        d.setContentView(dialogLayout);
        d.setCancelable(true);
        TextView close=(TextView)d.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        SharedPreferences pref = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
        url = pref.getString("bigimg", "");
        // As in the header, both loaders target the dialog's image, each guarded separately.
        try {
            imageLoader.DisplayImage(STUDENT_PHOTO_PATH, (ImageView) d.findViewById(R.id.fullimage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Picasso.with(getActivity())
                    .load(STUDENT_PHOTO_PATH)
                    .placeholder(R.drawable.loading)
                    .priority(Picasso.Priority.HIGH)
                    .into((ImageView) d.findViewById(R.id.fullimage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        d.show();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that was never registered throws IllegalArgumentException; the
        // try absorbs that case, for example when registration in onResume failed.
        try {
            Log.d("on pause","msg");
            getActivity().unregisterReceiver(networkReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Registered here and unregistered in onPause, so connectivity changes are handled only while
     * the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, intentFilter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    // Falls back to the cached remarks when the connection is lost
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // CONNECTIVITY_ACTION carries the affected NetworkInfo as an extra; a missing
                // NetworkInfo or any state other than CONNECTED counts as a lost connection, while
                // a broadcast with no extras at all is ignored.
                if (intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {
                        SharedPreferences pref=getActivity().getSharedPreferences("childremarks"+USER_ID,Context.MODE_PRIVATE);
                        int size=pref.getInt("childremarks_size",0);
                        // Same cache read as in onCreateView; an empty cache shows the retry panel
                        // instead of the list.
                        if(size>=1) {
                            student_id.clear();
                            type.clear();
                            date.clear();
                            description.clear();
                            for(int i=0;i<size;i++){
                                student_id.add(pref.getString("student_id" +i,""));
                                type.add(pref.getString("type" +i,""));
                                date.add(pref.getString("date" +i,""));
                                description.add(pref.getString("description" +i,""));
                            }
                            Log.d("student_id","msg"+student_id);
                            Log.d("type","msg"+type);
                            Log.d("date","msg"+date);
                            Log.d("description","msg"+description);
                            adapter=new ChildAdapter(getActivity(),type);
                            child_list.setAdapter(adapter);
                            // Dismissing the dialog does not stop a running child_remark; its
                            // onPostExecute still runs later and may replace these lists and the
                            // adapter.
                            pd.dismiss();
                            child_list.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.GONE);
                        }else {
                            retry.setVisibility(View.VISIBLE);
                            child_list.setVisibility(View.GONE);
                            pd.dismiss();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Posts the user id to the feedback endpoint and keeps the error_msg text from the reply. An
     * empty message opens the Feedback fragment; any other text is shown in a dialog. Any network
     * or parse failure also leaves msg empty, so it too opens the fragment.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {
        String msg="";
        Calendar calendar = Calendar.getInstance();
        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<KeyValuePair> postparameter = new ArrayList<KeyValuePair>();
                postparameter.add(new KeyValuePair("user_id",USER_ID.toString()));
                HttpRequest httpRequest = new HttpRequest();
                try {
                    // The reply is parsed as a JSON object holding a feedback array; any other
                    // reply is caught below and leaves msg empty.
                    String responce = httpRequest.postData(splash.MainIp+"mlzserp/Products/cms/app_feedback.php", postparameter);
                    Log.d("response", "msg" + responce);
                    JSONObject json = new JSONObject(responce);
                    JSONArray send = json.getJSONArray("feedback");
                    // With several entries, msg ends up holding the last entry's error_msg; an
                    // entry without that key keeps the previous value.
                    for (int i = 0; i < send.length(); i++) {
                        try {
                            JSONObject obj = send.getJSONObject(i);
                            msg=obj.getString("error_msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The fragment may have been detached while the request ran; past this point
            // getActivity() must not be null.
            if (getActivity() == null) {
                return;
            }
            if(msg.equals("")) {
                Bundle i = new Bundle();
                i.putString("feedback", "home");
                Fragment stdnt_login = new Feedback();
                // The Feedback fragment receives feedback=home and replaces the content of
                // frame_container; commitAllowingStateLoss lets the commit proceed even after the
                // activity has saved its state.
                stdnt_login.setArguments(i);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                fragmentTransaction.replace(R.id.frame_container, stdnt_login).commitAllowingStateLoss();
            }else {
                final Dialog d=new Dialog(getActivity());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.dialog_feedback,null);
                d.setContentView(dialogLayout);
                // Not cancelable, so only the OK label closes the message dialog.
                d.setCancelable(false);
                final TextView exit_yes = (TextView) d.findViewById(R.id.exit_yes);
                exit_yes.setText("OK");
                final TextView exit_no = (TextView) d.findViewById(R.id.edit_msg);
                exit_no.setText(msg.toString());
                exit_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d.dismiss();
                    }
                });
                d.show();
            }
        }
    }
    /**
     * Downloads the current student's remarks and, on the UI thread, swaps them into the shared
     * lists, sets list and retry visibility and rewrites the per-user cache. The host and parsed
     * fields record how the request ended and decide which of these steps change anything.
     */
    public class child_remark extends AsyncTask<Void, Object, Void> {
        String msg="";
        /**
         * Set when the request fails at the connection level (refused, timed out, unknown host or
         * another socket error); it makes onPostExecute show the retry panel instead of the list.
         */
        boolean host;
        /**
         * Set as soon as the notification_hub array is found, before its entries are read. A reply
         * whose later entry lacks a field still counts as parsed, with the entries read before it.
         */
        boolean parsed;
        ArrayList<String> n_type = new ArrayList<String>();
        ArrayList<String> n_date = new ArrayList<String>();
        ArrayList<String> n_description = new ArrayList<String>();
        ArrayList<String> n_student_id = new ArrayList<String>();
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.d("USER_ID","msg"+MOBILE);
                ArrayList<KeyValuePair> postparameter = new ArrayList<KeyValuePair>();
                // The student is identified by mobile number, user id, CURRENT_MP and
                // SUB_INSTITUTE_ID, all taken from the fragment arguments.
                postparameter.add(new KeyValuePair("sms_mobile",MOBILE));
                postparameter.add(new KeyValuePair("user_id",USER_ID));
                postparameter.add(new KeyValuePair("current_mp",CURRENT_MP));
                postparameter.add(new KeyValuePair("SUB_INSTITUTE_ID",SUB_INSTITUTE_ID));
                HttpRequest httpRequest = new HttpRequest();
                try {
                    String responce = httpRequest.postData(splash.MainIp+"mlzserp/Products/cms/app_child_remarks.php", postparameter);
                    Log.d("response", "msg" + responce);
                    // The reply is parsed into this task's own lists, which replace the shared
                    // lists on the UI thread only once the expected array is found. A connection
                    // or parse failure therefore leaves the previously loaded cached remarks in
                    // place; with none cached, a parse failure empties the list, as another
                    // student's remarks may still be in the shared lists.
                    n_type.clear();
                    n_date.clear();
                    n_description.clear();
                    n_student_id.clear();
                    JSONObject json = new JSONObject(responce);
                    // getJSONArray throws when the key is missing, so parsed stays false for any
                    // reply without this array.
                    JSONArray send = json.getJSONArray("notification_hub");
                    parsed=true;
                    for (int i = 0; i < send.length(); i++) {
                        JSONObject obj = send.getJSONObject(i);
                        n_type.add(obj.getString("NOTIFICATION_TYPE"));
                        n_date.add(obj.getString("notification_date"));
                        n_description.add(obj.getString("NOTIFICATION_DESCRIPTION"));
                        n_student_id.add(obj.getString("STUDENT_ID"));
                    }
                }catch (HttpHostConnectException e){
                    e.printStackTrace();
                    Log.d("server bandh","msg");
                    host=true;
                }catch (ConnectTimeoutException e){
                    e.printStackTrace();
                    host=true;
                }catch (UnknownHostException e){
                    e.printStackTrace();
                    host=true;
                }
                catch (SocketException e){
                    e.printStackTrace();
                    host=true;
                }
                catch (SocketTimeoutException e){
                    e.printStackTrace();
                    host=true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                pd.dismiss();
                // The lists are replaced when the reply was parsed, or on a first load that did
                // not fail at the connection level. For example, flag true with a bad reply keeps
                // the cache; flag false with a bad reply empties the list; flag false with a
                // timeout keeps whatever the lists held and shows retry.
                if(parsed || (!flag && !host)){
                    type.clear();
                    date.clear();
                    description.clear();
                    student_id.clear();
                    type.addAll(n_type);
                    date.addAll(n_date);
                    description.addAll(n_description);
                    student_id.addAll(n_student_id);
                }
                // With flag set, the adapter from onCreateView is refreshed in place; otherwise a
                // new one is built, which also covers a retry after an offline start.
                if(flag){
                    adapter.notifyDataSetChanged();
                }else {
                    adapter=new ChildAdapter(getActivity(),type);
                    child_list.setAdapter(adapter);
                }
                // A connection failure hides the list even when cached entries are in it.
                if(host){
                    retry.setVisibility(View.VISIBLE);
                    child_list.setVisibility(View.GONE);
                }else {
                    retry.setVisibility(View.GONE);
                    child_list.setVisibility(View.VISIBLE);
                }
                // The cache is rewritten from the shared lists after each task that gets this far,
                // whether or not they changed. Only keys below the new size are written, so with 5
                // cached and 3 new entries type3 and type4 stay stored but are never read, because
                // readers stop at childremarks_size.
                SharedPreferences pref=getActivity().getSharedPreferences("childremarks"+USER_ID,Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=pref.edit();
                editor.putInt("childremarks_size",student_id.size());
                for (int i = 0; i < student_id.size(); i++) {
                    editor.remove("type"+i);
                    editor.putString("type"+i,type.get(i));
                    editor.remove("date"+i);
                    editor.putString("date"+i,date.get(i));
                    editor.remove("description"+i);
                    editor.putString("description"+i,description.get(i));
                    editor.remove("student_id"+i);
                    editor.putString("student_id"+i,student_id.get(i));
                }
                // commit writes the preferences synchronously before returning, on the UI thread.
                editor.commit();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}

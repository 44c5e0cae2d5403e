/*
 * Shows a student's exam schedule as a list, with a header holding the student's photo and a
 * bottom bar of actions. onCreateView copies the profile values from the fragment arguments, then
 * fills five shared static lists from a per-user SharedPreferences cache, from a network fetch run
 * by exam_list, or from both. When online with cached rows it shows them at once and refreshes
 * quietly. A connectivity receiver, active between onResume and onPause, reloads the cache when
 * the network drops. The feedback button runs chk_feedback, which opens the Feedback fragment or
 * shows the server's message.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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

public class Exam extends Fragment {
    /**
     * retry and exam_lay are switched as a pair: every branch that changes them sets one VISIBLE
     * and the other GONE. retry is shown when there are no rows to show, and exam_lay when rows
     * are shown or expected.
     */
    LinearLayout header_layout, option_layout, retry, exam_lay;
    ImageView stu_image, log_out, bottom1, bottom2, bottom3, bottom4;
    TextView student_name;
    ConnectionDetector cd;
    ProgressDialog pd;
    SessionManager session;
    /**
     * These hold "" until onCreateView copies them from the arguments. A missing key makes
     * Bundle.getString return null, so any of them can end up null. USER_ID also names the cache
     * file: USER_ID "42" gives the file "exam42".
     */
    String url = "",school="",navigation="false",name="",USER_ID="",INSTITUTE_ID="",EMAIL="",CT_FULL_NAME="",
            STUD_FATHER_NAME="",STUD_MOTHER_NAME="",STUD_GENDER="",BIRTHDATE="",PERM_ADDRESS="",
            MOBILE="",ACADEMIC_YEAR="",BRANCH="",ENROLLMENT_NO="",STUDENT_PHOTO_PATH="",
            SUB_INSTITUTE_ID="",CURRENT_YEAR="",CURRENT_MP="",SECTION_NAME="",MEDIUM="",big="",small="",
            STANDARD_ID="",SECTION_ID="",
            GRADE_ID="";
    ImageLoader imageLoader;
    ExamAdapter adapter;
    public static TypefaceManager font;
    /**
     * True when cached rows are already on screen and the fetch only refreshes them. onPostExecute
     * then notifies the attached adapter instead of building one, and keeps the list visible even
     * if the fetch fails.
     */
    boolean flag=false;
    String ip="";
    /**
     * Parallel lists indexed by row: entry i of srno, date, time, subject and day describe the
     * same exam. They are static, so every instance of this fragment shares them. Every refill
     * clears all five before adding.
     */
    public static ArrayList<String> srno = new ArrayList<>();
    public static ArrayList<String> date = new ArrayList<>();
    public static ArrayList<String> from_date = new ArrayList<>();
    public static ArrayList<String> day = new ArrayList<String>();
    public static ArrayList<String> time = new ArrayList<String>();
    public static ArrayList<String> subject = new ArrayList<String>();
    ListView exam_list;
    Bundle i, bund;
    /**
     * Kept so chk_feedback can set its title to "Feedback" when it swaps in the Feedback fragment.
     */
    MaterialSection section;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.exam_schedule, container, false);
        section = new MaterialSection<>(getActivity(),1,true,0);
        cd = new ConnectionDetector(getActivity());
        imageLoader = new ImageLoader(getActivity());
        retry = (LinearLayout) view.findViewById(R.id.retry_exam);
        exam_lay = (LinearLayout) view.findViewById(R.id.exam_lay);
        font=new TypefaceManager(getActivity().getAssets());
        bottom1=(ImageView)view.findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);
        bottom2=(ImageView)view.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3=(ImageView)view.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4=(ImageView)view.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);
        // getArguments returns null when the fragment was created without arguments. The getString
        // calls below then throw, and the catches leave every field at its default.
        bund = this.getArguments();
        try {
            navigation =bund.getString("navigation");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            school = bund.getString("school");
            name = bund.getString("name");
            USER_ID =bund.getString("USER_ID");
            INSTITUTE_ID =bund.getString("INSTITUTE_ID");
            SUB_INSTITUTE_ID =bund.getString("SUB_INSTITUTE_ID");
            CURRENT_YEAR =bund.getString("CURRENT_YEAR");
            CURRENT_MP =bund.getString("CURRENT_MP");
            EMAIL =bund.getString("EMAIL");
            CT_FULL_NAME =bund.getString("CT_FULL_NAME");
            STUD_FATHER_NAME =bund.getString("STUD_FATHER_NAME");
            STUD_MOTHER_NAME =bund.getString("STUD_MOTHER_NAME");
            STUD_GENDER =bund.getString("STUD_GENDER");
            BIRTHDATE =bund.getString("BIRTHDATE");
            PERM_ADDRESS =bund.getString("PERM_ADDRESS");
            MOBILE =bund.getString("MOBILE");
            ACADEMIC_YEAR =bund.getString("ACADEMIC_YEAR");
            BRANCH =bund.getString("BRANCH");
            ENROLLMENT_NO =bund.getString("ENROLLMENT_NO");
            SECTION_NAME =bund.getString("SECTION_NAME");
            STUDENT_PHOTO_PATH =bund.getString("STUDENT_PHOTO_PATH");
            MEDIUM =bund.getString("MEDIUM");
            big =bund.getString("big");
            small =bund.getString("small");
            STANDARD_ID =bund.getString("STANDARD_ID");
            SECTION_ID =bund.getString("SECTION_ID");
            GRADE_ID =bund.getString("GRADE_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        pd = new ProgressDialog(getActivity(),android.R.style.Theme_DeviceDefault_Dialog_Alert);
        session = new SessionManager(getActivity());
        exam_list = (ListView) view.findViewById(R.id.exam_list);
        option_layout = (LinearLayout)view.findViewById(R.id.option_layout);
        header_layout = (LinearLayout)view.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.text));
        log_out = (ImageView)view.findViewById(R.id.log_out);
        stu_image = (ImageView)view.findViewById(R.id.stu_image);
        student_name = (TextView)view.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));

        // Both branches set the same title. They differ only in option_layout, which is shown when
        // checkLogin returns false.
        if (!session.checkLogin()) {
            SharedPreferences prefer = getActivity().getSharedPreferences("profile", Context.MODE_PRIVATE);
            student_name.setText("Exam Schedule");
            SharedPreferences prefer1 = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
            url = prefer1.getString("img", "");
            option_layout.setVisibility(View.VISIBLE);
        }
        else
        {
            student_name.setText("Exam Schedule");
            option_layout.setVisibility(View.GONE);
        }
        // Each image call has its own try, so an exception from one still lets the other run.
        try {
            imageLoader.DisplayImage(STUDENT_PHOTO_PATH,stu_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into(stu_image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs out through the session manager, confirms with a toast, then starts MainActivity.
        log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.logoutUser();
                Toast.makeText(getActivity(),"Logout Successfully.",Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(),MainActivity.class));
            }
        });
        stu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPhoto(stu_image);
            }
        });
        // Starts a fresh task, since an AsyncTask instance can execute only once. flag keeps its
        // current value, so onPostExecute treats this as a first load unless cached rows were
        // shown earlier.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new exam_list().execute();
            }
        });

        // Cache layout: exam_size holds the row count, and each row i is stored under srno+i,
        // time+i, date+i, subject+i and day+i. Example: with exam_size 3, the loops below read
        // srno0, srno1 and srno2. A missing key reads as "".
        SharedPreferences prefe = getActivity().getSharedPreferences("exam" + USER_ID, Context.MODE_PRIVATE);
        int msg = prefe.getInt("exam_size", 0);
        // Offline: no fetch is tried. The list is filled from the cache, and the retry panel is
        // shown when the cache holds no rows.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
            try {
                Log.d("size1", "msg" + msg);
                srno.clear();
                time.clear();
                date.clear();
                subject.clear();
                day.clear();
                for (int i = 0; i < msg; i++) {
                    srno.add(prefe.getString("srno" + i, ""));
                    time.add(prefe.getString("time" + i, ""));
                    date.add(prefe.getString("date" + i, ""));
                    subject.add(prefe.getString("subject" + i, ""));
                    day.add(prefe.getString("day" + i, ""));
                }
                adapter = new ExamAdapter(getActivity(), srno);
                exam_list.setAdapter(adapter);
                if (msg < 1) {
                    retry.setVisibility(View.VISIBLE);
                    exam_lay.setVisibility(View.GONE);
                } else {
                    retry.setVisibility(View.GONE);
                    exam_lay.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Online with cached rows: the cached rows are shown at once and the fetch runs with
            // no progress dialog. flag must be set before execute, because onPostExecute reads it
            // to choose between notifying and rebuilding the adapter.
            if (msg >= 1) {
                try {
                    srno.clear();
                    time.clear();
                    date.clear();
                    subject.clear();
                    day.clear();
                    for (int i = 0; i < msg; i++) {
                        srno.add(prefe.getString("srno" + i, ""));
                        time.add(prefe.getString("time" + i, ""));
                        date.add(prefe.getString("date" + i, ""));
                        subject.add(prefe.getString("subject" + i, ""));
                        day.add(prefe.getString("day" + i, ""));
                    }
                    adapter = new ExamAdapter(getActivity(), srno);
                    exam_list.setAdapter(adapter);
                    flag=true;
                    new exam_list().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
            {
                // Online with no cache: a blocking progress dialog covers the first load.
                // onPostExecute dismisses it and shows retry if the response did not parse.
                flag=false;
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new exam_list().execute();
            }
        }
        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the hosting activity, then starts AccountStudent. The extras carry
                // every argument value read in onCreateView except navigation.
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
                // packname stays "" if the lookup throws. It is appended right after lnk_msg with
                // no separator, and a newline splits the two resource strings.
                String packname="";
                try
                {
                    packname=getActivity().getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) +"\n"+ getResources().getString(R.string.lnk_msg)+packname);
                startActivity(Intent.createChooser(i, "Share via"));
            }
        });
        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The result decides between opening the Feedback fragment and showing a message
            // dialog, as worked out in chk_feedback.onPostExecute.
            new chk_feedback().execute();
            }
        });
        return view;
    }
    /**
     * Decodes Base64 text into a Bitmap. It returns null when the text is not valid Base64,
     * because decode throws and the catch returns null. It also returns null when BitmapFactory
     * cannot read the bytes as an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }
    /**
     * Shows the student photo full size in a dialog without a title; feature 1 is
     * Window.FEATURE_NO_TITLE. The dialog closes through its close label or, being cancelable, the
     * back key. The image lookups must come after setContentView, since findViewById on a Dialog
     * searches its content view.
     */
    private void loadPhoto(ImageView imgBox) {
        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(1);
        d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.custom_fullimage_dialog, null));
        d.setCancelable(true);
        TextView close = (TextView) d.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                d.dismiss();
            }
        });
        SharedPreferences prefer = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
        url = prefer.getString("bigimg", "");
        try {
            imageLoader.DisplayImage(STUDENT_PHOTO_PATH,(ImageView) d.findViewById(R.id.fullimage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into((ImageView) d.findViewById(R.id.fullimage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        d.show();
    }
    /**
     * Fetches the schedule and refills the shared static lists. The lists are replaced on the main
     * thread only after a response parses, so a failure leaves the rows already shown in place.
     */
    public class exam_list extends AsyncTask<Void, Object, Void> {
        /**
         * host records that the failure was a connection-level exception. parsed is set only after
         * the whole response array has been read.
         */
        boolean host;
        boolean parsed;
        /**
         * Per-task buffers, filled off the main thread. Each execute uses a new instance, so every
         * run starts with empty buffers.
         */
        ArrayList<String> n_srno = new ArrayList<>(), n_date = new ArrayList<>(),
                n_time = new ArrayList<>(), n_subject = new ArrayList<>();
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The values come from the fields set in onCreateView, so a task must not run
                // before those assignments. The "section" value is GRADE_ID as it stands.
                ArrayList<KeyValuePair> nameValuePairs2 = new ArrayList<KeyValuePair>();
                nameValuePairs2.add(new KeyValuePair("current_year", CURRENT_YEAR));
                nameValuePairs2.add(new KeyValuePair("standard_id", STANDARD_ID));
                nameValuePairs2.add(new KeyValuePair("section", GRADE_ID));
                nameValuePairs2.add(new KeyValuePair("current_mp", CURRENT_MP));
                nameValuePairs2.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                nameValuePairs2.add(new KeyValuePair("user_id", USER_ID));
                HttpRequest httpclient2 = new HttpRequest();
                try {
                    // MainIp is joined to a path with no leading slash, so the address is well
                    // formed only if MainIp ends with "/".
                    String msg1 = httpclient2.postData(splash.MainIp+"mlzserp/Products/cms/app_examschedule.php", nameValuePairs2);
                    Log.d("contact", "msg" + msg1);
                    JSONObject jobj1 = new JSONObject(msg1);
                    JSONArray jsonarray1 = jobj1.getJSONArray("exam_schedule");
                    // srno is the 1-based position in the array, not a value from the response.
                    // time joins from_time and to_time: "10:00" and "12:00" give "10:00 - 12:00".
                    // A missing key throws JSONException into the last catch. parsed then stays
                    // false, and the partly filled buffers are dropped.
                    for (int l = 0; l < jsonarray1.length(); l++) {
                        n_srno.add("" + (l + 1));
                        n_date.add(jsonarray1.getJSONObject(l).getString("on_date"));
                        n_time.add(jsonarray1.getJSONObject(l).getString("from_time") + " - " + jsonarray1.getJSONObject(l).getString("to_time"));
                        n_subject.add(jsonarray1.getJSONObject(l).getString("title"));




                    }
                    // An empty "exam_schedule" array still sets parsed. The shown rows are then
                    // replaced by none, exam_lay stays visible, and the cache is rewritten with
                    // exam_size 0.
                    parsed = true;

                    }
                 catch (HttpHostConnectException e) {
                    e.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;

                }
                catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                    host = true;

                }  catch (UnknownHostException e) {
                    e.printStackTrace();
                    host = true;

                } catch (SocketException e) {
                    e.printStackTrace();
                    host = true;

                }  catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    host = true;

                }
                catch (Exception e) {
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
            // getActivity returns null once the fragment is detached. The resulting exception is
            // caught, so the screen is not updated and no cache is written.
            try {
                // Dismissed on every outcome. This includes the quiet refresh, where the dialog
                // was never shown.
                pd.dismiss();
                // The static lists are swapped only on success, so the rows on screen survive a
                // failed fetch.
                if (parsed) {
                    srno.clear();
                    date.clear();
                    day.clear();
                    time.clear();
                    subject.clear();
                    srno.addAll(n_srno);
                    date.addAll(n_date);
                    time.addAll(n_time);
                    subject.addAll(n_subject);
                }
                if(flag)
                {
                    adapter.notifyDataSetChanged();
                }
                else {
                    adapter = new ExamAdapter(getActivity(), date);
                    exam_list.setAdapter(adapter);
                }
                // retry appears only when the fetch failed and no cached rows were on screen.
                // Example: flag true and parsed false keeps the cached rows visible.
                if (!parsed && !flag)
                {
                    retry.setVisibility(View.VISIBLE);
                    exam_lay.setVisibility(View.GONE);
                }
                else {
                    retry.setVisibility(View.GONE);
                    exam_lay.setVisibility(View.VISIBLE);
                }
                if (!parsed) {
                    return;
                }

                // Rewrites the per-user cache from the rows just parsed. After a failure nothing is
                // written, so the cache keeps the rows stored earlier.
                SharedPreferences prefer = getActivity().getSharedPreferences("exam" + USER_ID, Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = prefer.edit();
                // Only rows 0 to size−1 are rewritten. Keys left from an earlier, longer list stay
                // in the file but are never read, since reads stop at exam_size. Example: old size
                // 5, new size 3 leaves srno3 and srno4 unused.
                ed.putInt("exam_size", srno.size());
                for (int i = 0; i < srno.size(); i++) {
                    ed.remove("srno" + i);
                    ed.putString("srno" + i, srno.get(i));
                    ed.remove("date" + i);
                    ed.putString("date" + i, date.get(i));
                    ed.remove("time" + i);
                    ed.putString("time" + i, time.get(i));
                    ed.remove("subject" + i);
                    ed.putString("subject" + i, subject.get(i));
                    ed.remove("day" + i);
                    // the schedule response carries no day, so the list may be shorter
                    ed.putString("day" + i, i < day.size() ? day.get(i) : "");
                }
                // commit writes synchronously on the main thread before returning.
                ed.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Asks the server whether feedback may be given for USER_ID. msg ends as the error_msg of the
     * last array element that has one. If elements carry "A" then "B", msg is "B". An element
     * without error_msg is skipped by the inner catch.
     */
    public class chk_feedback extends AsyncTask<Void, Object, Void> {
        String msg= "";
        Calendar c = Calendar.getInstance();

        @Override
        protected Void doInBackground(Void... params) {
            try
            {
                    ArrayList<KeyValuePair> nameValuePairs4 = new ArrayList<KeyValuePair>();
                    // A null USER_ID throws here. The outer catch then leaves msg "", which leads
                    // to the Feedback fragment.
                    nameValuePairs4.add(new KeyValuePair("user_id", USER_ID.toString()));
                    HttpRequest httpclient4 = new HttpRequest();
                    try {
                        String msg4 = httpclient4.postData(splash.MainIp+"mlzserp/Products/cms/app_feedback.php", nameValuePairs4);
                        Log.d("response", "msg" + msg4);
                        JSONObject jobj4 = new JSONObject(msg4);
                        JSONArray jarray4 = jobj4.getJSONArray("feedback");
                        for (int i = 0; i < jarray4.length(); i++) {
                            try {
                                msg = jarray4.getJSONObject(i).getString("error_msg");
                                    } catch (Exception e1) {
                                e1.printStackTrace();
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
            // Guards against the fragment being detached while the request ran, since the steps
            // below need the activity.
            if (getActivity() == null) {
                return;
            }
            // An empty msg covers both "no message" and a failed request, and either way opens the
            // Feedback fragment. commitAllowingStateLoss lets the replace run even after the
            // activity saved its state, at the cost of losing it on restore.
            if(msg.equals(""))
            {
                Bundle bund=new Bundle();
                bund.putString("feedback","home");
                Fragment fragment = new Feedback();
                fragment.setArguments(bund);
                FragmentTransaction fragmentManager =getActivity().getSupportFragmentManager().beginTransaction();
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                fragmentManager.replace(R.id.frame_container, fragment).commitAllowingStateLoss();
            }
            else
            {
                // Not cancelable, so only the OK label closes the dialog showing the server's
                // message.
                final Dialog d = new Dialog(getActivity());
                d.requestWindowFeature(1);
                d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null));
                d.setCancelable(false);
                TextView exit_yes=(TextView)d.findViewById(R.id.exit_yes);
                exit_yes.setText("OK");
                TextView edit_msg=(TextView)d.findViewById(R.id.edit_msg);
                edit_msg.setText(msg.toString());
                exit_yes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        d.dismiss();
                    }
                });
                d.show();
            }
        }
    }
    /**
     * Paired with onResume, so the receiver runs only while the fragment is resumed. Unregistering
     * a receiver that was never registered throws IllegalArgumentException, which the catch
     * absorbs.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.d("on pause","msg");
            getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The connectivity-change broadcast, delivered to the receiver below.
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            getActivity().registerReceiver(networkReceiver,intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Acts only when the broadcast reports no network or a state other than CONNECTED. It then
     * reloads the cached rows as onCreateView does, or shows retry when the cache is empty. A
     * running fetch is not cancelled, and its onPostExecute still runs later.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {
                        SharedPreferences prefer = getActivity().getSharedPreferences("exam" + USER_ID, Context.MODE_PRIVATE);
                        int msg = prefer.getInt("exam_size", 0);
                        if ((msg >= 1)) {
                            srno.clear();
                            time.clear();
                            date.clear();
                            subject.clear();
                            day.clear();
                            for (int i = 0; i < msg; i++) {
                                srno.add(prefer.getString("srno" + i, ""));
                                time.add(prefer.getString("time" + i, ""));
                                date.add(prefer.getString("date" + i, ""));
                                subject.add(prefer.getString("subject" + i, ""));
                                day.add(prefer.getString("day" + i, ""));
                            }
                            adapter = new ExamAdapter(getActivity(), srno);
                            exam_list.setAdapter(adapter);
                            exam_lay.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.GONE);
                        } else {
                            retry.setVisibility(View.VISIBLE);
                            exam_lay.setVisibility(View.GONE);
                            // Closes a first-load progress dialog that would otherwise stay up
                            // until the running fetch returns.
                            pd.dismiss();
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}

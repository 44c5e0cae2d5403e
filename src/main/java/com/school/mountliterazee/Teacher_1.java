/*
 * Shows the teacher list for the logged-in user's section and keeps a per-user copy in
 * SharedPreferences so it can be shown offline. onCreateView reads identity values from the
 * arguments bundle and wires the header and the four bottom buttons. It then either fills the list
 * from the cache, when there is no connection, or shows a progress dialog and starts the
 * teacher_list task. That task parses the server's JSON into its own lists, and onPostExecute
 * swaps them into the three static lists, rebuilds the adapter, toggles the retry panel against
 * the list, and rewrites the cache. A connectivity receiver is active between onResume and onPause
 * and reloads the cache when the connection drops.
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
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

public class Teacher_1 extends Fragment {

    ConnectionDetector cd;

    ImageLoader imageLoader;

    ProgressDialog pd;
    /**
     * Static, so the contents outlive this fragment instance. Every load clears all three lists
     * and refills them in step, so index i of teacher_id, teacher_name and subject describes the
     * same teacher. Only teacher_name is handed to the adapter here.
     */
    public static ArrayList<String> teacher_name = new ArrayList<String>();
    public static ArrayList<String> subject = new ArrayList<String>();
    public static ArrayList<String> teacher_id = new ArrayList<String>();
    ListView techer_list;

    SessionManager session;
    TeacherAdpter adapter;

    ImageView log_out, stu_image;
    LinearLayout option_layout, teacher_lay, header_layout, retry;
    TextView student_name, label1, label2;

    /**
     * Static, yet replaced with a new TypefaceManager on every onCreateView; label1 and label2
     * take its font.
     */
    public static TypefaceManager font;

    /**
     * url is set from the "imgs" preferences, to "img" in onCreateView and to "bigimg" in
     * loadPhoto.
     */
    String url = "", school = "", ip = "";
    /**
     * Stays "false" only if reading the bundle fails; a bundle without the key makes getString
     * return null.
     */
    String navigation = "false";

    Bundle i;
    ImageView bottom1, bottom2, bottom3, bottom4;
    /**
     * Identity values copied from the arguments bundle and forwarded unchanged to AccountStudent
     * and Feedback; the POST in teacher_list sends USER_ID, CURRENT_YEAR, CURRENT_MP, SECTION_ID
     * and SUB_INSTITUTE_ID.
     */
    String name = "", USER_ID = "", INSTITUTE_ID = "", EMAIL = "", CT_FULL_NAME = "", STUD_FATHER_NAME = "", STUD_MOTHER_NAME = "", STUD_GENDER = "", BIRTHDATE = "", PERM_ADDRESS = "", MOBILE = "", ACADEMIC_YEAR = "", BRANCH = "", ENROLLMENT_NO = "", STUDENT_PHOTO_PATH = "",
            SUB_INSTITUTE_ID = "", CURRENT_YEAR = "", CURRENT_MP = "", SECTION_NAME = "", MEDIUM = "", big = "", small = "", STANDARD_ID = "", SECTION_ID = "", GRADE_ID = "";
    Bundle bund;
    MaterialSection section;

    public Teacher_1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teacher_list, container, false);

        // Used later only to set the "Feedback" title when bottom3 swaps fragments.
        section = new MaterialSection<>(getActivity(), 1, true, 0);

        font = new TypefaceManager(getActivity().getAssets());
        cd = new ConnectionDetector(getActivity());

        imageLoader = new ImageLoader(getActivity());


        // getArguments returns null when no arguments were set. Each try block below then throws
        // NullPointerException on its first call and is caught, so every field keeps its "" or
        // "false" default.
        bund = this.getArguments();

        retry = (LinearLayout) view.findViewById(R.id.retry_teacher);
        teacher_lay = (LinearLayout) view.findViewById(R.id.teacher_lay);
        bottom1 = (ImageView) view.findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);
        bottom2 = (ImageView) view.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3 = (ImageView) view.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4 = (ImageView) view.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);
        try {
            navigation = bund.getString("navigation");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One try covers all reads, so a failure partway leaves the remaining fields at "". A
        // missing key makes its field null instead of "".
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        techer_list = (ListView) view.findViewById(R.id.techer_list);


        session = new SessionManager(getActivity());
        option_layout = (LinearLayout) view.findViewById(R.id.option_layout);
        header_layout = (LinearLayout) view.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.text));

        log_out = (ImageView) view.findViewById(R.id.log_out);
        stu_image = (ImageView) view.findViewById(R.id.stu_image);

        student_name = (TextView) view.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));
        label1 = (TextView) view.findViewById(R.id.label1);
        label1.setTypeface(font.getFont());
        label2 = (TextView) view.findViewById(R.id.label2);
        label2.setTypeface(font.getFont());

        // Both branches show "Lecturer"; checkLogin decides only whether option_layout, which
        // holds the logout icon, is visible.
        if (!session.checkLogin()) {
            SharedPreferences sheredpreferences = getActivity().getSharedPreferences("profile", Context.MODE_PRIVATE);
            student_name.setText("Lecturer");
            SharedPreferences sharedpreferences = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
            url = sharedpreferences.getString("img", "");
            option_layout.setVisibility(View.VISIBLE);

        } else {
            student_name.setText("Lecturer");

            option_layout.setVisibility(View.GONE);
        }

        // Both loaders target stu_image with the same path, each in its own try so a failure in
        // one does not stop the other.
        try {
            imageLoader.DisplayImage(STUDENT_PHOTO_PATH, stu_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into(stu_image);
        } catch (Exception e) {
            e.printStackTrace();
        }


        log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The session is cleared before MainActivity starts; the current activity is not
                // finished here.
                session.logoutUser();
                Toast.makeText(getActivity(), "Logout Successfully.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });

        stu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                loadPhoto(stu_image);
            }
        });
        // One dialog shared by the retry click, the initial load, the network receiver and
        // onPostExecute, which dismisses it.
        pd = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);

        // An AsyncTask instance runs only once, so each retry creates a new task. Repeated clicks
        // can start several tasks, and each one swaps the lists in onPostExecute.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new teacher_list().execute();
            }
        });
        // Offline: no request is made, and the list comes only from the cache.
        if (!cd.isConnectingToInternet()) {
            // Offline: show the teacher list cached for this user
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
            try {
                // The file name includes USER_ID, so each user has a separate cache. It is read as
                // teacher_size plus teacher_id<i>, teacher_name<i> and subject<i>. With size 2 it
                // reads indexes 0 and 1, and any missing key comes back as "".
                SharedPreferences sp = getActivity().getSharedPreferences("teacher" + USER_ID, Context.MODE_PRIVATE);
                int size = sp.getInt("teacher_size", 0);
                Log.d("size1", "msg" + size);

                // Clearing first stops a repeated load from appending duplicates to the static
                // lists.
                teacher_id.clear();
                teacher_name.clear();
                subject.clear();

                for (int i = 0; i < size; i++) {

                    teacher_id.add(sp.getString("teacher_id" + i, ""));
                    teacher_name.add(sp.getString("teacher_name" + i, ""));
                    subject.add(sp.getString("subject" + i, ""));
                }
                adapter = new TeacherAdpter(getActivity(), teacher_name);
                techer_list.setAdapter(adapter);
                // No cache yet means size is 0, the default, so the retry panel replaces the empty
                // list.
                if (size < 1) {
                    retry.setVisibility(View.VISIBLE);
                    teacher_lay.setVisibility(View.GONE);
                } else {
                    retry.setVisibility(View.GONE);
                    teacher_lay.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The dialog is shown before the task starts, and onPostExecute dismisses it whatever
            // the outcome.
            pd.setMessage("Loading...");
            pd.setCancelable(true);
            pd.show();
            new teacher_list().execute();
        }

        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hosting activity is finished, so Back from AccountStudent does not return to
                // it. The extras use the same keys this fragment reads from its arguments.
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
                // If getPackageName fails, an empty string is appended after lnk_msg.
                String packacge_name = "";
                try {
                    packacge_name = getActivity().getPackageName();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + "\n" + getResources().getString(R.string.lnk_msg) + packacge_name);
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });
        // Passes the same identity keys as arguments, plus "feedback" set to "student", to a new
        // Feedback fragment.
        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = null;
                try {
                    i = new Bundle();
                    i.putString("school", school);
                    i.putString("name", name);
                    i.putString("USER_ID", USER_ID);
                    i.putString("INSTITUTE_ID", INSTITUTE_ID);
                    i.putString("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
                    i.putString("CURRENT_YEAR", CURRENT_YEAR);
                    i.putString("CURRENT_MP", CURRENT_MP);
                    i.putString("EMAIL", EMAIL);
                    i.putString("CT_FULL_NAME", CT_FULL_NAME);
                    i.putString("STUD_FATHER_NAME", STUD_FATHER_NAME);
                    i.putString("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
                    i.putString("STUD_GENDER", STUD_GENDER);
                    i.putString("BIRTHDATE", BIRTHDATE);
                    i.putString("PERM_ADDRESS", PERM_ADDRESS);
                    i.putString("MOBILE", MOBILE);
                    i.putString("ACADEMIC_YEAR", ACADEMIC_YEAR);
                    i.putString("BRANCH", BRANCH);
                    i.putString("ENROLLMENT_NO", ENROLLMENT_NO);
                    i.putString("SECTION_NAME", SECTION_NAME);
                    i.putString("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
                    i.putString("MEDIUM", MEDIUM);
                    i.putString("big", big);
                    i.putString("small", small);
                    i.putString("STANDARD_ID", STANDARD_ID);
                    i.putString("SECTION_ID", SECTION_ID);
                    i.putString("GRADE_ID", GRADE_ID);
                    i.putString("feedback", "student");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                fragment = new Feedback();
                fragment.setArguments(i);

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                // replace is committed without addToBackStack, so Back does not bring this list
                // fragment back.
                ft.replace(R.id.frame_container, fragment).commit();


            }
        });
        return view;
    }

    /**
     * Decodes Base64 text to bytes and then to a Bitmap. It returns null when the text is not
     * valid Base64, because the exception is caught, and also when BitmapFactory cannot decode the
     * bytes.
     */
    public Bitmap StringToBitMap(String image) {
        try {
            byte[] encodeByte = Base64.decode(image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Reacts only when the broadcast reports no network or a state other than CONNECTED. A
     * regained connection does nothing and does not restart the download.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getExtras() != null) {
                    NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);

                    // Connection lost: fall back to the cached teacher list
                    if (ni == null || ni.getState() != NetworkInfo.State.CONNECTED) {

                        // If the fragment is detached, getActivity returns null and the outer
                        // catch swallows the resulting exception.
                        SharedPreferences sp = getActivity().getSharedPreferences("teacher" + USER_ID, Context.MODE_PRIVATE);
                        int size = sp.getInt("teacher_size", 0);
                        // The lists are replaced only when a cache exists, so a list already on
                        // screen is not wiped by an empty cache.
                        if (size > 0) {
                            teacher_id.clear();
                            teacher_name.clear();
                            subject.clear();


                            for (int i = 0; i < size; i++) {

                                teacher_id.add(sp.getString("teacher_id" + i, ""));
                                teacher_name.add(sp.getString("teacher_name" + i, ""));
                                subject.add(sp.getString("subject" + i, ""));
                            }
                            adapter = new TeacherAdpter(getActivity(), teacher_name);
                            techer_list.setAdapter(adapter);
                            teacher_lay.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.GONE);
                        } else {
                            // With nothing cached, the retry panel is shown and any open loading
                            // dialog is closed, because the running request cannot be expected to
                            // finish.
                            retry.setVisibility(View.VISIBLE);
                            teacher_lay.setVisibility(View.GONE);
                            pd.dismiss();
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Pairs with onResume so the receiver listens only while the fragment is resumed.
     * Unregistering a receiver that was never registered throws IllegalArgumentException, which
     * the catch absorbs.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.d("on pause", "msg");

            getActivity().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The connectivity-change action string is matched literally.
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

            getActivity().registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Opens a cancellable, title-less dialog showing STUDENT_PHOTO_PATH full size. The close text
     * dismisses it; the img argument is not read.
     */
    private void loadPhoto(ImageView img) {
        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(getActivity().getLayoutInflater().inflate(R.layout.custom_fullimage_dialog, null));
        d.setCancelable(true);
        TextView close = (TextView) d.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
        url = sharedpreferences.getString("bigimg", "");


        try {
            // Both loaders target the same full-size view, each guarded separately, as in
            // onCreateView.
            imageLoader.DisplayImage(STUDENT_PHOTO_PATH, (ImageView) d.findViewById(R.id.fullimage));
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
     * Fetches the teacher list off the main thread. Results stay in the task's own lists until
     * onPostExecute decides whether to publish them.
     */
    public class teacher_list extends AsyncTask<Void, Object, Void> {
        /**
         * host marks a connection-level failure, and loaded marks a fully parsed response. After a
         * generic error both stay false.
         */
        boolean host = false;
        boolean loaded = false;
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> subs = new ArrayList<String>();

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The form fields are read from the fragment's fields on the background thread, so
                // they carry whatever onCreateView stored.
                List<KeyValuePair> nvps = new ArrayList<KeyValuePair>();
                nvps.add(new KeyValuePair("user_id", USER_ID));
                nvps.add(new KeyValuePair("current_year", CURRENT_YEAR));
                nvps.add(new KeyValuePair("current_mp", CURRENT_MP));
                nvps.add(new KeyValuePair("sec", SECTION_ID));
                nvps.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));

                HttpRequest req = new HttpRequest();
                try {
                    // The URL is splash.MainIp with the endpoint path appended directly, so MainIp
                    // must end where the path can follow. This is a blocking call, which is why it
                    // runs in doInBackground.
                    String data = req.postData(splash.MainIp + "mlzserp/Products/cms/app_subject_teacher.php", nvps);

                    Log.d("response", "msg" + data);

                    // The response is read into this task's own lists. onPostExecute copies them
                    // into the shared lists on the main thread only when the whole response was
                    // parsed.
                    JSONObject jb = new JSONObject(data);
                    JSONArray jsonArray = jb.getJSONArray("teacher_detail");

                    // A teacher object missing any of the three fields throws here, and the
                    // entries read up to that point are not used.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ids.add(jsonArray.getJSONObject(i).getString("teacher_id"));
                        names.add(jsonArray.getJSONObject(i).getString("teacher_name"));
                        subs.add(jsonArray.getJSONObject(i).getString("subject"));
                    }
                    loaded = true;
                } catch (HttpHostConnectException con) {
                    con.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;

                } catch (ConnectTimeoutException e) {
                    host = true;
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    host = true;
                    e.printStackTrace();
                } catch (SocketException e) {
                    host = true;
                    e.printStackTrace();
                } catch (SocketTimeoutException e) {
                    host = true;
                    e.printStackTrace();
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
                // Dismissed first, so the dialog closes on success, on failure and if a later step
                // throws.
                pd.dismiss();

                // On failure the shared lists keep their earlier contents, for example a cache
                // loaded at startup, and the adapter below is rebuilt over those.
                if (loaded) {
                    teacher_id.clear();
                    teacher_name.clear();
                    subject.clear();
                    teacher_id.addAll(ids);
                    teacher_name.addAll(names);
                    subject.addAll(subs);
                }

                // A new adapter is built on every completion, not only on success.
                adapter = new TeacherAdpter(getActivity(), teacher_name);
                techer_list.setAdapter(adapter);


                // host is set only by the connection-level exceptions caught in doInBackground.
                // loaded is false after any error, so the retry panel is shown then as well.
                if (host || !loaded) {
                    retry.setVisibility(View.VISIBLE);
                    teacher_lay.setVisibility(View.GONE);

                } else {
                    retry.setVisibility(View.GONE);
                    teacher_lay.setVisibility(View.VISIBLE);
                }

                // Returning here keeps a failed request from overwriting a good cache with an
                // empty or partial list.
                if (!loaded) {
                    return;
                }
                // Cache the list per user for offline use
                SharedPreferences sp = getActivity().getSharedPreferences("teacher" + USER_ID, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();

                // The count is written with the entries, and readers stop at teacher_size. After a
                // 5-teacher list is replaced by 3, the stale entries 3 and 4 stay in the file but
                // are never read.
                editor.putInt("teacher_size", teacher_name.size());

                // Sizing by teacher_name relies on the three lists having equal length, which
                // holds because loaded is set only after every object supplied all three fields.
                for (int i = 0; i < teacher_name.size(); i++) {
                    editor.remove("teacher_name" + i);
                    editor.putString("teacher_name" + i, teacher_name.get(i));

                    editor.remove("teacher_id" + i);
                    editor.putString("teacher_id" + i, teacher_id.get(i));

                    editor.remove("subject" + i);
                    editor.putString("subject" + i, subject.get(i));
                }

                // commit writes to disk synchronously on the main thread before the method
                // returns; its boolean result is not checked.
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

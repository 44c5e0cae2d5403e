/*
 * Loads the student's exam marks into a ListView, showing the cached copy first and refreshing it
 * from the server. onCreateView reads the ids from the fragment arguments, fills `results` from
 * the "result" + USER_ID preferences and starts result_list when online. result_list parses the
 * reply off the main thread and, only on success, replaces `results`, notifies ResultAdapter and
 * rewrites the cache. `results` is the one list shared by the cache loader, the task and the
 * adapter, and showRows picks the list or the retry view from its size.
 */
package com.school.mountliterazee;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Result screen of the student drawer: the student's marks, one Result row per exam and subject,
 * from URL.app_result. The rows are kept in the "result" + USER_ID preferences for offline use.
 */
public class Result_new extends Fragment {
    LinearLayout header_layout, option_layout, retry, result_lay;
    ImageView stu_image, log_out;
    TextView student_name;
    ConnectionDetector cd;
    ProgressDialog pd;
    SessionManager session;
    /**
     * These ids are sent as they are in the request, and USER_ID also names the cache file, so
     * with no arguments the cache is read from and written to "result".
     */
    String USER_ID = "", SUB_INSTITUTE_ID = "", CURRENT_YEAR = "", CURRENT_MP = "", STANDARD_ID = "",
            STUDENT_PHOTO_PATH = "";
    TypefaceManager font;
    /**
     * Only changed in place with clear and addAll, because ResultAdapter reads this same list on
     * every call and sees the new rows after notifyDataSetChanged.
     */
    ArrayList<Result> results = new ArrayList<>();
    ResultAdapter adapter;
    ListView result_list;
    Bundle bund;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.result_new, container, false);
        cd = new ConnectionDetector(getActivity());
        font = new TypefaceManager(getActivity().getAssets());
        retry = (LinearLayout) view.findViewById(R.id.retry_result);
        result_lay = (LinearLayout) view.findViewById(R.id.result_lay);
        result_list = (ListView) view.findViewById(R.id.result_list);

        // Without arguments the first getString throws and every field keeps its "" default.
        bund = getArguments();
        try {
            USER_ID = bund.getString("USER_ID");
            SUB_INSTITUTE_ID = bund.getString("SUB_INSTITUTE_ID");
            CURRENT_YEAR = bund.getString("CURRENT_YEAR");
            CURRENT_MP = bund.getString("CURRENT_MP");
            STANDARD_ID = bund.getString("STANDARD_ID");
            STUDENT_PHOTO_PATH = bund.getString("STUDENT_PHOTO_PATH");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shown only by the retry view or when the cache is empty, but onPostExecute dismisses it
        // after every request either way.
        pd = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);
        session = new SessionManager(getActivity());

        header_layout = (LinearLayout) view.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.text));
        option_layout = (LinearLayout) view.findViewById(R.id.option_layout);
        log_out = (ImageView) view.findViewById(R.id.log_out);
        stu_image = (ImageView) view.findViewById(R.id.stu_image);
        student_name = (TextView) view.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));
        student_name.setTypeface(font.getFont());
        student_name.setText("Result");
        // The photo and logout bar is shown only while a parent is logged in.
        option_layout.setVisibility(session.checkLogin() ? View.GONE : View.VISIBLE);
        try {
            // Any exception from loading the photo is logged, so the rest of the screen is still
            // built.
            Picasso.with(getActivity()).load(STUDENT_PHOTO_PATH).placeholder(R.drawable.loading).into(stu_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.logoutUser();
                Toast.makeText(getActivity(), "Logout Successfully.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), MainActivity.class));
            }
        });
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                // The retry view is visible only when there are no rows, so the dialog is always
                // shown here.
                new result_list().execute();
            }
        });

        adapter = new ResultAdapter();
        result_list.setAdapter(adapter);

        // The cached rows show at once; online they are refreshed, with the progress dialog only
        // when there is nothing to show meanwhile.
        SharedPreferences prefe = getActivity().getSharedPreferences("result" + USER_ID, Context.MODE_PRIVATE);
        // result_size is the row count written by the last successful fetch. It is 0 before any
        // fetch, so the loop adds nothing and showRows shows the retry view. With 2, rows come
        // from exam_name0 and exam_name1, subject0 and subject1, and so on.
        int size = prefe.getInt("result_size", 0);
        results.clear();
        for (int i = 0; i < size; i++) {
            results.add(new Result(prefe.getString("exam_name" + i, ""),
                    prefe.getString("subject" + i, ""),
                    prefe.getString("total_marks" + i, ""),
                    prefe.getString("obtained_marks" + i, ""),
                    prefe.getString("o_total_marks" + i, ""),
                    prefe.getString("o_obtained_marks" + i, ""),
                    prefe.getString("g_total_marks" + i, ""),
                    prefe.getString("g_obtained_marks" + i, ""),
                    prefe.getString("text_type" + i, "")));
        }
        adapter.notifyDataSetChanged();
        // Run before the request so the cached rows appear at once rather than after the reply.
        showRows();
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
        } else {
            // With 3 cached rows no dialog is shown and the list stays usable while the task
            // refreshes it.
            if (size < 1) {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
            }
            new result_list().execute();
        }
        return view;
    }

    /**
     * Shows the list, or the retry view when there are no rows.
     */
    void showRows() {
        retry.setVisibility(results.size() < 1 ? View.VISIBLE : View.GONE);
        result_lay.setVisibility(results.size() < 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches the results: {"result":[{exam_name, subject, total_marks, obtained_marks,
     * o_total_marks, o_obtained_marks, g_total_marks, g_obtained_marks, text_type}]}. When the
     * request fails, the rows shown stay as they are.
     */
    public class result_list extends AsyncTask<Void, Object, Void> {
        /**
         * Rows are gathered here on the background thread instead of in `results`, so the
         * adapter's list is only touched on the main thread in onPostExecute.
         */
        ArrayList<Result> rows = new ArrayList<>();
        /**
         * Set by any exception in the request or parsing. Rows parsed before the error are then
         * dropped together with the rest.
         */
        boolean failed;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<KeyValuePair> nameValuePairs = new ArrayList<KeyValuePair>();
                nameValuePairs.add(new KeyValuePair("user_id", USER_ID));
                nameValuePairs.add(new KeyValuePair("current_year", CURRENT_YEAR));
                nameValuePairs.add(new KeyValuePair("current_mp", CURRENT_MP));
                nameValuePairs.add(new KeyValuePair("standard_id", STANDARD_ID));
                nameValuePairs.add(new KeyValuePair("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID));
                HttpRequest httpclient = new HttpRequest();
                String msg = httpclient.postData(splash.MainIp + URL.app_result, nameValuePairs);
                Log.d("result", "msg" + msg);
                // getJSONArray throws when "result" is missing. optString gives "" for any missing
                // field, so one incomplete row does not fail the whole fetch.
                JSONArray jarray = new JSONObject(msg).getJSONArray("result");
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject r = jarray.getJSONObject(i);
                    rows.add(new Result(r.optString("exam_name"), r.optString("subject"),
                            r.optString("total_marks"), r.optString("obtained_marks"),
                            r.optString("o_total_marks"), r.optString("o_obtained_marks"),
                            r.optString("g_total_marks"), r.optString("g_obtained_marks"),
                            r.optString("text_type")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // If the fragment is detached by now, getActivity() returns null and the exception
                // is logged, leaving both the list and the cache unchanged.
                pd.dismiss();
                if (!failed) {
                    results.clear();
                    results.addAll(rows);
                    adapter.notifyDataSetChanged();
                    // Each field is stored under its name plus the row index, for example row 0's
                    // subject as "subject0". If the count drops from 5 to 3, the keys for rows 3
                    // and 4 stay but are never read, because loading stops at result_size.
                    SharedPreferences prefer = getActivity().getSharedPreferences("result" + USER_ID, Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = prefer.edit();
                    ed.putInt("result_size", results.size());
                    for (int i = 0; i < results.size(); i++) {
                        Result r = results.get(i);
                        ed.putString("exam_name" + i, r.exam_name);
                        ed.putString("subject" + i, r.subject);
                        ed.putString("total_marks" + i, r.total_marks);
                        ed.putString("obtained_marks" + i, r.obtained_marks);
                        ed.putString("o_total_marks" + i, r.o_total_marks);
                        ed.putString("o_obtained_marks" + i, r.o_obtained_marks);
                        ed.putString("g_total_marks" + i, r.g_total_marks);
                        ed.putString("g_obtained_marks" + i, r.g_obtained_marks);
                        ed.putString("text_type" + i, r.text_type);
                    }
                    // commit writes synchronously, so the cache is on disk before showRows runs.
                    ed.commit();
                }
                // Runs on failure too: the unchanged list then decides between the rows and the
                // retry view.
                showRows();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One row per Result: the exam, the subject and the marks obtained out of the total.
     */
    class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // A recycled row is reused. A new one is inflated with the parent for its layout
            // params but is not attached.
            if (row == null) {
                row = getActivity().getLayoutInflater().inflate(R.layout.result_new_row, parent, false);
            }
            Result r = results.get(position);
            TextView exam = (TextView) row.findViewById(R.id.result_exam);
            TextView subject = (TextView) row.findViewById(R.id.result_subject);
            TextView marks = (TextView) row.findViewById(R.id.result_marks);
            exam.setText(r.exam_name);
            subject.setText(r.subject);
            // For example, obtained 42 of total 50 shows "42 / 50". The o_, g_ and text_type
            // fields are cached but not shown.
            marks.setText(r.obtained_marks + " / " + r.total_marks);
            exam.setTypeface(font.getFont());
            subject.setTypeface(font.getFont());
            marks.setTypeface(font.getFont());
            return row;
        }
    }
}

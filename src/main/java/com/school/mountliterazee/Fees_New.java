/*
 * Shows a student's fees in one list that switches between unpaid and paid entries, reloading them
 * from the school server on first display and each time a tab is picked. onCreateView copies the
 * student's profile strings from the fragment arguments into static fields, wires the tabs and the
 * bottom bar, and starts a pending_list task. That task posts the profile ids, rebuilds the fee
 * lists and fee-type lists from the JSON reply off the main thread, and its onPostExecute binds
 * the chosen list, shows its total and resizes the list. The pending total kept in sum is the
 * amount the Pay All button hands to PaymentActivity, so it only reflects fees once a pending load
 * has finished. The bottom icons go back to AccountStudent, open a share chooser, or swap in the
 * Feedback fragment, each passing the same profile values on.
 */
package com.school.mountliterazee;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fees_New extends Fragment {

    /**
     * Created in onCreateView and used here only to set the title to Feedback when bottom3 swaps
     * fragments.
     */
    MaterialSection section;
    NonScrollListView fees_list;
    TextView pending_fees,paid_fees,fees_type,fees_amt,fees_summary;

    /**
     * Bottom bar icons, all tinted white; bottom1, bottom2 and bottom3 get click handlers below,
     * bottom4 is only tinted here.
     */
    ImageView bottom1, bottom2,bottom3,bottom4;
    /**
     * The fragment arguments, read once in onCreateView; if they are null the first getString
     * throws inside the try, so no field is assigned.
     */
    Bundle bund;

    public static TypefaceManager font;


    String message = "";

    String navigation = "false";

    /**
     * Arguments built by the bottom3 handler and handed to the Feedback fragment.
     */
    Bundle i;

    /**
     * Unpaid and paid rows of the latest reply; doInBackground replaces both lists and
     * onPostExecute reads them on the main thread.
     */
    ArrayList<Fee> fees = new ArrayList<Fee>();
    ArrayList<Fee> fees_paid = new ArrayList<Fee>();


    /**
     * Public and static, so they outlive this fragment and hold the pending_type and paid_type
     * arrays of the most recent reply from any instance.
     */
    public static ArrayList<FType> pending_fees_type = new ArrayList<FType>();
    public static ArrayList<FType> paid_fees_type = new ArrayList<FType>();

    /**
     * Profile values copied from the arguments; being static they are shared by every instance,
     * and a missing key overwrites the earlier value with null because Bundle.getString returns
     * null for it.
     */
    static String name = "";
    static String USER_ID = "";
    static String INSTITUTE_ID = "";
    static String EMAIL = "";
    static String CT_FULL_NAME = "";
    static String school = "";
    static String STUD_FATHER_NAME = "";
    static String STUD_MOTHER_NAME = "";
    static String STUD_GENDER = "";
    static String BIRTHDATE = "";
    static String PERM_ADDRESS = "";
    static String MOBILE = "";
    static String ACADEMIC_YEAR = "";
    static String BRANCH = "";
    static String ENROLLMENT_NO = "";
    static String STUDENT_PHOTO_PATH = "";
    static String SUB_INSTITUTE_ID = "";
    static String CURRENT_YEAR = "";
    static String CURRENT_MP = "";
    static String SECTION_NAME = "";
    static String MEDIUM = "";
    static String big = "";
    static String small = "";
    static String STANDARD_ID="";
    static String SECTION_ID="";
    static String GRADE_ID="";

    /**
     * Rebuilt on every load; only the one matching the current tab is attached to fees_list.
     */
    PendingAdapter adapter;
    PaidAdapter adapter1;
    /**
     * Takes the FLAG value of the last parsed row that has one.
     */
    String flag = "";
    Button pay_all;
    /**
     * Total of FINAL_AMOUNT over unpaid rows, set only by an UNPAID load and sent as the amount by
     * Pay All; it stays 0.0 until such a load completes.
     */
    double sum = 0.0;

    /**
     * Makes the list tall enough to show every row at once: each row is measured and the list
     * height becomes the rows' sum plus dividers plus 100 px. Example: three rows of 120 px with a
     * 2 px divider give 360 + 6 + 100 = 466 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // The list's width is packed into an UNSPECIFIED spec, so rows are measured without a
        // width limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as convertView, so one view may be reused; its
            // height is read right after measuring, before the next row rebinds it.
            view = listAdapter.getView(i, view, listView);
            // Only the view obtained for the first row gets explicit layout params; later rows
            // come from reusing that view.
            if (i == 0) {
                // pre-condition
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // One divider is counted per row, not per gap, before the fixed 100 px is added.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount())) + 100;
        listView.setLayoutParams(params);
    }

    public static ConnectionDetector cd;
    ProgressDialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fees_new, container, false);

        section = new MaterialSection<>(getActivity(), 1, true, 0);
        cd = new ConnectionDetector(getActivity());
        // One dialog is reused for every load: shown non-cancelable before each task starts and
        // dismissed in onPostExecute.
        pd = new ProgressDialog(getActivity());

        bottom1 = (ImageView) view.findViewById(R.id.bottom1);
        bottom1.setColorFilter(Color.WHITE);
        bottom2 = (ImageView) view.findViewById(R.id.bottom2);
        bottom2.setColorFilter(Color.WHITE);
        bottom3 = (ImageView) view.findViewById(R.id.bottom3);
        bottom3.setColorFilter(Color.WHITE);
        bottom4 = (ImageView) view.findViewById(R.id.bottom4);
        bottom4.setColorFilter(Color.WHITE);
        bund = getArguments();

        // If the arguments lack this key, navigation becomes null rather than keeping "false".
        try {
            navigation = bund.getString("navigation");
        }catch (Exception e){
            e.printStackTrace();
        }


        // Every profile field is read in one try; a null bundle throws on the first read, leaving
        // all statics with whatever values an earlier instance stored.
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
            big = bund.getString("big");
            small = bund.getString("small");
            STANDARD_ID=bund.getString("STANDARD_ID");
            SECTION_ID=bund.getString("SECTION_ID");
            GRADE_ID=bund.getString("GRADE_ID");
        }catch(Exception e){
            e.printStackTrace();
        }

        font = new TypefaceManager(getActivity().getAssets());

        pending_fees = (TextView) view.findViewById(R.id.pending_fees);
        pending_fees.setTypeface(font.getFont());
        pending_fees.setPadding(5,5,5,5);


        paid_fees = (TextView) view.findViewById(R.id.paid_fees);
        paid_fees.setTypeface(font.getFont());
        paid_fees.setPadding(5,5,5,5);


        fees_type = (TextView) view.findViewById(R.id.fees_type);
        fees_type.setTypeface(font.getFont());
        fees_type.setText("Total Pending Fees");


        fees_amt = (TextView) view.findViewById(R.id.fees_amt);
        fees_amt.setTypeface(font.getFont());

        fees_summary = (TextView) view.findViewById(R.id.fees_summary);
        fees_summary.setTypeface(font.getFont());

        pay_all = (Button) view.findViewById(R.id.pay_all);
        pay_all.setTypeface(font.getFont());


        fees_list = (NonScrollListView) view.findViewById(R.id.fees_list);

        // The pending tab starts highlighted because the first load below fetches UNPAID rows.
        pending_fees.setBackgroundResource(R.drawable.back_red);
        pending_fees.setTextColor(Color.WHITE);
        pending_fees.setPadding(5,5,5,5);
        // Without a connection the list stays empty and sum stays 0.0, so Pay All would send
        // "0.0".
        if(!cd.isConnectingToInternet()){
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
        } else {
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
            new pending_list("UNPAID").execute();
        }

        // Re-highlights the pending tab, greys the paid tab and reloads from the server, which
        // also resets sum to the fresh pending total.
        pending_fees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                pending_fees.setBackgroundResource(R.drawable.back_red);
                pending_fees.setTextColor(Color.WHITE);
                pending_fees.setPadding(5,5,5,5);
                fees_type.setText("Total Pending Fees");

                paid_fees.setBackgroundResource(R.drawable.back_gray);
                paid_fees.setTextColor(getResources().getColor(R.color.dark_gray));
                paid_fees.setPadding(5,5,5,5);
                if(!cd.isConnectingToInternet()){
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
                } else {
                    pd.setMessage("Loading...");
                    pd.setCancelable(false);
                    pd.show();
                    new pending_list("UNPAID").execute();
                }
            }
        });

        // Shows paid fees; the paid branch of onPostExecute totals into a local, so sum still
        // holds the pending total afterwards.
        paid_fees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                paid_fees.setBackgroundResource(R.drawable.back_red);
                paid_fees.setTextColor(Color.WHITE);
                paid_fees.setPadding(5,5,5,5);
                fees_type.setText("Total Paid Fees");

                pending_fees.setBackgroundResource(R.drawable.back_gray);
                pending_fees.setTextColor(getResources().getColor(R.color.dark_gray));
                pending_fees.setPadding(5,5,5,5);
                if(!cd.isConnectingToInternet()){
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
                } else {
                    pd.setMessage("Loading...");
                    pd.setCancelable(false);
                    pd.show();
                    new pending_list("PAID").execute();
                }
            }
        });

        // Starts a payment for all pending fees with the total last computed by an UNPAID load.
        pay_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(!cd.isConnectingToInternet()){
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
                } else {
                    // A random number names the transaction, e.g. 4521 gives "trans_4521".
                    Integer randomNum = ServiceUtility.randInt(0, 9999999);
                        /** Proceed for payment **/
                    String amount = "" + sum;
                    String txnid = "trans_" + randomNum;
                    String txnTag = "All Term";
                    String receiverId = USER_ID;
                    String receiverMobile = MOBILE;
                    String receiverEmail = "user@mail.example";

                    // PaymentActivity reads these six extras under the keys pay, transaction,
                    // plan, user, mobile and email.
                    Intent in = new Intent(getActivity(), PaymentActivity.class);
                    in.putExtra("pay", amount);
                    in.putExtra("transaction", txnid);
                    in.putExtra("plan", txnTag);
                    in.putExtra("user", receiverId);
                    in.putExtra("mobile", receiverMobile);
                    in.putExtra("email", receiverEmail);
                    startActivity(in);

                }
            }
        });

        // Returns to AccountStudent: the host activity is finished and the new one started with
        // every profile value as an extra.
        bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent ia = new Intent(getActivity(), AccountStudent.class);
                getActivity().finish();
                ia.putExtra("school", school);
                ia.putExtra("name", name);
                ia.putExtra("USER_ID", USER_ID);
                ia.putExtra("INSTITUTE_ID", INSTITUTE_ID);
                ia.putExtra("SUB_INSTITUTE_ID", SUB_INSTITUTE_ID);
                ia.putExtra("CURRENT_YEAR", CURRENT_YEAR);
                ia.putExtra("CURRENT_MP", CURRENT_MP);
                ia.putExtra("EMAIL", EMAIL);
                ia.putExtra("CT_FULL_NAME", CT_FULL_NAME);
                ia.putExtra("STUD_FATHER_NAME", STUD_FATHER_NAME);
                ia.putExtra("STUD_MOTHER_NAME", STUD_MOTHER_NAME);
                ia.putExtra("STUD_GENDER", STUD_GENDER);
                ia.putExtra("BIRTHDATE", BIRTHDATE);
                ia.putExtra("PERM_ADDRESS", PERM_ADDRESS);
                ia.putExtra("MOBILE", MOBILE);
                ia.putExtra("ACADEMIC_YEAR", ACADEMIC_YEAR);
                ia.putExtra("BRANCH", BRANCH);
                ia.putExtra("ENROLLMENT_NO", ENROLLMENT_NO);
                ia.putExtra("SECTION_NAME", SECTION_NAME);
                ia.putExtra("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
                ia.putExtra("MEDIUM", MEDIUM);
                ia.putExtra("STANDARD_ID", STANDARD_ID);
                ia.putExtra("SECTION_ID", SECTION_ID);
                ia.putExtra("GRADE_ID", GRADE_ID);
                // big and small are added in their own try, after the other extras are already
                // set.
                try {
                    ia.putExtra("big", big);
                    ia.putExtra("small", small);
                }catch(Exception e){
                    e.printStackTrace();
                }

                startActivity(ia);
                // Applies the custom enter and exit animations to this switch.
                getActivity().overridePendingTransition(R.anim.anim1, R.anim.anim2);
            }
        });

        // Shares a text message: share_msg, a newline, then lnk_msg followed by the app's package
        // name.
        bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // If the lookup fails the name stays empty, so the text ends with lnk_msg alone.
                String packageName = "";
                try{
                    packageName = getActivity().getPackageName();
                }catch (Exception e){
                    e.printStackTrace();
                }

                Intent ints = new Intent(Intent.ACTION_SEND);
                ints.setType("text/plain");
                ints.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg) + "\n" + getResources().getString(R.string.lnk_msg) + packageName);
                startActivity(Intent.createChooser(ints, "Share via"));
            }
        });

        // Opens Feedback in frame_container with the same profile keys plus feedback=student; the
        // transaction is committed without addToBackStack.
        bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                try{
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
                    i.putString("BRANCH",BRANCH);
                    i.putString("ENROLLMENT_NO", ENROLLMENT_NO);
                    i.putString("SECTION_NAME", SECTION_NAME);
                    i.putString("STUDENT_PHOTO_PATH", STUDENT_PHOTO_PATH);
                    i.putString("MEDIUM", MEDIUM);
                    i.putString("big",big);
                    i.putString("small",small);
                    i.putString("STANDARD_ID",STANDARD_ID);
                    i.putString("SECTION_ID",SECTION_ID);
                    i.putString("GRADE_ID",GRADE_ID);
                    i.putString("feedback","student");

                }catch(Exception e){
                    e.printStackTrace();
                }

                // The bundle is set even if building it threw part-way, in which case Feedback
                // gets only the keys put before the failure.
                Fragment feed = new Feedback();

                feed.setArguments(i);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Both the activity title and the section title change before the commit.
                getActivity().setTitle("Feedback");
                section.setTitle("Feedback");
                ft.replace(R.id.frame_container, feed).commit();
            }
        });

        return view;
    }

    /**
     * Loads both fee lists in the background; type only chooses which of them onPostExecute
     * displays, since every reply is parsed into both.
     */
    public class pending_list extends AsyncTask<Void, Object, Void> {
        /**
         * Set true when the request fails with a connection, timeout, unknown host or socket
         * error.
         */
        boolean host = false;
        String msg = "";
        String type="";
        pending_list(String ty){
            this.type = ty;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{

                // Form fields posted to the server; the sub-institute id is sent twice, under a
                // lowercase and an uppercase key.
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new KeyValuePair("institute_id", INSTITUTE_ID));
                nameValuePairs.add(new KeyValuePair("sub_institute_id", SUB_INSTITUTE_ID));
                nameValuePairs.add(new KeyValuePair("current_year",CURRENT_YEAR));
                nameValuePairs.add(new KeyValuePair("current_mp",CURRENT_MP));
                nameValuePairs.add(new KeyValuePair("user_id",USER_ID));
                nameValuePairs.add(new KeyValuePair("SUB_INSTITUTE_ID",SUB_INSTITUTE_ID));


                Log.d("res_institute_id", "msg" + INSTITUTE_ID);
                Log.d("res_sub_instituteid", "msg" + SUB_INSTITUTE_ID);
                Log.d("res_current_year", "msg" + CURRENT_YEAR);
                Log.d("res_current_mp", "msg" + CURRENT_MP);
                Log.d("res_user_id", "msg" + USER_ID);
                Log.d("res_SUB_INSTITUTE_ID", "msg" + SUB_INSTITUTE_ID);

                HttpRequest mRequest;
                mRequest = new HttpRequest();
                String url = splash.MainIp+ "mlzserp/Products/cms/app_student_fees.php";
                // Blocking request on the worker thread; the network exceptions caught at the end
                // come from here.
                String response = mRequest.postData(url, nameValuePairs);
                Log.d("response", "msg" + response);
                try {
                    // All four lists are replaced by empty ones before the response is parsed, so
                    // the adapter on screen keeps its rows until onPostExecute sets the new one. A
                    // reply that is not JSON, or lacks an array, leaves the matching list empty
                    // rather than showing the previous load.
                    fees = new ArrayList<Fee>();
                    fees_paid = new ArrayList<Fee>();
                    pending_fees_type = new ArrayList<FType>();
                    paid_fees_type = new ArrayList<FType>();
                    // A null or non-JSON reply throws here and is caught by the catch below, so
                    // all four lists stay empty.
                    JSONObject jresponse = new JSONObject(response);

                    try{
                        JSONArray jarray = jresponse.getJSONArray("submenu");

                        // Rows are split by STATUS: only the exact string UNPAID goes to fees, any
                        // other value goes to fees_paid.
                        for (int j = 0; j < jarray.length(); j++) {

                            String st = jarray.getJSONObject(j).getString("STATUS");

                            if (st.equals("UNPAID")) {
                                // A missing key throws and ends the loop at that row: with rows 0
                                // and 1 complete and row 2 lacking FINE, fees keeps two rows and
                                // later rows are skipped.
                                fees.add(new Fee(jarray.getJSONObject(j).getString("DATE"), jarray.getJSONObject(j).getString("TERM"), jarray.getJSONObject(j).getString("AMOUNT"), jarray.getJSONObject(j).getString("STATUS"), "", jarray.getJSONObject(j).getString("FINE"), jarray.getJSONObject(j).getString("CHEQUE_RETURN_FINE"), jarray.getJSONObject(j).getString("FINAL_AMOUNT")));
                            } else {
                                fees_paid.add(new Fee(jarray.getJSONObject(j).getString("DATE"), jarray.getJSONObject(j).getString("DATE"), jarray.getJSONObject(j).getString("AMOUNT"), jarray.getJSONObject(j).getString("TERM"), jarray.getJSONObject(j).getString("RECIEPT_ID"), jarray.getJSONObject(j).getString("ID"), jarray.getJSONObject(j).getString("BANK_NAME"), jarray.getJSONObject(j).getString("BANK_BRANCH"), jarray.getJSONObject(j).getString("CHEQUE_DD_NO"), jarray.getJSONObject(j).getString("CHEQUE_DD_DATE"), jarray.getJSONObject(j).getString("PAYMENT_MODE"), jarray.getJSONObject(j).getString("FINE"), jarray.getJSONObject(j).getString("CHEQUE_RETURN_FINE"), jarray.getJSONObject(j).getString("FINAL_AMOUNT")));

                            }

                            try {
                                // Overwritten on each row, so the last row that has FLAG wins; a
                                // missing FLAG is only logged.
                                flag = jarray.getJSONObject(j).getString("FLAG");
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // Each array is read in its own try, so a failure in submenu does not stop the
                    // type lists from loading.
                    try{
                        JSONArray jar = jresponse.getJSONArray("pending_type");
                        for(int j = 0; j < jar.length(); j++){
                            pending_fees_type.add(new FType(jar.getJSONObject(j).getString("term_title"), jar.getJSONObject(j).getString("fees_title"), jar.getJSONObject(j).getString("amount")));
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    try{
                        JSONArray jar = jresponse.getJSONArray("paid_type");
                        for(int j = 0; j < jar.length(); j++){
                            paid_fees_type.add(new FType(jar.getJSONObject(j).getString("term_title"), jar.getJSONObject(j).getString("fees_title"), jar.getJSONObject(j).getString("amount")));
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch(HttpHostConnectException e){
                e.printStackTrace();
                Log.d("server bandh", "msg");
                host=true;

            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                host=true;
            } catch (UnknownHostException e) {
                e.printStackTrace();
                host = true;

            } catch (SocketException e) {
                e.printStackTrace();
                host = true;

            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                host = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is closed before the detach check so it never stays on screen.
            pd.dismiss();
            // If the fragment has left its activity, no views are touched.
            if (getActivity() == null) {
                return;
            }
            // Only the list matching the requested tab is bound.
            if(type.equals("UNPAID")) {
                adapter = new PendingAdapter(getActivity(), fees);
                fees_list.setAdapter(adapter);

                // With no unpaid rows the pending total is reset to 0.0.
                if (fees.size() < 1) {
                    sum = 0.0;
                    fees_amt.setText("0\n" + getActivity().getResources().getString(R.string.Rs));
                } else {
                    sum = 0.0;
                    try {
                        // Sums the parsed FINAL_AMOUNT values; "500" and "750.5" give 1250.5. A
                        // non-numeric value stops the loop, leaving the partial total of earlier
                        // rows.
                        for (int i = 0; i < fees.size(); i++) {
                            sum = sum + Double.parseDouble(fees.get(i).getFINAL_AMOUNT());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Shown as the number, a newline, then the currency string.
                    fees_amt.setText(sum + "\n" + getActivity().getResources().getString(R.string.Rs));

                }

            }else{

                // With no paid rows the shown total is 0 and sum is left unchanged.
                if (fees_paid.size() < 1) {
                    fees_amt.setText("0\n" + getActivity().getResources().getString(R.string.Rs));
                } else {
                    // A local total, so the field sum keeps the pending total that "Pay All" pays.
                    double sum = 0.0;
                    try {
                        for (int i = 0; i < fees_paid.size(); i++) {
                            sum = sum + Double.parseDouble(fees_paid.get(i).getFINAL_AMOUNT());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    fees_amt.setText(sum + "\n" + getActivity().getResources().getString(R.string.Rs));
                }

                // PaidAdapter receives the user id and current year along with the rows.
                adapter1 = new PaidAdapter(getActivity(), fees_paid, USER_ID,CURRENT_YEAR);

                fees_list.setAdapter(adapter1);
            }

            // Runs for both tabs, after the new adapter is set, so the height matches the rows now
            // shown.
            setListViewHeightBasedOnChildren(fees_list);
        }

    }

}

/*
 * Shows a student's pending and paid fees and starts fee payments. onCreateView copies the
 * student's details from the fragment arguments into static fields and builds a "PAY ALL" summary
 * row. When a connection is available it runs pending_list and then paid_list; both post the same
 * request and split the reply rows by STATUS into fees and feespaid. Offline, it rebuilds both
 * lists from per-user SharedPreferences caches, which paid_list writes after a reply parses.
 * networkReceiver reads the same caches when connectivity drops, and both payment buttons open
 * PaymentActivity with a generated transaction id.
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
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

public class Fees extends Fragment {
    TextView feesterm, feesdate, feesamt, feesstatus, fee_comming;
    View footerView;
    Button pay_fee;
    LinearLayout pending_layout, retry, fee_lay;
    PendingAdapter adapter;
    PaidAdapter paidadapter;
    ProgressDialog pd;
    ListView pendlnglist, paid;
    public static String ip = "";
    /**
     * Static, so every Fees instance shares this list and it outlives any one fragment. Both
     * tasks, the offline path and networkReceiver clear and refill it, and PaidAdapter is built
     * over it.
     */
    public static ArrayList<Fee> feespaid = new ArrayList<Fee>();
    LinearLayout fee_layout;
    static ConnectionDetector cd;
    String url = "", school = "", message = "";
    static String name = "";
    Bundle bund;
    TextView student_name;
    ImageView log_out, stu_image;
    LinearLayout option_layout, header_layout;
    String navigation = "false";
    /**
     * Holds only the rows whose STATUS is "UNPAID". PendingAdapter and the PAY ALL total both read
     * from it, so the summary row always reflects this list's current contents.
     */
    ArrayList<Fee> fees = new ArrayList<Fee>();
    /**
     * Entry counts read from the paid and unpaid caches on the offline path. When both are zero,
     * the retry screen is shown instead of the fee list.
     */
    int sizep1, sizeu1;
    SessionManager session;
    /**
     * Holds the FLAG of the last reply row that has one; a row without FLAG keeps the earlier
     * value, and "" remains if no row ever had it. paid_list caches it under "flag", and "false"
     * shows fee_comming in place of fee_layout.
     */
    String flag = "";
    /**
     * The PAY ALL total, sent as the "pay" extra. It is reset to 0.0 and summed again every time
     * the summary row is filled.
     */
    double sum = 0.0;
    /**
     * Filled from the fragment arguments in onCreateView. Because they are static, the tasks,
     * adapters and receiver read them without a reference to this instance. Bundle.getString
     * returns null for an absent key, so a missing argument stores null here.
     */
    static String USER_ID = "", INSTITUTE_ID = "", EMAIL = "", CT_FULL_NAME = "", STUD_FATHER_NAME = "",
            STUD_MOTHER_NAME = "", STUD_GENDER = "", BIRTHDATE = "", PERM_ADDRESS = "", MOBILE = "",
            ACADEMIC_YEAR = "", BRANCH = "", ENROLLMENT_NO = "";
    static String STUDENT_PHOTO_PATH = "", SUB_INSTITUTE_ID = "";
    static String CURRENT_YEAR = "", CURRENT_MP = "";
    /**
     * Measures every row the adapter produces and sets the list's height to their sum, so the list
     * shows all rows at full height instead of scrolling. A list without an adapter is left
     * unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // A width spec built from the list's current width in UNSPECIFIED mode. The same spec is
        // used to measure every row.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;

        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing the previous row back as convertView lets the adapter reuse one view for all
            // the measurements.
            listItem = adapter.getView(i, listItem, lv);
            if (i == 0) {
                // Only the first row gets layout params. Later iterations may receive the same
                // reused view, which already carries them.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Adds one divider per row and a fixed 100 pixels to the row heights. For example, three
        // rows of 80 px with a 2 px divider give 240 + 6 + 100 = 346 px.
        params.height = totalHeight + (lv.getDividerHeight() * (adapter.getCount())) + 100;
        lv.setLayoutParams(params);
    }

    static String STANDARD_ID = "";
    static String SECTION_ID = "";
    static String SECTION_NAME = "";
    static String GRADE_ID = "";
    static String MEDIUM = "";
    ImageLoader imageLoader;
    static String big = "", small = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fees, container, false);
        // The row adapters, shared with Fees_New, read that screen's font and connection detector.
        cd = Fees_New.cd = new ConnectionDetector(getActivity());
        Fees_New.font = new TypefaceManager(getActivity().getAssets());
        imageLoader = new ImageLoader(getActivity());
        pay_fee = (Button) rootView.findViewById(R.id.pay_fee);
        bund = this.getArguments();
        try {
            // If the fragment has no arguments, bund is null and the exception is caught, so
            // navigation keeps its default "false".
            navigation = bund.getString("navigation");
        } catch (Exception e) {
            e.printStackTrace();
        }
        retry = (LinearLayout) rootView.findViewById(R.id.retry_fees);
        fee_lay = (LinearLayout) rootView.findViewById(R.id.fee_lay);
        // All reads share one try block. A null Bundle therefore leaves every static field at the
        // value set by an earlier instance, or at "" on first use.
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
            STANDARD_ID = bund.getString("STANDARD_ID");
            SECTION_ID = bund.getString("SECTION_ID");
            GRADE_ID = bund.getString("GRADE_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A footer row built from the adapter row layout and used as the "PAY ALL" summary below
        // the pending list. Its status text starts the all-term payment.
        footerView = inflater1.inflate(R.layout.adapterrow, null, false);
        feesdate = footerView.findViewById(R.id.feesdate);
        feesterm = footerView.findViewById(R.id.feesterm);
        feesamt = footerView.findViewById(R.id.feesamt);
        feesstatus = footerView.findViewById(R.id.feesstatus);
        pending_layout = footerView.findViewById(R.id.pending_layout);
        session = new SessionManager(getActivity());
        option_layout = (LinearLayout) rootView.findViewById(R.id.option_layout);
        header_layout = (LinearLayout) rootView.findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.text));
        log_out = rootView.findViewById(R.id.log_out);
        stu_image = rootView.findViewById(R.id.stu_image);
        fee_layout = (LinearLayout) rootView.findViewById(R.id.fee_layout);
        fee_comming = (TextView) rootView.findViewById(R.id.fee_comming);
        student_name = (TextView) rootView.findViewById(R.id.student_name);
        student_name.setTextColor(Color.parseColor("#ffffff"));
        // When checkLogin returns false, option_layout is shown and the stored "img" URL is read
        // into url; otherwise option_layout is hidden. The title is "Fees" in both cases.
        if (session.checkLogin() == false) {
            SharedPreferences geturl_Preferences = getActivity().getSharedPreferences("profile", Context.MODE_PRIVATE);
            student_name.setText("Fees");
            geturl_Preferences = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
            url = geturl_Preferences.getString("img", "");
            option_layout.setVisibility(View.VISIBLE);
        } else {
            student_name.setText("Fees");
            option_layout.setVisibility(View.GONE);
        }
        // One dialog is shared by the whole load. It is shown before pending_list starts and
        // dismissed in paid_list.onPostExecute, or by networkReceiver when both caches are empty.
        pd = new ProgressDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert);

        /// image load ///
        try {
            // The photo is requested through ImageLoader and then through Picasso into the same
            // view. Each call has its own try block, so a failure in one does not stop the other.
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
        pendlnglist = (ListView) rootView.findViewById(R.id.pendlnglist);
        paid = (ListView) rootView.findViewById(R.id.paidlist);
        SharedPreferences getdata_Preferences = getActivity().getSharedPreferences("profile", Context.MODE_PRIVATE);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                // Retry reruns the full chain: pending_list starts paid_list, and paid_list
                // dismisses the dialog.
                new pending_list().execute();
            }
        });

        // Online, the lists come from the server. Offline, they come from the caches paid_list
        // wrote after its last reply that parsed.
        if (cd.isConnectingToInternet()) {
            pd.setMessage("Loading...");
            pd.setCancelable(true);
            pd.show();
            new pending_list().execute();

        } else {
            Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
            try {
                // Each cache file name ends with USER_ID, so each student has separate paid and
                // unpaid caches.
                SharedPreferences paid_p = getActivity().getSharedPreferences("feespaid" + USER_ID, Context.MODE_PRIVATE);
                sizep1 = paid_p.getInt("feespaid_size", 0);
                String flag1 = paid_p.getString("flag", "true");
                Log.d("size1", "msg" + sizep1);
                feespaid.clear();
                for (int i = 0; i < sizep1; i++) {
                    // Arguments follow the order paid_list uses for feespaid: the date fills the
                    // first two slots, then amount, term and receipt. Any key missing from the
                    // cache reads as "".
                    feespaid.add(new Fee(paid_p.getString("date" + i, ""), paid_p.getString("date" + i, ""), paid_p.getString("amount" + i, ""),
                            paid_p.getString("term" + i, ""), paid_p.getString("receipt" + i, ""),
                            paid_p.getString("FINE" + i, ""),
                            paid_p.getString("CHEQUE_RETURN_FINE" + i, ""),
                            paid_p.getString("FINAL_AMOUNT" + i, "")));
                }
                paidadapter = new PaidAdapter(getActivity(), feespaid, USER_ID, CURRENT_YEAR);
                paid.setAdapter(paidadapter);
                // The flag defaults to "true", so a cache without a stored flag shows the fee
                // layout.
                if (flag1.equals("false")) {
                    fee_comming.setVisibility(View.VISIBLE);
                    fee_layout.setVisibility(View.GONE);
                } else {
                    fee_comming.setVisibility(View.GONE);
                    fee_layout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The footer and visibility steps below run only if the pending adapter was actually
            // set. If reading the unpaid cache throws, the screen is left as inflated.
            boolean unpaidLoaded = false;
            try {
                SharedPreferences unpaid_p = getActivity().getSharedPreferences("feesunpaid" + USER_ID, Context.MODE_PRIVATE);
                sizeu1 = unpaid_p.getInt("feesunpaid_size", 0);
                Log.d("size1", "msg" + sizeu1);
                fees.clear();
                for (int i = 0; i < sizeu1; i++) {
                    // Pending rows are rebuilt in pending_list's order: date, term, amount and
                    // status, with an empty receipt slot.
                    fees.add(new Fee(unpaid_p.getString("date" + i, ""), unpaid_p.getString("term" + i, ""), unpaid_p.getString("amount" + i, ""), unpaid_p.getString("status" + i, ""),
                            "", unpaid_p.getString("FINE" + i, ""),
                            unpaid_p.getString("CHEQUE_RETURN_FINE" + i, ""),
                            unpaid_p.getString("FINAL_AMOUNT" + i, "")));
                }

                adapter = new PendingAdapter(getActivity(), fees);
                pendlnglist.setAdapter(adapter);
                unpaidLoaded = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (unpaidLoaded) {
                try {
                    // With no pending fees the summary row is removed; otherwise it is added once
                    // as the footer of the pending list.
                    if(fees.size() < 1){
                        pendlnglist.removeFooterView(footerView);
                    }else{
                        if (pendlnglist.getFooterViewsCount() == 0) {
                            pendlnglist.addFooterView(footerView);
                        }
                        // The summary row is made visible here because it reuses the adapter row
                        // layout.
                        pending_layout.setVisibility(View.VISIBLE);
                        feesdate.setText("-");
                        feesterm.setText("ALL");
                        feesstatus.setText(Html.fromHtml("<b>PAY ALL</b>"));
                        sum = 0.0;
                        try {
                            for (int z = 0; z < fees.size(); z++) {
                                // Offline, the total sums each row's amount field; the online path
                                // sums FINAL_AMOUNT. A non-numeric value ends the loop and keeps
                                // the partial sum. For example, amounts "1200" and "800" give
                                // 2000.0, shown as the Rs string followed by 2000.0.
                                sum = sum + Double.parseDouble(fees.get(z).amount);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        try {
                            feesamt.setText(getActivity().getResources().getString(R.string.Rs)+sum);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }catch (Exception e){e.printStackTrace();}

                try {
                    // The fee list is shown when either cache holds at least one entry, whatever
                    // the state of fee_comming, since both branches do the same. Two empty caches
                    // show the retry screen, the same threshold the network receiver uses.
                    if ((sizeu1 > 0 || sizep1 > 0) && fee_comming.getVisibility() == View.GONE) {
                        retry.setVisibility(View.GONE);
                        fee_lay.setVisibility(View.VISIBLE);
                    } else if ((sizeu1 > 0 || sizep1 > 0) && fee_comming.getVisibility() == View.VISIBLE) {
                        retry.setVisibility(View.GONE);
                        fee_lay.setVisibility(View.VISIBLE);
                    } else {
                        retry.setVisibility(View.VISIBLE);
                        fee_lay.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
       log_out.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Ends the session through SessionManager, confirms with a toast, then opens
               // MainActivity.
               session.logoutUser();
               Toast.makeText(getActivity(),"Logout Successfully.",Toast.LENGTH_SHORT).show();
               startActivity(new Intent(getActivity(), MainActivity.class));

           }
       });
        stu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPhoto(stu_image);
            }
        });

        pay_fee.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The transaction id is "trans_" plus the number from ServiceUtility.randInt(0,
                // 9999999). For example, a returned 4521 gives "trans_4521".
                Integer randomNum = ServiceUtility.randInt(0, 9999999);
                // Generate Transaction ID for this transaction
                String transactionId = "trans_" + randomNum.toString();
                Intent i = new Intent(getActivity(), PaymentActivity.class);
                // This button sends a fixed "1" as the pay extra with plan "Fee". Unlike the PAY
                // ALL row, it runs no connectivity check.
                i.putExtra("pay", "1");
                // Put Transaction Details in the Intent
                i.putExtra("transaction", transactionId);
                i.putExtra("plan", "Fee");
                i.putExtra("user", USER_ID);
                i.putExtra("mobile", MOBILE);
                i.putExtra("email", "student@example.com");
                startActivity(i);
            }
        });
        // Clicking the PAY ALL status text sends the current sum as text, for example 2000.0
        // becomes "2000.0", with plan "All Term". This happens only while a connection is
        // reported; otherwise a toast is shown.
        feesstatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {

                    Integer randomNum = ServiceUtility.randInt(0, 9999999);
                    // Generate Transaction ID for this transaction
                    String transactionId = "trans_" + randomNum.toString();
                    Intent i = new Intent(getActivity(), PaymentActivity.class);
                    i.putExtra("pay", "" + sum);
                    // Put Transaction Details in the Intent
                    i.putExtra("transaction", transactionId);
                    i.putExtra("plan", "All Term");
                    i.putExtra("user", USER_ID);
                    i.putExtra("mobile", MOBILE);
                    i.putExtra("email", "student@example.com");

                    startActivity(i);
                } else {
                    Toast.makeText(getActivity(), "Internet Connection Error", Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }


    /**
     * Decodes a Base64 string with the DEFAULT flags into a Bitmap. Any exception during decoding
     * returns null. BitmapFactory also returns null when the bytes are not a decodable image.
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

    @Override
    public void onPause() {
        super.onPause();
        try {
            Log.d("on pause", "msg");
            // Pairs with the registration in onResume. The catch covers the
            // IllegalArgumentException unregisterReceiver throws if registration had failed, so
            // the receiver was never registered.
            getActivity().unregisterReceiver(this.networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The receiver is active only while the fragment is resumed, so connectivity changes
            // in the background are ignored.
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the fee rows, rebinds the pending list and its summary row, and sets retry or
     * fee_lay from the result. In onPostExecute it always starts paid_list, whether or not this
     * request succeeded.
     */
    public class pending_list extends AsyncTask<Void, Object, Void> {
        String msg = "";
        /**
         * host becomes true for connection-level failures and for a bad or unexpected response, so
         * the retry screen is shown.
         */
        boolean host;

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                // Sends five POST fields taken from the static student fields set in onCreateView.
                // Those fields must be filled before the task runs.
                List<KeyValuePair> nameValuePairs = new ArrayList<KeyValuePair>();
                nameValuePairs.add(new KeyValuePair("institute_id", INSTITUTE_ID));
                nameValuePairs.add(new KeyValuePair("sub_institute_id", SUB_INSTITUTE_ID));
                nameValuePairs.add(new KeyValuePair("current_year", CURRENT_YEAR));
                nameValuePairs.add(new KeyValuePair("current_mp", CURRENT_MP));
                nameValuePairs.add(new KeyValuePair("user_id", USER_ID));
                Log.d("INSTITUTE_ID", "msg" + INSTITUTE_ID);
                Log.d("SUB_INSTITUTE_ID", "msg" + SUB_INSTITUTE_ID);
                Log.d("CURRENT_YEAR", "msg" + CURRENT_YEAR);
                Log.d("CURRENT_MP", "msg" + CURRENT_MP);
                Log.d("USER_ID", "msg" + USER_ID);
                HttpRequest reqEntity = new HttpRequest();

                try {
                    // The URL is the base address in splash.MainIp followed by the fees script
                    // path.
                    String response = reqEntity.postData(splash.MainIp + "mlzserp/Products/cms/app_student_fees.php", nameValuePairs);
                    Log.d("response", "msg" + response);
                    // Both lists are cleared only once the reply holds the "submenu" array, so a
                    // malformed reply keeps them.
                    JSONObject obj = new JSONObject(response);
                    JSONArray feedsub = obj.getJSONArray("submenu");
                    fees.clear();
                    feespaid.clear();

                    // Rows whose STATUS is exactly "UNPAID" go to fees; any other value goes to
                    // feespaid, with DATE in both date slots and RECIEPT_ID as the receipt. A
                    // missing required key throws JSONException, which the catch turns into host =
                    // true, leaving the lists partly filled.
                    for (int j = 0; j < feedsub.length(); j++) {
                        if (feedsub.getJSONObject(j).getString("STATUS").equals("UNPAID")) {

                            fees.add(new Fee(feedsub.getJSONObject(j).getString("DATE"), feedsub.getJSONObject(j).getString("TERM"),
                                    feedsub.getJSONObject(j).getString("AMOUNT"),
                                    feedsub.getJSONObject(j).getString("STATUS"),
                                    "",feedsub.getJSONObject(j).getString("FINE"),
                                    feedsub.getJSONObject(j).getString("CHEQUE_RETURN_FINE"),
                                    feedsub.getJSONObject(j).getString("FINAL_AMOUNT")));
                        } else {
                            feespaid.add(new Fee(feedsub.getJSONObject(j).getString("DATE"), feedsub.getJSONObject(j).getString("DATE"),
                                    feedsub.getJSONObject(j).getString("AMOUNT"),
                                    feedsub.getJSONObject(j).getString("TERM"),
                                    feedsub.getJSONObject(j).getString("RECIEPT_ID"),
                                    feedsub.getJSONObject(j).getString("FINE"),
                                    feedsub.getJSONObject(j).getString("CHEQUE_RETURN_FINE"),
                                    feedsub.getJSONObject(j).getString("FINAL_AMOUNT")));
                        }
                        // A missing FLAG is tolerated per row: the exception is caught and flag
                        // keeps its previous value.
                        try {
                            flag = feedsub.getJSONObject(j).getString("FLAG");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } catch (final HttpHostConnectException e) {
                    e.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;
                } catch (final ConnectTimeoutException e) {
                    e.printStackTrace();
                    host = true;
                } catch (final UnknownHostException e) {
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
                    host = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // With the fragment detached, getActivity() is null and no UI is touched. paid_list is
            // not started in that case, so it does not dismiss the dialog either.
            if (getActivity() == null) {
                return;
            }
            // The adapter is rebuilt even after a failure. It then shows whatever fees holds: the
            // old rows if the reply lacked "submenu", or a partial list if a row failed to parse.
            adapter = new PendingAdapter(getActivity(), fees);
            pendlnglist.setAdapter(adapter);
            if(fees.size() < 1){
                pendlnglist.removeFooterView(footerView);
            }else{
                // The footer is added only when the list has none, so repeated loads never stack
                // summary rows.
                if (pendlnglist.getFooterViewsCount() == 0) {
                    pendlnglist.addFooterView(footerView);
                }
                feesdate.setText("-");
                feesterm.setText("ALL");
                feesstatus.setText(Html.fromHtml("<b>PAY ALL</b>"));
                sum = 0.0;
                try {
                    for (int z = 0; z < fees.size(); z++) {
                        // Online, the total uses each row's FINAL_AMOUNT. For example, "1250.50"
                        // and "749.50" give 2000.0. A value that fails to parse stops the loop
                        // with the partial sum.
                        sum = sum + Double.parseDouble(fees.get(z).getFINAL_AMOUNT());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                feesamt.setText(getActivity().getResources().getString(R.string.Rs)+sum);
            }

            // This sets the screen from this request only. paid_list sets it again from its own
            // result.
            if (host) {
                retry.setVisibility(View.VISIBLE);
                fee_lay.setVisibility(View.GONE);
            } else {
                retry.setVisibility(View.GONE);
                fee_lay.setVisibility(View.VISIBLE);
            }
            // Chaining makes paid_list's request start after this one has finished.
            new paid_list().execute();
        }

    }

    ;

    /**
     * Repeats the same request and parse, then binds the paid list and, when the reply parsed,
     * writes both lists and the flag to the per-user caches and applies the flag to the visibility
     * of the fee layout.
     */
    public class paid_list extends AsyncTask<Void, Object, Void> {
        String msg = "";
        /**
         * Set on any failure to fetch or parse, as in pending_list. It picks retry over fee_lay
         * and skips the cache writes.
         */
        boolean host;

        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                List<KeyValuePair> nameValuePairs = new ArrayList<KeyValuePair>();
                nameValuePairs.add(new KeyValuePair("institute_id", INSTITUTE_ID));
                nameValuePairs.add(new KeyValuePair("sub_institute_id", SUB_INSTITUTE_ID));
                nameValuePairs.add(new KeyValuePair("current_year", CURRENT_YEAR));
                nameValuePairs.add(new KeyValuePair("current_mp", CURRENT_MP));
                nameValuePairs.add(new KeyValuePair("user_id", USER_ID));
                Log.d("INSTITUTE_ID", "msg" + INSTITUTE_ID);
                Log.d("SUB_INSTITUTE_ID", "msg" + SUB_INSTITUTE_ID);
                Log.d("CURRENT_YEAR", "msg" + CURRENT_YEAR);
                Log.d("CURRENT_MP", "msg" + CURRENT_MP);
                Log.d("USER_ID", "msg" + USER_ID);
                HttpRequest reqEntity = new HttpRequest();

                try {
                    String response = reqEntity.postData(splash.MainIp + "mlzserp/Products/cms/app_student_fees.php", nameValuePairs);
                    Log.d("response", "msg" + response);
                    JSONObject obj = new JSONObject(response);
                    JSONArray feedsub = obj.getJSONArray("submenu");
                    feespaid.clear();
                    fees.clear();

                    // Uses the same split as pending_list, so both lists end up built from this
                    // second reply.
                    for (int j = 0; j < feedsub.length(); j++) {
                        if (feedsub.getJSONObject(j).getString("STATUS").equals("UNPAID")) {

                            fees.add(new Fee(feedsub.getJSONObject(j).getString("DATE"), feedsub.getJSONObject(j).getString("TERM"),
                                    feedsub.getJSONObject(j).getString("AMOUNT"),
                                    feedsub.getJSONObject(j).getString("STATUS"),
                                    "",feedsub.getJSONObject(j).getString("FINE"),
                                    feedsub.getJSONObject(j).getString("CHEQUE_RETURN_FINE"),
                                    feedsub.getJSONObject(j).getString("FINAL_AMOUNT")));
                        } else {
                            feespaid.add(new Fee(feedsub.getJSONObject(j).getString("DATE"), feedsub.getJSONObject(j).getString("DATE"),
                                    feedsub.getJSONObject(j).getString("AMOUNT"),
                                    feedsub.getJSONObject(j).getString("TERM"),
                                    feedsub.getJSONObject(j).getString("RECIEPT_ID"),
                                    feedsub.getJSONObject(j).getString("FINE"),
                                    feedsub.getJSONObject(j).getString("CHEQUE_RETURN_FINE"),
                                    feedsub.getJSONObject(j).getString("FINAL_AMOUNT")));
                        }
                        try {
                            flag = feedsub.getJSONObject(j).getString("FLAG");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } catch (final HttpHostConnectException e) {
                    e.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;
                } catch (final ConnectTimeoutException e) {
                    e.printStackTrace();
                    host = true;
                } catch (final UnknownHostException e) {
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
                    host = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The dialog is dismissed before anything else, so it closes even if a later step
                // throws.
                pd.dismiss();
                paidadapter = new PaidAdapter(getActivity(), feespaid, USER_ID, CURRENT_YEAR);
                paid.setAdapter(paidadapter);
                if (host) {
                    retry.setVisibility(View.VISIBLE);
                    fee_lay.setVisibility(View.GONE);
                } else {
                    retry.setVisibility(View.GONE);
                    fee_lay.setVisibility(View.VISIBLE);
                }
                // On failure the caches are left as they were, so the offline path keeps the last
                // data that parsed.
                if (host) {
                    return;
                }


                // Stores the row count, the flag, and each row's date, amount, term and receipt
                // under keys indexed from 0. Rows left from a longer earlier cache stay in the
                // file, but readers stop at the stored size.
                SharedPreferences.Editor editor3 = getActivity().getSharedPreferences("feespaid" + USER_ID, Context.MODE_PRIVATE).edit();
                editor3.putInt("feespaid_size", feespaid.size());
                try {
                    editor3.putString("flag", flag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < (feespaid.size()); i++) {
                    editor3.remove("date" + i);
                    editor3.putString("date" + i, feespaid.get(i).date);
                    editor3.remove("amount" + i);
                    editor3.putString("amount" + i, feespaid.get(i).amount);
                    editor3.remove("term" + i);
                    editor3.putString("term" + i, feespaid.get(i).term);
                    editor3.remove("receipt" + i);
                    editor3.putString("receipt" + i, feespaid.get(i).receipt);
                }
                // commit writes synchronously on the main thread before the unpaid cache is built.
                editor3.commit();

                SharedPreferences.Editor editor4 = getActivity().getSharedPreferences("feesunpaid" + USER_ID, Context.MODE_PRIVATE).edit();
                // Each unpaid row stores date, term, amount and status under keys indexed from 0,
                // with the count under feesunpaid_size.
                editor4.putInt("feesunpaid_size", fees.size());
                for (int i = 0; i < (fees.size()); i++) {
                    editor4.remove("date" + i);
                    editor4.putString("date" + i, fees.get(i).date);
                    editor4.remove("term" + i);
                    editor4.putString("term" + i, fees.get(i).term);
                    editor4.remove("amount" + i);
                    editor4.putString("amount" + i, fees.get(i).amount);
                    editor4.remove("status" + i);
                    editor4.putString("status" + i, fees.get(i).status);
                }
                editor4.commit();
                try {
                    // Only "false" and "true" change the layout. Any other flag value, such as ""
                    // when no row carried FLAG, leaves both views as they were.
                    if (flag.equals("false")) {
                        fee_comming.setVisibility(View.VISIBLE);
                        fee_layout.setVisibility(View.GONE);
                    } else if (flag.equals("true")) {
                        fee_comming.setVisibility(View.GONE);
                        fee_layout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    ;

    /**
     * Opens a cancelable, untitled dialog showing the student photo in a larger view; the close
     * text or the back key dismisses it. The stored "bigimg" value goes into url, but the image
     * itself is loaded from STUDENT_PHOTO_PATH, through ImageLoader and then Picasso.
     */
    private void loadPhoto(ImageView view) {
        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_fullimage_dialog, null);
        d.setContentView(dialogView);
        d.setCancelable(true);
        TextView close = d.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        SharedPreferences getdata_Preferences = getActivity().getSharedPreferences("imgs", Context.MODE_PRIVATE);
        url = getdata_Preferences.getString("bigimg", "");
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

    /**
     * Reacts to connectivity changes. When the network is connected it keeps the current data.
     * Otherwise it rebuilds both lists from the per-user cache, or shows the retry screen when both
     * caches are empty.
     */
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SharedPreferences paid_p;
            SharedPreferences unpaid_p;
            int paidSize;
            int unpaidSize;
            try {
                // A broadcast without extras carries no network info and is ignored.
                if (intent.getExtras() == null)
                    return;

                // A missing NetworkInfo counts as not connected, so the handler falls through to
                // the caches.
                final NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);

                // While connected, nothing is reloaded; the lists keep the data from the last
                // fetch.
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED)
                    return;

                paid_p = getActivity().getSharedPreferences("feespaid" + USER_ID, Context.MODE_PRIVATE);
                paidSize = paid_p.getInt("feespaid_size", 0);
                unpaid_p = getActivity().getSharedPreferences("feesunpaid" + USER_ID, Context.MODE_PRIVATE);
                unpaidSize = unpaid_p.getInt("feesunpaid_size", 0);
                // No cached data: show the retry screen unless the "coming" note is up
                if (paidSize < 1 && unpaidSize < 1) {
                    // The dialog is dismissed either way. The retry screen is shown only when
                    // fee_comming is hidden.
                    if (fee_comming.getVisibility() == View.VISIBLE) {
                        pd.dismiss();
                    } else {
                        retry.setVisibility(View.VISIBLE);
                        fee_lay.setVisibility(View.GONE);
                        pd.dismiss();
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // As on the offline path in onCreateView, a missing flag reads as "true" and shows
                // the fee layout.
                String flag1 = paid_p.getString("flag", "true");
                Log.d("size1", "msg" + paidSize);
                feespaid.clear();
                for (int i = 0; i < paidSize; i++) {
                    feespaid.add(new Fee(paid_p.getString("date" + i, ""), paid_p.getString("date" + i, ""), paid_p.getString("amount" + i, ""),
                            paid_p.getString("term" + i, ""), paid_p.getString("receipt" + i, ""),
                            paid_p.getString("FINE" + i, ""),
                            paid_p.getString("CHEQUE_RETURN_FINE" + i, ""),
                            paid_p.getString("FINAL_AMOUNT" + i, "")));
                }
                paidadapter = new PaidAdapter(getActivity(), feespaid, USER_ID, CURRENT_YEAR);
                paid.setAdapter(paidadapter);
                if (flag1.equals("false")) {
                    fee_comming.setVisibility(View.VISIBLE);
                    fee_layout.setVisibility(View.GONE);
                } else {
                    fee_comming.setVisibility(View.GONE);
                    fee_layout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Log.d("size1", "msg" + unpaidSize);
                // The pending list is cleared and rebuilt up to the cached count, with the date,
                // term, amount and status read from the unpaid cache.
                fees.clear();
                for (int i = 0; i < unpaidSize; i++) {
                    fees.add(new Fee(unpaid_p.getString("date" + i, ""), unpaid_p.getString("term" + i, ""), unpaid_p.getString("amount" + i, ""), unpaid_p.getString("status" + i, ""),
                            "", paid_p.getString("FINE" + i, ""),
                            paid_p.getString("CHEQUE_RETURN_FINE" + i, ""),
                            paid_p.getString("FINAL_AMOUNT" + i, "")));
                }

                adapter = new PendingAdapter(getActivity(), fees);
                pendlnglist.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Reached only when at least one cache holds an entry, so the fee list is always
                // shown.
                fee_lay.setVisibility(View.VISIBLE);
                retry.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}

/*
 * Binds a list of Fee records to rows that show receipt number, date, amount, month, cheque and
 * bank details, fines and the final amount, each with a coloured label. Each row offers two taps.
 * The info icon opens a dialog listing the entries of Fees_New.paid_fees_type whose term_title
 * matches the row's status. The receipt text starts a paid_list task, which posts the row's
 * receipt and ID with the user ID and school year, reads the "src" path from the JSON reply, then
 * opens it as an image, a PDF or in BookPlan. The progress dialog pd is created on the tap and
 * dismissed when the task ends, and the static paid_fees_data list is rebuilt each time the dialog
 * opens.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONObject;

public class PaidAdapter extends BaseAdapter {
    /**
     * Static, so one list is shared by every adapter instance; dialog clears and refills it and
     * hands this same list to FeesInfoAdapter.
     */
    public static ArrayList<FType> paid_fees_data = new ArrayList<>();
    String USER_ID,sYear;
    ArrayList<String> data = new ArrayList<String>();
    ArrayList<String> data2 = new ArrayList<String>();
    ArrayList<Fee> arr;
    Activity activity1;

    /**
     * Assigned by the constructor, so each adapter's own activity supplies its inflater.
     */
    private LayoutInflater inflater;
    FeesInfoAdapter adapter;
    ProgressDialog pd;
    String rec_no;

    /**
     * The list e is stored by reference, so later changes to it show in the rows once the adapter
     * is notified.
     */
    public PaidAdapter(Activity fees, ArrayList<Fee> e, String USER_ID,String sy) {
        activity1 = fees;
        arr = e;
        this.USER_ID=USER_ID;
        this.sYear=sy;
        inflater = (LayoutInflater)activity1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        // Row count follows arr directly; an empty list yields no rows and no taps.
        return arr.size();
    }

    @Override
    public Object getItem(int paramInt) {
        return arr.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        // The row position doubles as its id, so ids are stable only while arr keeps its order.
        return paramInt;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
        View vi = convertView;

        // Recycled rows skip inflation, but every lookup, typeface and listener below is set
        // again, so a reused view never keeps the previous row's click targets.
        if (convertView == null)
            vi = inflater.inflate(R.layout.adapterrow2, null);
        TextView feesDate = (TextView) vi.findViewById(R.id.feesdate2);
        feesDate.setTypeface(Fees_New.font.getFont());

        TextView feesAmount = (TextView) vi.findViewById(R.id.feesamt2);
        feesAmount.setTypeface(Fees_New.font.getFont());
        TextView feesTerm = (TextView) vi.findViewById(R.id.feesterm2);
        feesTerm.setTypeface(Fees_New.font.getFont());

        TextView feesStatus = (TextView) vi.findViewById(R.id.feesstatus2);
        feesStatus.setTypeface(Fees_New.font.getFont());

        TextView chequeDate = (TextView) vi.findViewById(R.id.feescheque_date);
        chequeDate.setTypeface(Fees_New.font.getFont());

        TextView chequeNo = (TextView) vi.findViewById(R.id.feesscheque_no);
        chequeNo.setTypeface(Fees_New.font.getFont());

        TextView bankBranch = (TextView) vi.findViewById(R.id.feesbranch);
        bankBranch.setTypeface(Fees_New.font.getFont());

        TextView bankName = (TextView) vi.findViewById(R.id.feesbank_name);
        bankName.setTypeface(Fees_New.font.getFont());

        TextView paymentMode = (TextView) vi.findViewById(R.id.feesmode);
        paymentMode.setTypeface(Fees_New.font.getFont());

        TextView fine = (TextView) vi.findViewById(R.id.fine);
        fine.setTypeface(Fees_New.font.getFont());

        TextView chequeFine = (TextView) vi.findViewById(R.id.Chequefine);
        chequeFine.setTypeface(Fees_New.font.getFont());
        TextView totalFees = (TextView) vi.findViewById(R.id.total_fees);
        totalFees.setTypeface(Fees_New.font.getFont());

        TextView recipeView = (TextView) vi.findViewById(R.id.recipe_view);
        recipeView.setTypeface(Fees_New.font.getFont());

        // The listener captures the final position, so the tap reads the receipt and ID of the row
        // as it stands in arr at click time.
        recipeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pd is a field, so onPostExecute dismisses whichever dialog the field holds when
                // the task finishes; setCancelable(true) lets the user close it while the request
                // keeps running.
                pd = new ProgressDialog(activity1, android.R.style.Theme_DeviceDefault_Dialog_Alert);
                pd.setMessage("Loading...");
                pd.setCancelable(true);
                pd.show();
                new paid_list(arr.get(position).receipt,arr.get(position).ID).execute();
            }
        });
        ImageView paid_info = (ImageView) vi.findViewById(R.id.paid_info);
        paid_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's status string is the filter key: with status "April", only entries
                // whose term_title equals "April" appear in the dialog.
                dialog(arr.get(position).status);
            }
        });

        // Each value is appended after an HTML-coloured label and parsed by Html.fromHtml, so
        // markup inside the data is rendered too; a getter that throws stops the remaining setText
        // calls but the row is still returned.
        try {
            feesDate.setText(Html.fromHtml("<font color='#312683'>Rec. No.: </font>" + arr.get(position).receipt));
            feesAmount.setText(Html.fromHtml("<font color='#312683'>Date.: </font>" + arr.get(position).date));
            feesTerm.setText(Html.fromHtml("<font color='#312683'>Amount.: </font>" + arr.get(position).amount));
            feesStatus.setText(Html.fromHtml("<font color='#312683'>Month.: </font>" + arr.get(position).status));
            chequeDate.setText(Html.fromHtml("<font color='#312683'>Cheque Date : </font>" + arr.get(position).getCHEQUE_DD_DATE()));
            chequeNo.setText(Html.fromHtml("<font color='#312683'>Cheque No : </font>" + arr.get(position).getCHEQUE_DD_NO()));
            bankBranch.setText(Html.fromHtml("<font color='#312683'>Bank Branch: </font>" + arr.get(position).getBANK_BRANCH()));
            bankName.setText(Html.fromHtml("<font color='#312683'>Bank Name : </font>" + arr.get(position).getBANK_NAME()));
            paymentMode.setText(Html.fromHtml("<font color='#312683'>Payment Mode : </font>" + arr.get(position).getPAYMENT_MODE()));
            fine.setText(Html.fromHtml("<font color='#312683'>Fine : </font>" + arr.get(position).getFINE()));
            chequeFine.setText(Html.fromHtml("<font color='#312683'>Payment Bounce <br>Charges : </font>" + arr.get(position).getCHEQUE_RETURN_FINE()));
            // Only the final amount is additionally wrapped in bold black, so it stands out from
            // the other values.
            totalFees.setText(Html.fromHtml("<font color='#312683'>Final Amount : </font><b><font color='#000000'>" + arr.get(position).getFINAL_AMOUNT() + "</font></b>"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vi;
    }

    public void dialog(String status) {
        final Dialog fees = new Dialog(activity1);
        fees.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fees.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) activity1.getLayoutInflater();
        View content = inflater.inflate(R.layout.fees_info, null);
        fees.setContentView(content);
        // Not cancelable, so Back does not close it; only the close button and the cancel image
        // below dismiss the dialog.
        fees.setCancelable(false);

        ListView lv = (ListView) fees.findViewById(R.id.fees_info);
        // Cleared first so entries from an earlier opening do not pile up in the shared list.
        paid_fees_data.clear();
        try {
            for (int i = 0; i < Fees_New.paid_fees_type.size(); i++) {
                // equals is called on term_title, so a null term_title throws; the catch then ends
                // the loop, keeping the entries added before it.
                if (Fees_New.paid_fees_type.get(i).term_title.equals(status)) {
                    paid_fees_data.add(new FType(Fees_New.paid_fees_type.get(i).term_title, Fees_New.paid_fees_type.get(i).fees_title, Fees_New.paid_fees_type.get(i).amount));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new FeesInfoAdapter is made on every opening and kept in the adapter field, replacing
        // the previous one.
        adapter = new FeesInfoAdapter(activity1, paid_fees_data);
        lv.setAdapter(adapter);
        TextView title = (TextView) fees.findViewById(R.id.fees_info1);
        title.setTypeface(Fees_New.font.getFont());
        title.setText("Types of Fees " + status);
        TextView srno = (TextView) fees.findViewById(R.id.fees_info2);
        srno.setTypeface(Fees_New.font.getFont());
        TextView head = (TextView) fees.findViewById(R.id.fees_info3);
        head.setTypeface(Fees_New.font.getFont());

        TextView amt = (TextView) fees.findViewById(R.id.fees_info4);
        amt.setTypeface(Fees_New.font.getFont());
        TextView heading = (TextView) fees.findViewById(R.id.fees_info5);
        heading.setTypeface(Fees_New.font.getFont());
        TextView title2 = (TextView) fees.findViewById(R.id.fees_info6);
        title2.setTypeface(Fees_New.font.getFont());
        TextView srno2 = (TextView) fees.findViewById(R.id.fees_info7);
        srno2.setTypeface(Fees_New.font.getFont());
        TextView head2 = (TextView) fees.findViewById(R.id.fees_info8);
        head2.setTypeface(Fees_New.font.getFont());
        TextView amt2 = (TextView) fees.findViewById(R.id.fees_info9);
        amt2.setTypeface(Fees_New.font.getFont());
        TextView mltprty = (TextView) fees.findViewById(R.id.fees_info10);
        mltprty.setTypeface(Fees_New.font.getFont());
        TextView mltprty2 = (TextView) fees.findViewById(R.id.fees_info11);
        mltprty2.setTypeface(Fees_New.font.getFont());

        Button close = (Button) fees.findViewById(R.id.paid_close);
        close.setTypeface(Fees_New.font.getFont());
        ImageView cancel = (ImageView) fees.findViewById(R.id.close_fees);
        // Both the button and the image only dismiss the dialog; nothing else is reset, as
        // paid_fees_data is rebuilt on the next opening.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                fees.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                fees.dismiss();
            }
        });

        fees.show();
    }
    String filepath;
    /**
     * doInBackground runs off the UI thread and onPostExecute on it; the result travels through
     * the host and filepath fields rather than the return value.
     */
    public class paid_list extends AsyncTask<Void, Object, Void> {
        boolean host = false;
        String msg = "";
        String id="";
        String rec_no="";
        String filepath;

        public paid_list(String rec_no, String id) {
            // Also kept on the task, so a later tap does not replace the one this task sends.
            PaidAdapter.this.rec_no = rec_no;
            this.rec_no = rec_no;
            this.id=id;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Four form parameters are sent: the receipt and row ID from the tapped Fee, plus
                // USER_ID and sYear from the adapter.
                ArrayList<NameValuePair> ncovInformation = new ArrayList<>();
                ncovInformation.add(new KeyValuePair("reciept_id", rec_no));
                ncovInformation.add(new KeyValuePair("student_id", USER_ID));
                ncovInformation.add(new KeyValuePair("id", id));
                ncovInformation.add(new KeyValuePair("syear", sYear));
                HttpRequest post = new HttpRequest();
                try {
                    String response = post.postData(URL.download_rec, ncovInformation);
                    Log.d("response 444", "msg" + response);
                    // A reply that is not valid JSON throws here and reaches the generic catch, so
                    // filepath stays null and the user sees "No Receipt Available".
                    JSONObject js=new JSONObject(response);
                    // getString throws when "src" is absent; the generic catch below then leaves
                    // filepath unset.
                    filepath=js.getString("src");
                    Log.d("filepath",filepath);

                } catch (final HttpHostConnectException e) {
                    e.printStackTrace();
                    Log.d("server bandh", "msg");
                    host = true;
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();

                    host = true;
                } catch (UnknownHostException e) {
                    e.printStackTrace();

                    host = true;
                } catch (SocketException e) {
                    e.printStackTrace();

                    host = true;
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();

                    host = true;
                } catch (Exception es) {
                    es.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result1) {
            super.onPostExecute(result1);
            try {
                // Dismissed first so the spinner is gone before a toast appears or another
                // activity starts.
                pd.dismiss();
                try {
                    // Images open in FullImage, PDFs in an external viewer, anything else in BookPlan
                    if (host) {
                        Toast.makeText(activity1,"Internet Connection Error",Toast.LENGTH_SHORT).show();
                    } else if(filepath==null || filepath.equals("")){
                        Toast.makeText(activity1,"No Receipt Available",Toast.LENGTH_SHORT).show();
                    }
                   else if (filepath.contains(".jpg")||filepath.contains(".png") || filepath.contains(".jpeg")) {
                        Intent intent1 = new Intent(activity1, FullImage.class);
                        intent1.putExtra("url", filepath);
                        activity1.startActivity(intent1);
                    } else if (filepath.contains(".pdf")) {
                       Intent target = new Intent(Intent.ACTION_VIEW);
                        target.setDataAndType(Uri.parse(filepath), "application/pdf");
                        // NO_HISTORY keeps the viewer out of the back stack once the user leaves
                        // it.
                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // The chooser lets the user pick a PDF viewer; if none can handle it,
                        // ActivityNotFoundException is swallowed and nothing opens.
                        Intent intent = Intent.createChooser(target, "Open File");
                        try {
                            activity1.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        // Any path not matching an image or PDF extension is passed to BookPlan
                        // under the same "url" extra used for FullImage.
                        Intent intent = new Intent(activity1, BookPlan.class);
                        intent.putExtra("url", filepath);
                        activity1.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

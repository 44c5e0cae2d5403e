/*
 * Lists a student's pending fees, one row per Fee. Each row shows the date, amount, fine,
 * payment-bounce charge and final amount, plus a PAY control and an info icon. PAY builds an
 * Intent for PaymentActivity from the row's Fee, using Fees_New for the user id, mobile number and
 * connectivity check. The info icon calls dialog, which copies the matching entries from
 * Fees_New.pending_fees_type into the static pending_fees_data and shows them through a
 * FeesInfoAdapter. All text uses the typeface from Fees_New.font, so that must be set before any
 * row or dialog is built.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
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

import java.util.ArrayList;

public class PendingAdapter extends BaseAdapter
{
  private LayoutInflater inflater = null;
  /**
   * Static and shared by every PendingAdapter. Each dialog call clears and refills it for the
   * tapped term.
   */
  public static ArrayList<FType> pending_fees_data = new ArrayList();
  ArrayList<String> data = new ArrayList();
  ArrayList<String> data2 = new ArrayList();
  Activity activity;
  ArrayList<Fee> arr;
  FeesInfoAdapter adapter;

  public PendingAdapter(Activity a, ArrayList<Fee> array)
  {
    this.activity = a;
    this.arr = array;
    inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public int getCount()
  {
    return this.arr.size();
  }

  public Object getItem(int position)
  {
    return this.arr.get(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(final int position, View vi, ViewGroup parent)
  {
    View vi1 = vi;

    // A recycled row is reused and only inflated when none is given. Every listener and text is
    // reset below, so no state from an earlier position remains.
    if (vi == null) {
      vi1 = inflater.inflate(R.layout.adapterrow, null);
    }

    TextView date = (TextView)vi1.findViewById(R.id.feesdate);

    TextView amount = (TextView)vi1.findViewById(R.id.feesamt);

    TextView term = (TextView)vi1.findViewById(R.id.feesterm);

    TextView status = (TextView)vi1.findViewById(R.id.feesstatus);

    final TextView fine = (TextView)vi1.findViewById(R.id.fine);
    fine.setTypeface(Fees_New.font.getFont());

    final TextView cheque = (TextView)vi1.findViewById(R.id.Chequefine);
    cheque.setTypeface(Fees_New.font.getFont());

    final TextView total = (TextView)vi1.findViewById(R.id.total_fees);
    total.setTypeface(Fees_New.font.getFont());

    ImageView info = (ImageView)vi1.findViewById(R.id.pending_info);
    info.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        // position is captured as final, so the icon opens the breakdown for this row's term even
        // after scrolling.
        PendingAdapter.this.dialog(((Fee)PendingAdapter.this.arr.get(position)).term);
      }
    });
    try
    {
      date.setTypeface(Fees_New.font.getFont());
      amount.setTypeface(Fees_New.font.getFont());
      term.setText("" + ((Fee)this.arr.get(position)).term);
      term.setTypeface(Fees_New.font.getFont());
      // The amounts are shown exactly as the strings held in Fee, prefixed with the currency
      // string from resources. No arithmetic is done here.
      amount.setText(Html.fromHtml("<font color='#312683'>Amount : </font>" + this.activity.getResources().getString(R.string.Rs) + ((Fee)this.arr.get(position)).amount));
      date.setText(Html.fromHtml("<font color='#312683'>Date : </font>" + ((Fee)this.arr.get(position)).date));
      fine.setText(Html.fromHtml("<font color='#312683'>Fine : </font>" + this.activity.getResources().getString(R.string.Rs) + ((Fee)this.arr.get(position)).getFINE()));
      cheque.setText(Html.fromHtml("<font color='#312683'>Payment Bounce <br> Charges : </font>" + this.activity.getResources().getString(R.string.Rs) + ((Fee)this.arr.get(position)).getCHEQUE_RETURN_FINE()));
      total.setText(Html.fromHtml("<font color='#312683'>Final Amount : </font><b><font color='#000000'>" + this.activity.getResources().getString(R.string.Rs) + ((Fee)this.arr.get(position)).getFINAL_AMOUNT() + "</font></b>"));
      status.setText(Html.fromHtml("<b>PAY</b>"));
      status.setTypeface(Fees_New.font.getFont());

      status.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v) {
          Toast.makeText(PendingAdapter.this.activity, "pay", Toast.LENGTH_LONG).show();
        }
      });
      status.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // The payment screen is only started when Fees_New reports a connection. Otherwise the
          // user just sees a toast.
          if (Fees_New.cd.isConnectingToInternet()) {
            // The random number forms the "trans_" id that PaymentActivity sends as the order note
            // and later as payReqID.
            Integer randomNum = ServiceUtility.randInt(0, 9999999);
            Intent i = new Intent(PendingAdapter.this.activity, PaymentActivity.class);
            // Rows rebuilt from the older Fees screen's cache have no final amount.
            String finalAmount = PendingAdapter.this.arr.get(position).getFINAL_AMOUNT();
            // When the final amount is null or empty, the plain amount is sent instead, so
            // PaymentActivity always receives some value to parse.
            i.putExtra("pay", finalAmount == null || finalAmount.isEmpty() ? PendingAdapter.this.arr.get(position).amount : finalAmount);
            i.putExtra("transaction", "trans_" + randomNum);
            i.putExtra("plan", PendingAdapter.this.arr.get(position).term + " Fee");
            i.putExtra("user", Fees_New.USER_ID);
            i.putExtra("mobile", Fees_New.MOBILE);
            i.putExtra("email", "student@school.example");
            PendingAdapter.this.activity.startActivity(i);
          } else {
            Toast.makeText(PendingAdapter.this.activity, "Internet Connection Error", Toast.LENGTH_LONG).show();
          }
        }
      });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return vi1;
  }

  /**
   * boys is the term title. Only fee types whose term_title equals it exactly, case included, are
   * listed, so a null or unmatched term gives an empty list.
   */
  public void dialog(String boys) {
    final Dialog dialog = new Dialog(this.activity);
    // Removes the title bar, and the window background is made transparent so only the inflated
    // layout shows.
    dialog.requestWindowFeature(1);
    Window window = dialog.getWindow();
    window.setBackgroundDrawable(new ColorDrawable(0));
    dialog.setContentView(this.activity.getLayoutInflater().inflate(R.layout.fees_info, null));
    // The dialog cannot be dismissed with Back. Only the close button and close icon below dismiss
    // it.
    dialog.setCancelable(false);
    ListView list = (ListView)dialog.findViewById(R.id.fees_info);
    pending_fees_data.clear();
    try {
      for (int i = 0; i < Fees_New.pending_fees_type.size(); i++)
        if (Fees_New.pending_fees_type.get(i).term_title.equals(boys))
          pending_fees_data.add(new FType(Fees_New.pending_fees_type.get(i).term_title, Fees_New.pending_fees_type.get(i).fees_title, Fees_New.pending_fees_type.get(i).amount));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // A fresh FeesInfoAdapter is created on every open and bound to the refilled shared list.
    this.adapter = new FeesInfoAdapter(this.activity, pending_fees_data);
    list.setAdapter(this.adapter);
    TextView info1 = (TextView)dialog.findViewById(R.id.fees_info1);
    info1.setTypeface(Fees_New.font.getFont());
    info1.setText("Types of Fees " + boys);
    TextView info2 = (TextView)dialog.findViewById(R.id.fees_info2);
    info2.setTypeface(Fees_New.font.getFont());

    TextView info3 = (TextView)dialog.findViewById(R.id.fees_info3);
    info3.setTypeface(Fees_New.font.getFont());

    TextView info4 = (TextView)dialog.findViewById(R.id.fees_info4);
    info4.setTypeface(Fees_New.font.getFont());

    TextView info5 = (TextView)dialog.findViewById(R.id.fees_info5);
    info5.setTypeface(Fees_New.font.getFont());

    TextView info6 = (TextView)dialog.findViewById(R.id.fees_info6);
    info6.setTypeface(Fees_New.font.getFont());

    TextView info7 = (TextView)dialog.findViewById(R.id.fees_info7);
    info7.setTypeface(Fees_New.font.getFont());

    TextView info8 = (TextView)dialog.findViewById(R.id.fees_info8);
    info8.setTypeface(Fees_New.font.getFont());

    TextView info9 = (TextView)dialog.findViewById(R.id.fees_info9);
    info9.setTypeface(Fees_New.font.getFont());

    TextView info10 = (TextView)dialog.findViewById(R.id.fees_info10);
    info10.setTypeface(Fees_New.font.getFont());

    TextView info11 = (TextView)dialog.findViewById(R.id.fees_info11);
    info11.setTypeface(Fees_New.font.getFont());

    Button p_close = (Button)dialog.findViewById(R.id.paid_close);
    p_close.setTypeface(Fees_New.font.getFont());
    ImageView close = (ImageView)dialog.findViewById(R.id.close_fees);

    p_close.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    close.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }
}

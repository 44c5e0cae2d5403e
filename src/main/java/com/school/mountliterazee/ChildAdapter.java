/*
 * Fills rows of a notification list. Each row's title comes from its own list, and the date and
 * description at the same position come from ChildRemark's static date and description lists, so
 * those lists must be at least as long. getView sets the month label and its background from the
 * middle part of the dash-separated date. It then reformats the date into day, month-abbreviation
 * and year texts. Any exception in the row code is caught and printed, so a bad entry yields a
 * partly filled row rather than a crash.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChildAdapter extends BaseAdapter {
    ArrayList<String> arr;
    Activity activity1;
    /**
     * Inflater of the Activity that created this adapter.
     */
    private LayoutInflater inflater = null;

    /**
     * The inflater is taken from the activity once here and reused for every row.
     */
    public ChildAdapter(Activity a, ArrayList<String> b) {
        arr = b;
        activity1 = a;

        inflater = (LayoutInflater) activity1
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int position) {
        return arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)
            vi = inflater.inflate(R.layout.notification_row, null);

        TextView not_text = (TextView) vi.findViewById(R.id.not_text);
        TextView not_date = (TextView) vi.findViewById(R.id.note_date);
        TextView note_desc = (TextView) vi.findViewById(R.id.note_desc);
        TextView notification_month = (TextView) vi.findViewById(R.id.notification_month);
        TextView h_date = (TextView) vi.findViewById(R.id.h_date);
        TextView h_year = (TextView) vi.findViewById(R.id.h_year);

        // Typefaces come from ChildRemark.font, so it must be set before this list is shown.
        not_text.setTypeface(ChildRemark.font.getFont());
        not_date.setTypeface(ChildRemark.font.getFont());
        note_desc.setTypeface(ChildRemark.font.getFont());
        notification_month.setTypeface(ChildRemark.font.getFont());
        h_date.setTypeface(ChildRemark.font.getFont());
        h_year.setTypeface(ChildRemark.font.getFont());

        try {
            not_text.setText("" + (String) arr.get(position));
            not_date.setText("" + (String) ChildRemark.date.get(position));
            note_desc.setText("" + (String) ChildRemark.description.get(position));
            // Splits the dd-MM-yyyy date into parts, and the second part, the month number, picks
            // the label. Any value other than "01" to "11", including an unpadded month, falls
            // through to DEC.
            String[] mnt1 = ChildRemark.date.get(position).split("-");

            if (mnt1[1].equals("01")) {
                notification_month.setText("JAN");
                notification_month.setBackgroundResource(R.drawable.jan);
            } else if (mnt1[1].equals("02")) {
                notification_month.setText("FEB");
                notification_month.setBackgroundResource(R.drawable.feb);
            } else if (mnt1[1].equals("03")) {
                notification_month.setText("MAR");
                notification_month.setBackgroundResource(R.drawable.mar);
            } else if (mnt1[1].equals("04")) {
                notification_month.setText("APR");
                notification_month.setBackgroundResource(R.drawable.apr);
            } else if (mnt1[1].equals("05")) {
                notification_month.setText("MAY");
                notification_month.setBackgroundResource(R.drawable.may);
            } else if (mnt1[1].equals("06")) {
                notification_month.setText("JUN");
                notification_month.setBackgroundResource(R.drawable.jun);
            } else if (mnt1[1].equals("07")) {
                notification_month.setText("JUL");
                notification_month.setBackgroundResource(R.drawable.jul);
            } else if (mnt1[1].equals("08")) {
                notification_month.setText("AUG");
                notification_month.setBackgroundResource(R.drawable.aug);
            } else if (mnt1[1].equals("09")) {
                notification_month.setText("SEP");
                notification_month.setBackgroundResource(R.drawable.sep);
            } else if (mnt1[1].equals("10")) {
                notification_month.setText("OCT");
                notification_month.setBackgroundResource(R.drawable.oct);
            } else if (mnt1[1].equals("11")) {
                notification_month.setText("NOV");
                notification_month.setBackgroundResource(R.drawable.nov);
            } else {
                notification_month.setText("DEC");
                notification_month.setBackgroundResource(R.drawable.dec);
            }
            String input_date = ChildRemark.date.get(position);
            String output_str = "";

            try {

                // Strict parsing rejects impossible dates such as day 32 instead of rolling them
                // over. The output pattern uses the default locale, so the month abbreviation
                // follows the device language.
                DateFormat inputformat = new SimpleDateFormat("dd-MM-yyyy");
                inputformat.setLenient(false);
                DateFormat outputformat = new SimpleDateFormat("dd-MMM-yyyy");
                Date parseddate = inputformat.parse(input_date);
                output_str = outputformat.format(parseddate);

                Log.d("output date", "msg" + output_str);

            } catch (Exception e) {
                e.printStackTrace();

                // fall back to the raw date parts when the date cannot be parsed
                try {
                    // The fallback reads the parts as year, month, day: h_year gets the first part
                    // and h_date shows third/second. The early return skips the formatted labels
                    // below.
                    String[] h_datas = input_date.split("-");
                    h_year.setText("" + h_datas[0]);
                    h_date.setText(h_datas[2] + "/" + h_datas[1]);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return vi;
            }

            try {
                // For an input with day 07 and month 03 in an English locale, output_str reads
                // 07-Mar followed by the year. h_year then shows "07 Mar" with the year on the
                // next line, and h_date shows "07 Mar".
                String[] h_datas = output_str.split("-");
                h_year.setText(h_datas[0] + " " + h_datas[1] + "\n" + h_datas[2]);
                h_date.setText(h_datas[0] + " " + h_datas[1]);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }
}

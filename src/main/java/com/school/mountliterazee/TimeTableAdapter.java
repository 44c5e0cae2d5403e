/*
 * Fills each timetable list row from parallel static lists held on TimeTable, read by row
 * position, while the list given to the constructor only sets the row count and what getItem
 * returns. getView recycles or inflates a row, applies TimeTable's shared font to four text views
 * and writes the time, period, subject and teacher into them, so TimeTable's lists must be loaded
 * before the list view asks for rows.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TimeTableAdapter extends BaseAdapter {
    Activity activity1;
    private LayoutInflater inflater = null;
    ArrayList<String> arr;

    public TimeTableAdapter(Activity act, ArrayList<String> arr1) {

        activity1 = act;
        this.arr = arr1;
        inflater = (LayoutInflater) activity1
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        notifyDataSetChanged();
    }

    public int getCount() {
        return arr.size();
    }

    public Object getItem(int position) {
        return arr.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        String period = "";

        // A null convertView means there is no row to recycle, so a fresh one is inflated without
        // a parent; otherwise the passed row is reused and its four texts are overwritten below.
        if (convertView == null)
            vi = inflater.inflate(R.layout.timetable_row, null);

        TextView period_time = (TextView) vi.findViewById(R.id.period_time);
        period_time.setTypeface(TimeTable.font.getFont());
        TextView period_name = (TextView) vi.findViewById(R.id.period_name);
        period_name.setTypeface(TimeTable.font.getFont());
        TextView sub_name = (TextView) vi.findViewById(R.id.sub_name);
        sub_name.setTypeface(TimeTable.font.getFont());
        TextView teach_name = (TextView) vi.findViewById(R.id.teach_name);
        teach_name.setTypeface(TimeTable.font.getFont());

        // If any TimeTable list is shorter than position, the exception is printed and the row is
        // returned with whatever text its views already held.
        try {
            period_time.setText("" + TimeTable.PERIOD_TIME.get(position));
            // The checks are case-sensitive: "Period 3" becomes " 3", "PERIOD-2" becomes "2", and
            // a label with neither keeps period as the empty string set above.
            if (TimeTable.PERIOD.get(position).contains("Period")) {
                period = TimeTable.PERIOD.get(position).replace("Period", "");
            } else if (TimeTable.PERIOD.get(position).contains("PERIOD")) {
                period = TimeTable.PERIOD.get(position).replace("PERIOD-", "");
            }
            period_name.setText(Html.fromHtml("<font color="+ activity1.getResources().getColor(R.color.text) +">Period </font>" + " : " + period));
            sub_name.setText(Html.fromHtml("<font color=" + activity1.getResources().getColor(R.color.text) + ">Subject :</font> " + TimeTable.SUBJECT.get(position)));
            teach_name.setText(Html.fromHtml("<font color=" + activity1.getResources().getColor(R.color.text) + ">Teracher:</font> " + TimeTable.TEACHER_NAME.get(position)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }

}

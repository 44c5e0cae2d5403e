/*
 * Feeds a list view with exam rows. The row count and items come from the list given to the
 * constructor, while each row's subject, time and date text is read by position from Exam's static
 * lists and styled with Exam.font.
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

public class ExamAdapter extends BaseAdapter {

    /**
     * Assigned by the constructor, so each adapter's own activity supplies its inflater.
     */
    private LayoutInflater inflater = null;
    Activity activity1;
    /**
     * Only sets how many rows exist, so Exam's subject, time and date lists need at least as many
     * entries as this list.
     */
    ArrayList<String> arr;

    public ExamAdapter(Activity activity1,
                       ArrayList<String> a) {

        this.activity1 = activity1;
        arr = a;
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

    public View getView(int position, View v, ViewGroup parent) {

        View vi=v;

        // A null view means there is nothing to recycle. Otherwise the old row is refilled, so
        // every text must be set again below.
        if (vi == null) {

            vi = inflater.inflate(R.layout.exam_list_row, null);

        }

        TextView tv_exam_subject = (TextView) vi.findViewById(R.id.exam_subject);
        tv_exam_subject.setTypeface(Exam.font.getFont());
        TextView exam_time = (TextView) vi.findViewById(R.id.exam_time);
        exam_time.setTypeface(Exam.font.getFont());
        TextView exam_date = (TextView) vi.findViewById(R.id.exam_date);
        exam_date.setTypeface(Exam.font.getFont());
        TextView sr_no = (TextView) vi.findViewById(R.id.sr_no);
        sr_no.setTypeface(Exam.font.getFont());

        try{
            // getColor returns a packed int, which goes into the font tag in decimal so only the
            // label takes that colour. If a position is missing from Exam's lists, get throws, the
            // exception is printed and the row keeps its earlier text.
            tv_exam_subject.setText(Html.fromHtml("<font color="+activity1.getResources().getColor(R.color.text)+">Title: </font>"+Exam.subject.get(position)));
            exam_time.setText(Html.fromHtml("<font color="+activity1.getResources().getColor(R.color.text)+">Time: </font>"+Exam.time.get(position)));
            exam_date.setText(Html.fromHtml("<font color="+activity1.getResources().getColor(R.color.text)+">Date: </font>"+Exam.date.get(position)));
        }catch (Exception e){
            e.printStackTrace();
        }

        return vi;
    }


}

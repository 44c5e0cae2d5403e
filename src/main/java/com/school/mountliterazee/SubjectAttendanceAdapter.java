/*
 * Binds each AttendanceSubject in the given list to a row of three text views. The list is handed
 * to ArrayAdapter, which supplies the count and getItem.
 */
package com.school.mountliterazee;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Subject-wise attendance rows (lecture_list): subject, attendance title and date of each
 * AttendanceSubject.
 */
public class SubjectAttendanceAdapter extends ArrayAdapter<AttendanceSubject> {

    public SubjectAttendanceAdapter(Context context, ArrayList<AttendanceSubject> arr) {
        // Resource 0 is never used, because getView inflates its own row layout.
        super(context, 0, arr);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused. Otherwise one is inflated with no parent.
        if (vi == null)
            vi = View.inflate(getContext(), R.layout.subjectattendanceadapter_row, null);

        AttendanceSubject row = getItem(position);
        ((TextView) vi.findViewById(R.id.att_row_subject)).setText(row.subject);
        ((TextView) vi.findViewById(R.id.att_row_title)).setText(row.title);
        ((TextView) vi.findViewById(R.id.att_row_date)).setText(row.date);
        return vi;
    }
}

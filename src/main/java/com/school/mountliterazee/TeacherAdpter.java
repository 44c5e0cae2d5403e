/*
 * Lists teacher names next to their subjects. Names come from this adapter's list and subjects
 * from the static Teacher_1.subject list, matched only by position, so both lists must be in the
 * same order.
 */
package com.school.mountliterazee;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per teacher: the name from the list and the subject from Teacher_1.subject at the same
 * index.
 */
public class TeacherAdpter extends ArrayAdapter<String> {

    public TeacherAdpter(Context context, ArrayList<String> teacher_name) {
        super(context, 0, teacher_name);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)
            vi = View.inflate(getContext(), R.layout.teacheradpter_row, null);

        TextView name = (TextView) vi.findViewById(R.id.teacher_row_name);
        TextView subject = (TextView) vi.findViewById(R.id.teacher_row_subject);
        // The font is read from a static field on Teacher_1. While it is null, rows keep their
        // default typeface.
        if (Teacher_1.font != null) {
            name.setTypeface(Teacher_1.font.getFont());
            subject.setTypeface(Teacher_1.font.getFont());
        }
        // The name is set before the subject lookup. If the subject index is out of range, the
        // exception is logged and the row is still returned.
        try {
            name.setText(getItem(position));
            subject.setText(Teacher_1.subject.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }
}

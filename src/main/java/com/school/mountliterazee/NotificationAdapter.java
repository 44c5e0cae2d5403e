package com.school.mountliterazee;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per notification: type, date and description at the same index. The items are the
 * types, which NotificationFragment reads back to pick the screen to open. Unread rows
 * (NotificationFragment.Status other than "1") are bold on a tinted background.
 */
public class NotificationAdapter extends ArrayAdapter<String> {
    ArrayList<String> date, description;

    public NotificationAdapter(Context context, ArrayList<String> type, ArrayList<String> date, ArrayList<String> description) {
        super(context, 0, type);
        this.date = date;
        this.description = description;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)
            vi = View.inflate(getContext(), R.layout.notificationadapter_row, null);

        TextView n_type = (TextView) vi.findViewById(R.id.n_type);
        TextView n_date = (TextView) vi.findViewById(R.id.n_date);
        TextView n_desc = (TextView) vi.findViewById(R.id.n_desc);
        try {
            n_type.setText(getItem(position));
            n_date.setText(date.get(position));
            n_desc.setText(description.get(position));

            boolean read = "1".equals(NotificationFragment.Status.get(position));
            Typeface face = NotificationFragment.font != null ? NotificationFragment.font.getFont() : null;
            n_type.setTypeface(face, read ? Typeface.NORMAL : Typeface.BOLD);
            n_date.setTypeface(face);
            n_desc.setTypeface(face, read ? Typeface.NORMAL : Typeface.BOLD);
            vi.setBackgroundColor(read ? Color.WHITE : Color.parseColor("#E8E7F3"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }
}

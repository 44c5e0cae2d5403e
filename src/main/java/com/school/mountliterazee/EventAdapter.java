/*
 * Binds RowItem entries to rows of the cal_rows layout, putting each item's getrollno and
 * getfullname text into the two description views with the shared font. getView reuses a recycled
 * row when one is passed in, and it keeps the looked-up text views in a ViewHolder tag so
 * findViewById runs only when a row is first inflated.
 */
package com.school.mountliterazee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class EventAdapter extends ArrayAdapter<RowItem> {

    String selection;
    Context context;
    List<RowItem> items;
    TypefaceManager font;

    public EventAdapter(Context context, int resourceId,
                        List<RowItem> items) {
        super(context, resourceId, items);

        this.context = context;
        this.items = items;
        font=new TypefaceManager(context.getAssets());
    }

    /*
    * private view holder class
    */
    private class ViewHolder {
        TextView txtroll_no;
        TextView txtfull_name;
        CircleImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cal_rows, null);
            holder = new ViewHolder();
            holder.txtroll_no = (TextView) convertView
                    .findViewById(R.id.holiday_desc);
            holder.txtroll_no.setTypeface(font.getFont());
            holder.txtfull_name = (TextView) convertView
                    .findViewById(R.id.holiday_desc1);
            holder.txtfull_name.setTypeface(font.getFont());

            // The holder stored as the tag is read back in the else branch, so recycled rows only
            // need their text reset.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txtroll_no.setText(items.get(position).getrollno());
        holder.txtfull_name.setText(items.get(position).getfullname());

        return convertView;
    }
}

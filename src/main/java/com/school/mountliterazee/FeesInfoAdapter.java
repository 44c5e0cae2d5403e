/*
 * Fills each fee row with one FType's title and amount, reusing recycled rows and applying the
 * shared Fees_New font when one is set.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The fee types of one term in the fees_info dialog: one row per FType with its title and amount.
 */
public class FeesInfoAdapter extends ArrayAdapter<FType> {

    public FeesInfoAdapter(Activity activity, ArrayList<FType> arr) {
        super(activity, 0, arr);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Rows are inflated here because the adapter was built with resource 0 and getView is
        // fully overridden.
        if (vi == null)
            vi = View.inflate(getContext(), R.layout.feesinfoadapter_row, null);

        TextView title = (TextView) vi.findViewById(R.id.fees_row_title);
        TextView amount = (TextView) vi.findViewById(R.id.fees_row_amount);
        // Fees_New.font is static and may still be null, and then the rows keep the default
        // typeface.
        if (Fees_New.font != null) {
            title.setTypeface(Fees_New.font.getFont());
            amount.setTypeface(Fees_New.font.getFont());
        }
        title.setText(getItem(position).fees_title);
        amount.setText(getItem(position).amount);
        return vi;
    }
}

/*
 * Binds EducationModel rows to the item_educationres_list layout for a list view. getView inflates
 * a row only when no recycled view is supplied, caches the row's views in a ViewHolder stored as
 * the view's tag, and then fills the board, medium, title and standard texts from the row's model.
 */
package com.school.mountliterazee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class EducationListViewAdapter extends ArrayAdapter<EducationModel> 
{
	/**
	 * Used in getView for the asset manager behind the typeface and for the layout inflater
	 * service.
	 */
	Context context;
    TypefaceManager font;
    List<EducationModel> items;
    String img_Decodable_Str;

    static final int SELECT_PICTURE = 100;

    protected static final int RESULT_OK = 0;

    private static int RESULT_LOAD_IMAGE = 1;
	/**
	 * The list goes to ArrayAdapter, whose getItem reads it; items keeps a reference to the same
	 * list.
	 */
	public EducationListViewAdapter(Context context, int resourceId,
									List<EducationModel> items) {
		super(context, resourceId, items);
		
		this.context = context;
		this.items = items;

	}
	
	/*private view holder class*/
	private class ViewHolder {
		TextView txtboard_tit;
        TextView txtboard;
		TextView txtmedium;
        TextView txttitle;
        TextView txtstandard;
        TextView txtstandard_tit;
        TextView txtmedium_tit;
        TextView txttitle_tit;
        ImageView  img_attach;
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        EducationModel rowItem = getItem(position);

        // A new TypefaceManager is built on every getView call, yet its font is applied only to
        // freshly inflated rows.
        font = new TypefaceManager(context.getAssets());
		
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) 
		{
			// With a null parent, the layout_ attributes on the item layout's root are not
			// resolved against the list.
			convertView = mInflater.inflate(R.layout.item_educationres_list, null);
			holder = new ViewHolder();

            holder.txtboard = (TextView) convertView.findViewById(R.id.txt_board);
            holder.txtmedium = (TextView) convertView.findViewById(R.id.txt_medium);
            holder.txttitle = (TextView) convertView.findViewById(R.id.txt_title);
            holder.txtstandard= (TextView) convertView.findViewById(R.id.txt_standard);

            // The *_tit views get the font but no text here, so they show whatever the layout
            // defines.
            holder.txtboard_tit= (TextView) convertView.findViewById(R.id.txt_board_tit);
            holder.txtmedium_tit= (TextView) convertView.findViewById(R.id.txt_medium_tit);
            holder.txttitle_tit= (TextView) convertView.findViewById(R.id.txt_title_tit);
            holder.txtstandard_tit= (TextView) convertView.findViewById(R.id.txt_std_tit);

            holder.txtstandard.setTypeface(font.getFont());
            holder.txtboard.setTypeface(font.getFont());
            holder.txttitle.setTypeface(font.getFont());
            holder.txtmedium.setTypeface(font.getFont());

            holder.txtstandard_tit.setTypeface(font.getFont());
            holder.txtboard_tit.setTypeface(font.getFont());
            holder.txttitle_tit.setTypeface(font.getFont());
            holder.txtmedium_tit.setTypeface(font.getFont());

            holder.img_attach = (ImageView) convertView.findViewById(R.id.img_attach);

			// The tag lets later calls with a recycled convertView skip the findViewById lookups
			// and font setup.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

        // Texts are set on every call, for new and recycled rows alike, so a reused row never
        // keeps the previous row's values.
        holder.txtboard.setText(rowItem.getGuest_board());
		holder.txtmedium.setText(rowItem.getGuest_medium());
		holder.txttitle.setText(rowItem.getGuest_title());
		holder.txtstandard.setText(rowItem.getGuest_standard());


		return convertView;
	}

}

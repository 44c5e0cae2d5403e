package com.school.mountliterazee;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A ViewHolderItem class that will keep track of the layout attributes for every row in list view.
 */
public class ViewHolderPacket{

	public TextView child_date,child_desc,plan_subj;
	public ImageView assign_home, plan_image;
	
	/**
	 * Looks up each row view once. The view must contain these ids; findViewById returns null for
	 * any it lacks.
	 */
	public ViewHolderPacket(View view) {
		
		child_date=(TextView) view.findViewById(R.id.event_child_date);
		child_desc=(TextView) view.findViewById(R.id.event_child_desc);
		assign_home=(ImageView) view.findViewById(R.id.assign_home);
		plan_subj=(TextView) view.findViewById(R.id.plan_subj);
		plan_image=(ImageView) view.findViewById(R.id.plan_image);
		
	}

}

package com.school.mountliterazee;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A ViewHolderItem class that will keep track of the layout attributes for every row in list view.
 */
public class ViewHolderPacket1{

	public TextView home_topic,group,plan_assign,plan_topic;
	public ImageView home_assign, plan_image;
	
	/**
	 * Looks up each row view once. Note that group reads R.id.home_subject and plan_image reads
	 * R.id.plan_image1.
	 */
	public ViewHolderPacket1(View view) {
		
		home_topic=(TextView) view.findViewById(R.id.home_topic);
		group=(TextView) view.findViewById(R.id.home_subject);
		plan_assign=(TextView) view.findViewById(R.id.plan_assign);
		plan_topic=(TextView) view.findViewById(R.id.plan_topic);
		home_assign=(ImageView) view.findViewById(R.id.home_assign);
		plan_image=(ImageView) view.findViewById(R.id.plan_image1);
		
	}

}

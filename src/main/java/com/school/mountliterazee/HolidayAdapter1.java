/*
 * Adapts a list of holiday names to holiday_row views, taking each row's date and description from
 * the static lists HolidayList1.date and HolidayList1.description at the same position. The row
 * count comes only from the name list, so those two lists must be at least as long. The month
 * badge's text and background come from the date's second dash-separated field.
 */
package com.school.mountliterazee;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HolidayAdapter1 extends BaseAdapter {
	
	Activity activity1;
	/**
	 * Assigned by the constructor, so each adapter's own activity supplies its inflater.
	 */
	private LayoutInflater inflater=null;
	ArrayList<String> arr;
	public HolidayAdapter1(Activity a,ArrayList<String> arrl) { 
	    activity1 = a;
	    arr=arrl;
	    inflater = (LayoutInflater)activity1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		notifyDataSetChanged();
	   
	}
	
	
	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arr.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A row is inflated only when no recycled view is passed in.
		if (convertView == null)
			vi = inflater.inflate(R.layout.holiday_row, null);
	    TextView festival=(TextView)vi.findViewById(R.id.festival);
	    TextView date=(TextView)vi.findViewById(R.id.fest_date);
	    TextView event=(TextView)vi.findViewById(R.id.fest_desc);
	    TextView month=(TextView)vi.findViewById(R.id.festival_month);
	    
	    try {
	    	// Concatenating with "" turns each value into text, so a null entry shows as the word
	    	// null.
	    	festival.setText(""+arr.get(position));
	    	date.setText(""+HolidayList1.date.get(position));
	    	event.setText(""+HolidayList1.description.get(position));
	    	
	    	// Splitting on "-" puts the month at index 1 for year-month-day text; "03" gives MAR
	    	// with the mar background.
	    	String[] spl=HolidayList1.date.get(position).split("-");
	    	
	    	if (spl[1].equals("01")) {
				month.setText("JAN");
				month.setBackgroundResource(R.drawable.jan);
				
			}
	    	else if (spl[1].equals("02")) {
				month.setText("FEB");
				month.setBackgroundResource(R.drawable.feb);
			}
	    	else if (spl[1].equals("03")) {
				month.setText("MAR");
				month.setBackgroundResource(R.drawable.mar);
				
			}
	    	else if (spl[1].equals("04")) {
				month.setText("APR");
				month.setBackgroundResource(R.drawable.apr);
				
			}
	    	else if (spl[1].equals("05")) {
				month.setText("MAY");
				month.setBackgroundResource(R.drawable.may);
				
			}
	    	else if (spl[1].equals("06")) {
				month.setText("JUN");
				month.setBackgroundResource(R.drawable.jun);
				
			}
	    	else if (spl[1].equals("07")) {
				month.setText("JUL");
				month.setBackgroundResource(R.drawable.jul);
				
			}
	    	else if (spl[1].equals("08")) {
				month.setText("AUG");
				month.setBackgroundResource(R.drawable.aug);
				
			}
	    	else if (spl[1].equals("09")) {
				month.setText("SEP");
				month.setBackgroundResource(R.drawable.sep);
				
			}
	    	else if (spl[1].equals("10")) {
				month.setText("OCT");
				month.setBackgroundResource(R.drawable.oct);
				
			}
	    	else if (spl[1].equals("11")) {
				month.setText("NOV");
				month.setBackgroundResource(R.drawable.nov);

			}
	    	else{
				month.setText("DEC");
				month.setBackgroundResource(R.drawable.dec);
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	return vi;
	
	}

}

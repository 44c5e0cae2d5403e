package com.school.mountliterazee;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

class EventAdapterMeal extends BaseAdapter {
	/**
	 * Inflater of the activity that built this adapter.
	 */
	private LayoutInflater inflater = null;
	/**
	 * arr sets the row count and backs getItem, and FILE_NAME gives each row's attachment name at
	 * the same index.
	 */
	ArrayList<String> FILE_NAME, arr;
	Activity activity1;
	String file_name;

	public EventAdapterMeal(Activity activity3, ArrayList<String> arr, ArrayList<String> arr2) {
		this.activity1 = activity3;
		FILE_NAME = arr2;
		this.arr = arr;

		inflater = (LayoutInflater) activity1
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		notifyDataSetChanged();
	}

	public int getCount() {
		return arr.size();
	}

	public Object getItem(int position) {
		return arr.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		View vi = view;

		// A new event_row is inflated only when the list offers no recycled view. The other lines
		// rewrite every field, so an old row's content does not show through.
		if (view == null) {
			vi = inflater.inflate(R.layout.event_row, null);
		}

		TextView tv_date = (TextView) vi.findViewById(R.id.g1);
		// MealMenu.font is read on every bind, so it must be set before the list first draws.
		tv_date.setTypeface(MealMenu.font.getFont());
		TextView tv_title = (TextView) vi.findViewById(R.id.a1);
		tv_title.setTypeface(MealMenu.font.getFont());
		ImageView img_attach = (ImageView) vi.findViewById(R.id.img_attach);

		String date = "<font color='#F92524'>" + "Date: " + "</font>"
				+ MealMenu.MEAL_DATE.get(position);
		String title = "<html><body style=\"text-align:justify\" > "
				+ MealMenu.MEAL_DESCRIPTION.get(position) + "</body></Html>";

		try {
			// file_name is one field shared by every row. If this lookup throws, the trace is
			// printed and the previous row's or click's value stays in place.
			file_name = FILE_NAME.get(position);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			tv_date.setText(Html.fromHtml(date));
			tv_title.setText(Html.fromHtml(title));

			try {
				// A row counts as having no file when the name is null, empty, "No File" in any
				// case, or the text "null". Visibility is set on both branches so a recycled row
				// never keeps its old icon state.
				if (null == file_name || file_name.equals("")
						|| file_name.equalsIgnoreCase("No File")
						|| file_name.equals("null")) {
					img_attach.setVisibility(View.GONE);
				} else {
					img_attach.setVisibility(View.VISIBLE);
					img_attach.setImageResource(R.drawable.attach);
					
					img_attach.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// This reads FILE_NAME at the captured position instead of the shared
							// file_name, so the URL matches the tapped row.
							file_name = splash.MainIp+"mlzserp/Products/cms/"
									+ FILE_NAME.get(position);
							int dotIndex = file_name.lastIndexOf(".");
							Log.d("path", file_name);

							// The extension is whatever follows the last dot of the whole URL. For
							// example, "menu.png" yields "png" and opens FullImage. A name with no
							// dot of its own leaves a tail holding a slash, which matches no
							// branch, so it goes to BookPlan.
							String exten=file_name.substring(dotIndex+1, file_name.length());
							Log.e("exten", exten.toString());
							try {

								// Images open in-app, PDFs in an external viewer, anything else in BookPlan
								if (exten.equalsIgnoreCase("jpg")
										|| exten.equalsIgnoreCase("png") 
										|| exten.equalsIgnoreCase("jpeg")) {
									Intent i = new Intent(
											activity1,
											FullImage.class);
									i.putExtra("url", file_name);

									activity1.startActivity(i);

								} 
								else if(exten.equalsIgnoreCase("pdf"))
								{
									final Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setDataAndType(Uri.parse(file_name), "application/pdf");
									// NO_HISTORY keeps the viewer off the back stack. An
									// ActivityNotFoundException from starting it is caught, and
									// the tap then shows nothing.
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

									final Intent intent2 = Intent.createChooser(intent, "Open File");
									try {
									    activity1.startActivity(intent2);
									} catch (ActivityNotFoundException e) {
										
									}
								}

								else {

									Intent i = new Intent(
											activity1,
											BookPlan.class);
									i.putExtra("url", file_name);

									activity1.startActivity(i);
								}

							} catch (Exception ex) {
								ex.printStackTrace();
							}

						}
					});
					
				}

			} catch (Exception ity) {

				ity.printStackTrace();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return vi;
	}
	
	/**
	 * Percent-encodes the whole string, with spaces as %20 instead of URLEncoder's '+', before
	 * asking MimeTypeMap for the extension, then lowercases it. For example, "day 2.JPG" becomes
	 * "day%202.JPG" and yields "jpg". If encoding fails, the raw input is used.
	 */
	public static String getExtension(String uri) {
			try {
				uri = URLEncoder.encode(uri, "UTF-8").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				
			}
	    return MimeTypeMap.getFileExtensionFromUrl(uri).toLowerCase();
	}
}

/*
 * Renders one flip-page row per assignment. The row's title, description, creation date and
 * attachment come from the static lists in Assignment, indexed by the row position. The adapter's
 * own list only drives the row count. Tapping the attachment icon picks a viewer from the file
 * extension that getExtension derives: an image screen, a PDF chooser, or BookPlan. loadPhoto1 can
 * instead show the attachment in a dialog that toggles a spinner while loading.
 */
package com.school.mountliterazee;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class AdapterAssignment extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> arr;
	/**
	 * Multiplies the row count; 1 means each entry appears once.
	 */
	private int repeatCount = 1;	
	Context mContext;
	View layout;		
	DisplayImageOptions options;
	ImageLoader imageLoader;
	public AdapterAssignment(Context context, ArrayList<String> arrList) {		
		arr = new ArrayList<String>();
		// Keeps the caller's list rather than a copy, so removeData shrinks the caller's list as
		// well.
		arr = arrList;
		inflater = LayoutInflater.from(context);
		mContext= context;
		imageLoader = new ImageLoader(context);
		// Runs the shared BaseActivity loader's default initialisation each time an adapter is
		// built.
		BaseActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(context));		
	}
	@Override
	public int getCount() {
		// For example, 5 entries with repeatCount 3 report 15 rows.
		return arr.size()*repeatCount;
	}
	public int getRepeatCount() {
	    return repeatCount;
	 }
	 public void setRepeatCount(int repeatCount) {
	    this.repeatCount = repeatCount;
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the entry.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row keeps its inflated views, so only the text, fonts and icon state are set
		// again below.
		if (convertView == null)
		{
			vi = inflater.inflate(R.layout.flip_assignment, null);
		}
		final TextView date=(TextView)vi.findViewById(R.id.date_assign);
		date.setTypeface(Assignment.font.getFont());
		
		TextView title=(TextView)vi.findViewById(R.id.title);
		title.setTypeface(Assignment.font.getFont());
		
		ImageView img=(ImageView)vi.findViewById(R.id.photo);
		
		ImageView a_sub_icon=(ImageView)vi.findViewById(R.id.a_sub_icon);
		a_sub_icon.setColorFilter(Color.WHITE);
		
		
		final TextView msg=(TextView)vi.findViewById(R.id.description);
		msg.setTypeface(Assignment.font.getFont());
		
		
		title.setText(Assignment.subj_title.get(position)+"-"+Assignment.assignment_type.get(position));
		msg.setText(""+Assignment.description.get(position));
		date.setText("Created at:\n"+Assignment.assignment_date.get(position));
		
		try
			{
				// Shows the attach icon only when the file name is not null, "", ".jpg" or "NULL"
				// (case-insensitive); otherwise the icon is GONE, so the click listener below
				// can't fire.
				if(Assignment.image_file.get(position)!=null &&  !Assignment.image_file.get(position).equalsIgnoreCase(".jpg") && !Assignment.image_file.get(position).equalsIgnoreCase("") && !Assignment.image_file.get(position).equalsIgnoreCase("NULL"))
				{
					img.setVisibility(View.VISIBLE);
					img.setImageResource(R.drawable.attach);
				}	
				else
				{
					img.setVisibility(View.GONE);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		img.setOnClickListener(new View.OnClickListener() {
							
				@Override
				public void onClick(View v) {	
					try
					{
						// The extension is matched in lowercase: jpg, png and jpeg open FullImage,
						// pdf opens an ACTION_VIEW chooser, and anything else goes to BookPlan.
						// Each receives the same server URL.
						if (getExtension(Assignment.image_file.get(position)).equals("jpg") || getExtension(Assignment.image_file.get(position)).equals("png") || getExtension(Assignment.image_file.get(position)).equals("jpeg"))
						{	
							Intent i= new Intent(mContext,FullImage.class);
							i.putExtra("url",splash.MainIp+"mlzserp/Products/cms/assets/assignment/"+Assignment.image_file.get(position));
							mContext.startActivity(i);
						}
						else if (getExtension(Assignment.image_file.get(position)).equals("pdf"))
						{ 
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.parse(splash.MainIp+"mlzserp/Products/cms/assets/assignment/"+Assignment.image_file.get(position)),
						            "application/pdf");
							// NO_HISTORY keeps the viewer out of the back stack; a missing
							// handler's ActivityNotFoundException is ignored.
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							Intent newIntent = Intent.createChooser(intent, "Open File");
							try
							{
							    mContext.startActivity(newIntent);
							}
							catch (ActivityNotFoundException e)
							{
							}
						}
						else
						{
							Intent i= new Intent(mContext,BookPlan.class);
							i.putExtra("url",splash.MainIp+"mlzserp/Products/cms/assets/assignment/"+Assignment.image_file.get(position));
							mContext.startActivity(i);
						}	
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
							
				}
			});
		return vi;
	}
	public void removeData(int position)
	{
		// Removes nothing when one entry or none remains, so the list never empties through this
		// method. Otherwise the same index is removed from arr and from four Assignment lists.
		if (arr.size() > 1)
		   {
			   arr.remove(position);
			   Assignment.assignment_type.remove(position);
			   Assignment.description.remove(position);
			   Assignment.assignment_date.remove(position);
			   Assignment.image_file.remove(position);
		     }
	}	
	public static String getExtension(String url) {
		  String extension = url;
		  try {
		     // Spaces become %20 instead of "+". For example, "notes v2.PDF" is encoded to
		     // "notes%20v2.PDF", and the extension is then read and lowercased to "pdf".
		     extension = URLEncoder.encode(url, "UTF-8").replace("+", "%20");
		  } catch (UnsupportedEncodingException e) {
		  }
		  return MimeTypeMap.getFileExtensionFromUrl(extension).toLowerCase();
		}
	private void loadPhoto1(final int position)
	{
		try
		{
			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(View.inflate(mContext, R.layout.dialog_image, null));
			dialog.setCancelable(true);
			TextView close=(TextView)dialog.findViewById(R.id.close_dialog);
			final ProgressBar spinner = (ProgressBar)dialog.findViewById(R.id.loading_dialog);
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			final ImageView image = (ImageView)dialog.findViewById(R.id.fullimage1);
			try
			{
				imageLoader.DisplayImage(splash.MainIp+"mlzserp/Products/cms/assets/assignment/"+Assignment.image_file.get(position), image);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				Picasso.with(mContext)
			        .load(splash.MainIp+"mlzserp/Products/cms/assets/assignment/"+Assignment.image_file.get(position))
			        .placeholder(R.drawable.loading)
			        .priority(Picasso.Priority.HIGH)			        
			        .into(image);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The listener hides the image and shows the spinner while loading. On failure it
			// falls back to the assign drawable; on completion it reveals the image.
			BaseActivity.imageLoader.displayImage(splash.MainIp+"mlzserp/Products/cms/assets/assignment/"+Assignment.image_file.get(position), image,options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted() {
					spinner.setVisibility(View.VISIBLE);					
					image.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingFailed(FailReason failReason) {
					spinner.setVisibility(View.GONE);					
					image.setImageResource(R.drawable.assign);
				}
				@Override
				public void onLoadingComplete(Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);					
					image.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingCancelled() {
				}
			});
			dialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	

	}

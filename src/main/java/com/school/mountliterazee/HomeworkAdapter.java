/*
 * Binds homework entries to flip_home rows and opens each entry's attachment. Row text and file
 * names are read by position from Home's static lists (subj_title, assignment_type, description,
 * assignment_date, image_file). The row count comes from the list passed to the constructor times
 * repeatCount. Tapping the attachment icon picks a viewer from the extension found by
 * getExtension: the FullImage screen, an external PDF app or BookPlan. loadPhoto1 shows the same
 * file in a dialog with a loading spinner.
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

public class HomeworkAdapter extends BaseAdapter {
    Context mContext;
    private ArrayList<String> arr = new ArrayList<String>();
    View layout;
    private LayoutInflater inflater;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * Multiplies the reported row count: with 4 entries and repeatCount 3, getCount returns 12.
     */
    private int repeatCount = 1;

    /**
     * Keeps a reference to the caller's list, not a copy, so removeData changes the caller's list;
     * also initialises the shared BaseActivity universal image loader with default settings.
     */
    public HomeworkAdapter(Context context, ArrayList<String> ar) {

        inflater = LayoutInflater.from(context);
        arr = new ArrayList<String>();
        this.arr = ar;
        this.mContext = context;
        imageLoader=new ImageLoader(mContext);
        BaseActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(context));

    }

    @Override
    public int getCount() {
        return arr.size() * repeatCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than an entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; layout also keeps the last row built.
        layout = convertView;
        if (convertView == null) {
            layout = inflater.inflate(R.layout.flip_home, null);
        }


        TextView dates = (TextView) layout.findViewById(R.id.hdate_assign);
        dates .setTypeface(Home.font.getFont());
        TextView title = (TextView) layout.findViewById(R.id.htitle);
        title.setTypeface(Home.font.getFont());
        ImageView attach = (ImageView) layout.findViewById(R.id.hphoto);
        ImageView view  = (ImageView) layout.findViewById(R.id.h_sub_icon);
        view.setColorFilter(Color.WHITE);
        TextView description = (TextView) layout.findViewById(R.id.hdescription);
        description.setTypeface(Home.font.getFont());
        title.setText(Home.subj_title.get(position)+"-"+Home.assignment_type.get(position));
        description.setText(""+Home.description.get(position));
        dates.setText("Created at:\n"+Home.assignment_date.get(position));
        try {
            // The icon appears only for a real file name: null, empty, "NULL" in any letter case
            // and the bare ".jpg" all count as no attachment.
            if (Home.image_file.get(position)!=null&& !Home.image_file.get(position).equals(".jpg")&& !Home.image_file.get(position).equals("")&& !Home.image_file.get(position).equalsIgnoreCase("NULL")) {
                attach.setVisibility(View.VISIBLE);
                attach.setImageResource(R.drawable.attach);

            } else {
                attach.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every viewer receives the same URL: the homework assets folder under splash.MainIp
        // followed by the stored file name.
        attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // jpg, png and jpeg open in FullImage; getExtension lowercases its result, so
                    // "Scan.JPG" also matches.
                    if (getExtension(Home.image_file.get(position)).equals("jpg")||getExtension(Home.image_file.get(position)).equals("png")||getExtension(Home.image_file.get(position)).equals("jpeg")){

                        Intent i=new Intent(mContext,FullImage.class);
                        i.putExtra("url",splash.MainIp+"mlzserp/Products/cms/assets/homework/" + Home.image_file.get(position));
                        mContext.startActivity(i);
                    }
                    else {
                        if (getExtension(Home.image_file.get(position)).equals("pdf")) {

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(splash.MainIp+"mlzserp/Products/cms/assets/homework/" +Home.image_file.get(position)),"application/pdf");
                            // NO_HISTORY keeps the viewer out of the back stack once the user
                            // leaves it. If no app can open PDFs, ActivityNotFoundException is
                            // caught and the tap does nothing.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            Intent i = Intent.createChooser(intent, "Open File");
                            try {
                                mContext.startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                // No app available to open the PDF
                            }
                        } else {
                            // Any other extension, including an empty one, goes to BookPlan.
                            Intent in=new Intent(mContext,BookPlan.class);
                            in.putExtra("url",splash.MainIp+"mlzserp/Products/cms/assets/homework/" + Home.image_file.get(position));
                            mContext.startActivity(in);
                        }
                    }} catch (Exception e) {
                e.printStackTrace();
            }
            }
        });

        return layout;
    }

    /**
     * Never removes the last remaining entry; with one element the call does nothing.
     */
    public void removeData(int position) {
        if (arr.size() > 1) {
            arr.remove(position);
        }
    }

    /**
     * Percent-encodes the name before MimeTypeMap takes the text after the last dot. Example:
     * "unit 3 notes.PDF" encodes to "unit+3+notes.PDF", the plus signs become "%20", and the
     * result is "pdf". A name with no dot yields an empty string.
     */
    public static String getExtension(String url) {
        String work = url;
        try {
            work = URLEncoder.encode(url, "UTF-8");

            work = work.replace("+", "%20");

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
        }
        return MimeTypeMap.getFileExtensionFromUrl(work).toLowerCase();
    }

    /**
     * Shows the homework file at position in a dialog. The file is requested into the same
     * ImageView through the custom ImageLoader, through Picasso and through BaseActivity's
     * universal loader, whose listener switches between the spinner and the image.
     */
    private void loadPhoto1(final int position) {
        try {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = layout;
            final View imgview = View.inflate(mContext, R.layout.dialog_image, null);

            dialog.setContentView(imgview);
            dialog.setCancelable(true);
            TextView close = (TextView) dialog.findViewById(R.id.close_dialog);
            final ProgressBar spinner = (ProgressBar) (dialog.findViewById(R.id.loading_dialog));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            final ImageView image = (ImageView) dialog.findViewById(R.id.fullimage1);
            try {
                imageLoader.DisplayImage(splash.MainIp+"mlzserp/Products/cms/assets/homework/" + Home.image_file.get(position), image);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Picasso.with(mContext).load(splash.MainIp+"mlzserp/Products/cms/assets/homework/" + Home.image_file.get(position)).placeholder(R.drawable.loading).priority(Picasso.Priority.HIGH).into(image);
            } catch (Exception e) {
                e.printStackTrace();
            }

            BaseActivity.imageLoader.displayImage(splash.MainIp+"mlzserp/Products/cms/assets/homework/" + Home.image_file.get(position), image, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted() {
                    // While loading, the spinner replaces the image.
                    spinner.setVisibility(View.VISIBLE);
                    image.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(FailReason failReason) {
                    spinner.setVisibility(View.GONE);
                    // On failure the spinner hides and the assign drawable is set as the fallback
                    // image.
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


            // open dialog
            dialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}

/*
 * Shows plan entries as rows of a subject title and a remote image. getCount follows the list
 * passed in, while getView reads the subject and file name for each position from Plan's static
 * lists. Those lists must therefore be at least as long as the passed list, otherwise the
 * exception is caught and a blank row is returned. Images load through BaseActivity's shared
 * imageLoader, which the constructor initialises with a default configuration.
 */
package com.school.mountliterazee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class PlanAdapter extends BaseAdapter
{
  private static final int CHILD_ITEM_RESOURCE = R.layout.plan_child;
  private static final int GROUP_ITEM_RESOURCE = R.layout.plan_group;
  public Context context;
  private LayoutInflater vi;
  private DisplayImageOptions options;
  String child;
  int objectInt;
  ArrayList<String> data = new ArrayList();

  public PlanAdapter(Context context, ArrayList<String> temp) {
    this.context = context;
    this.vi = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    BaseActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    this.data = temp;
    // Shows the topic drawable while loading and a fallback image for an empty URI, and caches
    // results in memory and on disk.
    this.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.topic).showImageForEmptyUri(R.drawable.image_for_empty_url).cacheInMemory().cacheOnDisc().build();
  }

  public int getCount()
  {
    return this.data.size();
  }

  public Object getItem(int position)
  {
    return this.data.get(position);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    View planView = convertView;
    try
    {
      // A new row is inflated on every call, even when a recycled view is given.
      planView = this.vi.inflate(R.layout.plan_child, null);

      ImageView image = (ImageView)planView.findViewById(R.id.plan_image);
      TextView subj = (TextView)planView.findViewById(R.id.plan_subj);
      subj.setTypeface(Plan.font.getFont());
      subj.setText((CharSequence)Plan.SUBJECT.get(position));
      // The image URL is Plan.ip followed by the file name at the same position.
      BaseActivity.imageLoader.displayImage(Plan.ip + (String)Plan.FILE_NAME.get(position), image, this.options);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return planView;
  }
}

/*
 * Feeds an auto-sliding pager with one page per Banner, each showing the image at splash.MainIp
 * followed by the banner's img path. Tapping any page replaces frame_container with a new
 * ImageGridActivity2 created without arguments, so that fragment keeps its default field values.
 */
package com.school.mountliterazee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageSlideAdapter extends AutoSlideViewPageAdapter {

    FragmentActivity activity;
    Context context;
    List<Banner> products;
    DisplayImageOptions options;

    public ImageSlideAdapter(Context con, FragmentActivity act, List<Banner> sales) {
        activity = act;
        products = sales;
        context = con;
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.does_not_exist)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    @Override
    public View instantiatePageItem(int position) {
        // The inflater comes from the activity, while Picasso uses the separate context passed to
        // the constructor.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.vp_image, null);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image_display);
        try {
            Picasso.with(context)
                    .load(splash.MainIp + products.get(position).img)
                    .placeholder(R.drawable.loading)
                    .priority(Picasso.Priority.HIGH)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View param) {
                Fragment fragment = null;
                // Every banner opens the same gallery, whichever page was tapped.
                fragment = new ImageGridActivity2();
                FragmentManager frgManager = activity.getSupportFragmentManager();
                FragmentTransaction ft = frgManager.beginTransaction();
                activity.setTitle("Photo Gallery");
                // A plain commit throws if the activity has already saved its state.
                ft.replace(R.id.frame_container, fragment).commit();
            }
        });

        return imageLayout;
    }

    @Override
    public int getPageCount() {
        // The page count follows the list passed to the constructor, so changes to that list
        // change the count.
        return products.size();
    }

    @Override
    public CharSequence getCurrentPageTitle(int position) {
        return "";
    }
}

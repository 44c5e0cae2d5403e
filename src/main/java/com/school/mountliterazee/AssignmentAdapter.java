/*
 * Feeds an animated expandable list in which each entry of the data list becomes one group with
 * exactly one child. Group rows show the assignment type and subject title, and child rows show
 * the creation date and description. All of these are read by group position from static lists on
 * Assignment; the data list only sets the group count. Exceptions while building a row are
 * printed, not thrown.
 */
package com.school.mountliterazee;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class AssignmentAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Group rows are inflated from child_item and child rows from group_item, as these two
     * constants are assigned.
     */
    private static final int GROUP_ITEM_RESOURCE = R.layout.child_item;
    private static final int CHILD_ITEM_RESOURCE = R.layout.group_item;


    public Context context;
    private LayoutInflater vi;
    private DisplayImageOptions options;
    ArrayList<String> data = new ArrayList<>();

    String child;


    int objInt;

    public AssignmentAdapter(Context context, ArrayList<String> data) {
        super();
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sets up the image loader shared through BaseActivity with its default configuration each
        // time an adapter is constructed.
        BaseActivity.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        this.data = data;

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.assign)
                .showImageForEmptyUri(R.drawable.image_for_empty_url)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }


    @Override
    public String getChild(int groupPosition, int childPosition) {
        // Ignores childPosition: since each group has one child, the child of group 2 is
        // data.get(2).
        return data.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        child = "";
        try {
            // A fresh view is inflated every time; convert views are not reused
            view = vi.inflate(CHILD_ITEM_RESOURCE, null);

            ViewHolderPacket holder = new ViewHolderPacket(view);

            if (Assignment.image_file.get(groupPosition) != null) {

                if ((Assignment.image_file.get(groupPosition).isEmpty())) {

                } else {

                }

            }

            // Every Assignment list must be at least as long as data; a shorter one throws inside
            // the try and leaves the row partly filled.
            holder.child_date.setText("Created at: " + Assignment.assignment_date.get(groupPosition));
            holder.child_desc.setText("" + Assignment.description.get(groupPosition));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If inflation itself failed, the convert view passed in is returned unchanged, which may
        // be null.
        return view;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isLastChild, View view, ViewGroup parent) {
        getGroupId(groupPosition);
        try {
            // A fresh view is inflated every time; convert views are not reused
            view = vi.inflate(GROUP_ITEM_RESOURCE, null);

            ViewHolderPacket1 holder = new ViewHolderPacket1(view);
            holder.home_topic.setText(Assignment.assignment_type.get(groupPosition));
            holder.group.setText(Assignment.subj_title.get(groupPosition));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        Log.d("select", "msg" + i + " " + i1);
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // Ids equal positions (group 4 has id 4, its child has id 0).
        return true;
    }

    @Override
    public String getGroup(int i) {
        // Builds a label from the index, so 3 gives "group-3", rather than returning an item of
        // data.
        return "group-" + i;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Fixed at 1, matching getChild, which maps each group to a single entry.
        return 1;
    }

    @Override
    public int getChildrenCount(int i) {
        return 1;
    }
}

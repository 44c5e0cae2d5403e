/*
 * Supplies video grid cells, each showing a title and a thumbnail that Picasso fetches for the
 * video id parsed from the matching path. The four package-private accessors pick the lists, the
 * id parser and the font, so a subclass can override them to feed the same cell code from other
 * static lists.
 */
package com.school.mountliterazee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Video grid cells of the Video screen: one per Video.IMAGE_PATH entry, with the YouTube
 * thumbnail of the video and its Video.TITLE. Imgedapter_one does the same for VideoCommActivity.
 */
public class Imgedapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;

    public Imgedapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    ArrayList<String> titles() {
        return Video.TITLE;
    }

    ArrayList<String> paths() {
        return Video.IMAGE_PATH;
    }

    String videoId(String url) {
        return Video.getYoutubeVideoId(url);
    }

    TypefaceManager font() {
        return Video.font;
    }

    @Override
    public int getCount() {
        // TITLE can hold one entry more than IMAGE_PATH.
        return paths().size();
    }

    @Override
    public Object getItem(int position) {
        return paths().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; Picasso's into cancels any earlier load on the same
        // ImageView and shows the placeholder first.
        View vi = convertView;
        if (vi == null)
            vi = inflater.inflate(R.layout.imgedapter_cell, null);

        ImageView thumb = (ImageView) vi.findViewById(R.id.video_thumb);
        TextView title = (TextView) vi.findViewById(R.id.video_title);
        if (font() != null) {
            title.setTypeface(font().getFont());
        }
        title.setText(titles().get(position));
        // The host comes from the school.thumbnail.url system property when set, else the YouTube
        // image server, and the id from videoId is inserted as vi/<id>/0.jpg.
        Picasso.with(context)
                .load(System.getProperty("school.thumbnail.url", "https://img.youtube.com/") + "vi/" + videoId(paths().get(position)) + "/0.jpg")
                .placeholder(R.drawable.loading)
                .into(thumb);
        return vi;
    }
}

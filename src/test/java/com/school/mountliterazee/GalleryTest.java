/*
 * Checks that the photo and video galleries show the right images and respond to taps, comparing
 * each shown bitmap pixel by pixel with the same image fetched straight from the server by
 * picture(). NATIVE graphics mode makes decoded bitmaps hold real pixels, so Bitmap.sameAs can
 * compare them.
 */
package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest extends AppTestBase {

    @Test
    public void aTappedPhotoIsShownLarge() throws Exception {
        Fragment gallery = openSection("Photo Gallery");
        AdapterView<?> strip = gallery.getView().findViewById(R.id.gallery_s);
        // The strip is ready once all three photos are in it; the test then taps the second one.
        waitFor(() -> strip.getCount() == 3);
        assertTrue(visibleTexts(strip).startsWith("Annual Day\n"));
        strip.performItemClick(null, 1, 1);
        ImageView large = gallery.getView().findViewById(R.id.selected_imageview_s);
        Bitmap expected = picture("mlzserp/Products/cms/uploads/gallery/sports_day.jpg");
        // The large view passes only when its bitmap matches the sports-day picture; the check is
        // retried in waitFor until the image has loaded.
        waitFor(() -> large.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) large.getDrawable()).getBitmap().sameAs(expected));
    }

    @Test
    public void theVideosShowTheirThumbnailsAndATapPlaysOne() throws Exception {
        Fragment videos = openSection("Video Gallery");
        GridView grid = videos.getView().findViewById(R.id.gridview_video);
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("Trust Day Message\nHealth Camp\n", visibleTexts(grid));
        ImageView thumb = grid.getChildAt(1).findViewById(R.id.video_thumb);
        // The expected thumbnail is the server's image at the thumbnail path for the second
        // video's id.
        Bitmap expected = picture("vi/HealthCamp4/0.jpg");
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().sameAs(expected));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent play = shadowOf(videos.getActivity()).getNextStartedActivity();
        // Tapping the item opens a view intent on that video's watch URL.
        assertEquals("https://www.youtube.com/watch?v=HealthCamp4", play.getDataString());
    }

    /** The picture as the replacement serves it. */
    static Bitmap picture(String path) throws Exception {
        try (InputStream in = new java.net.URL(server.baseUrl() + path).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }
}

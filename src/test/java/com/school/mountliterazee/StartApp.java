package com.school.mountliterazee;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command, not part of the test run: launches splash against the school-server replacement
 * that runs on this machine (-Dschool.discovery.url), grants the permissions as a user would, and prints what the
 * next screen shows; a picture of it is saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestBase.grantPermissions();
        splash first = Robolectric.buildActivity(splash.class).setup().get();
        Intent next = AppTestBase.nextStarted(first);
        Activity screen = AppTestBase.launch(next);
        AppTestBase.waitFor(() -> true);
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + next.getComponent().getShortClassName() + " shows:\n" + AppTestBase.visibleTexts(root));
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

package com.school.mountliterazee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void splashWithNoSessionAsksTheServerAndOpensLogin() throws Exception {
        grantPermissions();
        splash first = Robolectric.buildActivity(splash.class).setup().get();
        Intent next = nextStarted(first);
        assertEquals(server.baseUrl(), splash.MainIp);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        Login login = launch(next);
        assertTrue(visibleTexts(login.getWindow().getDecorView()).contains("Sign In"));
    }

    @Test
    public void aParentWithOneChildLandsOnThatChildsDrawer() throws Exception {
        Intent next = loginAs("9123456780");
        assertEquals(AccountStudent.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("USER_ID"));
        AccountStudent drawer = launch(next);
        waitFor(() -> drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null);
        assertEquals("103", drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container)
                .getArguments().getString("USER_ID"));
    }

    @Test
    public void backOnTheStudentHomeOpensThePublicDrawerWithTheStudentAsArguments() throws Exception {
        AccountStudent student = launch(loginAs("9123456780"));
        back(student);
        Intent next = nextStarted(student);
        assertEquals(AccountsActivity.class.getName(), next.getComponent().getClassName());
        AccountsActivity drawer = launch(next);
        waitFor(() -> drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container) != null);
        androidx.fragment.app.Fragment home = drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(home instanceof Collge_about);
        assertEquals("103", home.getArguments().getString("USER_ID"));
    }
}

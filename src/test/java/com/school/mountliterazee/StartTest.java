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
}

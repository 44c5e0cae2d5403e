package com.school.mountliterazee;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the parent-login session in its own preferences, "session".
 */
public class SessionManager {

    private static final String PREF_NAME = "session";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String KEY_MOBILE = "mobile";

    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Marks the parent logged in and stores the mobile number used to log in.
     */
    public void createLoginSession(String mobile) {
        pref.edit().putBoolean(IS_LOGIN, true).putString(KEY_MOBILE, mobile).commit();
    }

    /**
     * True when NO parent is logged in.
     */
    public boolean checkLogin() {
        return !pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Clears the session. It does not navigate; each caller starts the next screen itself.
     */
    public void logoutUser() {
        pref.edit().clear().commit();
    }
}

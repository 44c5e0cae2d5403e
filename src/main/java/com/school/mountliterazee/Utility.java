package com.school.mountliterazee;

import android.content.Intent;

/**
 * Holds the gallery-pick intent that LeaveApplication builds and starts.
 */
public class Utility {
    public static Intent pictureActionIntent;
}

package com.school.mountliterazee;

import android.content.Context;
import android.content.Intent;

/**
 * Holds shared constants for server registration and in-app message broadcasts.
 */
public final class CommonUtilities {


    // give your server registration url here
    static final String SERVER_URL =splash.MainIp+"mlzserp/Products/cms/app_register_guest.php";



    // Google project id
    static final String SENDER_ID = "YOUR_SENDER_ID";

    // Tag used on log messages.
    static final String TAG = "Example School";

    static final String DISPLAY_MESSAGE_ACTION =
            "com.school.mountliterazee.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Receivers registered for DISPLAY_MESSAGE_ACTION read the text from the EXTRA_MESSAGE
        // extra.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}

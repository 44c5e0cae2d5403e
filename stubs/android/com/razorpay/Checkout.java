/*
 * Stand-in for the Razorpay checkout (com.razorpay), the payment SDK PaymentActivity is written
 * against; it has no school account here, so no payment is ever taken. Only what the app calls:
 * open answers the activity, a PaymentResultListener, in the next main-thread message, and the
 * answer is "unpaid" (onPaymentError). paidWith is package-private and null: only a test, by its
 * own code, can set it, and then open answers paid with that payment id (onPaymentSuccess).
 */
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    static String paidWith;

    public void open(final Activity activity, JSONObject options) {
        final String paymentId = paidWith;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PaymentResultListener listener = (PaymentResultListener) activity;
                if (paymentId == null) {
                    listener.onPaymentError(0, "Payment not completed");
                } else {
                    listener.onPaymentSuccess(paymentId);
                }
            }
        });
    }
}

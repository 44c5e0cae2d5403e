/*
 * Stand-in for Razorpay's PaymentResultListener (com.razorpay): the activity that opens a
 * Checkout hears from it how the payment ended.
 */
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}

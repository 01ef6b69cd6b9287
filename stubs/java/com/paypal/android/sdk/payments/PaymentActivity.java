package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the PayPal Android SDK's PaymentActivity (billing library, not rebuilt here): no
 * PayPal checkout runs, so it answers RESULT_CANCELED, unless a test's own call to
 * setNextConfirmation gave it a confirmation to return once with RESULT_OK.
 */
public class PaymentActivity extends Activity {

    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payments.PaymentActivity.EXTRA_PAYMENT";
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
    public static final int RESULT_EXTRAS_INVALID = Activity.RESULT_FIRST_USER + 1;

    private static PaymentConfirmation nextConfirmation;

    /** Only tests call this: the next checkout answers RESULT_OK with this confirmation. */
    public static void setNextConfirmation(PaymentConfirmation confirmation) {
        nextConfirmation = confirmation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nextConfirmation != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_CONFIRMATION, nextConfirmation));
            nextConfirmation = null;
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

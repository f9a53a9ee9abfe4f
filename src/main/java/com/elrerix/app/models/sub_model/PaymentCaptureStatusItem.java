/*
 * Carries a boolean payment status and an error string; @Keep stops code shrinking from removing
 * it.
 */
package com.elrerix.app.models.sub_model;

import androidx.annotation.Keep;

@Keep
public class PaymentCaptureStatusItem {
    public boolean paymentStatus;
    public String paymentError;

    public PaymentCaptureStatusItem() {
    }
}

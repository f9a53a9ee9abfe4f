/*
 * Pairs a payment id with an amount held as a String; @Keep keeps it through code shrinking.
 */
package com.elrerix.app.models.sub_model;

import androidx.annotation.Keep;

@Keep
public class RazorpayCaptureItem {
    public String paymentId;
    public String paymentAmount;

    public RazorpayCaptureItem() {
    }
}

/*
 * Wraps the PaymentID returned by insertPayment, the id later passed to uploadReceipt.
 */
package com.example.partnerapp2.model;

public class InsertPaymentResponse {
    private int PaymentID;

    public int getPaymentID() {
        return PaymentID;
    }

    public void setPaymentID(int paymentID) {
        PaymentID = paymentID;
    }
}

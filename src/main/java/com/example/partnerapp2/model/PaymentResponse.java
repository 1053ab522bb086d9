package com.example.partnerapp2.model;

/**
 * PaymentTransaction.php's reply. Nothing in it is read; the call's success is all that counts.
 */
public class PaymentResponse {
}

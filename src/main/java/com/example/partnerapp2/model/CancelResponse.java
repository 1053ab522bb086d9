package com.example.partnerapp2.model;

/**
 * One entry of CancelCommission.php's reply. Nothing in it is read; the call's success is all
 * that counts.
 */
public class CancelResponse {
}

/*
 * Holds one row from getTransactions: partner name, agent id, picture string, amount, payment id,
 * status, reference number and an integer IsValid, each with a getter and setter.
 */
package com.example.partnerapp2.model;

public class PaidTransaction {
    private String PartnerName;
    private int AgentID;
    private String ProfilePicture;
    private double Amount;
    private int PaymentID;

    /**
     * PaymentID is the key getTransactionInformation takes to load this payment's details.
     */
    public int getPaymentID() {
        return PaymentID;
    }

    public void setPaymentID(int paymentID) {
        PaymentID = paymentID;
    }

    public String getPartnerName() {
        return PartnerName;
    }

    public void setPartnerName(String partnerName) {
        PartnerName = partnerName;
    }

    public int getAgentID() {
        return AgentID;
    }

    public void setAgentID(int agentID) {
        AgentID = agentID;
    }

    public String getProfilePicture() {
        return ProfilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        ProfilePicture = profilePicture;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getPaymentStatus() {
        return PaymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        PaymentStatus = paymentStatus;
    }

    public String getReferenceNumber() {
        return ReferenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        ReferenceNumber = referenceNumber;
    }

    private String PaymentStatus;

    /**
     * IsValid is an int, not a boolean, so whatever number arrives is kept unchanged and callers
     * compare it themselves. It reads 0 when unset.
     */
    public int getIsValid() {
        return IsValid;
    }

    public void setIsValid(int isValid) {
        IsValid = isValid;
    }

    private int IsValid;

    /**
     * Declared last but used by the accessors above. Like PaymentStatus, it stays null until set.
     */
    private String ReferenceNumber;
}

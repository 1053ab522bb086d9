/*
 * Holds one row from getUnpaidTransactions: transaction number, partner name, agent id, balance,
 * picture string and commission id. It shares IncompleteTransaction's fields, but neither type
 * extends the other, so code written for one won't accept the other.
 */
package com.example.partnerapp2.model;

public class UnpaidTransaction {
    private String TransactionNumber;

    public String getTransactionNumber() {
        return TransactionNumber;
    }

    public void setTransactionNumber(String transactionNumber) {
        TransactionNumber = transactionNumber;
    }

    public String getPartnerName() {
        return PartnerName;
    }

    public void setPartnerName(String partnerName) {
        PartnerName = partnerName;
    }

    private String PartnerName;
    private int AgentID;

    public int getAgentID() {
        return AgentID;
    }

    public void setAgentID(int agentID) {
        AgentID = agentID;
    }

    public double getBalance() {
        return Balance;
    }

    public void setBalance(double balance) {
        Balance = balance;
    }

    public String getProfilePicture() {
        return ProfilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        ProfilePicture = profilePicture;
    }

    /**
     * These sit below their accessors. Until set, they read 0.0 and null.
     */
    private double Balance;
    private String ProfilePicture;

    public int getCommissionID() {
        return CommissionID;
    }

    public void setCommissionID(int commissionID) {
        CommissionID = commissionID;
    }

    /**
     * The commission id ties this row to insertPayment, cancelPayment and getCommissionInfo.
     */
    private int CommissionID;
}

/*
 * Holds one commission record from getCommissionInfo: the agent's name and id, payment and
 * commission totals, balance and a picture string, each behind a plain getter and setter.
 */
package com.example.partnerapp2.model;

public class CommissionResponse {
    private String AgentName;
    private int AgentID;

    public String getAgentName() {
        return AgentName;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, which lets the
     * bare assignment reach the field.
     */
    public void setAgentName(String agentName) {
        AgentName = agentName;
    }

    public int getAgentID() {
        return AgentID;
    }

    public void setAgentID(int agentID) {
        AgentID = agentID;
    }

    public double getTotalPaymentAmount() {
        return TotalPaymentAmount;
    }

    public void setTotalPaymentAmount(double totalPaymentAmount) {
        TotalPaymentAmount = totalPaymentAmount;
    }

    public double getCommissionAmount() {
        return CommissionAmount;
    }

    public void setCommissionAmount(double commissionAmount) {
        CommissionAmount = commissionAmount;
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
     * These fields are declared after their accessors, which works the same as declaring them
     * first. When a response omits them, the doubles read 0.0 and the picture reads null.
     */
    private double TotalPaymentAmount;
    private double CommissionAmount;
    private double Balance;
    private String ProfilePicture;
}

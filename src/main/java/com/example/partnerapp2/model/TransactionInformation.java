/*
 * Holds the details of one payment from getTransactionInformation: the agent's first and last name
 * and id, a receipt string, amount, payment method, picture string and payment date.
 */
package com.example.partnerapp2.model;

import java.util.Date;

public class TransactionInformation {
    private String AgentFirstname;

    public String getAgentFirstname() {
        return AgentFirstname;
    }

    public void setAgentFirstname(String agentFirstname) {
        AgentFirstname = agentFirstname;
    }

    public String getAgentLastname() {
        return AgentLastname;
    }

    public void setAgentLastname(String agentLastname) {
        AgentLastname = agentLastname;
    }

    public int getAgentID() {
        return AgentID;
    }

    public void setAgentID(int agentID) {
        AgentID = agentID;
    }

    public String getReceipt() {
        return Receipt;
    }

    public void setReceipt(String receipt) {
        Receipt = receipt;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getPaymentMethod() {
        return PaymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    public String getProfilePicture() {
        return ProfilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        ProfilePicture = profilePicture;
    }

    /**
     * These fields are declared after their accessors. Until set, the strings read null, AgentID
     * reads 0 and Amount reads 0.0.
     */
    private String AgentLastname;
    private int AgentID;
    private String Receipt;
    private double Amount;
    private String PaymentMethod;
    private String ProfilePicture;

    /**
     * Date is mutable and this returns the stored object itself, so changing the returned Date
     * changes this record. To edit one, first copy it with new Date(d.getTime()), after checking
     * it isn't null.
     */
    public Date getPaymentDate() {
        return PaymentDate;
    }

    /**
     * Keeps the reference it is given, so later changes to the caller's Date show up here too.
     */
    public void setPaymentDate(Date paymentDate) {
        PaymentDate = paymentDate;
    }

    private Date PaymentDate;
}

/*
 * Carries the partner's dashboard figures from getDashboardInfo: balance, total payment and
 * commission, first and last name, picture string and PartnerID, with a getter and setter for
 * each.
 */
package com.example.partnerapp2.model;

public class DashboardInfo {
    private double Balance;
    private double TotalPayment;
    private double TotalCommission;
    private String PartnerFirstName;
    private String ProfilePicture;
    private String PartnerLastName;

    public int getPartnerID() {
        return PartnerID;
    }

    /**
     * PartnerID = partnerID assigns the field only because the names differ in case. A parameter
     * spelled PartnerID would shadow the field and need this.PartnerID.
     */
    public void setPartnerID(int partnerID) {
        PartnerID = partnerID;
    }

    /**
     * Declared after its accessors. As an int it defaults to 0, so a missing key reads as
     * PartnerID 0 rather than null.
     */
    private int PartnerID;

    public double getBalance() {
        return Balance;
    }

    public void setBalance(double balance) {
        Balance = balance;
    }

    public double getTotalPayment() {
        return TotalPayment;
    }

    public void setTotalPayment(double totalPayment) {
        TotalPayment = totalPayment;
    }

    public double getTotalCommission() {
        return TotalCommission;
    }

    public void setTotalCommission(double totalCommission) {
        TotalCommission = totalCommission;
    }

    public String getPartnerFirstName() {
        return PartnerFirstName;
    }

    public void setPartnerFirstName(String partnerFirstName) {
        PartnerFirstName = partnerFirstName;
    }

    public String getProfilePicture() {
        return ProfilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        ProfilePicture = profilePicture;
    }

    public String getPartnerLastName() {
        return PartnerLastName;
    }

    public void setPartnerLastName(String partnerLastName) {
        PartnerLastName = partnerLastName;
    }
}

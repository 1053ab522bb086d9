/*
 * Holds the PartnerID read from one element of the login response list.
 */
package com.example.partnerapp2.model;

public class Login {
    private int PartnerID;

    public int getPartnerID() {
        return PartnerID;
    }

    public void setPartnerID(int partnerID) {
        PartnerID = partnerID;
    }

}

/*
 * Holds one element of getScanResult: a partner name, agent id and picture string, with a getter
 * and setter for each.
 */
package com.example.partnerapp2.model;

public class ScanResultInformation {
    private String PartnerName;
    private int AgentID;
    private String ProfilePicture;

    public String getProfilePicture() {
        return ProfilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        ProfilePicture = profilePicture;
    }

    public String getPartnerName() {
        return PartnerName;
    }

    public void setPartnerName(String partnerName) {
        PartnerName = partnerName;
    }

    /**
     * This agent id is the value getPayment takes.
     */
    public int getAgentID() {
        return AgentID;
    }

    public void setAgentID(int agentID) {
        AgentID = agentID;
    }
}

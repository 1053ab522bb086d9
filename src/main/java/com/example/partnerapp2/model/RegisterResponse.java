package com.example.partnerapp2.model;

/**
 * Register.php's reply. Success reads false and PartnerID 0 when the server leaves them out.
 */
public class RegisterResponse {
    private boolean Success;
    private int PartnerID;
    private String Message;

    public boolean isSuccess() {
        return Success;
    }

    public int getPartnerID() {
        return PartnerID;
    }

    public String getMessage() {
        return Message;
    }
}

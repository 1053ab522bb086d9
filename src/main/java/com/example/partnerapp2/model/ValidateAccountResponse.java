package com.example.partnerapp2.model;

/**
 * ValidateAccount.php's reply: Status is "exist" when the server already holds a match.
 */
public class ValidateAccountResponse {
    private String Status;

    public String getStatus() {
        return Status;
    }
}

package com.example.partnerapp2.model;

/**
 * ValidateUsername.php's reply: Status is "exist" when the server already holds a match.
 */
public class ValidateUsernameResponse {
    private String Status;

    public String getStatus() {
        return Status;
    }
}

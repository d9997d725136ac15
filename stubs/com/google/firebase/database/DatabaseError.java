// Replacement for the app-list database (stubs/): why a read failed.
package com.google.firebase.database;

/**
 * Has no getCode, unlike Firebase's class.
 */
public class DatabaseError {
    private final String message;
    private final String details;

    DatabaseError(String message, String details) {
        this.message = message;
        this.details = details;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }
}

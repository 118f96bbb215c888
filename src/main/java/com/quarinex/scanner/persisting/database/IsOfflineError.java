/*
 * Database error whose given text is both its message and its stored description.
 */
package com.quarinex.scanner.persisting.database;

public final class IsOfflineError extends DatabaseError {

    private final String description;

    public IsOfflineError(String description) {
        super(description);
        this.description = description;
    }
}

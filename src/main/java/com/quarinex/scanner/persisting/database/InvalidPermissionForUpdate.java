/*
 * Checked database error whose given text serves as both the exception message and the stored
 * description.
 */
package com.quarinex.scanner.persisting.database;

public final class InvalidPermissionForUpdate extends DatabaseError {

    private final String description;

    public InvalidPermissionForUpdate(String description) {
        super(description);
        this.description = description;
    }
}

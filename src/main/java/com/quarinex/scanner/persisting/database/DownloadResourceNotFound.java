/*
 * Checked database error whose given text is both its message and its stored description.
 */
package com.quarinex.scanner.persisting.database;

public final class DownloadResourceNotFound extends DatabaseError {

    private final String description;

    public DownloadResourceNotFound(String description) {
        super(description);
        this.description = description;
    }
}

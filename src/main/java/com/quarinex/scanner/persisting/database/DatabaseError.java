/*
 * Abstract checked base for persistence errors; it carries only a message.
 */
package com.quarinex.scanner.persisting.database;

public abstract class DatabaseError extends Exception {
    public DatabaseError(String errorString) {
        super(errorString);
    }
}

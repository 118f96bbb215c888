/*
 * Abstract DatabaseError subtype that passes its description on as the exception message.
 */
package com.quarinex.scanner.persisting.firestore;

import com.quarinex.scanner.persisting.database.DatabaseError;

public abstract class FirestoreDatabaseError extends DatabaseError {
    public FirestoreDatabaseError(String description) {
        super(description);
    }
}

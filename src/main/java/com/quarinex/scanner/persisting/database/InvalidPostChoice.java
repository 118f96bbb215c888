/*
 * Database error that wraps a post validation result and exposes it through getResult.
 */
package com.quarinex.scanner.persisting.database;

import validation.PostValidationResult;

public final class InvalidPostChoice extends DatabaseError {

    private final PostValidationResult result;

    public InvalidPostChoice(PostValidationResult result) {
        // getMessage yields result.toString(), but getLocalizedMessage, which Throwable.toString
        // uses, returns result.getMessage() or "" when null.
        super(result.toString());
        this.result = result;
    }

    @Override
    public String getLocalizedMessage() {
        String message = this.result.getMessage();
        return message == null ? "" : message;
    }

    public final PostValidationResult getResult() {
        return result;
    }

}

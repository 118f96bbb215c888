/*
 * Database error that wraps a username validation result; the result's toString becomes the
 * message.
 */
package com.quarinex.scanner.persisting.database;

import validation.UsernameValidationResult;

public final class InvalidUsernameChoice extends DatabaseError {

    private final UsernameValidationResult result;

    public InvalidUsernameChoice(UsernameValidationResult result) {
        // A null result throws NullPointerException here.
        super(result.toString());
        this.result = result;
    }

    public final UsernameValidationResult getResult() {
        return result;
    }
}

/*
 * Database error whose message puts the given post id into a fixed sentence.
 */
package com.quarinex.scanner.persisting.database;

public final class InvalidPost extends DatabaseError {

    public InvalidPost(String id) {
        super("The post with id " + id + " is not valid");
    }
}

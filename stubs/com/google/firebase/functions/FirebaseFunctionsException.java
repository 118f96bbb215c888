// Stand-in for Firebase Functions (not served here): the failure type that the social user
// interfaces declare; nothing in the build throws it.
package com.google.firebase.functions;

public class FirebaseFunctionsException extends Exception {
    public FirebaseFunctionsException(String message) {
        super(message);
    }
}

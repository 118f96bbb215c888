/*
 * Static guards return their argument unchanged when it passes, so a caller can check and assign
 * in one expression. Otherwise they throw NullPointerException or IllegalArgumentException.
 */
package com.quarinex.scanner.utils;

/**
 * Argument checks that fail fast with a message naming what was missing.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    /**
     * Null and "" are rejected, but " " passes. The message starts with name, e.g. "token must not
     * be empty".
     */
    public static String checkNotEmpty(String value, String name) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(name + " must not be empty");
        }
        return value;
    }
}

package com.quarinex.scanner.utils;

/**
 * Log tags for objects: the simple name of the object's class (or of the class itself).
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static String getTag(Object source) {
        if (source == null) return "null";
        Class<?> cls = source instanceof Class ? (Class<?>) source : source.getClass();
        String name = cls.getSimpleName();
        // Anonymous classes have no simple name; their full name still tells where they are.
        return name.isEmpty() ? cls.getName() : name;
    }

    public static String logTag(Object source) {
        return getTag(source);
    }
}

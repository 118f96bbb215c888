/*
 * Static helpers for the stream classes: an equality test that treats two nulls as equal, and an
 * ArrayDeque factory whose size argument is only the initial capacity.
 */
package app.stream;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Small helpers shared by the stream classes.
 */
final class Utils {

    private Utils() {
    }

    static boolean bothNullOrEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    static <T> Queue<T> createQueue(int size) {
        return new ArrayDeque<>(size);
    }
}

package com.quarinex.scanner.exceptions;

/**
 * An intent or bundle did not lead to a stored history entry. Callers catch it as an
 * IllegalStateException.
 */
public class NoValidHistoryEntryIntentException extends IllegalStateException {

    /**
     * @param historyEntryTimestamp the timestamp that was asked for (null if the extra was
     *                              missing); the message names it
     */
    public NoValidHistoryEntryIntentException(String message, Long historyEntryTimestamp) {
        super(message);
    }
}

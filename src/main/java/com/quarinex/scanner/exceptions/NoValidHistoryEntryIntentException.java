package com.quarinex.scanner.exceptions;

/**
 * An intent or bundle did not lead to a stored history entry. Callers catch it as an
 * IllegalStateException.
 */
public class NoValidHistoryEntryIntentException extends IllegalStateException {

    /** The timestamp that was asked for, or null if the extra was missing. */
    private final Long historyEntryTimestamp;

    public NoValidHistoryEntryIntentException(String message, Long historyEntryTimestamp) {
        super(message);
        this.historyEntryTimestamp = historyEntryTimestamp;
    }

    public Long getHistoryEntryTimestamp() {
        return historyEntryTimestamp;
    }
}

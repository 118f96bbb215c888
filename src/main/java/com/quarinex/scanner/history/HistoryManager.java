/*
 * Keeps scan history entries as serialized files in a "history" folder under the app's files
 * directory. Each entry gets its own subfolder, named by its timestamp and serial version UID, and
 * the generic load, lock and deserialize logic comes from PersistableManager. A single shared
 * instance is created on first use and serves the static helpers, which turn an Intent or Bundle
 * extra holding an entry timestamp into a loaded HistoryEntry. loadAll filters the base result
 * further and getEntries always asks it to delete what it drops. Rerun copies and refreshes both
 * go through loadEntry, which rejects timestamps outside (0, now].
 */
package com.quarinex.scanner.history;

import android.content.Intent;
import android.os.Bundle;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.exceptions.BitmapLoadingFailed;
import com.quarinex.scanner.exceptions.NoValidHistoryEntryIntentException;
import com.quarinex.scanner.persisting.persistable.PersistableManager;
import com.quarinex.scanner.utils.Logger;
import com.quarinex.scanner.utils.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class HistoryManager extends PersistableManager {

    private static final String TAG = "HistoryManager";

    /**
     * Created on the first getInstance call; the constructor is protected, so other code obtains
     * the manager through that method.
     */
    private static HistoryManager          instance        = null;

    protected HistoryManager() {
        super();
    }

    public static HistoryManager getInstance() {
        if (instance == null)
            instance = new HistoryManager();
        return instance;
    }


    /**
     * Uses the fixed default extra key; the failure cases are those of getEntryFromIntentByKey.
     */
    public static HistoryEntry getEntryFromIntent(Intent intent) {
        return getEntryFromIntentByKey(intent, "com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP");
    }

    /**
     * Retrieves a history entry from an intent using the specified key.
     * Throws a {@link NoValidHistoryEntryIntentException} if the extra is missing OR
     * if the history entry turned out to be null.
     *
     * @param intent    the intent to get the entry from.
     * @param extraKey  the key string for the special extra that holds the history entry timestamp as {@link Long}
     * @return  the history entry.
     */
    public static HistoryEntry getEntryFromIntentByKey(Intent intent, final String extraKey) {
        Preconditions.checkNotNull(intent, "The given intent must not be null");

        if (! intent.hasExtra(extraKey)) {
            throw new NoValidHistoryEntryIntentException("Missing extra: " + extraKey, null);
        }

        // The extra is known to exist here, so the 0 default appears only if the stored value is
        // 0, which loadEntry rejects with IllegalArgumentException rather than this method's
        // exception.
        long historyEntryTimestamp = intent.getLongExtra(extraKey, 0);

        // loadEntry returns null when the folder or file is missing or cannot be deserialized;
        // that null becomes the exception below, which carries the timestamp.
        HistoryEntry entry = HistoryManager.getInstance().loadEntry(historyEntryTimestamp);
        if (entry == null) {
            throw new NoValidHistoryEntryIntentException("Could not deserialize the history entry (" + historyEntryTimestamp + "). This must not happen here.", historyEntryTimestamp);
        }
        return entry;
    }

    public static HistoryEntry getEntryFromBundle(Bundle bundle) {
        return getEntryFromBundleByKey(bundle, "com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP");
    }

    public static HistoryEntry getEntryFromBundleByKey(Bundle bundle, final String extraKey) {
        Preconditions.checkNotNull(bundle, "The given bundle must not be null");

        // The bundle is not asked whether it contains the key, so a missing key and a stored 0
        // both read as 0 and are reported as a missing extra.
        long historyEntryTimestamp = bundle.getLong(extraKey, 0);
        if (historyEntryTimestamp == 0) {
            throw new NoValidHistoryEntryIntentException("Missing extra: " + extraKey, null);
        }

        HistoryEntry entry = HistoryManager.getInstance().loadEntry(historyEntryTimestamp);
        if (entry == null) {
            throw new NoValidHistoryEntryIntentException("Could not deserialize the history entry (" + historyEntryTimestamp + "). This must not happen here.", historyEntryTimestamp);
        }
        return entry;
    }

    @Override
    public String getFileName() {
        return "history_entry.ser";
    }

    @Override
    public String getEntryName() {
        return "HistoryEntry";
    }

    @Override
    public String getDirectory() {
        // Resolved on each call from the application context, e.g. <filesDir>/history, which holds
        // every entry folder and its .lock file.
        return MainApp.getContext().getFilesDir() + File.separator + "history";
    }

    /**
     * Loads all entries of this manager and leaves out incomplete entries and entries with an empty ("nothing") result.
     * If deleteBroken is set, such entries are also deleted, unless they are locked.
     */
    @Override
    public ArrayList<HistoryEntry> loadAll(boolean deleteBroken) {
        // The base class has already skipped locked folders and removed or skipped unreadable
        // ones. The cast assumes every object stored in this directory is a HistoryEntry.
        ArrayList<HistoryEntry> entries = (ArrayList<HistoryEntry>) super.loadAll(deleteBroken);

        ArrayList<HistoryEntry> validEntries = new ArrayList<>();
        for (HistoryEntry entry : entries) {
            // Entries failing this check are never returned. With deleteBroken false, or when the
            // entry is locked, they stay on disk.
            if (! entry.hasMinimumDataToStayAlive()) {
                if (! entry.isLocked() && deleteBroken) {
                    try {
                        // Deletion failures are logged and swallowed, so one bad entry does not
                        // stop the rest of the list from loading.
                        Logger.info(TAG, "Smoothly deleting incomplete history entry: " + entry.getTimestamp());
                        entry.delete();
                    } catch (Exception e) {
                        RuntimeException t = new RuntimeException("Failed to smoothly delete incomplete history entry, because: " + e);
                        Logger.error(TAG, t.getMessage());
                        Logger.logException(t);
                    }
                }
            } else if (entry.hasResult() && entry.getResult().isNothing()) {
                // Entries with a "nothing" result are treated like incomplete ones: left out of
                // the result and deleted only if unlocked and deleteBroken is set.
                if (! entry.isLocked() && deleteBroken) {
                    try {
                        Logger.info(TAG, "Smoothly deleting empty-result (\"nothing\") history entry: " + entry.getTimestamp());
                        entry.delete();
                    } catch (Exception e) {
                        RuntimeException t = new RuntimeException("Failed to smoothly delete empty-result history entry, because: " + e);
                        Logger.error(TAG, t.getMessage());
                        Logger.logException(t);
                    }
                }
            } else {
                validEntries.add(entry);
            }
        }

        return validEntries;
    }

    @Override
    public void finalize() {
        // Only logs; nothing is released here.
        Logger.warn(TAG, "History manager is destroyed.");
    }

    public HistoryEntry loadEntry(long entryID) {
        // Timestamps are in seconds, matching Persistable, so an ID given in milliseconds exceeds
        // this bound and is rejected.
        long currentTimestamp = System.currentTimeMillis() / 1000L;
        if (entryID <= 0 || entryID > currentTimestamp) {
            throw new IllegalArgumentException("The given history entry timestamp is invalid: " + entryID + ". Must be in (0, " + currentTimestamp + "]");
        }

        // The folder name pairs the ID with the current HistoryEntry serial version UID, e.g. ID
        // 1500 and UID 7 give <history>/1500_7. Entries written under another UID live in another
        // folder and are not found.
        String rootDir = getEntryDir(entryID, HistoryEntry.getSerialVersionUIDStatic());
        return (HistoryEntry) deserialize(rootDir);
    }

    public ArrayList<HistoryEntry> getEntries() {
        // Listing always deletes unlocked incomplete and empty-result entries as a side effect.
        return loadAll(true);
    }

    public boolean lockEntry(long entryID) {
        String rootDir = getEntryDir(entryID, HistoryEntry.getSerialVersionUIDStatic());
        // Returns false when the lock file already exists or another caller created it first; I/O
        // errors escape unchecked from the base class.
        return super.lock(rootDir);
    }

    /**
     * True while the sibling <entryDir>.lock file exists.
     */
    boolean isEntryLocked(long entryID) {
        return isLocked(getEntryDir(entryID, HistoryEntry.getSerialVersionUIDStatic()));
    }

    public boolean unlockEntry(long entryID) {
        String rootDir = getEntryDir(entryID, HistoryEntry.getSerialVersionUIDStatic());
        // Returns true whenever a lock file was present, even if removing it failed.
        return super.unlock(rootDir);
    }

    public HistoryEntry copyForRerun(final long origHistoryEntryTimestamp) {
        Logger.info(TAG, "Preparing to rerun an old history entry.");

        HistoryEntry newEntry = null;
        // An out-of-range timestamp throws IllegalArgumentException here instead of reaching the
        // null check.
        HistoryEntry oldEntry = loadEntry(origHistoryEntryTimestamp);
        if (oldEntry == null) {
            Logger.warn(TAG, "Could not copy history entry, because the original entry (" + origHistoryEntryTimestamp + ") could not be loaded from disk. Aborting the rerun.");
            return null;
        }

        try {
            // If any bitmap of the old entry cannot be loaded while copying, the rerun is aborted
            // with a RuntimeException.
            newEntry = new HistoryEntry(oldEntry);
            // A locked folder is skipped by loadAll, so the copy stays out of the history list
            // until unlockEntry is called.
            newEntry.lockThisEntry();
        } catch (BitmapLoadingFailed e) {
            throw new RuntimeException("Could not copy history entry, because at least one bitmap could not be loaded.", e);
        } catch (IOException e) {
            // A lock failure is only logged, and the copy is still returned.
            Logger.error(TAG, "Cannot lock history entry " + newEntry.getTimestamp());
        }

        return newEntry;
    }

    /**
     * Locally refreshes the history entry.
     *
     * @param entryToRefresh  the entry whose timestamp is used to reload it from disk.
     * @return  The most up-to-date entry from disk.
     */
    public HistoryEntry refreshEntry(HistoryEntry entryToRefresh, boolean failOnUnexistentDir, boolean failOnDeletedEntry) {
        Logger.info(TAG, "Locally refreshing the history entry " + entryToRefresh.getTimestamp());

        // A deletion already known locally is only logged; the entry is still reloaded from disk
        // by its timestamp.
        if (entryToRefresh.isDeleted()) {
            Logger.warn(TAG, "The requested history entry has already been marked as deleted (even before refreshing it).");
        }

        // May throw IllegalArgumentException for an invalid timestamp before either fail flag is
        // consulted.
        HistoryEntry refreshedEntry = loadEntry(entryToRefresh.getTimestamp());

        if (refreshedEntry == null) {
            String reason = "The history entry " + entryToRefresh.getTimestamp() + " does not exist on disk anymore, when trying to refresh it.";
            // With failOnUnexistentDir false, the caller receives null and must handle it.
            if (failOnUnexistentDir)
                throw new IllegalStateException(reason);
            else
                Logger.warn(TAG, reason);
            return refreshedEntry;
        } else if (refreshedEntry.isDeleted()) {
            // isDeleted also checks that the folder still exists, so an entry removed after
            // loading counts as deleted. With failOnDeletedEntry false, it is returned anyway.
            if (failOnDeletedEntry)
                throw new IllegalStateException("The requested history entry has been marked as deleted, before refreshing it.");
            else
                Logger.warn(TAG, "The requested history entry has been marked as deleted, before refreshing it.");
            return refreshedEntry;
        } else {
            return refreshedEntry;
        }
    }

}

/*
 * Exercises the HistoryManager singleton together with HistoryEntry against real files under
 * Robolectric. Entries are written with persist or setResultAndPersist, found again by timestamp
 * through loadEntry, an Intent or a Bundle extra, and listed with getEntries. Entry timestamps are
 * whole seconds and serve as ids, so tests that create several entries wait for the next second
 * between them. The tests pin down locked rerun copies, the deletion of entries without a usable
 * result when listing, the rejection of bad timestamps, refreshing after deletion, and persisting
 * after deletion.
 */
package com.quarinex.scanner.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.quarinex.scanner.ai.siwalu.ClassificationRecognition;
import com.quarinex.scanner.ai.siwalu.ClassificationResultFiltered;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    /**
     * Extra key that getEntryFromIntent and getEntryFromBundle read the timestamp from; the tests
     * put it directly to reach those paths.
     */
    private static final String EXTRA = "com.quarinex.dogscanner.EXTRA_HISTORY_ENTRY_TIMESTAMP";

    private final HistoryManager manager = HistoryManager.getInstance();

    @Test
    public void scanIsStoredListedLoadedFromAnIntentAndRerunAsALockedCopy() throws Exception {
        HistoryEntry entry = newEntryWithImage();
        entry.setResultAndPersist(result("german_shepherd_dog"));

        HistoryEntry loaded = HistoryManager.getEntryFromIntent(new Intent().putExtra(EXTRA, entry.getTimestamp()));
        assertEquals(entry.getTimestamp(), loaded.getTimestamp());
        assertEquals("german_shepherd_dog", loaded.getResult().getBestGuess().getBreedKey());
        assertTrue(loaded.bitmapClassifiableExists(0));
        // The stored entry is also the only one listed.
        assertEquals(List.of(entry.getTimestamp()), timestamps(manager.getEntries()));

        // copyForRerun gives the copy its own timestamp, which must be a later second than the
        // original's.
        waitForNextSecond();
        HistoryEntry copy = manager.copyForRerun(entry.getTimestamp());
        assertTrue(copy.getTimestamp() > entry.getTimestamp());
        assertTrue(copy.isLocked());
        assertFalse(copy.hasResult());
        assertTrue(copy.bitmapClassifiableExists(0));
        copy.setResultAndPersist(result("german_shepherd_dog"));
        // A locked copy stays out of the list until it is unlocked.
        assertEquals(List.of(entry.getTimestamp()), timestamps(manager.getEntries()));
        assertTrue(manager.unlockEntry(copy.getTimestamp()));
        // After unlocking, the list runs newest first: the copy, then the original.
        assertEquals(List.of(copy.getTimestamp(), entry.getTimestamp()), timestamps(manager.getEntries()));
    }

    @Test
    public void listingDeletesIncompleteAndNothingEntriesButKeepsLockedOnes() throws Exception {
        HistoryEntry incomplete = newEntryWithImage();
        incomplete.persist();
        waitForNextSecond();
        HistoryEntry nothing = newEntryWithImage();
        // An empty recognition list gives a result that names no breed.
        nothing.setResultAndPersist(new ClassificationResultFiltered(new ArrayList<>()));
        waitForNextSecond();
        HistoryEntry locked = newEntryWithImage();
        locked.persist();
        locked.lockThisEntry();

        // loadAll(false) itself deletes nothing, as the next assertion shows; the deletions happen
        // when getEntries lists.
        manager.loadAll(false);
        assertFalse(incomplete.isDeleted() || nothing.isDeleted());

        // None of the three is listed: the first two are deleted, and the locked one is kept but
        // left out.
        assertTrue(manager.getEntries().isEmpty());
        assertTrue(incomplete.isDeleted());
        assertTrue(nothing.isDeleted());
        assertFalse(locked.isDeleted());
        assertTrue(manager.unlockEntry(locked.getTimestamp()));
        // unlockEntry reports whether it changed anything, so a second unlock of the same entry
        // returns false.
        assertFalse(manager.unlockEntry(locked.getTimestamp()));
    }

    @Test
    public void badTimestampsAndMissingExtrasAreRejected() {
        long now = System.currentTimeMillis() / 1000;
        // Zero and a second 100 s in the future are refused with an exception, while a past second
        // with no stored entry just gives null.
        assertThrows(IllegalArgumentException.class, () -> manager.loadEntry(0));
        assertThrows(IllegalArgumentException.class, () -> manager.loadEntry(now + 100));
        assertNull(manager.loadEntry(now - 100));

        // The static lookups are stricter than loadEntry: a missing extra and an unknown past
        // timestamp both throw IllegalStateException instead of returning null.
        assertThrows(IllegalStateException.class, () -> HistoryManager.getEntryFromIntent(new Intent()));
        assertThrows(IllegalStateException.class, () -> HistoryManager.getEntryFromBundle(new Bundle()));
        Bundle unknown = new Bundle();
        unknown.putLong(EXTRA, now - 100);
        assertThrows(IllegalStateException.class, () -> HistoryManager.getEntryFromBundle(unknown));
    }

    @Test
    public void refreshingADeletedEntryGivesNullOrFails() throws Exception {
        HistoryEntry entry = newEntryWithImage();
        entry.setResultAndPersist(result("german_shepherd_dog"));
        // For a stored entry, refreshing returns an entry with the same timestamp.
        assertEquals(entry.getTimestamp(), manager.refreshEntry(entry, true, true).getTimestamp());

        entry.delete();
        // After deletion the outcome depends on the first flag: false gives null, true throws.
        assertNull(manager.refreshEntry(entry, false, false));
        assertThrows(IllegalStateException.class, () -> manager.refreshEntry(entry, true, false));
    }

    @Test
    public void persistReplacesTheFileInOneStepAndNeverRevivesADeletedEntry() throws Exception {
        HistoryEntry entry = newEntryWithImage();
        entry.persist();
        entry.setResultAndPersist(result("german_shepherd_dog"));
        File dir = new File(entry.getRootDir());
        // No file ending in .tmp may remain in the entry's directory once both persists have
        // returned.
        for (String name : dir.list()) assertFalse(name, name.endsWith(".tmp"));
        assertTrue(manager.loadEntry(entry.getTimestamp()).hasResult());

        entry.delete();
        // Persisting an entry after delete must not create its directory again.
        entry.persist();
        assertFalse(dir.exists());
    }

    private static HistoryEntry newEntryWithImage() throws Exception {
        HistoryEntry entry = new HistoryEntry(new MediaItem[]{new MediaItem(Uri.parse("content://media/1"), "image/jpeg")});
        // One 8 by 8 classifiable bitmap, so index 0 is the image that bitmapClassifiableExists(0)
        // checks.
        entry.addBitmapClassifiable(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        return entry;
    }

    private static ClassificationResultFiltered result(String breedKey) {
        ArrayList<ClassificationRecognition> recognitions = new ArrayList<>();
        // A single recognition at 0.9 makes this breed the best guess.
        recognitions.add(new ClassificationRecognition(breedKey, 0.9));
        return new ClassificationResultFiltered(recognitions);
    }

    private static List<Long> timestamps(List<HistoryEntry> entries) {
        List<Long> result = new ArrayList<>();
        for (HistoryEntry entry : entries) result.add(entry.getTimestamp());
        return result;
    }

    /** Entry ids are seconds: a second entry needs the next second. */
    private static void waitForNextSecond() throws InterruptedException {
        // Polls every 20 ms until the whole-second value changes, so it waits at most about one
        // second plus 20 ms.
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) Thread.sleep(20);
    }
}

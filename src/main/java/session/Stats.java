/*
 * Counts a user's scans in memory: totals, result and human scans, reruns, today's scans and the
 * scanned breed keys. The constructor loads each value from the given preferences; the other
 * methods only change fields until save() writes them all back.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import app.breed.Breed;

import com.quarinex.scanner.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The local user's scan stats, kept in the user's preferences by {@link AppContext#saveDailyStats()}.
 */
public class Stats {
    private static final String TAG = "Stats";

    private final SharedPreferences prefs;
    private int scans;
    private int resultScans;
    private int humanScans;
    private int reruns;
    private String day;
    private int scansToday;
    /**
     * A mutable copy, since the set getStringSet returns must not be modified and addScannedBreed
     * adds to this one.
     */
    private final Set<String> scannedBreeds;

    Stats(SharedPreferences prefs) {
        this.prefs = prefs;
        scans = prefs.getInt("scans", 0);
        resultScans = prefs.getInt("result_scans", 0);
        humanScans = prefs.getInt("human_scans", 0);
        reruns = prefs.getInt("reruns", 0);
        // With no stored day this defaults to today, so the first scan does not count as a day
        // change.
        day = prefs.getString("day", today());
        scansToday = prefs.getInt("scans_today", 0);
        scannedBreeds = new HashSet<>(prefs.getStringSet("scanned_breeds", Collections.emptySet()));
    }

    private static String today() {
        // Locale.US keeps the digits stable so stored and fresh strings compare; the date follows
        // the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public void onRerun(Context context) {
        reruns++;
    }

    public void trackScan(Context context) {
        // On a new day the count restarts before the increment, so the first scan of that day
        // leaves scansToday at 1.
        if (!today().equals(day)) {
            day = today();
            scansToday = 0;
        }
        scans++;
        scansToday++;
    }

    public void trackScanResult(Context context, int numberOfRecognitions, Breed bestGuess) {
        Logger.verbose(TAG, "Result with " + numberOfRecognitions + " recognitions, best guess " + bestGuess.getKey());
        resultScans++;
    }

    public void trackHumanScan(Context context) {
        humanScans++;
    }

    public void addScannedBreed(String breedKey) {
        scannedBreeds.add(breedKey);
    }

    /** The keys of all breeds the user has scanned. */
    public Set<String> getScannedBreeds() {
        return Collections.unmodifiableSet(scannedBreeds);
    }

    public int getScans() {
        return scans;
    }

    public int getResultScans() {
        return resultScans;
    }

    public int getHumanScans() {
        return humanScans;
    }

    public int getReruns() {
        return reruns;
    }

    /** The scans of today. */
    public int getScansToday() {
        // A count kept from an earlier day reads as 0 without resetting it.
        return today().equals(day) ? scansToday : 0;
    }

    void save() {
        prefs.edit()
                .putInt("scans", scans)
                .putInt("result_scans", resultScans)
                .putInt("human_scans", humanScans)
                .putInt("reruns", reruns)
                .putString("day", day)
                .putInt("scans_today", scansToday)
                .putStringSet("scanned_breeds", new HashSet<>(scannedBreeds))
                .apply();
    }
}

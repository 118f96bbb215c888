package tasks;

/**
 * Counts the classification tasks that have been requested and not finished yet. While one is
 * running the classification service stays in the foreground.
 */
public class TaskTracker {

    private static TaskTracker instance = null;

    private int runningCount = 0;

    public static synchronized TaskTracker getInstance() {
        if (instance == null) instance = new TaskTracker();
        return instance;
    }

    public synchronized void start() {
        runningCount++;
    }

    /** Never goes below zero, e.g. when a task ends after a reset. */
    public synchronized void finish() {
        if (runningCount > 0) runningCount--;
    }

    /** Forgets all tasks, e.g. after the system restarted the service. */
    public synchronized void reset() {
        runningCount = 0;
    }

    public synchronized int getRunningCount() {
        return runningCount;
    }
}

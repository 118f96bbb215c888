package com.quarinex.scanner.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.quarinex.scanner.MainApp;

/**
 * Reads the system's memory state.
 */
public final class MemoryMonitor {

    private static MemoryMonitor instance = null;

    private MemoryMonitor() {
    }

    public static synchronized MemoryMonitor getInstance() {
        if (instance == null) instance = new MemoryMonitor();
        return instance;
    }

    /** Whether the system considers itself low on memory. */
    public boolean isLowMemory() {
        ActivityManager am = (ActivityManager) MainApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }

    /** An idle service is stopped (rather than kept in the background) when memory is low. */
    public boolean shouldStopService() {
        return isLowMemory();
    }
}

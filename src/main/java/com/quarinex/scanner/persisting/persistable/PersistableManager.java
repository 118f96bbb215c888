/*
 * Base for managers that store Persistable objects on disk, one folder per object named
 * "<timestamp>_<serialVersionUID>" inside the subclass's directory, each holding a single
 * serialized file. loadAll lists those folders by name in descending order, skips any with a
 * sibling ".lock" file, and deserializes the rest, optionally deleting ones that cannot be read.
 * deserialize handles failures inside its try by logging and returning null. lock and unlock
 * create and remove the lock file, which keeps an entry out of loadAll while it is in use.
 */
package com.quarinex.scanner.persisting.persistable;

import com.quarinex.scanner.utils.FileHandler;
import com.quarinex.scanner.utils.Logger;
import com.quarinex.scanner.utils.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public abstract class PersistableManager {

    protected PersistableManager() {
    }

    public ArrayList<? extends Persistable> loadAll(boolean removeBroken) {
        ArrayList<Persistable> entryList = new ArrayList<>();
        for (String dir : listEntryDirs()) {
            try {

                // Locked folders are left untouched even when removeBroken is set.
                if (isLocked(dir)) continue;

                Persistable entry = deserialize(dir);

                if (entry == null) {
                    // A null from deserialize becomes an exception, so the catch below treats it
                    // like any other broken entry.
                    throw new NullPointerException("Received " + getEntryName() + " is null. Check previous error logs.");
                } else entryList.add(entry);

            } catch (Exception e) {
                if (removeBroken) {
                    Logger.error(TAG, "Forcing deletion of broken " + getEntryName() + ": " + e);
                    // This also deletes folders written under another serial version UID, since
                    // deserialize returns null for them.
                    FileHandler.delete(dir);
                } else Logger.error(TAG, "Skipping broken " + getEntryName() + ": " + e);
            }
        }
        return entryList;
    }

    public String getEntryDir(long timestamp, long serialVersionUID) {
        // For example, timestamp 1500 and UID 7 give <directory>/1500_7.
        return getDirectory() + File.separator + timestamp + '_' + serialVersionUID;
    }

    public String getSerializedFilePath(final String entryDir) {
        // The serialized file sits inside the entry folder under the subclass's fixed file name.
        return entryDir + File.separator + getFileName();
    }

    @SuppressWarnings("SameReturnValue")
    public abstract String getFileName();
    public abstract String getEntryName();
    public abstract String getDirectory();

    public Persistable deserialize(final String entryDir) {
        Preconditions.checkNotNull(entryDir, "Can not deserialize " + getEntryName() + " from a null rootDir.");
        Persistable entry = null;
        try {
            File rootDir = new File(entryDir);
            // These checks throw into the catches below, so a missing or wrong-type path ends as a
            // null result.
            if (! rootDir.exists()) {
                throw new FileNotFoundException("Can not deserialize " + getEntryName() + ", because the given rootDir (" + entryDir + ") does not exist.");
            } else if (!rootDir.isDirectory()) {
                throw new IllegalArgumentException("Can not deserialize " + getEntryName() + ", because the given rootDirPath (" + entryDir + ") points to a file instead of a folder.");
            }

            String serializedFileInDir = getSerializedFilePath(entryDir);
            File serializedFile = new File(serializedFileInDir);
            if (! serializedFile.exists()) {
                throw new FileNotFoundException("Can not deserialize " + getEntryName() + ", because the serialized file does not exist (" + serializedFileInDir + "). (The dir does though.)");
            } else if (!serializedFile.isFile()) {
                throw new FileNotFoundException("Can not deserialize " + getEntryName() + ", because the serialized file path points to a folder instead of a file (" + serializedFileInDir + ").");
            }

            FileInputStream fis = new FileInputStream(serializedFileInDir);
            try {
                ObjectInputStream ois = new ObjectInputStream(fis);
                // readObject throws InvalidClassException when the stored serialVersionUID differs
                // from the current class, which is handled below as an expected case.
                entry = (Persistable)ois.readObject();
            } finally {
                // Only fis is closed; it is the stream the ObjectInputStream reads from.
                fis.close();
            }
        } catch (InvalidClassException ex) {
            String msg = "Could not deserialize " + getEntryName() + ", because of an InvalidClassException. This is the expected behavior, if the serialVersionUID changed: " + ex;
            Logger.warn(TAG, msg);
        } catch (ClassNotFoundException ex) {
            String msg = "Could not deserialize " + getEntryName() + ", because the required class was not found. Check applied obfuscation! Runtime name of this class: " + Persistable.class.getName() + ". Serialized class name: " + ex;
            Logger.error(TAG, msg);
            Logger.logException(ex);
        } catch (FileNotFoundException e) {
            // Only reported; the caller receives null.
            Logger.logException(e);

        } catch (Exception ex) {
            Logger.error(TAG, "Could not deserialize " + getEntryName() + ", because of an unknown error: " + ex);
            Logger.logException(ex);
        }
        // Null unless readObject succeeded.
        return entry;
    }

    private static final String TAG = "PersistableManager";

    private LinkedList<String> listEntryDirs() {
        LinkedList<String> entryDirList = new LinkedList<>();

        String root = getDirectory();
        File dir = new File(root);
        // listFiles returns null when the directory is missing or unreadable, which yields an
        // empty list.
        File[] files = dir.listFiles();

        if (files != null) {
            for (File file : files) {
                // Only directories count, so the .lock files beside them are not listed.
                if (file.isDirectory()) {
                    entryDirList.add(file.getAbsolutePath());
                }
            }
        }
        // Sorted descending as strings, not numbers: timestamps with the same number of digits
        // come newest first, but "20_1" sorts before "100_1".
        Collections.sort(entryDirList, Collections.<String>reverseOrder());
        return entryDirList;
    }

    private static String getLockFilePath(final String entryDir) {
        // The lock is a sibling of the entry folder, not inside it, e.g. <directory>/1500_7.lock.
        return entryDir + ".lock";
    }

    protected boolean isLocked(final String entryDir) {
        File dirLock = new File(getLockFilePath(entryDir));
        return dirLock.exists();
    }

    protected boolean lock(final String entryDir) {
        Logger.debug(TAG, "Lock directory " + entryDir);

        // Lock the directory
        File dirLock = new File(getLockFilePath(entryDir));

        // Create the parent directory of the lock file
        File dirLockRoot = dirLock.getParentFile();
        // The parent is the manager's directory. If it cannot be created, only a warning is logged
        // and locking continues.
        if (!dirLockRoot.exists()) {
            if (!dirLockRoot.mkdirs()) {
                Logger.warn(TAG, "Cannot create directory " + dirLockRoot.getAbsolutePath() + " needed for log");
            }
        }

        // An existing lock file means the entry is already locked
        dirLock.deleteOnExit();
        if (!dirLock.exists()) {
            Logger.debug(TAG, "Create lock file " + dirLock.getAbsolutePath());
            try {
                // Created atomically, so of two callers at once only one gets the lock.
                if (!dirLock.createNewFile()) return false;
            } catch (Exception ex) {
                // The checked exception reaches callers of lock and lockEntry undeclared.
                throw sneakyThrow(ex);
            }
            return true;
        } else {
            Logger.debug(TAG, "Lock for " + entryDir + " already exists - skip");
            return false;
        }
    }

    protected boolean unlock(final String entryDir) {
        Logger.debug(TAG, "Unlock directory " + entryDir);

        File dirLock = new File(getLockFilePath(entryDir));

        // Create the parent directory of the lock file
        File dirLockRoot = dirLock.getParentFile();
        if (!dirLockRoot.exists()) {
            if (!dirLockRoot.mkdirs()) {
                Logger.warn(TAG, "Cannot create directory " + dirLockRoot.getAbsolutePath() + " needed for log");
            }
        }

        if (dirLock.exists()) {
            if (!dirLock.delete()) {
                Logger.warn(TAG, "Cannot delete lock for the directory " + entryDir);
            }
            // True means a lock file was found, not that it was removed; a failed delete is only
            // warned about.
            return true;
        } else {
            Logger.info(TAG, "Lock for " + entryDir + " was already removed");
            return false;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original exception is thrown unchanged. The RuntimeException
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}

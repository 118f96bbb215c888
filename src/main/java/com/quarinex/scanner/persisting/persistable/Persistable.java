/*
 * Base for objects saved by Java serialization into a per-object folder, whose path the subclass's
 * manager builds from the creation timestamp and serial version UID. Constructing an object
 * creates its folder at once. persist writes the object into that folder through a temporary file,
 * and delete removes the whole folder. The deleted flag is set by delete and also derived from
 * whether the folder still exists.
 */
package com.quarinex.scanner.persisting.persistable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarinex.scanner.utils.FileHandler;
import com.quarinex.scanner.utils.Logger;
import com.quarinex.scanner.utils.Preconditions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public abstract class Persistable implements Serializable {

	private final static String TAG = "Persistable";

	/**
	 * Seconds since the epoch. It names the folder and must be positive for persist to succeed.
	 */
	private final long timestamp;

	private boolean deleted;


	public Persistable() {
		this(null);
	}

	public Persistable(@Nullable Long nullableTimestamp) {
		if (nullableTimestamp == null) this.timestamp = System.currentTimeMillis() / 1000;
		else this.timestamp = nullableTimestamp;

		deleted = false;
		// getRootDir calls fetchSpecificPersistableManager and getSerialVersionUID here, before
		// any subclass constructor body runs, so those overrides must not depend on subclass
		// fields.
		createDirectory();
	}

	private void createDirectory() {
		FileHandler.createDirectory(this.getRootDir());
	}

	private String getSerializedFile() {
		return getPersistableManager().getSerializedFilePath(this.getRootDir());
	}

	@NonNull
	public PersistableManager getPersistableManager() {
		if (persistableManager == null) {
			persistableManager = fetchSpecificPersistableManager();
		}
		return persistableManager;
	}

	/**
	 * Transient, so it is not serialized and is rebuilt lazily after an object is read back.
	 */
	@Nullable
	private transient PersistableManager persistableManager = null;
	protected abstract PersistableManager fetchSpecificPersistableManager();

	public abstract long getSerialVersionUID();

	public String getRootDir() {
		return getPersistableManager().getEntryDir(this.timestamp, this.getSerialVersionUID());
	}

	public String getTimestampAsString() {
		return String.valueOf(timestamp);
	}
	public long getTimestamp() {
		return timestamp;
	}
	public Date getTimestampAsDate() {
		// Converts the stored seconds to the milliseconds Date expects, e.g. 1500 becomes 1500000.
		return new Date(this.timestamp * 1000);
	}

	public synchronized void persist() {
		if (this.isDeleted()) {
			Logger.warn(TAG, "Skipping " + this.getClass() + " persisting, because this entry is already deleted.");
			return;
		}

		Preconditions.checkNotNull(this.getRootDir(), "Can not persist " + this.getClass() + " from a null rootDir.");

		File rootDir = new File(this.getRootDir());

		if (! rootDir.exists()) {
			throw new IllegalArgumentException("Can not persist " + this.getClass() + ", because the given rootDir (" + this.getRootDir() + ") does not exist.");
		} else if (! rootDir.isDirectory()) {
			throw new IllegalArgumentException("Can not persist " + this.getClass() + ", because the given rootDirPath (" + this.getRootDir() + ") points to a file instead of a folder.");
		}

		if (this.getTimestamp() <= 0) {
			throw new IllegalStateException("Can not persist " + this.getClass() + ", because it's timestamp is invalid: " + this.getTimestamp());
		}

		try {
			// Written to a temporary file first, then renamed onto the target file.
			File targetFile = new File(this.getSerializedFile());
			// The process ID and nanosecond time give each write its own temp name, so concurrent
			// writers do not share one.
			File tempFile   = new File(this.getSerializedFile() + "." + android.os.Process.myPid() + "." + System.nanoTime() + ".tmp");

			FileOutputStream   fos = new FileOutputStream(tempFile);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(this);
				oos.close();
			} catch (Exception ex) {
				// A failed write leaves no temp file behind.
				tempFile.delete();
				throw ex;
			} finally {
				// Closing the file stream again after oos.close is harmless and also covers the
				// failure path.
				fos.close();
			}

			if (! tempFile.renameTo(targetFile)) {
				Logger.error(TAG, "Could not persist " + this.getClass() + ": failed to rename " + tempFile + " to " + targetFile);
			}

		} catch (Exception ex) {
			// Write and rename errors are logged, not thrown; only the checks above the try reach
			// the caller.
			Logger.error(TAG, "Could not persist " + this.getClass() + ": " + ex);
		}
	}

	public void delete() {
		Logger.info(TAG, "Deleting " + this.getClass() + ": " + this.getTimestamp());
		// Set before removal, so isDeleted reports true even if removing the folder fails.
		deleted = true;
		FileHandler.delete(this.getRootDir());
	}

	protected void undoDeletion() {
		if (isDeleted()) {
			Logger.info(TAG, "REANIMATING " + this.getClass() + ": " + this.getTimestamp());
			deleted = false;
			// Only recreates the empty folder; persist must run again to write the object back.
			createDirectory();
		} else {
			Logger.info(TAG, "NOT REANIMATING " + this.getClass() + ": " + this.getTimestamp() + ", because it wasn't deleted yet.");
		}
	}

	public boolean isDeleted() {
		if (deleted) return true;
		// Once true, the result is cached; while false, each call checks that the folder still
		// exists.
		return (deleted = ! (new File(this.getRootDir()).exists()));
	}

}

package models;

import java.io.File;

import settings.AppSettings;

/**
 * One offline data set: the model files for a share of the breeds (the settings' slider, in
 * percent), downloaded as a zip from the inference server and extracted into its own folder.
 */
public class OfflineDataInfo {
    private final int percent;
    private final File directory;

    public OfflineDataInfo(int percent, File directory) {
        this.percent = percent;
        this.directory = directory;
    }

    public int getPercent() {
        return percent;
    }

    public String getUrl() {
        return AppSettings.get().getServerUrl() + "/offline-data?percent=" + percent;
    }

    /** The folder that holds the zip while it downloads and the extracted folder. */
    public File getDirectory() {
        return directory;
    }

    public File getZipFile() {
        return new File(directory, "data_" + percent + ".zip");
    }

    public File getExtractedDirectory() {
        return new File(directory, "data_" + percent);
    }

    public boolean isExtracted() {
        return getExtractedDirectory().isDirectory();
    }

    public boolean isDownloadedButNotExtracted() {
        return !isExtracted() && getZipFile().isFile();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OfflineDataInfo && ((OfflineDataInfo) o).percent == percent
                && ((OfflineDataInfo) o).directory.equals(directory);
    }

    @Override
    public int hashCode() {
        return percent;
    }
}

package models;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.utils.FileHandler;

import java.io.File;

import locator.ServiceLocator;
import settings.AppSettings;

/** The downloaded offline data: the model files of the offline classifier. */
public class ModelFiles {

    private static ModelFiles instance = null;

    public static synchronized ModelFiles getInstance() {
        if (instance == null) instance = new ModelFiles();
        return instance;
    }

    /** The folder that holds the extracted offline data (the data set the settings ask for). */
    public File getDirectory() {
        return getDesiredOfflineDataInfo().getExtractedDirectory();
    }

    /** The folder of all offline data: the downloads and their extracted folders. */
    public static File getOfflineDataRoot() {
        return new File(MainApp.getContext().getFilesDir(), "offline_data");
    }

    /** The data set for a slider value (steps of 5 %, at least one step). */
    public static OfflineDataInfo getOfflineDataInfo(int sliderValue) {
        return new OfflineDataInfo(Math.max(1, Math.min(20, sliderValue)) * 5, getOfflineDataRoot());
    }

    /** The data set that the settings' slider asks for. */
    public static OfflineDataInfo getDesiredOfflineDataInfo() {
        return getOfflineDataInfo(AppSettings.get().getOfflineDataSliderValue());
    }

    /** Deletes all downloaded and extracted offline data. */
    public static void deleteOfflineData() {
        FileHandler.delete(getOfflineDataRoot());
    }

    /** Whether the primary model file has been downloaded (it may still be broken). */
    public boolean hasModelFile() {
        return ServiceLocator.getInstance().getModelFileInfo().getModelFile().isFile();
    }
}

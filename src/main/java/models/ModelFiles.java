package models;

import com.quarinex.scanner.MainApp;

import java.io.File;

import locator.ServiceLocator;

/** The downloaded offline data: the model files of the offline classifier. */
public class ModelFiles {

    private static ModelFiles instance = null;

    public static synchronized ModelFiles getInstance() {
        if (instance == null) instance = new ModelFiles();
        return instance;
    }

    /** The folder that holds the extracted offline data. */
    public File getDirectory() {
        return new File(MainApp.getContext().getFilesDir(), "offline_data");
    }

    /** Whether the primary model file has been downloaded (it may still be broken). */
    public boolean hasModelFile() {
        return ServiceLocator.getInstance().getModelFileInfo().getModelFile().isFile();
    }
}

package locator;

import com.quarinex.scanner.ai.siwalu.ModelFileInfo;

/**
 * Hands out the app-wide settings that the breed and classification code look up.
 */
public class ServiceLocator {
    /** The open-world class that stands for a real dog of no breed in the closed world. */
    private static final String COMMON_OPEN_WORLD_CLASS_KEY = "dog";
    private static ServiceLocator instance;

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    public String getCommonOpenWorldClassKey() {
        return COMMON_OPEN_WORLD_CLASS_KEY;
    }

    /** The offline classifier's primary model (in the downloaded offline data). */
    public ModelFileInfo getModelFileInfo() {
        return ModelFileInfo.offlineData("breeds.model", "breeds.labels");
    }

    /** The offline classifier's secondary model, a coarser one whose scores are averaged in. */
    public ModelFileInfo getSecondaryModelFileInfo() {
        return ModelFileInfo.offlineData("breeds_coarse.model", "breeds_coarse.labels");
    }
}

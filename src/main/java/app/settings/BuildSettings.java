package app.settings;

import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.shopping.ShoppingConfig;
import com.quarinex.scanner.utils.Logger;

import java.util.Arrays;
import java.util.List;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

/**
 * Constants and settings fixed at build time.
 */
abstract public class BuildSettings {

    private static final String TAG = DefaultSettings.class.getSimpleName();

    /**
     * Returns the expected signing hash, which differs between debug and release builds.
     */
    public String getSigningHash() {
        // isDebugBuild goes through getInstance, so this call creates the DefaultSettings
        // singleton if it does not exist yet.
        if (isDebugBuild()) {
            return "1228939d23dff30c2b68f0ba2fd5ad89a584db7a";
        }
        return "d0cfe49a9eccd6e8956a6430c581ec8c6eaf48e3";
    }

    public static final ImageFormat primaryFormat;

    public static final ImageFormat secondaryFormat;

    public static ValidationRule nameRule;

    public static final Long maxFileSize;

    public static final Long maxPixels;

    public static final List knownHashes;

    public static final Long sessionTimeout;

    public static ScanLimits scanLimits;

    /** How long an image download (e.g. a badge picture) may take before it is given up. */
    public static final int MAX_DOWNLOAD_TIME_IN_MS = 15000;
    
    /**
     * Fallback {@link ToggleMode} for features that are controlled by this mode.
     */
    public static final ToggleMode fallbackMode;

    /**
     * Created lazily by getInstance. Every static lookup that needs an instance uses this
     * DefaultSettings object.
     */
    private static DefaultSettings instance = null;

    private Boolean cachedDebugFlag = null;

    protected BuildSettings() {
    }

    public static String primaryExtension() {
        // Anything other than JPG, including null, yields "png".
        return primaryFormat == ImageFormat.JPG ? "jpg" : "png";
    }

    public static String secondaryExtension() {
        return secondaryFormat == ImageFormat.JPG ? "jpg" : "png";
    }

    public static String primaryMimeType() {
        return primaryFormat == ImageFormat.JPG ? "image/jpeg" : "image/png";
    }

    public static DefaultSettings getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new DefaultSettings();
            return instance;
        }
    }

    /** The display name of the breed with the key "unknown" (the breed database's own name for it). */
    public String getUnknownBreedName() {
        return MainApp.getContext().getString(2131952803);
    }

    public boolean isEnabled() {
        return true;
    }

    public static int maxScansPerDay() {
        // Premium status is read on every call, so the limit changes as soon as that status does:
        // 30 for premium, 5 otherwise.
        return ShoppingConfig.getInstance().isPremium() ? 30 : 5;
    }

    public static enum ImageFormat {
        PNG, JPG;
    }

    public static boolean isDebugBuild() {
        return getInstance().checkDebugVersion();
    }

    public static enum ToggleMode {
        Regular, AlwaysEnabled, AlwaysDisabled;
    }

    /**
     * A version name ending in "d" marks a debug build; the result is cached.
     */
    public boolean checkDebugVersion() {
        Boolean debugFlag;
        String versionName;
        // The package lookup runs only once per instance, and later calls reuse the cached flag.
        if (this.cachedDebugFlag == null) {
            // If the lookup throws, the exception is logged and this fallback stays. It does not
            // end in "d", so the build counts as release.
            versionName = "unknown";

            try {
                versionName = MainApp.getContext().getPackageManager().getPackageInfo(MainApp.getContext().getPackageName(), 0).versionName;
            } catch (Exception e) {
                Logger.logException(e);
            }

            // For example, "2.3d" gives debug and "2.3" gives release.
            debugFlag = versionName.endsWith("d");
            this.cachedDebugFlag = debugFlag;
        } else {
            debugFlag = this.cachedDebugFlag;
        }

        return debugFlag;
    }

    public Hook[] getHooks() {
        // No hooks. A new empty array is returned on each call.
        return new Hook[0];
    }

    public static class ScanLimits {
        private Integer maxSize;
        private Integer maxCount;
        private Integer minCount;

        ScanLimits(final Integer maxSize, final Integer maxCount, final Integer minCount) {
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            this.minCount = minCount;
        }

        public Integer getMaxSize() {
            return this.maxSize;
        }

        public Integer getMinCount() {
            return this.minCount;
        }

        public Integer getMaxCount() {
            return this.maxCount;
        }
    }

    public static class ValidationRule {
        private Regex pattern;
        private Integer maxLength;
        private Integer minLength;

        ValidationRule(final Integer minLength, final Integer maxLength, final String pattern) {
            // String patterns are compiled case-insensitively, so "Dog Scanner 2" matches the name
            // rule below.
            this(minLength, maxLength, new Regex(pattern, RegexOption.IGNORE_CASE));
        }

        ValidationRule(final Integer minLength, final Integer maxLength, final Regex pattern) {
            this.minLength = minLength;
            this.maxLength = maxLength;
            this.pattern = pattern;
        }

        public Regex getPattern() {
            return this.pattern;
        }

        public Integer getMaxLength() {
            return this.maxLength;
        }

        public Integer getMinLength() {
            return this.minLength;
        }
    }

    public abstract static class Hook {
    }

    static {
        primaryFormat = BuildSettings.ImageFormat.PNG;
        secondaryFormat = BuildSettings.ImageFormat.JPG;
        // A listed word must start the name or follow whitespace, and any text may come after it.
        // The name length must be 3 to 25.
        nameRule = new BuildSettings.ValidationRule(3, 25, "^(.*\\s)?(kimalo|kimaio|klmalo|klmaio|dog scanner|cat scanner|horse scanner).*");
        maxFileSize = 5242880L;
        maxPixels = 10000L;
        // The argument order is (maxSize, maxCount, minCount), so maxSize is 250, maxCount is 10
        // and minCount is 1.
        scanLimits = new BuildSettings.ScanLimits(250, 10, 1);
        knownHashes = Arrays.asList(new String[]{"70806F2B2C26EDA8668168FCD8952E01", "47CF3F47FE8430AC15FFFCA216CA0D30", "A3EB8BED4B1940F9BC597B3E5DCBA52A", "9FF4A7DBC4ADBC6B88274DFBBDC1E11D"});
        sessionTimeout = 1800L;
        fallbackMode = BuildSettings.ToggleMode.AlwaysDisabled;
    }
}

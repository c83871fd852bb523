/*
 * Turns the SDK configuration's portrait flag into Android's orientation constants for ad code,
 * through one shared instance.
 */
package ad.core.base.app.config;

import android.content.res.Configuration;

/**
 * The ad side's view of the orientation: 1 portrait, 2 landscape.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Portrait gives Configuration.ORIENTATION_PORTRAIT (1); anything else gives
     * ORIENTATION_LANDSCAPE (2).
     */
    public int getOrientation() {
        return sdk.core.base.app.config.AppConfig.getInstance().isPortrait()
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }
}

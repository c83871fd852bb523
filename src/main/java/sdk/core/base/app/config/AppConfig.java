/*
 * Eager singleton that reads orientation and game_activity from Utils on each call, with no
 * caching.
 */
package sdk.core.base.app.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.brilavan.core.kinetic.common.param.Utils;

import sdk.core.SdkContext;

/**
 * Screen orientation and game activity, as configured.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    public boolean isPortrait() {
        // Anything other than exactly "landscape" counts as portrait, including an absent value or
        // "Landscape" in another case.
        return !"landscape".equals(Utils.getValue("orientation"));
    }

    public int getScreenOrientation() {
        // Sensor landscape lets the device turn between both landscape directions.
        return isPortrait() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    /**
     * Makes the activity the current one.
     */
    public void setupActivity(Activity activity) {
        SdkContext.get().setActivity(activity);
    }

    public String getGameActivityName() {
        return Utils.getValue("game_activity");
    }
}

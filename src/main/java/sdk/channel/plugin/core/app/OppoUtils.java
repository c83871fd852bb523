/*
 * Gives the launcher activity what it needs from AppConfig: the orientation to lock and the game
 * activity's class name. It also registers the launcher as the current activity, so later pay
 * calls find it.
 */
package sdk.channel.plugin.core.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import sdk.core.base.app.config.AppConfig;

/**
 * The launcher's configuration and view.
 */
public class OppoUtils {
    private static final OppoUtils instance = new OppoUtils();

    public static OppoUtils getInstance() {
        return instance;
    }

    public int getOrientation() {
        // Portrait unless the configured orientation is exactly landscape, in which case it is
        // sensor landscape.
        return AppConfig.getInstance().getScreenOrientation();
    }

    public String getGameActivityName() {
        return AppConfig.getInstance().getGameActivityName();
    }

    public void attachActivity(Activity activity) {
        AppConfig.getInstance().setupActivity(activity);
    }

    /**
     * The launcher shows the app's name while the channel gets ready; the flag is the caller's
     * and changes nothing here.
     */
    public View createContentView(Activity activity, boolean flag) {
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        // The label comes from the application's manifest info, so the view shows the app's name.
        view.setText(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        return view;
    }
}

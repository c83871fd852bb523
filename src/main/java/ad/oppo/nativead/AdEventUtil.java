/*
 * Helpers shared by the ad agents in this package: one switches an activity into immersive
 * fullscreen, the other sends a named tracking event built from an ad request. Agents call
 * reportEvent at each load, show, click, close and failure step. The interstitial close path calls
 * hideSystemUi before it reports.
 */
package ad.oppo.nativead;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.brilavan.ad.common.AdRequest;
import com.brilavan.tj.TJManager;

import java.util.HashMap;

public class AdEventUtil {

    /**
     * Layout flags let content sit behind the system bars, and hide flags remove the bars. With
     * plain IMMERSIVE (not sticky), bars that a user swipes back stay until the flags are set
     * again. Only API 19 and later are changed.
     */
    public static void hideSystemUi(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = activity.getWindow().getDecorView();
            int uiOptions =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Requests with id -1 are skipped. ad_sid, ad_type and strategyType are always put, even when
     * null. ad_pos and open_type are added only when non-empty, so a request with an empty
     * position but an open type sends four keys.
     */
    public static void reportEvent(Context context, String event, AdRequest adData) {
        if (adData.getId() == -1) {
            return;
        }
        HashMap<String, String> maps = new HashMap<>();
        maps.put("ad_sid", adData.getSid());
        maps.put("ad_type", adData.getType());
        maps.put("strategyType", adData.getExtra("strategyType"));
        String adPos = adData.getPosition();
        if (!TextUtils.isEmpty(adPos)) {
            maps.put("ad_pos", adPos);
        }
        String openType = adData.getOpenType();
        if (!TextUtils.isEmpty(openType)) {
            maps.put("open_type", openType);
        }
        TJManager.getInstance().event(context, event, maps);
    }
}

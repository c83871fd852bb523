/*
 * Shows a splash ad through the SDK, choosing the portrait or landscape variant from the app's
 * configured orientation, with a bottom strip showing the app's name, version and icon. show
 * switches the window to short-edge cutout mode, closes banners and calls loadSplash, which arms a
 * 9-second timeout and builds the SDK ad with this object as listener. SDK callbacks, the timeout
 * and resume after a click all lead to release, which runs once per load: it notifies the request
 * or reports status, destroys the SDK ad and restores the cutout mode. Requests with id -1 get
 * AdRequest.reportStatus calls instead of request callbacks.
 */
package ad.oppo.nativead;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import ad.core.base.app.config.AppConfig;
import ad.core.base.app.context.AppContext;
import ad.ui.res.R;

import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.brilavan.ad.common.AdCallback;
import com.brilavan.ad.common.AdManager;
import com.brilavan.ad.common.AdRequest;
import com.brilavan.core.common.utils.LogUtil;

public class SplashAdAgent implements ISplashAdListener {

    private SplashAd splashAd = null;
    private LandSplashAd landSplashAd = null;
    private AdRequest adData = null;
    private Handler handler = new Handler();
    /**
     * Filled from package info on the first load and reused on later loads.
     */
    private String appName = "";
    private String appVersion = "";
    /**
     * Set by a click or dismiss; resume releases only when it is true, and a dismiss after a click
     * does not release.
     */
    private boolean clicked = false;
    /**
     * Set on each load and stays true until the ad shows or is dismissed. While true, the
     * 9-second task fails the request and release sends no onClosed.
     */
    private boolean timeoutEnabled = true;
    /**
     * Cutout mode saved by show on API 28+ and written back by release.
     */
    private int originalCutoutMode;
    /**
     * Request code used as the key for the status reports sent for id -1 requests.
     */
    private String reportKey;
    /**
     * Makes release run once per load; loadSplash clears it.
     */
    private boolean released;

    /**
     * Removing the timeout task stops it from firing after release. The request is notified only
     * if an SDK ad exists; after a show or dismiss timeoutEnabled is false, so it gets onClosed
     * then finish, while after a timeout or failure it gets only finish.
     */
    private void release() {
        if (released) {
            return;
        }
        released = true;
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        if (landSplashAd != null || splashAd != null) {
            if (adData.getId() != -1) {
                if (!timeoutEnabled) {
                    adData.onClosed();
                }
                adData.finish();
            } else {
                AdRequest.reportStatus("oppo", AdRequest.AdStatus.CLOSE, reportKey);
            }
        }
        if (landSplashAd != null) {
            try {
                landSplashAd.destroyAd();
            } catch (Exception e) {
            }
            landSplashAd = null;
        }
        if (splashAd != null) {
            try {
                splashAd.destroyAd();
            } catch (Exception e) {
            }
            splashAd = null;
        }
        // Restores the cutout mode that show saved, on the activity AppContext returns now.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Activity activity = AppContext.getInstance().getActivity();
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = originalCutoutMode;
            activity.getWindow().setAttributes(attributes);
        }
    }

    /**
     * Stores the request for the callbacks and builds the bottom strip; if the package lookup
     * fails, the strip is used without app details.
     */
    private void loadSplash(Activity activity, AdRequest adData) {
        this.adData = adData;
        View bottomView = LayoutInflater.from(activity).inflate(R.layout.splash_bottom_view, null);
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            if (TextUtils.isEmpty(appName)) {
                appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            }
            if (TextUtils.isEmpty(appVersion)) {
                appVersion = packageInfo.versionName;
            }
            TextView titleTV = bottomView.findViewById(R.id.app_title);
            TextView descTV = bottomView.findViewById(R.id.app_desc);
            ImageView iconIV = bottomView.findViewById(R.id.app_icon);
            titleTV.setText(appName);
            descTV.setText(appVersion);
            iconIV.setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The SDK's 3000 ms fetch limit is separate from the 9000 ms task armed below.
        SplashAdParams params = new SplashAdParams.Builder()// 创建广告请求参数
                .setFetchTimeout(3000)// 设置广告拉取超时时间
                .setBottomArea(bottomView).build();
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (timeoutEnabled) {
                    LogUtil.d("ad-oppo", "OppoSplashAgent time out");
                    if (SplashAdAgent.this.adData.getId() != -1) {
                        SplashAdAgent.this.adData.onOpenFail("-15", "time out");
                    } else {
                        AdRequest.reportStatus("oppo", AdRequest.AdStatus.LOADFAIL, reportKey);
                    }
                    release();
                }
            }
        };
        // Cleared before arming, so a release left over from an earlier load does not block this
        // one.
        released = false;
        timeoutEnabled = true;
        // Handler() was built on the thread that created this agent, so the task runs on that
        // thread's looper after 9 seconds.
        handler.postDelayed(timeoutTask, 9000);
        AdEventUtil.reportEvent(AppContext.getInstance().getApplication(), "sdk_ad_load", adData);
        // Portrait selects SplashAd, and any other orientation selects LandSplashAd.
        if (AppConfig.getInstance().getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            splashAd = new SplashAd(activity, adData.getCode(), this, params);
        } else {
            landSplashAd = new LandSplashAd(activity, adData.getCode(), this, params);
        }
    }

    /**
     * clicked is reset on each show. A null request only runs release; otherwise the activity
     * comes from the callback, or from AppContext's top activity when there is no callback.
     */
    public void show(AdRequest adData, AdCallback callback) {
        clicked = false;
        if (adData != null) {
            Activity activity;
            if (callback != null) {
                activity = callback.getActivity();
            } else {
                activity = AppContext.getInstance().getTopActivity();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                originalCutoutMode = attributes.layoutInDisplayCutoutMode;
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(attributes);
            }
            reportKey = adData.getCode();
            // Banner ads are closed before the splash loads.
            AdManager.getInstance().closeAdByType("banner");
            loadSplash(activity, adData);
        } else {
            release();
        }
    }

    private Runnable timeoutTask;

    /**
     * Meant for the host's resume: returning after a click releases, and otherwise nothing
     * happens.
     */
    public void resume() {
        if (clicked) {
            release();
        }
    }


    @Override
    public void onAdClick() {
        LogUtil.d("ad-oppo", "OppoSplashAgent splash onAdClick");
        AdEventUtil.reportEvent(AppContext.getInstance().getApplication(), "sdk_ad_click", adData);
        if (adData.getId() != -1) {
            adData.onClicked();
        } else {
            AdRequest.reportStatus("oppo", AdRequest.AdStatus.CLICKED, reportKey);
        }
        clicked = true;
    }

    @Override
    public void onAdDismissed() {
        LogUtil.d("ad-oppo", "OppoSplashAgent splash onAdDismissed");
        AdEventUtil.reportEvent(AppContext.getInstance().getApplication(), "sdk_ad_close", adData);
        if (!clicked) {
            timeoutEnabled = false;
            release();
        }
        clicked = true;
    }

    @Override
    public void onAdFailed(int code, String msg) {
        LogUtil.d("ad-oppo", "OppoSplashAgent splash onAdFailed:" + code + " " + msg);
        AdEventUtil.reportEvent(AppContext.getInstance().getApplication(), "sdk_ad_loadfail", adData);
        if (adData.getId() != -1) {
            adData.onOpenFail(String.valueOf(code), msg);
        } else {
            AdRequest.reportStatus("oppo", AdRequest.AdStatus.LOADFAIL, reportKey);
        }
        release();
    }

    @Override
    public void onAdFailed(String s) {

    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdShow(String s) {
        LogUtil.d("ad-oppo", "OppoSplashAgent splash onAdShow s:" + s);
        AdEventUtil.reportEvent(AppContext.getInstance().getApplication(), "sdk_ad_show", adData);
        timeoutEnabled = false;
        if (adData.getId() != -1) {
            adData.onOpenSuccess();
            adData.onShown();
        } else {
            AdRequest.reportStatus("oppo", AdRequest.AdStatus.LOADSUCC, reportKey);
        }
        AdRequest.reportStatus("oppo", AdRequest.AdStatus.SHOW, reportKey);
    }
}

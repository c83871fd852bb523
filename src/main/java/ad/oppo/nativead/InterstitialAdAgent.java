/*
 * Loads and shows full-screen interstitial ads from the SDK, keeping one SDK ad object per request
 * id. load creates the ad, wires its listener to send tracking events and forward results to the
 * request, then stores it. show later looks the ad up by the same id and displays it on the UI
 * thread. The stored ad is removed and destroyed on a load failure, on the SDK close callback
 * through handleClose, or on a direct close, so show only works between a successful load and one
 * of these.
 */
package ad.oppo.nativead;

import android.app.Activity;
import android.util.SparseArray;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.brilavan.ad.common.AdCallback;
import com.brilavan.ad.common.AdManager;
import com.brilavan.ad.common.AdRequest;
import com.brilavan.core.common.utils.LogUtil;

public class InterstitialAdAgent {

    /**
     * Keyed by AdRequest id; a later load with the same id replaces the stored entry.
     */
    private SparseArray<InterstitialAd> ads = new SparseArray<>();

    /**
     * The entry is removed before destroyAd runs, so the id no longer resolves even if destroy
     * throws; exceptions are swallowed. An unknown id does nothing.
     */
    private void releaseAd(int adId) {
        InterstitialAd ad = ads.get(adId);
        ads.remove(adId);
        if (ad != null) {
            try {
                ad.destroyAd();
            } catch (Exception e) {

            }
        }
    }

    public void close(AdRequest adData) {
        releaseAd(adData.getId());
    }

    /**
     * Needs both a stored ad for this id and an activity from the callback, otherwise the request
     * gets a -18 show failure. showAd is run through the activity's runOnUiThread.
     */
    public void show(AdRequest adData, AdCallback callback) {
        LogUtil.d("ad-oppo", "OPPOAgent plaque openIntersitial");
        InterstitialAd ad = ads.get(adData.getId());
        if (ad != null && callback != null && callback.getActivity() != null) {
            callback.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.showAd();
                }
            });
        } else {
            adData.onShowFail("-18", "InterstitialAd is null", "", "");
        }
    }

    /**
     * The request is told of the close and finished before the SDK ad is destroyed.
     */
    public void handleClose(AdRequest adData) {
        LogUtil.d("ad-oppo", "OPPOAgent plaque onAdClose");
        adData.onClosed();
        adData.finish();
        releaseAd(adData.getId());
    }


    /**
     * With no current activity the request fails with -14 and no SDK ad is created. The listener
     * captures this activity and request for every callback.
     */
    public void load(final AdRequest adData) {
        String adId = adData.getCode();
        final Activity activity = AdManager.getInstance().getCurrentActivity();
        if (activity == null) {
            adData.onLoadFail("-14", "activity is null", "", "");
            return;
        }
        AdEventUtil.reportEvent(activity, "sdk_ad_load", adData);
        InterstitialAd interstitialAd = new InterstitialAd(activity, adId);
        interstitialAd.setAdListener(new IInterstitialAdListener() {

            @Override
            public void onAdClick() {
                LogUtil.d("ad-oppo", "OPPOAgent plaque onAdClick");
                AdEventUtil.reportEvent(activity, "sdk_ad_click", adData);
                adData.onClicked();
            }

            @Override
            public void onAdClose() {
                // Immersive mode is reapplied to the activity, the close is reported, then
                // handleClose finishes the request and frees the ad.
                if (activity != null) {
                    AdEventUtil.hideSystemUi(activity);
                }
                AdEventUtil.reportEvent(activity, "sdk_ad_close", adData);
                handleClose(adData);
            }

            @Override
            public void onAdFailed(int code, String msg) {
                LogUtil.e("ad-oppo", "OPPOAgent plaque onAdFailed:" + code + " error:" + msg);
                // The stored ad is freed before the failure goes out; the SDK code becomes text,
                // so code 1003 reaches the request as ("-20", "", "1003", msg).
                releaseAd(adData.getId());
                AdEventUtil.reportEvent(activity, "sdk_ad_loadfail", adData);
                adData.onLoadFail("-20", "", String.valueOf(code), msg);
            }

            @Override
            public void onAdFailed(String msg) {

            }

            @Override
            public void onAdReady() {
                LogUtil.d("ad-oppo", "OPPOAgent plaque onAdReady");
                // Readiness only notifies the request; the ad stays stored for show.
                AdEventUtil.reportEvent(activity, "sdk_ad_loadsucc", adData);
                adData.onLoadSuccess();
            }

            @Override
            public void onAdShow() {
                LogUtil.d("ad-oppo", "OPPOAgent plaque onAdShow");
                AdEventUtil.reportEvent(activity, "sdk_ad_show", adData);
                adData.onShown();
            }
        });
        interstitialAd.loadAd();
        ads.put(adData.getId(), interstitialAd);
    }
}

/*
 * Loads template-style native ads from the SDK and hands their Android view to the request as
 * NativeAdData. load creates the ad with the application context and a default size, stores it by
 * request id, and starts loading. onAdSuccess keeps the first returned template view in views, and
 * installs a register listener that renders it later plus a destroy listener that clears both
 * maps. Every SDK callback also sends a tracking event. release, the destroy listener and the
 * failure paths all remove entries by the same request id.
 */
package ad.oppo.nativead;

import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import ad.core.base.app.context.AppContext;

import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.brilavan.ad.common.AdManager;
import com.brilavan.ad.common.AdRequest;
import com.brilavan.ad.nat.NativeAdContainer;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

public class NativeAdModel {
    /**
     * SDK ad objects keyed by request id, held from load until failure, release or destroy;
     * entries are only removed from the map here, while template views are destroyed through
     * views.
     */
    private SparseArray<NativeTempletAd> ads = new SparseArray<>();
    /**
     * Filled only when a load returns a usable Android view, and emptied with the ad entry. The
     * render and destroy callbacks look the view up here by request id.
     */
    private SparseArray<INativeTempletAdView> views = new SparseArray<>();

    /**
     * Destroys the stored template view if any, swallowing its exceptions, then removes both map
     * entries. For an id with no entries it does nothing.
     */
    public void release(final AdRequest request) {
        INativeTempletAdView iNativeTempletAdView = views.get(request.getId());
        if (iNativeTempletAdView != null) {
            try {
                iNativeTempletAdView.destroy();
            } catch (Exception e) {

            }
        }
        views.remove(request.getId());
        ads.remove(request.getId());
    }

    public void load(final AdRequest request) {
        LogUtil.d("ad-oppo", "OppoNativeModel loadModelAd type:" + request.getType() + " -- adId:" + request.getCode());
        // No size values are set on the builder.
        NativeAdSize infoFeedSize = new NativeAdSize.Builder().build();
        NativeTempletAd nativeTempletAd = new NativeTempletAd(AppContext.getInstance().getApplication(), request.getCode(), infoFeedSize, new INativeTempletAdListener() {
            @Override
            public void onAdClick(INativeTempletAdView adView) {
                LogUtil.d("ad-oppo", "OppoNativeModel onAdClick ");
                AdEventUtil.reportEvent(AppContext.getInstance().getApplication(), "sdk_ad_click", request);
                request.onClicked();
            }

            @Override
            public void onAdClose(INativeTempletAdView adView) {
                LogUtil.d("ad-oppo", "OppoNativeModel onAdClose ");
                AdEventUtil.reportEvent(AppContext.getInstance().getApplication(), "sdk_ad_close", request);
                // Close goes to AdManager.closeAd with this request; this callback itself touches
                // neither map.
                AdManager.getInstance().closeAd(request);
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                LogUtil.d("ad-oppo", "OppoNativeModel onAdFailed code=" + nativeAdError.getCode() + " msg=" + nativeAdError.getMsg());
                AdEventUtil.reportEvent(AppContext.getInstance().getApplication(), "sdk_ad_loadfail", request);
                // On load failure the ad entry is dropped and the request gets -20 with the SDK
                // code as text.
                ads.remove(request.getId());
                request.onLoadFail("-20", "", "" + nativeAdError.getCode(), nativeAdError.getMsg());
            }

            @Override
            public void onAdShow(INativeTempletAdView adView) {
                LogUtil.d("ad-oppo", "OppoNativeModel onAdShow ");
                AdEventUtil.reportEvent(AppContext.getInstance().getApplication(), "sdk_ad_show", request);
                request.onShown();
            }

            @Override
            public void onAdSuccess(List<INativeTempletAdView> list) {
                LogUtil.d("ad-oppo", "OppoNativeModel onAdSuccess list：" + (list != null));
                AdEventUtil.reportEvent(AppContext.getInstance().getApplication(), "sdk_ad_loadsucc", request);
                // Only the first view of the list is used; a null list, an empty list or a null
                // first element all end in a -18 load failure.
                if (list != null && list.size() > 0 && list.get(0) != null) {
                    NativeAdData nativeData = new NativeAdData(AppContext.getInstance().getApplication(), request);
                    INativeTempletAdView iNativeTempletAdView = list.get(0);
                    final View adView = iNativeTempletAdView.getAdView();
                    // A view is stored and listeners installed only when the template yields a
                    // non-null Android view.
                    if (adView != null) {
                        nativeData.setAdView(adView);
                        views.put(request.getId(), iNativeTempletAdView);
                        request.setDestroyListener(new AdRequest.DestroyListener() {
                            @Override
                            public void onDestroy() {
                                // Same cleanup as release: destroy the stored view, then remove
                                // both entries for this id.
                                INativeTempletAdView iNativeTempletAdView = views.get(request.getId());
                                if (iNativeTempletAdView != null) {
                                    iNativeTempletAdView.destroy();
                                }
                                views.remove(request.getId());
                                ads.remove(request.getId());
                            }
                        });
                        nativeData.setRegisterListener(new NativeData.RegisterListener() {
                            @Override
                            public void onRegister(NativeAdContainer view, List<View> clickView, FrameLayout.LayoutParams params) {
                                // Rendering waits until the container registers; if release or
                                // destroy cleared the view first, the request gets a -19 show
                                // failure.
                                INativeTempletAdView iNativeTempletAdView = views.get(request.getId());

                                if (iNativeTempletAdView != null) {
                                    iNativeTempletAdView.render();
                                } else {
                                    request.onShowFail("-19", "registerAd INativeTempletAdView is null", "-19", "registerAd INativeTempletAdView is null");
                                }
                            }
                        });
                        // The request holds the native data only on this path; every other branch
                        // ends in a load failure.
                        request.setNativeData(nativeData);
                        return;
                    } else {
                        // The unusable template view is destroyed and the ad entry dropped before
                        // the -18 failure, so nothing remains stored for this id.
                        iNativeTempletAdView.destroy();
                        ads.remove(request.getId());
                        request.onLoadFail("-18", "AdView is null", "-18", "AdView is null");
                    }
                } else {
                    ads.remove(request.getId());
                    request.onLoadFail("-18", "INativeTempletAdView list is null", "-18", "INativeTempletAdView list is null");
                }
            }

            @Override
            public void onRenderFailed(NativeAdError nativeAdError, INativeTempletAdView adView) {
                LogUtil.d("ad-oppo", "OppoNativeModel onRenderFailed ");
                // Render results are only tracked; the request is not notified.
                AdEventUtil.reportEvent(AppContext.getInstance().getApplication(), "sdk_ad_render_fail", request);
            }

            @Override
            public void onRenderSuccess(INativeTempletAdView adView) {
                LogUtil.d("ad-oppo", "OppoNativeModel onRenderSuccess ");

                AdEventUtil.reportEvent(AppContext.getInstance().getApplication(), "sdk_ad_render_succ", request);
            }
        });
        // Stored before loadAd, so a failure or success callback finds the entry under this id;
        // the load event is sent just before loading starts.
        ads.put(request.getId(), nativeTempletAd);
        AdEventUtil.reportEvent(AppContext.getInstance().getApplication(), "sdk_ad_load", request);
        nativeTempletAd.loadAd();
    }
}

/*
 * Loads native ads through the heytap mobad SDK and turns the first returned item into a
 * NativeAdInfo for the shared ad layer, in two flows: classic NativeAd and NativeAdvanceAd. Both
 * flows start with a load call, continue in the SDK success callback, fill the info, and then
 * report load success or a negative failure code on the AdRequest. SDK ad objects, filled infos
 * and bound container views sit in SparseArrays keyed by request id, and the destroy callbacks,
 * bind listeners and closeAd read those arrays. A self-reposting task can reload queued requests
 * one at a time.
 */
package ad.oppo.nativead;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.brilavan.ad.common.AdRequest;
import com.brilavan.ad.nat.NativeAdInfo;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.NativeViewHolder;
import com.brilavan.core.common.image.ImageLoader;
import com.brilavan.core.common.view.ViewHelper;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.TaskUtil;
import sdk.core.SdkContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entries in every SparseArray are keyed by AdRequest.getId(); in the advance flow an id of -1 is
 * never registered, so lookups for it are skipped there.
 */
public class NativeAdLoader {

    /**
     * Each entry is the holder's view group from bindNativeAdView; closeAd recycles it and destroy
     * callbacks drop it.
     */
    private SparseArray<View> viewGroups = new SparseArray<>();
    /**
     * Each entry is a filled NativeAdInfo, stored once the returned data has passed its checks.
     */
    private SparseArray<NativeAdInfo> nativeDatas = new SparseArray<>();
    /**
     * Classic ads are stored here only from onAdSuccess; handleNativeAds failure paths and closeAd
     * look them up to destroy them.
     */
    private SparseArray<NativeAd> nativeAds = new SparseArray<>();
    /**
     * Advance ads are stored before loadAd is called, so the failure callback and handleAdvanceAds
     * can destroy them.
     */
    private SparseArray<NativeAdvanceAd> nativeAdvanceAds = new SparseArray<>();
    /**
     * Always points to the most recently created classic ad; callbacks use their own reference
     * rather than this field.
     */
    private NativeAd nativeAd;

    /**
     * Maps an ad id to a request for the rotation task; a null value marks an id whose load
     * already succeeded.
     */
    private Map<String, AdRequest> pendingAds = new HashMap<>();
    /**
     * Position of the next pendingAds entry to reload; it is only reset when it equals the entry
     * count.
     */
    private int rotateIndex;
    /**
     * Each run reloads at most one pendingAds entry and then schedules itself again 5000 ms later.
     */
    private Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            // The snapshot follows HashMap iteration order, so the rotation order is not the
            // insertion order.
            Object[] keys = pendingAds.entrySet().toArray();
            if (keys.length > 0) {
                // With 3 entries the runs use indexes 0, 1, 2, and on the fourth run the index
                // equals 3 and wraps back to 0.
                if (rotateIndex == keys.length) {
                    rotateIndex = 0;
                }
                Map.Entry<String, AdRequest> k = (Map.Entry<String, AdRequest>) keys[rotateIndex];
                // A null value, set after a success, makes loadNativeAd return at once, so that
                // entry's turn does nothing.
                loadNativeAd(k.getValue());
                ++rotateIndex;
            }
            // The repost happens even when the map is empty, so the task keeps polling until it is
            // removed elsewhere.
            TaskUtil.postDelayed(rotateTask, 5000L);
        }
    };

    /**
     * Uses only the first item of the list. An empty list or an invalid first item fails with -11
     * and destroys and drops the stored NativeAd.
     */
    private void handleNativeAds(final AdRequest request, final NativeAdInfo info, List<INativeAdData> nativeAdDatas) {
        if (nativeAdDatas == null || nativeAdDatas.size() <= 0) {
            request.notifyFailed("-11", "INativeAdData list is null", "", "");
            LogUtil.error("ad-oppo", "OPPONativeLoader type:" + request.getType() + " createOppoAdData 返回的广告数据是空的");
            // The stored ad is present here because onAdSuccess puts it into nativeAds before
            // calling this method.
            nativeAds.get(request.getId()).destroyAd();
            nativeAds.remove(request.getId());
            return;
        }
        INativeAdData nativeData = nativeAdDatas.get(0);
        if (nativeData == null || !nativeData.isAdValid()) {
            LogUtil.error("ad-oppo", "OPPONativeLoader createOppoAdData " + request.getType() + " native Ad is not valid.");
            request.notifyFailed("-11", "INativeAdvanceData is null or isAdValid return false", "", "");
            nativeAds.get(request.getId()).destroyAd();
            nativeAds.remove(request.getId());
            return;
        }

        // The raw data is the SDK item itself; the bind listener below reads it back to forward
        // clicks and shows.
        info.setRawData(nativeData);
        info.setTitle(nativeData.getTitle());
        info.setDesc(nativeData.getDesc());
        info.setClickText(nativeData.getClickBnText());
        // Only the first icon file is checked; later icon files are ignored even when the first
        // has no URL.
        if (nativeData.getIconFiles() != null && nativeData.getIconFiles().size() > 0
                && nativeData.getIconFiles().get(0) != null && nativeData.getIconFiles().get(0).getUrl() != null) {
            info.setIconUrl(nativeData.getIconFiles().get(0).getUrl());
        }

        List<String> imgs = new ArrayList<>();
        // URLs that are null or empty are skipped, so the image type follows the count of usable
        // URLs.
        if (nativeData.getImgFiles() != null && nativeData.getImgFiles().size() > 0) {
            LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + " 加载广告的有主图");
            for (INativeAdFile nativeAdFile : nativeData.getImgFiles()) {
                if (nativeAdFile != null && !TextUtils.isEmpty(nativeAdFile.getUrl())) {
                    imgs.add(nativeAdFile.getUrl());
                }
            }
            // For example three image files with one empty URL give two URLs and "GroupImgs"; if
            // every URL is empty, no image type is set.
            if (imgs.size() > 1) {
                info.setImageType("GroupImgs");
            } else if (imgs.size() == 1) {
                info.setImageType("SignleImg");
            }
        } else {
            // With no image files the code depends on an image URL the info already holds; without
            // one the request fails with -12.
            if (TextUtils.isEmpty(info.getImageUrl())) {
                LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + " 加载失败，没有广告图片地址");
                request.notifyFailed("-12", "image data is null", "", "");
                nativeAds.get(request.getId()).destroyAd();
                nativeAds.remove(request.getId());
                return;
            }
            LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + " 加载广告的有Icon url222222=" + info.getImageUrl());
            info.setImageType("SignleImg");
            // The same URL serves as both the single image and the icon.
            info.setIconUrl(info.getImageUrl());
        }
        // On the path without image files this list is empty.
        info.setImageUrls(imgs);

        // A later destroy releases the SDK ad and drops this request's entries from nativeDatas,
        // nativeAds and viewGroups; errors from destroyAd are swallowed so the removals still run.
        request.setDestroyCallback(new AdRequest.DestroyCallback() {
            @Override
            public void onDestroy() {
                if (nativeAds.get(request.getId()) != null) {
                    LogUtil.debug("ad-oppo", "OPPONativeLoader native destroy nativeAd");
                    NativeAd nativeAd = nativeAds.get(request.getId());
                    if (nativeAd != null) {
                        try {
                            nativeAd.destroyAd();
                        } catch (Exception e) {
                        }
                    }
                    nativeDatas.remove(request.getId());
                    nativeAds.remove(request.getId());
                }
                viewGroups.remove(request.getId());
            }
        });
        // The bind step runs when the caller attaches the ad to its view holder, not when the data
        // is loaded.
        info.setClickListener(new NativeData.OnBindListener() {
            @Override
            public void bind(NativeViewHolder viewHolder, List<View> clickableViews, FrameLayout.LayoutParams params) {
                if (clickableViews != null && clickableViews.size() > 0) {
                    for (View view : clickableViews) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each click reports the click event, notifies the request, then
                                // forwards the view to the SDK item's onAdClick.
                                AdEventUtil.reportEvent(SdkContext.get().getApplication(), "sdk_ad_click", request);
                                request.notifyClick();
                                if (info.getRawData() instanceof INativeAdData) {
                                    ((INativeAdData) info.getRawData()).onAdClick(v);
                                }
                            }
                        });
                    }
                }
                // The show event is reported and forwarded to the SDK at bind time, with the
                // holder's view group as the shown view.
                if (info.getRawData() instanceof INativeAdData) {
                    AdEventUtil.reportEvent(SdkContext.get().getApplication(), "sdk_ad_show", request);
                    ((INativeAdData) info.getRawData()).onAdShow(viewHolder.getViewGroup());
                }
            }
        });
        // The info is stored before the logo fetch, so it is available to other code while that
        // fetch is still running.
        nativeDatas.put(request.getId(), info);

        // Load success is reported only after the logo fetch ends, and either outcome reports it,
        // so a failed logo does not fail the ad.
        if (nativeData.getLogoFile() != null && nativeData.getLogoFile().getUrl() != null) {
            ImageLoader.getInstance().fetchImage(SdkContext.get().getActivity(), nativeData.getLogoFile().getUrl(), new ImageLoader.ImageCallback() {
                @Override
                public void onFailed(String path, String msg) {
                    LogUtil.debug("ad-oppo", "setNativeDataLoadSuccess " + request.getType());
                    request.setNativeDataLoadSuccess(info);
                }

                @Override
                public void onSuccess(String path, Bitmap bitmap) {
                    LogUtil.debug("ad-oppo", "setNativeDataLoadSuccess " + request.getType());
                    // The logo bitmap is kept as the info's icon bitmap.
                    info.setIconBitmap(bitmap);
                    request.setNativeDataLoadSuccess(info);
                }
            });
        } else {
            // Without a logo URL, success is reported at once.
            request.setNativeDataLoadSuccess(info);
        }
    }

    /**
     * Binds the loaded data to the holder's views: advance data is wrapped in an SDK container
     * with SDK listeners, and classic data gets plain click listeners. The container view group is
     * then stored for closeAd. The result is true on every path.
     */
    private boolean bindNativeAdView(NativeViewHolder viewHolder, List<View> clickableViews, AdRequest request, NativeAdInfo info) {
        ViewGroup viewGroup = viewHolder.getViewGroup();
        // Advance data is only recognised after handleAdvanceAds has replaced the raw data (first
        // the NativeAdvanceAd) with the INativeAdvanceData item; anything else takes the classic
        // branch.
        if (info.getRawData() != null && info.getRawData() instanceof INativeAdvanceData) {
            NativeAdvanceContainer advanceContainer = new NativeAdvanceContainer(SdkContext.get().getContext());
            List<View> viewList = new ArrayList<>();
            List<ViewGroup.LayoutParams> layoutParamsList = new ArrayList<>();
            // Children and their layout params are collected first, because removing views while
            // walking child indexes would shift the indexes and skip views.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                viewList.add(viewGroup.getChildAt(i));
                layoutParamsList.add(viewGroup.getChildAt(i).getLayoutParams());
            }
            for (int i = 0; i < viewList.size(); i++) {
                try {
                    // A failure on one child is logged and the loop goes on with the rest, so one
                    // bad child does not stop the move.
                    viewGroup.removeView(viewList.get(i));
                    advanceContainer.addView(viewList.get(i), layoutParamsList.get(i));
                } catch (Exception e) {
                    LogUtil.error("ad-oppo", "OPPONativeLoader remove child error:" + e.getMessage());
                }
            }
            // The container takes the children's place inside the original view group, so the
            // layout keeps its views but the SDK can now track them.
            viewGroup.addView(advanceContainer);
            INativeAdvanceData advanceData = (INativeAdvanceData) info.getRawData();
            // Clicks on the listed views are handled through the SDK binding and reported by the
            // interact listener below.
            advanceData.bindToView(SdkContext.get().getActivity(), advanceContainer, clickableViews);
            advanceData.setInteractListener(new INativeAdvanceInteractListener() {
                @Override
                public void onShow() {
                    LogUtil.debug("ad-oppo", "OPPONativeLoader msg showed");
                    AdEventUtil.reportEvent(SdkContext.get().getApplication(), "sdk_ad_show", request);
                }

                @Override
                public void onClick() {
                    AdEventUtil.reportEvent(SdkContext.get().getApplication(), "sdk_ad_click", request);
                    // The click goes to the request held by the info, which is the request the
                    // info was created with.
                    if (info.getRequest() != null) {
                        info.getRequest().notifyClick();
                    }
                }

                @Override
                public void onError(int ret, String msg) {
                    LogUtil.error("ad-oppo", "OPPONativeLoader type:" + request.getType() + " msg open error，ret:" + ret + ",msg:" + msg);
                    AdEventUtil.reportEvent(SdkContext.get().getApplication(), "sdk_ad_show_error", request);
                    // An SDK show error notifies the request and then closes the ad with
                    // closeLogic false, so notifyClosed is not sent.
                    info.getRequest().notifyError(String.valueOf(ret), msg);
                    closeAd(false, info.getRequest());
                }
            });
            // creative type 13 is a video ad
            if (advanceData.getCreativeType() == 13 && info.getMediaView() != null) {
                // The MediaView comes from the info, where handleAdvanceAds placed one for video
                // creatives; without it the video binding is skipped.
                advanceData.bindMediaView(SdkContext.get().getActivity(), (MediaView) info.getMediaView(), new INativeAdvanceMediaListener() {
                    @Override
                    public void onVideoPlayStart() {//广告开始播放
                        LogUtil.info("ad-oppo", "OPPONativeLoader onVideoPlayStartReport");
                        AdEventUtil.reportEvent(SdkContext.get().getApplication(), "sdk_ad_show", request);
                    }

                    @Override
                    public void onVideoPlayError(int code, String msg) {
                        LogUtil.info("ad-oppo", "OPPONativeLoader onVideoPlayError :code = " + code + ",msg = " + msg);
                        AdEventUtil.reportEvent(SdkContext.get().getApplication(), "sdk_ad_show_error", request);
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        LogUtil.info("ad-oppo", "OPPONativeLoader onVideoPlayComplete");
                        AdEventUtil.reportEvent(SdkContext.get().getApplication(), "sdk_ad_complete", request);
                    }
                });
            }
        } else {
            // Unlike the listener set in handleNativeAds, this branch notifies the request and the
            // SDK but reports no click or show event.
            if (clickableViews != null && clickableViews.size() > 0) {
                for (View view : clickableViews) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            request.notifyClick();
                            if (info.getRawData() instanceof INativeAdData) {
                                ((INativeAdData) info.getRawData()).onAdClick(v);
                            }
                        }
                    });
                }
            }
            if (info.getRawData() instanceof INativeAdData) {
                ((INativeAdData) info.getRawData()).onAdShow(viewGroup);
            }
        }
        // An id of -1 is not registered, so closeAd finds no view to recycle for it.
        if (request.getId() != -1) {
            this.viewGroups.put(request.getId(), viewGroup);
        }
        // The result is fixed; callers cannot tell from it which branch ran.
        return true;
    }

    /**
     * Validates the first advance item, fills the info, sets up a video view or loads the first
     * image, and reports success or a -11, -12 or -13 failure. Every early failure destroys the
     * registered advance ad when the id is not -1.
     */
    private void handleAdvanceAds(final AdRequest request, final NativeAdInfo info, List<INativeAdvanceData> nativeAdvanceDatas) {
        if (nativeAdvanceDatas == null || nativeAdvanceDatas.size() <= 0) {
            LogUtil.error("ad-oppo", "OPPONativeLoader type:" + request.getType() + " createOppoAdvanceAdData 返回的广告数据是空的");
            request.notifyFailed("-11", "INativeAdData list is null", "", "");
            // The -1 guard matches loadAdvanceAd, which only registers ads for other ids, so the
            // lookup here finds the stored ad.
            if (request.getId() != -1) {
                nativeAdvanceAds.get(request.getId()).destroyAd();
                nativeAdvanceAds.remove(request.getId());
            }
            return;
        }
        final INativeAdvanceData nativeAdvanceData = nativeAdvanceDatas.get(0);
        final Activity activity = SdkContext.get().getActivity();
        if (nativeAdvanceData == null || !nativeAdvanceData.isAdValid()) {
            LogUtil.error("ad-oppo", "OPPONativeLoader createOppoAdvanceAdData " + request.getType() + " native Ad is not valid.");
            request.notifyFailed("-11", "INativeAdvanceData is null or isAdValid return false", "", "");
            if (request.getId() != -1) {
                nativeAdvanceAds.get(request.getId()).destroyAd();
                nativeAdvanceAds.remove(request.getId());
            }
            return;
        }
        // The creative type is read before the image checks because it decides whether a missing
        // image is a failure.
        final int creativeType = nativeAdvanceData.getCreativeType();
        final List<String> imgs = new ArrayList<>();
        nativeAdvanceData.getImgFiles();
        nativeAdvanceData.getIconFiles();
        // A later destroy releases the advance ad and drops its nativeAdvanceAds and viewGroups
        // entries; errors from destroyAd are swallowed so the removals still run.
        request.setDestroyCallback(new AdRequest.DestroyCallback() {
            @Override
            public void onDestroy() {
                if (nativeAdvanceAds.get(request.getId()) != null) {
                    LogUtil.debug("ad-oppo", "OPPONativeLoader native destroy nativeAd");
                    NativeAdvanceAd nativeAdvanceAd = nativeAdvanceAds.get(request.getId());
                    if (nativeAdvanceAd != null) {
                        try {
                            nativeAdvanceAd.destroyAd();
                        } catch (Exception e) {
                        }
                    }
                    nativeAdvanceAds.remove(request.getId());
                }
                viewGroups.remove(request.getId());
            }
        });
        // Binding is delegated to bindNativeAdView, which needs the raw data set further below to
        // take the advance branch.
        info.setClickListener(new NativeData.OnBindListener() {
            @Override
            public void bind(NativeViewHolder viewHolder, List<View> clickableViews, FrameLayout.LayoutParams params) {
                bindNativeAdView(viewHolder, clickableViews, request, info);
            }
        });
        // A usable first icon URL sets the icon and a provisional "SignleImg" type, which the
        // image or video checks below may overwrite.
        if (nativeAdvanceData.getIconFiles() != null && nativeAdvanceData.getIconFiles().size() > 0
                && !TextUtils.isEmpty(nativeAdvanceData.getIconFiles().get(0).getUrl())) {
            info.setImageType("SignleImg");
            info.setIconUrl(nativeAdvanceData.getIconFiles().get(0).getUrl());
            LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + " 加载广告的有Icon id=" + request.getId() + " url=" + info.getImageUrl());
        }
        // Images are collected only when the first file has a URL, and then empty URLs among the
        // rest are skipped.
        if (nativeAdvanceData.getImgFiles() != null && nativeAdvanceData.getImgFiles().size() > 0
                && !TextUtils.isEmpty(nativeAdvanceData.getImgFiles().get(0).getUrl())) {
            LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + " 加载广告的有主图");
            for (INativeAdFile nativeAdFile : nativeAdvanceData.getImgFiles()) {
                if (nativeAdFile != null && !TextUtils.isEmpty(nativeAdFile.getUrl())) {
                    imgs.add(nativeAdFile.getUrl());
                }
            }
            if (imgs.size() > 1) {
                info.setImageType("GroupImgs");
            } else if (imgs.size() == 1) {
                info.setImageType("SignleImg");
            }
            info.setImageUrls(imgs);
        }
        // creative type 13 is a video ad
        if (creativeType == 13) {
            // Video creatives skip the image check, so a video ad with no image URL still goes on
            // to load.
            LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + " 加载广告的video");
            info.setImageType("video");
            // 素材类型为视频时需要新建MediaView视图控件放置视频
            MediaView mediaView = new MediaView(SdkContext.get().getActivity());
            mediaView.setTag("mediaView");
            info.setVideoLayout(mediaView);
        } else if (info.getVideoLayout() == null && TextUtils.isEmpty(info.getImageUrl())) {
            LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + " 加载失败，没有广告图片地址");
            if (request.getId() != -1) {
                nativeAdvanceAds.get(request.getId()).destroyAd();
                nativeAdvanceAds.remove(request.getId());
            }
            request.notifyFailed("-12", "There is no data for imgUrl", "", "");
            return;
        }
        // Raw data is replaced only after the checks pass, so a failed item never reaches
        // bindNativeAdView.
        info.setRawData(nativeAdvanceData);
        info.setTitle(nativeAdvanceData.getTitle());
        info.setDesc(nativeAdvanceData.getDesc());
        info.setClickText(nativeAdvanceData.getClickBnText());

        // The logo loads in the background and its result does not gate success; a failed logo is
        // ignored.
        if (nativeAdvanceData.getLogoFile() != null && nativeAdvanceData.getLogoFile().getUrl() != null) {
            ImageLoader.getInstance().loadImage(activity, nativeAdvanceData.getLogoFile().getUrl(), 0, new ImageLoader.ImageCallback() {
                @Override
                public void onFailed(String path, String msg) {

                }

                @Override
                public void onSuccess(String path, Bitmap bitmap) {
                    // A bitmap with zero width is treated as no logo and left unset.
                    if (bitmap != null && bitmap.getWidth() != 0) {
                        info.setIconBitmap(bitmap);
                    }
                }
            });
        }
        // As with the other maps, id -1 is not stored.
        if (request.getId() != -1) {
            nativeDatas.put(request.getId(), info);
        }
        // Only the first collected image URL is loaded; the others stay in the info's URL list.
        if (imgs.size() > 0) {
            ImageLoader.getInstance().loadImage(activity, imgs.get(0), 0, new ImageLoader.ImageCallback() {
                @Override
                public void onFailed(String path, String msg) {
                    // A failed image load still counts as success when a MediaView is present;
                    // otherwise it fails with -13.
                    if (info.getMediaView() != null) {
                        LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + "  加载成功有MediaView");
                        request.setNativeDataLoadSuccess(info);
                    } else {
                        LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + "  load image failed");
                        request.notifyFailed("-13", "load image failed", "", "");
                    }
                }

                @Override
                public void onSuccess(String path, Bitmap bitmap) {
                    if (bitmap != null) {
                        LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + "  Ad图加载成功");
                        info.setImageBitmap(bitmap);
                    } else {
                        if (info.getMediaView() != null) {
                            LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + "  加载成功有MediaView");
                        } else {
                            LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + "  image size too small");
                            request.notifyFailed("-13", "image size too small", "", "");
                            return;
                        }
                    }
                    request.setNativeDataLoadSuccess(info);
                }
            });
        } else {
            // Without collected images a MediaView alone is enough to report success, with no
            // image load.
            if (info.getMediaView() != null) {
                LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + "  加载成功有MediaView");
                request.setNativeDataLoadSuccess(info);
            } else {
                // With no MediaView and no image URL the method returns here, and neither success
                // nor failure is reported on this path.
                if (TextUtils.isEmpty(info.getImageUrl())) {
                    return;
                }
                // This fallback repeats the same success and failure rules as the first image
                // load, using the info's own image URL.
                ImageLoader.getInstance().loadImage(activity, info.getImageUrl(), 0, new ImageLoader.ImageCallback() {
                    @Override
                    public void onFailed(String path, String msg) {
                        if (info.getMediaView() != null) {
                            LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + "  加载成功有MediaView");
                            request.setNativeDataLoadSuccess(info);
                        } else {
                            LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + "  load image failed");
                            request.notifyFailed("-13", "load image failed", "", "");
                            return;
                        }
                    }

                    @Override
                    public void onSuccess(String path, Bitmap bitmap) {
                        if (bitmap != null) {
                            LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + "  Ad图加载成功");
                            info.setImageBitmap(bitmap);
                        } else {
                            if (info.getMediaView() != null) {
                                LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + "  加载成功有MediaView");
                            } else {
                                LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + "  image size too small");
                                request.notifyFailed("-13", "image size too small", "", "");
                                return;
                            }
                        }
                        request.setNativeDataLoadSuccess(info);
                    }
                });
            }
        }
    }


    public void onAdReady(AdRequest request) {

    }

    /**
     * 关闭广告
     */
    public void closeAd(boolean closeLogic, AdRequest request) {
        // Releases the view and both kinds of SDK ad for the request; closeLogic only decides
        // whether notifyClosed is sent afterwards.
        LogUtil.debug("ad-oppo", "OPPONativeLoader closeAD " + request.getType());
        // The view group is recycled before its entry is removed, since the removal drops the only
        // reference held here.
        ViewHelper.recycle(viewGroups.get(request.getId()));
        // The outer try keeps a failing destroy from stopping the close, so notifyClosed is still
        // reached.
        try {
            if (nativeAds.get(request.getId()) != null) {
                LogUtil.debug("ad-oppo", "OPPONativeLoader native destroy nativeAd");
                NativeAd nativeAd = nativeAds.get(request.getId());
                if (nativeAd != null) {
                    try {
                        nativeAd.destroyAd();
                    } catch (Exception e) {
                    }
                }
                nativeDatas.remove(request.getId());
                nativeAds.remove(request.getId());
            }
            viewGroups.remove(request.getId());
            // Advance ads are destroyed without an inner try, so an error here skips the remaining
            // removals but not the close notice.
            if (nativeAdvanceAds.get(request.getId()) != null) {
                nativeAdvanceAds.get(request.getId()).destroyAd();
                nativeDatas.remove(request.getId());
                nativeAdvanceAds.remove(request.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (closeLogic) {
            request.notifyClosed();
        }
    }

    /**
     * Starts a classic native load and registers the ad under the request id only when the SDK
     * reports success; the rest of the processing goes to handleNativeAds. A null request is
     * ignored, which the rotation task relies on.
     */
    public void loadNativeAd(final AdRequest request) {
        if (request == null) {
            return;
        }
        String adId = request.getAdId();
        LogUtil.debug("ad-oppo", "OPPONativeLoader loadAD type:" + request.getType() + " -- adId:" + adId);
        // The load event is reported before the SDK call, so it is counted even when the load
        // later fails.
        AdEventUtil.reportEvent(SdkContext.get().getApplication(), "sdk_ad_load", request);
        // Each call replaces the nativeAd field, and the success callback stores this call's own ad
        // under the request id, so overlapping loads keep their own ads.
        final NativeAd[] thisAd = new NativeAd[1];
        nativeAd = thisAd[0] = new NativeAd(SdkContext.get().getContext(), adId, new INativeAdListener() {
            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                AdEventUtil.reportEvent(SdkContext.get().getApplication(), "sdk_ad_loadsucc", request);
                // Putting null keeps the key but clears its request; when the rotation reaches
                // this entry, loadNativeAd gets null and returns at once.
                pendingAds.put(request.getAdId(), null);

                LogUtil.debug("ad-oppo", "OPPONativeLoader loadAD onAdSuccess " + request.getType());
                // The ad must be stored before handleNativeAds runs, because its failure paths
                // look it up here to destroy it.
                nativeAds.put(request.getId(), thisAd[0]);
                // Loaded is notified before the data is validated, so a request may get
                // notifyLoaded and then a -11 or -12 failure.
                request.notifyLoaded();
                NativeAdInfo info = new NativeAdInfo(SdkContext.get().getActivity(), request);

                handleNativeAds(request, info, list);
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                AdEventUtil.reportEvent(SdkContext.get().getApplication(), "sdk_ad_loadfail", request);
                // The shared -20 code goes first, and the SDK's own code and message follow as
                // detail fields.
                request.notifyFailed("-20", "", String.valueOf(nativeAdError.getCode()), nativeAdError.getMsg());
                // The failed ad is destroyed through this call's own reference; it was never put
                // into nativeAds.
                thisAd[0].destroyAd();
                LogUtil.error("ad-oppo", "OPPONativeLoader type:" + request.getType() + " onAdFailed,errorCOde=" + nativeAdError.getCode() + ", msg=" + nativeAdError.getMsg());
            }

            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData adData) {
                // This callback only reports and logs; the request gets neither a failure nor a
                // success from it.
                AdEventUtil.reportEvent(SdkContext.get().getApplication(), "sdk_ad_loaderror", request);
                LogUtil.error("ad-oppo", "OPPONativeLoader type:" + request.getType() + " onAdError,errorCOde=" + nativeAdError.getCode() + ", msg=" + nativeAdError.getMsg());
            }
        });
        // Loading starts on the field just assigned, which is the same object as thisAd[0].
        nativeAd.loadAd();
    }

    /**
     * Starts an advance native load, registers the ad before loading so callbacks can find it, and
     * passes the result to handleAdvanceAds.
     */
    public void loadAdvanceAd(final AdRequest request) {
        LogUtil.debug("ad-oppo", "OPPONativeLoader loadAdvanceAD type:" + request.getType() + " -- adId:" + request.getAdId());
        AdEventUtil.reportEvent(SdkContext.get().getApplication(), "sdk_ad_load", request);
        // The info is made before loading, so the success callback fills the same object that
        // holds the ad as raw data.
        final NativeAdInfo info = new NativeAdInfo(SdkContext.get().getContext(), request);
        NativeAdvanceAd nativeAdvanceAd = new NativeAdvanceAd(SdkContext.get().getContext(), request.getAdId(), new INativeAdvanceLoadListener() {

            @Override
            public void onAdSuccess(List<INativeAdvanceData> adList) {
                LogUtil.debug("ad-oppo", "OPPONativeLoader type:" + request.getType() + " Ad onAdSuccess");
                AdEventUtil.reportEvent(SdkContext.get().getApplication(), "sdk_ad_loadsucc", request);
                // As in the classic flow, loaded is notified before handleAdvanceAds can still
                // fail the request.
                request.notifyLoaded();
                handleAdvanceAds(request, info, adList);
            }

            // Failure destroys and removes the registered advance ad, so a later destroy or close
            // finds nothing to release.
            @Override
            public void onAdFailed(int code, String msg) {
                LogUtil.error("ad-oppo", "OPPONativeLoader code:" + request.getAdId() + " type:" + request.getType() + " onAdFailed,errorCOde=" + code + ", msg=" + msg);
                AdEventUtil.reportEvent(SdkContext.get().getApplication(), "sdk_ad_loadfail", request);
                request.notifyFailed("-20", "", String.valueOf(code), msg);
                if (request.getId() != -1) {
                    nativeAdvanceAds.get(request.getId()).destroyAd();
                    nativeAdvanceAds.remove(request.getId());
                }
            }

        });
        // The raw data holds the ad object until handleAdvanceAds swaps in the loaded item.
        info.setRawData(nativeAdvanceAd);
        // Registration must happen before loadAd so that the failure callback and handleAdvanceAds
        // can destroy this ad.
        if (request.getId() != -1) {
            nativeAdvanceAds.put(request.getId(), nativeAdvanceAd);
        }
        nativeAdvanceAd.loadAd();
    }


}

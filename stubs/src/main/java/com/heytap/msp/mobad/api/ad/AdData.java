/* Stand-in for the mobile ad SDK (an ad network that can't be had here); see README, "Stand-ins". */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * One native ad, made from its position id: title and texts name the id; files are under
 * https://ad.example/img/ID/. Words in the id shape it: "imgN" gives N main images (default 1),
 * "noicon" and "nologo" leave those out, "video" makes creative type 13, "invalid" an invalid ad.
 * Shows and clicks are logged as the network's counts; destroying makes the ad invalid.
 */
class AdData implements INativeAdData, INativeAdvanceData {
    static final int CREATIVE_VIDEO = 13;
    private static final String TAG = "MobAdNetwork";
    private final String posId;
    private final List<INativeAdFile> icons = new ArrayList<>();
    private final List<INativeAdFile> images = new ArrayList<>();
    private final INativeAdFile logo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean valid;
    private INativeAdvanceInteractListener interactListener;

    AdData(String posId) {
        this.posId = posId;
        valid = !posId.contains("invalid");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("img(\\d)").matcher(posId);
        int count = m.find() ? Integer.parseInt(m.group(1)) : 1;
        for (int i = 1; i <= count; i++) {
            images.add(file("image" + i));
        }
        if (!posId.contains("noicon")) {
            icons.add(file("icon"));
        }
        logo = posId.contains("nologo") ? null : file("logo");
    }

    private INativeAdFile file(final String name) {
        return new INativeAdFile() {
            @Override
            public String getUrl() {
                return "https://ad.example/img/" + posId + "/" + name + ".png";
            }
        };
    }

    void destroy() {
        valid = false;
    }

    @Override
    public boolean isAdValid() {
        return valid;
    }

    @Override
    public int getCreativeType() {
        return posId.contains("video") ? CREATIVE_VIDEO : 0;
    }

    @Override
    public String getTitle() {
        return "Title " + posId;
    }

    @Override
    public String getDesc() {
        return "Description " + posId;
    }

    @Override
    public String getClickBnText() {
        return "Open";
    }

    @Override
    public List<INativeAdFile> getIconFiles() {
        return icons;
    }

    @Override
    public List<INativeAdFile> getImgFiles() {
        return images;
    }

    @Override
    public INativeAdFile getLogoFile() {
        return logo;
    }

    @Override
    public void onAdClick(View view) {
        Log.i(TAG, "click " + posId);
    }

    @Override
    public void onAdShow(View view) {
        Log.i(TAG, "show " + posId);
    }

    /**
     * The clickable views report clicks; the show (or, for an ad no longer valid, the error)
     * follows once the views are on screen.
     */
    @Override
    public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAdClick(v);
                        interactListener.onClick();
                    }
                });
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    onAdShow(null);
                    interactListener.onShow();
                } else {
                    interactListener.onError(1004, "ad is not valid");
                }
            }
        });
    }

    @Override
    public void setInteractListener(INativeAdvanceInteractListener listener) {
        interactListener = listener;
    }

    @Override
    public void bindMediaView(Context context, MediaView mediaView, final INativeAdvanceMediaListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoPlayStart();
            }
        });
    }
}

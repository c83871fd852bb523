/* Stand-in for the mobile ad SDK (an ad network that can't be had here); see README, "Stand-ins". */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What the stand-in's ads share. The ad network answers from the position id: an empty id fails;
 * otherwise the ad is made from the id (see AdData). Answers come on the main looper, as the
 * SDK's do; a position id holding "slow" answers after ten seconds. A shown ad is a view tagged "mobad" (a click on it is the ad's click) with a child
 * tagged "mobad_close" (skip or close).
 */
abstract class StandInAd {
    static final int ERROR_NO_POSITION = 1001;
    final String posId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    View shownView;
    AdData data;
    private boolean destroyed;

    StandInAd(String posId) {
        this.posId = posId == null ? "" : posId;
    }

    boolean noPosition() {
        return posId.isEmpty();
    }

    void post(final Runnable task) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    task.run();
                }
            }
        }, posId.contains("slow") ? 10000 : 0);
    }

    static View adView(android.content.Context context, String posId, View bottomArea,
                       View.OnClickListener onClick, View.OnClickListener onClose) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setTag("mobad");
        view.setOnClickListener(onClick);
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTag("mobad_close");
        close.setOnClickListener(onClose);
        view.addView(close);
        TextView text = new TextView(context);
        text.setText("AD " + posId);
        view.addView(text);
        if (bottomArea != null) {
            view.addView(bottomArea);
        }
        return view;
    }

    void showIn(Activity activity, View view) {
        shownView = view;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new FrameLayout.LayoutParams(-1, -1));
    }

    public void destroyAd() {
        destroyed = true;
        if (shownView != null && shownView.getParent() instanceof ViewGroup) {
            ((ViewGroup) shownView.getParent()).removeView(shownView);
        }
        shownView = null;
        if (data != null) {
            data.destroy();
        }
    }
}

/*
 * Base of a channel's pay agent. PayManager creates it with its no-argument constructor and calls
 * init once, then pay and the game activity's resume and pause. A subclass loads its fee file with
 * initFeeInfo and marks itself ready with onInitFinish. It hands each finished order to
 * onPayFinish, which goes through PayConfigManager to the game's result listener.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;

/**
 * A channel's pay agent: its fee file, its init and its payments. Results go to the game through
 * {@link #onPayFinish(PayOrder)}.
 */
public abstract class BasePayAgent {
    protected FeeInfo mFeeInfo;
    private boolean inited = false;

    public abstract String getFeeInfoFileName();

    public abstract int getPayAttribute();

    public abstract int getPayType();

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayOrder order);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    /**
     * Loads the agent's fee file; false when it can't be read.
     */
    protected boolean initFeeInfo(Context context) {
        mFeeInfo = FeeInfo.load(context, getFeeInfoFileName());
        return mFeeInfo != null;
    }

    protected void onInitFinish() {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    protected void onPayFinish(PayOrder order) {
        PayConfigManager.getInstance().updateOrder(order);
    }
}

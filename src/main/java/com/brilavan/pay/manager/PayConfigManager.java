/*
 * Holds what a channel agent configures and forwards what it reports. The agent's settings sit in
 * package-private fields that PayManager reads on each pay, exit or leisure call.
 * setRealNameVerified and updateOrder look up PayManager's listeners at call time, so a result
 * reported before the game sets its listener is dropped.
 */
package com.brilavan.pay.manager;

import android.content.Context;

import com.brilavan.core.kinetic.common.param.Utils;

import sdk.core.SdkContext;

/**
 * What the pay agent configures (pay mode, order listener, leisure action) and what it reports
 * (real-name state, order results) to the game through PayManager.
 */
public class PayConfigManager {
    private static PayConfigManager instance;
    PayOrderListener payOrderListener;
    Runnable leisureSubjectAction;
    int payMode;

    public interface PayOrderListener {
        void onPayOrder(PayOrder order);
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized PayConfigManager getInstance() {
        if (instance == null) {
            instance = new PayConfigManager();
        }
        return instance;
    }

    /**
     * Reads from the same Utils parameter store that AppConfig uses for orientation and
     * game_activity.
     */
    public String getConfigValue(String key) {
        return Utils.getValue(key);
    }

    public Context getContext() {
        return SdkContext.get().getContext();
    }

    /**
     * Ends the game's process.
     */
    public void exitGame() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void setRealNameVerified(boolean verified) {
        PayManager.CCertificationListener listener = PayManager.getInstance().certificationListener;
        if (listener != null) {
            listener.onResult(verified);
        }
    }

    public void setLeisureSubjectAction(Runnable action) {
        leisureSubjectAction = action;
    }

    public void setPayMode(int mode) {
        payMode = mode;
    }

    public void setPayOrderListener(PayOrderListener listener) {
        payOrderListener = listener;
    }

    /**
     * Reports the order's result to the game.
     */
    public void updateOrder(PayOrder order) {
        PayManager.PayResultListener listener = PayManager.getInstance().payResultListener;
        if (listener != null) {
            listener.onResult(order);
        }
    }
}

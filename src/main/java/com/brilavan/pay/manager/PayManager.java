/*
 * Entry point for the game's payments. init must run first, because resume, pause and pay all call
 * the agent it builds and would throw a NullPointerException without it. PayConfigManager reads
 * the listeners the game sets here when the agent reports. The agent's order listener, exit and
 * leisure action are read from PayConfigManager on each call.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.app.Application;

import sdk.core.SdkContext;

/**
 * The game's pay calls: pay, exit, leisure subject and their results. It creates and inits the
 * channel's pay agent, hands it activity resume and pause, and keeps in-flight orders with
 * PendingOrderManager until they are settled.
 */
public class PayManager {
    private static PayManager instance;
    private BasePayAgent agent;
    private Runnable openExitGameCallback;
    CCertificationListener certificationListener;
    PayResultListener payResultListener;

    public interface PayResultListener {
        void onResult(PayOrder order);
    }

    public interface CCertificationListener {
        void onResult(boolean verified);
    }

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void init(Application application, Class<? extends BasePayAgent> agentClass) {
        try {
            // The agent class needs an accessible no-argument constructor. Any reflection failure
            // becomes an IllegalStateException that propagates out of SdkApplication.onCreate.
            agent = agentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        agent.init(application);
    }

    public void onResume(Activity activity) {
        agent.onResume(activity);
        // The agent resumes before the pending-order check is scheduled; onPause does the reverse,
        // cancelling that check before the agent pauses.
        PendingOrderManager.getInstance().scheduleCheck();
    }

    public void onPause(Activity activity) {
        PendingOrderManager.getInstance().cancelScheduledCheck();
        agent.onPause(activity);
    }

    /**
     * The game's pay call: the order is kept as in flight, then handed to the agent's order
     * listener when one is set, else to the agent itself.
     */
    public void pay(PayOrder order) {
        // The order is saved before dispatch, so it is kept even when the listener or the agent
        // throws.
        PendingOrderManager.getInstance().savePendingOrder(order);
        PayConfigManager config = PayConfigManager.getInstance();
        if (config.payOrderListener != null) {
            config.payOrderListener.onPayOrder(order);
        } else {
            // The current activity is the last one resumed, so it is null if no activity has
            // resumed yet.
            agent.pay(SdkContext.get().getActivity(), order);
        }
    }

    /**
     * The game's exit call: the agent's exit callback when one is set, else the plain exit.
     */
    public void exitGame() {
        if (openExitGameCallback != null) {
            openExitGameCallback.run();
        } else {
            PayConfigManager.getInstance().exitGame();
        }
    }

    public void openLeisureSubject() {
        Runnable action = PayConfigManager.getInstance().leisureSubjectAction;
        if (action != null) {
            action.run();
        }
    }

    public void setPayResultListener(PayResultListener listener) {
        payResultListener = listener;
    }

    public void setCCertificationListener(CCertificationListener listener) {
        certificationListener = listener;
    }

    public void setOpenExitGameCallback(Runnable callback) {
        openExitGameCallback = callback;
    }
}

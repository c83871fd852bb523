/*
 * A Runnable whose tick changes no state; the handle of its schedule is given to it from outside
 * through setFuture.
 */
package com.brilavan.pay.oppo.config;

import java.util.concurrent.ScheduledFuture;

/**
 * The per-second task that OppoAgent schedules, holding the handle of its schedule. Play time
 * itself is counted by OppoAgent.onResume, and no other rule is given for a tick, so a tick does
 * nothing more.
 */
public class OppoPlayTimeTracker implements Runnable {
    private ScheduledFuture<?> future;

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    @Override
    public void run() {
    }
}

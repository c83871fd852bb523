/*
 * Tests PendingOrderManager, which keeps unsettled pay orders as a JSON array under wb_pay_params
 * and queries the server for them. The @Before listener gathers PayManager results under a lock,
 * because the query results can be delivered on other threads. The tests cover settling on resume,
 * which pay types are queried, how long an unpaid order is kept, concurrent saves and removes, and
 * checks running only while active.
 */
package com.brilavan.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brilavan.core.common.utils.SpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.server.LocalServer;
import testsupport.HostTest;

public class PendingOrderManagerTest extends HostTest {
    private final List<PayOrder> results = new ArrayList<>();
    /**
     * A singleton, so orders saved by one test remain in its state for the next.
     */
    private final PendingOrderManager pending = PendingOrderManager.getInstance();

    @Before
    public void listen() {
        PayManager.getInstance().setPayResultListener(order -> {
            // Written from the result callback and read by the test thread, so both sides lock on
            // the list.
            synchronized (results) {
                results.add(order);
            }
        });
    }

    private static PayOrder order(String tradeId, int payType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tradeId", tradeId);
        map.put("payType", String.valueOf(payType));
        return new PayOrder(map);
    }

    private static String stored() {
        return SpUtil.getString("wb_pay_params", "");
    }

    @Test
    public void paidInFlightOrderIsSettledOnResume() throws Exception {
        LocalServer local = startServer();
        // Naming the game activity makes pausing and resuming the built activity the trigger for a
        // check.
        setConfig("game_activity", android.app.Activity.class.getName());
        ActivityController<android.app.Activity> game = Robolectric.buildActivity(android.app.Activity.class).setup();
        PayOrder order = new PayOrder();
        order.setPayId(1);
        order.setPrice(600);
        order.setPayType(10);
        PayManager.getInstance().pay(order);
        // pay must store the order as pending before anything is paid.
        assertTrue(stored().contains(order.getTradeId()));
        assertEquals(order.getTradeId(), PayOrder.toMap(pending.findPendingOrder(order.getTradeId())).get("tradeId"));

        local.markPaid(order.getTradeId());
        game.pause().resume();
        // The check runs after a delay, so 1500 ms of main-looper time is needed before the server
        // query can start.
        idleFor(1500);
        awaitMain(() -> !stored().contains(order.getTradeId()));
        synchronized (results) {
            assertEquals(order.getTradeId(), results.get(results.size() - 1).getTradeId());
            // Status 0 is expected for an order the server reports as paid.
            assertEquals(0, results.get(results.size() - 1).getStatus());
        }
        assertNull(pending.findPendingOrder(order.getTradeId()));
    }

    @Test
    public void onlyPayTypesTenAndElevenAreQueried() throws Exception {
        LocalServer local = startServer();
        // Trade ids begin with today's yyyyMMdd, the part the retention rule reads.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (String id : new String[]{today + "01", today + "02", today + "03"}) {
            local.markPaid(id);
        }
        pending.savePendingOrder(order(today + "01", 10));
        pending.savePendingOrder(order(today + "02", 11));
        // All three are marked paid, but pay type 104 is never queried, so its order must remain.
        pending.savePendingOrder(order(today + "03", 104));
        pending.queryNow();
        awaitMain(() -> !stored().contains(today + "01") && !stored().contains(today + "02"));
        // Gives any query that should not have happened time to finish before the check that 03 is
        // still stored.
        Thread.sleep(300);
        assertFalse(stored().contains(today + "01"));
        assertFalse(stored().contains(today + "02"));
        assertNotNull(pending.findPendingOrder(today + "03"));
    }

    @Test
    public void unpaidOrderIsKeptForItsDayAndDroppedAfter() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        pending.savePendingOrder(order(today + "01", 10));
        pending.savePendingOrder(order("20000101" + "01", 10));
        pending.savePendingOrder(order("x1", 10));
        // Result 1 leaves each order unpaid. Today's id is kept, 2000010101 is dropped as
        // belonging to an earlier day, and x1, which has no date prefix, is kept.
        pending.onQueryResult(today + "01", 1);
        pending.onQueryResult("2000010101", 1);
        pending.onQueryResult("x1", 1);
        assertNotNull(pending.findPendingOrder(today + "01"));
        assertNull(pending.findPendingOrder("2000010101"));
        assertNotNull(pending.findPendingOrder("x1"));
    }

    @Test
    public void ordersSavedAndRemovedAtOnceAreAllKeptOrGone() throws Exception {
        java.util.concurrent.CountDownLatch go = new java.util.concurrent.CountDownLatch(1);
        List<Thread> threads = new ArrayList<>();
        // Eight threads each save 50 orders and remove their own previous one; at i = 0 the
        // removed id ends in _-1, which was never stored.
        for (int t = 0; t < 8; t++) {
            final String prefix = "20000101" + t + "_";
            threads.add(new Thread(() -> {
                try {
                    go.await();
                } catch (InterruptedException e) {
                    return;
                }
                for (int i = 0; i < 50; i++) {
                    pending.savePendingOrder(order(prefix + i, 10));
                    pending.removePendingOrder(prefix + (i - 1));
                }
            }));
            threads.get(t).start();
        }
        // Releasing all threads at once makes their saves and removes overlap.
        go.countDown();
        for (Thread thread : threads) {
            thread.join();
        }
        JSONArray left = new JSONArray(stored());
        // Exactly one order per thread, the one ending in _49, must survive; a lost write would
        // leave extras or drop one of them.
        assertEquals(8, left.length());
        for (int i = 0; i < 8; i++) {
            assertTrue(left.getJSONObject(i).getString("tradeId").endsWith("_49"));
        }
    }

    @Test
    public void checksRunOnlyWhileActive() throws Exception {
        LocalServer local = startServer();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        pending.savePendingOrder(order(today + "01", 10));
        local.markPaid(today + "01");
        // An explicit query runs even without a resumed activity.
        pending.queryPendingOrders();
        awaitMain(() -> !stored().contains(today + "01"));
        pending.savePendingOrder(order(today + "02", 10));
        // Removing an unknown id must leave the stored orders untouched.
        pending.removePendingOrder("none");
        local.markPaid(today + "02");
        // No activity is active in this test, so the scheduled check must not settle the paid
        // order.
        pending.scheduleCheck();
        idleFor(1500);
        Thread.sleep(300);
        assertNotNull(pending.findPendingOrder(today + "02"));
    }
}

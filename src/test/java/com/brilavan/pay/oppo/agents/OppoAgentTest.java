/*
 * Runs the game's pay, exit and real-name calls from start to finish. Setup registers a result
 * listener on PayManager, names plain Activity as the game activity and resumes one. Each test
 * then fires the channel-config result through MmcManager.init, sets the account, age and pay
 * answer on GameCenterSDK, and pays through the pay helper, which reads back the newest result
 * code. HostTest resets every singleton and the GameCenterSDK statics after each test. So every
 * test begins with the SDK not set up and sOpInit false. Two reflection helpers read private
 * state: agentField on the agent that PayManager holds, and fieldOf on PayConfigManager.
 */
package com.brilavan.pay.oppo.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.brilavan.pay.manager.PayConfigManager;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayOrder;
import com.brilavan.pay.oppo.config.OppoSessionHelper;
import com.nearme.game.sdk.GameCenterSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sdk.channel.plugin.core.mmc.MmcManager;
import sdk.core.SdkContext;
import testsupport.HostTest;

/**
 * The game's pay, exit and real-name calls, through PayManager and the agent the Application
 * created, against the game-center stand-in.
 */
public class OppoAgentTest extends HostTest {
    /**
     * Every result the pay listener has heard, in arrival order; pay() reads the last one, and
     * size checks prove that one call gave exactly one result.
     */
    private final List<PayOrder> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void startGame() throws Exception {
        // Registered before any pay so no result is missed; the listener lives on the PayManager
        // singleton, which HostTest drops after the test.
        PayManager.getInstance().setPayResultListener(results::add);
        // Set before the activity is built, so the plain Activity from resumedActivity counts as
        // the game activity and the OppoTipActivity resumed next does not.
        setConfig("game_activity", Activity.class.getName());
        // A screen before the game resumes first; the agent hears only the game activity.
        Robolectric.buildActivity(OppoTipActivity.class).setup();
        // This is the activity that pay tests rely on and that the exit test expects to see
        // finishing.
        activity = resumedActivity();
    }

    /** A channel-config result, as the launcher's MmcManager.init gives one. */
    private static void channelResult() {
        // idle() then runs what init posted to the main looper, so the agent's reaction is
        // complete when this returns.
        MmcManager.getInstance().init();
        idle();
    }

    /**
     * Only the id and price are set. The codes seen below are 0 paid, 1 refused or failed, -2 not
     * ready or no activity, -3 unknown fee id, and -4 for the CARRIER answer. If no result
     * arrived, get(-1) throws IndexOutOfBoundsException.
     */
    private int pay(int payId, int price) {
        PayOrder order = new PayOrder();
        order.setPayId(payId);
        order.setPrice(price);
        PayManager.getInstance().pay(order);
        // The answer is posted to the main looper, so without idle() the newest result would still
        // be the previous one.
        idle();
        return results.get(results.size() - 1).getPayResult();
    }

    /**
     * Reads PayManager's private "agent", then searches that object's class and its superclasses
     * for the named field.
     */
    private Object agentField(String name) throws Exception {
        java.lang.reflect.Field agentField = PayManager.class.getDeclaredField("agent");
        agentField.setAccessible(true);
        Object agent = agentField.get(PayManager.getInstance());
        java.lang.reflect.Field field = null;
        // The walk stops at the first class that declares the name; a name no class declares ends
        // in a NullPointerException once c passes Object.
        for (Class<?> c = agent.getClass(); field == null; c = c.getSuperclass()) {
            try {
                field = c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the base class
            }
        }
        // Needed to read non-public fields of the agent.
        field.setAccessible(true);
        return field.get(agent);
    }

    @Test
    public void initLoadsFeesBuildsDialogsTracksAndSetsUpSdkOnChannelResult() throws Exception {
        // These fields are already set before any channel result, so loading fees, building the
        // four dialogs and starting the time tracker all happen when the Application starts.
        assertNotNull(agentField("mFeeInfo"));
        for (String dialog : new String[]{"nightBanDialog", "realNameDialog", "dailyLimitDialog", "holidayLimitDialog"}) {
            assertNotNull(dialog, agentField(dialog));
        }
        // A future that is not done shows the play-time tracking was scheduled and is still
        // running.
        ScheduledFuture<?> tracking = (ScheduledFuture<?>) fieldOf(agentField("timeTracker"), "future");
        assertFalse(tracking.isDone());
        // Baseline before the channel result: the SDK is not set up and no pay-order listener is
        // attached.
        assertFalse(OppoApplicationAgent.sOpInit);
        assertNull(fieldOf(PayConfigManager.getInstance(), "payOrderListener"));

        channelResult();

        assertTrue(OppoApplicationAgent.sOpInit);
        // The values checked after the result show that it sets up the SDK, changes payMode and
        // attaches the pay-order listener.
        assertEquals(2, fieldOf(PayConfigManager.getInstance(), "payMode"));
        assertNotNull(fieldOf(PayConfigManager.getInstance(), "payOrderListener"));
        // Once set up, the leisure call reaches GameCenterSDK, which is checked only through its
        // log tag.
        PayManager.getInstance().openLeisureSubject();
        assertTrue(logged("GameCenterSDK", "leisure subject opened"));
    }

    @Test
    public void channelResultChangesNothingWithoutSecretOrWithSwitchOff() throws Exception {
        // With a blank secret the channel result sets up nothing.
        setConfig("wb_oppo_app_secret", "");
        channelResult();
        assertFalse(OppoApplicationAgent.sOpInit);
        assertNull(fieldOf(PayConfigManager.getInstance(), "payOrderListener"));

        // A secret is present but the cLogin switch is "0"; only the listener is checked, and it
        // still stays unset.
        setConfig("wb_oppo_app_secret", "secret");
        setConfig("cLogin", "0");
        channelResult();
        assertNull(fieldOf(PayConfigManager.getInstance(), "payOrderListener"));
    }

    /**
     * Unlike agentField, only the target's own runtime class is searched, so the field must be
     * declared there and not in a base class.
     */
    private static Object fieldOf(Object target, String name) throws Exception {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void notReadyNoActivityAndUnknownFeeAreRefused() throws Exception {
        PayOrder order = new PayOrder();
        // A fresh OppoAgent called directly, with an order carrying no id or price, answers -2
        // through the same PayManager listener.
        new OppoAgent().pay(activity, order);
        assertEquals(-2, results.get(0).getPayResult());
        // Before any channel result, a known fee is still refused with -2, and turning cLogin off
        // keeps it -2.
        assertEquals(-2, pay(1, 600));
        setConfig("cLogin", "0");
        assertEquals(-2, pay(1, 600));
        // Three calls gave three results, so each refusal is reported exactly once.
        assertEquals(3, results.size());
        // Switched back on so the channel result below can set up the SDK.
        setConfig("cLogin", "1");

        channelResult();
        // Once ready, a payId with no fee entry gets -3 rather than -2.
        assertEquals(-3, pay(99, 600));
        // Removing the current activity brings back -2 even after setup, so paying also needs an
        // activity.
        SdkContext.get().setActivity(null);
        assertEquals(-2, pay(1, 600));
    }

    @Test
    public void failedLoginOrRealNameEndsWithOne() {
        channelResult();
        // HostTest cleared the GameCenterSDK account, so login fails and the pay ends with 1.
        assertEquals(1, pay(1, 600));
        // The account has no age, which counts as real-name not done; it still ends with 1 and
        // shows the login and real-name toast.
        GameCenterSDK.setAccount("u1", null);
        assertEquals(1, pay(1, 600));
        assertEquals("支付需登录且完成实名认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adultPaysAndTheMonthAddsUp() {
        channelResult();
        GameCenterSDK.setAccount("u1", "30");
        GameCenterSDK.setPayAnswer(GameCenterSDK.PayAnswer.PAID);
        // Age 30 has no caps: PAID gives 0 with a single result, and the price is added to the
        // month.
        assertEquals(0, pay(1, 600));
        assertEquals(1, results.size());
        assertEquals(600, OppoSessionHelper.getInstance().getMonthAmount("u1"));
        // 600 + 6800 = 7400 is the month so far.
        assertEquals(0, pay(3, 6800));
        GameCenterSDK.setPayAnswer(GameCenterSDK.PayAnswer.UNPAID);
        // UNPAID gives 1, and the CARRIER answer below gives -4; in both cases the month stays at
        // 7400, so only paid orders are added.
        assertEquals(1, pay(1, 600));
        assertEquals(7400, OppoSessionHelper.getInstance().getMonthAmount("u1"));
        GameCenterSDK.setPayAnswer(GameCenterSDK.PayAnswer.CARRIER);
        assertEquals(-4, pay(1, 600));
        assertEquals(7400, OppoSessionHelper.getInstance().getMonthAmount("u1"));
    }

    @Test
    public void underEightIsRefused() {
        channelResult();
        GameCenterSDK.setAccount("u1", "7");
        GameCenterSDK.setPayAnswer(GameCenterSDK.PayAnswer.PAID);
        // The age check runs before the SDK is asked, so even with PAID set the order is refused
        // with a single result.
        assertEquals(1, pay(1, 600));
        assertEquals(1, results.size());
        assertEquals("不得为未满8周岁的用户提供游戏付费服务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eightToSixteenHasFiftyYuanSingleAndTwoHundredMonthlyCaps() {
        channelResult();
        GameCenterSDK.setAccount("u1", "12");
        GameCenterSDK.setPayAnswer(GameCenterSDK.PayAnswer.PAID);
        // Prices are in hundredths of a yuan: 6800 is over the 5000 single cap, while 3000 passes
        // and makes the month 3000.
        assertEquals(1, pay(3, 6800));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("单次充值不得超过50元"));
        assertEquals(0, pay(2, 3000));
        // The save adds to the month, so it becomes 3000 + 16000 = 19000; another 3000 would reach
        // 22000, above the 20000 monthly cap.
        OppoSessionHelper.getInstance().saveMonthAmount("u1", 16000);
        assertEquals(1, pay(2, 3000));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("每月充值累计不得超过200元"));
        // The stored month is moved 40 days back, so the sum belongs to a past month and the same
        // 3000 passes.
        OppoSessionHelper.getInstance().setMonth(System.currentTimeMillis() - 40L * 24 * 3600 * 1000);
        assertEquals(0, pay(2, 3000));
    }

    @Test
    public void sixteenToEighteenHasHundredYuanSingleAndFourHundredMonthlyCaps() {
        channelResult();
        GameCenterSDK.setAccount("u1", "17");
        GameCenterSDK.setPayAnswer(GameCenterSDK.PayAnswer.PAID);
        // 12800 is over the 10000 single cap; 6800 passes and makes the month 6800.
        assertEquals(1, pay(4, 12800));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("单次充值不得超过100元"));
        assertEquals(0, pay(3, 6800));
        // 6800 + 30000 = 36800 in the month, and another 6800 would reach 43600, above the 40000
        // cap.
        OppoSessionHelper.getInstance().saveMonthAmount("u1", 30000);
        assertEquals(1, pay(3, 6800));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("每月充值累计不得超过400元"));
    }

    @Test
    public void realNameResultsReachTheCertificationListenerUntilAnAgeClearsIt() {
        List<Boolean> heard = new ArrayList<>();
        PayManager.getInstance().setCCertificationListener(heard::add);
        channelResult();
        GameCenterSDK.setAccount("u1", null);
        pay(1, 600);
        // A missing age is reported to the certification listener as false.
        assertTrue(heard.contains(false));
        GameCenterSDK.setAccount("u1", "20");
        pay(1, 600);
        // Once an age arrives the newest report is true.
        assertEquals(Boolean.TRUE, heard.get(heard.size() - 1));
        int count = heard.size();
        // A later change on PayConfigManager adds nothing to the list, so reports stop once an age
        // has cleared real-name.
        PayConfigManager.getInstance().setRealNameVerified(false);
        assertEquals(count, heard.size());
    }

    @Test
    public void resumeAddsTheTimeSinceThePreviousResume() throws InterruptedException {
        // The sleep falls between the resume in setup and this pause and resume pair. No account
        // is logged in, so the time is counted under "Visitor".
        Thread.sleep(300);
        PayManager.getInstance().onPause(activity);
        PayManager.getInstance().onResume(activity);
        long played = OppoSessionHelper.getInstance().getDayGameTime("Visitor");
        // The 5000 ms ceiling leaves room for a slow machine.
        assertTrue(played >= 300 && played < 5000);
    }

    @Test
    public void exitWithoutSdkExitsThroughThePayManager() {
        // Without the channel result, exitGame calls System.exit(0) at once, which exitStatus
        // catches.
        assertEquals(Integer.valueOf(0), exitStatus(() -> PayManager.getInstance().exitGame()));
    }

    @Test
    public void exitWithSdkEndsTheAppOnConfirmation() {
        channelResult();
        // With the SDK set up, exitGame does not exit; it only shows a confirmation dialog.
        assertNull(exitStatus(() -> PayManager.getInstance().exitGame()));
        android.app.AlertDialog exitDialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(Integer.valueOf(0), exitStatus(() -> {
            // The click posts its work, so idle() must run inside the action for the exit to
            // happen there.
            exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }));
        // System.exit was stopped by an exception, so the activity was set to finish before exit
        // was called.
        assertTrue(activity.isFinishing());
    }
}

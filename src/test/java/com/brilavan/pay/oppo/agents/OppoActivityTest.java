/*
 * Tests the Oppo launcher OppoActivity, OppoApplicationAgent's init flag, the real-name and adult
 * statuses written to preferences, and OppoTipActivity. launched and nextStarted read what the
 * launcher leaves behind. nextStarted removes an intent each time it is called, so a second call
 * returning null shows there was exactly one launch. topActivity fakes the app task list, so the
 * code under test sees the given class at the top of the task.
 */
package com.brilavan.pay.oppo.agents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavan.core.common.utils.PrefsUtil;
import com.brilavan.pay.oppo.config.OppoConfig;
import com.brilavan.pay.oppo.config.OppoConst;
import com.libPay.Oppo.R;
import com.nearme.game.sdk.GameCenterSDK;
import com.brilavan.pay.oppo.config.OppoSessionHelper;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppTask;

import sdk.channel.plugin.core.mmc.MmcManager;
import testsupport.HostTest;

/**
 * The launcher, the application agent and the tip screen in their host.
 */
public class OppoActivityTest extends HostTest {

    private boolean launched() {
        // The launched flag is kept in the default preferences file and defaults to false.
        return app.getSharedPreferences(PrefsUtil.DEFAULT_FILE, 0).getBoolean(OppoConfig.KEY_GAME_LAUNCHED, false);
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void switchOffHandsOffAtOnceAndOnlyOnce() throws Exception {
        // With cLogin 0 the launcher hands off during create, finishes, and never initialises the
        // SDK. A later MmcManager init must not start the game again.
        setConfig("cLogin", "0");
        OppoActivity launcher = Robolectric.buildActivity(OppoActivity.class).create().get();
        assertEquals("com.game.GameActivity", nextStarted().getComponent().getClassName());
        assertTrue(launched());
        assertTrue(launcher.isFinishing());
        MmcManager.getInstance().init();
        idle();
        assertNull(nextStarted());
        assertTrue(launched());
        assertFalse(logged("pay-oppo", "OppoUtils sdk init"));
    }

    @Test
    public void switchOnInitialisesTheSdkThenHandsOffOnALaterResult() {
        ActivityController<OppoActivity> controller = Robolectric.buildActivity(OppoActivity.class).create();
        OppoActivity launcher = controller.get();
        // With the switch on, create locks portrait, starts the SDK helper without debug and shows
        // the app label as the first view of the content.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, launcher.getRequestedOrientation());
        assertTrue(logged("pay-oppo", "OppoSdkHelper init debug=false"));
        ViewGroup content = launcher.findViewById(android.R.id.content);
        assertEquals("Oppo Channel", ((TextView) content.getChildAt(0)).getText().toString());
        // Nothing is initialised or launched until the main looper runs the posted work.
        assertFalse(OppoApplicationAgent.sOpInit);
        assertNull(nextStarted());
        assertFalse(launched());

        // Running it sets sOpInit and starts the game once, and a later MmcManager init starts
        // nothing more.
        idle();
        assertTrue(OppoApplicationAgent.sOpInit);
        assertEquals("com.game.GameActivity", nextStarted().getComponent().getClassName());
        assertTrue(launched());
        MmcManager.getInstance().init();
        idle();
        assertNull(nextStarted());
    }

    @Test
    public void withoutSecretTheLauncherInitialisesTheSdkAndHandsOffOnTheNextResult() throws Exception {
        // With an empty secret, one posted task is enough to set sOpInit, but the hand-off only
        // comes with the next idle, and it happens only once.
        setConfig("wb_oppo_app_secret", "");
        Robolectric.buildActivity(OppoActivity.class).create();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(OppoApplicationAgent.sOpInit);
        assertNull(nextStarted());
        assertFalse(launched());
        idle();
        assertEquals("com.game.GameActivity", nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
        assertTrue(launched());
    }

    @Test
    public void debuggableAppConfiguresTheSdkForDebug() {
        // The debuggable flag on the app info is what switches the SDK helper to debug.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Robolectric.buildActivity(OppoActivity.class).create();
        assertTrue(logged("pay-oppo", "OppoSdkHelper init debug=true"));
    }

    private void topActivity(String className) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        // The task's top activity is the component the status code inspects.
        info.topActivity = new ComponentName(app, className);
        ((ShadowAppTask) Shadow.extract(task)).setTaskInfo(info);
        shadowOf(am).setAppTasks(Collections.singletonList(task));
    }

    private static String status(String key) {
        return PrefsUtil.getString(key, null);
    }

    @Test
    public void gameActivitySetsRealNameAndAdultStatusTenSecondsLater() throws Exception {
        // Before any login both statuses read "-1".
        assertEquals("-1", status(OppoConst.KEY_REALNAME_STATUS));
        setConfig("game_activity", Activity.class.getName());
        topActivity(Activity.class.getName());
        OppoSessionHelper.getInstance().init(app);
        GameCenterSDK.setAccount("u1", "20");
        Robolectric.buildActivity(Activity.class).create();
        // At 9000 ms the adult status is still unset; at 10000 ms account u1 aged 20 has set both
        // statuses to "1" and logged login and user info.
        idleFor(9000);
        assertEquals("-1", status(OppoConst.KEY_ADULT_STATUS));
        idleFor(1000);
        assertEquals("1", status(OppoConst.KEY_REALNAME_STATUS));
        assertEquals("1", status(OppoConst.KEY_ADULT_STATUS));
        assertTrue(logged("tj", "app_login_succ"));
        assertTrue(logged("tj", "app_userinfo_post"));
    }

    @Test
    public void agesMapToStatusesAndFailuresLeaveThemAsTheyWere() throws Exception {
        setConfig("game_activity", Activity.class.getName());
        topActivity(Activity.class.getName());
        OppoSessionHelper.getInstance().init(app);
        // account, age, then the real-name and adult statuses expected after it
        String[][] cases = {{"u1", "15", "1", "0"}, {"u1", null, "1", "0"}, {"u1", "abc", "1", "0"},
                {null, null, "1", "0"}, {"u1", "0", "0", "-1"}};
        for (String[] c : cases) {
            GameCenterSDK.setAccount(c[0], c[1]);
            Robolectric.buildActivity(Activity.class).create();
            idleFor(10000);
            assertEquals(c[1], c[2], status(OppoConst.KEY_REALNAME_STATUS));
            assertEquals(c[1], c[3], status(OppoConst.KEY_ADULT_STATUS));
        }
        // None of these cases may log a login success.
        assertFalse(logged("tj", "app_login_succ"));
    }

    @Test
    public void pluginActivitySetsTheStatusFromItsLaunchComponent() {
        topActivity(OppoConfig.PLUGIN_ACTIVITY_NAME);
        // The plugin activity reads LAUNCH_COMPONENT. State A sets real-name "0" and adult "-1",
        // and raises PLUGIN_FLAG_K.
        Intent intent = new Intent().putExtra("LAUNCH_COMPONENT", OppoConfig.PLUGIN_LOGIN_STATE_A);
        Robolectric.buildActivity(Activity.class, intent).create();
        assertEquals("0", status(OppoConst.KEY_REALNAME_STATUS));
        assertEquals("-1", status(OppoConst.KEY_ADULT_STATUS));
        assertTrue(app.getSharedPreferences(PrefsUtil.DEFAULT_FILE, 0).getBoolean(OppoConfig.PLUGIN_FLAG_K, false));
    }

    @Test
    public void tipScreenChecksSettingsRestartsAndIgnoresBackAndTouches() {
        OppoTipActivity tip = Robolectric.buildActivity(OppoTipActivity.class).setup().get();
        // Check opens the system settings, back and touches are ignored, and restart exits the
        // process with status 0 and finishes the screen.
        tip.findViewById(R.id.oppo_tip_check).performClick();
        assertEquals(Settings.ACTION_SETTINGS, nextStarted().getAction());
        tip.onBackPressed();
        assertFalse(tip.isFinishing());
        assertFalse(tip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        assertEquals(Integer.valueOf(0), exitStatus(() -> tip.findViewById(R.id.oppo_tip_restart).performClick()));
        assertTrue(tip.isFinishing());
    }
}

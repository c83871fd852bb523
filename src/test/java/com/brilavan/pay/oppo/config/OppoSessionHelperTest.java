/*
 * Checks OppoSessionHelper's running totals: daily play time and monthly amounts per user add up,
 * and they start afresh once the stored day or month is moved into the past. It also checks that
 * exitApp ends app tasks, finishes the activity and kills the process before System.exit(0).
 * HostTest nulls the helper's instance after each test, so every test gets a new helper.
 */
package com.brilavan.pay.oppo.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowProcess;

import testsupport.HostTest;

public class OppoSessionHelperTest extends HostTest {
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void dayTimeAddsUpAndANewDayStartsAfresh() {
        OppoSessionHelper helper = OppoSessionHelper.getInstance();
        // Time saved with an empty user is read back under "Visitor": 1000 + 2000 = 3000.
        helper.saveDayDuration("", 1000);
        helper.saveDayDuration("", 2000);
        assertEquals(3000, helper.getDayGameTime("Visitor"));
        // With the stored date a day back, the next save starts a new day total, so 5000 is read
        // rather than 8000.
        helper.setDate(System.currentTimeMillis() - DAY);
        helper.saveDayDuration("", 5000);
        assertEquals(5000, helper.getDayGameTime("Visitor"));
        helper.saveDayDuration("", 5000);
        assertEquals(10000, helper.getDayGameTime("Visitor"));
    }

    @Test
    public void amountsAddUpByMonthAndANewMonthStartsAfresh() {
        OppoSessionHelper helper = OppoSessionHelper.getInstance();
        helper.saveMonthAmount("u1", 600);
        helper.saveMonthAmount("u1", 3000);
        helper.saveMonthAmount("u2", 100);
        assertEquals(3600, helper.getMonthAmount("u1"));
        // Forty days back always crosses a month boundary.
        helper.setMonth(System.currentTimeMillis() - 40 * DAY);
        helper.saveMonthAmount("u1", 600);
        assertEquals(600, helper.getMonthAmount("u1"));
        // u2 was not saved again yet still reads 0, so the month change covers every user and not
        // only the one being saved.
        assertEquals(0, helper.getMonthAmount("u2"));
    }

    @Test
    public void exitAppEndsTheTasksAndTheProcess() {
        Activity activity = resumedActivity();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        // Gives exitApp one app task to finish and remove.
        shadowOf(am).setAppTasks(Arrays.asList(task));
        // exitStatus catches System.exit(0); the checks that follow show the steps before it were
        // carried out.
        assertEquals(Integer.valueOf(0), exitStatus(() -> OppoSessionHelper.exitApp(activity)));
        assertTrue(((ShadowAppTask) org.robolectric.shadow.api.Shadow.extract(task)).isFinishedAndRemoved());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}

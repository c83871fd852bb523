/*
 * Starts the OPPO game center and keeps per-player play time and spending in app-private shared
 * preferences. A lazily created singleton writes a first-seen timestamp into the Common file.
 * saveDayDuration and saveMonthAmount compare that timestamp with the current day or month: on a
 * match they add to the stored total, otherwise they clear the Day or Month file and restart the
 * timestamp. Static helpers end the app's processes, suppress the hidden-API warning, read the
 * plugin launch component and parse the channel login switch.
 */
package com.brilavan.pay.oppo.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.game.sdk.GameCenterSDK;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.pay.manager.PayConfigManager;
import com.brilavan.pay.oppo.agents.OppoApplicationAgent;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * OPPOpaySDK
 * 处理OPPO状态
 *  1、游戏启动
 *  2、OPPO弹窗
 *  3、OPPO用户相关信息
 */
public class OppoSessionHelper {
    /**
     * Created on the first getInstance call with no locking; the constructor reads preferences, so
     * PayConfigManager's context must already be available.
     */
    private static OppoSessionHelper instance;
    private boolean initialized = false;

    public static OppoSessionHelper getInstance() {
        if (instance == null) {
            instance = new OppoSessionHelper();
        }
        return instance;
    }

    private OppoSessionHelper() {
        // Zero means nothing has been stored yet, so first use writes the current time; later
        // instances keep the saved value.
        if (getDate() == 0) {
            setDate(System.currentTimeMillis());
        }
        if (getMonth() == 0) {
            setMonth(System.currentTimeMillis());
        }
    }

    public void init(Context context) {
        if (initialized) {
            return;
        }
        // The guard is per instance; GameCenterSDK.init runs once with the configured secret, and
        // only then is OppoApplicationAgent's token request allowed to proceed.
        initialized = true;
        LogUtil.info("pay-oppo", "GameCenterSDK.init");
        GameCenterSDK.init(PayConfigManager.getInstance().getConfigValue("wb_oppo_app_secret"), context.getApplicationContext());
        OppoApplicationAgent.sOpInit = true;
    }

    public static void exitApp(Activity activity) {
        // Removes every app task (API 21 and later), kills every other listed process, finishes
        // the activity, and only then kills its own process, because code after killProcess(myPid)
        // cannot be relied on to run.
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> taskList = activityManager.getAppTasks();
            if (taskList != null) {
                for (ActivityManager.AppTask task : taskList) {
                    LogUtil.debug("pay-oppo", "appTasks item =" + task.getTaskInfo());
                    task.finishAndRemoveTask();
                }
            }
        }

        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
            LogUtil.info("pay-oppo", "info processName = " + appProcess.processName);
            if (appProcess.pid != android.os.Process.myPid()) {
                LogUtil.info("pay-oppo", "info pid = " + appProcess.processName);
                android.os.Process.killProcess(appProcess.pid);
            }
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static void closeHiddenApiWarning() {
        LogUtil.debug("pay-oppo", "closeAndroidPDialog");
        try {
            Class<?> packageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = packageClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 通过反射将 mHiddenApiWarningShown 置为 true，屏蔽隐藏api调用的警告弹窗
        try {
            // Gets the current ActivityThread through its static currentActivityThread method and
            // sets its mHiddenApiWarningShown field to true; if the class or field is missing, the
            // exception is printed and ignored.
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPluginActivityName(Bundle savedInstanceState, Intent currentIntent) {
        Bundle bundle = null;
        // Saved state takes priority over the intent; the result is empty when there is no bundle,
        // and null when the bundle has no LAUNCH_COMPONENT key.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        } else if (currentIntent != null) {
            bundle = currentIntent.getExtras();
        }
        String activityName = "";
        if (bundle != null) {
            activityName = bundle.getString("LAUNCH_COMPONENT");
        }
        LogUtil.debug("pay-oppo", "getOppoPluginActivityName bundle activityName =" + activityName);
        return activityName;
    }

    public void saveDayDuration(String identifier, long currentDuration) {
        if (identifier.equals("")) {
            identifier = "Visitor";
        }
        // Example: 300 stored today plus 120 now stores 420; if the saved timestamp is from
        // yesterday, the Day file is cleared, the timestamp reset and 120 stored.
        boolean isToday = isSameDay();
        long duration = 0;
        if (isToday) {
            duration = getDayGameTime(identifier);
            duration += currentDuration;
            LogUtil.info("pay-oppo", "isToday = true, duration = " + duration);
        } else {
            // Clearing drops every identifier's daily total, not only this one.
            clearSharedPrefs("Day");
            setDate(System.currentTimeMillis());
            duration = currentDuration;
            LogUtil.info("pay-oppo", "isToday = false, duration = " + duration);
        }
        SharedPreferences sp = PayConfigManager.getInstance().getContext().getSharedPreferences("Day", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // commit writes synchronously, so the value is saved before the method returns.
        editor.putLong(identifier + "GameTimeToday", duration);
        editor.commit();
    }

    public void setDate(long timeLong) {
        LogUtil.info("pay-oppo", "setDate, timeLong = " + timeLong);
        SharedPreferences sp = PayConfigManager.getInstance().getContext().getSharedPreferences("Common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("date", timeLong);
        editor.commit();
    }

    public void setMonth(long timeLong) {
        SharedPreferences sp = PayConfigManager.getInstance().getContext().getSharedPreferences("Common", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("month", timeLong);
        editor.commit();
    }

    private boolean isSameDay() {
        // Compares formatted dates in the default time zone, so any two times on the same calendar
        // day match.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String nowStr = dateFormat.format(new Date(System.currentTimeMillis()));
        String savedStr = dateFormat.format(new Date(getDate()));
        return savedStr.compareTo(nowStr) == 0;
    }

    private boolean isSameMonth() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        String nowStr = dateFormat.format(new Date(System.currentTimeMillis()));
        String savedStr = dateFormat.format(new Date(getMonth()));
        return savedStr.compareTo(nowStr) == 0;
    }

    /**
     * Returns the channel login value as an int, or -1 when it is empty or not a number; for
     * example "1" gives 1 and "abc" gives -1.
     */
    public static int getLoginOpen() {
        String loginState = MmChnlManager.getCLogin();
        int loginOpen = -1;
        try {
            if (!TextUtils.isEmpty(loginState)) {
                loginOpen = Integer.parseInt(loginState);
            }
        } catch (Exception e) {
            // 解析失败时保持 -1
        }
        LogUtil.debug("pay-oppo", "loginOpen = " + loginOpen);
        return loginOpen;
    }

    private void clearSharedPrefs(String spName) {
        SharedPreferences sp = PayConfigManager.getInstance().getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Clearing through the editor also empties the in-memory preferences that later reads use.
        sp.edit().clear().commit();
        File prefsFile = new File("/data/data/" + PayConfigManager.getInstance().getContext().getPackageName() + "/shared_prefs", spName);
        if (prefsFile.exists()) {
            prefsFile.delete();
        }
    }

    public int getMonthAmount(String identifier) {
        SharedPreferences sp = PayConfigManager.getInstance().getContext().getSharedPreferences("Month", Context.MODE_PRIVATE);
        // Amounts stored in an earlier month count as nothing in this one.
        return isSameMonth() ? sp.getInt(identifier + "ThisMonthAmount", 0) : 0;
    }

    public long getDate() {
        SharedPreferences sp = PayConfigManager.getInstance().getContext().getSharedPreferences("Common", Context.MODE_PRIVATE);
        return sp.getLong("date", 0);
    }

    public long getMonth() {
        SharedPreferences sp = PayConfigManager.getInstance().getContext().getSharedPreferences("Common", Context.MODE_PRIVATE);
        return sp.getLong("month", 0);
    }

    public long getDayGameTime(String identifier) {
        SharedPreferences sp = PayConfigManager.getInstance().getContext().getSharedPreferences("Day", Context.MODE_PRIVATE);
        return sp.getLong(identifier + "GameTimeToday", 0);
    }

    public void saveMonthAmount(String identifier, int currentAmount) {
        if (identifier.equals("")) {
            identifier = "Visitor";
        }
        boolean isThisMonth = isSameMonth();
        // Example: 500 already stored this month plus 200 stores 700; in a new month the Month
        // file is cleared, the timestamp moved to now, and only 200 stored.
        int amount = currentAmount;
        if (isThisMonth) {
            amount += getMonthAmount(identifier);
            LogUtil.info("pay-oppo", "isToday = true, amount = " + amount);
        } else {
            clearSharedPrefs("Month");
            setMonth(System.currentTimeMillis());
            LogUtil.info("pay-oppo", "isToday = false, amount = " + amount);
        }
        SharedPreferences sp = PayConfigManager.getInstance().getContext().getSharedPreferences("Month", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(identifier + "ThisMonthAmount", amount);
        editor.commit();
    }
}

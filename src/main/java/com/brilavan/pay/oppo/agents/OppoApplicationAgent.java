/*
 * Tracks the OPPO account's real-name and adult status in preferences and reports login and
 * user-info events. On a main-process start, attachBaseContext clears every status flag and
 * registers a lifecycle callback that checks the top activity of each app task whenever an
 * activity is created. When the game activity is on top, the callback sets a flag and, after 10
 * seconds, fetches the token and then the verified age; the age is mapped to status values and
 * tracked. When the plugin activity is on top, the status is set from the component it was
 * launched with instead. The age chain runs only after OppoSessionHelper.init has set sOpInit
 * true.
 */
package com.brilavan.pay.oppo.agents;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import sdk.core.base.app.config.AppConfig;
import sdk.core.base.app.manager.CoreManager;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.brilavan.core.common.HandlerHolder;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.PrefsUtil;
import com.brilavan.core.common.utils.ProcessUtil;
import com.brilavan.pay.manager.BaseApplicationAgent;
import com.brilavan.pay.oppo.config.OppoConfig;
import com.brilavan.pay.oppo.config.OppoConst;
import com.brilavan.pay.oppo.config.OppoSessionHelper;
import com.brilavan.tj.TJManager;

import java.util.HashMap;
import java.util.List;

public class OppoApplicationAgent extends BaseApplicationAgent {
    private String logTag = "pay-oppo";
    /**
     * Set true by OppoSessionHelper.init right after GameCenterSDK.init and never reset in this
     * class, so once set it stays true for the process.
     */
    public static boolean sOpInit = false;

    /**
     * 拉取token
     */
    private void requestLoginToken() {
        // OPPO SDK 未初始化时不处理
        if (!sOpInit) {
            return;
        }
        // On success the chain continues to the age request; on failure it only logs and does not
        // retry, so the status stays as reset or as set by plugin activities.
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                LogUtil.info(logTag, "processEnterGame: doGetTokenAndSsoid success, enter game result = " + resultMsg);
                requestVerifiedInfo();
            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                // 获取token失败
                LogUtil.error(logTag, "processEnterGame doGetTokenAndSsoid content = " + resultMsg + " code =" + resultCode);
            }
        });
    }

    /**
     * 拉取年龄信息
     */
    private void requestVerifiedInfo() {
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                // An empty result leaves the stored status untouched.
                if (TextUtils.isEmpty(resultMsg)) {
                    LogUtil.error(logTag, "processEnterGame: verifi info null");
                    return;
                }
                try {
                    // A non-numeric result throws NumberFormatException and is caught below, so
                    // none of the three steps run; applyAgeCompliance must run first because
                    // trackUserInfo reads back the values it writes.
                    int age = Integer.parseInt(resultMsg);
                    LogUtil.error(logTag, "processEnterGame: age= " + age);
                    // 处理可玩状态
                    applyAgeCompliance(age);
                    // 上报 app_login_succ 事件
                    trackLoginSuccess(age);
                    // 上报 app_userinfo_post 事件
                    trackUserInfo(age);
                } catch (Exception e) {
                    LogUtil.error(logTag, "processEnterGame: age parsel error = " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String errMsg, int resultCode) {
                LogUtil.error(logTag, "LoginRunnable: result = " + errMsg + "  code = " + resultCode);
            }
        });
    }

    /**
     * 处理可玩状态
     *
     * @param age
     */
    private void applyAgeCompliance(int age) {
        // Example mappings: age 15 stores realname 1 and adult 0; 18 or 30 stores 1 and 1; -1 or
        // 0, or anything not above zero, stores realname 0 and adult -1.
        if (age > 0 && age < 18) {// 未成年
            LogUtil.info(logTag, "processCompliance 0 < age < 18 nojup");
            PrefsUtil.putString(OppoConst.KEY_REALNAME_STATUS, "1");// 已实名
            PrefsUtil.putString(OppoConst.KEY_ADULT_STATUS, "0");// 未成年
        } else if (age >= 18) {// 成年
            LogUtil.info(logTag, "processCompliance ad jump");
            PrefsUtil.putString(OppoConst.KEY_REALNAME_STATUS, "1");// 已实名
            PrefsUtil.putString(OppoConst.KEY_ADULT_STATUS, "1");// 成年
        } else {// -1 未实名
            LogUtil.info(logTag, "processCompliance no re");
            PrefsUtil.putString(OppoConst.KEY_REALNAME_STATUS, "0");//  未实名
            PrefsUtil.putString(OppoConst.KEY_ADULT_STATUS, "-1");// 默认值: -1: 未实名; 0: 未成年; 1:成年
        }
    }

    /**
     * 延迟 10 秒后处理进入游戏流程
     */
    private void scheduleEnterGame() {
        // Runs on the shared handler after 10000 ms; each creation of the game activity posts
        // another run, so repeated creations repeat the token and age requests.
        HandlerHolder.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.info(logTag, "enter game process");
                requestLoginToken();
            }
        }, 10000);
    }

    /**
     * 重置状态
     */
    private void resetAccountStatus() {
        // Clears every flag that handlePluginActivity can set, plus G, and returns both statuses
        // to -1, so a new main process does not reuse the previous run's results.
        PrefsUtil.putBoolean(OppoConfig.PLUGIN_FLAG_K, false);
        PrefsUtil.putBoolean(OppoConfig.PLUGIN_FLAG_L, false);
        PrefsUtil.putBoolean(OppoConfig.PLUGIN_FLAG_G, false);
        PrefsUtil.putBoolean(OppoConfig.PLUGIN_FLAG_I, false);
        PrefsUtil.putBoolean(OppoConfig.PLUGIN_FLAG_M, false);
        PrefsUtil.putBoolean(OppoConfig.PLUGIN_FLAG_F, false);
        PrefsUtil.putString(OppoConst.KEY_REALNAME_STATUS, "-1");
        PrefsUtil.putString(OppoConst.KEY_ADULT_STATUS, "-1");
    }

    /**
     * 处理弹窗activity
     *
     * @param pluginActivityName
     */
    private void handlePluginActivity(String pluginActivityName) {
        // Each recognized launch component sets one flag. A and the no-realname component also
        // mark the account unverified, the adult component marks it verified and adult, and B and
        // C set only their flags. equals is called on the constants, so a null or unknown name
        // simply matches nothing and writes nothing.
        String flagKey = null;
        if (OppoConfig.PLUGIN_LOGIN_STATE_A.equals(pluginActivityName)) {
            PrefsUtil.putString(OppoConst.KEY_REALNAME_STATUS, "0");// 未实名
            PrefsUtil.putString(OppoConst.KEY_ADULT_STATUS, "-1");
            flagKey = OppoConfig.PLUGIN_FLAG_K;
        } else if (OppoConfig.ACTIVITY_NO_REALNAME.equals(pluginActivityName)) {
            PrefsUtil.putString(OppoConst.KEY_REALNAME_STATUS, "0");// 未实名
            PrefsUtil.putString(OppoConst.KEY_ADULT_STATUS, "-1");
            flagKey = OppoConfig.PLUGIN_FLAG_L;
        } else if (OppoConfig.ACTIVITY_ADULT.equals(pluginActivityName)) {
            PrefsUtil.putString(OppoConst.KEY_REALNAME_STATUS, "1");// 已实名
            PrefsUtil.putString(OppoConst.KEY_ADULT_STATUS, "1");// 成年
            flagKey = OppoConfig.PLUGIN_FLAG_I;
        } else if (OppoConfig.PLUGIN_LOGIN_STATE_C.equals(pluginActivityName)) {
            flagKey = OppoConfig.PLUGIN_FLAG_F;
        } else if (OppoConfig.PLUGIN_LOGIN_STATE_B.equals(pluginActivityName)) {
            flagKey = OppoConfig.PLUGIN_FLAG_M;
        }
        if (flagKey != null) {
            PrefsUtil.putBoolean(flagKey, true);
        }
    }

    /**
     * app_login_succ 登陆成功
     *
     * @param age
     */
    private void trackLoginSuccess(int age) {
        // Only adults trigger app_login_succ, so ages such as 15 or -1 report nothing here.
        if (age >= 18) {
            LogUtil.info(logTag, "-track app_login_succ");
            TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_login_succ");
        }
    }

    /**
     * 上报年龄信息
     *
     * @param age
     */
    private void trackUserInfo(int age) {
        // Reads back what applyAgeCompliance just stored, with -1 as the fallback if a key is
        // absent.
        String adultStatus = PrefsUtil.getString(OppoConst.KEY_ADULT_STATUS, "-1");
        String realnameStatus = PrefsUtil.getString(OppoConst.KEY_REALNAME_STATUS, "-1");
        HashMap<String, String> tjMap = new HashMap<>();
        tjMap.put("realname", realnameStatus);
        tjMap.put("adult", adultStatus);
        tjMap.put("", "-1");
        // Age is sent only when positive, so an unverified -1 leaves out the age key.
        if (age > 0) {
            tjMap.put("age", age + "");
        }
        LogUtil.info(logTag, "-track app_userinfo_post");
        TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_userinfo_post", tjMap);
    }

    @Override
    public void attachBaseContext(Application application, Context base) {
        // main init
        if (ProcessUtil.isMainProcess(base)) {
            LogUtil.info(logTag, "OppoApplicationAgent main init");
            resetAccountStatus();
        }
        // lifecycle register
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    // getAppTasks needs API 21; on older devices the list stays null, and the
                    // callback stores s_opa_finish false and returns.
                    List<ActivityManager.AppTask> taskList = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        taskList = activityManager.getAppTasks();
                    }
                    if (taskList == null || taskList.size() == 0) {
                        LogUtil.debug(logTag, "activityManager empty");
                        PrefsUtil.putBoolean("s_opa_finish", false);
                        return;
                    }
                    // Below API 23 the name is never read from the task, so it keeps its previous
                    // value, which starts out empty.
                    String topActivityClassName = "";
                    for (ActivityManager.AppTask appTask : taskList) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (appTask.getTaskInfo() == null || appTask.getTaskInfo().topActivity == null) {
                                continue;
                            }
                            topActivityClassName = appTask.getTaskInfo().topActivity.getClassName();
                        }
                        LogUtil.debug(logTag, "topActivityClassName：" + topActivityClassName);
                        // Every task whose top activity is the game activity schedules its own
                        // delayed login chain.
                        if (AppConfig.getInstance().getGameActivityName().equals(topActivityClassName)) {
                            LogUtil.info(logTag, "game activity");
                            PrefsUtil.putBoolean(OppoConfig.GAME_ACTIVITY_FLAG, true);// 游戏flag
                            scheduleEnterGame();// 延迟进入游戏流程
                        }
                        if (OppoConfig.PLUGIN_ACTIVITY_NAME.equals(topActivityClassName)) {
                            // The component is taken from the saved state when present, otherwise
                            // from the intent extras.
                            String pluginActivityName = OppoSessionHelper.getPluginActivityName(bundle, activity.getIntent());
                            LogUtil.debug(logTag, "pluginActivityName：" + pluginActivityName);
                            handlePluginActivity(pluginActivityName);
                        }
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    @Override
    public int getPayType() {
        return OppoAgent.PAYTYPE;
    }

    @Override
    public void onCreate(Application application) {
        // Reflection exceptions are caught inside closeHiddenApiWarning, so onInitFinish is still
        // reached.
        OppoSessionHelper.closeHiddenApiWarning();
        onInitFinish();
    }
}

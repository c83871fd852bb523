/*
 * Pay agent for the OPPO game center SDK. init builds the minor-protection dialogs, starts a
 * per-second play-time tracker and listens for core login results, and the first result that finds
 * login open installs the SDK pay hooks. pay checks the fee data first. While login is open, pay
 * then parks the order on a one-shot token callback from login or a one-shot age callback from
 * verifyAge, and each success re-enters pay with the same order. The resolved age tier caps single
 * and monthly top-ups before doSinglePay runs, and each successful payment adds its price to the
 * per-ssoid monthly total. onResume adds the time between resumes to the day's play duration and
 * registers the exit callback once.
 */
package com.brilavan.pay.oppo.agents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.pay.manager.BasePayAgent;
import com.brilavan.pay.manager.FeeInfo;
import com.brilavan.pay.manager.PayConfigManager;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayOrder;
import com.brilavan.pay.oppo.config.OppoPlayTimeTracker;
import com.brilavan.pay.oppo.config.OppoSessionHelper;

import sdk.core.base.app.manager.CoreManager;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BasePayAgent supplies isInited, initFeeInfo, mFeeInfo, onInitFinish and onPayFinish. Each
 * rejection in pay sets a result code on the order and reports it through onPayFinish.
 */
public class OppoAgent extends BasePayAgent {
    public static final int PAYTYPE = 104;
    public static final String TAG = "pay-oppo";
    /**
     * Holds the age from doGetVerifiedInfo; 0 means not known and maps to tier 0.
     */
    private int age = 0;
    /**
     * Created lazily by startTracking and reused by later calls.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Player id from doGetTokenAndSsoid. It keys the monthly top-up total and the daily play time
     * in OppoSessionHelper, and it is reset to empty when the token request fails.
     */
    private String ssoid = "";
    /**
     * hasToken and ageVerified are set before the pending callbacks run, so a pay call re-entered
     * from those callbacks passes the login and age gates.
     */
    private boolean hasToken = false;
    private boolean ageVerified = false;
    private int ageTier = 0;
    /**
     * Wall-clock time of the previous onResume; the next onResume measures its gap from this
     * value.
     */
    private long lastResumeTime = 0;
    private volatile boolean loginExecuted = false;
    private OppoPlayTimeTracker timeTracker = new OppoPlayTimeTracker();
    /**
     * Keeps onLoginCompleted from configuring the SDK again after the first login result that
     * finds login open.
     */
    private AtomicBoolean loginOpenHandled = new AtomicBoolean(false);
    //登录状态监听
    private CoreManager.ResultListener loginListener;
    /**
     * These are one-shot callbacks: each is cleared right after it runs, so one SDK result resumes
     * at most one waiting pay call. Setting a new callback replaces any earlier waiter.
     */
    private TokenCallback tokenCallback;
    private AgeCallback ageCallback;
    /**
     * The four dialogs are built in init from its context, and every onPause dismisses them.
     */
    private AlertDialog nightBanDialog;
    private AlertDialog realNameDialog;
    private AlertDialog dailyLimitDialog;
    private AlertDialog holidayLimitDialog;

    public OppoAgent() {
        // Every core login result is routed to onLoginCompleted; init registers this listener.
        loginListener = new CoreManager.ResultListener() {
            @Override
            public void onResult(int code) {
                LogUtil.d(TAG, "oppo agent MMCListener isExcuteLogin =" + loginExecuted);
                onLoginCompleted();
            }
        };
    }

    //法定节假日的每日游戏时间限制
    private void buildDailyLimitDialog(final Context activity) {
        // Confirm ends the process with System.exit and the dialog can't be cancelled, so showing
        // it stops the game.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("未成年法定节假日每日游戏时间不得超过3小时");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        dailyLimitDialog = builder.create();
        dailyLimitDialog.setCancelable(false);
    }

    private void startTracking() {
        LogUtil.d(TAG, "initTrack");
        // The existing scheduler is reused on repeat calls, so at most one thread pool is created.
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1);
        }
        // The tracker runs at once and then one second after each run finishes; the returned
        // future is handed to the tracker.
        timeTracker.setFuture(scheduler.scheduleWithFixedDelay(timeTracker, 0, 1, TimeUnit.SECONDS));
    }

    //年龄段：0未知，8未满8周岁，816为8~16周岁，16为16~18周岁，18已成年
    private void updateAgeTier() {
        // Example: age 12 passes the first two tests and gets tier 816, age 17 gets 16, and age 30
        // gets 18.
        if (age == 0) {
            ageTier = 0;
        } else if (age < 8) {
            ageTier = 8;
        } else if (8 <= age && age < 16) {
            ageTier = 816;
        } else if (16 <= age && age < 18) {
            ageTier = 16;
        } else if (age >= 18) {
            ageTier = 18;
        }
    }

    private void setTokenCallback(TokenCallback callback) {
        tokenCallback = callback;
    }

    private void setAgeCallback(AgeCallback callback) {
        ageCallback = callback;
    }

    //保存用户年龄
    void saveUserAge(int age) {
        // apply() writes in the background.
        SharedPreferences settings = PayConfigManager.getInstance().getContext().getSharedPreferences("oppo_user_age", Context.MODE_PRIVATE);
        // The age is stored under key user_age in the private oppo_user_age preferences of
        // PayConfigManager's context.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("user_age", age);
        editor.apply();
    }

    //关闭所有提示弹框
    private void dismissDialogs() {
        // Each dialog is null-checked because the dialogs only exist after init.
        if (nightBanDialog != null)
            nightBanDialog.dismiss();
        if (realNameDialog != null)
            realNameDialog.dismiss();
        if (dailyLimitDialog != null)
            dailyLimitDialog.dismiss();
        if (holidayLimitDialog != null)
            holidayLimitDialog.dismiss();
    }

    private void login(final Context activity) {
        // Without SDK init this returns without calling any callback.
        if (!OppoApplicationAgent.sOpInit)
            return;
        GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
            @Override
            public void onFailure(String resultMsg, int resultCode) {
                // A failed login clears hasToken and fails any waiting pay call through the token
                // callback.
                hasToken = false;

                if (tokenCallback != null) {
                    tokenCallback.onFailure();
                    tokenCallback = null;
                }
                LogUtil.i(TAG, "登录失败");
            }

            @Override
            public void onSuccess(String resultMsg) {
                Log.e(TAG, "登录成功");
                // Success starts two separate SDK requests. The token callback set by pay resumes
                // on the token result alone, while the age is still in flight.
                doGetTokenAndSsoid();
                verifyAge();
            }
        });
    }

    //实名制认证
    private void verifyAge() {
        // With the SDK not initialized, neither result arrives and no age callback runs.
        if (!OppoApplicationAgent.sOpInit)
            return;
        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
            @Override
            public void onFailure(String resultMsg, int resultCode) {
                // Failure marks the player unverified in PayConfigManager, resets the tier to
                // unknown and fails any waiting pay call.
                PayConfigManager.getInstance().setRealNameVerified(false);
                LogUtil.i(TAG, "未实名认证，获取用户年龄失败");
                LogUtil.i(TAG, "resultMsg = " + resultMsg + "  resultCode = " + resultCode);
                ageTier = 0;
                ageVerified = false;
                if (ageCallback != null) {
                    ageCallback.onFailure();
                    ageCallback = null;
                }
            }

            @Override
            public void onSuccess(String resultMsg) {
                try {
                    // resultMsg must be the age as digits; text such as "abc" throws into the
                    // catch, which resets age and tier to unknown.
                    int age = Integer.parseInt(resultMsg);
                    OppoAgent.this.age = age;
                    LogUtil.i(TAG, "已实名认证，获取用户年龄成功,age= " + age);
                    // The tier and the flag are set before ageCallback runs, so the pay call it
                    // re-enters passes the age gate.
                    updateAgeTier();
                    ageVerified = true;
                    if (ageCallback != null) {
                        ageCallback.onSuccess();
                        ageCallback = null;
                    }
                    // After the callback, the player is marked verified, PayManager's
                    // certification listener is cleared and the age is saved to preferences.
                    PayConfigManager.getInstance().setRealNameVerified(true);
                    PayManager.getInstance().setCCertificationListener(null);
                    saveUserAge(OppoAgent.this.age);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i(TAG, "解析年龄失败");
                    OppoAgent.this.age = 0;
                    updateAgeTier();
                    ageVerified = false;
                    if (ageCallback != null) {
                        ageCallback.onFailure();
                        ageCallback = null;
                    }
                    PayConfigManager.getInstance().setRealNameVerified(false);
                }
            }
        });
    }

    private int getMonthlyPayAmount() {
        // Returns the monthly total for the current ssoid, which saveMonthAmount grows after each
        // successful pay; the total is read once for the log and once for the result.
        LogUtil.d(TAG, "getThisMonthAmount:" + OppoSessionHelper.getInstance().getMonthAmount(ssoid));
        return OppoSessionHelper.getInstance().getMonthAmount(ssoid);
    }

    private void onLoginCompleted() {
        OppoSessionHelper ins = OppoSessionHelper.getInstance();
        // A zero loginOpen leaves the flag unset, so a later login result can still configure the
        // SDK once the helper reports a non-zero value.
        int loginOpen = ins.getLoginOpen();
        LogUtil.d(TAG, "exc = " + loginOpenHandled.get() + " loginOpen = " + loginOpen);
        if (!loginOpenHandled.get() && loginOpen != 0) {
            loginOpenHandled.set(true);
            Context activity = CoreManager.getInstance().getContext();
            // The SDK is configured with the core manager's context; the boolean result is ignored
            // here.
            configureSdk(activity);
        }
    }

    //夜间限制
    private void buildNightBanDialog(final Context activity) {
        // Same exit-only pattern as the daily limit dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("未成年人于每日22时到次日8时禁止登录");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        nightBanDialog = builder.create();
        nightBanDialog.setCancelable(false);
    }
    //非法定节假日的每日游戏时间限制

    private void buildHolidayLimitDialog(final Context activity) {
        // Same exit-only pattern as the daily limit dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("未成年人非法定节假日每日游戏时间不得超过1.5小时");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        holidayLimitDialog = builder.create();
        holidayLimitDialog.setCancelable(false);
    }

    private void buildRealNameDialog(final Context activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("请完成实名认证后重试");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm retries whichever step is missing: a full login when there is no token,
                // otherwise age verification alone. Cancel ends the process.
                if (!hasToken) {
                    login(activity);
                } else {
                    verifyAge();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });

        // The dialog is not cancelable, so Back can't dismiss it without a choice.
        realNameDialog = builder.create();
        realNameDialog.setCancelable(false);
    }

    private boolean configureSdk(Context activity) {
        String secret = PayConfigManager.getInstance().getConfigValue("wb_oppo_app_secret");
        // The hooks are installed only when the wb_oppo_app_secret config value is non-empty;
        // otherwise nothing changes and false is returned.
        if (secret != null && secret.length() > 0) {
            OppoSessionHelper.getInstance().init(activity);
            PayConfigManager.getInstance().setLeisureSubjectAction(new Runnable() {
                @Override
                public void run() {
                    // The leisure jump is skipped when the SDK did not initialize.
                    if (!OppoApplicationAgent.sOpInit)
                        return;
                    GameCenterSDK.getInstance().jumpLeisureSubject();
                }
            });
            PayConfigManager.getInstance().setPayMode(2);
            // Orders from PayConfigManager are copied into a new PayOrder carrying pay id, price
            // and description, order type 2 and this agent, then paid on the core manager's
            // current activity.
            PayConfigManager.getInstance().setPayOrderListener(new PayConfigManager.PayOrderListener() {
                @Override
                public void onPayOrder(PayOrder payOrder) {
                    PayOrder order = new PayOrder();
                    order.setPayId(payOrder.getPayId());
                    order.setPrice(payOrder.getPrice());
                    order.setDesc(payOrder.getDesc());
                    order.setOrderType(2);
                    order.setPayAgent(OppoAgent.this);
                    pay(CoreManager.getInstance().getActivity(), order);
                }
            });
            return true;
        }
        return false;
    }


    public void doGetTokenAndSsoid() {
        if (!OppoApplicationAgent.sOpInit)
            return;
        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
            @Override
            public void onFailure(String resultMsg, int resultCode) {
                LogUtil.i(TAG, "获取用户唯一标识失败");
                // A failed request and a parse error both clear hasToken and the ssoid and fail
                // the waiting token callback.
                hasToken = false;

                if (tokenCallback != null) {
                    tokenCallback.onFailure();
                    tokenCallback = null;
                }
                ssoid = "";
            }

            @Override
            public void onSuccess(String resultMsg) {
                try {
                    // resultMsg is parsed as JSON and must hold an ssoid string; getString throws
                    // JSONException when the key is missing.
                    JSONObject object = new JSONObject(resultMsg);
                    String ssoid = object.getString("ssoid");
                    LogUtil.i(TAG, "获取用户唯一标识成功，ssoid：" + ssoid);
                    OppoAgent.this.ssoid = ssoid;
                    // hasToken is set before the callback so the re-entered pay moves on to the
                    // age gate.
                    hasToken = true;
                    if (tokenCallback != null) {
                        tokenCallback.onSuccess();
                        tokenCallback = null;
                    }
                } catch (JSONException e) {
                    LogUtil.i(TAG, "解析用户唯一标识失败");
                    hasToken = false;
                    if (tokenCallback != null) {
                        tokenCallback.onFailure();
                        tokenCallback = null;
                    }
                    ssoid = "";
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getFeeInfoFileName() {
        return "feedata_oppo.xml";
    }

    @Override
    public int getPayAttribute() {
        return 3;
    }

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    @Override
    public boolean init(Context context) {
        // Dialogs are created up front on the init context so dismissDialogs can reach them later.
        buildNightBanDialog(context);
        buildRealNameDialog(context);
        buildDailyLimitDialog(context);
        buildHolidayLimitDialog(context);
        LogUtil.d(TAG, "oppo agent init");
        // Tracking and the login listener start before the fee data loads, so they run even when
        // init returns false.
        startTracking();
        CoreManager.getInstance().addResultListener(loginListener);
        // Only a successful fee load reports onInitFinish and returns true.
        if (initFeeInfo(context)) {
            onInitFinish();
            return true;
        }
        return false;
    }

    @Override
    public void onPause(Activity activity) {
        dismissDialogs();
    }

    /**
     * Set by the first registerExitCallback; later resumes skip registration.
     */
    boolean exitCallbackSet = false;
    private boolean firstResume = true;

    @Override
    public void onResume(Activity activity) {
        // The activity of the first resume is the one the exit callback keeps.
        registerExitCallback(activity);
        long timeNow = System.currentTimeMillis();
        // The gap is measured from the previous resume, not from the pause, so it includes time
        // spent paused. Example: resumes at 10,000 ms and 70,000 ms add 60,000 ms to the ssoid's
        // total for the day.
        long appendTime = timeNow - lastResumeTime;
        // A negative gap, as when the clock is set back, saves nothing, but lastResumeTime still
        // moves.
        if (appendTime >= 0) {
            // The first resume saves 0, since lastResumeTime still holds its starting 0 and the
            // gap would be the whole clock value.
            if (firstResume) {//首次进入，只记录lastResumeTime，不执行增加游戏体验时间
                firstResume = false;
                appendTime = 0;
            }
            LogUtil.d(TAG, "saveTotalGameTimeToday, ssoid:" + ssoid + " appendTime:" + appendTime);
            OppoSessionHelper.getInstance().saveDayDuration(ssoid, appendTime);
        }
        lastResumeTime = System.currentTimeMillis();
        LogUtil.d(TAG, "onResume, resumeTime:" + lastResumeTime);
    }

    void registerExitCallback(Activity activity) {
        if (exitCallbackSet)
            return;
        exitCallbackSet = true;
        PayManager.getInstance().setOpenExitGameCallback(new ExitCallbackSetter(activity));
    }


    private interface TokenCallback {
        void onSuccess();

        void onFailure();
    }

    private interface AgeCallback {
        void onSuccess();

        void onFailure();
    }

    @Override
    public void pay(final Activity activity, final PayOrder order) {
        // Result -2 covers both an uninitialized agent and a missing activity.
        if (!isInited()) {
            order.setPayResult(-2);
            onPayFinish(order);
            return;
        }

        if (activity == null) {
            order.setPayResult(-2);
            onPayFinish(order);
            return;
        }

        // A fee entry must match both the pay id and the price, else the result is -3.
        FeeInfo.Entry feeEntry = mFeeInfo.findEntry(order.getPayId(), order.getPrice());
        if (feeEntry == null) {
            order.setPayResult(-3);
            onPayFinish(order);
            return;
        }

        // Login and age checks apply only while OppoSessionHelper reports login open. With it at 0
        // the tier may stay 0, and the minor limits below match nothing.
        if (OppoSessionHelper.getInstance().getLoginOpen() > 0) {
            // With no token and the SDK up, a token waiter is set and login starts. The waiter
            // calls pay again with the same order on success, or reports result 1 with a toast on
            // failure.
            if (!hasToken) {
                // Without the SDK there is no login to wait for, so the order ends as not ready.
                if (!OppoApplicationAgent.sOpInit) {
                    order.setPayResult(-2);
                    onPayFinish(order);
                    return;
                }
                setTokenCallback(new TokenCallback() {
                    @Override
                    public void onSuccess() {
                        pay(activity, order);
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(activity, "支付需登录且完成实名认证", Toast.LENGTH_SHORT).show();
                        order.setPayResult(1);
                        onPayFinish(order);
                    }
                });
                login(activity);
                return;
            } else {
                if (!ageVerified) {
                    // This is a one-shot callback like the token one: verifyAge clears it after it
                    // runs, so a later verifyAge result does not run this order again.
                    setAgeCallback(new AgeCallback() {
                        @Override
                        public void onSuccess() {
                            pay(activity, order);
                        }

                        @Override
                        public void onFailure() {
                            Toast.makeText(activity, "支付需登录且完成实名认证", Toast.LENGTH_SHORT).show();
                            order.setPayResult(1);
                            onPayFinish(order);
                        }
                    });
                    verifyAge();
                    return;
                } else {
                    // Tier 8 (under 8 years) is refused outright with result 1 before any fee data
                    // is copied onto the order.
                    if (ageTier == 8) {
                        Toast.makeText(activity, "不得为未满8周岁的用户提供游戏付费服务", Toast.LENGTH_SHORT).show();
                        order.setPayResult(1);
                        onPayFinish(order);
                        return;
                    }
                }
            }
        }

        // Pay code and description come from the fee entry and overwrite those already on the
        // order.
        final String payCode = feeEntry.getPayCode();
        final String desc = feeEntry.getDesc();

        order.setPayCode(payCode);
        order.setDesc(desc);

        // A null description ends with -3. Prices are in hundredths of a yuan, as the toasts pair
        // 5000 with 50 yuan. Single-order caps are checked before monthly ones. Example: with tier
        // 816, a monthly total of 18000 and a price of 3000, the order passes the 5000 single cap,
        // but 21000 exceeds 20000, so it fails with result 1.
        if (desc != null) {
            //未成年人充值限制
            if (ageTier == 816 && order.getPrice() > 5000) {
                Toast.makeText(activity, "8周岁以上未满16周岁未成年人，单次充值不得超过50元人民币", Toast.LENGTH_SHORT).show();
                order.setPayResult(1);
                onPayFinish(order);
                return;
            } else if (ageTier == 16 && order.getPrice() > 10000) {
                Toast.makeText(activity, "16周岁以上未成年人，单次充值不得超过100元人民币", Toast.LENGTH_SHORT).show();
                order.setPayResult(1);
                onPayFinish(order);
                return;
            } else if (ageTier == 816 && getMonthlyPayAmount() + order.getPrice() > 20000) {
                Toast.makeText(activity, "8周岁以上未满16周岁未成年人，每月充值累计不得超过200元人民币", Toast.LENGTH_SHORT).show();
                order.setPayResult(1);
                onPayFinish(order);
                return;
            } else if (ageTier == 16 && getMonthlyPayAmount() + order.getPrice() > 40000) {
                Toast.makeText(activity, "16周岁以上未成年人，每月充值累计不得超过400元人民币", Toast.LENGTH_SHORT).show();
                order.setPayResult(1);
                onPayFinish(order);
                return;
            }
            // 订单ID
            long t = System.currentTimeMillis() + new Random().nextInt(1000);
            // The order id is the current milliseconds plus a random 0–999, e.g. 5,000,000 plus
            // 417 gives "5000417".
            String siOrderId = String.valueOf(t);
            // 以Json格式传入自定义数据
            JSONObject custom = new JSONObject();
            // On a JSONException the remaining keys are left out, and the payload is still sent as
            // built so far.
            try {
                custom.put("prjid", Utils.get_prjid());
                custom.put("imsi", Utils.get_imsi());
                // Null user data becomes an empty string so the key is still present.
                custom.put("userdata", order.getUserData() == null ? "" : order.getUserData());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The custom JSON travels with the order, and both product name and description take
            // the fee description.
            final PayInfo info = new PayInfo(siOrderId, custom.toString(), order.getPrice());
            info.setProductDesc(desc);
            info.setProductName(desc);

            info.setShowCpSmsChannel(false);
            info.setCallbackUrl("http://pay.example:6998/checkPay");
            //记录订单号
            order.setOrderId(siOrderId);
            // The order id is already set, so an order refused here with -2 still carries it.
            if (!OppoApplicationAgent.sOpInit) {
                order.setPayResult(-2);
                onPayFinish(order);
                return;
            }
            // The carrier-pay callback reports -4, an SDK failure reports 1 with its code and
            // message, and success reports 0.
            GameCenterSDK.getInstance().doSinglePay(activity, info, new SinglePayCallback() {
                @Override
                public void onCallCarrierPay(PayInfo payInfo, boolean iscard) {
                    order.setResultMsg("OPPO支付失败，尚未开通该地区支付");
                    order.setPayResult(-4);
                    onPayFinish(order);
                }

                @Override
                public void onFailure(String resultMsg, int resultCode) {
                    LogUtil.d(TAG, "doSinglePay, resultMsg:" + resultMsg + " resultCode:" + resultCode);
                    order.setResultMsg("支付失败：" + "code：" + resultCode + "， des：" + resultMsg);
                    order.setErrorMsg(resultMsg);
                    order.setPayResult(1);
                    onPayFinish(order);
                }

                @Override
                public void onSuccess(String resultMsg) {
                    order.setResultMsg("支付成功");
                    order.setErrorMsg("");
                    order.setPayResult(0);
                    onPayFinish(order);
                    LogUtil.d(TAG, "saveThisMonthAmount, ssoid:" + ssoid + " payPrice:" + order.getPrice());
                    // Only a successful pay adds to the monthly total, after onPayFinish; that
                    // total feeds the monthly caps above on later orders.
                    OppoSessionHelper.getInstance().saveMonthAmount(ssoid, order.getPrice());
                }
            });
            return;
        } else {
            order.setPayResult(-3);
            onPayFinish(order);
            return;
        }
    }
}

/*
 * Stand-in for the game center SDK (a sign-in, real-name and billing service that can't be had
 * here). It answers from the account that a test or host sets with setAccount, and billing answers
 * unpaid unless a test's own call to setPayAnswer says otherwise. Callbacks come at once.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterSDK {
    private static final String TAG = "GameCenterSDK";
    private static GameCenterSDK instance;
    private static String appSecret;
    private static String ssoid;
    private static String verifiedAge;
    private static PayAnswer payAnswer = PayAnswer.UNPAID;

    public enum PayAnswer {
        UNPAID, PAID, CARRIER
    }

    public static void init(String secret, Context context) {
        appSecret = secret;
        instance = new GameCenterSDK();
        Log.i(TAG, "init");
    }

    public static GameCenterSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("GameCenterSDK.init was not called");
        }
        return instance;
    }

    /**
     * The signed-in account: null ssoid for none; null age while real-name is not verified.
     */
    public static void setAccount(String accountSsoid, String age) {
        ssoid = accountSsoid;
        verifiedAge = age;
    }

    public static void setPayAnswer(PayAnswer answer) {
        payAnswer = answer;
    }

    private boolean signedIn(ApiCallback callback) {
        if (appSecret == null || appSecret.isEmpty()) {
            callback.onFailure("no app secret", 1001);
            return false;
        }
        if (ssoid == null) {
            callback.onFailure("not signed in", 1002);
            return false;
        }
        return true;
    }

    /**
     * No sign-in screen is shown here; the answer comes straight from the stored account, where
     * the SDK signs the player in through its own interface.
     */
    public void doLogin(Context context, ApiCallback callback) {
        if (signedIn(callback)) {
            callback.onSuccess("login success");
        }
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (signedIn(callback)) {
            try {
                callback.onSuccess(new JSONObject().put("token", "token-" + ssoid).put("ssoid", ssoid).toString());
            } catch (JSONException e) {
                callback.onFailure(e.getMessage(), 1003);
            }
        }
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        if (signedIn(callback)) {
            if (verifiedAge == null) {
                callback.onFailure("real name not verified", 1004);
            } else {
                callback.onSuccess(verifiedAge);
            }
        }
    }

    public void doSinglePay(Activity activity, PayInfo info, SinglePayCallback callback) {
        if (payAnswer == PayAnswer.PAID) {
            callback.onSuccess("paid " + info.getAmount());
        } else if (payAnswer == PayAnswer.CARRIER) {
            callback.onCallCarrierPay(info, false);
        } else {
            callback.onFailure("unpaid", 1010);
        }
    }

    /**
     * The SDK's exit confirmation: confirming calls the game's exit callback.
     */
    public void onExit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.exitGame();
                    }
                })
                .setNegativeButton("Stay", null)
                .show();
    }

    /**
     * Only logs here, whereas the SDK opens a page of its game center.
     */
    public void jumpLeisureSubject() {
        Log.i(TAG, "leisure subject opened");
    }
}

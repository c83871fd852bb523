/*
 * Runnable registered as the exit-game callback. If the SDK never initialized, it exits through
 * PayConfigManager; otherwise it hands the exit to the SDK's onExit with a listener.
 */
package com.brilavan.pay.oppo.agents;

import android.app.Activity;

import com.nearme.game.sdk.GameCenterSDK;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.pay.manager.PayConfigManager;

class ExitCallbackSetter implements Runnable
{
    /**
     * ExitGameListener reads this when the SDK confirms the exit.
     */
    final Activity activity;

    ExitCallbackSetter(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        LogUtil.d(OppoAgent.TAG, "firstOnResume setOpenExitGameCallback run");
        if (!OppoApplicationAgent.sOpInit)
        {
            PayConfigManager.getInstance().exitGame();
            return;
        }
        GameCenterSDK.getInstance().onExit(activity, new ExitGameListener(this));
    }
}

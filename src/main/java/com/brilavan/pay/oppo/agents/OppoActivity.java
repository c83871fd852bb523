package com.brilavan.pay.oppo.agents;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import sdk.channel.plugin.core.app.OppoUtils;
import sdk.channel.plugin.core.mmc.MmcManager;
import sdk.channel.plugin.core.mmc.OppoSdkConfig;
import sdk.channel.plugin.core.mmc.OppoSdkHelper;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.SpUtil;
import com.brilavan.core.kinetic.jni.MmChnlManager;
import com.brilavan.pay.oppo.config.OppoConfig;
import com.brilavan.pay.oppo.config.OppoSessionHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Launcher activity for the OPPO channel.
 *
 * <p>Configures the SDK, shows the content view provided by {@link OppoUtils}
 * and hands off to the game's own activity once the channel is ready.</p>
 */
public class OppoActivity extends Activity {

    // Set once the hand-off to the game activity has started, so it happens
    // only once.
    private AtomicBoolean gameJumped = new AtomicBoolean(false);

    // Re-evaluates the hand-off whenever MmcManager reports a result.
    private MmcManager.MmcListener initListener = new MmcManager.MmcListener() {
        @Override
        public void onResult(int code) {
            // The result code is not used; every result runs the hand-off check again.
            LogUtil.i("pay-oppo", "oppo activty MMCListener");
            initAndJump();
        }
    };

    /**
     * Jumps to the game if the SDK is already initialized or cLogin is "0";
     * otherwise initializes the SDK session.
     */
    private void initAndJump() {
        OppoSessionHelper.getInstance();
        String cLogin = String.valueOf(OppoSessionHelper.getLoginOpen());
        LogUtil.i("pay-oppo", "OppoActivity exc isInit= " + OppoApplicationAgent.sOpInit
                + " cLogin = " + cLogin);

        // Without init or login switch "0", the session is initialized instead, and a later
        // listener result checks again. Once the hand-off has begun, a result does nothing.
        if (!gameJumped.get()
                && (OppoApplicationAgent.sOpInit || "0".equals(cLogin))) {
            LogUtil.d("pay-oppo", "oppo activty initByCfg tryjump");
            jumpToGame();
        } else if (!gameJumped.get()) {
            LogUtil.d("pay-oppo", "OppoActivity OppoUtils sdk init");
            OppoSessionHelper.getInstance().init(this);
        }
    }

    /**
     * Hand off to the game activity named by {@link OppoUtils}: sets
     * {@link OppoConfig#KEY_GAME_LAUNCHED}, starts that activity and finishes
     * this one. Runs at most once.
     */
    private void jumpToGame() {
        if (gameJumped.get()) {
            return;
        }
        LogUtil.i("pay-oppo", "jumGameAct");
        // The flag is set before the activity starts, so a listener callback arriving during the
        // hand-off returns early.
        this.gameJumped.set(true);
        // The flag is set before the game starts. onCreate clears it, so it is true only after a
        // hand-off has begun.
        SpUtil.putBoolean(OppoConfig.KEY_GAME_LAUNCHED, true);
        String name = OppoUtils.getInstance().getGameActivityName();
        Intent intent = new Intent();
        intent.setClassName(this, name);
        startActivity(intent);
        // Finishing keeps this launcher off the back stack once the game is showing.
        finish();
    }

    /**
     * Configures the SDK, enabling debug mode when the app is debuggable.
     */
    private void applySdkConfig() {
        boolean isDebug = true;
        try {
            if (this.getApplicationInfo() == null
                    || (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
                // isDebug stays true only if the info is present and FLAG_DEBUGGABLE is set, or if
                // reading it throws.
                isDebug = false;
            }
        } catch (Exception e) {
            // ignore
        }
        OppoSdkConfig.Builder builder = new OppoSdkConfig.Builder();
        builder.setDebug(isDebug);
        OppoSdkHelper.init(this, builder.build());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setRequestedOrientation(OppoUtils.getInstance().getOrientation());
        applySdkConfig();
        super.onCreate(savedInstanceState);
        OppoUtils.getInstance().attachActivity(this);

        addContentView(OppoUtils.getInstance().createContentView(this, false),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MmcManager.getInstance().init();
        MmcManager.getInstance().addListener(initListener);
        SpUtil.putBoolean(OppoConfig.KEY_GAME_LAUNCHED, false);

        String cLogin = MmChnlManager.getCLogin();
        LogUtil.d("pay-oppo", "oppo activty onCreate begin cLogin = " + cLogin);
        // This value comes from MmChnlManager, while initAndJump reads OppoSessionHelper. With "0"
        // the hand-off does not wait for any listener result.
        if ("0".equals(cLogin) && !gameJumped.get()) {
            LogUtil.d("pay-oppo", "oppo activty jumGameAct");
            jumpToGame();
        }
    }

    @Override
    protected void onDestroy() {
        MmcManager.getInstance().removeListener(initListener);
        super.onDestroy();
    }
}

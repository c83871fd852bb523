/*
 * Tests SplashAdManager's config handling and openSplash. openWith imitates a fresh launch: it
 * clears the BaseSingleton instance map so getManager builds a new manager, stores the given local
 * config, and resets the log. That reset means each "openResult -1" check sees only this call.
 * config builds one placement, one agent "oppo" and one strategy over the given positions, so each
 * refusal test changes a single field.
 */
package com.brilavan.ad.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brilavan.core.common.utils.PrefsUtil;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import sdk.ads.base.core.config.AdConfig;
import stubs.server.LocalServer;
import testsupport.HostTest;

/**
 * Splash config from the local server, and openSplash's choice of placement, strategy, agent and
 * adapter, as the game calls it.
 */
public class SplashAdManagerTest extends HostTest {

    /** A local config: one splash placement, one strategy over the positions, agent "oppo". */
    private static String config(String type, int rate, String strategy, String rates, String... positions) throws Exception {
        // Both lists are joined with commas. Positions p0 and p1 give names "p0","p1" and agent
        // positions coded code_p0 and code_p1, all with the given type.
        StringBuilder names = new StringBuilder();
        StringBuilder agentPositions = new StringBuilder();
        for (String p : positions) {
            names.append(names.length() > 0 ? "," : "").append('"').append(p).append('"');
            agentPositions.append(agentPositions.length() > 0 ? "," : "")
                    .append("{\"name\":\"").append(p).append("\",\"code\":\"code_").append(p).append("\",\"type\":\"").append(type).append("\"}");
        }
        // rates is inserted raw into the array: "0,5" becomes [0,5], and "" gives an empty array.
        return new JSONObject("{\"placements\":[{\"name\":\"splash\",\"type\":\"splash\",\"rate\":" + rate
                + ",\"strategy\":\"" + strategy + "\"}],\"agents\":[{\"name\":\"oppo\",\"appid\":\"1\",\"appkey\":\"k\","
                + "\"positions\":[" + agentPositions + "]}],\"strategies\":[{\"name\":\"" + strategy + "\",\"positions\":["
                + names + "],\"rates\":[" + rates + "]}]}").toString();
    }

    /** Opens the splash as a new launch would, with this config kept on the device. */
    private static boolean openWith(String json) throws Exception {
        ((Map<?, ?>) getStatic("com.brilavan.core.common.singleton.BaseSingleton", "instances")).clear();
        // The local config goes under AdConfig.LOCAL_FILE and LOCAL_KEY, while the refusal loop
        // writes the server-kept config under vigame_adCfg2/config.
        PrefsUtil.putString(AdConfig.LOCAL_FILE, AdConfig.LOCAL_KEY, json);
        ShadowLog.reset();
        return SplashAdManager.getManager().openSplash();
    }

    @Test
    public void serverConfigIsKeptAndOpensTheSplash() throws Exception {
        Activity game = resumedActivity();
        LocalServer local = startServer();
        SplashAdManager.getManager().requestSplashConfig(app);
        // Waits until the server's answer has been stored; it must include splash_10001 and appid
        // 20001.
        awaitMain(() -> !PrefsUtil.getString("vigame_adCfg2", "config", "").isEmpty());
        String kept = PrefsUtil.getString("vigame_adCfg2", "config", "");
        assertTrue(kept, kept.contains("splash_10001") && kept.contains("\"appid\":\"20001\""));

        assertTrue(SplashAdManager.getManager().openSplash());
        idle();
        assertTrue(logged("ad-request", "report oppo splash_10001 SHOW"));
        assertTrue(logged("tj", "app_splash_start"));
        assertTrue(game.getWindow().getDecorView().findViewWithTag("mobad") != null);

        // With the server stopped, a new request must still log sdk_splash_cfg_resp_new and leave
        // the kept config unchanged.
        local.stop();
        ShadowLog.reset();
        SplashAdManager.getManager().requestSplashConfig(app);
        awaitMain(() -> logged("tj", "sdk_splash_cfg_resp_new"));
        assertTrue(logged("tj", "sdk_splash_cfg_resp_new"));
        assertEquals(kept, PrefsUtil.getString("vigame_adCfg2", "config", ""));
    }

    @Test
    public void eachRefusalReportsMinusOne() throws Exception {
        assertFalse(openWith(""));
        assertTrue(logged("ad-native", "openResult -1"));
        // Each config is refused for one reason: the placement type is banner, the placement rate
        // is 0, the rates list has two weights for one position, or the agent is not named oppo.
        String[] refused = {
                config("splash", 100, "rate_s", "100", "p0").replace("\"type\":\"splash\",\"rate\"", "\"type\":\"banner\",\"rate\""),
                config("splash", 0, "rate_s", "100", "p0"),
                config("splash", 100, "rate_s", "0,100", "p0"),
                config("splash", 100, "rate_s", "100", "p0").replace("\"name\":\"oppo\"", "\"name\":\"other\""),
        };
        // Each is stored as the kept config and opened with an empty local one, and every case
        // must log openResult -1.
        for (String json : refused) {
            PrefsUtil.putString("vigame_adCfg2", "config", json);
            assertFalse(json, openWith(""));
            assertTrue(json, logged("ad-native", "openResult -1"));
        }
        // A strategy name that no placement refers to also refuses.
        assertFalse(openWith(config("splash", 100, "rate_s", "100", "p0").replace("\"name\":\"rate_s\"", "\"name\":\"x\"")));
        assertTrue(logged("ad-native", "openResult -1"));
        // An aflag of 0 refuses even the valid config.
        setConfig("aflag", "0");
        assertFalse(openWith(config("splash", 100, "rate_s", "100", "p0")));
        assertTrue(logged("ad-native", "openResult -1"));

        SplashAdManager manager = SplashAdManager.getManager();
        // The adapter map is private, so reflection adds a name whose class does not exist;
        // opening through it must fail the same way.
        java.lang.reflect.Field names = SplashAdManager.class.getDeclaredField("adapterNames");
        names.setAccessible(true);
        ((Map<String, String>) names.get(manager)).put("gone", "no.such.Adapter");
        ShadowLog.reset();
        assertFalse(manager.openSplashAd("gone", "1", "k", "code_p0", "splash", false));
        assertTrue(logged("ad-native", "openResult -1"));
    }

    @Test
    public void strategyPicksByWeightOrTheFirstPositionThatIsNotBid() throws Exception {
        resumedActivity();
        // Weights 0 and 5 give p0 no chance, so p1 must always be loaded.
        assertTrue(openWith(config("splash", 100, "rate_s", "0,5", "p0", "p1")));
        assertTrue(logged("ad-request", "agent oppo code_p1 LOADING"));
        // With no rates, the first position not prefixed bid_ is chosen, so bid_p0 is skipped for
        // p1.
        assertTrue(openWith(config("splash", 100, "order_s", "", "bid_p0", "p1")));
        assertTrue(logged("ad-request", "agent oppo code_p1 LOADING"));
    }

    @Test
    public void nativeSplashLoadsNativeDataAndTheHiddenDispatcherFallsBack() throws Exception {
        resumedActivity();
        startServer();
        // Clearing the proxy singleton makes it look up its class again, which must log "class no
        // found".
        setStatic(NativeDispatchProxy.class.getName(), "instance", null);
        assertTrue(openWith(config("natSplash", 100, "rate_s", "100", "p0")));
        awaitMain(() -> logged("NativeDispachProxy", "class no found"));
        assertTrue(logged("NativeDispachProxy", "class no found"));
    }
}

/*
 * Chooses and opens a splash ad from the ad configuration. openSplash loads adapter mappings from
 * XML assets, then takes the splash placement from AdConfig.load or, failing that, from the JSON
 * stored by requestSplashConfig. It applies the placement's show rate and a global flag, picks one
 * position from the placement's strategy group, finds the agent configuration owning that position
 * and hands its ids to openSplashAd. openSplashAd instantiates the adapter class mapped to that
 * agent by reflection and calls its openSplash, using an AdRequest with a data listener for
 * natSplash positions. Every path that returns false first reports -1 through
 * ADManagerNative.openResult.
 */
package com.brilavan.ad.common;

import android.content.Context;
import android.text.TextUtils;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.http.HttpHelper;
import com.brilavan.core.common.http.HttpResponse;
import com.brilavan.core.common.singleton.BaseSingleton;
import com.brilavan.core.common.task.Task;
import com.brilavan.core.common.task.TaskExecutor;
import com.brilavan.core.common.utils.Base64Util;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.PrefsUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.tj.umeng.UMengCommonUtil;

import sdk.ads.base.core.config.AdConfig;
import sdk.ads.base.core.event.EventLogger;
import sdk.ads.base.core.mapping.ConfigHolder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SplashAdManager extends BaseSingleton {

    /**
     * Loaded once by getConfig and kept; openSplash reads it and then calls release on it.
     */
    private AdConfig config = null;
    /**
     * Maps lowercased agent names to adapter class names read from the asset XML files.
     */
    private HashMap<String, String> adapterNames = new HashMap<String, String>();
    /**
     * Set before parsing begins, so a load that fails part way is not retried.
     */
    private boolean assetsLoaded = false;

    public static SplashAdManager getManager() {
        return (SplashAdManager)BaseSingleton.getInstance(SplashAdManager.class);
    }

    /**
     * A null result from AdConfig.load is not cached, so the next call tries again.
     */
    public AdConfig getConfig(Context context) {
        if (null == config) {
            config = AdConfig.load(context);
        }
        return config;
    }

    public void requestSplashConfig(final Context context) {

        EventLogger.logEvent("sdk_splash_cfg_req_new");
        // 请求广告平台获取广告下发情况
        JSONObject jo = new JSONObject();
        try {
            jo.put("appid", Utils.get_appid());
            jo.put("pid", Utils.get_prjid());
            jo.put("cha_id", Utils.getChannel());
        } catch (JSONException e) {
        }
        // The id fields are serialized to JSON and Base64-encoded into a single query parameter;
        // if a put throws, the partly filled object is still sent.
        final String params = Base64Util.encode(jo.toString());
        final String url = "https://config.example/v1/splash?" + "value=" + params;
        TaskExecutor.getInstance().execute(new Task() {
            @Override
            public void run() {
                //先同步拉取配置
                HttpResponse response = new HttpHelper().request(url,"");
                EventLogger.logEvent("sdk_splash_cfg_resp_new");
                // A body that parses into placements is stored as the cached config that openSplash
                // parses when AdConfig.load gives null; a failed request or an error body keeps the
                // earlier one. This runs asynchronously, so an openSplash on the same launch may
                // still read the earlier stored value.
                AdConfig answer = AdConfig.parse(response.getBody());
                if (answer != null && answer.getPlacements().size() > 0) {
                    PrefsUtil.putString("vigame_adCfg2","config" ,response.getBody());
                }
            }
        });
    }

    public String getAdapterName(String adName) {
        // Lookup is case-insensitive because keys are stored lowercased; a null adName throws.
        return adapterNames.get(adName.toLowerCase());
    }

    public void loadAdapterNames(Context context) {
        if (assetsLoaded) {
            return;
        }
        assetsLoaded = true;
        adapterNames.clear();
        // The try wraps the whole loop, so an I/O or parse error in one file stops the load and
        // keeps only the mappings read before it.
        try {
            // The asset folder name comes from the config mapping; each .xml file inside it is
            // parsed as a DOM document.
            String wbFiles = ConfigHolder.getInstance().getMappedName("wbADFiles");
            String[] files = context.getAssets().list(wbFiles);
            if (files != null && files.length > 0) {
                for (String file : files) {
                    if (!file.endsWith(".xml")) {
                        continue;
                    }
                    InputStream inputStream = context.getAssets().open(wbFiles+"/" + file);
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document document;
                    try {
                        document = builder.parse(inputStream);
                    } finally {
                        inputStream.close();
                    }

                    Element root = document.getDocumentElement();
                    if (root == null) {
                        continue;
                    }
                    // get adaptername
                    NodeList adapterNameNode = root.getElementsByTagName("adaptername");
                    NodeList agentNameNode = root.getElementsByTagName("agent");
                    Element agentNameEle = (Element)agentNameNode.item(0);
                    String agentName = agentNameEle != null ? agentNameEle.getTextContent() : null;
                    if (agentName != null && !adapterNames.containsKey(agentName.toLowerCase())) {
                        Element adapterNameEle = (Element)adapterNameNode.item(0);
                        if (adapterNameEle != null) {
                            adapterNames.put(agentName.toLowerCase(), adapterNameEle.getTextContent());
                        }
                    }
                }
            }

        } catch (IOException | ParserConfigurationException | SAXException e) {
        }
    }

    /**
     * Returns true only when an adapter's openSplash was invoked without error.
     */
    public boolean openSplash() {
        if (!assetsLoaded) {
            // Adapter names must be loaded before openSplashAd looks them up.
            loadAdapterNames(AdContextHolder.getInstance().getApplication());
        }
        getConfig(AdContextHolder.getInstance().getApplication());
        AdConfig.AdPlacement curSP = null;
        ArrayList<AdConfig.AdAgentConfig> adAgentConfigs = null;
        AdConfig.AdStrategy strategy = null;
        boolean isCachedConfig = false;
        // Passed to openResult on failure; it stays empty unless the cached JSON was read.
        String dataJson = "";
        if (config == null) { // 使用缓存数据
            dataJson = PrefsUtil.getString("vigame_adCfg2", "config", "");
            if (!TextUtils.isEmpty(dataJson)) {
                AdConfig cachedConfig = AdConfig.parse(dataJson);
                if (cachedConfig != null && cachedConfig.getPlacements().size() > 0) {
                    curSP = cachedConfig.getPlacements().getPlacement("splash");
                    adAgentConfigs = cachedConfig.getAgentConfigs();
                    strategy = cachedConfig.getStrategy();
                    isCachedConfig = true;
                }
            }
        } else {
            curSP = config.getPlacements().getPlacement("splash");
            adAgentConfigs = config.getAgentConfigs();
            strategy = config.getStrategy();
            // The placement, agent configs and strategy are held in locals before release is
            // called.
            config.release();
        }
        // A missing splash placement, agent list or strategy fails here with an empty string even
        // when cached JSON was read.
        if (curSP == null || adAgentConfigs == null || strategy == null) {
            ADManagerNative.openResult("", -1);
            return false;
        }
        String adagent="";
        String key="";
        String sid="";
        String code="";
        String type ="";
        if (!curSP.getType().equals("splash")) {
            ADManagerNative.openResult(dataJson, -1);
            return false;
        }
        //按配置的百分比随机决定是否展示
        if (curSP.getRate() < Math.random() * 100.0) {
            ADManagerNative.openResult(dataJson, -1);
            return false;
        }
        if (Utils.getAFlag() == 0) {
            ADManagerNative.openResult(dataJson, -1);
            return false;
        }
        // The placement's strategy name selects the group listing candidate positions and, for
        // rate strategies, their weights.
        AdConfig.PlacementGroup pg = strategy.getGroup(curSP.getStrategyName());
        if (pg == null) {
            ADManagerNative.openResult(dataJson, -1);
            return false;
        }
        int agentIndex = 0;
        // Weighted pick: with rates 20, 30 and 50 the total is 100; a draw of 42.0 passes the
        // running sum 20, then reaches 50 at index 1, so the second position is used. A zero total
        // makes the draw 0 and selects index 0. Weights are matched to positions by index.
        if (curSP.getStrategyName().contains("rate") && pg.getRates().size() > 0) {
            int total = 0;
            for (int i = 0; i < pg.getRates().size(); i++) {
                total += pg.getRates().get(i);
            }
            double rand = Math.random() * total;//从0到total
            int tempIndex = 0;
            int tempTotal = 0;
            for (int i = 0; i < pg.getRates().size(); i++) {
                tempTotal += pg.getRates().get(i);
                if (tempTotal >= rand) {
                    tempIndex = i;
                    break;
                }
            }
            LogUtil.log("SplashADManager", "splashmanager   rand = " + rand + "   tempIndex = " + tempIndex + "  total = " + tempTotal);
            agentIndex = tempIndex;
        } else {
            // Otherwise the first non-empty position whose name lacks "bid" is chosen; if none
            // qualifies, index 0 is kept.
            for (int i = 0; i < pg.getPositions().size(); i++) {
                if (!TextUtils.isEmpty(pg.getPositions().get(i))) {
                    if (!pg.getPositions().get(i).contains("bid")) {
                        agentIndex = i;
                        break;
                    }
                }
            }
        }
        // An index past the position list, possible when there are more rates than positions,
        // fails below.
        if (pg.getPositions().size() > agentIndex) {

            String positionName = pg.getPositions().get(agentIndex);
            // The first agent config that defines the chosen position supplies agent name, ids,
            // code and type; if none does, the empty strings make openSplashAd fail.
            for (int i = 0; i < adAgentConfigs.size(); i++) {
                AdConfig.AdAgentConfig adAgentConfig = adAgentConfigs.get(i);
                if (adAgentConfig == null || adAgentConfig.getPosition(positionName) == null) {
                    continue;
                }
                adagent = adAgentConfig.getAgentName();
                sid = adAgentConfig.getAppId();
                key = adAgentConfig.getAppKey();
                code = adAgentConfig.getPosition(positionName).getCode();
                type = adAgentConfig.getPosition(positionName).getType();
                break;
            }
            return openSplashAd(adagent,sid,key,code,type,isCachedConfig);
        }
        ADManagerNative.openResult(dataJson, -1);
        return false;
    }

    /**
     * Needs a non-empty agent name and code, and an adapter class mapped for that agent; otherwise
     * it reports -1 with the agent name.
     */
    public boolean openSplashAd(String adAgentName,String sid,String key,String code,String type,boolean isCachedConfig){
        LogUtil.log("SplashManager", "splashmanager   adAgentName = " + adAgentName);
        if (adAgentName.length() > 0 && code.length() > 0) {
            String adapterName = getAdapterName(adAgentName);
            if (adapterName != null && adapterName.length() > 0) {
                try {
                    Class<?> clazz = Class.forName(adapterName);
                    Object obj = clazz.newInstance();
                    // The agent is marked LOADING with this code before either openSplash call.
                    AdRequest.updateAgentStatus(adAgentName, AdRequest.LoadStatus.LOADING, code);
                    // natSplash positions first try the adapter's openSplash(AdRequest, String)
                    // form, whose loaded data is shown through NativeDispatchProxy.showNatSplash
                    // from the listener.
                    if (TextUtils.equals(type,"natSplash")){
                        //原生广告双流程
                        HashMap<String ,String> params = new HashMap<>();
                        params.put("code", code);
                        params.put("appid", sid);
                        params.put("appkey", key);
                        params.put("type", type);
                        params.put("adAgentName", adAgentName);
                        params.put("id", "-1");
                        final AdRequest request = new AdRequest(params);
                        request.setDataListener(new AdRequest.DataListener() {
                            @Override
                            public void onDataLoadFailed(String errorCode, String errorMsg) {
                                // A load failure is only logged; no openResult is reported for it.
                                LogUtil.d("ad-manager", " onDataLoadFailed  id : " + request.getId());

                            }

                            @Override
                            public void onDataLoadSuccess(NativeData nativeData) {
                                NativeDispatchProxy.getInstance().showNatSplash(nativeData);
                                LogUtil.d("ad-manager", " onDataLoadSuccess  id : " + request.getId());
                            }
                        });
                        try {

                            Method method = clazz.getMethod("openSplash",AdRequest.class,String.class);
                            method.invoke(obj,request,type);
                            UMengCommonUtil.event("app_splash_start");
                            return true;
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    // Non-natSplash types, and natSplash when the AdRequest call failed, use the
                    // form taking code, app id, app key and type.
                    Method method = clazz.getMethod("openSplash",String.class,String.class,String.class,String.class);
                    method.invoke(obj,code,sid,key,type);
                    UMengCommonUtil.event("app_splash_start");
                    return true;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                catch (Throwable throwable){

                }
                // An adapter that can't be loaded or invoked ends in openResult with -1 below.
            }
        }
        ADManagerNative.openResult(adAgentName, -1);
        return false;
    }
}

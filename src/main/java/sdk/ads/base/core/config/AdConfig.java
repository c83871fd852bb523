/*
 * Turns the ad configuration JSON into lookup tables: placements by name, agent configs in file
 * order each with positions by name, and strategy groups by name. load reads the JSON saved in the
 * device's prefs and hands it to parse. Every getter returns the live container, so a caller's
 * change shows in later reads.
 */
package sdk.ads.base.core.config;

import android.content.Context;
import android.text.TextUtils;

import com.brilavan.core.common.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad configuration, in the JSON that the splash config server answers:
 * <pre>
 * {"placements": [{"name", "type", "rate", "strategy"}],
 *  "agents": [{"name", "appid", "appkey", "positions": [{"name", "code", "type"}]}],
 *  "strategies": [{"name", "positions": [names], "rates": [weights]}]}
 * </pre>
 */
public class AdConfig {
    /** Where the device keeps its ad configuration: prefs file and key. */
    public static final String LOCAL_FILE = "vigame_adCfg";
    /**
     * load passes an empty default for this key, so an absent key means there is no configuration.
     */
    public static final String LOCAL_KEY = "config";

    private final Placements placements = new Placements();
    private final ArrayList<AdAgentConfig> agentConfigs = new ArrayList<>();
    private final AdStrategy strategy = new AdStrategy();

    /**
     * The configuration kept on the device, or null when there is none.
     */
    public static AdConfig load(Context context) {
        String json = PrefsUtil.getString(LOCAL_FILE, LOCAL_KEY, "");
        // A stored but malformed string also yields null, through parse.
        return TextUtils.isEmpty(json) ? null : parse(json);
    }

    /**
     * Null when the text is not such a configuration.
     */
    public static AdConfig parse(String json) {
        // Only JSONException is caught. A missing required key throws it: a placement's name or
        // type, an agent's name, a position's name or code, or a strategy's name. A wrongly typed
        // array item throws it too. Either way the whole configuration is dropped, not just that
        // entry.
        try {
            JSONObject root = new JSONObject(json);
            AdConfig config = new AdConfig();
            JSONArray placements = root.optJSONArray("placements");
            // A missing top-level array leaves its table empty; the null check sits in the loop
            // condition, so the loop just doesn't run.
            for (int i = 0; placements != null && i < placements.length(); i++) {
                JSONObject p = placements.getJSONObject(i);
                // Optional fields fall back: rate to 100 and strategy to the empty string. For
                // example {"name":"splash","type":"splash"} gives type splash, rate 100 and an
                // empty strategy name. A later placement with the same name replaces the earlier
                // one.
                config.placements.map.put(p.getString("name"), new AdPlacement(p.getString("type"),
                        p.optInt("rate", 100), p.optString("strategy")));
            }
            JSONArray agents = root.optJSONArray("agents");
            for (int i = 0; agents != null && i < agents.length(); i++) {
                JSONObject a = agents.getJSONObject(i);
                // appid and appkey default to the empty string. Agents go into a list, which keeps
                // duplicates and file order.
                AdAgentConfig agent = new AdAgentConfig(a.getString("name"), a.optString("appid"), a.optString("appkey"));
                JSONArray positions = a.optJSONArray("positions");
                for (int j = 0; positions != null && j < positions.length(); j++) {
                    JSONObject pos = positions.getJSONObject(j);
                    // Position type defaults to the empty string; if one agent repeats a position
                    // name, the last one is kept.
                    agent.positions.put(pos.getString("name"), new AdPosition(pos.getString("code"), pos.optString("type")));
                }
                config.agentConfigs.add(agent);
            }
            JSONArray strategies = root.optJSONArray("strategies");
            for (int i = 0; strategies != null && i < strategies.length(); i++) {
                JSONObject s = strategies.getJSONObject(i);
                PlacementGroup group = new PlacementGroup();
                JSONArray positions = s.optJSONArray("positions");
                for (int j = 0; positions != null && j < positions.length(); j++) {
                    // Positions and rates fill two independent lists, each in its array's order.
                    group.positions.add(positions.getString(j));
                }
                JSONArray rates = s.optJSONArray("rates");
                for (int j = 0; rates != null && j < rates.length(); j++) {
                    group.rates.add(rates.getInt(j));
                }
                // A repeated strategy name replaces the earlier group.
                config.strategy.groups.put(s.getString("name"), group);
            }
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    public Placements getPlacements() {
        return placements;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public ArrayList<AdAgentConfig> getAgentConfigs() {
        return agentConfigs;
    }

    public AdStrategy getStrategy() {
        return strategy;
    }

    /**
     * The configuration holds nothing beyond its values, which callers go on reading after this
     * call, so there is nothing to free.
     */
    public void release() {
    }

    /**
     * Placements keyed by name; getPlacement returns null for an unknown name.
     */
    public static class Placements {
        private final Map<String, AdPlacement> map = new HashMap<>();

        public int size() {
            return map.size();
        }

        public AdPlacement getPlacement(String name) {
            return map.get(name);
        }
    }

    public static class AdPlacement {
        private final String type;
        private final int rate;
        private final String strategyName;

        AdPlacement(String type, int rate, String strategyName) {
            this.type = type;
            this.rate = rate;
            this.strategyName = strategyName;
        }

        public String getType() {
            return type;
        }

        public int getRate() {
            return rate;
        }

        public String getStrategyName() {
            return strategyName;
        }
    }

    /**
     * One ad network's app id and key and its positions keyed by name; getPosition returns null
     * for an unknown name.
     */
    public static class AdAgentConfig {
        private final String agentName;
        private final String appId;
        private final String appKey;
        private final Map<String, AdPosition> positions = new HashMap<>();

        AdAgentConfig(String agentName, String appId, String appKey) {
            this.agentName = agentName;
            this.appId = appId;
            this.appKey = appKey;
        }

        public String getAgentName() {
            return agentName;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppKey() {
            return appKey;
        }

        public AdPosition getPosition(String name) {
            return positions.get(name);
        }
    }

    public static class AdPosition {
        private final String code;
        private final String type;

        AdPosition(String code, String type) {
            this.code = code;
            this.type = type;
        }

        public String getCode() {
            return code;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Groups keyed by strategy name, the name an AdPlacement carries in strategyName; getGroup
     * returns null when no strategy had that name.
     */
    public static class AdStrategy {
        private final Map<String, PlacementGroup> groups = new HashMap<>();

        public PlacementGroup getGroup(String name) {
            return groups.get(name);
        }
    }

    /**
     * Both getters return the internal lists, in the order the JSON gave.
     */
    public static class PlacementGroup {
        private final List<String> positions = new ArrayList<>();
        private final List<Integer> rates = new ArrayList<>();

        public List<String> getPositions() {
            return positions;
        }

        public List<Integer> getRates() {
            return rates;
        }
    }
}

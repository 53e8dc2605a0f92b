package com.bridador.sdk.core.appconfig;

import android.content.Context;

import com.bridador.sdk.a.cfg.AppConfigSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ads' settings from AppConfigSdk's config.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * The config's "ad" object, or null when there is none.
     */
    public JSONObject getAdConfig() {
        return config().optJSONObject("ad");
    }

    /**
     * The config's top-level value under key as a string, or null when the key is missing.
     */
    public String getConfigParams(String key) {
        Object value = config().opt(key);
        return value == null ? null : value.toString();
    }

    // A config that is not a JSON object holds no settings.
    private JSONObject config() {
        try {
            return new JSONObject(AppConfigSdk.getConfig());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}

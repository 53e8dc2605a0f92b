/*
 * Process-wide singleton that reads ad settings from ConfigManager as strings, converts them with
 * fixed defaults, and decides whether banners may show yet. Each getter falls back to its default
 * when the key is empty, and the numeric ones also when parsing throws. The banner gate keeps a
 * first-seen time and a sticky "bannerSafe" flag in SPUtil preferences: once the configured
 * minutes have passed since that first check, or the setting is 0, the flag is set and later
 * checks skip the clock.
 */
package com.bridador.sdk.huawei.ads.common;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bridador.sdk.core.CoreSdk;
import com.bridador.sdk.core.appconfig.ConfigManager;
import com.bridador.sdk.core.util.log.Logger;
import com.bridador.sdk.core.util.sp.SPUtil;

public class AdManager {
    private final String TAG = "AdManager";

    private AdManager() {
    }

    /**
     * Holder class: the instance is created when getInstance first loads Loader, so no locking is
     * needed.
     */
    private static class Loader {
        protected static AdManager sAdManager = new AdManager();
    }

    public static AdManager getInstance() {
        return Loader.sAdManager;
    }

    /**
     * Stamps all three safe-time keys with the same moment; only bannerSafeTime is read in this
     * class.
     */
    private void initSafeTime(Context context){
        SPUtil.setParam(context, "splashSafeTime", System.currentTimeMillis());
        SPUtil.setParam(context, "bannerSafeTime", System.currentTimeMillis());
        SPUtil.setParam(context, "screenSafeTime", System.currentTimeMillis());
    }

    public int getBannerDelaySeconds(){
        int BANNER_DELAY = 5;
        try {
            String result = ConfigManager.getInstance(CoreSdk.application).getConfigParams("BannerDelay");
            if (TextUtils.isEmpty(result)) {
                BANNER_DELAY = 5;
            } else {
                BANNER_DELAY = Integer.parseInt(result);
            }
            // Negative values fall back to 5; a non-numeric value throws into the catch and
            // BANNER_DELAY keeps the 5 it started with.
            if (BANNER_DELAY < 0) {
                BANNER_DELAY = 5;
            }
        } catch (Exception e) {
            Logger.e(TAG,"get BannerDelay error !");
        }
        Logger.i(TAG, "BANNER_DELAY" + BANNER_DELAY);
        return BANNER_DELAY;
    }

    //获取bannerSafeMin
    private int getBannerSafeMinutes(){
        //默认显示广告安全时间(min)
        int BANNER_SAFE = 0;
        try {
            String result = ConfigManager.getInstance(CoreSdk.application).getConfigParams("BannerSafe");
            if (TextUtils.isEmpty(result)) {
                BANNER_SAFE = 0;
            } else {
                // No range check: "-3" is returned as -3, and a value that fails to parse keeps 0.
                BANNER_SAFE = Integer.parseInt(result);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get BannerSafe error !");
        }
        Logger.i(TAG, "BANNER_SAFE" + BANNER_SAFE);
        return BANNER_SAFE;
    }

    //获取DaysFreeTrial
    public int getDaysFreeTrials(){
        int DAYS_FREE_TRIALS = 3;//天
        try {
            String result = ConfigManager.getInstance(CoreSdk.application).getConfigParams("DaysFreeTrial");
            if (TextUtils.isEmpty(result)) {
                DAYS_FREE_TRIALS = 3;
            } else {
                // A non-numeric value keeps the default 3; negative numbers pass through
                // unchanged.
                DAYS_FREE_TRIALS = Integer.parseInt(result);
            }
        } catch (Exception e) {
            Logger.e(TAG, "get DaysFreeTrial error !");
        }
        Logger.i(TAG, "DaysFreeTrial" + DAYS_FREE_TRIALS);
        return DAYS_FREE_TRIALS;
    }

    //获取SubscribeSaveUrl
    public String getSubscribeSaveUrl(){
        String SUBSCRIBE_SAVE_URL = null;
        try {
            // Returned as ConfigManager gives it, empty included; only an exception turns it into
            // null.
            SUBSCRIBE_SAVE_URL = ConfigManager.getInstance(CoreSdk.application).getConfigParams("SubscribeSaveUrl");
        } catch (Exception e) {
            Logger.e(TAG, "get SubscribeSaveUrl error !");
            SUBSCRIBE_SAVE_URL = null;
        }
        Logger.i(TAG, "SubscribeSaveUrl" + SUBSCRIBE_SAVE_URL);
        return SUBSCRIBE_SAVE_URL;
    }

    //获取AdInterstitialShowLevel
    public String getInteractionShowLevel(){
        String INTERACTION_SHOW_LEVEL = "2_1";
        try {
            String result = ConfigManager.getInstance(CoreSdk.application).getConfigParams("InteractionShowLevel");
            // Any non-empty string replaces the default as is; its format is not checked here.
            if (!TextUtils.isEmpty(result)) {
                INTERACTION_SHOW_LEVEL = result;
            }
        } catch (Exception e) {
            Logger.e(TAG, "get InteractionShowLevel error !");
        }
        Logger.i(TAG, "InteractionShowLevel" + INTERACTION_SHOW_LEVEL);
        return INTERACTION_SHOW_LEVEL;
    }

    //是否预请求Reward
    public int getRewardCache(){
        int REWARD_CACHE = 1;
        try {
            String result = ConfigManager.getInstance(CoreSdk.application).getConfigParams("RewardCache");
            if (!TextUtils.isEmpty(result)) {
                // Only the exact string "0" disables caching; any other non-empty value, such as
                // "false", keeps 1.
                if (result.equals("0")) {
                    REWARD_CACHE = 0;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "get RewardCache error !");
        }
        Logger.i(TAG, "RewardCache" + " : " + REWARD_CACHE);
        return REWARD_CACHE;
    }

    //是否预请求Interaction
    public int getInteractionCache(){
        int INTERACTION_CACHE = 1;
        try {
            String result = ConfigManager.getInstance(CoreSdk.application).getConfigParams("InteractionCache");
            if (!TextUtils.isEmpty(result)) {
                // Same rule as getRewardCache: only "0" yields 0.
                if (result.equals("0")) {
                    INTERACTION_CACHE = 0;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "get InteractionCache error !");
        }
        Logger.i(TAG, "InteractionCache" + " : " + INTERACTION_CACHE);
        return INTERACTION_CACHE;
    }

    public boolean showBanner(){
        if(bannerSafe()){
            return true;
        }else{
            Logger.v(TAG, "showBanner:false_not banner safe time");
            return false;
        }
    }

    private boolean bannerSafe(){
        Application application = CoreSdk.application;
        boolean isAdSafeInit = (boolean)SPUtil.getParam(application,"bannerSafe",false);
        if(isAdSafeInit){
            return true;
        }else{
            long currentTimeMillis = System.currentTimeMillis();
            long safeTime = (long)SPUtil.getParam(application,"bannerSafeTime",-1L);
            // First check ever: now becomes the start time. Banners show at once only when the
            // setting is 0; otherwise this call returns false and the minutes count from now.
            if(safeTime==-1){
                initSafeTime(application);
                if(getBannerSafeMinutes()==0) {
                    SPUtil.setParam(application, "bannerSafe", true);
                    return true;
                }
            }else{
                long bannerSafeOffsetMillis = currentTimeMillis - safeTime;
                long bannerSafeOffsetMinutes = bannerSafeOffsetMillis / 60000;
                // A clock set back before the stored time gives a negative offset, clamped to 0 so
                // the wait just continues.
                if(bannerSafeOffsetMinutes<0){
                    bannerSafeOffsetMinutes = 0;
                }
                if(getBannerSafeMinutes()==0) {
                    SPUtil.setParam(application, "bannerSafe", true);
                    return true;
                }
                // With BannerSafe "30" and a start 45 minutes ago, 45 >= 30 sets the flag; at 10
                // minutes it stays false. The setting is read again on each comparison.
                if(bannerSafeOffsetMinutes>=getBannerSafeMinutes()){
                    SPUtil.setParam(application, "bannerSafe", true);
                    return true;
                }else{
                    Logger.v( "bannerSafeOffset:" + bannerSafeOffsetMinutes + "minutes");
                    return false;
                }
            }
        }
        // Reached only from the first-check branch when the configured minutes are not 0.
        return false;
    }

    public static String wxAppId = "";
}

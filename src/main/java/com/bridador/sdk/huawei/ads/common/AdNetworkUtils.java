/*
 * Turns the ad config into a network choice for one placement. getAdJSONObject picks the placement
 * object, preferring a channel-specific key; getNetworkList reads its "network" array into Network
 * objects filtered by weight and by the caller's enabled types; getValidNetWork picks one entry at
 * random in proportion to weight. getAdIndex reads the placement's "index", which callers can pass
 * as the fallback for when no weight is positive.
 */
package com.bridador.sdk.huawei.ads.common;

import android.content.Context;

import com.bridador.sdk.core.appconfig.ConfigManager;
import com.bridador.sdk.core.util.CommonUtil;
import com.bridador.sdk.core.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdNetworkUtils {
    private static final String TAG = "AdNetworkUtils";

    /**
     * get AdPlacement Json Object by type, the channel-specific entry first
     * */
    public static JSONObject getAdJSONObject(Context context, String adPlacementType) {
        JSONObject adConfigJsonObject = ConfigManager.getInstance(context).getAdConfig();
        if (adConfigJsonObject == null) {
            return null;
        }
        // Type "banner" on channel "x" tries "banner_x" first, then plain "banner".
        JSONObject adJsonObject = adConfigJsonObject.optJSONObject(adPlacementType + "_" + CommonUtil.getChannel(context));
        if (adJsonObject == null) {
            adJsonObject = adConfigJsonObject.optJSONObject(adPlacementType);
        }
        return adJsonObject;
    }

    public static int getAdIndex(JSONObject adPlacementJsonObj) {
        int index = 0;
        if (adPlacementJsonObj == null) {
            return index;
        }
        //get index from adPlacementObj
        index = adPlacementJsonObj.optInt("index");
        return index;
    }

    //param enableNetworkTypesList Current Usable Network 当前可供使用的网络
    //return valid networkObjectList from the "network" array of adPlacementJsonObj
    public static List<Network> getNetworkList(JSONObject adPlacementJsonObj, List<NetworkType> enableNetworkTypesList) {
        List<Network> validNetworkList = null;

        //invalid adPlacementJsonObj
        if (adPlacementJsonObj == null) {
            return null;
        }

        // A missing "enable" counts as enabled; only an explicit false disables the placement and
        // returns null.
        boolean adEnable = adPlacementJsonObj.optBoolean("enable", true);
        if(!adEnable) {
            return validNetworkList;
        }

        Logger.i(TAG, "adPlacementJsonObj:" + adPlacementJsonObj.toString());

        //adPlacementJsonArray is invalid
        JSONArray networkJsonArray = adPlacementJsonObj.optJSONArray("network");
        if (networkJsonArray == null || networkJsonArray.length() < 1) {
            return null;
        }

        Logger.i(TAG, "networkJsonArray:" + networkJsonArray.toString());
        // The result can be an empty list when no entry survives filtering; callers then get that
        // empty list, not null.
        validNetworkList = filterNetworkList(networkJsonArray, enableNetworkTypesList);

        if (validNetworkList == null) {
            return null;
        }

        Logger.i(TAG, "valid networkList:" + validNetworkList.toString());
        return validNetworkList;
    }

    //return valid networkObjectsList
    private static List<Network> filterNetworkList(JSONArray networkJsonArray, List<NetworkType> enableNetworkTypesList) {
        List<Network> validNetworkList = null;

        //invalid networkJsonArray
        if (networkJsonArray == null || networkJsonArray.length() < 1) {
            return null;
        }

        validNetworkList = new ArrayList<>();
        for (int i = 0; i < networkJsonArray.length(); i++) {
            JSONObject networkJsonObject = networkJsonArray.optJSONObject(i);
            if (networkJsonObject == null) { //不存在/无效直接跳过这个索引
                continue;
            }

            Network network = new Network(networkJsonObject);
            // Drops entries with weight 0 or below, including those lacking "p", "appid" or
            // "placementid", since the constructor then stops before setting w.
            if(network.w<=0){
                continue;
            }
            // enableNetworkTypesList must not be null once any entry reaches this check.
            if (enableNetworkTypesList.contains(network.networkType)) {//是当前有效network,保存起来
                validNetworkList.add(network);
            }
        }

        Logger.e(TAG, "filterNetworkList success size:" + validNetworkList.size());
        return validNetworkList;
    }

    //select one by network.w from list
    public static Network getValidNetWork(List<Network> networkList, int defaultIndex) {
        Network network;

        if (networkList == null || networkList.isEmpty()) {
            return null;
        }

        //if only one network
        if (networkList.size() == 1) {
            network = networkList.get(0);
            Logger.i(TAG, "only one network,return:" + network.toString());
            return network;
        }

        //negative weight compatible processing, turn into w=0
        int[] weightIndexList = new int[networkList.size()];
        int weightSum = 0;
        for (int i =0;i<networkList.size();i++) {
            int w = networkList.get(i).w;
            if (w < 0) {
                w = 0;
            }
            weightSum += w;
            // weightIndexList holds running totals: weights 2, 3, 5 give 2, 5, 10 with weightSum
            // 10.
            weightIndexList[i] = weightSum;
        }

        //all w is 0, return index from networkList
        if (weightSum <= 0) {
            // Out-of-range defaults, such as -1 or the list size, fall back to the first entry.
            if (defaultIndex >= networkList.size() || defaultIndex < 0) {
                defaultIndex = 0;
            }
            Logger.e(TAG, "total w error return index network");
            return networkList.get(defaultIndex);
        }

        //随机因子0.0 ~ 1.0 //get adStage
        float randomFactor = new Random().nextFloat();
        Logger.e(TAG, "adStage" + randomFactor);
        for (int i = 0; i < networkList.size(); i++) {
            // With totals 2, 5, 10 the stages are 0.2, 0.5 and 1.0; a draw of 0.45 fails 0.2 but
            // meets 0.5, so the second network is returned.
            float networkStage = weightIndexList[i] / (float) weightSum;
            Logger.e(TAG, "NetworkStage:" + networkStage);
            if (randomFactor <= networkStage) {
                return networkList.get(i);
            }
        }
        //default return first object
        return networkList.get(0);
    }

}

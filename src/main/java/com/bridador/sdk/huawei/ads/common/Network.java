/*
 * Parses one entry of a placement's "network" array into public fields, clamping each numeric
 * setting to its allowed range or default. "p", "appid" and "placementid" are required: if one is
 * missing, the JSONException stops parsing at that point and leaves later fields at 0 or null, and
 * filterNetworkList then drops the entry for its zero weight.
 */
package com.bridador.sdk.huawei.ads.common;

import org.json.JSONException;
import org.json.JSONObject;

public class Network {

    //广告平台
    public NetworkType networkType;

    //APP AppID 标识
    public String appId;

    //广告位ID 标识
    public String placementId;

    public int duration;

    public int interval;

    //广告轮播权重
    public int w;

    public int adPlus2;

    //横幅广告自动隐藏时间(s)
    public int autoHide;

    public int location;

    public int skipDelay;

    public int csp;

    public int tmo;
    //播放间隔（分钟）
    public int intervalMinutes;

    public int cacheCount;

    public Network(JSONObject networkObject) {
        try {
            this.networkType = getNetworkType(networkObject.getString("p"));
            this.appId = networkObject.getString("appid");
            this.placementId = networkObject.getString("placementid");
            this.duration = networkObject.optInt("duration");
            this.interval = networkObject.optInt("interval");
            this.w = networkObject.optInt("w");

            //adPlus2默认为: 0 支持0-100
            this.adPlus2 = networkObject.optInt("adplus2");
            if (this.adPlus2 < 0 || this.adPlus2 > 100) {
                this.adPlus2 = 0;
            }

            //autoHide默认为5s
            this.autoHide = networkObject.optInt("autohide");
            // Zero also means unset here, because optInt returns 0 for a missing key; an autohide
            // of -1 or none at all becomes 5.
            if (this.autoHide <= 0) {
                this.autoHide = 5;
            }

            //location 支持1-4，默认4
            this.location = networkObject.optInt("location");
            if (this.location < 1 || this.location > 4) {
                this.location = 4;
            }

            this.skipDelay = networkObject.optInt("skipdelay");
            if (this.skipDelay <= 0) {
                this.skipDelay = 2;
            }

            //csp 0 1 2
            this.csp = networkObject.optInt("csp", 0);
            if(this.csp< 0 || this.csp > 2) {
                this.csp = 0;
            }

            //tmo默认0
            this.tmo = networkObject.optInt("tmo");
            if(this.tmo<0) {
                this.tmo = 0;
            }
            //intervalMinutes默认0
            this.intervalMinutes = networkObject.optInt("intervalminutes");
            if(this.intervalMinutes<0) {
                this.intervalMinutes = 0;
            }
            //cacheCount默认1，范围0-5
            this.cacheCount = networkObject.optInt("cacheCount",1);
            if(this.cacheCount<0) {
                this.cacheCount = 0;
            }
            if(this.cacheCount>5) {
                this.cacheCount = 5;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private NetworkType getNetworkType(String networkType) {
        // Exact, case-sensitive match on one value; anything else maps to NetworkUnknown, which
        // callers can leave out of their enabled-types list.
        if (networkType.contentEquals("huawei")) {
            return NetworkType.NetworkHuawei;
        } else {
            return NetworkType.NetworkUnknown;
        }
    }

}

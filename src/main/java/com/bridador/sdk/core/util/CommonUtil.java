/*
 * Reads two facts about the app and device: the manifest's channel, and the kind of the active
 * network as a small int code. AdsTest shows that a CHANNEL meta-data value of "xyz" makes a
 * "banner_xyz" placement win over "banner".
 */
package com.bridador.sdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

public class CommonUtil {

    /**
     * Codes returned by getNetworkTypeInt: 0 for no network or not connected, 1 for Wi-Fi, 2 for
     * mobile, and 3 for any other connected type.
     */
    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_MOBILE = 2;
    private static final int NETWORK_OTHER = 3;

    /**
     * The app's channel from its manifest meta-data "CHANNEL", or "" when there is none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares none. A non-string value, such as a
            // number, comes back as its string form.
            Object channel = metaData == null ? null : metaData.get("CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getNetworkTypeInt(Context context) {
        // A null manager, no active network and a network that is not connected all give
        // NETWORK_NONE.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Only Wi-Fi and mobile have codes of their own, so a connected Ethernet network, for
        // example, gives NETWORK_OTHER.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }
}

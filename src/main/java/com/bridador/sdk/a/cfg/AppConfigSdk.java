/*
 * Static entry point over one config service: init must run first, since it sets the logging flags
 * and the application context and builds the service that loads or seeds the cached config file.
 * updateConfig, getConfig and getConfigAsync all call through that service, and reads fall back to
 * the init default JSON whenever the service returns an empty string.
 */
package com.bridador.sdk.a.cfg;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bridador.sdk.a.cfg.api.AppConfigService;
import com.bridador.sdk.a.cfg.api.ConfigListener;
import com.bridador.sdk.a.cfg.core.AppConfigServiceImpl;
import com.bridador.sdk.a.cfg.core.CfgLog;

public class AppConfigSdk {

  private static String sDefaultJson;

  private static AppConfigService appConfigService;
  private static Context sContext;

  public static void init(Activity activity, String version, String defaultJson, String debugMode) {
    // Only the exact string "1" turns debug mode on; null or any other value leaves it off.
    CfgLog.debugMode = "1".equals(debugMode);
    CfgLog.context = sContext = activity.getApplicationContext();

    AppConfigSdk.sDefaultJson = defaultJson;
    AppConfigSdk.appConfigService = new AppConfigServiceImpl(
        sContext, version, AppConfigSdk.sDefaultJson, CfgLog.debugMode);
  }

  public static void updateConfig() {
    appConfigService.updateCfg();
  }

  public static String getConfig() {
    String cfg = appConfigService.getCfg();

    return TextUtils.isEmpty(cfg) ? sDefaultJson : cfg;
  }

  /**
   * Calls the listener on the caller's thread with the same value getConfig would return; no
   * network request is made here.
   */
  public static void getConfigAsync(ConfigListener listener) {
    CfgLog.i("start get config");

    String cfg = appConfigService.getCfg();
    cfg = TextUtils.isEmpty(cfg) ? sDefaultJson : cfg;

    if (listener != null) {
      listener.onResp(cfg);
    }
  }

  public static Context getContext() {
    return sContext;
  }
}

package com.bridador.sdk.a.cfg.api;

/**
 * The config store behind AppConfigSdk.
 */
public interface AppConfigService {

  void updateCfg();

  String getCfg();
}

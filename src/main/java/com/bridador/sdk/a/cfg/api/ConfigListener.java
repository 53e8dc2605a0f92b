/*
 * Callback that receives the config as a string in onResp.
 */
package com.bridador.sdk.a.cfg.api;

public interface ConfigListener {

  void onResp(String cfg);
}

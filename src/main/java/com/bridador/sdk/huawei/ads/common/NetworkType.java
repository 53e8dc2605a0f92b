/*
 * Ad platform identities; Network.getNetworkType returns only NetworkUnknown or NetworkHuawei.
 */
package com.bridador.sdk.huawei.ads.common;

public enum NetworkType {
    //未识别的广告平台
  NetworkUnknown,
    //Google平台
  NetworkGoogle,
    //Huawei平台
  NetworkHuawei
}

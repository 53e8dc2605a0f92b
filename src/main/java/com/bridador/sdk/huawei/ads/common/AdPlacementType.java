/*
 * Holds two placement type names as string constants.
 */
package com.bridador.sdk.huawei.ads.common;

public @interface AdPlacementType {
    String BANNER = "banner";
    String INTERACTION = "interaction";
}

package com.bridador.sdk.core;

import android.app.Application;

/**
 * The app sets its application here at its start; the ads, account and pay code read it.
 */
public class CoreSdk {

    public static Application application;

    public static Application getApplication() {
        return application;
    }
}

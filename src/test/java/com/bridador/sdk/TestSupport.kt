package com.bridador.sdk

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.bridador.sdk.a.cfg.AppConfigSdk
import com.bridador.sdk.core.CoreSdk
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** An app's start: its activity, CoreSdk's application and the config (a fresh file per version). */
fun startApp(config: String, version: String = "t${System.nanoTime()}"): FragmentActivity {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    CoreSdk.application = activity.application
    AppConfigSdk.init(activity, version, config, "0")
    return activity
}

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/** The config's "ad" object with one placement whose network entry is given. */
fun adConfig(placement: String, network: String, top: String = "") =
    """{$top "ad": {"$placement": {"network": [{"p": "huawei", "appid": "app", $network}]}}}"""

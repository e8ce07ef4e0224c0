/*
 * Every call here forwards unchanged to SdkManager, so the SDK's state lives there and this object
 * keeps none. Apps initialize first, then set signals and options, fetch a bid token for their
 * mediation, and load and show ads with the bid response that comes back.
 */
package io.adn.sdk.publisher

import android.app.Activity
import android.content.Context

import io.adn.sdk.internal.domain.management.SdkManager
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher

/**
 * The library's entry point for apps. Initialize it first: an ad made before that fails every
 * load, and so does the bid token.
 */
object AdnSdk {
    /**
     * The token arrives through the callback, not as a return value.
     */
    fun getBidToken(placement: AdnAdPlacement, callback: AdnBidTokenCallback) =
        SdkManager.getBidToken(placement, callback)

    fun getFullscreenAdInstance(
        adPlacement: AdnAdPlacement,
        activity: Activity,
        listener: AdnFullscreenAdListener,
    ): AdnFullscreenAd = SdkManager.getFullscreenAdInstance(adPlacement, activity, listener)

    fun getNativeAdInstance(
        activity: Activity,
        listener: AdnNativeAdListener,
        inAppBrowserLauncher: AdnInAppBrowserLauncher?,
    ): AdnNativeAd = SdkManager.getNativeAdInstance(activity, listener, inAppBrowserLauncher)

    /**
     * The callback fires on success only, because AdnInitializationCallback has no failure method.
     */
    fun initialize(context: Context, initializationCallback: AdnInitializationCallback) =
        SdkManager.initialize(context, initializationCallback)

    fun isInitialized(): Boolean = SdkManager.isInitialized()

    /**
     * Returns the same text it logs, so an app can also display it.
     */
    fun logSdkDebugInfo(): String = SdkManager.logSdkDebugInfo()

    fun sdkVersion(): String = SdkManager.sdkVersion()

    fun setAdsMuted(muted: Boolean) = SdkManager.setAdsMuted(muted)

    fun setIsVerbose(isVerbose: Boolean) = SdkManager.setIsVerbose(isVerbose)

    fun setMediationType(mediationType: AdnMediationType) = SdkManager.setMediationType(mediationType)

    /**
     * The same signals can come in two forms, a JSON string or a map, such as mapOf("app_version"
     * to "1.0") as the example app passes.
     */
    fun setPublisherSignals(jsonString: String) = SdkManager.setPublisherSignals(jsonString)

    fun setPublisherSignals(params: Map<String, Any>) = SdkManager.setPublisherSignals(params)

    fun setSdkParameter(key: String, value: Any) = SdkManager.setSdkParameter(key, value)

    fun setTestMode(testing: Boolean) = SdkManager.setTestMode(testing)
}

/*
 * Implements both publisher ad interfaces, and does nothing except fail loads. SDK_NOT_INITIALIZED
 * is also the message of BidTokenHandler's failure and of sdkComponents() when it is called too
 * early.
 */
package io.adn.sdk.internal.domain.handler

import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.AdnNativeAd
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher

internal const val SDK_NOT_INITIALIZED = "SDK not initialized"

/**
 * The ad of an SDK not yet initialized: it does nothing, and fails every load.
 */
internal class NoOpAdHandler : AdnFullscreenAd, AdnNativeAd {
    private var fullscreenListener: AdnFullscreenAdListener? = null
    private var nativeListener: AdnNativeAdListener? = null

    override fun setListener(listener: AdnFullscreenAdListener) {
        fullscreenListener = listener
    }

    override fun setListener(listener: AdnNativeAdListener) {
        nativeListener = listener
    }

    override fun setInAppBrowserLauncher(inAppBrowserLauncher: AdnInAppBrowserLauncher?) = Unit

    /**
     * Each listener is told only if it was set, so with neither set a load is silent.
     */
    override fun load(bidResponse: String) {
        fullscreenListener?.onAdFailedToLoad(SDK_NOT_INITIALIZED)
        nativeListener?.onAdFailedToLoad(SDK_NOT_INITIALIZED)
    }

    override fun show() = Unit

    override fun performClick() = Unit
}

/*
 * This is the publisher-facing native ad API and its listener; the renderer handed to onAdLoaded
 * exposes the ad's assets.
 */
package io.adn.sdk.publisher

import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher

/**
 * A native ad: load hands its renderer to the listener, and performClick opens its link, through
 * the publisher's in-app browser when one is set.
 */
interface AdnNativeAd {
    fun setListener(listener: AdnNativeAdListener)

    fun setInAppBrowserLauncher(inAppBrowserLauncher: AdnInAppBrowserLauncher?)

    fun load(bidResponse: String)

    fun performClick()
}

/**
 * Unlike the fullscreen listener, it has no impression or dismiss callback.
 */
interface AdnNativeAdListener {
    fun onAdLoaded(renderer: AdnNativeAdRenderer)

    fun onAdFailedToLoad(error: String)

    fun onAdClicked()
}

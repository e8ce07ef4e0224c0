/*
 * This is the publisher-facing fullscreen ad API and its listener.
 */
package io.adn.sdk.publisher

/**
 * An interstitial or rewarded ad. load takes the bid response that the mediation received for
 * the SDK's bid token; show starts the ad once it is loaded.
 */
interface AdnFullscreenAd {
    fun setListener(listener: AdnFullscreenAdListener)

    fun load(bidResponse: String)

    fun show()
}

/**
 * Publisher callbacks across one fullscreen ad's life, from the load result to dismissal.
 */
interface AdnFullscreenAdListener {
    fun onAdLoaded()

    fun onAdFailedToLoad(error: String)

    fun onAdImpression()

    fun onAdClicked()

    fun onAdDismissed()
}

/*
 * Parses a native bid response into metadata and gives the listener a MetadataAdRenderer for it.
 * On performClick it sends the link's click trackers, opens the url and reports the click.
 */
package io.adn.sdk.internal.domain.handler

import android.app.Activity

import io.adn.sdk.internal.data.mapper.parseNativeAd
import io.adn.sdk.internal.data.repository.AdTrackerImpl
import io.adn.sdk.internal.di.SdkComponents
import io.adn.sdk.internal.domain.model.ad.NativeAdMetadata
import io.adn.sdk.internal.ui.nativead.MetadataAdRenderer
import io.adn.sdk.publisher.AdnNativeAd
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher

/**
 * A native ad of an initialized SDK. Its click opens the link in the publisher's in-app browser
 * when one is set, else in the app that handles the link.
 */
internal class NativeAdHandler(
    private val activity: Activity,
    private val components: SdkComponents,
) : AdnNativeAd {
    private val adTracker = AdTrackerImpl(components.adTrackerSender)
    private var listener: AdnNativeAdListener? = null
    private var inAppBrowserLauncher: AdnInAppBrowserLauncher? = null
    private var metadata: NativeAdMetadata? = null

    override fun setListener(listener: AdnNativeAdListener) {
        this.listener = listener
    }

    override fun setInAppBrowserLauncher(inAppBrowserLauncher: AdnInAppBrowserLauncher?) {
        this.inAppBrowserLauncher = inAppBrowserLauncher
    }

    override fun load(bidResponse: String) {
        runCatching { parseNativeAd(bidResponse) }
            .onSuccess {
                metadata = it
                // A later load replaces the earlier metadata.
                listener?.onAdLoaded(MetadataAdRenderer(it))
            }
            .onFailure { listener?.onAdFailedToLoad("Invalid bid response: ${it.message}") }
    }

    override fun performClick() {
        // Before a successful load, a click does nothing.
        val link = metadata?.link ?: return
        adTracker.trackClick(link, null)
        // A link without a url still tracks and reports the click.
        link.url?.let { url ->
            val launcher = inAppBrowserLauncher
            // The launcher is read once into a local, so the null check and the launch use the
            // same value.
            if (launcher != null) launcher.launch(activity, url) else components.linkNavigator.open(url)
        }
        listener?.onAdClicked()
    }
}

/*
 * Implements the publisher's fullscreen ad: load parses a bid response into a FullscreenAdEntity
 * and keeps it, and show builds a view model from it and relays its events to the listener. A
 * successful load must come before show, and show with nothing loaded only logs an error. The
 * listener is read as each event arrives, so a listener set after load still gets the show events.
 */
package io.adn.sdk.internal.domain.handler

import android.app.Activity

import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.data.mapper.parseFullscreenAd
import io.adn.sdk.internal.data.repository.AdTrackerImpl
import io.adn.sdk.internal.di.SdkComponents
import io.adn.sdk.internal.di.modules.getSdkConfigsRepository
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEntity
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEvent
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenAdViewModel
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenSceneViewModel
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnFullscreenAdListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * A fullscreen ad of an initialized SDK, shown over the activity that it was made for.
 */
internal class FullscreenAdHandler(
    private val activity: Activity,
    private val placement: AdnAdPlacement,
    private val components: SdkComponents,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : AdnFullscreenAd {
    private var listener: AdnFullscreenAdListener? = null
    /**
     * Holds the last ad that parsed; a failed load leaves an earlier ad in place.
     */
    private var ad: FullscreenAdEntity? = null

    override fun setListener(listener: AdnFullscreenAdListener) {
        this.listener = listener
    }

    override fun load(bidResponse: String) {
        // adsMuted is read at load time, so a later setAdsMuted call does not change an ad that is
        // already loaded.
        runCatching { parseFullscreenAd(bidResponse, placement, getSdkConfigsRepository().configs.adsMuted) }
            .onSuccess {
                ad = it
                listener?.onAdLoaded()
            }
            .onFailure { listener?.onAdFailedToLoad("Invalid bid response: ${it.message}") }
    }

    override fun show() {
        val ad = ad ?: return Logger.error("show() called before an ad was loaded")
        val viewModel = FullscreenAdViewModel(
            ad = ad,
            sceneViewModels = ad.scenes.map {
                // There is one scene view model per scene, in the same order, and all of them
                // share the loader and the tracker sender.
                FullscreenSceneViewModel(it, components.sceneLoader, components.adTrackerSender)
            },
            linkNavigator = components.linkNavigator,
            diagnosticReporter = DiagnosticReporter(),
            adTracker = AdTrackerImpl(components.adTrackerSender),
        )
        // Collecting starts before show emits anything, and ends with the dismiss.
        scope.launch {
            // first returns once the predicate is true for a Dismiss; every event before it
            // reaches the listener as a side effect on the main dispatcher.
            viewModel.adEvent.first { event ->
                when (event) {
                    FullscreenAdEvent.Impression -> listener?.onAdImpression()
                    FullscreenAdEvent.ClickThrough -> listener?.onAdClicked()
                    is FullscreenAdEvent.Dismiss -> listener?.onAdDismissed()
                }
                event is FullscreenAdEvent.Dismiss
            }
        }
        // Each call builds a new view model and DiagnosticReporter, so the same loaded ad can be
        // shown again.
        viewModel.show(activity)
    }
}

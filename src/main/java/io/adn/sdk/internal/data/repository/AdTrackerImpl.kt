/*
 * Records ad clicks and impressions through a sender, keeping one private tracking state per
 * instance. Click trackers and impression trackers go out at most once, while redirection and
 * post-click trackers go out on every call.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.model.ad.AdLink
import io.adn.sdk.internal.domain.model.ad.AdTrackingState
import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.model.ad.PostClickData
import io.adn.sdk.internal.domain.repository.AdTracker
import io.adn.sdk.internal.domain.repository.AdTrackerSender
import io.adn.sdk.internal.ui.fullscreen.mapper.buildClickMacros
import io.adn.sdk.internal.ui.fullscreen.mapper.buildPostClickMacros

internal class AdTrackerImpl(private val adTrackerSender: AdTrackerSender) : AdTracker {

    private val trackingState = AdTrackingState()

    override fun trackClick(link: AdLink, clickData: ClickData?) {
        val clickMacroses = buildClickMacros(clickData)

        // Click trackers count as sent only when the sender returns true, so a false result leaves
        // the flag unset and a later click tries again.
        if (!trackingState.isClickTracked && adTrackerSender.track(link.clickTrackers, clickMacroses)) {
            trackingState.isClickTracked = true
        }

        // Redirection trackers of fullscreen ads are sent on every click
        if (link is AdLink.Fullscreen) {
            adTrackerSender.track(link.redirectionTrackers, clickMacroses)
        }
    }

    override fun trackImpression(impressionTrackers: List<String>): Boolean {
        if (trackingState.isImpressionTracked) {
            return false
        }

        // The flag is set whatever the sender returns, so only the first call ever yields true.
        adTrackerSender.track(impressionTrackers, emptyMap())
        trackingState.isImpressionTracked = true
        return true
    }

    override fun trackPostClick(trackers: List<String>, postClickData: PostClickData) {
        val postClickMacroses = buildPostClickMacros(postClickData)
        adTrackerSender.track(trackers, postClickMacroses)
    }
}

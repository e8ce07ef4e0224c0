/*
 * This is the reporting contract for one ad's clicks, impressions and post-click events.
 */
package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.ad.AdLink
import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.model.ad.PostClickData

/**
 * The tracking of one ad: what it reports once, and what on every event.
 */
internal interface AdTracker {
    /**
     * clickData may be null. The tests show that redirection trackers then still fire with an
     * empty CLICKPOS, while click trackers fire only once per ad.
     */
    fun trackClick(link: AdLink, clickData: ClickData?)

    /**
     * True when this call tracked the impression, false when it was tracked before.
     */
    fun trackImpression(impressionTrackers: List<String>): Boolean

    fun trackPostClick(trackers: List<String>, postClickData: PostClickData)
}

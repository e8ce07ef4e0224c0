/*
 * Holds a fullscreen ad's placement, ordered scenes, impression tracker strings and bid extra
 * data.
 */
package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.publisher.AdnAdPlacement

internal data class FullscreenAdEntity(
    val placement: AdnAdPlacement,
    val scenes: List<FullscreenAdScene>,
    val impressionTrackers: List<String>,
    val extra: BidExtra,
)

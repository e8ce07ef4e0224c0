/*
 * Small values the trackers pass around: once-only tracking flags, the click position and the
 * post-click duration.
 */
package io.adn.sdk.internal.domain.model.ad

internal data class AdTrackingState(
    var isClickTracked: Boolean = false,
    var isImpressionTracked: Boolean = false,
)

/**
 * Where the click landed, in pixels of the clicked view.
 */
internal data class ClickData(val x: Int, val y: Int)

/**
 * durationMs fills the DURATION macro as a plain number, for example 1500.
 */
internal data class PostClickData(val durationMs: Long)

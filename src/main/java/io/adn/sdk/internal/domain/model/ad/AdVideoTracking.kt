/*
 * Holds the tracker URLs of a video scene for each playback event, with progress thresholds in
 * percents or milliseconds.
 */
package io.adn.sdk.internal.domain.model.ad

/**
 * The trackers of a video scene. The progress trackers are in ascending order.
 */
data class AdVideoTracking(
    val mute: List<String>,
    val unMute: List<String>,
    val pause: List<String>,
    val resume: List<String>,
    val percentageProgressTrackers: List<PercentageProgressTracker>,
    val timeProgressTrackers: List<TimeProgressTracker>,
)

/**
 * percents is a whole number such as 25, while PlaybackProgress.percentage is a fraction such as
 * 0.25.
 */
data class PercentageProgressTracker(val percents: Int, val url: String)

/**
 * millis is a playback position in milliseconds.
 */
data class TimeProgressTracker(val millis: Int, val url: String)

/**
 * percentage is a fraction of the video, from 0 to 1.
 */
internal data class PlaybackProgress(val currentPosition: Long, val percentage: Float)

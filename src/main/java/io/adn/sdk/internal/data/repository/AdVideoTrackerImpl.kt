/*
 * Sends video tracking events for one asset. Mute and playback changes send their URL lists
 * directly, while progress updates send percentage and time trackers as their thresholds are
 * reached. Every request carries the current play head and asset URI as macros. Only trackProgress
 * updates the play head, so mute or pause events before the first progress call report 0.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.model.ad.AdVideoTracking
import io.adn.sdk.internal.domain.model.ad.PlaybackProgress
import io.adn.sdk.internal.domain.repository.AdTrackerSender
import io.adn.sdk.internal.domain.repository.AdVideoTracker

internal class AdVideoTrackerImpl(
    private val assetUri: String,
    private val tracking: AdVideoTracking,
    private val tracker: AdTrackerSender,
) : AdVideoTracker {

    private var contentPlayHead = 0

    /**
     * Counts of trackers already sent from each list; the loops resume from these indices so
     * earlier entries are not resent.
     */
    private var percentageTrackerItemsHandled = 0
    private var timeTrackerItemsHandled = 0

    private fun buildVideoMacros(contentPlayHead: Int, assetUri: String): Map<String, String> {
        return mapOf(
            "CONTENTPLAYHEAD" to contentPlayHead.toString(),
            "ASSETURI" to assetUri,
        )
    }

    override fun trackMuteState(isMuted: Boolean) {
        runCatching {
            val tracking = if (isMuted) tracking.mute else tracking.unMute
            val macroses = buildVideoMacros(contentPlayHead, assetUri)
            tracker.track(tracking, macroses)
        }
    }

    override fun trackPlaybackState(isPlaying: Boolean) {
        runCatching {
            val tracking = if (isPlaying) tracking.resume else tracking.pause
            val macroses = buildVideoMacros(contentPlayHead, assetUri)
            tracker.track(tracking, macroses)
        }
    }

    override fun trackProgress(progress: PlaybackProgress) {
        contentPlayHead = progress.currentPosition.toInt()

        // The fraction is scaled to whole percent and truncated, so 0.499 becomes 49.
        val percentage = (progress.percentage * 100).toInt()
        val pendingUrlsToTrack = mutableListOf<String>()

        // pass trackers in order only while their percentage has been reached
        for (index in percentageTrackerItemsHandled until tracking.percentageProgressTrackers.size) {
            val percentageTracker = tracking.percentageProgressTrackers[index]

            // Assumes ascending percents: with trackers at 25, 50 and 75 and 50% reached, the
            // first two fire and the loop stops at 75.
            if (percentageTracker.percents > percentage) {
                break
            }

            pendingUrlsToTrack.add(percentageTracker.url)
            percentageTrackerItemsHandled++
        }

        // we have to pass ALL items from list items passed specified time
        for (index in timeTrackerItemsHandled until tracking.timeProgressTrackers.size) {
            val timeTracker = tracking.timeProgressTrackers[index]

            // There is no break here, so every remaining entry from the handled index on is
            // compared with the play head.
            if (timeTracker.millis <= contentPlayHead) {
                pendingUrlsToTrack.add(timeTracker.url)
                timeTrackerItemsHandled++
            }
        }

        if (pendingUrlsToTrack.isNotEmpty()) {
            val macroses = buildVideoMacros(contentPlayHead, assetUri)
            tracker.track(pendingUrlsToTrack, macroses)
        }
    }
}

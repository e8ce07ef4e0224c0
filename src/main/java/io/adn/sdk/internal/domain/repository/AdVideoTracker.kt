/*
 * Carries the playback reports of a video scene's player; the scene view model creates one only
 * for video scenes.
 */
package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.ad.PlaybackProgress

/**
 * What a video scene's player reports.
 */
internal interface AdVideoTracker {
    fun trackMuteState(isMuted: Boolean)

    fun trackPlaybackState(isPlaying: Boolean)

    fun trackProgress(progress: PlaybackProgress)
}

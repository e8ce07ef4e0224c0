/*
 * Runs the real trackers against TestServer and checks which URLs reach it and how their macros
 * are filled. Sending happens in the background, so each test waits for the expected count and
 * compares sorted or searched lists, never arrival order. The extra pause in awaitRequests would
 * expose a duplicate request.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.TestServer
import io.adn.sdk.internal.data.api.remote.RemoteDataSource
import io.adn.sdk.internal.domain.model.ad.AdLink
import io.adn.sdk.internal.domain.model.ad.AdVideoTracking
import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.model.ad.PercentageProgressTracker
import io.adn.sdk.internal.domain.model.ad.PlaybackProgress
import io.adn.sdk.internal.domain.model.ad.PostClickData
import io.adn.sdk.internal.domain.model.ad.TimeProgressTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AdTrackingTest {
    private val server = TestServer()
    private val sender = AdTrackerSenderImpl(RemoteDataSource())

    @After
    fun tearDown() = server.close()

    @Test
    fun tracksClicksImpressionsAndPostClicks() {
        val tracker = AdTrackerImpl(sender)
        val link = AdLink.Fullscreen(
            url = "https://store.example/app",
            clickTrackers = listOf("${server.url}/click?pos=[CLICKPOS]&t=[TIMESTAMP_UNIX]&x=[UNKNOWN]"),
            redirectionTrackers = listOf("${server.url}/redirect?pos=[CLICKPOS]"),
        )

        // A click with a position, then one without. Click trackers fire once in total, while each
        // call fires the redirection trackers.
        tracker.trackClick(link, ClickData(3, 4))
        tracker.trackClick(link, null)
        // The first call sends and returns true; the second sends nothing and returns false.
        assertTrue(tracker.trackImpression(listOf("${server.url}/imp")))
        assertFalse(tracker.trackImpression(listOf("${server.url}/imp")))
        tracker.trackPostClick(listOf("${server.url}/post?d=[DURATION]"), PostClickData(1500))

        // Five requests: one click, two redirects, one impression and one post-click.
        val requests = server.awaitRequests(5)
        assertEquals(5, requests.size)
        val click = requests.single { it.startsWith("/click") }
        // CLICKPOS becomes 3,4, TIMESTAMP_UNIX becomes ten digits of seconds, and the unknown
        // macro becomes an empty string.
        assertTrue(click, Regex("/click\\?pos=3,4&t=\\d{10}&x=").matches(click))
        // The position-less click sends an empty pos.
        assertEquals(listOf("/redirect?pos=", "/redirect?pos=3,4"), requests.filter { it.startsWith("/redirect") }.sorted())
        assertTrue(requests.contains("/imp"))
        assertTrue(requests.contains("/post?d=1500"))
    }

    @Test
    fun tracksVideoEventsAndEachProgressTrackerOnce() {
        // Every video URL reports the playhead and the asset URI, so each request shows the
        // position at its event.
        val macros = "ph=[CONTENTPLAYHEAD]&a=[ASSETURI]"
        val tracker = AdVideoTrackerImpl(
            assetUri = "v.mp4",
            tracking = AdVideoTracking(
                mute = listOf("${server.url}/mute?$macros"),
                unMute = listOf("${server.url}/unmute?$macros"),
                pause = listOf("${server.url}/pause?$macros"),
                resume = listOf("${server.url}/resume?$macros"),
                percentageProgressTrackers = listOf(
                    PercentageProgressTracker(25, "${server.url}/p25?$macros"),
                    PercentageProgressTracker(50, "${server.url}/p50?$macros"),
                ),
                timeProgressTrackers = listOf(TimeProgressTracker(1000, "${server.url}/t1000?$macros")),
            ),
            tracker = sender,
        )

        // Muting before any progress reports playhead 0.
        tracker.trackMuteState(true)
        // 0.3 passes the 25 percent tracker but not the 50 percent one, and 1200 ms passes the
        // 1000 ms tracker, so both fire with playhead 1200. The 0.35 update fires neither again.
        tracker.trackProgress(PlaybackProgress(currentPosition = 1200, percentage = 0.3f))
        tracker.trackProgress(PlaybackProgress(currentPosition = 1300, percentage = 0.35f))
        // Pause, resume and unmute carry the last position, 1300.
        tracker.trackPlaybackState(false)
        tracker.trackPlaybackState(true)
        tracker.trackMuteState(false)

        assertEquals(
            listOf(
                "/mute?ph=0&a=v.mp4",
                "/p25?ph=1200&a=v.mp4",
                "/pause?ph=1300&a=v.mp4",
                "/resume?ph=1300&a=v.mp4",
                "/t1000?ph=1200&a=v.mp4",
                "/unmute?ph=1300&a=v.mp4",
            ),
            server.awaitRequests(6).sorted(),
        )
    }
}

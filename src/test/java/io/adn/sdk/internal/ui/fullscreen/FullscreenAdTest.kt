/*
 * Runs a fullscreen ad end to end. A JSON response with video, image and HTML scenes is loaded and
 * shown from a publisher activity, and the FullscreenAdActivity is built from the captured intent.
 * The test then drives the scene view models through impression, click and closing. A local
 * TestServer serves the media and records every tracker request. Listener callbacks are collected
 * in events so their order can be checked at the end.
 */
package io.adn.sdk.internal.ui.fullscreen

import android.app.Activity
import android.content.Intent
import io.adn.sdk.TestServer
import io.adn.sdk.idleUntil
import io.adn.sdk.internal.domain.management.SdkManager
import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ui.RenderingState
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnFullscreenAdListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FullscreenAdTest {
    private val server = TestServer()
    private val events = mutableListOf<String>()
    private val listener = object : AdnFullscreenAdListener {
        override fun onAdLoaded() { events += "loaded" }
        override fun onAdFailedToLoad(error: String) { events += "failed" }
        override fun onAdImpression() { events += "impression" }
        override fun onAdClicked() { events += "clicked" }
        override fun onAdDismissed() { events += "dismissed" }
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun loadsAndShowsAFullscreenAd() {
        server.serve("/ad.mp4", byteArrayOf(1, 2))
        server.serve("/icon.png", byteArrayOf(3))
        // All scenes share this link. The [CLICKPOS] macro in both tracker lists is filled with
        // the click coordinates, so ClickData(3, 4) turns pos=[CLICKPOS] into pos=3,4.
        val link = """{"url": "https://store.example/app", "click_trackers": ["${server.url}/click?pos=[CLICKPOS]"],
            "redirection_trackers": ["${server.url}/redirect?pos=[CLICKPOS]"]}"""
        // The image scene points at /missing.png, which the server never serves, so that scene
        // must end in RenderingState.Failure. The HTML scene is marked as the end card.
        val response = """
            {"impression_trackers": ["${server.url}/imp"], "extra": {"campaign": "c1"}, "scenes": [
             {"type": "video", "id": "v1", "url": "${server.url}/ad.mp4", "display_mode": "overlay",
              "close_delay_ms": 5000, "link": $link, "promoted_app": {"icon_url": "${server.url}/icon.png"}},
             {"type": "image", "id": "i1", "url": "${server.url}/missing.png", "display_mode": "push", "link": $link},
             {"type": "html", "id": "h1", "html": "<p>hi</p>", "is_end_card": true, "display_mode": "blur_overlay", "link": $link}]}
        """
        val publisher = Robolectric.buildActivity(Activity::class.java).setup().get()
        SdkManager.initialize(publisher) {}
        // Muting is set before the instance is requested, and the video scene later reports
        // isMute.
        SdkManager.setAdsMuted(true)
        val ad = SdkManager.getFullscreenAdInstance(AdnAdPlacement.Interstitial, publisher, listener)

        ad.load(response)
        ad.show()
        // The activity start may not be recorded right after show, so the test idles until the
        // publisher shadow has one.
        idleUntil { shadowOf(publisher).peekNextStartedActivity() != null }
        val intent = shadowOf(publisher).nextStartedActivity
        assertEquals(FullscreenAdActivity::class.java.name, intent.component!!.className)
        // Robolectric only records the started intent and does not launch it, so the activity is
        // built here from that intent.
        val activity = Robolectric.buildActivity(FullscreenAdActivity::class.java, intent).setup().get()
        val viewModel = activity.viewModel!!
        // The scene view models follow the order of the scenes in the response.
        val (video, image, html) = viewModel.sceneViewModels
        assertTrue((video.scene as FullscreenAdScene.Video).isMute)

        idleUntil { events.contains("impression") && image.renderingState() == RenderingState.Failure }
        video.onClicked(ClickData(3, 4))
        idleUntil { events.contains("clicked") }
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://store.example/app", store.dataString)
        // Six requests are expected: both media files, the icon, the impression tracker, and the
        // click and redirection trackers with the filled position. They may arrive in any order,
        // so the list is sorted before comparing.
        assertEquals(
            listOf("/ad.mp4", "/click?pos=3,4", "/icon.png", "/imp", "/missing.png", "/redirect?pos=3,4"),
            server.awaitRequests(6).sorted(),
        )

        // Closing the video moves straight to index 2, the HTML end card, past the image scene
        // whose rendering failed.
        video.onCloseClicked()
        assertEquals(2, viewModel.uiState.value.currentSceneIndex)
        // Closing the end card dismisses the ad, which fires onAdDismissed and finishes the
        // activity.
        html.onCloseClicked()
        idleUntil { events.contains("dismissed") }
        assertTrue(activity.isFinishing)
        // The failed image scene adds no "failed" event, and impression and click are each
        // reported only once.
        assertEquals(listOf("loaded", "impression", "clicked", "dismissed"), events)

        // The same instance can be loaded again. A body that is not JSON reports onAdFailedToLoad
        // by the time load returns.
        ad.load("not json")
        assertEquals("failed", events.last())
    }
}

/*
 * Covers native ads: loading an asset list into an AdnNativeAdRenderer, opening the ad link, and
 * how the renderer picks its aspect ratio. The link is opened through a publisher-supplied
 * launcher or, when that is null, through an ACTION_VIEW intent. Asset ids pick the renderer
 * field: both 3 and 6 are data assets, but 3 becomes the body and 6 the call to action.
 */
package io.adn.sdk.internal.ui.nativead

import android.app.Activity
import android.content.Intent
import io.adn.sdk.TestServer
import io.adn.sdk.internal.domain.management.SdkManager
import io.adn.sdk.internal.domain.model.ad.AdLink
import io.adn.sdk.internal.domain.model.ad.NativeAdAssetMetadata.ImageMetadata
import io.adn.sdk.internal.domain.model.ad.NativeAdAssetMetadata.TitleMetadata
import io.adn.sdk.internal.domain.model.ad.NativeAdMetadata
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.AdnNativeAdRenderer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NativeAdTest {
    private val server = TestServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun loadsANativeAdAndOpensItsLink() {
        // The response has both an image at 1.91 and a video at 1.78, and the renderer reports the
        // video's ratio.
        val response = """
            {"assets": [{"id": 1, "type": "title", "text": "T"}, {"id": 3, "type": "data", "value": "Body"},
                        {"id": 6, "type": "data", "value": "Install"}, {"id": 4, "type": "image", "aspect_ratio": 1.91},
                        {"id": 5, "type": "video", "aspect_ratio": 1.78}],
             "link": {"url": "https://store.example/app", "click_trackers": ["${server.url}/click"]}}
        """
        val events = mutableListOf<String>()
        var loaded: AdnNativeAdRenderer? = null
        val listener = object : AdnNativeAdListener {
            override fun onAdLoaded(renderer: AdnNativeAdRenderer) {
                events += "loaded"
                loaded = renderer
            }
            override fun onAdFailedToLoad(error: String) { events += "failed" }
            override fun onAdClicked() { events += "clicked" }
        }
        val publisher = Robolectric.buildActivity(Activity::class.java).setup().get()
        SdkManager.initialize(publisher) {}
        val launched = mutableListOf<String>()
        // With a launcher supplied, the link URL is handed to it together with the same activity
        // passed to getNativeAdInstance.
        val ad = SdkManager.getNativeAdInstance(publisher, listener) { activity, url ->
            assertEquals(publisher, activity)
            launched += url
        }

        ad.load(response)
        // onAdLoaded must already have run during load, since the renderer is read right after.
        val renderer = loaded!!
        assertEquals(listOf("T", "Body", "Install"), listOf(renderer.title, renderer.body, renderer.callToAction))
        assertEquals(1.78f, renderer.aspectRatio)
        // A single click both calls the launcher and fires the click tracker.
        ad.performClick()
        assertEquals(listOf("https://store.example/app"), launched)
        assertEquals(listOf("/click"), server.awaitRequests(1))

        // A null launcher makes the click open the link as an ACTION_VIEW intent, which is
        // recorded on the application shadow.
        val plain = SdkManager.getNativeAdInstance(publisher, listener, null)
        plain.load(response)
        plain.performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://store.example/app", intent.dataString)
        // A JSON array instead of an object fails to load.
        plain.load("[]")
        // The sequence spans both instances, because they share the same listener.
        assertEquals(listOf("loaded", "clicked", "loaded", "clicked", "failed"), events)
    }

    @Test
    fun aspectRatioFallsBackToTheImageThenToZero() {
        // The link has no URL or trackers because only the assets decide the aspect ratio.
        val link = AdLink.Native(url = null, clickTrackers = emptyList())
        val title = TitleMetadata(1, "T")

        // With no video, the image ratio of 1.91 is used. With neither an image nor a video, the
        // ratio is 0.
        assertEquals(1.91f, MetadataAdRenderer(NativeAdMetadata(listOf(title, ImageMetadata(4, 1.91f)), link)).aspectRatio)
        assertEquals(0f, MetadataAdRenderer(NativeAdMetadata(listOf(title), link)).aspectRatio)
    }
}

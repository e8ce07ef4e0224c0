/*
 * Walks SdkManager through its lifecycle in a single test. Before initialize, ad instances are
 * NoOpAdHandler, and loads and bid token requests fail with the same not-initialized message.
 * After signals and settings are applied and initialize runs, real handlers are returned and a bid
 * token carries those settings. The steps must run in this order, because the second half depends
 * on the state the first half leaves behind.
 */
package io.adn.sdk.internal.domain.management

import adn.analytics.Analytics
import android.app.Activity
import io.adn.sdk.internal.domain.handler.FullscreenAdHandler
import io.adn.sdk.internal.domain.handler.NativeAdHandler
import io.adn.sdk.internal.domain.handler.NoOpAdHandler
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnBidTokenCallback
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.AdnMediationType
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.AdnNativeAdRenderer
import java.util.Base64
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkManagerTest {
    /**
     * Every listener and callback appends to this one list, so the test can check the exact
     * sequence across all three kinds of callback.
     */
    private val events = mutableListOf<String>()
    private val fullscreenListener = object : AdnFullscreenAdListener {
        override fun onAdLoaded() = Unit
        override fun onAdFailedToLoad(error: String) { events += "fullscreen failed: $error" }
        override fun onAdImpression() = Unit
        override fun onAdClicked() = Unit
        override fun onAdDismissed() = Unit
    }
    private val nativeListener = object : AdnNativeAdListener {
        override fun onAdLoaded(renderer: AdnNativeAdRenderer) = Unit
        override fun onAdFailedToLoad(error: String) { events += "native failed: $error" }
        override fun onAdClicked() = Unit
    }
    private val tokenCallback = object : AdnBidTokenCallback {
        override fun onSuccess(token: String) { events += "token:$token" }
        override fun onFailure(error: String) { events += "token failed: $error" }
    }

    @Test
    fun setsUpTheSdk() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val noOpFullscreen = SdkManager.getFullscreenAdInstance(AdnAdPlacement.Interstitial, activity, fullscreenListener)
        val noOpNative = SdkManager.getNativeAdInstance(activity, nativeListener, null)
        assertTrue(noOpFullscreen is NoOpAdHandler && noOpNative is NoOpAdHandler)
        noOpFullscreen.load("{}")
        noOpNative.load("{}")
        SdkManager.getBidToken(AdnAdPlacement.Rewarded, tokenCallback)
        // Each failure must arrive in the order the calls were made, with the exact same message.
        assertEquals(
            listOf("fullscreen failed: SDK not initialized", "native failed: SDK not initialized", "token failed: SDK not initialized"),
            events,
        )

        // Signals are given twice, once as a JSON string and once as a map. The token later holds
        // keys from both, so the second call adds to the signals rather than replacing them.
        SdkManager.setPublisherSignals("""{"gaid": "g-1", "battery": 80}""")
        SdkManager.setPublisherSignals(mapOf("app_version" to "2.0", "level" to 7))
        SdkManager.setTestMode(true)
        SdkManager.setAdsMuted(true)
        SdkManager.setIsVerbose(true)
        SdkManager.setMediationType(AdnMediationType.LevelPlay)
        SdkManager.setSdkParameter("region", "eu")
        // The assertion right after this line needs the callback to have run by the time
        // initialize returns.
        SdkManager.initialize(activity) { events += "initialized" }

        assertEquals("initialized", events.last())
        assertTrue(SdkManager.getFullscreenAdInstance(AdnAdPlacement.Rewarded, activity, fullscreenListener) is FullscreenAdHandler)
        assertTrue(SdkManager.getNativeAdInstance(activity, nativeListener, null) is NativeAdHandler)

        SdkManager.getBidToken(AdnAdPlacement.Rewarded, tokenCallback)
        // The token is Base64 of a serialized Analytics.AnalyticsData protobuf, so the "token:"
        // prefix added by the callback is stripped before decoding.
        val data = Analytics.AnalyticsData.parseFrom(Base64.getDecoder().decode(events.last().removePrefix("token:")))
        assertEquals("g-1", data.gaid)
        assertEquals(80, data.battery)
        assertEquals("2.0", data.appVersion)
        assertEquals(SdkManager.sdkVersion(), data.sdkVersion)
        // A true test mode is encoded as the integer 1.
        assertEquals(1, data.testMode)
        // Signals with a dedicated field, such as gaid, battery and app_version, land in those
        // fields. Others, such as level, go into the extraSignals JSON along with the placement
        // the token was requested for.
        val extra = JSONObject(data.extraSignals)
        assertEquals(7, extra.getInt("level"))
        assertEquals("Rewarded", extra.getString("placement"))

        // Each expected fragment must appear in the text report, including the mediation type name
        // and the SDK parameter as key=value. Passing info as the assertion message prints the
        // whole report on failure.
        val info = SdkManager.logSdkDebugInfo()
        listOf("Initialized: true", "Test mode: true", "Ads muted: true", "Verbose: true", "LevelPlay", "region=eu")
            .forEach { assertTrue(info, info.contains(it)) }
    }
}

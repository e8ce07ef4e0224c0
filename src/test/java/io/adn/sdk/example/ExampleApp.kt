/*
 * Goes through an app's SDK calls end to end: initialize, publisher signals, a bid token, then
 * loading an interstitial from a bid response file and showing it. Robolectric does not launch
 * started activities, so the example builds the ad activity itself. It waits up to ten seconds for
 * the impression callback, then presses Back and destroys the activity.
 */
package io.adn.sdk.example

import android.app.Activity
import android.os.Looper
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnBidTokenCallback
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.AdnSdk
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * An app's use of the SDK, under Robolectric: run it as the README says. Android's part, starting
 * the ad's activity and closing it as Back does, is played by the example itself.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleApp {
    @Test
    fun run() {
        // A bare Activity, set up to the resumed state, stands for the publisher's screen.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdnSdk.initialize(activity) { println("SDK initialized") }
        AdnSdk.setPublisherSignals(mapOf("app_version" to "1.0"))
        AdnSdk.getBidToken(AdnAdPlacement.Interstitial, object : AdnBidTokenCallback {
            override fun onSuccess(token: String) = println("Bid token: $token")
            override fun onFailure(error: String) = println("Bid token failed: $error")
        })

        var impressed = false
        val ad = AdnSdk.getFullscreenAdInstance(AdnAdPlacement.Interstitial, activity, object : AdnFullscreenAdListener {
            override fun onAdLoaded() = println("onAdLoaded")
            override fun onAdFailedToLoad(error: String) = println("onAdFailedToLoad: $error")
            override fun onAdImpression() {
                impressed = true
                println("onAdImpression")
            }
            override fun onAdClicked() = println("onAdClicked")
            override fun onAdDismissed() = println("onAdDismissed")
        })
        // The bid response path comes from the adn.bidResponse system property; without that file,
        // readText throws.
        ad.load(File(System.getProperty("adn.bidResponse")).readText())
        ad.show()

        val mainLooper = shadowOf(Looper.getMainLooper())
        mainLooper.idle()
        // Draining the main looper lets show start its activity; if none was started, the example
        // prints that and stops.
        val intent = shadowOf(activity).nextStartedActivity ?: return println("No ad activity was started")
        // The class is read from the intent's component, so the example needs no reference to the
        // internal activity.
        val adActivityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val adActivity = Robolectric.buildActivity(adActivityClass, intent).setup()
        // The creatives download in the background, then the ad is displayed.
        val deadline = System.currentTimeMillis() + 10_000
        // Idles the looper while downloads run in the background, so main-thread callbacks such as
        // onAdImpression can arrive.
        while (!impressed && System.currentTimeMillis() < deadline) {
            mainLooper.idle()
            Thread.sleep(50)
        }
        // Half a second more lets late events run before the ad is closed.
        Thread.sleep(500)

        // Back finishes the activity, and the lifecycle calls after it run onDestroy, which
        // destroys the view model.
        adActivity.get().onBackPressed()
        adActivity.pause().stop().destroy()
        mainLooper.idle()
    }
}

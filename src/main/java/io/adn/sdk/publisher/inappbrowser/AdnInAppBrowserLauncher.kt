/*
 * Gets the activity and the link URL, so the publisher decides how to open the link.
 */
package io.adn.sdk.publisher.inappbrowser

import android.app.Activity

/**
 * The publisher's own browser, which opens a native ad's link in place of the system's.
 */
fun interface AdnInAppBrowserLauncher {
    fun launch(activity: Activity, url: String)
}

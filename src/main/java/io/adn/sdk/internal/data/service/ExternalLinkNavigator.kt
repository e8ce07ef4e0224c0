/*
 * Starts an ACTION_VIEW intent for a URL.
 */
package io.adn.sdk.internal.data.service

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a link in the app that handles it, such as the browser or the store.
 */
internal class ExternalLinkNavigator(private val context: Context) {
    fun open(url: String) {
        // NEW_TASK is needed because the context here can be the application context that
        // SdkComponents passes in, not an Activity.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}

/*
 * Fills macro placeholders in tracker URLs and sends each URL from its own coroutine on the given
 * scope. Caller-supplied macros are substituted first, then the timestamp macros, and finally any
 * leftover bracketed token is removed.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.common.utils.replaceIfNotNull
import io.adn.sdk.internal.common.utils.unixNow
import io.adn.sdk.internal.common.utils.urlEncode
import io.adn.sdk.internal.common.utils.utcNowMs
import io.adn.sdk.internal.data.api.remote.RemoteDataSource
import io.adn.sdk.internal.domain.repository.AdTrackerSender

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private val TIMESTAMP_UNIX = Regex("\\[TIMESTAMP_UNIX]")
private val TIMESTAMP_ISO = Regex("\\[TIMESTAMP_ISO]")
/**
 * Matches any bracketed token, such as [FOO], so placeholders left unresolved are stripped.
 */
private val ANYMACROS = Regex("\\[[^]]*]")

internal class AdTrackerSenderImpl(
    private val remote: RemoteDataSource,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO),
) : AdTrackerSender {

    private fun substituteBasicMacroses(text: String): String {
        return text
            .replaceIfNotNull(
                TIMESTAMP_UNIX,
                unixNow().toString(),
            )
            .replaceIfNotNull(
                TIMESTAMP_ISO,
                utcNowMs().urlEncode(),
            )
            .replace(ANYMACROS, "")
    }

    // Values are inserted literally, with no URL encoding.
    private fun substituteCustomMacros(text: String, macros: Map<String, String>): String {
        var result = text
        macros.forEach { (key, value) -> result = result.replace("[$key]", value) }
        return result
    }

    override fun track(urls: List<String>, macros: Map<String, String>): Boolean {
        if (urls.isEmpty()) {
            return false
        }

        // Each URL gets its own launch, and runCatching swallows failures, so one bad tracker
        // neither stops the others nor reaches the caller; true means the sends were started, not
        // completed.
        urls.forEach { url ->
            scope.launch {
                runCatching {
                    // Order matters because stripping ANYMACROS first would erase custom
                    // placeholders; with CB mapped to 1, "a?c=[CB]&x=[X]" becomes "a?c=1&x=".
                    val substitutedUrl = url
                        .let { substituteCustomMacros(it, macros) }
                        .let { substituteBasicMacroses(it) }

                    remote.sendAdTracker(substitutedUrl)
                }
            }
        }

        return true
    }
}

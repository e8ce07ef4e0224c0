/*
 * Models a click target for fullscreen and native ads; both share a nullable url and click
 * trackers, so common code can handle either.
 */
package io.adn.sdk.internal.domain.model.ad

/**
 * Where a click leads, and the trackers sent on it.
 */
sealed interface AdLink {
    /**
     * A null url means no page is opened; NativeAdHandler still tracks and reports the click.
     */
    val url: String?
    val clickTrackers: List<String>

    /**
     * redirectionTrackers are sent on every click, clickTrackers once.
     */
    data class Fullscreen(
        override val url: String?,
        override val clickTrackers: List<String>,
        val redirectionTrackers: List<String>,
    ) : AdLink

    data class Native(
        override val url: String?,
        override val clickTrackers: List<String>,
    ) : AdLink
}

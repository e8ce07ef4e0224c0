/*
 * These are the events a fullscreen ad emits. The hosting activity finishes on the first Dismiss,
 * and its origin tells who closed the ad.
 */
package io.adn.sdk.internal.domain.model.ad

internal enum class DismissOrigin {
    User,
    System,
}

internal sealed interface FullscreenAdEvent {
    data object Impression : FullscreenAdEvent

    data object ClickThrough : FullscreenAdEvent

    data class Dismiss(val origin: DismissOrigin) : FullscreenAdEvent
}

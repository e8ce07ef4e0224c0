/*
 * Holds the screen-level state of a fullscreen ad, plus the mapping from a scene's display mode to
 * how the top scene covers the one below.
 */
package io.adn.sdk.internal.ui.fullscreen.model

import io.adn.sdk.internal.domain.model.ad.DisplayMode

/**
 * The overlay scene on screen, the push scene under it if any, and how the overlay covers it.
 */
internal data class FullscreenAdUiState(
    val currentSceneIndex: Int = 0,
    val currentPushSceneIndex: Int? = null,
    val overlayMode: OverlayMode = OverlayMode.None,
)

internal enum class OverlayMode {
    None,
    Transparent,
    Blurred,
}

/**
 * Local file wins over the remote URL; null when neither is set.
 */
internal fun PromotedAppUiState.icon(): Any? = localIcon ?: remoteIcon

/**
 * Push maps to None because a pushed scene replaces what is under it; Overlay and BlurOverlay
 * leave it showing, plain or blurred.
 */
internal fun DisplayMode.toOverlayMode(): OverlayMode = when (this) {
    DisplayMode.Overlay -> OverlayMode.Transparent
    DisplayMode.Push -> OverlayMode.None
    DisplayMode.BlurOverlay -> OverlayMode.Blurred
}

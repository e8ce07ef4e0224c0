package io.adn.sdk.internal.ui.fullscreen.model

import io.adn.sdk.internal.domain.model.ad.DisplayMode

/**
 * Local file wins over the remote URL; null when neither is set.
 */
internal fun PromotedAppUiState.icon(): Any? = localIcon ?: remoteIcon

internal fun DisplayMode.toOverlayMode(): OverlayMode = when (this) {
    DisplayMode.Overlay -> OverlayMode.Transparent
    DisplayMode.Push -> OverlayMode.None
    DisplayMode.BlurOverlay -> OverlayMode.Blurred
}

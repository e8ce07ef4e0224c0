package io.adn.sdk.internal.ui.fullscreen.model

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

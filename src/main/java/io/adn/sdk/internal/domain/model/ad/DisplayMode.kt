/*
 * Each fullscreen scene config carries one of these, and toOverlayMode turns it into the overlay
 * the screen draws.
 */
package io.adn.sdk.internal.domain.model.ad

/**
 * How a scene sits over the one before it.
 */
enum class DisplayMode {
    Overlay,
    Push,
    BlurOverlay,
}

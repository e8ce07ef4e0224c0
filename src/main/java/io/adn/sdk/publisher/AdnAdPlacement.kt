/*
 * Chooses the format for bid tokens and fullscreen ad instances.
 */
package io.adn.sdk.publisher

/**
 * The fullscreen ad formats.
 */
enum class AdnAdPlacement {
    Interstitial,
    Rewarded,
}

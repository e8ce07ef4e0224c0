/*
 * Tracks where a scene's rendering stands: it starts at Loading and ends at Success or Failure.
 */
package io.adn.sdk.internal.domain.model.ui

internal enum class RenderingState {
    Loading,
    Success,
    Failure,
}

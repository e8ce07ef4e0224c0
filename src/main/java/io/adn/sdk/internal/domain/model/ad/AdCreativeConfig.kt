/*
 * Pairs a creative's display mode with its close settings, and lists the redirection strategies.
 */
package io.adn.sdk.internal.domain.model.ad

internal data class AdCreativeConfig(
    val displayMode: DisplayMode,
    val closeConfig: AdCloseConfig,
)

/**
 * Whether the promoted app card opens the link by itself or waits for a click.
 */
internal enum class RedirectionStrategy {
    OnClick,
    Automatic,
}

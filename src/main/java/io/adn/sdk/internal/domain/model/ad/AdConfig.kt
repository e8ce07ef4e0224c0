/*
 * Groups creative settings with end-card display mode and promoted-app-card toggle and redirection
 * strategy.
 */
package io.adn.sdk.internal.domain.model.ad

internal data class AdConfig(
    val creativesConfig: List<AdCreativeConfig>,
    val endCardDisplayMode: DisplayMode,
    val promotedAppCardEnabled: Boolean,
    val promotedAppCardRedirectionStrategy: RedirectionStrategy,
)

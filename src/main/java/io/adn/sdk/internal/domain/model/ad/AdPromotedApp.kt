/*
 * Optional icon, name and description of a promoted app; each is null when the response omits it.
 */
package io.adn.sdk.internal.domain.model.ad

data class AdPromotedApp(
    val iconUrl: String?,
    val name: String?,
    val description: String?,
)

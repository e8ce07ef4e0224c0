/*
 * Holds what a promoted app screen shows: icon file or address, name and description.
 */
package io.adn.sdk.internal.ui.fullscreen.model

import java.io.File

internal data class PromotedAppUiState(
    val localIcon: File?,
    val remoteIcon: String?,
    val name: String?,
    val description: String?,
)

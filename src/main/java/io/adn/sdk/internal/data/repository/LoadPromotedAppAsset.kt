/*
 * Loads the promoted app's icon through the scene loader, returning null when the app has no icon
 * URL and the loader's Result otherwise.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.model.ad.AdPromotedApp
import io.adn.sdk.internal.domain.model.ad.LoadedFile
import io.adn.sdk.internal.domain.repository.FullscreenAdSceneLoader

internal suspend fun loadPromotedAppAsset(
    promotedApp: AdPromotedApp,
    sceneLoader: FullscreenAdSceneLoader,
): Result<LoadedFile>? {
    val promotedAppIcon = promotedApp.iconUrl ?: return null
    return sceneLoader.loadPromotedAppAsset(promotedAppIcon)
}

/*
 * Loads assets for fullscreen scenes. Both calls suspend and report failure as a failed Result,
 * which the scene view model treats as fatal only for the scene asset.
 */
package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.ad.LoadedFile

/**
 * Downloads the files that fullscreen scenes show, or finds them in the cache.
 */
internal interface FullscreenAdSceneLoader {
    suspend fun loadPromotedAppAsset(url: String): Result<LoadedFile>

    suspend fun loadSceneAsset(url: String): Result<LoadedFile>
}

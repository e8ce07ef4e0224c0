/*
 * These are the callbacks a FullscreenSceneViewModel sends up. Each carries the scene, so one
 * listener can serve every scene of an ad.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel

import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene

/**
 * What a scene tells the ad that holds it.
 */
internal interface FullscreenSceneListener {
    fun onPrivacyPolicyClicked()

    fun onSceneClicked(scene: FullscreenAdScene, clickData: ClickData)

    fun onSceneClose(scene: FullscreenAdScene)

    /**
     * Sent at most once per scene, and only after it is both shown and rendered.
     */
    fun onSceneDisplayed(scene: FullscreenAdScene)

    fun onSceneError(scene: FullscreenAdScene, exception: AdException)
}

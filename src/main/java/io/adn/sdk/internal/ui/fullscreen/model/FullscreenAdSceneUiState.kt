/*
 * Models the UI state of one fullscreen ad scene as four variants: promoted-app card, image, video
 * and HTML. Every variant exposes the close behaviour, the close icon and optional promoted-app
 * state through the shared interface. Each variant also carries its own scene config type and
 * fields for that kind of scene.
 */
package io.adn.sdk.internal.ui.fullscreen.model

import androidx.compose.ui.graphics.Color

import io.adn.sdk.R
import io.adn.sdk.internal.domain.model.ad.AdCloseConfig
import io.adn.sdk.internal.domain.model.ad.FullscreenAdSceneConfig
import io.adn.sdk.internal.domain.model.ad.SceneAsset

/**
 * Sealed, so a when over this type can cover all four variants without an else branch.
 */
internal sealed interface FullscreenAdSceneUiState {
    val effectiveCloseConfig: AdCloseConfig
    /**
     * Drawable resource id. Only PromotedAppCard defaults it to the standard close icon; the other
     * variants must pass one.
     */
    val effectiveCloseIcon: Int
    /**
     * PromotedAppCard overrides this as non-null, while the other three variants allow null.
     */
    val promotedAppUiState: PromotedAppUiState?

    /**
     * Data class containing the state to be consumed by the scene PromotedAppCard
     *
     * @param effectiveCloseConfig Effective close behaviour of the scene
     *
     * @param effectiveCloseIcon Close icon of the scene, defaulting to the standard close icon
     *
     * @param backgroundColor Color to use as scene background
     */
    data class PromotedAppCard(
        override val promotedAppUiState: PromotedAppUiState,
        override val effectiveCloseConfig: AdCloseConfig,
        override val effectiveCloseIcon: Int = R.drawable.adn_ic_close,
        val backgroundColor: Color,
        val isRedirectionEnabled: Boolean,
        val config: FullscreenAdSceneConfig.PromotedAppCard,
    ) : FullscreenAdSceneUiState

    /**
     * The asset defaults to null, so an Image state can be built without media.
     */
    data class Image(
        override val promotedAppUiState: PromotedAppUiState?,
        override val effectiveCloseConfig: AdCloseConfig,
        override val effectiveCloseIcon: Int,
        val isRedirectionEnabled: Boolean,
        val asset: SceneAsset.Media? = null,
        val config: FullscreenAdSceneConfig.Image,
    ) : FullscreenAdSceneUiState

    /**
     * Adds a mute flag next to the same nullable media asset that Image uses.
     */
    data class Video(
        override val promotedAppUiState: PromotedAppUiState?,
        override val effectiveCloseConfig: AdCloseConfig,
        override val effectiveCloseIcon: Int,
        val isRedirectionEnabled: Boolean,
        val asset: SceneAsset.Media? = null,
        val isMute: Boolean,
        val config: FullscreenAdSceneConfig.Video,
    ) : FullscreenAdSceneUiState

    /**
     * Has no redirection flag, unlike the other variants; showLoadingCard is its own flag.
     */
    data class Html(
        override val promotedAppUiState: PromotedAppUiState?,
        override val effectiveCloseConfig: AdCloseConfig,
        override val effectiveCloseIcon: Int,
        val asset: SceneAsset.Html? = null,
        val showLoadingCard: Boolean,
        val config: FullscreenAdSceneConfig.Html,
    ) : FullscreenAdSceneUiState
}

/*
 * These are the display settings for each scene. Every scene kind has a display mode and a close
 * delay, and only the promoted app card adds a background colour, which the scene view model wraps
 * in a Compose Color.
 */
package io.adn.sdk.internal.domain.model.ad

sealed interface FullscreenAdSceneConfig {
    val displayMode: DisplayMode
    val closeConfig: AdCloseConfig

    /**
     * backgroundColor is ARGB.
     */
    data class PromotedAppCard(
        override val displayMode: DisplayMode,
        override val closeConfig: AdCloseConfig,
        val backgroundColor: Int,
    ) : FullscreenAdSceneConfig

    /**
     * Video, image and HTML scenes carry only the shared settings; their url or content comes from
     * the scene itself, not from this config.
     */
    data class Video(
        override val displayMode: DisplayMode,
        override val closeConfig: AdCloseConfig,
    ) : FullscreenAdSceneConfig

    data class Image(
        override val displayMode: DisplayMode,
        override val closeConfig: AdCloseConfig,
    ) : FullscreenAdSceneConfig

    data class Html(
        override val displayMode: DisplayMode,
        override val closeConfig: AdCloseConfig,
    ) : FullscreenAdSceneConfig
}

/**
 * The close button shows closeDelayMs after the scene.
 */
data class AdCloseConfig(val closeDelayMs: Long)

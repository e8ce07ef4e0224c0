/*
 * Models one scene of a fullscreen ad as one of four closed variants, each carrying its position,
 * click link, optional promoted app, last-scene and end-card flags and a config typed to that
 * variant. Unless a uuid is passed, each construction draws a fresh random one, kept apart from
 * the optional id.
 */
package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.internal.common.utils.randomUUID

sealed interface FullscreenAdScene {
    val index: Int
    /**
     * Data-class copy() keeps the existing uuid, so only a new construction gets a new one.
     */
    val id: String?
    val uuid: String
    val link: AdLink.Fullscreen
    val promotedApp: AdPromotedApp?
    val isLastScene: Boolean
    val isEndCard: Boolean
    val config: FullscreenAdSceneConfig

    /**
     * The only variant whose promoted app is non-null; it defaults to being both the last scene
     * and the end card.
     */
    data class PromotedAppCard(
        override val index: Int,
        override val id: String? = null,
        override val uuid: String = randomUUID(),
        override val promotedApp: AdPromotedApp,
        override val link: AdLink.Fullscreen,
        override val config: FullscreenAdSceneConfig.PromotedAppCard,
        override val isLastScene: Boolean = true,
        override val isEndCard: Boolean = true,
    ) : FullscreenAdScene

    /**
     * Video and Image default isEndCard to false.
     */
    data class Video(
        override val index: Int,
        override val id: String?,
        override val uuid: String = randomUUID(),
        val url: String,
        val isMute: Boolean,
        override val isLastScene: Boolean,
        override val link: AdLink.Fullscreen,
        override val promotedApp: AdPromotedApp?,
        override val config: FullscreenAdSceneConfig.Video,
        val tracking: AdVideoTracking,
        override val isEndCard: Boolean = false,
    ) : FullscreenAdScene

    data class Image(
        override val index: Int,
        override val id: String?,
        override val uuid: String = randomUUID(),
        val url: String,
        override val isLastScene: Boolean,
        override val link: AdLink.Fullscreen,
        override val promotedApp: AdPromotedApp?,
        override val config: FullscreenAdSceneConfig.Image,
        override val isEndCard: Boolean = false,
    ) : FullscreenAdScene

    /**
     * Html gives isEndCard no default, so every caller must state it.
     */
    data class Html(
        override val index: Int,
        override val id: String?,
        override val uuid: String = randomUUID(),
        val content: HtmlContent,
        override val isEndCard: Boolean,
        override val isLastScene: Boolean,
        override val link: AdLink.Fullscreen,
        override val promotedApp: AdPromotedApp?,
        override val config: FullscreenAdSceneConfig.Html,
    ) : FullscreenAdScene
}

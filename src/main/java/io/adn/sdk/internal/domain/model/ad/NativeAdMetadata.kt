/*
 * Holds the parsed metadata of a native ad: its assets, each tagged with an id, and the link that
 * a click opens.
 */
package io.adn.sdk.internal.domain.model.ad

data class NativeAdMetadata(
    val assets: List<NativeAdAssetMetadata>,
    val link: AdLink.Native,
)

/**
 * One asset of a native ad; its id tells its role (1 title, 3 body, 4 image, 5 video, 6 call to
 * action).
 */
sealed interface NativeAdAssetMetadata {
    /**
     * The id, not the subclass, gives the role, so a DataMetadata may be the body (3) or the call
     * to action (6).
     */
    val id: Int

    data class TitleMetadata(override val id: Int, val text: String) : NativeAdAssetMetadata

    data class DataMetadata(override val id: Int, val value: String) : NativeAdAssetMetadata

    data class ImageMetadata(override val id: Int, val aspectRatio: Float) : NativeAdAssetMetadata

    data class VideoMetadata(override val id: Int, val aspectRatio: Float) : NativeAdAssetMetadata
}

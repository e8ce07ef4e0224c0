package io.adn.sdk.internal.ui.nativead

import android.net.Uri
import android.view.View
import androidx.compose.runtime.Composable
import io.adn.sdk.internal.domain.model.ad.NativeAdAssetMetadata
import io.adn.sdk.internal.domain.model.ad.NativeAdMetadata
import io.adn.sdk.publisher.AdnNativeAdRenderer

/**
 * Basic [AdnNativeAdRenderer] that surfaces the title, body, call to action and main media
 * aspect ratio provided by the native ad metadata. It does not render any media.
 */
class MetadataAdRenderer(
    metadata: NativeAdMetadata,
) : AdnNativeAdRenderer {

    /**
     * Only a TitleMetadata asset with id 1 counts. Later duplicates are ignored.
     */
    override val title: String? = metadata.assets
        .filterIsInstance<NativeAdAssetMetadata.TitleMetadata>()
        .firstOrNull { it.id == 1 }
        ?.text

    override val body: String? = metadata.assets
        .filterIsInstance<NativeAdAssetMetadata.DataMetadata>()
        .firstOrNull { it.id == 3 }
        ?.value

    /**
     * Body and call to action share the DataMetadata type, so only the id tells them apart. The
     * first match wins, and a missing asset gives null.
     */
    override val callToAction: String? = metadata.assets
        .filterIsInstance<NativeAdAssetMetadata.DataMetadata>()
        .firstOrNull { it.id == 6 }
        ?.value

    override val advertiser: String? = null

    /**
     * Video asset ratio first, then the image asset ratio. A value of 0 means neither media asset
     * supplied a ratio.
     */
    override val aspectRatio: Float = metadata.assets
        .filterIsInstance<NativeAdAssetMetadata.VideoMetadata>()
        .firstOrNull { it.id == 5 }
        ?.aspectRatio
        ?: metadata.assets
            .filterIsInstance<NativeAdAssetMetadata.ImageMetadata>()
            .firstOrNull { it.id == 4 }
            ?.aspectRatio
        ?: 0f

    override val mainMediaView: View? = null

    override val iconUri: Uri? = null

    override val privacyView: View? = null

    /**
     * This returns null for every id, because no custom assets are read.
     */
    override fun customData(id: Int): String? = null

    override fun customMedia(id: Int): Uri? = null

    @Composable
    override fun MainMediaContent(onClicked: () -> Unit) {
        // Renders nothing.
    }
}

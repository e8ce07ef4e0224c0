/*
 * Gives a read-only view of a native ad's assets. The nullable members are those an ad may lack,
 * and customData and customMedia look up assets by id.
 */
package io.adn.sdk.publisher

import android.net.Uri
import android.view.View
import androidx.compose.runtime.Composable

/**
 * The assets of a loaded native ad, for the publisher's own layout.
 */
interface AdnNativeAdRenderer {
    val title: String?
    val body: String?
    val callToAction: String?
    val advertiser: String?
    val aspectRatio: Float
    val mainMediaView: View?
    val iconUri: Uri?
    val privacyView: View?

    fun customData(id: Int): String?

    fun customMedia(id: Int): Uri?

    @Composable
    fun MainMediaContent(onClicked: () -> Unit)
}

/*
 * These are the loaded content types for fullscreen scenes. The scene view model fills a Media for
 * video and image scenes and an Html for HTML scenes.
 */
package io.adn.sdk.internal.domain.model.ad

data class HtmlContent(val html: String)

enum class FileContentType {
    Image,
    Video,
    Html,
    Other,
}

/**
 * What a scene shows once loaded: a downloaded file, or markup.
 */
internal sealed interface SceneAsset {
    data class Media(val file: LoadedFile) : SceneAsset

    data class Html(val html: String) : SceneAsset
}

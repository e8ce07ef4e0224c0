/*
 * Downloads fullscreen scene and promoted app assets into the app's cache dir on the IO dispatcher
 * and returns them as LoadedFile results. The file name is the SHA-256 hex of the URL plus its
 * extension, so the same URL always maps to the same file. Failures, including HTTP errors from
 * RemoteDataSource, come back as a failed Result instead of being thrown.
 */
package io.adn.sdk.internal.data.repository

import android.content.Context

import io.adn.sdk.internal.data.api.remote.RemoteDataSource
import io.adn.sdk.internal.domain.model.ad.FileContentType
import io.adn.sdk.internal.domain.model.ad.LoadedFile
import io.adn.sdk.internal.domain.repository.FullscreenAdSceneLoader

import java.io.File
import java.security.MessageDigest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps one file per URL in a folder of the cache dir; a file already there is not downloaded
 * again.
 */
internal class FullscreenAdSceneLoaderImpl(
    context: Context,
    private val remote: RemoteDataSource,
) : FullscreenAdSceneLoader {

    private val folder = File(context.cacheDir, "adn_assets")

    override suspend fun loadPromotedAppAsset(url: String): Result<LoadedFile> = load(url)

    override suspend fun loadSceneAsset(url: String): Result<LoadedFile> = load(url)

    private suspend fun load(url: String): Result<LoadedFile> = withContext(Dispatchers.IO) {
        runCatching {
            // Drops the query, then takes what follows the last dot of the last path segment:
            // a/b/clip.MP4?x=1 gives MP4, and a segment without a dot gives an empty extension.
            val extension = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")
            val file = File(folder, "${sha256(url)}.$extension")
            val fromCache = file.exists()
            if (!fromCache) {
                folder.mkdirs()
                // Each download has its own partial file, which takes the final name only once
                // complete: a failed download is not taken for cached.
                val partial = File.createTempFile(file.name, ".part", folder)
                try {
                    remote.download(url, partial)
                    partial.renameTo(file)
                } finally {
                    // After a successful rename the partial file no longer exists, so this only
                    // removes what a failed download left behind.
                    partial.delete()
                }
            }
            // The extension is lowercased first, so MP4 maps to Video; fromCache is true only when
            // the file existed before this call.
            LoadedFile(url, contentType(extension.lowercase()), file, fromCache)
        }
    }

    /**
     * Gives 64 lowercase hex characters; a negative byte is formatted unsigned, so -1 becomes ff.
     */
    private fun sha256(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /**
     * An unknown or empty extension gives Other.
     */
    private fun contentType(extension: String): FileContentType = when (extension) {
        "png", "jpg", "jpeg", "gif", "webp", "bmp" -> FileContentType.Image
        "mp4", "webm", "3gp", "mkv", "m4v" -> FileContentType.Video
        "html", "htm" -> FileContentType.Html
        else -> FileContentType.Other
    }
}

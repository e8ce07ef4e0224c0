/*
 * Records a fetched file's URL, content type, local file and cache origin.
 */
package io.adn.sdk.internal.domain.model.ad

import java.io.File

data class LoadedFile(val url: String, val contentType: FileContentType, val file: File, val fromCache: Boolean)

/*
 * Ad failure kinds, and an exception whose message is the kind's name.
 */
package io.adn.sdk.internal.domain.error

internal enum class AdError {
    AdRenderingError,
    AssetLoadingError,
}

internal class AdException(val error: AdError) : Exception(error.name)

package io.adn.sdk.internal.domain.model.ad

/**
 * The bid response's "extra" JSON object, kept as its text.
 */
internal data class BidExtra(val json: String)

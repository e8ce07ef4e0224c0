/*
 * Gathers the key/values the publisher supplies into one JSON object. A later set overwrites an
 * earlier value of the same key, and keys are never removed.
 */
package io.adn.sdk.internal.data.repository

import org.json.JSONObject

/**
 * The publisher's signals, in memory for the process. Both setters add their keys to one store.
 */
internal class PublisherSignalsRepository {
    private val signals = JSONObject()

    /**
     * Malformed text throws in the JSONObject constructor before anything is stored.
     */
    fun setSignalsJson(jsonString: String) = add(JSONObject(jsonString))

    fun setSignals(params: Map<String, Any>) = add(JSONObject(params))

    @Synchronized
    private fun add(json: JSONObject) {
        json.keys().forEach { signals.put(it, json.get(it)) }
    }

    /**
     * A copy, which the caller may change.
     */
    @Synchronized
    fun signals(): JSONObject = JSONObject(signals.toString())
}

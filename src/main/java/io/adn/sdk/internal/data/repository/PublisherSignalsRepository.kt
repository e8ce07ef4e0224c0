package io.adn.sdk.internal.data.repository

import org.json.JSONObject

/**
 * The publisher's signals, in memory for the process. Both setters add their keys to one store.
 */
internal class PublisherSignalsRepository {
    private val signals = JSONObject()

    @Synchronized
    fun setSignalsJson(jsonString: String) {
        val json = JSONObject(jsonString)
        json.keys().forEach { signals.put(it, json.get(it)) }
    }

    @Synchronized
    fun setSignals(params: Map<String, Any>) {
        setSignalsJson(JSONObject(params).toString())
    }

    /**
     * A copy, which the caller may change.
     */
    @Synchronized
    fun signals(): JSONObject = JSONObject(signals.toString())
}

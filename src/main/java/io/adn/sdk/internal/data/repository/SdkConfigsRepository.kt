/*
 * Holds the publisher's settings as a single immutable SdkConfigs snapshot, which each setter
 * replaces with a changed copy.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.publisher.AdnMediationType

internal data class SdkConfigs(
    val adsMuted: Boolean = false,
    val mediationType: AdnMediationType? = null,
    val parameters: Map<String, Any> = emptyMap(),
    val testMode: Boolean = false,
)

/**
 * The publisher's settings, in memory for the process.
 */
internal class SdkConfigsRepository {
    /**
     * The setters are synchronized, so two concurrent changes cannot lose each other's copy;
     * volatile lets readers see the latest snapshot without taking the lock.
     */
    @Volatile
    var configs = SdkConfigs()
        private set

    @Synchronized
    fun setAdsMuted(muted: Boolean) {
        configs = configs.copy(adsMuted = muted)
    }

    @Synchronized
    fun setMediationType(mediationType: AdnMediationType) {
        configs = configs.copy(mediationType = mediationType)
    }

    @Synchronized
    fun setParameter(key: String, value: Any) {
        // Adding a pair whose key already exists replaces the old value.
        configs = configs.copy(parameters = configs.parameters + (key to value))
    }

    @Synchronized
    fun setTestMode(testMode: Boolean) {
        configs = configs.copy(testMode = testMode)
    }
}

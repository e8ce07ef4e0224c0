/*
 * fetch answers the callback exactly once: with a failure when the SDK is not initialized, and
 * otherwise with a token built from a copy of the stored signals.
 */
package io.adn.sdk.internal.domain.handler

import adn.analytics.AdnDataConverter
import io.adn.sdk.internal.data.repository.PublisherSignalsRepository
import io.adn.sdk.internal.data.repository.SdkConfigsRepository
import io.adn.sdk.internal.domain.management.SdkInitializer
import io.adn.sdk.internal.domain.management.SdkManager
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnBidTokenCallback

/**
 * The bid token is the publisher signals, the SDK version, the test mode and the placement,
 * converted to a Base64 AnalyticsData.
 */
internal class BidTokenHandler(
    private val placement: AdnAdPlacement,
    private val callback: AdnBidTokenCallback,
    private val sdkInitializer: SdkInitializer,
    private val sdkConfigsRepository: SdkConfigsRepository,
    private val publisherSignalsRepository: PublisherSignalsRepository,
) {
    fun fetch() {
        if (!sdkInitializer.isInitialized()) {
            callback.onFailure(SDK_NOT_INITIALIZED)
            return
        }
        // The puts change only the copy that signals() returns, and these keys overwrite any
        // publisher value of the same name; testMode true is written as 1.
        val json = publisherSignalsRepository.signals()
            .put("sdk_version", SdkManager.sdkVersion())
            .put("test_mode", if (sdkConfigsRepository.configs.testMode) 1 else 0)
            .put("placement", placement.name)
        // The conversion errors are dropped, and only base64Proto reaches the callback.
        callback.onSuccess(AdnDataConverter().convertToProto(json).base64Proto)
    }
}

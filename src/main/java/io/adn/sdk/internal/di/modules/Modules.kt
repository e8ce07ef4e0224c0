/*
 * Holds the process-wide repositories and factories that wire them into BidTokenHandler and
 * LogSdkDebugInfoUseCase. The repositories are created when this file's class loads, so settings
 * and signals given early are kept and read by every handler made here.
 */
package io.adn.sdk.internal.di.modules

import io.adn.sdk.internal.data.repository.PublisherSignalsRepository
import io.adn.sdk.internal.data.repository.SdkConfigsRepository
import io.adn.sdk.internal.domain.handler.BidTokenHandler
import io.adn.sdk.internal.domain.management.SdkInitializer
import io.adn.sdk.internal.domain.usecase.LogSdkDebugInfoUseCase
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnBidTokenCallback

// Process-wide and usable before initialize.
private val sdkConfigsRepository = SdkConfigsRepository()
private val publisherSignalsRepository = PublisherSignalsRepository()

internal fun getSdkConfigsRepository(): SdkConfigsRepository = sdkConfigsRepository

internal fun getPublisherSignalsRepository(): PublisherSignalsRepository = publisherSignalsRepository

/**
 * Each call makes a new handler bound to the same two repositories.
 */
internal fun bidTokenHandler(
    placement: AdnAdPlacement,
    callback: AdnBidTokenCallback,
    sdkInitializer: SdkInitializer,
) = BidTokenHandler(placement, callback, sdkInitializer, sdkConfigsRepository, publisherSignalsRepository)

internal fun logSdkDebugInfoUseCase() = LogSdkDebugInfoUseCase(sdkConfigsRepository)

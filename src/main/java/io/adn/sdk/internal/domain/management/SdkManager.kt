/*
 * Routes the public SDK API to internal components through one object that owns a single
 * SdkInitializer. The ad factory methods check initialization first. Once initialized, they build
 * real ads from sdkComponents(); otherwise they return a NoOpAdHandler. In both cases they attach
 * the caller's listener. Bid token requests hand the initializer to the bid token handler instead
 * of checking it here. The configuration, signal, logging and test-mode setters forward straight
 * to repositories or Logger with no initialization check, so they can be called before
 * initialize().
 */
package io.adn.sdk.internal.domain.management

import android.app.Activity
import android.content.Context

import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.di.sdkComponents
import io.adn.sdk.internal.di.modules.bidTokenHandler
import io.adn.sdk.internal.di.modules.getPublisherSignalsRepository
import io.adn.sdk.internal.di.modules.getSdkConfigsRepository
import io.adn.sdk.internal.di.modules.logSdkDebugInfoUseCase
import io.adn.sdk.internal.domain.handler.NoOpAdHandler
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnBidTokenCallback
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.AdnInitializationCallback
import io.adn.sdk.publisher.AdnMediationType
import io.adn.sdk.publisher.AdnNativeAd
import io.adn.sdk.publisher.AdnNativeAdListener
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher

internal object SdkManager {
    /**
     * Shared by initialize, isInitialized and getBidToken, so the initialization state set through
     * one is what the others see.
     */
    private val sdkInitializer = SdkInitializer()

    fun getBidToken(placement: AdnAdPlacement, callback: AdnBidTokenCallback) {
        bidTokenHandler(placement, callback, sdkInitializer).fetch()
    }

    fun getFullscreenAdInstance(
        adPlacement: AdnAdPlacement,
        activity: Activity,
        listener: AdnFullscreenAdListener,
    ): AdnFullscreenAd =
        if (isInitialized()) {
            sdkComponents().fullscreenAd(activity, adPlacement)
        } else {
            NoOpAdHandler()
        }.apply {
            // Runs on whichever instance the branch produced, so an uninitialized caller still
            // gets its listener set on the NoOpAdHandler.
            setListener(listener)
        }

    fun getNativeAdInstance(
        activity: Activity,
        listener: AdnNativeAdListener,
        inAppBrowserLauncher: AdnInAppBrowserLauncher?,
    ): AdnNativeAd =
        if (isInitialized()) {
            sdkComponents().nativeAd(activity)
        } else {
            NoOpAdHandler()
        }.apply {
            setListener(listener)
            // A null launcher is passed through unchanged.
            setInAppBrowserLauncher(inAppBrowserLauncher)
        }

    fun initialize(
        context: Context,
        initializationCallback: AdnInitializationCallback,
    ) {
        sdkInitializer.initialize(context, initializationCallback)
    }

    fun isInitialized(): Boolean = sdkInitializer.isInitialized()

    /**
     * The debug text is built with the current initialization flag, so it differs before and after
     * initialize().
     */
    fun logSdkDebugInfo(): String = logSdkDebugInfoUseCase().invoke(isInitialized())

    fun sdkVersion(): String = "4.26.0"

    fun setAdsMuted(muted: Boolean) {
        getSdkConfigsRepository().setAdsMuted(muted)
    }

    fun setIsVerbose(isVerbose: Boolean) {
        Logger.setVerbose(isVerbose)
    }

    fun setMediationType(mediationType: AdnMediationType) {
        getSdkConfigsRepository().setMediationType(mediationType)
    }

    fun setPublisherSignals(jsonString: String) {
        getPublisherSignalsRepository().setSignalsJson(jsonString)
    }

    fun setPublisherSignals(params: Map<String, Any>) {
        getPublisherSignalsRepository().setSignals(params)
    }

    fun setSdkParameter(
        key: String,
        value: Any,
    ) {
        getSdkConfigsRepository().setParameter(key, value)
    }

    fun setTestMode(testing: Boolean) {
        getSdkConfigsRepository().setTestMode(testing)
    }
}

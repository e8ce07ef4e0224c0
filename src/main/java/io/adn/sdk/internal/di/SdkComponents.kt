/*
 * Builds the shared services once and hands them to each ad handler, while a process-wide holder
 * keeps the instance that SdkInitializer sets. Calling sdkComponents() before setSdkComponents
 * throws IllegalStateException with the SDK_NOT_INITIALIZED message.
 */
package io.adn.sdk.internal.di

import android.app.Activity
import android.content.Context

import io.adn.sdk.internal.data.api.remote.RemoteDataSource
import io.adn.sdk.internal.data.repository.AdTrackerSenderImpl
import io.adn.sdk.internal.data.repository.FullscreenAdSceneLoaderImpl
import io.adn.sdk.internal.data.service.ExternalLinkNavigator
import io.adn.sdk.internal.domain.handler.FullscreenAdHandler
import io.adn.sdk.internal.domain.handler.NativeAdHandler
import io.adn.sdk.internal.domain.handler.SDK_NOT_INITIALIZED
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnNativeAd

/**
 * What SdkInitializer creates once, with the application context, and every ad shares.
 */
internal class SdkComponents(context: Context) {
    /**
     * One RemoteDataSource serves both the tracker sender and the scene loader.
     */
    private val remoteDataSource = RemoteDataSource()
    val adTrackerSender = AdTrackerSenderImpl(remoteDataSource)
    val sceneLoader = FullscreenAdSceneLoaderImpl(context, remoteDataSource)
    val linkNavigator = ExternalLinkNavigator(context)

    /**
     * Each call makes a new handler, and every handler shares these components.
     */
    fun fullscreenAd(activity: Activity, placement: AdnAdPlacement): AdnFullscreenAd =
        FullscreenAdHandler(activity, placement, this)

    fun nativeAd(activity: Activity): AdnNativeAd = NativeAdHandler(activity, this)
}

/**
 * Volatile, so a value set on one thread is seen by sdkComponents() on other threads.
 */
@Volatile
private var components: SdkComponents? = null

internal fun setSdkComponents(sdkComponents: SdkComponents) {
    components = sdkComponents
}

internal fun sdkComponents(): SdkComponents = checkNotNull(components) { SDK_NOT_INITIALIZED }

/*
 * Loads the promoted app icon and the scene's file for one fullscreen scene, turns the scene and
 * what was loaded into a UI state flow, and forwards clicks, closes and errors to its listener. A
 * scene counts as displayed only once both onShow and a successful load have happened, in either
 * order. Events sent with no listener, or after destroy, are dropped, so setListener must come
 * first.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel

import android.app.Activity

import androidx.compose.ui.graphics.Color

import io.adn.sdk.R
import io.adn.sdk.internal.common.model.Destroyable
import io.adn.sdk.internal.data.repository.AdVideoTrackerImpl
import io.adn.sdk.internal.data.repository.loadPromotedAppAsset
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.AdPromotedApp
import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ad.SceneAsset
import io.adn.sdk.internal.domain.model.ui.RenderingState
import io.adn.sdk.internal.domain.repository.AdTrackerSender
import io.adn.sdk.internal.domain.repository.AdVideoTracker
import io.adn.sdk.internal.domain.repository.FullscreenAdSceneLoader
import io.adn.sdk.internal.ui.fullscreen.model.FullscreenAdSceneUiState
import io.adn.sdk.internal.ui.fullscreen.model.PromotedAppUiState

import java.io.File

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * One scene of a fullscreen ad: loads its files and tells the ad what happens to it.
 */
internal class FullscreenSceneViewModel(
    val scene: FullscreenAdScene,
    private val sceneLoader: FullscreenAdSceneLoader,
    adTrackerSender: AdTrackerSender,
) : Destroyable {

    /**
     * Null until setListener is called and again after destroy; every callback goes through a safe
     * call.
     */
    private var listener: FullscreenSceneListener? = null
    /**
     * Stays Loading until onActivityCreated ends, then becomes Success or Failure; renderingState
     * exposes it.
     */
    private var currentRenderingState = RenderingState.Loading
    private var isShown = false
    /**
     * Guards onSceneDisplayed, so a repeated onShow, or a show both before and after loading,
     * reports only once.
     */
    private var isDisplayReported = false

    /**
     * localIcon, asset and isRedirectionEnabled must stay declared above _uiState. Its initializer
     * calls buildUiState, which would otherwise read them unset, for example isRedirectionEnabled
     * as false.
     */
    private var localIcon: File? = null
    private var asset: SceneAsset? = null
    private var isRedirectionEnabled = true

    /**
     * For the player of a video scene; null for the other scenes.
     */
    val videoTracker: AdVideoTracker? =
        (scene as? FullscreenAdScene.Video)?.let { AdVideoTrackerImpl(it.url, it.tracking, adTrackerSender) }

    private val _uiState = MutableStateFlow(buildUiState())
    val uiState: StateFlow<FullscreenAdSceneUiState> = _uiState.asStateFlow()

    /**
     * Reads localIcon when called, so the state must be rebuilt after the icon loads before it
     * shows.
     */
    private fun AdPromotedApp.toUiState() = PromotedAppUiState(localIcon, iconUrl, name, description)

    /**
     * Builds a fresh state from the current fields, and callers assign it to _uiState after each
     * change. The casts hold because only Media is stored for video and image scenes and only Html
     * for HTML scenes.
     */
    private fun buildUiState(): FullscreenAdSceneUiState {
        val closeConfig = scene.config.closeConfig
        val closeIcon = R.drawable.adn_ic_close
        // HTML scenes take no redirection flag and show a loading card while asset is null. The
        // promoted app card takes no asset.
        return when (scene) {
            is FullscreenAdScene.PromotedAppCard -> FullscreenAdSceneUiState.PromotedAppCard(
                promotedAppUiState = scene.promotedApp.toUiState(),
                effectiveCloseConfig = closeConfig,
                effectiveCloseIcon = closeIcon,
                backgroundColor = Color(scene.config.backgroundColor),
                isRedirectionEnabled = isRedirectionEnabled,
                config = scene.config,
            )
            is FullscreenAdScene.Video -> FullscreenAdSceneUiState.Video(
                promotedAppUiState = scene.promotedApp?.toUiState(),
                effectiveCloseConfig = closeConfig,
                effectiveCloseIcon = closeIcon,
                isRedirectionEnabled = isRedirectionEnabled,
                asset = asset as SceneAsset.Media?,
                isMute = scene.isMute,
                config = scene.config,
            )
            is FullscreenAdScene.Image -> FullscreenAdSceneUiState.Image(
                promotedAppUiState = scene.promotedApp?.toUiState(),
                effectiveCloseConfig = closeConfig,
                effectiveCloseIcon = closeIcon,
                isRedirectionEnabled = isRedirectionEnabled,
                asset = asset as SceneAsset.Media?,
                config = scene.config,
            )
            is FullscreenAdScene.Html -> FullscreenAdSceneUiState.Html(
                promotedAppUiState = scene.promotedApp?.toUiState(),
                effectiveCloseConfig = closeConfig,
                effectiveCloseIcon = closeIcon,
                asset = asset as SceneAsset.Html?,
                showLoadingCard = asset == null,
                config = scene.config,
            )
        }
    }

    /**
     * Loads the promoted app icon, whose failure keeps the remote icon, and the scene's media.
     * The scene is rendered once its media is there; a media that fails is a scene error.
     */
    suspend fun onActivityCreated(activity: Activity) {
        // loadPromotedAppAsset may return null as well as a failed Result; both leave localIcon
        // null.
        scene.promotedApp?.let { app ->
            localIcon = loadPromotedAppAsset(app, sceneLoader)?.getOrNull()?.file
        }
        // HTML and promoted app card scenes always succeed; only video and image scenes fail, and
        // only when their download fails.
        val loadedAsset: Result<SceneAsset?> = when (scene) {
            is FullscreenAdScene.Video -> sceneLoader.loadSceneAsset(scene.url).map { SceneAsset.Media(it) }
            is FullscreenAdScene.Image -> sceneLoader.loadSceneAsset(scene.url).map { SceneAsset.Media(it) }
            is FullscreenAdScene.Html -> Result.success(SceneAsset.Html(scene.content.html))
            is FullscreenAdScene.PromotedAppCard -> Result.success(null)
        }
        // The asset is stored and published before the rendering state changes, so the UI has it
        // by the time the scene is reported displayed.
        asset = loadedAsset.getOrNull()
        _uiState.value = buildUiState()
        if (loadedAsset.isSuccess) {
            currentRenderingState = RenderingState.Success
            reportDisplayedWhenReady()
        } else {
            currentRenderingState = RenderingState.Failure
            // A failed scene stays at Failure and is never reported displayed.
            listener?.onSceneError(scene, AdException(AdError.AssetLoadingError))
        }
    }

    /**
     * The scene is on screen; it counts as displayed once it is also rendered.
     */
    fun onShow() {
        // If loading is still running, the report waits for it. For example, onShow followed by a
        // successful load reports once, from onActivityCreated.
        isShown = true
        reportDisplayedWhenReady()
    }

    private fun reportDisplayedWhenReady() {
        // Needs all three conditions, so whichever of onShow and a successful load comes second
        // sends the one report.
        if (isShown && currentRenderingState == RenderingState.Success && !isDisplayReported) {
            isDisplayReported = true
            listener?.onSceneDisplayed(scene)
        }
    }

    /**
     * An earlier scene was clicked, so this one no longer redirects by itself.
     */
    fun onPeerSceneClicked() {
        // The UI rebuilds with the flag off. HTML scenes are unaffected because their state has no
        // such flag.
        isRedirectionEnabled = false
        _uiState.value = buildUiState()
    }

    fun onClicked(clickData: ClickData) {
        listener?.onSceneClicked(scene, clickData)
    }

    fun onCloseClicked() {
        listener?.onSceneClose(scene)
    }

    fun onPrivacyPolicyClicked() {
        listener?.onPrivacyPolicyClicked()
    }

    fun setListener(listener: FullscreenSceneListener) {
        this.listener = listener
    }

    fun renderingState(): RenderingState = currentRenderingState

    override fun destroy() {
        // Only drops the listener; the loaded state and its flow stay readable.
        listener = null
    }
}

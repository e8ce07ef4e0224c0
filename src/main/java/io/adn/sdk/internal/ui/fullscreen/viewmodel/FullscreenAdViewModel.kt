/*
 * Coordinates a fullscreen ad built from an ordered list of scene view models and acts as their
 * listener. show reports the diagnostic start and launches showAdCoroutine, and onActivityCreated
 * registers itself on each scene and lets each scene prepare for the activity. Scene callbacks
 * drive the flow: clicks are tracked, opened and passed on to later scenes, and a close moves to
 * the next scene whose rendering succeeded. Errors are recorded per scene index. Ad events go out
 * through a shared flow, the visible scene indices and overlay mode live in a state flow, and the
 * dismissal is reported once.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel

import android.app.Activity

import io.adn.sdk.internal.common.model.Destroyable
import io.adn.sdk.internal.data.service.ExternalLinkNavigator
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.error.AdError
import io.adn.sdk.internal.domain.error.AdException
import io.adn.sdk.internal.domain.model.ad.AdLink
import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.model.ad.DismissOrigin
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEntity
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEvent
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.model.ui.RenderingState
import io.adn.sdk.internal.domain.repository.AdTracker
import io.adn.sdk.internal.ui.fullscreen.model.FullscreenAdUiState
import io.adn.sdk.internal.ui.fullscreen.model.OverlayMode
import io.adn.sdk.internal.ui.fullscreen.model.toOverlayMode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class FullscreenAdViewModel(
    private val ad: FullscreenAdEntity,
    val sceneViewModels: List<FullscreenSceneViewModel>,
    private val linkNavigator: ExternalLinkNavigator,
    private val diagnosticReporter: DiagnosticReporter,
    private val adTracker: AdTracker,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : FullscreenSceneListener,
    Destroyable {

    /**
     * One diagnostic event object is shared: show reports its start, and onAdDismiss sets its
     * close source and reports the outcome.
     */
    private val diagnosticAdShow = DiagnosticEventBuilder.FullscreenAdShow()

    private val _adEvent = MutableSharedFlow<FullscreenAdEvent>()
    val adEvent: Flow<FullscreenAdEvent> get() = _adEvent

    private val _uiState = MutableStateFlow(FullscreenAdUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * Keyed by scene index, so a second error from the same scene replaces the first and counts
     * only once toward the all-failed check in onAdDismiss.
     */
    private val failedScenes = hashMapOf<Int, AdException>()

    /**
     * Guards onAdDismiss so that a user close followed by activity destruction reports and emits
     * Dismiss only once.
     */
    private var isDismissHandled = false

    /**
     * Each emission runs in a new coroutine on scope; the shared flow has no replay, so events
     * sent while nothing collects are lost.
     */
    private fun emitAdEvent(event: FullscreenAdEvent) = scope.launch {
        _adEvent.emit(event)
    }

    private fun handleClick(link: AdLink, clickData: ClickData) {
        adTracker.trackClick(link, clickData)
        val url = link.url

        if (url != null) {
            linkNavigator.open(url)
        }

        emitAdEvent(FullscreenAdEvent.ClickThrough)
    }

    /**
     * Compares list positions with the clicked scene's index: after a click on scene 0, scenes 1
     * and onward get onPeerSceneClicked, and earlier scenes do not.
     */
    private fun notifyNextScenesOfAdClick(currentSceneIndex: Int) {
        sceneViewModels
            .withIndex()
            .forEach { (index, sceneViewModel) ->
                if (index > currentSceneIndex) {
                    sceneViewModel.onPeerSceneClicked()
                }
            }
    }

    private fun onAdDismiss(origin: DismissOrigin) {
        if (isDismissHandled) return
        isDismissHandled = true

        diagnosticAdShow.updateCloseSourceProperty(origin)
        // Reports success if at least one scene did not fail: with three scenes, two failures
        // still count as success, while three failures report AdRenderingError.
        if (failedScenes.size < ad.scenes.size) {
            diagnosticReporter.reportSuccess(diagnosticAdShow)
        } else {
            diagnosticReporter.reportFailure(diagnosticAdShow, AdException(AdError.AdRenderingError))
        }

        emitAdEvent(FullscreenAdEvent.Dismiss(origin))
    }

    private fun showScene(sceneViewModel: FullscreenSceneViewModel) {
        sceneViewModel.onShow()
        val scene = sceneViewModel.scene
        val overlayMode = scene.config.displayMode.toOverlayMode()
        _uiState.update {
            // An overlay scene sets the main index and the mode; a None mode moves only the push
            // index and leaves the overlay state unchanged.
            if (overlayMode != OverlayMode.None) {
                it.copy(currentSceneIndex = scene.index, overlayMode = overlayMode)
            } else {
                it.copy(currentPushSceneIndex = scene.index)
            }
        }
    }

    override fun destroy() {
        sceneViewModels.forEach { it.destroy() }
    }

    fun onActivityCreated(activity: Activity) {
        sceneViewModels.forEach { sceneViewModel ->
            sceneViewModel.setListener(this)
            scope.launch { sceneViewModel.onActivityCreated(activity) }
        }

        // The first scene is shown by calling onShow directly, so uiState keeps its initial
        // indices and overlay mode.
        sceneViewModels.firstOrNull()?.onShow()
    }

    fun onActivityDestroyed() {
        onAdDismiss(DismissOrigin.System)
    }

    override fun onPrivacyPolicyClicked() {
        linkNavigator.open("https://www.example-publisher.example/privacy")
    }

    override fun onSceneClicked(scene: FullscreenAdScene, clickData: ClickData) {
        handleClick(scene.link, clickData)
        notifyNextScenesOfAdClick(scene.index)
    }

    override fun onSceneClose(scene: FullscreenAdScene) {
        // Treats scene.index as the scene's position in sceneViewModels.
        val nextSceneViewModel = sceneViewModels.getOrNull(scene.index + 1)

        if (nextSceneViewModel == null) {
            /*
             No more scene, close the ad.
            */
            onAdDismiss(DismissOrigin.User)
            return
        }

        val nextSceneRenderingState = nextSceneViewModel.renderingState()

        if (nextSceneRenderingState == RenderingState.Success) {
            /*
             Display the next scene
            */
            showScene(nextSceneViewModel)
            return
        }

        /*
         The next scene is not ready.
         Report it and recursively call myself
         */
        diagnosticReporter.reportEvent(
            DiagnosticEventBuilder.FullscreenSceneSkipped(
                nextSceneViewModel.scene,
                nextSceneRenderingState,
            ),
        )
        // Recursing from the skipped scene moves forward: closing scene 0 while scene 1 is not
        // ready checks scene 2, and if no later scene is ready the ad is dismissed as User.
        onSceneClose(nextSceneViewModel.scene)
    }

    override fun onSceneDisplayed(scene: FullscreenAdScene) {
        // Runs for every displayed scene; whether Impression is emitted depends only on what
        // trackImpression returns, not on which scene appeared.
        if (adTracker.trackImpression(ad.impressionTrackers)) {
            emitAdEvent(FullscreenAdEvent.Impression)
        }
    }

    override fun onSceneError(scene: FullscreenAdScene, exception: AdException) {
        failedScenes[scene.index] = exception
    }

    fun show(activity: Activity) {
        diagnosticReporter.updateShowStartedDate()
        diagnosticReporter.reportStart(diagnosticAdShow)

        scope.launch { showAdCoroutine(activity, this@FullscreenAdViewModel) }
    }
}

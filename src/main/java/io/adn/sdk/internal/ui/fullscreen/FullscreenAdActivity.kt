/*
 * start parks the view model in a static map under a random key and puts only that key in the
 * intent; onCreate takes the view model back out. The activity then waits for the first Dismiss
 * event to finish, and on destroy it tears the view model down and cancels its coroutines.
 */
package io.adn.sdk.internal.ui.fullscreen

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import io.adn.sdk.internal.common.utils.randomUUID
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEvent
import io.adn.sdk.internal.ui.fullscreen.viewmodel.FullscreenAdViewModel

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Hosts one fullscreen ad's view model and finishes when the ad is dismissed. It sets no content:
 * the Compose screen that draws the scenes is not part of this build.
 */
internal class FullscreenAdActivity : Activity() {
    /**
     * Runs on the main thread. It is cancelled in onDestroy, so the wait for Dismiss ends with the
     * activity.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    var viewModel: FullscreenAdViewModel? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // remove, not get, so each key hands out its view model once. With no extra or no map
        // entry, the activity finishes at once.
        val viewModel = intent.getStringExtra(EXTRA_VIEW_MODEL_KEY)?.let { viewModels.remove(it) } ?: return finish()
        this.viewModel = viewModel
        scope.launch {
            // first suspends until a Dismiss arrives and skips Impression and ClickThrough events.
            viewModel.adEvent.first { it is FullscreenAdEvent.Dismiss }
            finish()
        }
        viewModel.onActivityCreated(this)
    }

    override fun onDestroy() {
        viewModel?.run {
            onActivityDestroyed()
            destroy()
        }
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_VIEW_MODEL_KEY = "io.adn.sdk.VIEW_MODEL_KEY"
        private val viewModels = ConcurrentHashMap<String, FullscreenAdViewModel>()

        fun start(activity: Activity, viewModel: FullscreenAdViewModel) {
            val key = randomUUID()
            viewModels[key] = viewModel
            activity.startActivity(
                Intent(activity, FullscreenAdActivity::class.java).putExtra(EXTRA_VIEW_MODEL_KEY, key),
            )
        }
    }
}

/*
 * Shows a fullscreen ad by handing off to FullscreenAdActivity.start, which passes the view model
 * through a keyed map.
 */
package io.adn.sdk.internal.ui.fullscreen.viewmodel

import android.app.Activity

import io.adn.sdk.internal.ui.fullscreen.FullscreenAdActivity

/**
 * Starts the fullscreen activity over the publisher's and hands it the ad's view model.
 */
internal fun showAdCoroutine(activity: Activity, viewModel: FullscreenAdViewModel) {
    FullscreenAdActivity.start(activity, viewModel)
}

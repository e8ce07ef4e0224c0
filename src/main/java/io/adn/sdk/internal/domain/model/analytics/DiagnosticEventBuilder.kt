/*
 * These are named diagnostic events whose properties keep insertion order. The scene-skipped event
 * fills its properties when it is built, while the show event gets its close source set later.
 */
package io.adn.sdk.internal.domain.model.analytics

import io.adn.sdk.internal.domain.model.ad.DismissOrigin
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ui.RenderingState

/**
 * A diagnostic event: its name and the properties gathered for it.
 */
internal sealed class DiagnosticEventBuilder(val name: String) {
    val properties = linkedMapOf<String, Any?>()

    class FullscreenAdShow : DiagnosticEventBuilder("fullscreen_ad_show") {
        // Calling this again replaces the value; DismissOrigin.User is stored as the string
        // "User".
        fun updateCloseSourceProperty(origin: DismissOrigin) {
            properties["close_source"] = origin.name
        }
    }

    class FullscreenSceneSkipped(
        scene: FullscreenAdScene,
        renderingState: RenderingState,
    ) : DiagnosticEventBuilder("fullscreen_scene_skipped") {
        init {
            properties["scene_index"] = scene.index
            properties["scene_id"] = scene.id
            properties["rendering_state"] = renderingState.name
        }
    }
}

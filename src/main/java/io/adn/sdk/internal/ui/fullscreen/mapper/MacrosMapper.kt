/*
 * Builds macro values for tracker URLs: ClickData(3, 4) gives CLICKPOS "3,4", and
 * PostClickData(1500) gives DURATION "1500".
 */
package io.adn.sdk.internal.ui.fullscreen.mapper

import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.model.ad.PostClickData

/**
 * CLICKPOS is "x,y"; a click with no position fills no macro.
 */
internal fun buildClickMacros(clickData: ClickData?): Map<String, String> =
    if (clickData == null) emptyMap() else mapOf("CLICKPOS" to "${clickData.x},${clickData.y}")

internal fun buildPostClickMacros(postClickData: PostClickData): Map<String, String> =
    mapOf("DURATION" to postClickData.durationMs.toString())

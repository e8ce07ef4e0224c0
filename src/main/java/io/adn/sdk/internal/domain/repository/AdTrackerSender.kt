/*
 * This is the lowest layer of tracking: the ad and video trackers hand it their URLs and macro
 * values.
 */
package io.adn.sdk.internal.domain.repository

/**
 * Sends tracker URLs in the background, with each [KEY] of macros replaced by its value.
 */
internal interface AdTrackerSender {
    fun track(urls: List<String>, macros: Map<String, String>): Boolean
}

/*
 * Turns the JSON text of a bid response into domain models: parseFullscreenAd builds a
 * FullscreenAdEntity from its scenes, and parseNativeAd builds NativeAdMetadata from its assets.
 * Required fields go through org.json's throwing getters, and optional ones go through the
 * extensions at the end, so a missing optional list becomes empty and a missing optional string
 * becomes null. Nothing is caught here; FullscreenAdHandler and NativeAdHandler wrap these calls
 * in runCatching and report a failed load.
 */
package io.adn.sdk.internal.data.mapper

import android.graphics.Color

import adn.analytics.toStringList
import io.adn.sdk.internal.domain.model.ad.AdCloseConfig
import io.adn.sdk.internal.domain.model.ad.AdLink
import io.adn.sdk.internal.domain.model.ad.AdPromotedApp
import io.adn.sdk.internal.domain.model.ad.AdVideoTracking
import io.adn.sdk.internal.domain.model.ad.BidExtra
import io.adn.sdk.internal.domain.model.ad.DisplayMode
import io.adn.sdk.internal.domain.model.ad.FullscreenAdEntity
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ad.FullscreenAdSceneConfig
import io.adn.sdk.internal.domain.model.ad.HtmlContent
import io.adn.sdk.internal.domain.model.ad.NativeAdAssetMetadata
import io.adn.sdk.internal.domain.model.ad.NativeAdMetadata
import io.adn.sdk.internal.domain.model.ad.PercentageProgressTracker
import io.adn.sdk.internal.domain.model.ad.TimeProgressTracker
import io.adn.sdk.publisher.AdnAdPlacement

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A fullscreen bid response, one scene for each element of "scenes" in its order. A video scene
 * starts muted when the response says so or when the publisher muted the SDK's ads. Anything
 * that does not parse throws.
 */
internal fun parseFullscreenAd(bidResponse: String, placement: AdnAdPlacement, adsMuted: Boolean): FullscreenAdEntity {
    // The JSONObject constructor throws JSONException on malformed text.
    val json = JSONObject(bidResponse)
    // Throws when "scenes" is missing or is not an array; an empty array gives an entity with no
    // scenes.
    val scenes = json.getJSONArray("scenes")
    // With three scenes, only index 2 equals length minus one, so only the final scene is marked
    // last. A missing "extra" becomes the text "{}".
    return FullscreenAdEntity(
        placement = placement,
        scenes = scenes.objects().mapIndexed { index, scene ->
            parseScene(scene, index, index == scenes.length() - 1, adsMuted)
        },
        impressionTrackers = json.strings("impression_trackers"),
        extra = BidExtra(json.optJSONObject("extra")?.toString() ?: "{}"),
    )
}

private fun parseScene(json: JSONObject, index: Int, isLastScene: Boolean, adsMuted: Boolean): FullscreenAdScene {
    // An absent id and a JSON null id both give null.
    val id = json.stringOrNull("id")
    // A missing link is replaced by an empty object, so the scene still gets a link with a null
    // url and empty tracker lists.
    val link = (json.optJSONObject("link") ?: JSONObject()).let {
        AdLink.Fullscreen(it.stringOrNull("url"), it.strings("click_trackers"), it.strings("redirection_trackers"))
    }
    // Stays null when the response has no promoted_app; only a promoted_app_card scene then fails.
    val promotedApp = json.optJSONObject("promoted_app")?.let {
        AdPromotedApp(it.stringOrNull("icon_url"), it.stringOrNull("name"), it.stringOrNull("description"))
    }
    // display_mode is required, and an unknown value throws, which fails the whole response.
    val displayMode = when (val mode = json.getString("display_mode")) {
        "overlay" -> DisplayMode.Overlay
        "push" -> DisplayMode.Push
        "blur_overlay" -> DisplayMode.BlurOverlay
        else -> throw JSONException("Unknown display_mode: $mode")
    }
    // An absent close_delay_ms gives 0.
    val closeConfig = AdCloseConfig(json.optLong("close_delay_ms"))
    // The type picks the scene subclass. A video starts muted when adsMuted is true even if
    // is_mute is absent. A promoted_app_card needs promoted_app and a background_color that
    // Color.parseColor accepts, such as #RRGGBB or #AARRGGBB; otherwise it throws.
    return when (val type = json.getString("type")) {
        "video" -> FullscreenAdScene.Video(
            index = index,
            id = id,
            url = json.getString("url"),
            isMute = adsMuted || json.optBoolean("is_mute"),
            isLastScene = isLastScene,
            link = link,
            promotedApp = promotedApp,
            config = FullscreenAdSceneConfig.Video(displayMode, closeConfig),
            tracking = parseVideoTracking(json.optJSONObject("tracking") ?: JSONObject()),
        )
        "image" -> FullscreenAdScene.Image(
            index = index,
            id = id,
            url = json.getString("url"),
            isLastScene = isLastScene,
            link = link,
            promotedApp = promotedApp,
            config = FullscreenAdSceneConfig.Image(displayMode, closeConfig),
        )
        "html" -> FullscreenAdScene.Html(
            index = index,
            id = id,
            content = HtmlContent(json.getString("html")),
            isEndCard = json.optBoolean("is_end_card"),
            isLastScene = isLastScene,
            link = link,
            promotedApp = promotedApp,
            config = FullscreenAdSceneConfig.Html(displayMode, closeConfig),
        )
        "promoted_app_card" -> FullscreenAdScene.PromotedAppCard(
            index = index,
            id = id,
            promotedApp = promotedApp ?: throw JSONException("promoted_app_card without promoted_app"),
            link = link,
            config = FullscreenAdSceneConfig.PromotedAppCard(
                displayMode,
                closeConfig,
                Color.parseColor(json.getString("background_color")),
            ),
            isLastScene = isLastScene,
        )
        else -> throw JSONException("Unknown scene type: $type")
    }
}

/**
 * The progress trackers are sorted, as AdVideoTrackerImpl sends them in order.
 */
private fun parseVideoTracking(json: JSONObject) = AdVideoTracking(
    mute = json.strings("mute"),
    unMute = json.strings("unmute"),
    pause = json.strings("pause"),
    resume = json.strings("resume"),
    percentageProgressTrackers = (json.optJSONArray("percentage") ?: JSONArray()).objects()
        .map { PercentageProgressTracker(it.getInt("percents"), it.getString("url")) }
        .sortedBy { it.percents },
    timeProgressTrackers = (json.optJSONArray("time") ?: JSONArray()).objects()
        .map { TimeProgressTracker(it.getInt("millis"), it.getString("url")) }
        .sortedBy { it.millis },
)

/**
 * A native bid response; an asset of an unknown type throws.
 */
internal fun parseNativeAd(bidResponse: String): NativeAdMetadata {
    // Throws JSONException on malformed text.
    val json = JSONObject(bidResponse)
    // A missing link becomes an empty object, so the url is null and there are no click trackers.
    val link = json.optJSONObject("link") ?: JSONObject()
    return NativeAdMetadata(
        assets = json.getJSONArray("assets").objects().map { asset ->
            val id = asset.getInt("id")
            // The type picks the metadata class; aspect_ratio is read as a double and narrowed to
            // a float.
            when (val type = asset.getString("type")) {
                "title" -> NativeAdAssetMetadata.TitleMetadata(id, asset.getString("text"))
                "data" -> NativeAdAssetMetadata.DataMetadata(id, asset.getString("value"))
                "image" -> NativeAdAssetMetadata.ImageMetadata(id, asset.getDouble("aspect_ratio").toFloat())
                "video" -> NativeAdAssetMetadata.VideoMetadata(id, asset.getDouble("aspect_ratio").toFloat())
                else -> throw JSONException("Unknown asset type: $type")
            }
        },
        link = AdLink.Native(link.stringOrNull("url"), link.strings("click_trackers")),
    )
}

/**
 * getJSONObject throws when an element is not an object.
 */
private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

/**
 * A missing key, or a value that is not an array, gives an empty list.
 */
private fun JSONObject.strings(key: String): List<String> = optJSONArray(key)?.toStringList().orEmpty()

/**
 * isNull is true for an absent key and for a JSON null, so getString only runs on a present value.
 */
private fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

/*
 * Turns a flat analytics JSON object into a serialized protobuf AnalyticsData message, encoded as
 * Base64, plus a list of error strings. convertToProto drives the work. mapKnownFields walks the
 * keys, keeps those in the known set and hands each one to setFieldValue. setFieldValue either
 * reads a scalar through a typed getter or passes a nested object or array to a convert helper
 * that builds a sub-message. Keys outside the known set are gathered by extractUnknownFields into
 * a separate JSON object, stored as a string in extraSignals, and one mutable errors list is
 * threaded through every helper and returned with the encoded message.
 */
package adn.analytics

import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no state of its own, so each call to convertToProto starts with a fresh builder and errors
 * list, and one instance can serve many calls.
 */
class AdnDataConverter {
    
    /**
     * Known keys become typed message fields and unknown keys become a JSON string, so a top-level
     * key is lost only when it is in the known set but has no branch in setFieldValue. For
     * example, {"battery": 80, "foo": 1} sets battery to 80 and stores {"foo":1} in extraSignals.
     */
    fun convertToProto(jsonData: JSONObject): ProtoConversionResult {
        // Filled only by the helpers it is passed to, and returned with the encoded message, so a
        // non-empty list does not by itself stop an encoding from being produced.
        val errors = mutableListOf<String>()
        val builder = Analytics.AnalyticsData.newBuilder()
        
        // Process known fields
        mapKnownFields(builder, jsonData, errors)
        
        // Extract and store unknown fields
        val unknownFields = extractUnknownFields(jsonData)
        // Keeps extraSignals at its proto default when every key is known; without the guard an
        // empty object would be written as the string {}.
        if (unknownFields.length() > 0) {
            builder.extraSignals = unknownFields.toString()
        }
        
        // build() turns the builder state into an immutable message, and toByteArray gives its
        // protobuf wire-format bytes.
        val message = builder.build()
        // Standard Base64 alphabet with padding, so each group of up to 3 bytes becomes 4
        // characters: a 10-byte message gives ceil(10/3) = 4 groups, or 16 characters.
        val base64Proto = Base64.getEncoder().encodeToString(message.toByteArray())
        
        return ProtoConversionResult(base64Proto, errors)
    }

    /**
     * Maps one known key to its builder setter. Scalar branches ignore value and read the key
     * again from json through a typed getter; when that getter returns null the field stays unset.
     * Nested branches use value directly and act only when it is a JSONArray or JSONObject. Any
     * other type, including the JSONObject.NULL sentinel that org.json uses for a JSON null, is
     * skipped here without adding to errors.
     */
    private fun setFieldValue(builder: Analytics.AnalyticsData.Builder, fieldName: String, value: Any, json: JSONObject, errors: MutableList<String>) {
        // The when has no else, so a key that passes isKnownField but has no branch here is
        // neither set nor copied to extraSignals. A key added to the known set needs a matching
        // branch in this block. Repeated fields use addAll, which appends to what the builder
        // already holds.
        when (fieldName) {
            "device_manufacturer" -> getStringOrNullWithError(json, "device_manufacturer", errors)?.let { builder.deviceManufacturer = it }
            "keyboard_lang" -> if (value is JSONArray) builder.addAllKeyboardLang(value.toStringList())
            "idfa_authorization_status" -> getStringOrNullWithError(json, "idfa_authorization_status", errors)?.let { builder.idfaAuthorizationStatus = it }
            "boot_time" -> getLongOrNullWithError(json, "boot_time", errors)?.let { builder.bootTime = it }
            "session_count_since_install" -> getIntOrNullWithError(json, "session_count_since_install", errors)?.let { builder.sessionCountSinceInstall = it }
            "limit_ad_tracking" -> getIntOrNullWithError(json, "limit_ad_tracking", errors)?.let { builder.limitAdTracking = it }
            "fs_count_since_install" -> getIntOrNullWithError(json, "fs_count_since_install", errors)?.let { builder.fsCountSinceInstall = it }
            "appstore_id" -> getStringOrNullWithError(json, "appstore_id", errors)?.let { builder.appstoreId = it }
            "appset_id" -> getStringOrNullWithError(json, "appset_id", errors)?.let { builder.appsetId = it }
            "purchase_since_install" -> if (value is JSONArray) builder.addAllPurchaseSinceInstall(convertPurchaseList(value, errors))
            "play_time" -> getIntOrNullWithError(json, "play_time", errors)?.let { builder.playTime = it }
            "is_walking" -> getIntOrNullWithError(json, "is_walking", errors)?.let { builder.isWalking = it }
            "sdk_app_open_date" -> getStringOrNullWithError(json, "sdk_app_open_date", errors)?.let { builder.sdkAppOpenDate = it }
            "sdk_app_open_count_since_install" -> getIntOrNullWithError(json, "sdk_app_open_count_since_install", errors)?.let { builder.sdkAppOpenCountSinceInstall = it }
            "orientation" -> getStringOrNullWithError(json, "orientation", errors)?.let { builder.orientation = it }
            "app_open_count_since_install" -> getIntOrNullWithError(json, "app_open_count_since_install", errors)?.let { builder.appOpenCountSinceInstall = it }
            "airplane_mode_enable" -> getIntOrNullWithError(json, "airplane_mode_enable", errors)?.let { builder.airplaneModeEnable = it }
            "test_mode" -> getIntOrNullWithError(json, "test_mode", errors)?.let { builder.testMode = it }
            "token_index" -> getIntOrNullWithError(json, "token_index", errors)?.let { builder.tokenIndex = it }
            "perf_metrics" -> if (value is JSONObject) builder.perfMetrics = convertPerformanceMetrics(value, errors)
            "sdk_previous_app_open_date" -> getStringOrNullWithError(json, "sdk_previous_app_open_date", errors)?.let { builder.sdkPreviousAppOpenDate = it }
            "mmp_id" -> getStringOrNullWithError(json, "mmp_id", errors)?.let { builder.mmpId = it }
            "van_impression_id" -> getStringOrNullWithError(json, "van_impression_id", errors)?.let { builder.vanImpressionId = it }
            "fs_load_index" -> getIntOrNullWithError(json, "fs_load_index", errors)?.let { builder.fsLoadIndex = it }
            "unity_version" -> getStringOrNullWithError(json, "unity_version", errors)?.let { builder.unityVersion = it }
            "app_version" -> getStringOrNullWithError(json, "app_version", errors)?.let { builder.appVersion = it }
            "rv_click_count_since_install" -> getIntOrNullWithError(json, "rv_click_count_since_install", errors)?.let { builder.rvClickCountSinceInstall = it }
            "vsauce_version" -> getStringOrNullWithError(json, "vsauce_version", errors)?.let { builder.vsauceVersion = it }
            "sdk_session_count_since_install" -> getIntOrNullWithError(json, "sdk_session_count_since_install", errors)?.let { builder.sdkSessionCountSinceInstall = it }
            "van_fs_impression_id" -> getStringOrNullWithError(json, "van_fs_impression_id", errors)?.let { builder.vanFsImpressionId = it }
            "dark_mode_enable" -> getIntOrNullWithError(json, "dark_mode_enable", errors)?.let { builder.darkModeEnable = it }
            "fs_click_count_since_install" -> getIntOrNullWithError(json, "fs_click_count_since_install", errors)?.let { builder.fsClickCountSinceInstall = it }
            "total_time" -> getIntOrNullWithError(json, "total_time", errors)?.let { builder.totalTime = it }
            "game_count_success" -> getIntOrNullWithError(json, "game_count_success", errors)?.let { builder.gameCountSuccess = it }
            "device_model" -> getStringOrNullWithError(json, "device_model", errors)?.let { builder.deviceModel = it }
            "rev_gen_since_install" -> if (value is JSONObject) builder.revGenSinceInstall = convertRevenueGeneration(value, errors)
            "prev_x_session_desc" -> if (value is JSONArray) builder.addAllPrevXSessionDesc(convertAdInfoList(value, errors))
            "ads_consent_given" -> getIntOrNullWithError(json, "ads_consent_given", errors)?.let { builder.adsConsentGiven = it }
            "sdk_version" -> getStringOrNullWithError(json, "sdk_version", errors)?.let { builder.sdkVersion = it }
            "battery" -> getIntOrNullWithError(json, "battery", errors)?.let { builder.battery = it }
            "attribution" -> if (value is JSONObject) builder.attribution = convertAttribution(value, errors)
            "sdk_total_time" -> getIntOrNullWithError(json, "sdk_total_time", errors)?.let { builder.sdkTotalTime = it }
            "ppi" -> getIntOrNullWithError(json, "ppi", errors)?.let { builder.ppi = it }
            "date" -> getStringOrNullWithError(json, "date", errors)?.let { builder.date = it }
            "gaid" -> getStringOrNullWithError(json, "gaid", errors)?.let { builder.gaid = it }
            "idfa" -> getStringOrNullWithError(json, "idfa", errors)?.let { builder.idfa = it }
            "idfv" -> getStringOrNullWithError(json, "idfv", errors)?.let { builder.idfv = it }
            "rv_count_since_install" -> getIntOrNullWithError(json, "rv_count_since_install", errors)?.let { builder.rvCountSinceInstall = it }
            "rv_load_index" -> getIntOrNullWithError(json, "rv_load_index", errors)?.let { builder.rvLoadIndex = it }
            "game_count_since_install" -> getIntOrNullWithError(json, "game_count_since_install", errors)?.let { builder.gameCountSinceInstall = it }
            "battery_saver_enable" -> getIntOrNullWithError(json, "battery_saver_enable", errors)?.let { builder.batterySaverEnable = it }
            "appset_id_scope" -> getIntOrNullWithError(json, "appset_id_scope", errors)?.let { builder.appsetIdScope = it }
            "total_disk_space" -> getLongOrNullWithError(json, "total_disk_space", errors)?.let { builder.totalDiskSpace = it }
            "sdk_app_install_date" -> getStringOrNullWithError(json, "sdk_app_install_date", errors)?.let { builder.sdkAppInstallDate = it }
            "session_start_date" -> getStringOrNullWithError(json, "session_start_date", errors)?.let { builder.sessionStartDate = it }
            "global_token_index" -> getIntOrNullWithError(json, "global_token_index", errors)?.let { builder.globalTokenIndex = it }
            "utc_date" -> getStringOrNullWithError(json, "utc_date", errors)?.let { builder.utcDate = it }
            "batt_charge" -> getIntOrNullWithError(json, "batt_charge", errors)?.let { builder.battCharge = it }
            "headset" -> getIntOrNullWithError(json, "headset", errors)?.let { builder.headset = it }
            "first_x_session_desc" -> if (value is JSONArray) builder.addAllFirstXSessionDesc(convertAdInfoList(value, errors))
            "game_count" -> getIntOrNullWithError(json, "game_count", errors)?.let { builder.gameCount = it }
            "rev_gen" -> if (value is JSONObject) builder.revGen = convertRevenueGeneration(value, errors)
            "last_x_session_desc" -> if (value is JSONArray) builder.addAllLastXSessionDesc(convertAdInfoList(value, errors))
            "is_premium" -> getIntOrNullWithError(json, "is_premium", errors)?.let { builder.isPremium = it }
            "sound_enable" -> getIntOrNullWithError(json, "sound_enable", errors)?.let { builder.soundEnable = it }
            "local_date" -> getStringOrNullWithError(json, "local_date", errors)?.let { builder.localDate = it }
            "count_req" -> getIntOrNullWithError(json, "count_req", errors)?.let { builder.countReq = it }
            "contextsdk_signals" -> if (value is JSONObject) builder.contextsdkSignals = value.toProtobufStruct(errors)
            "has_last_click" -> if (value is JSONObject) builder.hasLastClick = convertLastClick(value, errors)
            "session_id" -> getStringOrNullWithError(json, "session_id", errors)?.let { builder.sessionId = it }
            "available_disk_space" -> getLongOrNullWithError(json, "available_disk_space", errors)?.let { builder.availableDiskSpace = it }
            "plugin_version" -> getStringOrNullWithError(json, "plugin_version", errors)?.let { builder.pluginVersion = it }
            "van_user_id" -> getStringOrNullWithError(json, "van_user_id", errors)?.let { builder.vanUserId = it }
            "connectivity" -> getStringOrNullWithError(json, "connectivity", errors)?.let { builder.connectivity = it }
            "van_rv_impression_id" -> getStringOrNullWithError(json, "van_rv_impression_id", errors)?.let { builder.vanRvImpressionId = it }
            "bluetooth" -> getIntOrNullWithError(json, "bluetooth", errors)?.let { builder.bluetooth = it }
            "do_not_dist" -> getIntOrNullWithError(json, "do_not_dist", errors)?.let { builder.doNotDist = it }
            "do_not_sell" -> getIntOrNullWithError(json, "do_not_sell", errors)?.let { builder.doNotSell = it }
            "install_date" -> getStringOrNullWithError(json, "install_date", errors)?.let { builder.installDate = it }
            "has_skip_prior_rv" -> getIntOrNullWithError(json, "has_skip_prior_rv", errors)?.let { builder.hasSkipPriorRv = it }
            "prev_session_start_date" -> getStringOrNullWithError(json, "prev_session_start_date", errors)?.let { builder.prevSessionStartDate = it }
        }
    }
    
    /**
     * Does the filtering for the typed path, while extractUnknownFields applies the opposite test
     * to the same keys, so each top-level key goes down exactly one of the two paths.
     */
    private fun mapKnownFields(builder: Analytics.AnalyticsData.Builder, json: JSONObject, errors: MutableList<String>) {
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Fetched before the known-field test; an unknown key is dropped here and picked up
            // again by extractUnknownFields.
            val value = json.get(key)
            
            // Only process known fields, skip unknown fields
            if (!isKnownField(key)) continue
            
            // json is passed along with value because the scalar branches re-read the key through
            // typed getters rather than using value.
            setFieldValue(builder, key, value, json, errors)
        }
    }
    
    /**
     * Builds one AdInfo per array element, in array order, for the first, last and previous
     * session description lists. Each attribute of an element is read on its own, so a value
     * rejected for one attribute leaves only that attribute unset and the element is still added.
     * An empty array yields an empty list, which addAll turns into no entries.
     */
    private fun convertAdInfoList(jsonArray: JSONArray, errors: MutableList<String>): List<Analytics.AdInfo> {
        val adInfoList = mutableListOf<Analytics.AdInfo>()
        
        for (i in 0 until jsonArray.length()) {
            // getJSONObject throws JSONException when an element is not an object, including a
            // JSON null; nothing here catches it, so it propagates out of convertToProto instead
            // of being recorded in errors.
            val adInfoJson = jsonArray.getJSONObject(i)
            val adInfo = Analytics.AdInfo.newBuilder()
            
            getStringOrNullWithError(adInfoJson, "placement", errors)?.let { adInfo.placement = it }
            getStringOrNullWithError(adInfoJson, "crea_id", errors)?.let { adInfo.creaId = it }
            getStringOrNullWithError(adInfoJson, "ad_network", errors)?.let { adInfo.adNetwork = it }
            // cpm is read as a double, unlike the string and int attributes around it.
            getDoubleOrNullWithError(adInfoJson, "cpm", errors)?.let { adInfo.cpm = it }
            getStringOrNullWithError(adInfoJson, "date", errors)?.let { adInfo.date = it }
            getIntOrNullWithError(adInfoJson, "duration", errors)?.let { adInfo.duration = it }
            getIntOrNullWithError(adInfoJson, "is_shown", errors)?.let { adInfo.isShown = it }
            getIntOrNullWithError(adInfoJson, "is_clicked", errors)?.let { adInfo.isClicked = it }
            getIntOrNullWithError(adInfoJson, "is_skipped", errors)?.let { adInfo.isSkipped = it }
            getStringOrNullWithError(adInfoJson, "promoted_app_id", errors)?.let { adInfo.promotedAppId = it }
            getStringOrNullWithError(adInfoJson, "review_crea_id", errors)?.let { adInfo.reviewCreaId = it }
            
            // Added even when every getter returned null, which yields an AdInfo holding only
            // default values.
            adInfoList.add(adInfo.build())
        }
        
        return adInfoList
    }

    /**
     * fs and rv are read as ints here, while convertRevenueGeneration reads the same two keys as
     * doubles.
     */
    private fun convertLastClick(json: JSONObject, errors: MutableList<String>): Analytics.LastClick {
        val builder = Analytics.LastClick.newBuilder()
        getIntOrNullWithError(json, "fs", errors)?.let { builder.fs = it }
        getIntOrNullWithError(json, "rv", errors)?.let { builder.rv = it }
        return builder.build()
    }

    /**
     * Shared by the rev_gen and rev_gen_since_install branches, which have the same shape.
     */
    private fun convertRevenueGeneration(json: JSONObject, errors: MutableList<String>): Analytics.RevenueGeneration {
        val builder = Analytics.RevenueGeneration.newBuilder()
        getDoubleOrNullWithError(json, "fs", errors)?.let { builder.fs = it }
        getDoubleOrNullWithError(json, "rv", errors)?.let { builder.rv = it }
        return builder.build()
    }
    
    /**
     * Keys missing from the attribution object stay at proto defaults. Extra keys inside it are
     * ignored and, unlike unknown top-level keys, are not kept in extraSignals.
     */
    private fun convertAttribution(json: JSONObject, errors: MutableList<String>): Analytics.Attribution {
        val attribution = Analytics.Attribution.newBuilder()
        getStringOrNullWithError(json, "network", errors)?.let { attribution.network = it }
        getDoubleOrNullWithError(json, "cost_amount", errors)?.let { attribution.costAmount = it }
        getStringOrNullWithError(json, "campaign", errors)?.let { attribution.campaign = it }
        getStringOrNullWithError(json, "cost_type", errors)?.let { attribution.costType = it }
        getStringOrNullWithError(json, "cost_currency", errors)?.let { attribution.costCurrency = it }
        return attribution.build()
    }
    
    /**
     * Only bad_frames and terrible_frames are read; any other key inside perf_metrics is dropped.
     */
    private fun convertPerformanceMetrics(json: JSONObject, errors: MutableList<String>): Analytics.PerformanceMetrics {
        val metrics = Analytics.PerformanceMetrics.newBuilder()
        getIntOrNullWithError(json, "bad_frames", errors)?.let { metrics.badFrames = it }
        getIntOrNullWithError(json, "terrible_frames", errors)?.let { metrics.terribleFrames = it }
        return metrics.build()
    }
    
    /**
     * Follows the same per-element pattern as convertAdInfoList, including the JSONException from
     * getJSONObject on a non-object element; price is read as a double.
     */
    private fun convertPurchaseList(jsonArray: JSONArray, errors: MutableList<String>): List<Analytics.Purchase> {
        val purchaseList = mutableListOf<Analytics.Purchase>()
        
        for (i in 0 until jsonArray.length()) {
            val purchaseJson = jsonArray.getJSONObject(i)
            val purchase = Analytics.Purchase.newBuilder()
            
            getStringOrNullWithError(purchaseJson, "id", errors)?.let { purchase.id = it }
            getStringOrNullWithError(purchaseJson, "type", errors)?.let { purchase.type = it }
            getDoubleOrNullWithError(purchaseJson, "price", errors)?.let { purchase.price = it }
            getStringOrNullWithError(purchaseJson, "currency", errors)?.let { purchase.currency = it }
            
            purchaseList.add(purchase.build())
        }
        
        return purchaseList
    }
    
    /**
     * This one membership check is used by both mapKnownFields and extractUnknownFields, so a key
     * taken by one is skipped by the other. Changing KNOWN_FIELDS moves a key between a typed
     * field and extraSignals.
     */
    private fun isKnownField(fieldName: String): Boolean {
        return KNOWN_FIELDS.contains(fieldName)
    }
    
    /**
     * Builds a new JSONObject holding only the top-level keys outside the known set, each with its
     * value as read from the input, nested objects and arrays included. Nothing inside those
     * values is checked or converted, and nothing is added to errors.
     */
    private fun extractUnknownFields(json: JSONObject): JSONObject {
        val unknownFields = JSONObject()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            if (!isKnownField(key)) {
                unknownFields.put(key, json.get(key))
            }
        }
        // An empty result makes convertToProto leave extraSignals unset.
        return unknownFields
    }
}

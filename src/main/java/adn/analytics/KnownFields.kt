package adn.analytics

/**
 * The top-level keys that AdnDataConverter.setFieldValue maps to a proto field; every other key
 * goes to extraSignals. The two must be changed together.
 */
internal val KNOWN_FIELDS: Set<String> = setOf(
    "device_manufacturer", "keyboard_lang", "idfa_authorization_status", "boot_time",
    "session_count_since_install", "limit_ad_tracking", "fs_count_since_install", "appstore_id",
    "appset_id", "purchase_since_install", "play_time", "is_walking", "sdk_app_open_date",
    "sdk_app_open_count_since_install", "orientation", "app_open_count_since_install",
    "airplane_mode_enable", "test_mode", "token_index", "perf_metrics",
    "sdk_previous_app_open_date", "mmp_id", "van_impression_id", "fs_load_index", "unity_version",
    "app_version", "rv_click_count_since_install", "vsauce_version",
    "sdk_session_count_since_install", "van_fs_impression_id", "dark_mode_enable",
    "fs_click_count_since_install", "total_time", "game_count_success", "device_model",
    "rev_gen_since_install", "prev_x_session_desc", "ads_consent_given", "sdk_version", "battery",
    "attribution", "sdk_total_time", "ppi", "date", "gaid", "idfa", "idfv",
    "rv_count_since_install", "rv_load_index", "game_count_since_install", "battery_saver_enable",
    "appset_id_scope", "total_disk_space", "sdk_app_install_date", "session_start_date",
    "global_token_index", "utc_date", "batt_charge", "headset", "first_x_session_desc",
    "game_count", "rev_gen", "last_x_session_desc", "is_premium", "sound_enable", "local_date",
    "count_req", "contextsdk_signals", "has_last_click", "session_id", "available_disk_space",
    "plugin_version", "van_user_id", "connectivity", "van_rv_impression_id", "bluetooth",
    "do_not_dist", "do_not_sell", "install_date", "has_skip_prior_rv", "prev_session_start_date",
)

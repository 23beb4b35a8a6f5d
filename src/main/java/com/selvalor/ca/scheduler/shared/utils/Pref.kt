package com.selvalor.ca.scheduler.shared.utils

/**
 * App preferences, kept in the encrypted settings once initialize has run.
 */
object Pref : Singleton<PrefImpl>(PrefImpl()) {
    /** Stored under its name. */
    enum class Key {
        ACCESS_TOKEN,
        REFRESH_TOKEN,
        ACCESS_EXPIRES,
        DEVICE_TOKEN,
        AUTO_LOGIN,
        USE_TEST_SERVER,
        API_KEY,
        USE_DEVICE_SETTINGS,
        DARK_COLOR_THEME,
        NOTIFICATION_ID,
        BASE_URL,
        PROFILE_PATH,
        DASHBOARD_PATH,
        MY_SHIFT_PATH,
        AVAILABILITY_PATH,
        SCHEDULER_PATH,
        OPEN_SHIFT_PATH,
        LOG_HISTORY_PATH,
        HELP_DESK_PATH,
        CHAT_PATH,
        SCHEDULER_SETTINGS_PATH,
    }
}

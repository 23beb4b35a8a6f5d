/*
 * Stores the server base URL and the per-screen paths in Pref.s, builds request URLs from the
 * stored base URL, and clears stored login and URL values. setPref writes the keys that getFullUrl
 * and resetPref later read or blank, so the URL must be stored before relative paths are resolved.
 */
package com.selvalor.ca.scheduler.shared.utils

import io.github.aakira.napier.Napier

open class ConfigImpl {

    open fun getFullUrl(path: String): String {
        // Any path starting with "http" (which covers "https") counts as absolute and is returned
        // unchanged; a path such as "/api/me" gets the stored base URL put in front of it.
        return if (path.startsWith("http")) {
            path
        } else {
            // The two strings are joined as they are, with no slash added or removed, so the base
            // URL and the path must agree on the separator.
            val baseUrl = Pref.s.getString(Pref.Key.BASE_URL)
            "$baseUrl$path"
        }

    }

    open fun setPref(baseUrl: String,
                profile: String,
                dashboard: String,
                myShift: String = "",
                availability: String = "",
                scheduler: String = "",
                openShift: String = "",
                logHistory: String = "",
                helpDesk: String = "",
                chat: String,
                schedulerSettings: String = "",
    ) {
        // The writes run in order. If one throws, the keys already written keep their new values
        // and the rest are skipped. The error is only logged, never rethrown.
        try {
            Pref.s.setString(Pref.Key.BASE_URL, baseUrl)
            Pref.s.setString(Pref.Key.PROFILE_PATH, profile)
            Pref.s.setString(Pref.Key.DASHBOARD_PATH, dashboard)
            Pref.s.setString(Pref.Key.MY_SHIFT_PATH, myShift)
            Pref.s.setString(Pref.Key.AVAILABILITY_PATH, availability)
            Pref.s.setString(Pref.Key.SCHEDULER_PATH, scheduler)
            Pref.s.setString(Pref.Key.OPEN_SHIFT_PATH, openShift)
            Pref.s.setString(Pref.Key.LOG_HISTORY_PATH, logHistory)
            Pref.s.setString(Pref.Key.HELP_DESK_PATH, helpDesk)
            Pref.s.setString(Pref.Key.CHAT_PATH, chat)
            Pref.s.setString(Pref.Key.SCHEDULER_SETTINGS_PATH, schedulerSettings)
        } catch (e: Exception) {
            Napier.e("setPref error: ${e.message}")
        }
    }

    open fun resetPref() {
        // Login state and tokens are cleared first. Unlike setPref, nothing here is caught, so an
        // exception reaches the caller.
        Pref.s.setBoolean(Pref.Key.AUTO_LOGIN, false)
        Pref.s.setString(Pref.Key.DEVICE_TOKEN, "")
        Pref.s.setString(Pref.Key.ACCESS_TOKEN, "")
        Pref.s.setString(Pref.Key.REFRESH_TOKEN, "")
        Pref.s.setInt(Pref.Key.ACCESS_EXPIRES, 0)

        // These are the same path keys that setPref writes.
        Pref.s.setString(Pref.Key.BASE_URL, "")
        Pref.s.setString(Pref.Key.PROFILE_PATH, "")
        Pref.s.setString(Pref.Key.DASHBOARD_PATH, "")
        Pref.s.setString(Pref.Key.MY_SHIFT_PATH, "")
        Pref.s.setString(Pref.Key.AVAILABILITY_PATH, "")
        Pref.s.setString(Pref.Key.SCHEDULER_PATH, "")
        Pref.s.setString(Pref.Key.OPEN_SHIFT_PATH, "")
        Pref.s.setString(Pref.Key.LOG_HISTORY_PATH, "")
        Pref.s.setString(Pref.Key.HELP_DESK_PATH, "")
        Pref.s.setString(Pref.Key.CHAT_PATH, "")
        Pref.s.setString(Pref.Key.SCHEDULER_SETTINGS_PATH, "")
    }
}

package com.selvalor.ca.scheduler.model

/**
 * Always has no icon, with viewType 2.
 */
class SubtitleSettingsData(title: String, val subtitle: String):
    SettingsData(null, title, 2) {
}

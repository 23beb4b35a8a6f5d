package com.selvalor.ca.scheduler.model

/**
 * Always has no icon, with viewType 5.
 */
class UseDeviceSettingsData(title: String, val status: String):
    SettingsData(null, title, 5) {
}

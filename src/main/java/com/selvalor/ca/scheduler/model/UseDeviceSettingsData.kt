package com.selvalor.ca.scheduler.model

import com.selvalor.ca.scheduler.adapter.SettingsAdapter

/**
 * Always has no icon, with viewType TYPE_USE_DEVICE_SETTINGS.
 */
class UseDeviceSettingsData(title: String, val status: String):
    SettingsData(null, title, SettingsAdapter.TYPE_USE_DEVICE_SETTINGS) {
}

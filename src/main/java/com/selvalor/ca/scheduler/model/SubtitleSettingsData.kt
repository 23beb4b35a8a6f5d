package com.selvalor.ca.scheduler.model

import com.selvalor.ca.scheduler.adapter.SettingsAdapter

/**
 * Always has no icon, with viewType TYPE_SUBTITLE.
 */
class SubtitleSettingsData(title: String, val subtitle: String):
    SettingsData(null, title, SettingsAdapter.TYPE_SUBTITLE) {
}

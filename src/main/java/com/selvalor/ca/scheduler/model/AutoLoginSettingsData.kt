package com.selvalor.ca.scheduler.model

import android.graphics.drawable.Drawable
import com.selvalor.ca.scheduler.adapter.SettingsAdapter

/**
 * The auto-login row, with viewType TYPE_AUTO_LOGIN; the subtitle shows On or Off.
 */
class AutoLoginSettingsData(icon: Drawable?, title: String, val subtitle: String):
    SettingsData(icon, title, SettingsAdapter.TYPE_AUTO_LOGIN) {
}

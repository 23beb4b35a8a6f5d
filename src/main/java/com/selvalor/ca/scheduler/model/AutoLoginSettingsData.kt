package com.selvalor.ca.scheduler.model

import android.graphics.drawable.Drawable

/**
 * The auto-login row, with viewType 3; the subtitle shows On or Off.
 */
class AutoLoginSettingsData(icon: Drawable?, title: String, val subtitle: String):
    SettingsData(icon, title, 3) {
}

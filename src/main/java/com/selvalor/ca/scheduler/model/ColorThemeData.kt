package com.selvalor.ca.scheduler.model

import android.graphics.drawable.Drawable
import com.selvalor.ca.scheduler.adapter.SettingsAdapter

/**
 * Always has no icon, with viewType TYPE_COLOR_THEME.
 */
class ColorThemeData(title: String, val lightThemeText: String, val darkThemeText: String,
                     val lightTheme: Drawable?,
                     val darkTheme: Drawable?):
    SettingsData(null, title, SettingsAdapter.TYPE_COLOR_THEME) {

}

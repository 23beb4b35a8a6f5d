package com.selvalor.ca.scheduler.model

import android.graphics.drawable.Drawable

/**
 * Always has no icon, with viewType 6.
 */
class ColorThemeData(title: String, val lightThemeText: String, val darkThemeText: String,
                     val lightTheme: Drawable?,
                     val darkTheme: Drawable?):
    SettingsData(null, title, 6) {

}

package com.selvalor.ca.scheduler.model

import android.graphics.drawable.Drawable

/**
 * viewType tells subclasses apart: 5 and 6 are taken below.
 */
open class SettingsData(val icon: Drawable?, val title: String,
                        val viewType: Int) {

}

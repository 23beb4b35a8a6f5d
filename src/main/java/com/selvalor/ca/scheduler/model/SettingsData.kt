package com.selvalor.ca.scheduler.model

import android.graphics.drawable.Drawable

/**
 * viewType tells subclasses apart: one of SettingsAdapter's TYPE_ constants.
 */
open class SettingsData(val icon: Drawable?, val title: String,
                        val viewType: Int) {

}

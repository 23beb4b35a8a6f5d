/*
 * Holds a settings reply that kotlinx.serialization decodes, and any of its fields may be absent.
 */
package com.selvalor.ca.scheduler.shared.transport

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Null defaults let missing keys decode to null, and SerialName maps the snake_case keys.
 */
@Serializable
data class SettingsResponse(
    @SerialName("base_url")
    val baseUrl: String? = null,
    val profile: String? = null,
    val tabs: Tabs? = null,
    val message: String? = null,
    @SerialName("scheduler_settings")
    val schedulerSettings: String? = null
)

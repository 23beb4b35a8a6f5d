/*
 * Serializable wrapper for one required token, encoded under the property name accessToken.
 */
package com.selvalor.ca.scheduler.shared.transport

import kotlinx.serialization.Serializable

@Serializable
data class SettingsRequest(val accessToken: String)

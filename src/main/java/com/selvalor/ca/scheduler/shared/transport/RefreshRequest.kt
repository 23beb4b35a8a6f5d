/*
 * Serializable pair of a token string and a boolean flag, both required, encoded under snake_case
 * names.
 */
package com.selvalor.ca.scheduler.shared.transport

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefreshRequest(
    @SerialName("refresh_token") val refreshToken: String,
    @SerialName("extend_refresh") val extendRefresh: Boolean
)

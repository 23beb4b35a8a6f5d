/*
 * Serializable logout body sending the refresh token under JSON key refresh_token.
 */
package com.selvalor.ca.scheduler.shared.transport

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LogoutRequest(
    @SerialName("refresh_token") val refreshToken: String,
)

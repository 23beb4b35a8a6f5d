/*
 * Login reply decoded with kotlinx.serialization; every field is nullable with a null default, so
 * a body carrying only message, or only the tokens, still decodes.
 */
package com.selvalor.ca.scheduler.shared.transport

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthResponse(
    @SerialName("access_token") val accessToken: String? = null,
    @SerialName("refresh_token") val refreshToken: String? = null,
    @SerialName("access_expires") val accessExpires: Int? = null,
    @SerialName("refresh_expires") val refreshExpires: Int? = null,
    val message: String? = null
)

/*
 * Login request body serialized with kotlinx.serialization; userType and accessSeconds travel
 * under the snake_case keys user_type and access_seconds.
 */
package com.selvalor.ca.scheduler.shared.transport

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuthRequest(
    val username: String,
    val password: String,
    @SerialName("user_type") val userType: String,
    val audience: String,
    @SerialName("access_seconds") val accessSeconds: Int
)

/*
 * Logout reply whose message falls back to null when the key is absent.
 */
package com.selvalor.ca.scheduler.shared.transport

import kotlinx.serialization.Serializable

@Serializable
data class LogoutResponse(
    val message: String? = null,
)

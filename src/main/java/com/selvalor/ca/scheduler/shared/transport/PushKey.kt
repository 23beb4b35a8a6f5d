/*
 * Serializable push registration data mapping app, hardware, OS and push-token details to
 * snake_case JSON keys.
 */
package com.selvalor.ca.scheduler.shared.transport

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails when any key is missing.
 */
@Serializable
data class PushKey(
    @SerialName("app_version") val appVersion: String,
    @SerialName("hw_version") val hwVersion: String,
    @SerialName("os_type") val osType: Int,
    @SerialName("os_version") val osVersion: String,
    @SerialName("push_token") val pushToken: String,
    @SerialName("push_type") val pushType: Int,
)

/*
 * Builds Ktor clients on the OkHttp engine, with JSON bodies through kotlinx serialization and a
 * request timeout taken from Config.
 */
package com.selvalor.ca.scheduler.shared.transport

import com.selvalor.ca.scheduler.shared.utils.Config
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.features.HttpTimeout
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import kotlinx.serialization.json.Json

open class HttpClientFactoryImpl {
    /**
     * A new client for each caller, which closes it; JSON bodies, unknown keys ignored.
     */
    open fun create(): HttpClient = HttpClient(OkHttp) {
        install(JsonFeature) {
            // ignoreUnknownKeys lets responses carry fields the models lack without failing
            // decoding.
            serializer = KotlinxSerializer(Json { ignoreUnknownKeys = true })
        }
        install(HttpTimeout) {
            // Bounds the whole request, from sending it to receiving the last byte of the
            // response.
            requestTimeoutMillis = Config.HTTP_REQUEST_TIMEOUT_MS
        }
    }
}

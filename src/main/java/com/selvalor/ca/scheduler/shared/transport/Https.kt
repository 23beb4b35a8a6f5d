/*
 * Wraps the scheduler's backend calls over one Ktor client. Login and refresh return auth data,
 * logout ends a session, getSettings fetches settings and pushToken registers a device push token.
 * Each URL joins the API host, an environment segment and a path, and every request carries the
 * API key stored in Pref. The settings and device calls also send the stored access token as a
 * bearer header, so they depend on whatever token Pref holds when they run. Calling close frees
 * the shared client, so it should come after the last request.
 */
package com.selvalor.ca.scheduler.shared.transport

import com.selvalor.ca.scheduler.shared.utils.Pref
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType

/**
 * Each call turns any exception into a response carrying message instead of throwing, so
 * callers must check that field.
 */
class Https {

    /**
     * One client serves every call; it is created with the instance and released only by close.
     */
    private val client: HttpClient = HttpClientFactory.s.create()
    /**
     * The API host; the JVM system property "ca.scheduler.api.url" points it elsewhere (tests use a
     * stand-in on this machine).
     */
    private val apiUrl = System.getProperty("ca.scheduler.api.url", "https://api.selvalor.com")
    /**
     * Chosen once, when the instance is built, so changing USE_TEST_SERVER later affects only a
     * new Https. With the flag true, login goes to the host followed by /test/authenticator/login.
     */
    private val env = if (Pref.s.getBoolean(Pref.Key.USE_TEST_SERVER)) {
        "test"
    } else {
        "prod"
    }

    fun close() {
        client.close()
    }

    /**
     * Sends the request as JSON and decodes the reply straight into AuthResponse. On failure the
     * returned object carries only the exception message.
     */
    suspend fun login(request: AuthRequest): AuthResponse {
        return try {
            Napier.d("Performing login for ${request.username}")

            client.post<AuthResponse>(urlString = "$apiUrl/$env/authenticator/login") {
                contentType(ContentType.Application.Json)
                headers {
                    append("accept", "application/json")
                    append(
                        "x-api-key",
                        Pref.s.getString(Pref.Key.API_KEY),
                    )
                }
                body = request
            }
        } catch (e: Exception) {
            Napier.e(message = "Login error this file is running: $e")
            AuthResponse(message = e.message)
        }
    }

    /**
     * The reply body is never read, so any content type is accepted. A LogoutResponse with no
     * message only means the post completed without throwing.
     */
    suspend fun logout(request: LogoutRequest): LogoutResponse {
        return try {
            Napier.d("Performing logout...")

            client.post<HttpResponse>(urlString = "$apiUrl/$env/authenticator/logout") {
                contentType(ContentType.Application.Json)
                headers {
                    append("accept", "*/*")
                    append(
                        "x-api-key",
                        Pref.s.getString(Pref.Key.API_KEY),
                    )
                }
                body = request
            }
            LogoutResponse()
        } catch (e: Exception) {
            Napier.e(message = "Logout error this file is running: $e")
            LogoutResponse(e.message)
        }
    }

    /**
     * Follows the same flow as login against the refresh path, so its result needs the same
     * message check.
     */
    suspend fun refresh(request: RefreshRequest): AuthResponse {
        return try {
            Napier.d("Performing refresh...")

            client.post<AuthResponse>(urlString = "$apiUrl/$env/authenticator/refresh") {
                contentType(ContentType.Application.Json)
                headers {
                    append("accept", "application/json")
                    append(
                        "x-api-key",
                        Pref.s.getString(Pref.Key.API_KEY),
                    )
                }
                body = request
            }
        } catch (e: Exception) {
            Napier.e(message = "Refresh error this file is running: $e")
            AuthResponse(message = e.message)
        }
    }

    /**
     * The access token is read from Pref on every call, so a token stored after construction is
     * used at once. This GET sends no body despite setting the JSON content type.
     */
    suspend fun getSettings(): SettingsResponse {
        return try {
            val token = Pref.s.getString(Pref.Key.ACCESS_TOKEN)
            val bearer = "Bearer $token"
            client.get<SettingsResponse>(urlString = "$apiUrl/$env/settings/ca-scheduler") {
                contentType(ContentType.Application.Json)
                headers {
                    append(
                        "x-api-key",
                        Pref.s.getString(Pref.Key.API_KEY),
                    )
                    append(HttpHeaders.Authorization, bearer)
                }
            }
        } catch (e: Exception) {
            Napier.e(message = "Error setting preferences: $e")
            SettingsResponse(message = e.message)
        }
    }

    /**
     * The token and bearer string are built before the try, so only the request itself falls under
     * the catch. As with logout, success returns an empty PushKeyResponse and the reply is
     * discarded.
     */
    suspend fun pushToken(request: PushKey): PushKeyResponse {
        val token = Pref.s.getString(Pref.Key.ACCESS_TOKEN)
        val bearer = "Bearer $token"
        return try {
            Napier.d(message = "Pushing token ${request.pushToken}")
            client.post<HttpResponse>(urlString = "$apiUrl/$env/ca/device/mobile") {
                contentType(ContentType.Application.Json)
                headers {
                    append(
                        "x-api-key",
                        Pref.s.getString(Pref.Key.API_KEY),
                    )
                    append(HttpHeaders.Authorization, bearer)
                }
                body = request
            }
            PushKeyResponse()
        } catch (e: Exception) {
            Napier.e(message = "Push Key error: $e")
            PushKeyResponse(e.message)
        }
    }
}

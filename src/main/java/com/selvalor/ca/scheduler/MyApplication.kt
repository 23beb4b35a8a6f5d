/*
 * Holds process-wide state and the network calls for sign-in, settings and push registration. The
 * companion keeps mutable flags and activity references that screens share, plus suspend helpers
 * that each open an Https client, make one request, save the result to Pref or Config, and close
 * the client. attemptLogin and refresh store the tokens and expiry in Pref, and logout and
 * pushDeviceToken later read those stored tokens, so they rely on an earlier successful login or
 * refresh. onCreate prepares Pref first and sends release logging to Crashlytics.
 */
package com.selvalor.ca.scheduler

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.selvalor.ca.scheduler.activity.LoginActivity
import com.selvalor.ca.scheduler.activity.MainActivity
import com.selvalor.ca.scheduler.activity.SettingsActivity
import com.selvalor.ca.scheduler.shared.transport.AuthRequest
import com.selvalor.ca.scheduler.shared.transport.Https
import com.selvalor.ca.scheduler.shared.transport.LogoutRequest
import com.selvalor.ca.scheduler.shared.transport.PushKey
import com.selvalor.ca.scheduler.shared.transport.RefreshRequest
import com.selvalor.ca.scheduler.shared.utils.Config
import com.selvalor.ca.scheduler.shared.utils.Pref
import com.selvalor.ca.scheduler.shared.utils.initReleaseLogger
import io.github.aakira.napier.Napier

open class MyApplication : Application() {
    companion object {
        /**
         * Starts as true, so any read before it is updated treats the network as available.
         */
        var networkStatus: Boolean = true
        val networkStatusMonitor = NetworkStatusMonitor()
        var onAppForegrounded: Boolean = false
        var onBoardingShowing: Boolean = false
        var mainOnCreated: Boolean = false
        var loginOnCreated: Boolean = false
        var settingsOnCreated: Boolean = false
        var reCreated: Boolean = false
        var mainOnRestart: Boolean = false
        var mainActivity: MainActivity = MainActivity()
        var loginActivity: LoginActivity = LoginActivity()
        var settingsActivity: SettingsActivity = SettingsActivity()
        lateinit var alertDialog: AlertDialog
        var selectedItemId = 2

        /**
         * Returns true only when the response carries an access token. The refresh token and
         * expiry from the same response are stored with it, and accessExpires is asserted non-null
         * at that point.
         */
        suspend fun attemptLogin(username: String, password: String): Boolean {
            val https =  Https()
            val authReq = AuthRequest(username, password, "ca", "ca-scheduler", 3600)
            val authRes = https.login(authReq)
            // The client is closed before the response is inspected because nothing more is sent
            // on it.
            https.close()

            if (authRes.accessToken != null) {
                Pref.s.setString(Pref.Key.ACCESS_TOKEN, authRes.accessToken.toString())
                Pref.s.setString(Pref.Key.REFRESH_TOKEN, authRes.refreshToken.toString())
                Pref.s.setInt(Pref.Key.ACCESS_EXPIRES, authRes.accessExpires!!)
                Napier.d("\n[20230619 - LOGIN REQUEST]\n" +
                        "access_expires : ${Pref.s.getInt(Pref.Key.ACCESS_EXPIRES)}\n")
                return true
            }
            return false
        }

        /**
         * Sends the stored refresh token and, on success, overwrites both tokens and the expiry.
         * On false, the stored values stay as they were.
         */
        suspend fun refresh(): Boolean {
            val https =  Https()
            val refreshReq = RefreshRequest(extendRefresh = true, refreshToken = Pref.s.getString(Pref.Key.REFRESH_TOKEN))
            val refreshRes = https.refresh(refreshReq)
            https.close()

            if (refreshRes.accessToken != null) {
                Pref.s.setString(Pref.Key.ACCESS_TOKEN, refreshRes.accessToken.toString())
                Pref.s.setString(Pref.Key.REFRESH_TOKEN, refreshRes.refreshToken.toString())
                Pref.s.setInt(Pref.Key.ACCESS_EXPIRES, refreshRes.accessExpires!!)
                Napier.d("\n[REFRESH]\n" +
                        "access_expires : ${Pref.s.getInt(Pref.Key.ACCESS_EXPIRES)}\n")
                return true
            }
            return false
        }

        /**
         * Each tab value goes through a safe call and then toString, so a missing tabs object
         * stores the text "null" for every tab instead of failing. schedulerSettings is passed as
         * the last, positional argument.
         */
        suspend fun setSettings() {
            val https =  Https()
            val settingsRes = https.getSettings()

            Config.s.setPref(
                baseUrl = settingsRes.baseUrl.toString(),
                profile = settingsRes.profile.toString(),
                dashboard = settingsRes.tabs?.dashboard.toString(),
                myShift = settingsRes.tabs?.myShift.toString(),
                availability = settingsRes.tabs?.availability.toString(),
                scheduler = settingsRes.tabs?.scheduler.toString(),
                openShift =  settingsRes.tabs?.openShift.toString(),
                logHistory =  settingsRes.tabs?.logHistory.toString(),
                helpDesk =  settingsRes.tabs?.helpDesk.toString(),
                chat = settingsRes.tabs?.chat.toString(),
                settingsRes.schedulerSettings.toString()
            )

            https.close()

        }

        /**
         * The outcome of the logout request is not checked, so Config is reset whether or not the
         * server call succeeds.
         */
        suspend fun logout() {
            val https =  Https()
            val req = LogoutRequest(Pref.s.getString(Pref.Key.REFRESH_TOKEN))
            https.logout(req)
            Config.s.resetPref()
            https.close()
        }

        suspend fun pushDeviceToken() {
            val https =  Https()
            // With no stored access token, nothing is sent, but the client is still closed before
            // returning.
            if (Pref.s.getString(Pref.Key.ACCESS_TOKEN) == null) {
                https.close()
                return
            }

            // The device token is read from Pref, so it must have been stored there before this
            // call.
            val pushKey = PushKey("2.0.0", Build.MODEL, 0, Build.VERSION.RELEASE, Pref.s.getString(Pref.Key.DEVICE_TOKEN), 0)
            val pushRes = https.pushToken(pushKey)

            // A null message in the response counts as success, and any message is logged as the
            // failure reason.
            if (pushRes.message == null) Napier.d("20230104 : push device token success : ${Pref.s.getString(Pref.Key.DEVICE_TOKEN)}")
            else Napier.d("20230104 : push device token failed : ${pushRes.message}")
            https.close()
        }

        /**
         * Returns true only when the active network reports a cellular or Wi-Fi transport. No
         * active network, missing capabilities, or any other transport returns false.
         */
        fun checkNetworkState(context: Context): Boolean {
            val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
            val activeNetwork = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                else -> false
            }
        }
    }

    override fun onCreate() {
        // Pref is set up before anything else here so that later code in the process finds it
        // ready.
        Pref.s.initialize(applicationContext) // use application context
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        // Each release log line goes to Crashlytics as "tag: message", ignoring the lambda's first
        // argument, and exceptions are recorded through recordException.
        initReleaseLogger (
            { _, tag, message -> FirebaseCrashlytics.getInstance().log("$tag: $message") },
            FirebaseCrashlytics.getInstance()::recordException
        )

        super.onCreate()
    }
}

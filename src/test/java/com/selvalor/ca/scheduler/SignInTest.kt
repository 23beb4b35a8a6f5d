/*
 * Robolectric tests cover the login screen and the token lifecycle kept in Pref. UI tests type
 * into the binding fields, click, then use waitUntil to poll for a started activity or a dialog,
 * since the login work finishes asynchronously. Other tests call MyApplication.attemptLogin and
 * refresh inside runBlocking to check that refresh tokens rotate on every success, that an old or
 * revoked token is refused without changing the stored tokens, that the server rejects a
 * mismatched API key or an expired access token, and that logging out clears tokens and paths.
 */
package com.selvalor.ca.scheduler

import android.Manifest
import android.os.Looper
import android.text.method.PasswordTransformationMethod
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvalor.ca.scheduler.activity.LoginActivity
import com.selvalor.ca.scheduler.activity.MainActivity
import com.selvalor.ca.scheduler.activity.SettingsActivity
import com.selvalor.ca.scheduler.shared.transport.AuthRequest
import com.selvalor.ca.scheduler.shared.transport.Https
import com.selvalor.ca.scheduler.shared.utils.Pref
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.ACCESS_TOKEN
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.API_KEY
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.AUTO_LOGIN
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.DASHBOARD_PATH
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.REFRESH_TOKEN
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class SignInTest : AppTest() {
    private fun pref(key: Pref.Key) = Pref.s.getString(key)

    /** The title of the error dialog on screen, if one is showing. */
    private fun dialog(): String? = ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.dialog_title)?.text?.toString()

    private fun type(login: LoginActivity, id: String, password: String) {
        login.binding.inputId.setText(id)
        login.binding.inputPassword.setText(password)
    }

    @Test
    fun signInNeedsBothFieldsThenStoresTokensAndPathsAndOpensMain() {
        val login = launch(LoginActivity::class.java)
        type(login, "alice", "  ")
        // The button stays disabled while either field is blank; an id with surrounding spaces
        // still counts as filled.
        assertFalse(login.binding.btnLogin.isEnabled)
        type(login, " ", "alice-pass")
        assertFalse(login.binding.btnLogin.isEnabled)
        type(login, " alice ", "alice-pass")
        assertTrue(login.binding.btnLogin.isEnabled)

        login.binding.btnLogin.performClick()
        // Waits on peek so the started intent stays queued for the assert below.
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }

        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
        assertNotEquals("", pref(ACCESS_TOKEN))
        assertNotEquals("", pref(REFRESH_TOKEN))
        assertEquals("http://127.0.0.1:8765/", pref(Pref.Key.BASE_URL))
        assertEquals("dashboard", pref(DASHBOARD_PATH))
        assertEquals("chat", pref(Pref.Key.CHAT_PATH))
        assertEquals("scheduler-settings", pref(Pref.Key.SCHEDULER_SETTINGS_PATH))
        // A path the server leaves unset is stored as the text "null", not as an empty string.
        assertEquals("null", pref(Pref.Key.MY_SHIFT_PATH))
    }

    @Test
    fun wrongPasswordShowsInvalidUserAndOfflineShowsConnectionDialog() {
        val login = launch(LoginActivity::class.java)
        type(login, "alice", "wrong")
        login.binding.btnLogin.performClick()
        waitUntil { dialog() == "Invalid ID or password" }
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(login.isFinishing)
        // A failed login leaves the access token empty.
        assertEquals("", pref(ACCESS_TOKEN))

        setNetwork(wifi = false)
        val offline = launch(LoginActivity::class.java)
        // Offline, the connection dialog appears as soon as the login screen launches.
        assertEquals("Unable to connect. Check your network connection.", dialog())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        type(offline, "alice", "alice-pass")
        offline.binding.btnLogin.performClick()
        assertEquals("Unable to connect. Check your network connection.", dialog())
        // Idling confirms no start was merely delayed.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(offline).nextStartedActivity)
        assertEquals("", pref(ACCESS_TOKEN))
    }

    @Test
    fun backOnLoginClosesItAndTheMainScreenBehindIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = launch(MainActivity::class.java, signIn())
        val login = launch(LoginActivity::class.java)
        // Back on the login screen finishes the main screen behind it too.
        login.onBackPressed()
        assertTrue(login.isFinishing)
        assertTrue(main.isFinishing)
    }

    @Test
    fun passwordShowHideAndLongPressSwitchesServerAndKey() {
        val login = launch(LoginActivity::class.java)
        val password = login.binding.inputPassword
        login.binding.passwordShowHide.performClick()
        assertFalse(password.transformationMethod is PasswordTransformationMethod)
        login.binding.passwordShowHide.performClick()
        assertTrue(password.transformationMethod is PasswordTransformationMethod)

        // A long press switches to the test server, storing its flag and key and showing a toast;
        // the login below shows the test key is accepted.
        assertTrue(login.binding.btnServer.performLongClick())
        assertTrue(Pref.s.getBoolean(Pref.Key.USE_TEST_SERVER))
        assertEquals("ca-scheduler-local-test-key", pref(API_KEY))
        assertEquals("Switched to the test server", ShadowToast.getTextOfLatestToast())
        assertTrue(runBlocking { MyApplication.attemptLogin("alice", "alice-pass") })

        // A second long press switches back to production.
        login.binding.btnServer.performLongClick()
        assertFalse(Pref.s.getBoolean(Pref.Key.USE_TEST_SERVER))
        assertEquals("ca-scheduler-local-prod-key", pref(API_KEY))
        assertEquals("Switched to the production server", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun autoLoginFromLauncherRefreshesIntoMainAndARevokedTokenShowsLoginCheck() {
        val login = launch(LoginActivity::class.java)
        type(login, "alice", "alice-pass")
        login.binding.autoLoginCheck.isChecked = true
        login.binding.btnLogin.performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        shadowOf(login).nextStartedActivity
        assertTrue(Pref.s.getBoolean(AUTO_LOGIN))
        val issued = pref(REFRESH_TOKEN)
        // Clearing the dashboard path lets the auto-login below prove that it fetched the settings
        // again.
        Pref.s.setString(DASHBOARD_PATH, "")

        val splash = launch(SplashActivity::class.java)
        // Advances the clock one second so the splash screen's delayed start runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val auto = next(splash)
        waitUntil { shadowOf(auto).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(auto).nextStartedActivity.component!!.className)
        // Auto-login refreshed, so the refresh token has rotated.
        assertNotEquals(issued, pref(REFRESH_TOKEN))
        assertEquals("dashboard", pref(DASHBOARD_PATH))

        // The token from the first sign-in has been rotated away, so auto-login is refused with
        // the session-expired dialog.
        Pref.s.setString(REFRESH_TOKEN, issued)
        val refused = launch(LoginActivity::class.java)
        waitUntil { dialog() == "Your session has expired. Please sign in again." }
        assertNull(shadowOf(refused).nextStartedActivity)
    }

    @Test
    fun refreshRotatesTokensAndAFailedOneKeepsThem() = runBlocking {
        signIn()
        val first = pref(REFRESH_TOKEN)
        assertTrue(MyApplication.refresh())
        val second = pref(REFRESH_TOKEN)
        assertNotEquals(first, second)
        assertTrue(MyApplication.refresh())
        assertNotEquals(second, pref(REFRESH_TOKEN))

        val current = pref(REFRESH_TOKEN)
        val access = pref(ACCESS_TOKEN)
        // An already-used token is refused, and the failure leaves both stored tokens as they
        // were.
        Pref.s.setString(REFRESH_TOKEN, first)
        assertFalse(MyApplication.refresh())
        assertEquals(first, pref(REFRESH_TOKEN))
        assertEquals(access, pref(ACCESS_TOKEN))
        // The newest token still works, so the refused attempt did not invalidate it.
        Pref.s.setString(REFRESH_TOKEN, current)
        assertTrue(MyApplication.refresh())
    }

    @Test
    fun serverRefusesWrongApiKeyAndExpiredAccessToken() = runBlocking {
        Pref.s.setString(API_KEY, "ca-scheduler-local-test-key")
        // Storing the test key without switching server makes the login fail and store no token.
        assertFalse(MyApplication.attemptLogin("alice", "alice-pass"))
        assertEquals("", pref(ACCESS_TOKEN))

        Pref.s.setString(API_KEY, "ca-scheduler-local-prod-key")
        val https = Https()
        // The request's last argument is 0; getSettings below reports the token this yields as
        // expired.
        val expired = https.login(AuthRequest("alice", "alice-pass", "ca", "ca-scheduler", 0))
        Pref.s.setString(ACCESS_TOKEN, expired.accessToken!!)
        val settings = https.getSettings()
        https.close()
        assertNull(settings.baseUrl)
        assertTrue(settings.message!!.contains("Access token expired"))
    }

    @Test
    fun logoutFromSettingsRevokesTokenResetsPrefsAndReturnsToLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val start = signIn()
        Pref.s.setBoolean(AUTO_LOGIN, true)
        Pref.s.setString(DASHBOARD_PATH, "")
        val main = launch(MainActivity::class.java, start)
        waitUntil { pref(DASHBOARD_PATH) == "dashboard" } // main's own refresh and settings are done
        // Kept so the test can later show that logout revoked it.
        val token = pref(REFRESH_TOKEN)
        main.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        val settings = next(main) as SettingsActivity
        shadowOf(Looper.getMainLooper()).idle()

        // The Log Out row is found by title among laid-out rows, because its position shifts when
        // the Scheduler Settings row is hidden.
        val list = settings.findViewById<RecyclerView>(R.id.recyclerView)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.title)?.text == "Log Out" }.performClick()
        waitUntil { shadowOf(settings).peekNextStartedActivity() != null }

        assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        assertEquals("", pref(ACCESS_TOKEN))
        assertEquals("", pref(REFRESH_TOKEN))
        assertEquals("", pref(DASHBOARD_PATH))
        assertFalse(Pref.s.getBoolean(AUTO_LOGIN))
        // Restoring the pre-logout token and refreshing fails, so logout revoked it on the server
        // and did not just clear Pref.
        Pref.s.setString(REFRESH_TOKEN, token)
        assertFalse(runBlocking { MyApplication.refresh() })
    }
}

/*
 * Drives the real activities and service under Robolectric against the test API, reading results
 * from shadows: the WebView's last loaded URL, started intents, posted notifications and the
 * latest AlertDialog. Most tests start from signedIn, which grants the notification permission,
 * signs in, launches MainActivity and waits until its start-up refresh has replaced the access
 * token and a page has loaded. Controllers built directly here are kept in own and closed after
 * each test in reverse order. AppTest resets MyApplication's flags before each test.
 */
package com.selvalor.ca.scheduler

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.webkit.ValueCallback
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.selvalor.ca.scheduler.activity.LoginActivity
import com.selvalor.ca.scheduler.activity.MainActivity
import com.selvalor.ca.scheduler.activity.OnboardingActivity
import com.selvalor.ca.scheduler.activity.SettingsActivity
import com.selvalor.ca.scheduler.shared.utils.Pref
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.ACCESS_EXPIRES
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.ACCESS_TOKEN
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.AUTO_LOGIN
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** The main screen: tabs, token upkeep, onboarding, network loss and the swiped-away service. */
class MainScreenTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The base every expected page URL starts with; each tab's stored path is appended to it.
     */
    private val base = "http://127.0.0.1:8765/"
    /**
     * Controllers made with Robolectric.buildActivity here rather than launch, so they still get
     * paused, stopped and destroyed.
     */
    private val own = mutableListOf<ActivityController<*>>()

    @After
    fun closeOwn() = close(own)

    /** MainActivity signed in as user, after its onStart refresh has loaded the first tab. */
    private fun signedIn(user: String = "alice", extra: Int? = null): MainActivity {
        // Granted so MainActivity goes straight to its tabs instead of starting onboarding.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val intent = signIn(user)
        // Token issued by sign-in; MainActivity's onStart refresh replaces it, which is the first
        // wait condition.
        val token = Pref.s.getString(ACCESS_TOKEN)
        // The extra is added only when given; e.g. 2 makes MainActivity open the chat tab.
        extra?.let { intent.putExtra("notification", it) }
        val main = launch(MainActivity::class.java, intent)
        // Both must hold, a new token and a loaded URL, so tests begin after the first tab has
        // loaded.
        waitUntil { Pref.s.getString(ACCESS_TOKEN) != token && url(main) != null }
        return main
    }

    /**
     * The URL most recently passed to loadUrl on the main WebView; null before any load.
     */
    private fun url(main: MainActivity) = shadowOf(main.binding.webView).lastLoadedUrl
    private fun tabs(main: MainActivity) = (0 until main.bottomNavigation.menu.size())
        .map { main.bottomNavigation.menu.getItem(it).let { i -> "${i.itemId}:${i.title}" } }
    /**
     * The newest AlertDialog Robolectric has seen, whether or not it is showing, or null if none
     * was created.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?
    private fun text(d: AlertDialog?, id: Int) = d?.findViewById<TextView>(id)?.text.toString()
    /**
     * Pumps the main looper for a wall-clock span, letting the activity's timer and network
     * answers run.
     */
    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    @Test
    fun tabsLoadTheirPagesAndNotificationExtraOpensChat() {
        val main = signedIn(extra = 2)
        // alice gets five tabs, and the menu order differs from the Tabs enum: Scheduler (5) comes
        // before Availability (4).
        assertEquals(listOf("2:Dashboard", "5:Scheduler", "4:Availability", "8:Help Desk", "9:Chat"), tabs(main))
        // Extra 2 selected the chat item, 9, in place of the reset selectedItemId of 2.
        assertEquals(9, main.bottomNavigation.selectedItemId)
        assertEquals(base + "chat", url(main))
        assertEquals("Chat", main.binding.titleBar.text)
        assertEquals(base + "chat", shadowOf(main.binding.chatWebView).lastLoadedUrl)

        // Selecting an item loads its page and sets the title at once, with no refresh to wait
        // for.
        main.bottomNavigation.selectedItemId = 8
        assertEquals(base + "help-desk", url(main))
        assertEquals("Help Desk", main.binding.titleBar.text)
    }

    @Test
    fun tabsWithNullPathAreLeftOut() {
        val main = signedIn("bob")
        // bob has only three paths set, so three items remain and the first, Dashboard, loads.
        assertEquals(listOf("2:Dashboard", "3:My Shifts", "9:Chat"), tabs(main))
        assertEquals(base + "dashboard", url(main))
        assertEquals("Dashboard", main.binding.titleBar.text)
    }

    @Test
    fun pullToRefreshRefreshesRereadsSettingsAndReloadsTab() {
        val main = signedIn()
        main.bottomNavigation.selectedItemId = 4
        // Overwriting the stored path and reselecting the same tab reloads with the new value, so
        // a tab reads Pref on every selection.
        Pref.s.setString(Pref.Key.AVAILABILITY_PATH, "stale")
        main.bottomNavigation.selectedItemId = 4
        assertEquals(base + "stale", url(main))
        val token = Pref.s.getString(ACCESS_TOKEN)

        val layout = main.binding.refreshLayout
        pull(layout)
        // The refresh clears isRefreshing when done; by then it has fetched a new token and the
        // settings, restoring the server's availability path.
        waitUntil { !layout.isRefreshing }
        assertNotEquals(token, Pref.s.getString(ACCESS_TOKEN))
        assertEquals(base + "availability", url(main))

        // A touch low on the chat tab disarms the pull there only: other tabs have it back.
        main.bottomNavigation.selectedItemId = 9
        // A y at 90% of the display height, e.g. 423 for a 470-pixel-high display.
        val low = main.resources.displayMetrics.heightPixels * 0.9f
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, low, 0))
        assertFalse(layout.isEnabled)
        main.bottomNavigation.selectedItemId = 4
        assertTrue(layout.isEnabled)
    }

    @Test
    fun timerRefreshesOnlyWithinAMinuteOfExpiry() {
        val main = signedIn()
        Pref.s.setBoolean(AUTO_LOGIN, true)
        val token = Pref.s.getString(ACCESS_TOKEN)
        // Seconds since the epoch, the unit ACCESS_EXPIRES is kept in.
        val now = (System.currentTimeMillis() / 1000).toInt()
        // 90 s ahead lies outside the one-minute window, so two and a half seconds of timer ticks
        // must leave the token alone.
        Pref.s.setInt(ACCESS_EXPIRES, now + 90)
        idle(2500)
        assertEquals(token, Pref.s.getString(ACCESS_TOKEN))

        // 30 s ahead lies inside the window, so the next tick refreshes.
        Pref.s.setInt(ACCESS_EXPIRES, now + 30)
        waitUntil { Pref.s.getString(ACCESS_TOKEN) != token }
        // The new expiry lies more than 3000 s past now, so a fresh token was stored rather than
        // the old one kept.
        assertTrue(Pref.s.getInt(ACCESS_EXPIRES) > now + 3000)
        // A silent refresh shows no dialog, and the page stays on the dashboard.
        assertNull(dialog())
        assertEquals(base + "dashboard", url(main))
    }

    @Test
    fun timerWithAutoLoginOffShowsLoginCheckOnceAndStops() {
        signedIn()
        val token = Pref.s.getString(ACCESS_TOKEN)
        // AUTO_LOGIN is unset and reads false, so an expiry within a minute makes the timer show
        // the login check dialog instead of refreshing.
        Pref.s.setInt(ACCESS_EXPIRES, (System.currentTimeMillis() / 1000).toInt() + 30)
        waitUntil { dialog()?.isShowing == true }
        val shown = dialog()
        assertEquals(app.getString(R.string.login_check_error_message), text(shown, R.id.dialog_title))
        shown!!.dismiss()
        // More timer ticks create no new dialog: the latest is still the dismissed one, and the
        // token is unchanged.
        idle(2500)
        assertSame(shown, dialog())
        assertFalse(shown.isShowing)
        assertEquals(token, Pref.s.getString(ACCESS_TOKEN))
    }

    @Test
    fun blobDownloadWritesFileAndPostsNotificationOpeningIt() {
        val main = signedIn()
        downloadDevice()
        val webView = main.binding.webView
        // A blob: URL, which the download listener answers by loading a javascript: URL that names
        // it.
        val blob = "blob:${base}d0c"
        shadowOf(webView).downloadListener.onDownloadStart(blob, "ua", "attachment", "application/pdf", 4)
        assertTrue(url(main)!!.startsWith("javascript:") && url(main)!!.contains("'$blob'"))

        val page = shadowOf(webView).getJavascriptInterface("Android") as JavaScriptInterface
        // Dates are taken before and after the save, so the name check holds across midnight.
        val day = { SimpleDateFormat("yyyyMMdd").format(Date()) }
        val days = listOf(day())
        page.getBase64FromBlobData("data:application/pdf;base64,JVBERi0x")
        val manager = app.getSystemService(NotificationManager::class.java)
        val posted = shadowOf(manager).allNotifications.single()
        // The notification uses a channel that exists, is titled FILE DOWNLOADED and has the saved
        // file's name as its text.
        assertEquals("FILE DOWNLOADED", posted.extras.getString("android.title"))
        assertTrue(manager.getNotificationChannel(posted.channelId) != null)
        val name = posted.extras.getCharSequence("android.text").toString()
        // The name starts with the yyyyMMdd date and ends in the extension for application/pdf.
        assertTrue(name, name.endsWith(".pdf") && (days + day()).any { name.startsWith(it) })
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name)
        assertEquals("%PDF-1", file.readText())
        // A tap opens the file with ACTION_VIEW through a content URI on the downloads path of the
        // package's own authority.
        val open = shadowOf(posted.contentIntent).savedIntent
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("application/pdf", open.type)
        assertEquals(Uri.parse("content://com.selvalor.ca.scheduler/downloads/$name"), open.data)

        // Without any media permission the set is asked for once, and nothing is posted.
        var asked = 0
        // The delegate intercepts ActivityCompat.requestPermissions, so the request is counted
        // without a system dialog; returning true marks it handled.
        ActivityCompat.setPermissionCompatDelegate(object : ActivityCompat.PermissionCompatDelegate {
            override fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) = true.also { asked++ }
            override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) = false
        })
        try {
            shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO)
            page.getBase64FromBlobData("data:application/pdf;base64,JVBERi0x")
        } finally {
            // Cleared in finally so the delegate cannot reach later tests.
            ActivityCompat.setPermissionCompatDelegate(null)
        }
        assertEquals(1, asked)
        assertEquals(1, shadowOf(manager).allNotifications.size)
    }

    @Test
    fun downloadedFileOpensWithTypeChosenByExtension() {
        val main = signedIn()
        downloadDevice()
        val manager = app.getSystemService(NotificationManager::class.java)
        // Called directly on a new interface; because fileMimeType is static, each loop sets it
        // before saving.
        val page = JavaScriptInterface(main)
        mapOf("application/msword" to "application/msword", "image/png" to "image/*", "application/zip" to "*/*",
            "video/mp4" to "video/mp4", "audio/mpeg" to "audio/mpeg", "text/plain" to "text/*",
            "application/json" to "*/*").forEach { (mime, type) ->
            manager.cancelAll()
            JavaScriptInterface.fileMimeType = mime
            page.getBase64FromBlobData("data:$mime;base64,AAAA")
            assertEquals(mime, type, shadowOf(shadowOf(manager).allNotifications.first().contentIntent).savedIntent.type)
        }
    }

    /** The phone's MIME table and Downloads folder on external storage, with media permissions. */
    private fun downloadDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO)
        val map = shadowOf(android.webkit.MimeTypeMap.getSingleton())
        listOf("pdf" to "application/pdf", "doc" to "application/msword", "png" to "image/png", "zip" to "application/zip",
            "mp4" to "video/mp4", "mp3" to "audio/mpeg", "txt" to "text/plain", "json" to "application/json")
            .forEach { (ext, mime) -> map.addExtensionMimeTypeMapping(ext, mime) }
        // As on a phone, Downloads lies in external storage; one folder for all (FileProvider keeps its root).
        val storage = File("target/external-storage").absoluteFile.toPath()
        ShadowEnvironment.setExternalStorageDirectory(storage)
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
    }

    @Test
    fun fileChooserHandsPickedFileOrNullToPage() {
        val main = signedIn()
        val chrome = shadowOf(main.binding.webView).webChromeClient
        val got = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { got.add(it) }
        val picked = Uri.parse("content://media/external/file/7")

        // true tells the WebView the chooser is handled and the callback will be called.
        assertTrue(chrome.onShowFileChooser(main.binding.webView, callback, null))
        val request = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        // An OK result hands the picked URI to the page as a one-element array.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent().setData(picked))
        chrome.onShowFileChooser(main.binding.webView, callback, null)
        // A cancel still calls the callback, with null, which ends the page's request.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(2, got.size)
        assertArrayEquals(arrayOf(picked), got[0])
        assertNull(got[1])
    }

    @Test
    fun chatTabRequestsMediaPermissionsOnlyWhenMissing() {
        val media = arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO)
        val main = signedIn()
        shadowOf(app).grantPermissions(*media)
        main.bottomNavigation.selectedItemId = 9
        assertNull(shadowOf(main).lastRequestedPermission)

        shadowOf(app).denyPermissions(*media)
        // Leaving chat and coming back makes it check the permissions again.
        main.bottomNavigation.selectedItemId = 2
        main.bottomNavigation.selectedItemId = 9
        assertArrayEquals(media, shadowOf(main).lastRequestedPermission.requestedPermissions)
        assertEquals(base + "chat", url(main))
    }

    @Test
    fun onboardingAsksForNotificationsThenDenialShowsAlert() {
        // Built directly rather than through signedIn, so the notification permission stays
        // ungranted.
        val controller = Robolectric.buildActivity(MainActivity::class.java, signIn()).setup()
        own.add(controller)
        val main = controller.get()
        // Paused and stopped as it would be under the onboarding screen; by now MainActivity has
        // asked for OnboardingActivity, which next launches.
        controller.pause().stop()
        val onboarding = next(main) as OnboardingActivity
        assertTrue(MyApplication.onBoardingShowing)
        assertEquals(app.getString(R.string.title_notifications_onboarding), onboarding.findViewById<TextView>(R.id.title).text)
        onboarding.findViewById<TextView>(R.id.done).performClick()
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(onboarding).lastRequestedPermission.requestedPermissions)

        // Makes the rationale check true for notifications, the case in which MainActivity shows
        // its alert after a denial.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true)
        onboarding.onRequestPermissionsResult(0, arrayOf(Manifest.permission.POST_NOTIFICATIONS),
            intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(onboarding.isFinishing)
        controller.restart().resume()
        assertEquals(app.getString(R.string.notifications_alert_message), text(dialog(), R.id.dialog_title))
        assertTrue(dialog()!!.isShowing)
    }

    @Test
    fun networkLossShowsErrorOnCurrentScreenWhoseExitFinishesIt() {
        val manager = app.getSystemService(android.net.ConnectivityManager::class.java)
        val connectivity = shadowOf(manager)
        val network = manager.activeNetwork!!
        val screens = listOf<() -> Activity>({ launch(LoginActivity::class.java) }, { signedIn() },
            { launch(SettingsActivity::class.java) })
        for (open in screens) {
            val screen = open()
            // Wi-Fi and cellular both match: losing the one not in use leaves the device online.
            connectivity.networkCallbacks.forEach { it.onLost(manager.allNetworks.first { n -> n != network }) }
            assertTrue(MyApplication.networkStatus)
            assertFalse(dialog()?.isShowing == true)

            // With no active default network, losing the network in use leaves the device offline.
            connectivity.setDefaultNetworkActive(false)
            connectivity.networkCallbacks.forEach { it.onLost(network) }
            assertEquals(app.getString(R.string.connection_error_message), text(dialog(), R.id.dialog_title))
            // Exit dismisses the dialog and runs the screen's action, which here finishes it.
            dialog()!!.findViewById<TextView>(R.id.dialog_exit).performClick()
            assertTrue(screen.javaClass.simpleName, screen.isFinishing)
            connectivity.setDefaultNetworkActive(true)
        }
    }

    @Test
    fun screensHoldOneNetworkReceiverWhileResumedAndNoneWhilePaused() {
        // Counts registrations of the shared monitor itself, compared by identity.
        val held = { shadowOf(app).registeredReceivers.count { it.broadcastReceiver === MyApplication.networkStatusMonitor } }
        for (screen in listOf(LoginActivity::class.java, MainActivity::class.java, SettingsActivity::class.java)) {
            val controller = Robolectric.buildActivity(screen).setup()
            own.add(controller)
            // Two pause and resume cycles: a screen that registered without unregistering would
            // hold three.
            repeat(2) { controller.pause().resume() }
            assertEquals(screen.simpleName, 1, held())
            controller.pause()
            assertEquals(screen.simpleName, 0, held())
        }
    }

    @Test
    fun swipedAwayServiceClearsAccessTokenUnlessAutoLogin() {
        val main = signedIn()
        val started = shadowOf(main).nextStartedService
        assertEquals(ForcedTerminationService::class.java.name, started.component!!.className)
        // Throws if the service is not declared in the manifest that Robolectric reads.
        app.packageManager.getServiceInfo(ComponentName(app, ForcedTerminationService::class.java), 0)
        val service = Robolectric.buildService(ForcedTerminationService::class.java, started).create().get()

        Pref.s.setBoolean(AUTO_LOGIN, true)
        // onTaskRemoved runs when the task is swiped away; with auto-login on, the token stays.
        service.onTaskRemoved(started)
        assertNotEquals("", Pref.s.getString(ACCESS_TOKEN))
        Pref.s.setBoolean(AUTO_LOGIN, false)
        // With auto-login off, the stored token is cleared to an empty string.
        service.onTaskRemoved(started)
        assertEquals("", Pref.s.getString(ACCESS_TOKEN))
    }
}

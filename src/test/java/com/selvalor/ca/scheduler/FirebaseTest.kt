/*
 * Exercises the app's Firebase hooks under Robolectric against the test API. It checks that the
 * messaging token reaches the server and Pref for the signed-in user, and that
 * MyFirebaseMessagingService turns data messages into notifications, analytics events and a stored
 * NOTIFICATION_ID. It also checks the Crashlytics logging that the application's onCreate sets up.
 * Messages go straight to the service's onMessageReceived, and taps fire the notification's
 * content intent.
 */
package com.selvalor.ca.scheduler

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.selvalor.ca.scheduler.activity.MainActivity
import com.selvalor.ca.scheduler.shared.utils.Pref
import io.github.aakira.napier.Napier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

class FirebaseTest : AppTest() {
    /**
     * Getters, so each use reads the current test's application and its notification shadow.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Delivers a message as Firebase would; the clock moves on so each gets its own id. */
    private fun deliver(vararg data: Pair<String, String>) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(mapOf(*data)))
    }

    /** The activity a tap on the notification starts, and its "notification" extra. */
    private fun tap(notification: Notification): Pair<String, Int> {
        // Fires the PendingIntent as a tap would; Robolectric records the activity start on the
        // application.
        notification.contentIntent.send()
        val intent = shadowOf(app).nextStartedActivity
        return intent.component!!.className to intent.getIntExtra("notification", -1)
    }

    @Test
    fun mainActivityStoresDeviceTokenAndSendsItWhileSignedIn() {
        // Granted so MainActivity does not turn to notification onboarding.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launch(MainActivity::class.java, signIn("alice"))
        val token = FirebaseMessaging.getInstance().token.result
        // The upload is asynchronous, so waitUntil pumps the main looper for up to ten seconds
        // until the server holds the token.
        waitUntil { api.deviceToken("alice") == token }
        assertEquals(token, Pref.s.getString(Pref.Key.DEVICE_TOKEN))
    }

    @Test
    fun onNewTokenSendsTheTokenForTheSignedInUser() {
        signIn("bob")
        // The assertions compare against FirebaseMessaging's current token, not the "new" passed
        // here.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("new")
        val token = FirebaseMessaging.getInstance().token.result
        waitUntil { api.deviceToken("bob") == token }
        assertEquals(token, Pref.s.getString(Pref.Key.DEVICE_TOKEN))
    }

    @Test
    fun conversationMessagePostsNotificationThatOpensChat() {
        signIn()
        // A conversation message: conversation_sid marks it, conversation_title becomes the
        // notification title and twi_body its text.
        deliver("conversation_sid" to "CH1", "conversation_title" to "Team", "twi_body" to "See you at 9")

        val n = posted.single()
        assertEquals("2131820641", n.channelId)
        assertEquals("Team", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("See you at 9", n.extras.getString(Notification.EXTRA_TEXT))
        // Conversation messages store 2 as NOTIFICATION_ID and put 2 in the tap's extra, the value
        // for which MainActivity selects the chat tab.
        assertEquals(2, Pref.s.getInt(Pref.Key.NOTIFICATION_ID))
        assertEquals(MainActivity::class.java.name to 2, tap(n))
        val event = FirebaseAnalytics.getInstance(app).events.last()
        assertEquals("notification_info", event.name)
        assertEquals("Team", event.params.getString("notification_title"))
        assertEquals("See you at 9", event.params.getString("notification_body"))
    }

    @Test
    fun otherMessagesOpenDashboardEmptyOnesAndSignedOutOnesAreDropped() {
        val events = FirebaseAnalytics.getInstance(app).events.size
        // No one is signed in yet, so this message posts no notification and logs no event.
        deliver("title" to "Shift", "body" to "Changed")
        assertTrue(posted.isEmpty())
        assertEquals(events, FirebaseAnalytics.getInstance(app).events.size)

        signIn()
        deliver("title" to "Shift", "body" to "Changed")
        val n = posted.single()
        assertEquals("Shift", n.extras.getString(Notification.EXTRA_TITLE))
        // Other messages store 1 and open MainActivity with extra 1, the dashboard case.
        assertEquals(1, Pref.s.getInt(Pref.Key.NOTIFICATION_ID))
        assertEquals(MainActivity::class.java.name to 1, tap(n))

        // With neither a title nor a body, nothing is posted.
        deliver("other" to "x")
        assertEquals(1, posted.size)
        deliver("body" to "Only a body")
        assertEquals(2, posted.size)
    }

    @Test
    fun appOnCreateSendsErrorsToCrashlyticsAndLowerLevelsNot() {
        val crashlytics = FirebaseCrashlytics.getInstance()
        // takeLogarithm removes every installed antilog, so only those added by app.onCreate below
        // receive the messages.
        Napier.takeLogarithm()
        crashlytics.setCrashlyticsCollectionEnabled(false)
        // Runs the application's onCreate again so its logging setup is installed afresh.
        app.onCreate()
        val failure = IllegalStateException("release-failure")
        Napier.e("release-error", failure, "Test")
        Napier.wtf("release-assert", tag = "Test")
        Napier.w("release-warning", tag = "Test")
        Napier.i("release-info", tag = "Test")

        assertTrue(crashlytics.logs.contains("Test: release-error"))
        assertTrue(crashlytics.logs.contains("Test: release-assert"))
        assertFalse(crashlytics.logs.any { it.contains("release-warning") || it.contains("release-info") })
        assertTrue(crashlytics.recordedExceptions.contains(failure))
    }
}

/*
 * Receives Firebase Cloud Messaging events, keeps the stored device token current and turns
 * incoming data messages into system notifications. onNewToken stores the fetched token in Pref
 * and, when an access token is stored, calls MyApplication.pushDeviceToken on the main dispatcher.
 * onMessageReceived picks the title and body from the payload and records a notification id of 1
 * or 2 in Pref. It then calls sendNotification while holding a short wake lock. sendNotification
 * reads that stored id back for the tap intent. While MainActivity is created and the app is in
 * the foreground, it also schedules clearing of the notifications.
 */
package com.selvalor.ca.scheduler

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.webkit.WebView
import androidx.core.app.NotificationCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.selvalor.ca.scheduler.activity.LoginActivity
import com.selvalor.ca.scheduler.activity.MainActivity
import com.selvalor.ca.scheduler.shared.utils.Pref
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import me.leolin.shortcutbadger.ShortcutBadger

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * The token argument is only logged. The method asks FirebaseMessaging for the current token
     * and stores that result, and a failed task leaves the stored DEVICE_TOKEN unchanged.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        Napier.d("20221018 : old Token : ${Pref.s.getString(Pref.Key.DEVICE_TOKEN)}")
        Napier.d("20221018 : new Token : ${token}")

        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) return@addOnCompleteListener
                Pref.s.setString(Pref.Key.DEVICE_TOKEN, task.result!!)

                // An empty ACCESS_TOKEN means no signed-in session, so the token is only stored
                // locally and pushDeviceToken is skipped.
                if (Pref.s.getString(Pref.Key.ACCESS_TOKEN) != "") {
                    CoroutineScope(Dispatchers.Main).launch {
                        MyApplication.pushDeviceToken()
                        Napier.d(
                            "\n[New Token]\n" +
                                    "access_expires : ${Pref.s.getInt(Pref.Key.ACCESS_EXPIRES)}\n" +
                                    "device_token : ${Pref.s.getString(Pref.Key.DEVICE_TOKEN)}\n"
                        )
                    }
                }
            }
    }

    /**
     * Does nothing unless an access token is stored, so pushes that arrive while logged out
     * produce neither a notification nor an analytics event.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Napier.d("lifecycle remoteMessage.data : ${remoteMessage.data} / remoteMessage.notification : ${remoteMessage.notification}")

        var title: String
        var body: String
        val params = Bundle()
        var mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        if (!Pref.s.getString(Pref.Key.ACCESS_TOKEN).equals("")) {
            // Messages carrying conversation_sid read conversation_title and twi_body and set id
            // 2. All others read title and body and set id 1. sendNotification reads this id from
            // Pref, so it must be written first.
            if (remoteMessage.data.containsKey("conversation_sid")) {
                // Calling toString on a missing key yields the text "null", which is why later
                // checks compare against "null" rather than against null.
                title = remoteMessage.data["conversation_title"].toString()
                body = remoteMessage.data["twi_body"].toString()
                Pref.s.setInt(Pref.Key.NOTIFICATION_ID, 2)
            } else {
                title = remoteMessage.data["title"].toString()
                body = remoteMessage.data["body"].toString()
                Pref.s.setInt(Pref.Key.NOTIFICATION_ID, 1)
            }

            // One present field is enough. For example, a payload with only a body still posts,
            // and the builder's takeUnless leaves the title unset.
            if (title != "null" || body != "null") {
                val pm =
                    getSystemService(Context.POWER_SERVICE) as PowerManager
                val wl = pm.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK or
                            PowerManager.ACQUIRE_CAUSES_WAKEUP or
                            PowerManager.ON_AFTER_RELEASE,
                    "My:Tag"
                )
                // The timeout caps the lock at 5000 ms, even if sendNotification throws before
                // release is reached.
                wl.acquire(5000)

                sendNotification(remoteMessage, title, body)
                wl.release()

                // Missing fields are logged as the text "null".
                params.putString("notification_title", title)
                params.putString("notification_body", body)

                mFirebaseAnalytics.logEvent("notification_info", params)
            }
        }
    }

    private fun sendNotification(
        remoteMessage: RemoteMessage,
        title: String,
        body: String,
    ) {
        // The extra tells MainActivity which kind of push was tapped: 2 for a conversation, 1
        // otherwise.
        var intent = Intent(this, MainActivity::class.java)
        intent.putExtra("notification", Pref.s.getInt(Pref.Key.NOTIFICATION_ID))

        // Without an access token, a tap opens LoginActivity with no extra and default flags.
        // Otherwise the clear-task and new-task flags start MainActivity in a fresh task.
        if (Pref.s.getString(Pref.Key.ACCESS_TOKEN) == "")
            intent = Intent(this, LoginActivity::class.java)
        else
            intent.flags =
                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The request code is the same 1 or 2, so conversation taps and general taps get separate
        // PendingIntents instead of sharing one.
        val pendingIntent = PendingIntent.getActivity(
            this,
            Pref.s.getInt(Pref.Key.NOTIFICATION_ID),
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_ONE_SHOT
        )
        val notificationBuilder =
            NotificationCompat.Builder(this, "2131820641")
                .setContentTitle(title.takeUnless { it == "null" })
                .setContentText(body.takeUnless { it == "null" })
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_notification_mip)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        // 푸시 수신 시 MainActivity 가 Running 상태일 경우 알림창 자동 off 처리 관련 변수
        // Used to clear the notifications automatically when the MainActivity is already running.
        val mainHandler = Handler(Looper.getMainLooper())

        // All three checks must hold: MainActivity created, an access token stored and the app in
        // the foreground. Otherwise the notification stays until it is tapped or swiped away.
        if (MyApplication.mainOnCreated && Pref.s.getString(Pref.Key.ACCESS_TOKEN) != "" && MyApplication.onAppForegrounded) {
            // Remove badge icon when MainActivity is running
            ShortcutBadger.applyCount(applicationContext, 0)

            // The runnable runs on the main thread, which findViewById and WebView.reload need.
            // Because of the 100 ms delay, the notify call below has already posted the
            // notification when it runs.
            mainHandler.postDelayed(Runnable {

                if (remoteMessage.data.containsKey("conversation_sid")) {
                    Pref.s.setInt(Pref.Key.NOTIFICATION_ID, 2)
                    // Notifications are cleared only when the bottom navigation's selected item id
                    // is 9. cancelAll then removes every notification of this app 3500 ms later,
                    // not only the one just posted.
                    if (MyApplication.mainActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId == 9) {
                        mainHandler.postDelayed({
                            notificationManager.cancelAll()
                        }, 3500)
                    }
                } else {
                    Pref.s.setInt(Pref.Key.NOTIFICATION_ID, 1)
                    // Here the selected item id must be 2. The WebView is reloaded right away and
                    // the notifications are cleared 3500 ms later.
                    if (MyApplication.mainActivity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId == 2) {
                        MyApplication.mainActivity.findViewById<WebView>(R.id.webView).reload()
                        mainHandler.postDelayed({
                            notificationManager.cancelAll()
                        }, 3500)
                    }
                }
            }, 100)
        }

        // The id is the current time truncated to Int, so a new push normally adds another
        // notification rather than replacing the previous one.
        notificationManager.notify(
            System.currentTimeMillis().toInt(),
            notificationBuilder.build()
        )
    }
}

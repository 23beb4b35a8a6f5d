/*
 * Hosts the signed-in screen: a bottom navigation bar whose tabs load server pages into one shared
 * WebView, with a separate chat WebView loaded alongside. onCreate sends users without a session
 * to LoginActivity, applies the night mode, stores the messaging token and starts a one-second
 * timer that renews the session shortly before it expires. onStart configures the web views,
 * checks the network and notification permission, wires the tab and pull-to-refresh listeners and
 * runs a first session refresh. onCreateOptionsMenu builds the tabs from stored paths and opens
 * the one named by the intent's "notification" extra, which the tab listener also writes. State is
 * shared through MyApplication flags such as selectedItemId, mainOnRestart and networkStatus, and
 * through Pref.
 */
package com.selvalor.ca.scheduler.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.selvalor.ca.scheduler.ForcedTerminationService
import com.selvalor.ca.scheduler.JavaScriptInterface
import com.selvalor.ca.scheduler.MyApplication
import com.selvalor.ca.scheduler.R
import com.selvalor.ca.scheduler.databinding.ActivityMainBinding
import com.selvalor.ca.scheduler.shared.utils.Config
import com.selvalor.ca.scheduler.shared.utils.PlatformUtils
import com.selvalor.ca.scheduler.shared.utils.Pref
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.ACCESS_EXPIRES
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.ACCESS_TOKEN
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.AUTO_LOGIN
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.AVAILABILITY_PATH
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.CHAT_PATH
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.DARK_COLOR_THEME
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.DASHBOARD_PATH
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.DEVICE_TOKEN
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.HELP_DESK_PATH
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.LOG_HISTORY_PATH
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.MY_SHIFT_PATH
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.NOTIFICATION_ID
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.OPEN_SHIFT_PATH
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.REFRESH_TOKEN
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.SCHEDULER_PATH
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.USE_DEVICE_SETTINGS
import com.selvalor.ca.scheduler.shared.utils.Tabs
import io.github.aakira.napier.Napier
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Publishes itself as MyApplication.mainActivity in onStart; every error dialog here is built for
 * that reference and finishes it from its action, so the dialogs target the most recently started
 * instance.
 */
class MainActivity : AppCompatActivity()  {
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Assigned in onCreate before any listener, web view client or timer callback reads it;
     * reading a lateinit property before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding
    /**
     * Emptied in onCreate so onCreateOptionsMenu, which adds tabs only while the menu has no
     * items, builds them once per instance.
     */
    lateinit var bottomNavigation : BottomNavigationView

    /**
     * Holds the Timer from startTimer so onDestroy can cancel it and end its background thread.
     */
    private var timerTask: Timer? = null

    /**
     * Android 13 (API 33) split storage reading into per-media permissions, so the set requested
     * for the chat tab depends on the running version; checkPermission needs every entry granted.
     */
    private var myPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES
            , Manifest.permission.READ_MEDIA_VIDEO
            , Manifest.permission.READ_MEDIA_AUDIO
        )
    } else {
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
    /**
     * Tags the request made by requestPermission so onRequestPermissionsResult can pick out its
     * answer.
     */
    private val myRequestCode: Int = 1112

    /**
     * Pending callback from a page's file input; set by MyWebChromeClient.onShowFileChooser and
     * answered by activityResult with the picked Uri or null.
     */
    var mWebViewImageUpload: ValueCallback<Array<Uri>>? = null
    /**
     * Registered in a field initializer because result launchers must be registered before the
     * activity reaches STARTED; the chooser launched by MyWebChromeClient returns here.
     */
    val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            // A successful pick carries one content Uri in the result intent's data, handed to the
            // page as a one-element array.
            if(it.resultCode == RESULT_OK) {
                val intent: Intent?=it.data
                intent?.let {
                    val data = intent.data!!
                    mWebViewImageUpload?.onReceiveValue(arrayOf(data))
                }
            }else{
                // A cancelled chooser still has to answer the WebView; null tells the page nothing
                // was picked, and clearing the field leaves no stale callback for the next
                // chooser.
                mWebViewImageUpload?.onReceiveValue(null)
                mWebViewImageUpload=null
            }
        }

    /**
     * The session gate, night mode, token storage and refresh timer are set up once here; web view
     * and listener setup is left to onStart so it repeats whenever the screen comes back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        onNewIntent(intent)
        Napier.d("lifecycle : onCreate")
        // With no login made in this process and auto-login off, the user is sent to
        // LoginActivity; SINGLE_TOP reuses a login screen already on top instead of stacking
        // another.
        if (!MyApplication.loginOnCreated && Pref.s.getBoolean(AUTO_LOGIN) == false) {
            startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
            finish()
        }
        //notification permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if (ContextCompat.checkSelfPermission(applicationContext, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // On Android 13 and later the rationale flag is false both before the first
                // request and after a permanent denial, so either case with the permission missing
                // opens OnboardingActivity over this screen.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.POST_NOTIFICATIONS)) {
                    // Show the onboarding screen while notification permission is not granted
                    startActivity(
                        Intent(this,
                        OnboardingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    )
                }
            }
        }

        super.onCreate(savedInstanceState)

        startService(Intent(this, ForcedTerminationService::class.java))

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The loading overlay starts visible; onPageFinished of the main web view client hides it
        // once a tab page has loaded.
        binding.progressBar.visibility = View.VISIBLE
        Napier.d("20230619 onCreate progressbar visible")
        bottomNavigation = binding.bottomNavigation
        bottomNavigation.menu.clear()

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Device settings win over the dark flag.
        when {
            Pref.s.getBoolean(USE_DEVICE_SETTINGS) -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
            Pref.s.getBoolean(DARK_COLOR_THEME) -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            // Reached only when both flags are false, so one of the three night modes is applied;
            // for example USE_DEVICE_SETTINGS false and DARK_COLOR_THEME false picks
            // MODE_NIGHT_NO.
            Pref.s.getBoolean(DARK_COLOR_THEME) == false -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }

        // These flags steer onConfigurationChanged: with settingsOnCreated true a configuration
        // change recreates the screen, and mainOnCreated false also brings SettingsActivity to the
        // front first.
        MyApplication.settingsOnCreated = true
        MyApplication.mainOnRestart = false
        // Set from whether a non-empty access token is stored at creation time.
        MyApplication.mainOnCreated = Pref.s.getString(ACCESS_TOKEN) != ""

        // Phones are locked to portrait while tablets keep rotating, so tablet rotations can reach
        // onConfigurationChanged.
        if (resources.getBoolean(R.bool.isTablet) == false){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The messaging token arrives asynchronously; a failed task returns early, leaving any
        // DEVICE_TOKEN stored earlier in place.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful == false) return@addOnCompleteListener
            // Get new FCM registration token
            val token = task.result

            // Runs on the main dispatcher so the LoginActivity start and finish happen on the UI
            // thread.
            CoroutineScope(Dispatchers.Main).launch {
                Pref.s.setString(DEVICE_TOKEN, token)
                if (Pref.s.getString(ACCESS_TOKEN) != "") {
                    // Only a signed-in user's token is pushed through pushDeviceToken; without an
                    // access token the screen hands over to LoginActivity instead, and the log
                    // shows each token only as set or empty.
                    MyApplication.pushDeviceToken()
                } else {
                    startActivity(Intent(this@MainActivity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                    finish()
                }
                // Log
                Napier.d(
                    "\n[New Token]" +
                    "\naccess_token : ${tokenState(Pref.s.getString(ACCESS_TOKEN))}" +
                    "\nrefresh_token : ${tokenState(Pref.s.getString(REFRESH_TOKEN))}" +
                    "\naccess_expires : ${Pref.s.getInt(ACCESS_EXPIRES)}" +
                    "\ndevice_token : ${tokenState(Pref.s.getString(DEVICE_TOKEN))}\n"
                )
            }
        }

        // reset badge count
        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            .putExtra("badge_count", 0)
            .putExtra(
                "badge_count_package_name",
                packageName
            )
            .putExtra(
                "badge_count_class_name",
                "com.selvalor.ca.scheduler.SplashActivity"
            )
        // The broadcast carries a zero count, this package and a fixed activity class name, so a
        // launcher that listens for BADGE_COUNT_UPDATE clears the icon badge; launchers without
        // such a receiver ignore it.
        sendBroadcast(intent)

        // Started after binding and bottomNavigation are assigned, because the timer's refresh
        // path reselects the current tab through bottomNavigation.
        startTimer()
    }

    // Logs whether a token is stored without exposing its value
    private fun tokenState(token: String?): String = if (token.isNullOrEmpty()) "empty" else "set"

    /**
     * Runs on every return to the screen, so web view setup, the network check, listener wiring
     * and the session refresh all repeat, not only on first creation.
     */
    override fun onStart() {
        super.onStart()
        Napier.d("lifecycle : onStart")

        // Must precede the error dialogs below, which are built for MyApplication.mainActivity and
        // finish it from their action.
        MyApplication.mainActivity = this

        MyApplication.onAppForegrounded = true

        // Configures both web views before the chat page is loaded just below, so its JavaScript
        // and DOM storage settings are already in effect.
        setUpWebView()

        // Refreshes the shared network flag that the refresh paths and the timer read before
        // contacting the server.
        MyApplication.networkStatus = MyApplication.checkNetworkState(this)

        val chatWebView = findViewById<WebView>(R.id.chatWebView)
        // The chat page is reloaded into its own WebView on each start, whichever tab is selected.
        chatWebView.loadUrl(Config.s.getFullUrl(Pref.s.getString(Tabs.CHAT.key)))

        // clear all notification
        val manager = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Channels exist only from Android 8 (API 26); creating a channel whose id already exists
        // does not add a second one, so repeating this on each start keeps one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(manager)
        }
        // Removes every notification the app has posted once the screen is in front.
        manager.cancelAll()

        // When the device theme is followed, both flags are set so a configuration change from a
        // system theme switch goes straight to recreate() without reopening SettingsActivity.
        if (Pref.s.getBoolean(USE_DEVICE_SETTINGS)){
            MyApplication.mainOnCreated = true
            MyApplication.settingsOnCreated=true
        }

        val connectivityManager =
            getSystemService(ConnectivityManager::class.java)
        val networkCapabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(
            connectivityManager.activeNetwork
        )
        // getNetworkCapabilities gives null when there is no active network; that or a false
        // networkStatus shows the connection error, whose action finishes the activity.
        if (MyApplication.networkStatus && networkCapabilities != null){
            // notification permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Permission is not granted
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        android.Manifest.permission.POST_NOTIFICATIONS
                    )
                ) {
                    // Reached only once the user has denied the permission before (rationale true)
                    // and it is still missing, and the alert is shown only while onboarding is
                    // flagged as showing.
                    if (ContextCompat.checkSelfPermission(
                            applicationContext,
                            android.Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Here the alert dialog displayed to user
                        // add restriction to check status of onboarding
                        if (MyApplication.onBoardingShowing == true) {
                            // One shared MyApplication.alertDialog is kept on screen: an open one
                            // is dismissed before a new dialog is shown, and an exception while
                            // dismissing is only printed.
                            try {
                                if (MyApplication.alertDialog.isShowing == true) MyApplication.alertDialog.dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            PlatformUtils().errorDialog(
                                MyApplication.mainActivity,
                                { MyApplication.mainActivity.finish() },
                                getString(R.string.notifications_alert_message)
                            ).show()
                        }
                    }
                }
            }
        }else{
            PlatformUtils().errorDialog(
                MyApplication.mainActivity,
                { MyApplication.mainActivity.finish() },
                getString(R.string.connection_error_message)
            ).show()
        }

        val titleBar: TextView = binding.titleBar
        setSupportActionBar(binding.toolbar)
        // The settings icon, tinted with fgColor, replaces the up arrow; tapping it reaches
        // onOptionsItemSelected as android.R.id.home.
        val upArrow : Drawable = resources.getDrawable(R.drawable.ic_settings,null)
        PlatformUtils().setColorFilter(
            this,
            upArrow,
            R.color.fgColor
        )
        supportActionBar?.setHomeAsUpIndicator(upArrow)

        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        bottomNavigation.setOnItemSelectedListener {

            // Each tab change shows the loading overlay, hidden again by onPageFinished of the
            // main web view client.
            binding.progressBar.visibility = View.VISIBLE
            binding.linearLayoutWebView.visibility = View.VISIBLE
            // A tab starts with pull-to-refresh armed; the chat tab's touches may disarm it.
            binding.refreshLayout.isEnabled = true
            Napier.d("20230619 bottomNavigation.setOnItemSelected progressbar visible")
            // Ids 2 through 9 are the ids onCreateOptionsMenu gives the tabs; each branch loads
            // that tab's stored path into the shared webView, sets the title and records the id in
            // MyApplication.selectedItemId so refreshes can reselect it.
            when (it.itemId) {
                2 -> {
                    val webView = findViewById<WebView>(R.id.webView)
                    val url = Config.s.getFullUrl(Pref.s.getString(Tabs.DASHBOARD.key))
                    webView.loadUrl(url)
                    titleBar.text = getString(Tabs.DASHBOARD.label.resourceId)
                    MyApplication.selectedItemId = 2
                    // Opening the dashboard resets the stored NOTIFICATION_ID, as opening chat
                    // does below.
                    Pref.s.setInt(NOTIFICATION_ID, 0)
                    // The extra mirrors the open tab (1 dashboard, 2 chat, 0 any other) and is
                    // what onCreateOptionsMenu reads to pick a tab when the menu is built again.
                    intent.putExtra("notification", 1) //1 = dashboard
                }
                3 -> {
                    val webView = findViewById<WebView>(R.id.webView)
                    val url = Config.s.getFullUrl(Pref.s.getString(Tabs.MY_SHIFTS.key))
                    webView.loadUrl(url)
                    titleBar.text = getString(Tabs.MY_SHIFTS.label.resourceId)
                    MyApplication.selectedItemId = 3
                    intent.putExtra("notification", 0)
                }
                4 -> {
                    val webView = findViewById<WebView>(R.id.webView)
                    val url = Config.s.getFullUrl(Pref.s.getString(Tabs.AVAILABILITY.key))
                    webView.loadUrl(url)
                    titleBar.text = getString(Tabs.AVAILABILITY.label.resourceId)
                    MyApplication.selectedItemId = 4
                    intent.putExtra("notification", 0)
                }
                5 -> {
                    val webView = findViewById<WebView>(R.id.webView)
                    val url = Config.s.getFullUrl(Pref.s.getString(Tabs.SCHEDULER.key))
                    webView.loadUrl(url)
                    titleBar.text = getString(Tabs.SCHEDULER.label.resourceId)
                    MyApplication.selectedItemId = 5
                    intent.putExtra("notification", 0)
                }
                6 -> {
                    val webView = findViewById<WebView>(R.id.webView)
                    val url = Config.s.getFullUrl(Pref.s.getString(Tabs.OPEN_SHIFTS.key))
                    webView.loadUrl(url)
                    titleBar.text = getString(Tabs.OPEN_SHIFTS.label.resourceId)
                    MyApplication.selectedItemId = 6
                    intent.putExtra("notification", 0)
                }
                7 -> {
                    val webView = findViewById<WebView>(R.id.webView)
                    val url = Config.s.getFullUrl(Pref.s.getString(Tabs.LOG_HISTORY.key))
                    webView.loadUrl(url)
                    titleBar.text = getString(Tabs.LOG_HISTORY.label.resourceId)
                    MyApplication.selectedItemId = 7
                    intent.putExtra("notification", 0)
                }
                8 -> {
                    val webView = findViewById<WebView>(R.id.webView)
                    val url = Config.s.getFullUrl(Pref.s.getString(Tabs.HELP_DESK.key))
                    webView.loadUrl(url)
                    titleBar.text = getString(Tabs.HELP_DESK.label.resourceId)
                    MyApplication.selectedItemId = 8
                    intent.putExtra("notification", 0)
                }
                9 -> {
                    // Chat wants the media or storage permissions in myPermissions; missing ones
                    // are requested, and the chat page loads whatever the answer.
                    if (!checkPermission()) {
                        requestPermission()
                    }
                    titleBar.text = getString(Tabs.CHAT.label.resourceId)
                    MyApplication.selectedItemId = 9

                    val webView = findViewById<WebView>(R.id.webView)
                    val url = Config.s.getFullUrl(Pref.s.getString(Tabs.CHAT.key))
                    webView.loadUrl(url)
                    intent.putExtra("notification", 2) //2 = chat
                    Pref.s.setInt(NOTIFICATION_ID, 0)
                }
                else -> return@setOnItemSelectedListener false
            }

            // True marks the item as selected; unknown ids return false above and leave the
            // selection unchanged.
            true
        }

        // Pull-to-refresh renews the session, reapplies settings and reloads the current tab.
        binding.refreshLayout.setOnRefreshListener {
            CoroutineScope(Dispatchers.Main).launch {
                // Work runs only while the spinner is still refreshing, and the spinner is stopped
                // afterwards either way.
                if(binding.refreshLayout.isRefreshing) {
                    val refresh = MyApplication.refresh()
                    // A failed renewal shows the login-check error only while online; offline
                    // failures pass silently and settings are still reapplied.
                    if (refresh == false && MyApplication.networkStatus == true){
                        try {
                            if (MyApplication.alertDialog.isShowing == true) MyApplication.alertDialog.dismiss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        PlatformUtils().errorDialog(
                            MyApplication.mainActivity,
                            { MyApplication.mainActivity.finish() },
                            getString(R.string.login_check_error_message)
                        ).show()
                    }
                    MyApplication.setSettings()
                    // Assigning the stored id goes through the item selection listener, which
                    // loads that tab's URL again with the renewed session.
                    bottomNavigation.selectedItemId = MyApplication.selectedItemId
                }
                binding.refreshLayout.isRefreshing = false
            }
        }

        // The first session refresh of this start runs only with a stored access token; otherwise
        // LoginActivity takes over.
        if (Pref.s.getString(ACCESS_TOKEN) != "") {
            CoroutineScope(Dispatchers.Main).launch {
                // onShowFileChooser sets mainOnRestart, so coming back from picking a file skips
                // the refresh and reload once. Refreshing is also skipped while offline.
                val fromChooser = MyApplication.mainOnRestart
                MyApplication.mainOnRestart = false
                if (fromChooser == true || MyApplication.networkStatus == false) return@launch
                // refresh() suspends on the main dispatcher; false means the session could not be
                // renewed, and the dialog's action then closes this screen.
                val refresh = MyApplication.refresh()
                if (refresh == false) {
                    try {
                        if (MyApplication.alertDialog.isShowing == true) MyApplication.alertDialog.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    PlatformUtils().errorDialog(
                        MyApplication.mainActivity,
                        { MyApplication.mainActivity.finish() },
                        getString(R.string.login_check_error_message)
                    ).show()
                    return@launch
                }
                // Settings are applied only after a successful renewal.
                MyApplication.setSettings()
                if (MyApplication.selectedItemId == 2)
                bottomNavigation.selectedItemId = MyApplication.selectedItemId
            }
        } else {
            startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
            finish()
        }
    }

    /**
     * Each touch is first dispatched normally through super, then, on the chat tab only, a
     * touch-down decides whether pull-to-refresh stays armed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        super.dispatchTouchEvent(event)

        // Example: a 2000 px tall display gives a 600 px top area, so on the chat tab a touch
        // starting at y = 450 arms pull-to-refresh and one starting at y = 900 disarms it.
        val screenHeight = resources.displayMetrics.heightPixels
        val topAreaHeight = (screenHeight * 0.3) // Define the top area (30% of screen height)

        // Null only for a null event, which skips the check.
        val eventY = event?.y?.toInt()

        // Only on the chat tab, pull-to-refresh is armed when the touch starts in the top area, so
        // scrolling lower in the chat does not refresh. Choosing another tab arms it again.
        if (MyApplication.selectedItemId == 9 && eventY != null) {
            if (event?.action == MotionEvent.ACTION_DOWN) {
                // User touched the screen, check if it's within the top area
                if (eventY <= topAreaHeight) {
                    // User touched the top area, enable swipe refresh
                    binding.refreshLayout.isEnabled = true
                } else {
                    // User touched below the top area, disable swipe refresh
                    binding.refreshLayout.isEnabled = false
                }
            }
        }
        // Reports every event as handled regardless of what super returned.
        return true
    }

    /**
     * Network monitoring is registered here and undone in onPause, so it runs only while the
     * screen is in front; the calls must stay paired because unregistering a receiver that is not
     * registered throws.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onResume() {
        super.onResume()

        Napier.d("lifecycle : onResume")

        // The filter covers Wi-Fi state changes and airplane mode toggles for the broadcast side
        // of networkStatusMonitor.
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6 the same monitor also receives ConnectivityManager network callbacks.
            MyApplication.networkStatusMonitor.registerNetworkCallback(this)
        }
        registerReceiver(MyApplication.networkStatusMonitor, intentFilter)
    }

    /**
     * Clears the foreground and onboarding flags so other code sees the screen as hidden.
     */
    override fun onPause() {
        super.onPause()
        Napier.d("lifecycle : onPause")

        val extras = intent.extras
        // Bundle.getInt gives 0 when extras exist without the key, and null comes from absent
        // extras; the value is only logged.
        val notification = extras?.getInt("notification")
        Napier.d("lifecycle : intent extras = $notification")

        MyApplication.onAppForegrounded = false

        MyApplication.onBoardingShowing = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Undoes both registrations made in onResume.
            MyApplication.networkStatusMonitor.unregisterNetworkCallback(this)
        }
        unregisterReceiver(MyApplication.networkStatusMonitor)
    }

    /**
     * Cancelling the Timer ends its background thread, so no renewal ticks reach a destroyed
     * screen.
     */
    override fun onDestroy() {
        stopTimer()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Napier.d("lifecycle : onConfigurationChanged")

        // A configuration change rebuilds the screen only after settings are marked created; when
        // no session existed at creation, SettingsActivity is brought forward first with reCreated
        // set.
        if (MyApplication.settingsOnCreated == true){
            if (MyApplication.mainOnCreated == false) {
                MyApplication.reCreated = true
                // Replaces this activity's intent with the SettingsActivity one; CLEAR_TOP closes
                // activities above a running SettingsActivity instead of stacking a new one.
                intent = Intent(this, SettingsActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            // Recreating reruns onCreate and onStart so the new configuration and night mode take
            // effect.
            recreate()
        }
    }

    /**
     * True only when every permission in myPermissions is granted; the first missing one returns
     * false.
     */
    private fun checkPermission(): Boolean {
        Napier.d("lifecycle : check permission")
        for (i in 0..myPermissions.size-1) {
            if (ActivityCompat.checkSelfPermission(applicationContext, myPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * The answer arrives asynchronously in onRequestPermissionsResult under myRequestCode.
     */
    private fun requestPermission(){
        Napier.d("lifecycle : request permission")
        ActivityCompat.requestPermissions(this, myPermissions, myRequestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int,permissions: Array<out String>,grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Napier.d("lifecycle : request permissions result")
        when (requestCode) {
            myRequestCode -> {
                if (grantResults.isNotEmpty()) {
                    for (i in grantResults.indices) {
                        val grantResult = grantResults[i]
                    }
                }
            }

        }
    }
    /**
     * Checks the session every second on the Timer's own background thread and moves renewal and
     * dialog work to the main dispatcher.
     */
    private fun startTimer() {
        val timer = Timer()
        // Delay 0 and period 1000 ms: the first check runs at once, then once per second until the
        // task cancels itself or stopTimer cancels the Timer.
        timer.schedule(object : TimerTask() {
            override fun run() {
                val now = Date().time //milliseconds
                // ACCESS_EXPIRES is treated as seconds and widened with toLong() before
                // multiplying so the product cannot overflow Int. Example: 5000 gives a threshold
                // of 5,000,000 − 60,000 = 4,940,000 ms, so renewal starts one minute before expiry
                // and is attempted on each tick until the stored expiry moves past now.
                if (now > Pref.s.getInt(ACCESS_EXPIRES).toLong()*1000-60000) {
                    // With no access token the task cancels itself, so no further checks run for
                    // this screen.
                    if (Pref.s.getString(ACCESS_TOKEN) != "") {
                        Napier.d("20230619 - refresh token is ${tokenState(Pref.s.getString(REFRESH_TOKEN))}")
                        CoroutineScope(Dispatchers.Main).launch {
                            // Offline ticks skip renewal and try again one second later.
                            if (MyApplication.networkStatus == false) return@launch
                            try {
                                if (MyApplication.alertDialog.isShowing == true) MyApplication.alertDialog.dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // With auto-login off the session is not renewed: the task stops and
                            // the login-check error closes the screen from its action.
                            if (Pref.s.getBoolean(AUTO_LOGIN) == false) {
                                Napier.d("20230619 - auto login off + error dialog")
                                // This is the enclosing TimerTask's cancel, ending the periodic
                                // checks before the dialog is shown.
                                cancel()
                                PlatformUtils().errorDialog(
                                    MyApplication.mainActivity,
                                    { MyApplication.mainActivity.finish() },
                                    getString(R.string.login_check_error_message)
                                ).show()
                                return@launch
                            }
                            when {
                                // Both branches renew the same way and differ only in their log
                                // text; a failed renewal stops the task and shows the login-check
                                // error.
                                Pref.s.getString(REFRESH_TOKEN) == null -> {
                                    val refresh = MyApplication.refresh()
                                    if (refresh == false) {
                                        Napier.d("20230619 - REFRESH_TOKEN is null + auto login on + error dialog")
                                        cancel()
                                        PlatformUtils().errorDialog(
                                            MyApplication.mainActivity,
                                            { MyApplication.mainActivity.finish() },
                                            getString(R.string.login_check_error_message)
                                        ).show()
                                        return@launch
                                    }
                                    MyApplication.setSettings()
                                    // Reassigning the current selection runs the item listener
                                    // again, reloading the open tab with the renewed session.
                                    bottomNavigation.selectedItemId = bottomNavigation.selectedItemId
                                    Napier.d("20230619 - REFRESH_TOKEN is null + auto login on + refresh")
                                }
                                else -> {
                                    val refresh = MyApplication.refresh()
                                    if (refresh == false) {
                                        Napier.d("20230619 - REFRESH_TOKEN + auto login on + error dialog")
                                        cancel()
                                        PlatformUtils().errorDialog(
                                            MyApplication.mainActivity,
                                            { MyApplication.mainActivity.finish() },
                                            getString(R.string.login_check_error_message)
                                        ).show()
                                        return@launch
                                    }
                                    MyApplication.setSettings()
                                    bottomNavigation.selectedItemId = bottomNavigation.selectedItemId
                                    Napier.d("20230619 - REFRESH_TOKEN + auto login on + refresh")
                                }
                            }
                        }
                    } else {
                        Napier.d("20230619 - access token is null")
                        cancel()
                    }
                }
            }
        }, 0, 1000)
        timerTask = timer
    }

    private fun stopTimer() {
        timerTask?.cancel()
    }

    /**
     * Builds the tabs the first time the options menu is created, then applies the tab named by
     * the intent's notification extra; without an access token it redirects to LoginActivity.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        Napier.d("lifecycle : onCreateOptionsMenu")
        if (Pref.s.getString(ACCESS_TOKEN) != "") {
            // Adding only to an empty menu keeps repeated menu creation from adding duplicate
            // tabs.
            if (bottomNavigation.menu.size() < 1) {
                // null.toString() is the text "null", so a tab is added unless its stored path
                // equals that string; for example a DASHBOARD_PATH of "null" leaves the dashboard
                // out.
                if (Pref.s.getString(DASHBOARD_PATH) != null.toString()) {
                    binding.titleBar.text = getString(Tabs.DASHBOARD.label.resourceId)
                    bottomNavigation.menu
                        .add(0, 2, 1, R.string.title_dashboard)
                        .setIcon(resources.getDrawable(R.drawable.ic_dashboard_icon,null))
                }
                if (Pref.s.getString(MY_SHIFT_PATH) != null.toString()) {
                    bottomNavigation.menu
                        .add(0, 3, 2, R.string.title_my_shifts)
                        .setIcon(resources.getDrawable(R.drawable.ic_my_shifts_icon,null))
                }
                if (Pref.s.getString(AVAILABILITY_PATH) != null.toString()) {
                    bottomNavigation.menu
                        .add(0, 4, 3, R.string.title_availability)
                        .setIcon(resources.getDrawable(R.drawable.ic_availability_icon,null))
                }
                if (Pref.s.getString(SCHEDULER_PATH) != null.toString()) {
                    // The third argument is the display order; equal values keep insertion order,
                    // so scheduler (2) follows my shifts (2).
                    bottomNavigation.menu
                        .add(0, 5, 2, R.string.title_scheduler)
                        .setIcon(resources.getDrawable(R.drawable.ic_scheduler_icon,null))
                }
                if (Pref.s.getString(OPEN_SHIFT_PATH) != null.toString()) {
                    bottomNavigation.menu
                        .add(0, 6, 3, R.string.title_open_shifts)
                        .setIcon(resources.getDrawable(R.drawable.ic_open_shifts_icon,null))
                }
                if (Pref.s.getString(LOG_HISTORY_PATH) != null.toString()) {
                    bottomNavigation.menu
                        .add(0, 7, 4, R.string.title_log_history)
                        .setIcon(resources.getDrawable(R.drawable.ic_log_history_icon,null))
                }

                if (Pref.s.getString(HELP_DESK_PATH) != null.toString()) {
                    bottomNavigation.menu
                        .add(0, 8, 4, R.string.title_help_desk)
                        .setIcon(resources.getDrawable(R.drawable.ic_help_desk_icon,null))
                }
                if (Pref.s.getString(CHAT_PATH) != null.toString()) {
                    bottomNavigation.menu
                        .add(0, 9, 5, R.string.title_chat)
                        .setIcon(resources.getDrawable(R.drawable.ic_chat_icon,null))
                    // Without a dashboard tab, chat is selected at once, which loads it through
                    // the item listener.
                    if(Pref.s.getString(DASHBOARD_PATH) == null.toString()) bottomNavigation.selectedItemId = 9
                }
            }

            // The extra picks the tab: 1 opens the dashboard, 2 opens chat, 0 keeps the current
            // one; with no extras no branch runs.
            val extras = intent.extras
            val notification = extras?.getInt("notification")
            when (notification){
                1 -> {
                    Napier.d("20230525 notification 1")
                    binding.titleBar.text = getString(Tabs.DASHBOARD.label.resourceId)
                    MyApplication.selectedItemId = 2
                    bottomNavigation.selectedItemId = MyApplication.selectedItemId
                }
                2 -> {
                    Napier.d("20230525 notification 2")
                    binding.titleBar.text = getString(Tabs.CHAT.label.resourceId)
                    MyApplication.selectedItemId = 9
                    bottomNavigation.selectedItemId = MyApplication.selectedItemId
                }
                0 -> {
                    Napier.d("20230525 notification 0")
                    extras?.clear()
                }
            }
            extras?.clear()
        } else {
            startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
            finish()
        }
        // Returning true lets the options menu be displayed.
        return true
    }

    /**
     * Configures the chat web view and the main web view.
     */
    private fun setUpWebView(){
        //chat
        if (Config.s.getFullUrl(Pref.s.getString(Tabs.CHAT.key)) != "") {
            // A plain WebViewClient keeps chat links loading inside this WebView instead of
            // handing them to another app.
            val chatWebView = binding.chatWebView
            chatWebView.webViewClient = WebViewClient()
            chatWebView.settings.builtInZoomControls = true
            chatWebView.settings.setSupportZoom(true)
            chatWebView.settings.displayZoomControls = false
            // Chat gets JavaScript and DOM storage; zoom works by gesture since the on-screen
            // controls are hidden.
            chatWebView.settings.javaScriptEnabled = true
            chatWebView.settings.domStorageEnabled = true
        }

        binding.apply{
            with(webView){
                // clear cached pages and history
                clearCache(true)
                // Cache and back history are cleared on every onStart, so the next tab load is
                // fetched fresh and back navigation starts empty.
                clearHistory()
                // The page start and finish hooks drive the loading overlay for every load in the
                // main web view, including tab switches and refreshes.
                webViewClient = object : WebViewClient() {
                    override fun onPageStarted(
                        view: WebView?,
                        url: String?,
                        favicon: Bitmap?
                    ) {
                        super.onPageStarted(view, url, favicon)

                        binding.linearLayoutWebView.visibility = View.VISIBLE
                        binding.progressBar.visibility = View.VISIBLE
                        Napier.d("20230619 setUpWebView progressbar visible")
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        binding.linearLayoutWebView.visibility = View.INVISIBLE
                        binding.progressBar.visibility = View.INVISIBLE
                    }
                }
                val webSettings = settings
                webSettings.defaultTextEncodingName = "utf-8"
                webSettings.javaScriptEnabled = true
                webSettings.builtInZoomControls = true
                webSettings.displayZoomControls = false
                webSettings.cacheMode = WebSettings.LOAD_DEFAULT
                webSettings.allowFileAccess = true
                webSettings.domStorageEnabled = true  //FOR html5 local storage
                webSettings.loadsImagesAutomatically = true
                webSettings.javaScriptCanOpenWindowsAutomatically = true
                webSettings.setSupportZoom(true)
                // Exposes a JavaScriptInterface instance to page scripts under the name Android.
                addJavascriptInterface(JavaScriptInterface(context), "Android")
                overScrollMode = View.OVER_SCROLL_ALWAYS

                // Only blob: downloads are handled: the string from getBase64StringFromBlobUrl is
                // loaded into the page and the MIME type is kept in
                // JavaScriptInterface.fileMimeType; other download URLs are ignored.
                binding.webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
                    if (url.startsWith("blob:")) {
                        val javaScriptInterface = JavaScriptInterface(context)
                        binding.webView.loadUrl(
                            javaScriptInterface.getBase64StringFromBlobUrl(
                                url,
                                mimeType
                            )
                        )
                        JavaScriptInterface.fileMimeType = mimeType
                    }
                }
                // Routes page file inputs to the system picker through MyWebChromeClient.
                webChromeClient = MyWebChromeClient()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The home item is the tinted settings icon set in onStart; tapping it opens SettingsActivity,
     * and every item is still passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val settingIntent = Intent(this@MainActivity, SettingsActivity::class.java)
                startActivity(settingIntent)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun createNotificationChannel(notificationManager: NotificationManager) {
        // IMPORTANCE_HIGH lets this channel's notifications appear as heads-up alerts; badges and
        // public visibility show them on the icon and in full on the lock screen.
        val channel = NotificationChannel(
            "2131820641",
            getString(R.string.title_default_notification_channel),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            setShowBadge(true)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * An inner class so it can reach this activity's upload callback and result launcher.
     */
    inner class MyWebChromeClient: WebChromeClient() {
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // One upload callback is kept at a time; a newer chooser request replaces an
            // unanswered earlier one.
            if(mWebViewImageUpload != null){
                mWebViewImageUpload=null
            }
            mWebViewImageUpload = filePathCallback
            val attachmentIntent = Intent(Intent.ACTION_GET_CONTENT)
            attachmentIntent.addCategory(Intent.CATEGORY_OPENABLE)
            // Any MIME type is offered, and CATEGORY_OPENABLE limits the picker to content that
            // can be opened as a stream.
            attachmentIntent.type= "*/*"
            activityResult.launch(attachmentIntent)
            // The picker pauses this screen, so the next onStart runs when it closes; this flag
            // makes that start skip its refresh and reload once.
            MyApplication.mainOnRestart = true
            // Returning true tells the WebView the result will come through filePathCallback.
            return true
        }
    }
}

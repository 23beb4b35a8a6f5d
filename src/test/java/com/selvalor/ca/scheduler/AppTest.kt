package com.selvalor.ca.scheduler

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selvalor.ca.scheduler.activity.LoginActivity
import com.selvalor.ca.scheduler.stubs.api.ApiServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.Shadows.shadowOf

/**
 * The host's part for the tests: the device's network, the stand-in API server on 127.0.0.1,
 * and starting the activities the app asks for, as the system would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    /** Each test starts on Wi-Fi with the app's shared flags as a fresh process has them. */
    @Before
    fun freshDevice() {
        setNetwork(wifi = true)
        MyApplication.networkStatus = true
        MyApplication.loginOnCreated = false
        MyApplication.mainOnCreated = false
        MyApplication.onAppForegrounded = false
        MyApplication.onBoardingShowing = false
        MyApplication.reCreated = false
        MyApplication.selectedItemId = 2
    }

    /**
     * Robolectric unregisters a receiver from every context at once, so a screen's pause may throw
     * after another screen's; stop and destroy (MainActivity's timer) still run.
     */
    @After
    fun closeActivities() = close(controllers)

    fun close(list: List<ActivityController<*>>) =
        list.reversed().forEach { runCatching { it.pause() }; runCatching { it.stop().destroy() } }

    fun setNetwork(wifi: Boolean) {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        if (wifi) {
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        } else {
            shadowOf(connectivity).setDefaultNetworkActive(false)
        }
    }

    fun <T : Activity> launch(activity: Class<T>, intent: Intent? = null): T {
        val controller = Robolectric.buildActivity(activity, intent).setup()
        controllers.add(controller)
        return controller.get()
    }

    /** Starts the activity that `from` asked for last. */
    fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** Signs in through LoginActivity; returns the intent it starts MainActivity with. */
    fun signIn(user: String = "alice", password: String = "$user-pass"): Intent {
        val login = launch(LoginActivity::class.java)
        login.binding.inputId.setText(user)
        login.binding.inputPassword.setText(password)
        login.binding.btnLogin.performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        return shadowOf(login).nextStartedActivity
    }

    /** A pull on the layout, as the user's gesture ends: Robolectric runs no gesture animation. */
    fun pull(layout: SwipeRefreshLayout) {
        layout.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Runs the main looper until the condition holds, as network answers come in. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("condition not met in time", condition())
    }

    companion object {
        lateinit var api: ApiServer

        @BeforeClass
        @JvmStatic
        fun startApi() {
            api = ApiServer.start(0, "stubs/api/users.properties")
            System.setProperty("ca.scheduler.api.url", "http://127.0.0.1:${api.port()}")
        }

        @AfterClass
        @JvmStatic
        fun stopApi() = api.stop()
    }
}

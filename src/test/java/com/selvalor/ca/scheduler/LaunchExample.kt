package com.selvalor.ca.scheduler

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The README's run command: starts the launcher as the host would, on Wi-Fi, lets the splash
 * hand on and prints the activity showing and its visible texts. Not part of the test run.
 */
class LaunchExample : AppTest() {
    @Test
    fun launch() {
        val splash = launch(SplashActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val showing = next(splash)
        println("Showing: ${showing.javaClass.simpleName}")
        texts(showing.window.decorView).forEach { println("  $it") }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text, view.hint).filter { !it.isNullOrBlank() }.map { it.toString() }
        else -> emptyList()
    }
}

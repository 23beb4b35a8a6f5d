/*
 * Shows the splash layout as the launch screen, then after one second starts LoginActivity and
 * finishes itself, so back from the login screen cannot return here.
 */
package com.selvalor.ca.scheduler

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.selvalor.ca.scheduler.activity.LoginActivity
import com.selvalor.ca.scheduler.databinding.ActivitySplashBinding

/**
 * The launcher: shows the logo for a moment, then hands on to LoginActivity.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivitySplashBinding.inflate(layoutInflater).root)

        // Posted on the main looper, so the hand-off runs on the UI thread once 1000 ms have
        // passed.
        Handler(Looper.getMainLooper()).postDelayed({
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }, 1000)
    }
}

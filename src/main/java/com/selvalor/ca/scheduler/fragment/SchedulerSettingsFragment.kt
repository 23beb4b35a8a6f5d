/*
 * Shows the scheduler settings web page in a WebView with zoom and JavaScript turned on. The URL
 * is built by passing the stored settings path to Config.s.getFullUrl. The inner WebViewClient
 * shows a loading overlay when a page starts and hides it when the page finishes. Pull-to-refresh
 * reloads the same URL. On detach, the host activity's title bar is reset.
 */
package com.selvalor.ca.scheduler.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selvalor.ca.scheduler.R
import com.selvalor.ca.scheduler.activity.SettingsActivity
import com.selvalor.ca.scheduler.databinding.FragmentSchedulerSettingsBinding
import com.selvalor.ca.scheduler.shared.utils.Config
import com.selvalor.ca.scheduler.shared.utils.Pref

class SchedulerSettingsFragment: Fragment() {

    /**
     * Set in onCreateView, and the inner WebViewClient callbacks read it, so they depend on that
     * having run first.
     */
    private lateinit var binding: FragmentSchedulerSettingsBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentSchedulerSettingsBinding.inflate(inflater, container, false)

        binding.webView.apply {
            // Uses the inner class below, not the platform client, so page start and finish drive
            // the overlay.
            webViewClient = WebViewClient()
            settings.builtInZoomControls = true
            settings.setSupportZoom(true)
            // Pinch-zoom stays available while the on-screen zoom buttons are hidden.
            settings.displayZoomControls = false
            settings.javaScriptEnabled = true
        }

        binding.webView.loadUrl(Config.s.getFullUrl(Pref.s.getString(Pref.Key.SCHEDULER_SETTINGS_PATH)))

        // Pull-to-refresh reloads the settings page
        binding.refreshLayout.setOnRefreshListener {
            binding.webView.loadUrl(Config.s.getFullUrl(Pref.s.getString(Pref.Key.SCHEDULER_SETTINGS_PATH)))
            // The refresh spinner is cleared at once, because the progress bar shown by
            // onPageStarted signals the reload instead.
            binding.refreshLayout.isRefreshing = false
        }

        return binding.root
    }

    override fun onDetach() {
        // The host must be a SettingsActivity, or the cast below throws.
        super.onDetach()

        (activity as SettingsActivity).findViewById<TextView>(R.id.titleBar).text =
            getString(R.string.title_activity_settings)
    }

    inner class WebViewClient : android.webkit.WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            binding.linearLayoutWebView.visibility = View.VISIBLE
            binding.progressBar.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // INVISIBLE keeps the views' layout space, unlike GONE.
            binding.linearLayoutWebView.visibility = View.INVISIBLE
            binding.progressBar.visibility = View.INVISIBLE
        }
    }
}

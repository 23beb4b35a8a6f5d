/*
 * Shows a profile page in a WebView, with the address built by Config's getFullUrl from the stored
 * PROFILE_PATH preference. The inner WebViewClient shows a loading overlay and progress bar while
 * a page loads and hides them when it finishes, and pull-to-refresh reloads the same address.
 * Detaching restores the host's title bar text.
 */
package com.selvalor.ca.scheduler.fragment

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
import com.selvalor.ca.scheduler.databinding.FragmentMyProfileBinding
import com.selvalor.ca.scheduler.shared.utils.Config
import com.selvalor.ca.scheduler.shared.utils.Pref

/**
 * A simple [Fragment] subclass.
 */
class MyProfileFragment : Fragment() {
	private lateinit var binding : FragmentMyProfileBinding

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		binding = FragmentMyProfileBinding.inflate(
			inflater,
			container,
			false
		)

		// Webview settings
	    binding.webView.apply {
		    // This is the inner WebViewClient declared below, not the platform class, so page
		    // loads drive the loading overlay.
		    webViewClient = WebViewClient()
		    settings.builtInZoomControls = true
		    settings.setSupportZoom(true)
		    settings.displayZoomControls = false
		    settings.javaScriptEnabled = true
	    }

		// Load the profile page from the preferences
		binding.webView.apply {
			loadUrl(Config.s.getFullUrl(Pref.s.getString(Pref.Key.PROFILE_PATH)))
		}

		// Set refresh listener
		binding.refreshLayout.setOnRefreshListener {
			// The path is read again on each refresh, so a changed PROFILE_PATH takes effect
			// without recreating the fragment.
			binding.webView.loadUrl(Config.s.getFullUrl(Pref.s.getString(Pref.Key.PROFILE_PATH)))
			// The swipe spinner stops right away; the progress bar shown by the client signals the
			// load instead.
			binding.refreshLayout.isRefreshing = false
		}

		return binding.root
	}

	inner class WebViewClient : android.webkit.WebViewClient() {
		override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
			super.onPageStarted(view, url, favicon)
			binding.linearLayoutWebView.visibility = View.VISIBLE
			binding.progressBar.visibility = View.VISIBLE
		}

		override fun onPageFinished(view: WebView?, url: String?) {
			super.onPageFinished(view, url)
			// INVISIBLE keeps the overlay's layout space, so the page does not shift when loading
			// ends.
			binding.linearLayoutWebView.visibility = View.INVISIBLE
			binding.progressBar.visibility = View.INVISIBLE
		}
	}

	override fun onDetach() {
		super.onDetach()
		val activity = this.activity as SettingsActivity
		activity.findViewById<TextView>(R.id.titleBar).text = getString(R.string.title_activity_settings)
	}
}

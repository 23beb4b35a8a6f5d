/*
 * Shows device facts (app version, OS release, device model) as title/subtitle rows in a
 * pull-to-refresh list. setItemData fills settingsList, the adapter renders it, and a refresh
 * refills the list and reattaches the adapter. Detaching restores the host's title bar text.
 */
package com.selvalor.ca.scheduler.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvalor.ca.scheduler.R
import com.selvalor.ca.scheduler.activity.SettingsActivity
import com.selvalor.ca.scheduler.adapter.SettingsAdapter
import com.selvalor.ca.scheduler.databinding.FragmentDeviceInformationRecyclerViewBinding
import com.selvalor.ca.scheduler.model.SettingsData
import com.selvalor.ca.scheduler.model.SubtitleSettingsData

/**
 * A fragment representing a list of Items.
 */
class DeviceInformationFragment : Fragment() {
	private lateinit var binding : FragmentDeviceInformationRecyclerViewBinding
	/**
	 * Filled in place by setItemData; the adapter below is built with this list object, which is
	 * never replaced.
	 */
	private val settingsList = ArrayList<SettingsData>()
	private val adapter = SettingsAdapter(settingsList)

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		binding = FragmentDeviceInformationRecyclerViewBinding.inflate(
			inflater,
			container,
			false
		)

		// Initialize the item list
		setItemData(settingsList)

		// RecyclerView settings
		binding.deviceInformationRecyclerView.apply {
			layoutManager = LinearLayoutManager(
				this@DeviceInformationFragment.context,
				RecyclerView.VERTICAL,
				false
			)
			setHasFixedSize(true)
			adapter = this@DeviceInformationFragment.adapter
		}

		// Set the refresh listener
		binding.deviceInformationSwipeRefresh.setOnRefreshListener {
			settingsList.clear()
			setItemData(settingsList)
			// No notify call follows the refill, so setting the adapter again makes the
			// RecyclerView rebind every row from the new list contents.
			binding.deviceInformationRecyclerView.adapter = this.adapter
			binding.deviceInformationSwipeRefresh.isRefreshing = false
		}

		// Set the item click listener
		adapter.apply {
			setItemClickListener(object : SettingsAdapter.ItemClickListener {
				override fun onClick(view: View, position: Int) {
					// Rows are told apart by their displayed title text, so each title resource
					// must differ from the others for the right branch to match.
					val title = settingsList[position].title
					when (title) {
						getString(R.string.title_app_version) -> {
						}

						getString(R.string.title_os_version) -> {
						}

						getString(R.string.title_device_version) -> {
						}
					}
				}
			})
		}

		return binding.root
	}

	// Creates the items in the item list
	private fun setItemData(list: ArrayList<SettingsData>) {
		// Clearing first keeps repeated calls from duplicating rows; the list always ends with
		// exactly three entries in this order.
		list.clear()
		list.add(SubtitleSettingsData(
			title = getString(R.string.title_app_version),
			subtitle = "2.0.0 (b170)"
		))

		// Set the OS Version
		list.add(SubtitleSettingsData(
			title = getString(R.string.title_os_version),
			subtitle = Build.VERSION.RELEASE
		))

		// Set the Device Model
		val deviceModel =  "${Build.MODEL}(${Build.MANUFACTURER})"
		// deviceModel joins model and manufacturer with no space, e.g. model X1 from maker Y gives
		// "X1(Y)".
		list.add(SubtitleSettingsData(
			title = getString(R.string.title_device_version),
			subtitle = deviceModel
		))
	}

	// Update the title bar text to the default
	override fun onDetach() {
		super.onDetach()
		// Update the title bar to the original text
		val activity = this.activity as SettingsActivity
		// The host must be a SettingsActivity containing a titleBar TextView, or the cast or
		// lookup fails; the text reverts to the settings screen title.
		activity.findViewById<TextView>(R.id.titleBar).text = getString(R.string.title_activity_settings)
	}
}

/*
 * Shows a settings menu as a vertical RecyclerView and handles taps on its rows by comparing each
 * row's title with string resources. The rows are built from preferences by setItemData, and the
 * same settingsList instance is refilled in place so the adapter built over it shows the new rows.
 * Tapping a direction row adds a detail fragment over the nav host with slide animations and
 * rewrites the activity's title bar text. The log-out row clears the login preferences and starts
 * the login screen in a new task. The auto-login row opens a bottom sheet whose Done button saves
 * the chosen flag and rebuilds the list.
 */
package com.selvalor.ca.scheduler.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selvalor.ca.scheduler.MyApplication
import com.selvalor.ca.scheduler.R
import com.selvalor.ca.scheduler.activity.LoginActivity
import com.selvalor.ca.scheduler.activity.SettingsActivity
import com.selvalor.ca.scheduler.adapter.SettingsAdapter
import com.selvalor.ca.scheduler.databinding.FragmentSettingsRecyclerViewBinding
import com.selvalor.ca.scheduler.model.AutoLoginSettingsData
import com.selvalor.ca.scheduler.model.SettingsData
import com.selvalor.ca.scheduler.shared.utils.Pref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecyclerViewFragment : Fragment() {

    private lateinit var binding: FragmentSettingsRecyclerViewBinding
    /**
     * The single backing list for the adapter; refreshes clear and refill this instance rather
     * than replacing it, because the adapter keeps the reference it was given here.
     */
    private val settingsList: ArrayList<SettingsData> = ArrayList()
    /**
     * Created once per fragment instance and reattached to the RecyclerView after each rebuild.
     */
    private val adapter = SettingsAdapter(settingsList)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = FragmentSettingsRecyclerViewBinding.inflate(inflater, container, false)

        // Fills the list before the adapter is attached; requireContext and getString inside it
        // work because onCreateView runs while the fragment is attached.
        setItemData()

        binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Row changes never resize the RecyclerView itself, so it can skip relayout of its own
        // bounds.
        binding.recyclerView.setHasFixedSize(true)

        binding.recyclerView.adapter = adapter

        // The rebuild is synchronous, so the spinner can be stopped right away; reassigning the
        // adapter makes the RecyclerView drop its old views and bind every row again.
        binding.settingsSwipeRefresh.setOnRefreshListener {
            settingsList.clear()
            setItemData()
            binding.recyclerView.adapter = adapter
            binding.settingsSwipeRefresh.isRefreshing = false
        }

        // Rows are matched by title rather than by position because the scheduler row is optional.
        // For example, log out is at index 5 when a scheduler path is stored and at index 4 when
        // SCHEDULER_PATH reads "null".
        adapter.setItemClickListener(object : SettingsAdapter.ItemClickListener {
            override fun onClick(view: View, position: Int) {
                // The position comes from the adapter and indexes the same list it was bound from.
                val title = settingsList[position].title
                if (title == getString(R.string.title_auto_login)) {

                    // The defaults apply here: the sheet is full height and kept expanded.
                    showBottomSheetDialog(R.layout.fragment_auto_login)

                } else if (title == getString(R.string.title_my_profile)) {
                    // add rather than replace keeps this list under the detail page, and
                    // addToBackStack lets Back pop it. The four animations are enter, exit,
                    // popEnter and popExit. The title bar belongs to the activity, so its text is
                    // set directly.
                    parentFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(
                            R.anim.anim_from_right_to_left,
                            R.anim.anim_from_right_to_left,
                            R.anim.anim_from_left_to_right,
                            R.anim.anim_from_left_to_right
                        )
                        .addToBackStack(null)
                        .add(R.id.nav_host, MyProfileFragment())
                        .commit()
                    (activity as SettingsActivity).findViewById<TextView>(R.id.titleBar).text =
                        getString(R.string.title_my_profile)
                } else if (title == getString(R.string.title_scheduler_settings)) {
                    // This branch can only match when setItemData added the scheduler row, which
                    // needs SCHEDULER_PATH to differ from "null".
                    parentFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(
                            R.anim.anim_from_right_to_left,
                            R.anim.anim_from_right_to_left,
                            R.anim.anim_from_left_to_right,
                            R.anim.anim_from_left_to_right
                        )
                        .addToBackStack(null)
                        .add(R.id.nav_host, SchedulerSettingsFragment())
                        .commit()
                    (activity as SettingsActivity).findViewById<TextView>(R.id.titleBar).text =
                        getString(R.string.title_scheduler_settings)
                } else if (title == getString(R.string.title_device_information)) {
                    parentFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(
                            R.anim.anim_from_right_to_left,
                            R.anim.anim_from_right_to_left,
                            R.anim.anim_from_left_to_right,
                            R.anim.anim_from_left_to_right
                        )
                        .addToBackStack(null)
                        .add(R.id.nav_host, DeviceInformationFragment())
                        .commit()
                    (activity as SettingsActivity).findViewById<TextView>(R.id.titleBar).text =
                        getString(R.string.title_device_information)
                } else if (title == getString(R.string.title_appearance)) {
                    parentFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(
                            R.anim.anim_from_right_to_left,
                            R.anim.anim_from_right_to_left,
                            R.anim.anim_from_left_to_right,
                            R.anim.anim_from_left_to_right
                        )
                        .addToBackStack(null)
                        .add(R.id.nav_host, AppearanceFragment())
                        .commit()
                    (activity as SettingsActivity).findViewById<TextView>(R.id.titleBar).text =
                        getString(R.string.title_appearance)
                } else if (title == getString(R.string.title_log_out)) {
                    // Turning auto-login off and storing an empty access token happen before the
                    // login screen starts, so the stored session is cleared first.
                    CoroutineScope(Dispatchers.Main).launch {
                        Pref.s.setBoolean(Pref.Key.AUTO_LOGIN, false)
                        Pref.s.setString(Pref.Key.ACCESS_TOKEN, "")

                        MyApplication.mainOnCreated = false
                        MyApplication.logout()
                        MyApplication.selectedItemId = 2
                        // CLEAR_TASK with NEW_TASK finishes the current task, so Back cannot
                        // return to settings. The extra uses the log-out title text as its key and
                        // the string resource id as its value.
                        startActivity(
                            Intent(activity as SettingsActivity, LoginActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra(getString(R.string.title_log_out), R.string.title_log_out)
                        )
                    }
                }
                // Rebinds only the tapped row; none of the branches above change the list itself.
                adapter.notifyItemChanged(position)
            }
        })
        // When the flag is set, the Appearance page is pushed as soon as the view is created.
        // Clearing the flag afterwards makes this happen once per setting of the flag.
        if (MyApplication.reCreated) {
            parentFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                    R.anim.anim_from_right_to_left,
                    R.anim.anim_from_right_to_left,
                    R.anim.anim_from_left_to_right,
                    R.anim.anim_from_left_to_right
                )
                .addToBackStack(null)
                .add(R.id.nav_host, AppearanceFragment())
                .commit()
            (activity as SettingsActivity).findViewById<TextView>(R.id.titleBar).text =
                getString(R.string.title_appearance)
            MyApplication.reCreated = false
        }
        return binding.root
    }

    /**
     * Appends rows in a fixed order and never clears, so callers that rebuild must clear
     * settingsList first or rows would be duplicated.
     */
    private fun setItemData() {
        // The auto-login row shows On or Off text taken from the stored AUTO_LOGIN flag at build
        // time; it only changes on the next rebuild.
        settingsList.add(
            AutoLoginSettingsData(
                AppCompatResources.getDrawable(requireContext(), R.drawable.ic_auto_login),
                getString(R.string.title_auto_login),
                getString(
                    if (Pref.s.getBoolean(Pref.Key.AUTO_LOGIN)) {
                        R.string.radio_button_on
                    } else {
                        R.string.radio_button_off
                    }
                )
            )
        )
        settingsList.add(
            SettingsData(
                AppCompatResources.getDrawable(requireContext(), R.drawable.ic_my_profile),
                getString(R.string.title_my_profile),
                SettingsAdapter.TYPE_DIRECTION
            )
        )
        settingsList.add(
            SettingsData(
                AppCompatResources.getDrawable(requireContext(), R.drawable.ic_device_information),
                getString(R.string.title_device_information),
                SettingsAdapter.TYPE_DIRECTION
            )
        )
        settingsList.add(
            SettingsData(
                AppCompatResources.getDrawable(requireContext(), R.drawable.ic_appearance),
                getString(R.string.title_appearance),
                SettingsAdapter.TYPE_DIRECTION
            )
        )

        // The comparison is with the literal text "null", so any other stored value, including an
        // empty string, adds the scheduler row.
        if (Pref.s.getString(Pref.Key.SCHEDULER_PATH) != "null") {
            settingsList.add(
                SettingsData(
                    AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.ic_scheduler_settings
                    ), getString(R.string.title_scheduler_settings), SettingsAdapter.TYPE_DIRECTION
                )
            )
        }

        // Always last, with its own TYPE_LOGOUT view type so the adapter can draw it differently
        // from the direction rows.
        settingsList.add(
            SettingsData(
                AppCompatResources.getDrawable(requireContext(), R.drawable.ic_logout),
                getString(R.string.title_log_out),
                SettingsAdapter.TYPE_LOGOUT
            )
        )

    }

    /**
     * The inflated layout must contain autologin_on, autologin_off, both radio-button images and
     * done; a missing id gives null and the listener setup below would throw.
     */
    fun showBottomSheetDialog(
        layout: Int,
        fullScreen: Boolean = true,
        expand: Boolean = true
    ) {
        val dialog = BottomSheetDialog(requireContext())
        // The sheet's FrameLayout only exists once the dialog is shown, so size and state are
        // adjusted here; if it is absent, the sheet keeps its defaults.
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet ?: return@setOnShowListener
            val bottomSheetBehavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheet)

            if (fullScreen && bottomSheet.layoutParams != null) showFullScreenBottomSheet(bottomSheet)
            // With expand false, the sheet keeps its default background and state, and no drag
            // callback is added.
            if (!expand)
                return@setOnShowListener
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            expandBottomSheet(bottomSheetBehavior)

            // Keep the sheet expanded whenever the user starts dragging it
            bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                // Forcing STATE_EXPANDED as soon as a drag starts means the user cannot drag the
                // sheet down to close it.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
        // A null parent is passed because the dialog supplies the container in setContentView
        // below.
        val bottomSheetLayout = layoutInflater.inflate(layout, null)

        val autoLoginOn = bottomSheetLayout.findViewById<ConstraintLayout>(R.id.autologin_on)
        val autoLoginOff = bottomSheetLayout.findViewById<ConstraintLayout>(R.id.autologin_off)

        val autoLoginOnRadioButton = bottomSheetLayout.findViewById<ImageView>(R.id.autologin_on_radio_button)
        val autoLoginOffRadioButton = bottomSheetLayout.findViewById<ImageView>(R.id.autologin_off_radio_button)

        // The two option listeners mirror each other, so after either click exactly one option is
        // marked selected and focusable.
        autoLoginOn.setOnClickListener {
            autoLoginOnRadioButton.setImageResource(R.drawable.ic_radio_button_on)
            autoLoginOn.background =
                resources.getDrawable(R.drawable.bottom_dialog_sheet_button_selected, null)
            autoLoginOffRadioButton.setImageResource(R.drawable.ic_radio_button_off)
            autoLoginOff.background =
                resources.getDrawable(R.drawable.bottom_dialog_sheet_button_unselected, null)
            autoLoginOn.isFocusable = true
            autoLoginOff.isFocusable = false
        }

        autoLoginOff.setOnClickListener {
            autoLoginOffRadioButton.setImageResource(R.drawable.ic_radio_button_on)
            autoLoginOff.background =
                resources.getDrawable(R.drawable.bottom_dialog_sheet_button_selected, null)
            autoLoginOnRadioButton.setImageResource(R.drawable.ic_radio_button_off)
            autoLoginOn.background =
                resources.getDrawable(R.drawable.bottom_dialog_sheet_button_unselected, null)
            autoLoginOn.isFocusable = false
            autoLoginOff.isFocusable = true

        }

        // The focusable flag marks which option is currently selected
        bottomSheetLayout.findViewById<Button>(R.id.done).setOnClickListener {
            // Neither flag is set only if no option was ever clicked; the preselection below rules
            // that out, so one branch always saves.
            if (autoLoginOn.isFocusable) {
                Pref.s.setBoolean(Pref.Key.AUTO_LOGIN, true)
            } else if (autoLoginOff.isFocusable) {
                Pref.s.setBoolean(Pref.Key.AUTO_LOGIN, false)
            }
            // Rebuilding refreshes the auto-login row's On or Off text to match the value just
            // saved.
            settingsList.clear()
            setItemData()
            binding.recyclerView.adapter = adapter
            dialog.dismiss()
        }

        // The saved value is preselected before the dialog is shown. For example, with AUTO_LOGIN
        // false, the Off option is marked and Done would save false again.
        if (Pref.s.getBoolean(Pref.Key.AUTO_LOGIN)) {
            autoLoginOn.performClick()
        } else {
            autoLoginOff.performClick()
        }

        // Back and outside taps cannot close the sheet, and dragging is undone, so Done is how the
        // shown code closes it.
        dialog.setCancelable(false)
        dialog.setContentView(bottomSheetLayout)
        dialog.show()
    }

    /**
     * Stretches the sheet to the full display height in pixels; the non-null assertion needs the
     * fragment to still have a context.
     */
    private fun showFullScreenBottomSheet(bottomSheet: FrameLayout) {
        val layoutParams = bottomSheet.layoutParams
        val displayMetrics = context?.resources?.displayMetrics
        layoutParams.height = displayMetrics!!.heightPixels
        bottomSheet.layoutParams = layoutParams
    }

    private fun expandBottomSheet(bottomSheetBehavior: BottomSheetBehavior<FrameLayout>) {

        // skipCollapsed makes the sheet skip the collapsed state when it is hidden, and setting
        // STATE_EXPANDED opens it fully at once.
        bottomSheetBehavior.skipCollapsed = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

    }

}

/*
 * Shows appearance settings as a two-row list: a row for following the device theme and a
 * color-theme row, both rebuilt from Pref values. The fragment and SettingsAdapter share one
 * mutable settingsList. setItemData refills it, and removeItem drops the last row (the color-theme
 * row) whenever USE_DEVICE_SETTINGS is true. Tapping the device-settings row opens a bottom sheet
 * whose Done button stores the choice, adjusts AppCompatDelegate night mode, sets MyApplication
 * flags and reshapes the list. Swipe-to-refresh rebuilds the list the same way, and detaching
 * restores the host activity's title text.
 */
package com.selvalor.ca.scheduler.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selvalor.ca.scheduler.MyApplication
import com.selvalor.ca.scheduler.R
import com.selvalor.ca.scheduler.activity.SettingsActivity
import com.selvalor.ca.scheduler.adapter.SettingsAdapter
import com.selvalor.ca.scheduler.databinding.FragmentAppearanceRecyclerViewBinding
import com.selvalor.ca.scheduler.model.ColorThemeData
import com.selvalor.ca.scheduler.model.SettingsData
import com.selvalor.ca.scheduler.model.UseDeviceSettingsData
import com.selvalor.ca.scheduler.shared.utils.Pref
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.DARK_COLOR_THEME
import com.selvalor.ca.scheduler.shared.utils.Pref.Key.USE_DEVICE_SETTINGS

class AppearanceFragment : Fragment() {

    /**
     * Assigned only in onCreateView, so the refresh, click and Done callbacks that touch it must
     * not run before the view is created.
     */
    private lateinit var binding: FragmentAppearanceRecyclerViewBinding
    /**
     * The adapter holds this same list object, so every clear, add or remove here changes what the
     * adapter shows once it is notified or reattached.
     */
    private val settingsList = ArrayList<SettingsData>()
    /**
     * Built at field initialization around settingsList; it is reattached to the RecyclerView
     * after each rebuild instead of being recreated.
     */
    private val adapter = SettingsAdapter(settingsList)

    @SuppressLint("UseCompatLoadingForDrawables", "UseSwitchCompatOrMaterialCode")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentAppearanceRecyclerViewBinding.inflate(inflater, container, false)
        val view = binding.root

        // Fills the list with its two rows before the adapter is attached, so the first layout
        // already has data.
        setItemData(settingsList)
        binding.appearanceRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.appearanceRecyclerView.setHasFixedSize(true)
        binding.appearanceRecyclerView.adapter = adapter

        binding.appearanceSwipeRefresh.setOnRefreshListener {
            settingsList.clear()

            setItemData(settingsList)
            // The list was cleared and refilled without item notifications, so reattaching the
            // adapter forces a full rebind.
            binding.appearanceRecyclerView.adapter = adapter

            if (Pref.s.getBoolean(USE_DEVICE_SETTINGS)) {
                // With two rows, removeItem(2) removes index 1, the color-theme row, leaving only
                // the device-settings row.
                removeItem(settingsList.size)
            }

            binding.appearanceSwipeRefresh.isRefreshing =
                false
        }

        adapter.setItemClickListener(object : SettingsAdapter.ItemClickListener {
            override fun onClick(view: View, position: Int) {
                // Rows are told apart by comparing their title with the localized string
                // resources, so the two titles must differ.
                when (settingsList[position].title) {
                    getString(R.string.title_use_device_settings) -> {
                        showBottomSheetDialog(R.layout.fragment_use_device_settings)

                        // show() returns without waiting for the user, so this reads the stored
                        // value from before any choice made in the sheet.
                        if (Pref.s.getBoolean(USE_DEVICE_SETTINGS)) {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                        }
                    }
                    // Returns before notifyItemChanged, so tapping the color-theme row never
                    // triggers a rebind here.
                    getString(R.string.title_color_theme) -> return
                }
                adapter.notifyItemChanged(position)
            }
        })

        // Applies the stored preference at creation: follow the system theme and hide the
        // color-theme row.
        if (Pref.s.getBoolean(USE_DEVICE_SETTINGS)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            removeItem(settingsList.size)
        }

        // Restarts the activity held in MyApplication.mainActivity whenever this flag is set; the
        // flag is not reset here.
        if (MyApplication.reCreated) {
            MyApplication.mainActivity.recreate()
        }

        return view
    }

    /**
     * Clears first, so repeated calls never duplicate rows; it always leaves exactly two items,
     * the device-settings row first and the color-theme row second.
     */
    private fun setItemData(list: ArrayList<SettingsData>) {
        list.clear()

        val useDeviceSettingsTitle =
            getString(R.string.title_use_device_settings)
        val toggleStatus =
            if (Pref.s.getBoolean(USE_DEVICE_SETTINGS)) {
                getString(
                    R.string.radio_button_on
                )
            } else {
                getString(R.string.radio_button_off)
            }
        list.add(UseDeviceSettingsData(useDeviceSettingsTitle, toggleStatus))

        val colorTheme = getString(R.string.title_color_theme)
        val lightMode = getString(R.string.color_theme_light)
        val darkMode = getString(R.string.color_theme_dark)

        // Exactly one theme icon is marked selected: DARK_COLOR_THEME false gives light selected
        // and dark unselected, and true gives the reverse.
        @SuppressLint("UseCompatLoadingForDrawables") val drawableLightModeSelected =
            if (!Pref.s.getBoolean(DARK_COLOR_THEME)) {
                resources.getDrawable(R.drawable.ic_light_selected, null)
            } else {
                resources.getDrawable(R.drawable.ic_light_unselected, null)
            }

        @SuppressLint("UseCompatLoadingForDrawables") val drawableDarkModeSelected =
            if (Pref.s.getBoolean(DARK_COLOR_THEME)) {
                resources.getDrawable(R.drawable.ic_dark_selected, null)
            } else {
                resources.getDrawable(R.drawable.ic_dark_unselected, null)
            }

        list.add(
            ColorThemeData(
                colorTheme, lightMode, darkMode,
                drawableLightModeSelected, drawableDarkModeSelected
            )
        )
    }

    /**
     * The layout must contain the autologin_on, autologin_off, both radio-button ids and done;
     * with fullScreen and expand at their defaults, the sheet fills the screen and stays expanded.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun showBottomSheetDialog(
        layout: Int, fullScreen: Boolean = true,
        expand: Boolean = true
    ) {

        val bottomSheetDialog = BottomSheetDialog(requireContext())
        // Runs after the dialog is shown, when the design_bottom_sheet container exists; if it
        // cannot be found, no sizing or expansion is applied.
        bottomSheetDialog.setOnShowListener {
            val bottomSheet =
                bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                    ?: return@setOnShowListener
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            if (fullScreen) {
                // Resizing is skipped when the sheet has no layout params yet.
                bottomSheet.layoutParams?.let { _ ->
                    showFullScreenBottomSheet(bottomSheet)
                }
            }
            // When expand is false, the sheet keeps the library's default drag and collapse
            // behavior and background.
            if (!expand) return@setOnShowListener
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            expandBottomSheet(bottomSheetBehavior)
            // Keep the sheet expanded when the user tries to drag it
            bottomSheetBehavior.addBottomSheetCallback(object :
                BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }

                // Any drag snaps the sheet back to expanded; together with setCancelable(false),
                // the sheet closes only through the Done button.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            })
        }

        // Inflated without a parent because setContentView attaches it to the dialog later.
        val view: View = layoutInflater.inflate(layout, null)

        val deviceSettingsOn = view.findViewById<ConstraintLayout>(R.id.autologin_on)
        val deviceSettingsOff = view.findViewById<ConstraintLayout>(R.id.autologin_off)

        val deviceSettingsOnRadioButton =
            view.findViewById<ImageView>(R.id.autologin_on_radio_button)
        val deviceSettingsOffRadioButton =
            view.findViewById<ImageView>(R.id.autologin_off_radio_button)

        val doneButton = view.findViewById<Button>(R.id.done)

        // The focusable flag marks which option is currently selected
        deviceSettingsOn.setOnClickListener {
            deviceSettingsOnRadioButton.setImageResource(R.drawable.ic_radio_button_on)
            deviceSettingsOn.background =
                resources.getDrawable(R.drawable.bottom_dialog_sheet_button_selected, null)

            deviceSettingsOffRadioButton.setImageResource(R.drawable.ic_radio_button_off)
            deviceSettingsOff.background =
                resources.getDrawable(R.drawable.bottom_dialog_sheet_button_unselected, null)

            // Each listener sets one container focusable and clears the other, so exactly one
            // option is marked after any click.
            deviceSettingsOn.isFocusable = true
            deviceSettingsOff.isFocusable = false
        }

        deviceSettingsOff.setOnClickListener {
            deviceSettingsOffRadioButton.setImageResource(R.drawable.ic_radio_button_on)
            deviceSettingsOff.background =
                resources.getDrawable(R.drawable.bottom_dialog_sheet_button_selected, null)

            deviceSettingsOnRadioButton.setImageResource(R.drawable.ic_radio_button_off)
            deviceSettingsOn.background =
                resources.getDrawable(R.drawable.bottom_dialog_sheet_button_unselected, null)

            deviceSettingsOn.isFocusable = false
            deviceSettingsOff.isFocusable = true
        }

        doneButton.setOnClickListener {
            // Which container is focusable decides the stored value; if neither were marked, Done
            // would only dismiss the sheet.
            if (deviceSettingsOn.isFocusable) {
                Pref.s.setBoolean(USE_DEVICE_SETTINGS, true)

                // A size above 1 means the color-theme row is still shown: rebuilding gives two
                // rows, and removeItem(2) leaves one.
                if (settingsList.size > 1) {
                    setItemData(settingsList)
                    binding.appearanceRecyclerView.adapter = adapter
                    removeItem(settingsList.size)
                }

                if (Pref.s.getBoolean(USE_DEVICE_SETTINGS)) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

                    if (AppCompatDelegate.getDefaultNightMode()
                            .equals(AppCompatDelegate.MODE_NIGHT_YES)
                    ) {
                        if (!Pref.s.getBoolean(DARK_COLOR_THEME)) {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                            // These flags are set only when the current night mode disagrees with
                            // DARK_COLOR_THEME in this branch; they are read outside this code.
                            MyApplication.mainOnCreated = false
                            MyApplication.settingsOnCreated = true
                        }
                    } else if ((AppCompatDelegate.getDefaultNightMode()
                            .equals(AppCompatDelegate.MODE_NIGHT_NO))
                    ) {
                        if (Pref.s.getBoolean(DARK_COLOR_THEME)) {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                            MyApplication.mainOnCreated = false
                            MyApplication.settingsOnCreated = true
                        }
                    }

                } else {

                    if (AppCompatDelegate.getDefaultNightMode()
                            .equals(AppCompatDelegate.MODE_NIGHT_YES)
                    ) {
                        if (!Pref.s.getBoolean(DARK_COLOR_THEME)) {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                            MyApplication.mainOnCreated = false
                            MyApplication.settingsOnCreated = true
                        }
                    }
                    else if ((AppCompatDelegate.getDefaultNightMode()
                            .equals(AppCompatDelegate.MODE_NIGHT_NO))
                    ) {
                        if (Pref.s.getBoolean(DARK_COLOR_THEME)) {
                            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                            MyApplication.mainOnCreated = false
                            MyApplication.settingsOnCreated = true
                        }
                    }
                }

            } else if (deviceSettingsOff.isFocusable) {
                Pref.s.setBoolean(USE_DEVICE_SETTINGS, false)

                // Choosing Off always sets these flags, whether or not the visible theme changes.
                MyApplication.mainOnCreated = false
                MyApplication.settingsOnCreated = true

                // A size of 1 or less means the color-theme row was hidden; rebuilding restores
                // both rows, and a list that already has two rows is left alone.
                if (settingsList.size <= 1) {
                    setItemData(settingsList)
                    binding.appearanceRecyclerView.adapter = adapter
                }
            }
            // Dismissed after either choice, which is the only way the non-cancelable sheet
            // closes.
            bottomSheetDialog.dismiss()
        }

        // Simulates a click on the stored option so the icons, backgrounds and focusable flags
        // start in line with the preference.
        if (Pref.s.getBoolean(USE_DEVICE_SETTINGS)) {
            deviceSettingsOn.performClick()
        } else {
            deviceSettingsOff.performClick()
        }

        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.show()
    }

    /**
     * Makes the sheet as tall as the display in pixels, for example 2400 on a 2400-pixel-high
     * screen.
     */
    private fun showFullScreenBottomSheet(bottomSheet: FrameLayout) {
        val layoutParams = bottomSheet.layoutParams

        // The non-null assertion throws if the fragment has no context, such as after it is
        // detached.
        val windowHeight = context?.resources?.displayMetrics!!.heightPixels
        layoutParams.height = windowHeight
        bottomSheet.layoutParams = layoutParams
    }

    private fun expandBottomSheet(bottomSheetBehavior: BottomSheetBehavior<FrameLayout>) {
        // skipCollapsed makes a hiding sheet go straight to hidden instead of stopping at the
        // collapsed height.
        bottomSheetBehavior.skipCollapsed = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Removes the last row given the current size, so callers pass settingsList.size. For size 2
     * it removes index 1, notifies that removal and refreshes positions 0 to 1; a size of 0 would
     * make removeAt(-1) throw.
     */
    private fun removeItem(listSize: Int) {
        settingsList.removeAt(listSize - 1)
        adapter.notifyItemRemoved(listSize - 1)
        adapter.notifyItemRangeChanged(0, listSize)
    }

    /**
     * Casts the host to SettingsActivity, which throws ClassCastException if the fragment is
     * hosted by any other activity; it then resets the title bar text to the settings title.
     */
    override fun onDetach() {
        super.onDetach()

        (activity as SettingsActivity).findViewById<TextView>(R.id.titleBar).text =
            getString(R.string.title_activity_settings)
    }
}

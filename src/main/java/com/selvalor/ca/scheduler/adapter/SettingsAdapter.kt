/*
 * Shows a mixed list of settings rows in a RecyclerView, where each row's SettingsData.viewType
 * picks one of six layouts. getItemViewType returns that value, onCreateViewHolder inflates the
 * matching binding into a holder, and onBindViewHolder fills the holder by casting the row to its
 * subclass. The color theme row also writes the dark theme preference, two MyApplication flags and
 * the app-wide night mode when it is tapped or bound. Every row passes taps to one shared
 * ItemClickListener.
 */
package com.selvalor.ca.scheduler.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView

import com.selvalor.ca.scheduler.MyApplication
import com.selvalor.ca.scheduler.R
import com.selvalor.ca.scheduler.databinding.RecyclerAutoLoginItemBinding
import com.selvalor.ca.scheduler.databinding.RecyclerColorthemeItemBinding
import com.selvalor.ca.scheduler.databinding.RecyclerDirectionItemBinding
import com.selvalor.ca.scheduler.databinding.RecyclerLogoutItemBinding
import com.selvalor.ca.scheduler.databinding.RecyclerSubtitleItemBinding
import com.selvalor.ca.scheduler.databinding.RecyclerUseDeviceSettingsItemBinding
import com.selvalor.ca.scheduler.model.AutoLoginSettingsData
import com.selvalor.ca.scheduler.model.ColorThemeData
import com.selvalor.ca.scheduler.model.SettingsData
import com.selvalor.ca.scheduler.model.SubtitleSettingsData
import com.selvalor.ca.scheduler.model.UseDeviceSettingsData
import com.selvalor.ca.scheduler.shared.utils.Pref

import java.util.ArrayList

class SettingsAdapter(private var settingsList: ArrayList<SettingsData>) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * Read only when a row is tapped, so setItemClickListener must run before the first tap or
	 * that tap throws UninitializedPropertyAccessException.
	 */
	private lateinit var itemClickListener: ItemClickListener

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return when (viewType) {
			TYPE_DIRECTION -> {
				val view = RecyclerDirectionItemBinding
					.inflate(LayoutInflater.from(parent.context), parent, false)
				DirectionHolder(view)
			}
			TYPE_SUBTITLE -> {
				val view = RecyclerSubtitleItemBinding
					.inflate(LayoutInflater.from(parent.context), parent, false)
				SubtitleHolder(view)
			}
			TYPE_AUTO_LOGIN -> {
				val view = RecyclerAutoLoginItemBinding
					.inflate(LayoutInflater.from(parent.context), parent, false)
				AutoLoginHolder(view)
			}
			TYPE_LOGOUT -> {
				val view = RecyclerLogoutItemBinding
					.inflate(LayoutInflater.from(parent.context), parent, false)
				LogoutHolder(view)
			}
			TYPE_USE_DEVICE_SETTINGS -> {
				val view = RecyclerUseDeviceSettingsItemBinding
					.inflate(LayoutInflater.from(parent.context), parent, false)
				UseDeviceSettingsHolder(view)
			}
			TYPE_COLOR_THEME -> {
				val view = RecyclerColorthemeItemBinding
					.inflate(LayoutInflater.from(parent.context), parent, false)
				ColorThemeHolder(view)
			}
			else -> {
				val view = RecyclerSubtitleItemBinding
					.inflate(LayoutInflater.from(parent.context), parent, false)
				SubtitleHolder(view)
			}
		}
	}

	/**
	 * Branches on the holder's class, and the casts assume the row's subclass matches its
	 * viewType. For example, a row with viewType 3 must be an AutoLoginSettingsData.
	 */
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		if (holder is DirectionHolder) {
			holder.icon.setImageDrawable(settingsList[position].icon)
			holder.title.text = settingsList[position].title

		} else if (holder is SubtitleHolder) {
			holder.title.text = settingsList[position].title
			holder.subtitle.text = (settingsList[position] as SubtitleSettingsData).subtitle

		} else if (holder is AutoLoginHolder) {
			holder.icon.setImageDrawable(settingsList[position].icon)
			holder.title.text = settingsList[position].title
			holder.subtitle.text = (settingsList[position] as AutoLoginSettingsData).subtitle

		} else if (holder is LogoutHolder) {
			holder.icon.setImageDrawable(settingsList[position].icon)
			holder.title.text = settingsList[position].title

		} else if (holder is UseDeviceSettingsHolder) {
			holder.title.text = settingsList[position].title
			holder.status.text = (settingsList[position] as UseDeviceSettingsData).status

		} else if (holder is ColorThemeHolder) {
			holder.title.text = settingsList[position].title
			holder.lightTheme.setImageDrawable((settingsList[position] as ColorThemeData).lightTheme)
			holder.lightThemeText.text = (settingsList[position] as ColorThemeData).lightThemeText
			holder.darkTheme.setImageDrawable((settingsList[position] as ColorThemeData).darkTheme)
			holder.darkThemeText.text = (settingsList[position] as ColorThemeData).darkThemeText

			// These listeners are set again on every bind, replacing any left on a recycled
			// holder. A tap swaps both icons, stores the choice, sets the MyApplication flags, and
			// then changes the default night mode, which can recreate running activities.
			holder.lightTheme.setOnClickListener {
				holder.lightTheme.setImageResource(R.drawable.ic_light_selected)
				holder.darkTheme.setImageResource(R.drawable.ic_dark_unselected)
				Pref.s.setBoolean(Pref.Key.DARK_COLOR_THEME, false)
				MyApplication.mainOnCreated = false
				MyApplication.settingsOnCreated = true
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
			}
			holder.darkTheme.setOnClickListener {
				holder.lightTheme.setImageResource(R.drawable.ic_light_unselected)
				holder.darkTheme.setImageResource(R.drawable.ic_dark_selected)
				Pref.s.setBoolean(Pref.Key.DARK_COLOR_THEME, true)
				MyApplication.mainOnCreated = false
				MyApplication.settingsOnCreated = true
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
			}

			// Binding applies the stored preference by clicking the matching icon, so it runs the
			// same listener. Binding therefore rewrites the preference, resets both flags and
			// calls setDefaultNightMode with the mode already stored. The two conditions are
			// complements, so exactly one of these branches runs.
			if (Pref.s.getBoolean(Pref.Key.DARK_COLOR_THEME)) {
				holder.darkTheme.performClick()

			} else if (!Pref.s.getBoolean(Pref.Key.DARK_COLOR_THEME)) {
				holder.lightTheme.performClick()
			}
		}
		// The position is captured when the row is bound. If rows move without being bound again,
		// the callback gets the index the row had at bind time.
		holder.itemView.setOnClickListener {
			itemClickListener.onClick(it, position)
		}
	}

	override fun getItemCount(): Int {
		return settingsList.size
	}

	/**
	 * Rows are matched to layouts only by this number, so it should be one of the TYPE_ constants
	 * below.
	 */
	override fun getItemViewType(position: Int): Int {
		return settingsList[position].viewType
	}

	inner class DirectionHolder(v: RecyclerDirectionItemBinding) : RecyclerView.ViewHolder(v.root) {
		val icon = v.icon
		val title = v.title
	}

	inner class SubtitleHolder(v: RecyclerSubtitleItemBinding) : RecyclerView.ViewHolder(v.root) {
		val title = v.title
		val subtitle = v.subtitle
	}

	inner class AutoLoginHolder(v: RecyclerAutoLoginItemBinding) : RecyclerView.ViewHolder(v.root) {
		val icon = v.icon
		val title = v.title
		val subtitle = v.subtitle
	}

	inner class LogoutHolder(v: RecyclerLogoutItemBinding) : RecyclerView.ViewHolder(v.root) {
		val icon = v.icon
		val title = v.title
	}

	inner class UseDeviceSettingsHolder(v: RecyclerUseDeviceSettingsItemBinding) :
		RecyclerView.ViewHolder(v.root) {

		val title = v.title
		val status = v.status
	}

	inner class ColorThemeHolder(v: RecyclerColorthemeItemBinding) :
		RecyclerView.ViewHolder(v.root) {

		val title = v.title
		val lightTheme = v.lightTheme
		val darkTheme = v.darkTheme
		val lightThemeText = v.lightThemeText
		val darkThemeText = v.darkThemeText
	}

	/**
	 * Replaces any earlier listener, and the new one applies to rows already bound because each
	 * tap reads the field when it happens.
	 */
	fun setItemClickListener(itemClickListener: ItemClickListener) {
		this.itemClickListener = itemClickListener
	}

	interface ItemClickListener {
		fun onClick(view: View, position: Int)
	}

	/**
	 * These values are compared with SettingsData.viewType in onCreateViewHolder. Each one selects
	 * one binding and one holder class.
	 */
	companion object {
		const val TYPE_DIRECTION = 1
		const val TYPE_SUBTITLE = 2
		const val TYPE_AUTO_LOGIN = 3
		const val TYPE_LOGOUT = 4
		const val TYPE_USE_DEVICE_SETTINGS = 5
		const val TYPE_COLOR_THEME = 6
	}
}

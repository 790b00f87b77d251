/*
 * ConfigItem is a settings row: a card with an icon, a title, an optional description, either a
 * value text or a switch, and an info icon wired to a tooltip click handler. Construction inflates
 * the config_item layout, binds its children, adds the card, then copies XML attributes into the
 * properties. Every property setter stores its value and calls refresh, which rewrites all bound
 * views from the current state, so properties can be set in any order after construction. The
 * switch's checked state lives only in the switch widget, and callers hear about it and about card
 * clicks through the two listener setters.
 */
package com.sellador.mobile.app.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.viewbinding.ViewBindings
import app.ui.binding.ResultLayoutBinding
import app.ui.listeners2.ClickHandler
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.LangHelper
import com.easyquizzz.mobile.app.R

class ConfigItem
	constructor(
	context: Context,
	attrs: AttributeSet?
) : FrameLayout(context, attrs) {

	private lateinit var binding : ResultLayoutBinding

	// The initial nulls of these properties go straight to their backing fields without running
	// the setters, so refresh never touches binding before init assigns it.
	var title: CharSequence? = null
		set(value) {
			field = value
			refresh()
		}

	@get:JvmName("getConfigTooltip") @set:JvmName("setConfigTooltip") var tooltip: CharSequence? = null
		set(value) {
			field = value
			refresh()
		}

	var description: CharSequence? = null
		set(value) {
			field = value
			refresh()
		}

	var value: CharSequence? = null
		set(value) {
			field = value
			refresh()
		}

	var icon: Drawable? = null
		set(value) {
			field = value
			refresh()
		}

	var switch: Boolean? = null
		set(value) {
			field = value
			refresh()
		}

	var itemEnabled: Boolean? = null
		set(value) {
			field = value
			refresh()
		}

	// Declared before init so it already exists when the init-time setters call refresh and attach
	// it to the info icon; declared after init, it would still be null at that point.
	private val tooltipOnClickListener = ClickHandler(this, 4, context)

	init {
		// Inflated without a parent and attached with addView below, so any layout_ attributes on
		// the layout's root are not applied.
		val view = LayoutInflater.from(context).inflate(R.layout.config_item, null, false)
		val cardView = view as CardView
		// Every child of the layout is required; the first missing one is reported by its resource name
		fun <T : View> requireChild(id: Int): T =
			ViewBindings.findChildViewById<T>(view, id)
				?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
		binding = ResultLayoutBinding(
			cardView,
			cardView,
			requireChild(R.id.config_item_description),
			requireChild(R.id.config_item_icon),
			requireChild(R.id.config_item_info),
			requireChild(R.id.config_item_switch),
			requireChild(R.id.config_item_title),
			requireChild(R.id.config_item_value)
		)
		// In the layout editor a LangHelper is built from this view's context; at runtime the
		// application's shared one is used.
		val strResolver: LangHelper =
		if (isInEditMode) {
			LangHelper(context)
		} else {
			App.getInstance().langHelper
		}
		addView(binding.container)
		// Title, description and tooltip are string resource ids resolved through
		// LangHelper. A missing one (-1) leaves the property null. Value is read as literal text.
		val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.ConfigItem, 0, 0)
		try {
			var resId = attributes.getResourceId(R.styleable.ConfigItem_configTitle, -1)
			if (resId != -1) {
				this.title = strResolver.getStr(resId)
			}
			resId = attributes.getResourceId(R.styleable.ConfigItem_configDescription, -1)
			if (resId != -1) {
				this.description = strResolver.getStr(resId)
			}
			resId = attributes.getResourceId(R.styleable.ConfigItem_configTooltip, -1)
			if (resId != -1) {
				this.tooltip = strResolver.getStr(resId)
			}
			this.value = attributes.getString(R.styleable.ConfigItem_configValue)
			this.icon = attributes.getDrawable(R.styleable.ConfigItem_configIcon)
			// Both flags default to false when the attribute is absent, so an item declared in XML
			// is drawn disabled unless configInfoEnable is set.
			this.switch = attributes.getBoolean(R.styleable.ConfigItem_configSwitch, false)
			this.itemEnabled = attributes.getBoolean(R.styleable.ConfigItem_configInfoEnable, false)
			this.refresh()
		} finally {
			attributes.recycle()
		}


	}

	// A null switch or itemEnabled counts as false. A row with a switch hides its value text, and null
	// or empty descriptions are hidden.
	private fun refresh() {
		binding.configItemIcon.setImageDrawable(this.icon)
		binding.configItemTitle.text = this.title
		binding.configItemDescription.text = this.description
		binding.configItemValue.text = this.value
		// For example, switch = true shows the switch and hides the value, while switch = null or
		// false shows the value text and hides the switch.
		binding.configItemSwitch.visibility = if (this.switch == true) View.VISIBLE else View.GONE
		binding.configItemValue.visibility = if (this.switch == true) View.GONE else View.VISIBLE
		binding.configItemDescription.visibility = if (this.description.isNullOrEmpty()) {
			View.GONE
		} else View.VISIBLE
		// Reads and writes the widget's own checked state, so refresh leaves the user's choice as
		// it was.
		binding.configItemSwitch.isChecked =this.switchChecked
		// itemEnabled also picks the icon tint below (colorPrimary when true, info otherwise), and
		// a disabled switch cannot be toggled by the user.
		binding.configItemInfo.setImageResource(if (this.itemEnabled == true) R.drawable.icon_infotip else R.drawable.icon_infotip_off)
		binding.configItemInfo.setOnClickListener(this.tooltipListener)
		binding.configItemIcon.isEnabled = this.itemEnabled == true
		binding.configItemTitle.isEnabled = this.itemEnabled == true
		binding.configItemDescription.isEnabled = this.itemEnabled == true
		binding.configItemValue.isEnabled = this.itemEnabled == true
		binding.configItemSwitch.isEnabled = this.itemEnabled == true
		ImageViewCompat.setImageTintList(
			binding.configItemIcon,
			ColorStateList.valueOf(
				ContextCompat.getColor(
					context,
					if (this.itemEnabled == true) {
						R.color.colorPrimary
					} else {
						R.color.info
					}
				)
			)
		)
		this.invalidate()
		this.requestLayout()
	}

	// Not backed by a field; setting a different value fires any listener given to
	// setOnCheckedChangeListener.
	var switchChecked: Boolean
		get() = binding.configItemSwitch.isChecked
		set(value) {
			binding.configItemSwitch.isChecked = value
		}

	val tooltipListener: View.OnClickListener get() = tooltipOnClickListener

	fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
		binding.configItemSwitch.setOnCheckedChangeListener(listener)
	}

	// Registered on the configItemCard view. The tooltip icon keeps its own listener.
	fun setOnDetailClickListener(listener: OnClickListener?) {
		binding.configItemCard.setOnClickListener(listener)
	}
}

/*
 * QButton is a MaterialButton whose label can come from the qText attribute, a string resource id
 * resolved through LangHelper at construction. In the layout editor a LangHelper is built from the
 * context; otherwise the application's shared one is used.
 */
package com.sellador.mobile.app.ui.view

import android.content.Context
import android.util.AttributeSet
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.LangHelper
import com.google.android.material.button.MaterialButton
import com.easyquizzz.mobile.app.R

class QButton
	constructor(
		context: Context, attrs: AttributeSet?
	) : MaterialButton(
		context,
		attrs
	) {

	init {
		val strResolver: LangHelper =
				if (isInEditMode) {
					LangHelper(context)
				} else {
					App.getInstance().langHelper
				}
		val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.QButton, 0, 0)
		try {
			// Without qText the id is -1 and the text the superclass read from the XML stays.
			var resId = attributes.getResourceId(R.styleable.QButton_qText, -1)
			if (resId != -1) {
				this.text = strResolver.getStr(resId)
			}
		} finally {
			attributes.recycle()
		}
	}

	// Only calls the superclass.
	override fun onFinishInflate() {
		super.onFinishInflate()

	}

}

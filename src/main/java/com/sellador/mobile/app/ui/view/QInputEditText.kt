/*
 * QInputEditText is a TextInputEditText whose initial text and hint can come from the qText and
 * qHint attributes. Both are string resource ids resolved through LangHelper during construction.
 * The layout editor gets a LangHelper built from the context; at runtime the application's shared
 * one is used.
 */
package com.sellador.mobile.app.ui.view

import android.content.Context
import android.util.AttributeSet
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.LangHelper
import com.google.android.material.textfield.TextInputEditText
import com.easyquizzz.mobile.app.R

class QInputEditText
	constructor(
		context: Context, attrs: AttributeSet?
) : TextInputEditText(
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
		val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.QInputEditText, 0, 0)
		try {
			var resId = attributes.getResourceId(R.styleable.QInputEditText_qText, -1)
			if (resId != -1) {
				this.setText(strResolver.getStr(resId))
			}
			// The same -1 check applies to the hint, so an absent qHint keeps whatever hint the
			// superclass set.
			resId = attributes.getResourceId(R.styleable.QInputEditText_qHint, -1)
			if (resId != -1) {
				this.setHint(strResolver.getStr(resId))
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

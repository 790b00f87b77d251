/*
 * QTextView is an AppCompatTextView whose text can come from the qText attribute, a string
 * resource id resolved through LangHelper during construction. The layout editor builds its own
 * LangHelper from the context; at runtime the application's shared one is used.
 */
package com.sellador.mobile.app.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.LangHelper
import com.easyquizzz.mobile.app.R

class QTextView
	constructor(
		context: Context, attrs: AttributeSet?
) : AppCompatTextView(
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
		val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.QTextView, 0, 0)
		try {
			// An absent qText gives -1 and leaves the superclass's text unchanged.
			val resId = attributes.getResourceId(R.styleable.QTextView_qText, -1)
			if (resId != -1) {
				this.text = strResolver.getStr(resId)
			}
		} finally {
			attributes.recycle()
		}
	}

	override fun onFinishInflate() {
		super.onFinishInflate()

	}

}

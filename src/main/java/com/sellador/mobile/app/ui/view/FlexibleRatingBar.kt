package com.sellador.mobile.app.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRatingBar

/** The star rating of the product summary (fragment_prod_config_vote); a plain rating bar. */
class FlexibleRatingBar(context: Context, attrs: AttributeSet?) : AppCompatRatingBar(context, attrs)

package app.util

import android.text.style.ClickableSpan
import android.view.View

/** A span for a link text that runs the click listener paired with that text. */
class ClickableLinkSpan(private val link: Pair<String, View.OnClickListener>) : ClickableSpan() {
    override fun onClick(widget: View) = link.second.onClick(widget)
}

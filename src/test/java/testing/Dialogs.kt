package testing

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog

/** The dialog on top (the activity's window does not hold it): its texts and a click on one of them. */
object Dialogs {
    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun dialogTexts() = views(dialog()).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    fun clickInDialog(text: String) = views(dialog()).first { it is TextView && it.isShown && it.text.toString() == text }.performClick()
}

package app.ui.listeners2

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.easyquizzz.mobile.app.R
import com.sellador.mobile.app.models.RunningTestClientView
import com.sellador.mobile.app.ui.fragment.FragmentMy
import com.sellador.mobile.app.ui.view.ConfigItem
import kotlin.jvm.internal.Ref

/**
 * The kind picks the job and what target and owner are: 0 logout confirmed (holder of the confirm
 * dialog, FragmentMy), 1 bookmark of a question page (QuestionFragment, its RunningTestClientView),
 * 4 tooltip of a settings row (ConfigItem, its Context).
 */
class ClickHandler(val target: Any?, val kind: Int, val owner: Any?) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // The push token is removed on the server first; UserObserver 0 finishes the logout.
                ((target as Ref.ObjectRef<*>).element as DialogFragment?)?.dismiss()
                val fragment = owner as FragmentMy
                fragment.baseActivity?.progressDialog?.show()
                fragment.mainViewModel.deregisterPushNotification()
            }
            1 -> {
                // Marks are kept as one-based original question numbers.
                val fragment = target as QuestionFragment
                val test = owner as RunningTestClientView
                val number = fragment.origIndex + 1
                val marked = test.markedQuestions ?: ArrayList<Int>().also { test.markedQuestions = it }
                if (marked.contains(number)) marked.remove(number) else marked.add(number)
                fragment.binding.markIcon.setImageResource(
                    if (fragment.isMarked()) R.drawable.icon_bookmark_on else R.drawable.icon_bookmark)
                fragment.viewModel.saveSatus()
                // Re-emitted so the test screen redraws its marked-questions state.
                fragment.viewModel.currenTest.value = fragment.viewModel.currenTest.value
            }
            else -> {
                val item = target as ConfigItem
                AlertDialog.Builder(owner as Context, R.style.AlertDialogTheme)
                    .setMessage(item.tooltip)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
        }
    }
}

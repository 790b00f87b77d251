/*
 * Handles clicks on the test screen's navigation controls, with the constructor's mode choosing
 * the action. Mode 0 opens the topics sheet, mode 1 shrinks the text, mode 2 moves to the next
 * question, and any other mode opens the settings sheet. Moving forward can end in one of three
 * ways: an unlock prompt at the last question of a free, still-locked test, a one-time swipe
 * explanation, or a write to the view model's goTo. Dialogs are built with CustomDialog and shown
 * on the test's child fragment manager.
 */
package app.ui.listeners2

import android.preference.PreferenceManager
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.adapters.DialogActionClickListener
import app.dialog.CustomDialog
import app.util.activeTestLookup
import app.util.isUnlocked
import app.ui.listeners.ProductDialogClickListener
import app.util.intOrOne
import app.util.intOrZero
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.GenericData
import com.sellador.mobile.app.data.PingFontChanged
import com.sellador.mobile.app.models.RunningTestClientView
import com.sellador.mobile.app.ui.fragment.ProdTest
import com.easyquizzz.mobile.app.R
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

class ProdTestNavigationClickListener(
    val test: ProdTest,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            // Topics sheet
            0 -> {
                val fragment = TestTopicsSheet()
                fragment.isCancelable = true
                fragment.show(test.childFragmentManager, "ProdTestTopicsSheet")
            }
            // Smaller font
            1 -> {
                // Text size falls back to 14 and shrinks by one only while the result stays above
                // 10, so 11 is the smallest size: at 11 the candidate 10 is refused.
                val current = test.viewModel.testSessionConfig.value?.textSize ?: 14
                val number = current - 1
                if (number > 10) {
                    (test.viewModel.testSessionConfig.value)?.textSize = number
                    EventBus.getDefault().post(PingFontChanged())
                }
            }
            // Next question
            2 -> {
                // current is the stored index minus one and limit is the last position in
                // questions; for example, index 5 in a 5-question test gives current 4 and limit
                // 4, the last question.
                val current = (test.viewModel.currenTest.value as RunningTestClientView?)?.index.intOrOne() - 1
                val limit = (test.viewModel.currenTest.value as RunningTestClientView).questions!!.size - 1

                if (current >= limit
                    && (test.activeTestLookup() as RunningTestClientView?)?.test?.free == true
                    && (test.activeTestLookup() as RunningTestClientView?)?.isUnlocked() == false
                ) {
                    // The holder is passed to both button listeners while still empty and is
                    // filled only after the dialog fragment is shown, giving them a reference to
                    // the dialog they belong to.
                    val alertHolder = Ref.ObjectRef<DialogFragment?>()
                    val dialog = CustomDialog(test.requireContext())
                    dialog.hideTopIcon()

                    ContextCompat.getDrawable(test.requireContext(), R.drawable.image_alreadydone)?.let {
                        dialog.binding.imageView.setImageDrawable(it)
                        dialog.binding.imageView.visibility = View.VISIBLE
                    }

                    dialog.setTitle(test.langHelper.getStr(R.string.Popup_UnlockQuestions_Title))
                    dialog.setDescription(test.langHelper.getStr(R.string.Popup_UnlockQuestions_Description))
                    dialog.binding.backgroundView.setBackgroundColor(
                        ContextCompat.getColor(
                            App.appContext(),
                            R.color.yellow
                        )
                    )

                    dialog.setButtons(
                        test.langHelper.getStr(R.string.Popup_UnlockQuestions_Unlock_Title),
                        DialogClickListener(alertHolder, test, 1),
                        test.langHelper.getStr(R.string.Popup_UnlockQuestions_ShowResults_Title),
                        DialogActionClickListener(alertHolder, 3, test)
                    )

                    val ad = dialog.createDialogFragment(true)
                    ad.show(test.childFragmentManager)
                    alertHolder.element = ad
                } else if (current < limit) {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(App.appContext())
                    // The swipe_dialog preference defaults to false, so the explanation appears
                    // until that flag is set. The checkbox state lives in genericData, which is
                    // handed to the Continue button's listener.
                    val explained = prefs.getBoolean("swipe_dialog", false)
                    if (!explained) {
                        val genericData = GenericData()
                        genericData.success = true
                        val swipeHolder = Ref.ObjectRef<DialogFragment?>()
                        val swipeDialog = CustomDialog(test.requireContext())
                        swipeDialog.setTopIcon(ContextCompat.getDrawable(test.requireContext(), R.drawable.icon_swipe))
                        swipeDialog.setTitle(test.langHelper.getStr(R.string.Explanation_Swipe_Title))
                        swipeDialog.setDescription(test.langHelper.getStr(R.string.Explanation_Swipe_Description))
                        swipeDialog.bindTermsCheckbox(
                            test.langHelper.getStr(R.string.Explanation_Swipe_NoShowMore_Title),
                            genericData
                        )
                        swipeDialog.showButtons(
                            test.langHelper.getStr(R.string.Explanation_Swipe_Continue_Title),
                            ProductDialogClickListener(
                                swipeHolder,
                                genericData,
                                test,
                                1
                            )
                        )

                        val ad = swipeDialog.createDialogFragment(true)
                        ad.show(test.childFragmentManager)
                        swipeHolder.element = ad
                    } else {
                        // goTo takes the active test's index unchanged, which is one more than
                        // current when both lookups return the same test: index 3 gives current 2
                        // and goTo 3.
                        test.viewModel.goTo.value =
                            (test.activeTestLookup() as RunningTestClientView?)?.index.intOrZero()
                    }
                }
            }
            // Settings sheet
            else -> {
                val fragment = SettingsSheet()
                fragment.isCancelable = true
                fragment.show(test.childFragmentManager, "dialog")
            }
        }
    }
}

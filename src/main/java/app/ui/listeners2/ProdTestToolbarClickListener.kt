/*
 * Handles clicks on the test screen's toolbar, with mode choosing the action. Mode 0 goes back,
 * mode 1 enlarges the text, mode 2 asks to restart, mode 3 moves to the previous question, and any
 * other mode opens the marked-questions sheet. Moving back mirrors the forward case in
 * ProdTestNavigationClickListener: a swipe explanation is shown until the swipe_dialog preference
 * is set, and otherwise the view model's goTo is written. Dialogs are shown on the test's child
 * fragment manager, and each holder gets its dialog only after show.
 */
package app.ui.listeners2

import android.preference.PreferenceManager
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.dialog.CustomDialog
import app.util.activeTestLookup
import app.util.intOrOne
import app.util.intOrZero
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.GenericData
import com.sellador.mobile.app.data.PingFontChanged
import com.sellador.mobile.app.ui.fragment.ProdTest
import com.easyquizzz.mobile.app.R
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

class ProdTestToolbarClickListener(
    val test: ProdTest,
    val mode: Int
) : View.OnClickListener
{
    override fun onClick(view: View)
    {
        when(mode)
        {
            // Back
            0 -> test.activity?.onBackPressed()
            // Larger font
            1 ->
            {
                // Text size falls back to 14 and grows by one only while the result stays below
                // 40, so 39 is the largest size: at 39 the candidate 40 is refused.
                val number = (test.viewModel.testSessionConfig.value?.textSize ?: 14) + 1
                if(number < 40)
                {
                    test.viewModel.testSessionConfig.value?.textSize = number
                    EventBus.getDefault().post(PingFontChanged())
                }
            }
            // Restart the test
            2 ->
            {
                val alertHolder = Ref.ObjectRef<DialogFragment?>()
                val dialog = CustomDialog(test.requireContext())
                dialog.setTitle(test.langHelper.getStr(R.string.Test_Restart_Alert_Title))
                dialog.setDescription(test.langHelper.getStr(R.string.Test_Restart_Alert_Message))
                // Confirming goes to DialogClickListener with mode 2 and cancelling goes to
                // DialogDismissListener. Both get the holder, which is filled once the dialog is
                // shown.
                dialog.setButtons(
                    test.langHelper.getStr(R.string.Test_Restart_Alert_Ok),
                    DialogClickListener(alertHolder, test, 2),
                    test.langHelper.getStr(R.string.Test_Restart_Alert_Cancel),
                    DialogDismissListener(alertHolder, 3)
                )
                val ad = dialog.createDialogFragment(true)
                ad.show(test.childFragmentManager)
                alertHolder.element = ad
            }
            // Previous question
            3 ->
            {
                val current = test.viewModel.currenTest.value?.index.intOrOne() - 1
                // Going back is allowed only when current is above zero, which means the stored
                // index is at least 2.
                if(current > 0)
                {
                    val prefs = PreferenceManager.getDefaultSharedPreferences(App.appContext())
                    val explained = prefs.getBoolean("swipe_dialog", false)
                    if(!explained)
                    {
                        val genericData = GenericData()
                        genericData.success = true
                        val swipeHolder = Ref.ObjectRef<DialogFragment?>()
                        val swipeDialog = CustomDialog(test.requireContext())
                        swipeDialog.setTitle(test.langHelper.getStr(R.string.Explanation_Swipe_Title))
                        swipeDialog.setTopIcon(ContextCompat.getDrawable(test.requireContext(), R.drawable.icon_swipe))
                        swipeDialog.setDescription(test.langHelper.getStr(R.string.Explanation_Swipe_Description))
                        swipeDialog.bindTermsCheckbox(test.langHelper.getStr(R.string.Explanation_Swipe_NoShowMore_Title), genericData)
                        // Unlike the forward case, Continue here is handled by
                        // DialogInputClickListener with mode 0.
                        swipeDialog.showButtons(
                            test.langHelper.getStr(R.string.Explanation_Swipe_Continue_Title),
                            DialogInputClickListener(swipeHolder, genericData, test, 0)
                        )
                        val ad = swipeDialog.createDialogFragment(true)
                        ad.show(test.childFragmentManager)
                        swipeHolder.element = ad
                    } else
                    {
                        // goTo is the index minus two, which is one less than current when both
                        // lookups return the same test: index 4 gives current 3 and goTo 2.
                        test.viewModel.goTo.value = test.activeTestLookup()?.index.intOrZero() - 2
                    }
                }
            }
            // Marked questions
            else ->
            {
                if (view.isEnabled)
                {
                    val fragment = MarkedQuestionsSheet()
                    fragment.isCancelable = true
                    fragment.show(test.childFragmentManager, "MarkedQuestionsSheetDialogFragment")
                }
            }
        }
    }
}

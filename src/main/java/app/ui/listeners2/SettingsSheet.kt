/*
 * Shows a bottom sheet that summarises the current product and its test settings. onCreateView
 * inflates the layout and builds the binding by looking up each required view, and fails at once
 * with the resource name when one is missing. onViewCreated then reads the activity-scoped
 * ProductViewModel and fills the texts. onDestroyView clears the binding, so the binding is valid
 * only between those two callbacks. The mode in currenMode decides the layout: exam hides the
 * questions, minutes, pass and tests rows and shows only the randomize flag, while any other mode
 * fills those rows from the practice config.
 */
package app.ui.listeners2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.data.TestMode
import app.ui.binding.SheetSettingsBinding
import app.ui.listeners.ClickDispatcher
import com.sellador.mobile.app.ui.view.QButton
import com.sellador.mobile.app.ui.view.QTextView
import app.util.intOrZero
import com.easyquizzz.mobile.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SettingsSheet : BottomSheetDialogFragment() {

    // popular elementos da interface
    private var binding: SheetSettingsBinding? = null

    /**
     * Read once, when the sheet object is constructed, and reused for every view it creates.
     */
    val langHelper = App.AppContextHolder.instance().langHelper

    // instancio view model
    val productViewModel: ProductViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // binding da view
        val root = inflater.inflate(R.layout.fragment_sheet_settings, container, false)

        // busca uma view obrigatoria do layout
        fun <T : View> required(id: Int): T = root.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Arguments are positional, so their order must match the binding constructor; the two
        // scroll containers inside the also block are only checked to exist and are not stored in
        // the binding.
        binding = SheetSettingsBinding(
            root as LinearLayoutCompat,
            required<QTextView>(R.id.category),
            required<ImageView>(R.id.close),
            required<ImageView>(R.id.iconMode),
            required<QTextView>(R.id.infoMode),
            required<LinearLayoutCompat>(R.id.minutes),
            required<QTextView>(R.id.minutesValue).also {
                // containers de scroll obrigatorios
                required<NestedScrollView>(R.id.myScroll)
                required<LinearLayoutCompat>(R.id.myScrollContainer)
            },
            required<LinearLayoutCompat>(R.id.pass),
            required<QTextView>(R.id.passValue),
            required<LinearLayoutCompat>(R.id.questions),
            required<QTextView>(R.id.questionsValue),
            required<QTextView>(R.id.randomizeValue),
            required<QButton>(R.id.reset),
            required<QTextView>(R.id.superCategory),
            required<LinearLayout>(R.id.superCategoryLayout),
            required<LinearLayoutCompat>(R.id.tests),
            required<QTextView>(R.id.testsValue),
            required<QTextView>(R.id.textCount),
            required<QTextView>(R.id.textLastUpdate),
            required<QTextView>(R.id.textTestName)
        )
        // retorno a view
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this the views are released, and nothing may use binding until onCreateView runs
        // again.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // adiciono listener
        val listener = DialogSheetLayoutListener(this, view)
        // Registers a listener built from the sheet and its root view, so it runs on each global
        // layout pass of this view tree.
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        // instancio elementos de interface
        val b = binding!!
        // botao reset
        b.reset.setOnClickListener(ClickDispatcher(14, this))
        // botao close
        b.close.setOnClickListener(FragmentClickListener(9, this))
        // exibo o modo atual
        val modeName = if (productViewModel.currenMode.value == TestMode.exam) {
            langHelper.getStr(R.string.Exam)
        } else {
            langHelper.getStr(R.string.Practice)
        }
        // The localized mode name fills the placeholder in the header string; any mode other than
        // exam, including a null mode, is shown as Practice.
        b.infoMode.text = langHelper.getStr(R.string.Test_Settings_Currently_Html_1, modeName)
        // seto o nome do produto atual
        b.textTestName.text = productViewModel.currenProduct.name
        // data da ultima atualizacao
        b.textLastUpdate.text = langHelper.getStr(
            R.string.Test_Settings_UpdatedOn_Title,
            langHelper.format(productViewModel.currenProduct.lastUpdate)
        )
        /// supercategory do produto
        b.superCategory.text = productViewModel.currenProduct.superCategory ?: ""
        // The super-category row shows only when the integer resource v is above 2, e.g. 3 shows
        // it and 2 hides it.
        b.superCategoryLayout.visibility = if (resources.getInteger(R.integer.v) > 2) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // categoria do produto
        b.category.text = productViewModel.currenProduct.vendorCode ?: ""
        // total de questoes do produto atual
        b.textCount.text = productViewModel.currenProduct.numberQuestions.intOrZero.toString()
        // preencho de acordo com o modo
        when (productViewModel.currenMode.value) {
            // Exam mode hides four rows and leaves only the randomize value and the mode icon to
            // fill.
            TestMode.exam -> {
                // esconde questoes
                b.questions.visibility = View.GONE
                b.minutes.visibility = View.GONE
                b.pass.visibility = View.GONE
                b.tests.visibility = View.GONE
                // A missing config, result, exam or flag shows Off.
                val config = productViewModel.config.value
                val exam = config?.result?.exam
                // random
                val random = ((exam?.random) == true)
                b.randomizeValue.text = if (random) {
                    langHelper.getStr(R.string.Test_Settings_Random_Value_On)
                } else {
                    langHelper.getStr(R.string.Test_Settings_Random_Value_Off)
                }
                // icon
                b.iconMode.setImageResource(R.drawable.icon_conf_exam)
            }
            else -> {
                // This branch covers practice and also a null mode, and these rows stay visible.
                val config = productViewModel.config.value
                val practice = config?.result?.practice
                // Without a practice config, no row value is written, so the rows keep the text
                // from the layout.
                if (practice != null) {
                    val random = (practice.random == true)
                    b.randomizeValue.text = if (random) {
                        langHelper.getStr(R.string.Test_Settings_Random_Value_On)
                    } else {
                        langHelper.getStr(R.string.Test_Settings_Random_Value_Off)
                    }
                    // Each value is read from the current field of its setting; time and success
                    // rate go into localized templates, while questions and tests are shown as
                    // bare numbers.
                    b.questionsValue.text = practice.numQuestions?.current.intOrZero.toString()
                    b.minutesValue.text = langHelper.getStr(
                        R.string.Test_Settings_YourConfiguration_Time_Value,
                        practice.time?.current.intOrZero.toString()
                    )
                    b.passValue.text = langHelper.getStr(
                        R.string.Test_Settings_YourConfiguration_SuccessRate_Value,
                        practice.successRate?.current.intOrZero.toString()
                    )
                    b.testsValue.text = practice.numTest?.current.intOrZero.toString()
                }
                // The practice icon is set even when the practice config is missing.
                b.iconMode.setImageResource(R.drawable.icon_conf_pratica)
            }
        }

    }
}

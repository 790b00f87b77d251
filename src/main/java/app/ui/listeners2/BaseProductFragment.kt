/*
 * Base fragment for the product screens that fixes the setup order: onCreate hides the keyboard,
 * enables vector drawables from resources and calls initView, and initData runs later from
 * onActivityCreated. The fragment is registered with the default EventBus only between onStart and
 * onStop. Its three dialog builders share one pattern. A Ref.ObjectRef holder is handed to the
 * button listeners while it is still empty, and it is filled once the dialog fragment is created
 * and shown. This lets those listeners reach the dialog when a button is clicked.
 */
package app.ui.listeners2

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.adapters.MultiActionClickListener
import app.dialog.CustomDialog
import app.ui.listeners.BaseIapActivity
import app.ui.listeners.ClickHandler
import app.ui.listeners.ProdTestsDialogClickListener
import app.ui.listeners.ProductClickListener
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.NetStatusMessage
import com.sellador.mobile.app.data.PingAliveFragmentsMessage
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.data.TestConfigData
import com.sellador.mobile.app.data.TestMode
import com.easyquizzz.mobile.app.R
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseProductFragment : Fragment() {

    /**
     * Read once from the App singleton when the fragment is constructed; every dialog string below
     * is resolved through it.
     */
    val langHelper = App.instance.langHelper

    /**
     * Runs from onActivityCreated, so it always comes after initView, which runs in onCreate.
     */
    abstract fun initData(savedInstanceState: Bundle?)
    abstract fun initView()

    /**
     * Final, so subclasses cannot reorder the keyboard, vector and initView steps; they customise
     * through initView and initData.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideKeyboard()
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        initView()
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    /**
     * Unregisters before super.onStop, mirroring onStart, so events are delivered only while the
     * fragment is started.
     */
    final override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    final override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    /**
     * The first button goes to ClickHandler with this fragment and the view model. The second goes
     * to MultiActionClickListener with the given scroll view. Both share the holder.
     */
    fun showTrialDialog(viewModel: ProductViewModel, resourceGot: NestedScrollView) {
        // Still empty when the listeners are built; the assignment below fills it before any click
        // can happen.
        val holder = Ref.ObjectRef<CustomDialog.CustomDialogFragment>()
        val dialog = CustomDialog(requireContext())
        dialog.setTitle(langHelper.getStr(R.string.FirstRun_Trial_Button_Title))
        dialog.setDescription(langHelper.getStr(R.string.Product_Test_Configuration_Demo_No_Functionality_Message))
        dialog.setTopIcon(ContextCompat.getDrawable(requireContext(), R.drawable.icon_info))
        val obtainExamStr = langHelper.getStr(R.string.Product_Test_Configuration_Demo_No_Functionality_Continue)
        dialog.setButtons(
            langHelper.getStr(R.string.Product_Test_Configuration_Demo_No_Functionality_More),
            ClickHandler(holder, this, viewModel, 1),
            obtainExamStr,
            MultiActionClickListener(holder, 1, resourceGot)
        )
        dialog.binding.header.setBackgroundColor(ContextCompat.getColor(App.instance, R.color.yellow))
        // apply shows the fragment first, then the same instance is stored in the holder.
        holder.element = dialog.createDialogFragment(true).apply {
            show(this@BaseProductFragment.childFragmentManager)
        }
    }

    fun getBaseActivity() = activity as BaseIapActivity?
    val baseActivity @JvmName("baseActivityOrNull") get() = getBaseActivity()

    /**
     * Hides the soft keyboard twice: first through the window token of the activity's content
     * view, then, if some view has focus, through that view's token.
     */
    fun hideKeyboard() {
        (getBaseActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            getBaseActivity()?.findViewById<View>(android.R.id.content)?.windowToken, 0)
        if (getBaseActivity()?.currentFocus != null) {
            (getBaseActivity()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                getBaseActivity()?.currentFocus!!.windowToken, 0)
        }
    }

    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData(savedInstanceState)
    }

    /**
     * currMode is the label of the active mode and appliedMode is the label of the other one, both
     * upper-cased. Without an offline fallback, the dialog has only a title and a single Cancel
     * button. With one, it gets a description, a "continue in appliedMode" button and a Cancel
     * dismiss button.
     */
    fun showOfflineConfigDialog(model: ProductViewModel) {
        val currMode = (if (model.currenMode.value == TestMode.exam) langHelper.getStr(R.string.Exam) else langHelper.getStr(R.string.Practice)).uppercase()
        val appliedMode = (if (model.currenMode.value == TestMode.exam) langHelper.getStr(R.string.Practice) else langHelper.getStr(R.string.Exam)).uppercase()

        var textTitle = langHelper.getStr(R.string.Offline_Action_No_Connection_On_Configuration_No_Title, currMode)
        var textDescription: String? = null
        var buttonProd: String = langHelper.getStr(R.string.Cancel)
        var buttonDismiss: String? = null
        // Starts false and is set true only on the offline path; ProductClickListener receives
        // this shared ref.
        val prodButtonBackActivity = Ref.BooleanRef()
        val testConfig = model.config.value
        // True when the other mode has a last active test id and the product is in the cached ids.
        // Example: in exam mode with practice.lastActiveTestId set and productId "p1" cached, the
        // result is true. A null productId is looked up as "".
        var offline =
            (model.currenMode.value == TestMode.exam && testConfig is TestConfigData && testConfig.result?.practice?.lastActiveTestId != null && App.instance.cachedProductIds.contains(model.currenProduct.productId ?: ""))
                    || (model.currenMode.value == TestMode.practice && testConfig is TestConfigData && testConfig.result?.exam?.lastActiveTestId != null && App.instance.cachedProductIds.contains(model.currenProduct.productId ?: ""))
        if (offline) {
            textTitle = langHelper.getStr(R.string.Offline_Action_No_Connection_On_Configuration_Title, currMode, appliedMode)
            textDescription = langHelper.getStr(R.string.Offline_Action_No_Connection_On_Configuration_Description)
            buttonProd = langHelper.getStr(R.string.Offline_Action_No_Connection_On_Configuration_Continue, appliedMode)
            buttonDismiss = langHelper.getStr(R.string.Cancel)
            prodButtonBackActivity.element = true
        }

        val holder = Ref.ObjectRef<CustomDialog.CustomDialogFragment>()
        val dialog = CustomDialog(requireContext())
        dialog.setTitle(textTitle)
        dialog.setDescription(textDescription)
        dialog.setButtons(buttonProd,
            ProductClickListener(holder, prodButtonBackActivity, this, model, 1),
            buttonDismiss, ProdTestsDialogClickListener(holder, 1)
        )
        holder.element = dialog.createDialogFragment(true).apply {
            show(this@BaseProductFragment.childFragmentManager)
        }
    }

    /**
     * Reads the sticky NetStatusMessage. Only an explicit offline status gives the offline text;
     * with no sticky event, the online text is shown.
     */
    fun showCloudStatusDialog() {
        val netStatus = EventBus.getDefault().getStickyEvent(NetStatusMessage::class.java)
        val advancedStatus = if (netStatus != null && !netStatus.online) {
            langHelper.getStr(R.string.Offline_Cloud_Alert_Offline_Title)
        } else {
            langHelper.getStr(R.string.Offline_Cloud_Alert_Online_Title)
        }

        val holder = Ref.ObjectRef<CustomDialog.CustomDialogFragment>()
        val dialog = CustomDialog(requireContext())
        dialog.setTitle(langHelper.getStr(R.string.Offline_Cloud_Alert_Generic_Title))
        dialog.setDescription(advancedStatus)
        // A single OK button, whose DialogDismissListener gets the same holder.
        dialog.showButtons(langHelper.getStr(R.string.Ok), DialogDismissListener(holder, 0))
        holder.element = dialog.createDialogFragment(true).apply {
            show(this@BaseProductFragment.childFragmentManager)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PingAliveFragmentsMessage) {
    }
}

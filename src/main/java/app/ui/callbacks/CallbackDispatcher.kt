package app.ui.callbacks

import android.content.Intent
import android.view.View
import app.adapters.MultiActionClickListener
import app.dialog.CustomDialog
import app.ui.listeners.DialogButtonClickListener
import androidx.navigation.fragment.findNavController
import com.chad.library.adapter.base.BaseQuickAdapter
import com.easyquizzz.mobile.app.R
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.ProductData
import com.sellador.mobile.app.data.TestConfigData
import com.sellador.mobile.app.data.TestsData
import com.sellador.mobile.app.data.VersionData
import com.sellador.mobile.app.ui.activity.ProductActivity
import com.sellador.mobile.app.ui.fragment.FragmentHome
import com.sellador.mobile.app.ui.fragment.FragmentMy
import com.sellador.mobile.app.ui.fragment.ProdConfiguration
import com.sellador.mobile.app.ui.fragment.ProdConfigurationExam
import com.sellador.mobile.app.ui.fragment.ProdTestsList
import androidx.lifecycle.Observer
import kotlin.jvm.internal.Ref

/**
 * One observer / row-click listener for several screens: `kind` picks the branch and `owner` must
 * be the screen that branch casts to.
 * 1 FragmentHome: mobile config (versionData) -> App.config.
 * 2 FragmentMy: local answers discarded -> open the product.
 * 3 ProdTestsList: test row tapped -> start that test.
 * 4 ProdConfiguration: tests of the last active test's mode loaded -> the mode screen resumes it.
 * 5 ProdConfigurationExam: exam settings reset -> new config.
 * 8 ProdTestsList: local answers uploaded -> reload the test list.
 */
class CallbackDispatcher(val kind: Int, val owner: Any) : Observer<Any?>, BaseQuickAdapter.OnItemClickListener {

    companion object {
        /** This build's number, the one FragmentMy shows. */
        const val BUILD = 40052
    }

    override fun onChanged(value: Any?) {
        when (kind) {
            1 -> {
                owner as FragmentHome
                val data = value as VersionData? ?: return
                // inAppPurchaseEnabled in this config decides between in-app purchase and the web shop.
                if (data.success) App.instance.config.value = data.result
                // A newer build on the server asks for the update: the button opens the store
                // (DialogButtonClickListener 1), closing the prompt closes the app (MultiActionClickListener 2).
                if ((data.result?.androidVersionCode?.toIntOrNull() ?: 0) <= BUILD) return
                val holder = Ref.ObjectRef<CustomDialog.CustomDialogFragment>()
                val dialog = CustomDialog(owner.requireContext())
                dialog.setTitle(owner.langHelper.getStr(R.string.Update_Title))
                dialog.setDescription(owner.langHelper.getStr(R.string.Update_Message))
                dialog.hideTopIcon()
                dialog.showButtons(owner.langHelper.getStr(R.string.Update_Button), DialogButtonClickListener(holder, 1, owner), MultiActionClickListener(holder, 2, owner))
                dialog.setCloseVisible(true)
                holder.element = dialog.createDialogFragment(false).apply { show(owner.childFragmentManager) }
            }
            2 -> {
                owner as FragmentMy
                val data = value as ProductData? ?: return
                owner.baseActivity?.progressDialog?.dismiss()
                if (data.success) {
                    owner.startActivity(Intent(owner.requireActivity(), ProductActivity::class.java).putExtra("product", data.result))
                } else {
                    owner.baseActivity?.showError(data, false)
                }
            }
            4 -> {
                owner as ProdConfiguration
                val data = value as TestsData? ?: return
                val navController = owner.findNavController()
                // Only while still on the configuration screen: these same tests are handed on to
                // the mode screen, which opens the test list on the last active test.
                if (navController.currentDestination?.id != R.id.prodConfiguration) return
                owner.baseActivity?.progressDialog?.dismiss()
                if (data.success) {
                    navController.navigate(R.id.action_prodConfiguration_to_prodConfigurationMode)
                    owner.productViewModel.tests.postValue(data) // after the mode screen has started
                } else {
                    owner.baseActivity?.showError(data, true)
                }
            }
            5 -> {
                owner as ProdConfigurationExam
                val data = value as TestConfigData? ?: return
                owner.baseActivity?.progressDialog?.dismiss()
                owner.productViewModel.configReset.value = null
                if (data.success) {
                    // The reset config replaces the stored one but keeps the vote already given.
                    data.vote = owner.productViewModel.config.value?.vote
                    owner.productViewModel.config.value = data
                } else {
                    owner.baseActivity?.showError(data, false)
                }
            }
            else -> {
                owner as ProdTestsList
                val data = value as ProductData? ?: return
                owner.baseActivity?.progressDialog?.dismiss()
                if (data.success) owner.productViewModel.tests() else owner.baseActivity?.showError(data, false)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        owner as ProdTestsList
        val test = owner.filteredTests.getOrNull(position) ?: return
        owner.baseActivity?.progressDialog?.show()
        owner.productViewModel.initTest(test.test?.testId ?: "")
    }
}

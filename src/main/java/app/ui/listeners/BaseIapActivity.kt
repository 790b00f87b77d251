/*
 * Gives IAP-capable screens a shared base that sends a product either to a web page or into
 * IapActivity and reports API failures in dialogs. purchaseProduct picks the route. A non-zero
 * price goes through viewModel.getPriceByCountry, whose LiveData is observed from onCreate by
 * ResultObserver, while one lazily built progress dialog is shared through progressDialog and
 * loadingDialog. showError turns a GenericData failure into one of four dialogs. Subclasses are
 * registered on the default EventBus only between onStart and onStop.
 */
package app.ui.listeners

import android.app.Dialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.dialog.CustomDialog
import app.util.appendLink
import app.util.showAlert
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.GenericData
import com.sellador.mobile.app.data.IAPViewModel
import com.sellador.mobile.app.data.IapItem
import com.sellador.mobile.app.data.IapPlan
import com.sellador.mobile.app.data.IapStrategy
import com.sellador.mobile.app.data.IapType
import com.sellador.mobile.app.data.LangHelper
import com.sellador.mobile.app.data.PingAliveFragmentsMessage
import com.sellador.mobile.app.data.PurchaseType
import com.sellador.mobile.app.data.ResultPriceByCountry
import com.sellador.mobile.app.models.Product
import com.sellador.mobile.app.ui.activity.IapActivity
import com.easyquizzz.mobile.app.R
import com.easyquizzz.mobile.app.databinding.DialogErrorBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseIapActivity: AppCompatActivity() {

    /**
     * The dialog is shown before setContentView because the dialog installs its own layout when
     * first shown, which would replace an earlier custom view. It is then dismissed, so the first
     * access builds it hidden until a caller shows it.
     */
    private val dialog: ProgressDialog by lazy { ProgressDialog(this).apply {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        show()
        setContentView(R.layout.custom_progressdialog)
        dismiss()
    }}
    val langHelper: LangHelper = App.getInstance().langHelper
    val viewModel by viewModels<IAPViewModel>()


    fun purchaseProduct(product: Product, urlPath: String?) {
        // A null config or a null flag counts as disabled, so the product opens in a browser
        // instead of the in-app flow.
        if (App.getInstance().config.value?.inAppPurchaseEnabled != true) {
            // If R.integer.v is above 2, the URL is built from the buy page name and the product's
            // three URL parts. Otherwise a non-empty urlPath is used as is, and only a null or
            // empty one falls back to vendor and product codes.
            val url = if (resources.getInteger(R.integer.v) > 2) {
                getString(R.string.review_link, langHelper.getStr(R.string.buy_page_name), product.superCategoryUrl.orEmpty(), product.categoryNameUrl.orEmpty(), product.productNameUrl.orEmpty())
            } else if(urlPath.isNullOrEmpty())
                getString(R.string.review_link, product.vendorCode.orEmpty(), product.productCode.orEmpty(), "","")
            else urlPath

            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(i)
            return
        }

        val price = product.price
        // The comparison is case-sensitive and exact, so only the string "0" skips the price
        // lookup. "0.00" or a null price takes the lookup path.
        if (price != null && price.equals("0", false)) {
            startIapActivity(IapStrategy.FREE, null, product)
        } else {
            // The price result arrives asynchronously on the LiveData observed in onCreate, not as
            // a return value here.
            progressDialog.show()
            viewModel.getPriceByCountry(product.country.orEmpty(), product)
        }
    }

    fun startIapActivity(strategy: IapStrategy, price: ResultPriceByCountry?, currenProduct: Product) {
        // Fallback price used when no price by country is given
        val defaultPrice = ResultPriceByCountry(
            result = arrayListOf(
                IapItem(
                    plan = IapPlan.EXPIRE.v,
                    purchaseType = PurchaseType.PRODUCT.v,
                    strategy = IapStrategy.FREE.v,
                    type = IapType.PRODUCT.v
                )
            )
        )
        // When price is null, IapActivity receives a one-item list with the FREE strategy value
        // instead of a missing extra.
        startActivity(
            Intent(this, IapActivity::class.java).putExtra(
                "currenProduct", currenProduct
            ).putExtra(
                "strategy", strategy
            ).putExtra("price", price ?: defaultPrice)
        )
    }

    /**
     * Checks run in a fixed order: connection error first, then 400 from login or signup, then
     * 401, then the generic dialog. A 400 from any other API therefore ends in the generic dialog.
     */
    fun showError(data: GenericData, isLogin: Boolean) {
        if (data.connectionError) {
            showAlert(langHelper.getStr(R.string.Error_NoConnection), true)
            return
        }

        // error_description wins over message. If both are null or empty, message stays null and
        // is shown as an empty string.
        var message: String? = null
        if (data.error_description.isNullOrEmpty().not()) {
            message = data.error_description
        } else if (data.message.isNullOrEmpty().not()) {
            message = data.message
        }

        // equals with false is case-sensitive, so an apiName of "Login" does not match here.
        if (data.http_code == 400 && data.errorDetail?.apiName?.let { it.equals("login", false) } == true){
            showAlert(message.orEmpty(), true)
        } else if (data.http_code == 400 && data.errorDetail?.apiName?.let { it.equals("signup", false) } == true){
            showAlert(message.orEmpty(), true)
        }
        else
            if (data.http_code == 401) { //unauthorized
                // The button lambda captures this variable, which is assigned only after show, so
                // it refers to the fragment by the time the button can be tapped.
                var errorDialog: CustomDialog.CustomDialogFragment? = null
                val fragment = CustomDialog(this)
                    .setTitle(langHelper.getStr(R.string.app_name))
                    .setDescription(langHelper.getStr(R.string.Error_RedoLogin))
                    .showButtons(langHelper.getStr(R.string.Ok), {
                        errorDialog?.dismiss()
                    })
                    .createDialogFragment(true)
                fragment.show(this.supportFragmentManager)
                errorDialog = fragment
            } else {
                val binding = DialogErrorBinding.inflate(LayoutInflater.from(this))
                val errorDialog = AlertDialog.Builder(this).setView(binding.root).create()
                errorDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                errorDialog.setCancelable(false)
                errorDialog.show()

                val header = SpannableStringBuilder().append(langHelper.getStr(R.string.API_Error_Message_Html_0)).append(" ")
                header.appendLink(langHelper.getStr(R.string.support_email), "mailto:${langHelper.getStr(R.string.support_email)}")
                binding.textHeader.text = header.append(" ").append(langHelper.getStr(R.string.API_Error_Message_Html_1))
                binding.textMessage.text = "${langHelper.getStr(R.string.API_Error_Body_Html_0)} ${data.errorDetail?.productId.orEmpty()} ${data.errorDetail?.testId.orEmpty()}${message.orEmpty()}"
                binding.textCode.text = "${langHelper.getStr(R.string.API_Error_Body_Html_1)} ${data.errorDetail?.apiName.orEmpty()} ${data.http_code}"
                binding.textUser.text = App.getInstance().getUserInfo()
                binding.done.setOnClickListener {
                    errorDialog.dismiss()
                    // On a login screen, closing the error also closes the activity.
                    if (isLogin) finish()
                }
                // A second tap within 250 ms of the first copies the user info to the clipboard.
                // The first tap arms a handler that clears itself after 250 ms. A tap inside that
                // window cancels the reset, copies and disarms it, so the next tap starts over.
                var handler: Handler? = null
                binding.textUser.setOnClickListener {
                    if (handler == null) {
                        handler = Handler(Looper.getMainLooper())
                        handler?.postDelayed({ handler = null }, 250)
                    } else {
                        handler?.removeCallbacksAndMessages(null)
                        handler = null
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("user", binding.textUser.text))
                    }
                }
            }
    }

    /**
     * progressDialog and loadingDialog return the same instance, so showing through one and
     * dismissing through the other affects a single dialog.
     */
    val progressDialog: ProgressDialog get() = dialog

    val loadingDialog: Dialog get() = dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing the activity as owner ties the observer to its lifecycle, so results are
        // delivered only while it is active.
        viewModel.getPriceByCountry.observe(this, ResultObserver(0, this))
    }

    override fun onStart() {
        // Registration in onStart is paired with unregistration in onStop, because registering an
        // already-registered subscriber again makes EventBus throw.
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PingAliveFragmentsMessage) {

    }
}

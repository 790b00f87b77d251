/*
 * One click listener serves three screens. The type number decides what holder, parent and
 * viewModel are cast to, so the caller must pass matching objects or the casts throw
 * ClassCastException. Type 0 counts taps and copies a stored error's stack trace to the clipboard.
 * Type 1 dismisses a dialog and starts a purchase. Any other type dismisses a dialog, shows
 * progress and starts an upload.
 */
package app.ui.listeners

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.sellador.mobile.app.data.GenericData
import com.sellador.mobile.app.data.ProductData
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.ui.fragment.FragmentMy
import app.ui.listeners2.BaseProductFragment
import java.io.PrintWriter
import java.io.Serializable
import java.io.StringWriter
import kotlin.jvm.internal.Ref

class ClickHandler(val holder: Serializable, val parent: Any, val viewModel: Any, val type:Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when(type){
            0 -> {
                val counter= holder as Ref.IntRef
                val result= parent as GenericData
                val activity= viewModel as BaseIapActivity
                // The count lives in the shared IntRef, so it survives between clicks. With the
                // counter starting at zero, the eleventh tap is the first to copy, and every tap
                // after it copies again.
                if(++counter.element>10){
                    val sw = StringWriter()
                    val pw = PrintWriter(sw)
                    // With no stored throwable nothing is printed, and the copied text is empty.
                    result.error_throwable?.printStackTrace(pw)
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE)
                            as ClipboardManager
                    val clip = ClipData.newPlainText("error", sw.toString())
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(activity, "Error message generated", Toast.LENGTH_SHORT).show()
                }
            }

            1 -> {
                val dialog= holder as Ref.ObjectRef<*>
                val frag= parent as BaseProductFragment
                val viewModel= viewModel as ProductViewModel
                (dialog.element as DialogFragment?)?.dismiss()
                frag.baseActivity?.purchaseProduct(viewModel.currenProduct, viewModel.config.value?.result?.productSubscriptionInfo?.buyUrl)
            }


            else -> {
                val dialog= holder as Ref.ObjectRef<*>
                val frag= parent as FragmentMy
                val result= viewModel as ProductData
                (dialog.element as DialogFragment?)?.dismiss()
                frag.baseActivity?.progressDialog?.show()
                // result.result must be non-null here, or the assertion throws
                // NullPointerException before any upload starts.
                frag.uploadViewModel.uploadNeeded(result.result!!)
            }
        }
    }
}

/*
 * Inflates the mode layout, wraps its root and three icons in a HeaderBinding, then wires the
 * first icon and the exam row to click listeners that are handed this sheet. The mode is read from
 * the activity-scoped ProductViewModel, so the sheet and the test screen see the same currenMode.
 * The binding exists only between onCreateView and onDestroyView. updateModeIcons uses safe calls,
 * so outside that span it changes nothing.
 */
package app.ui.listeners2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.activityViewModels
import app.adapters.DialogActionClickListener
import app.adapters.MultiActionClickListener
import app.dialog.CustomDialog
import app.ui.binding.HeaderBinding
import app.ui.listeners.DialogButtonClickListener
import app.util.showAlert
import com.easyquizzz.mobile.app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.NetStatusMessage
import com.sellador.mobile.app.data.ProductViewModel
import com.sellador.mobile.app.data.TestMode
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

/**
 * Mode sheet of the test screen (fragment_mode_settings): shows the current mode as radio icons
 * (iconXThree practice, iconXTwo exam). Choosing exam while in practice asks for confirmation
 * (MultiActionClickListener 7 switches, DialogActionClickListener's default restores the icons);
 * offline the switch is refused with a message.
 */
class ModeSettingsSheet : BottomSheetDialogFragment() {

    /**
     * Scoped to the activity, so this instance and its currenMode are shared with the other
     * fragments of the same activity.
     */
    val productViewModel: ProductViewModel by activityViewModels()
    /**
     * Set in onCreateView and cleared in onDestroyView, so the sheet keeps no views after they are
     * torn down.
     */
    private var binding: HeaderBinding? = null
    private val langHelper = App.instance.langHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_mode_settings, container, false)
        // The cast assumes fragment_mode_settings has a LinearLayoutCompat root and throws
        // otherwise.
        binding = HeaderBinding(root as LinearLayoutCompat, root.findViewById<ImageView>(R.id.iconXOne),
            root.findViewById<ImageView>(R.id.iconXThree), root.findViewById<ImageView>(R.id.iconXTwo))
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.viewTreeObserver.addOnGlobalLayoutListener(SheetLayoutListener(this, view))
        // Cannot be null here, because onViewCreated runs after onCreateView has set the binding.
        val b = binding!!
        b.iconXOne.setOnClickListener(DispatchClickListener(16, this))
        view.findViewById<View>(R.id.modeExam).setOnClickListener(DialogButtonClickListener(this, 8, b))
        updateModeIcons()
    }

    /**
     * Exactly one radio is on. iconXTwo is on when currenMode is exam, and iconXThree is on in
     * every other case, including a null mode.
     */
    fun updateModeIcons() {
        val exam = productViewModel.currenMode.value == TestMode.exam
        binding?.iconXThree?.setImageResource(if (exam) R.drawable.ic_radio_off else R.drawable.ic_radio_on)
        binding?.iconXTwo?.setImageResource(if (exam) R.drawable.ic_radio_on else R.drawable.ic_radio_off)
    }

    /** True when the app knows it is offline, so the mode cannot be switched on the server. */
    fun handleOfflineState(): Boolean =
        EventBus.getDefault().getStickyEvent(NetStatusMessage::class.java)?.online == false

    fun showOfflineMessage() {
        requireActivity().showAlert(langHelper.getStr(R.string.Offline_Action_No_Continue_Title))
    }

    fun showModeChangeDialog() {
        // Both button listeners get this holder while it is still empty.
        val holder = Ref.ObjectRef<CustomDialog.CustomDialogFragment>()
        val dialog = CustomDialog(requireContext())
        dialog.setTitle(langHelper.getStr(R.string.Test_Menu_Mode))
        dialog.setDescription(langHelper.getStr(R.string.Product_Test_Configuration_Mode_Exam_Title))
        dialog.setButtons(langHelper.getStr(R.string.Ok), MultiActionClickListener(holder, 7, this),
            langHelper.getStr(R.string.Cancel), DialogActionClickListener(holder, 4, this))
        // The holder is filled right after show returns, so it refers to the shown dialog fragment
        // before any button click can be handled.
        holder.element = dialog.createDialogFragment(true).apply { show(this@ModeSettingsSheet.childFragmentManager) }
    }
}

package app.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.ui.binding.CustomDialogBinding
import androidx.viewbinding.ViewBindings
import app.ui.listeners.ClickHandler2
import app.ui.listeners2.ExamCheckListener
import app.util.dpToPx
import com.sellador.mobile.app.App
import com.sellador.mobile.app.data.GenericData
import com.sellador.mobile.app.ui.view.QInputEditText
import com.easyquizzz.mobile.app.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputLayout
import kotlin.jvm.internal.Ref

/**
 * A builder for creating a customizable dialog.
 * The dialog layout is defined in `custom_dialog.xml`.
 *
 * @param context The context used to inflate the dialog view.
 */
class CustomDialog(context: Context) {
    @JvmField
    var binding : CustomDialogBinding

    /**
     * Looks up each required view by id and builds the binding only when all are present;
     * otherwise construction fails.
     */
    init {
        // Inflated with no parent, so the root's layout_ attributes get no parent to apply to; the
        // window size is set in onStart instead.
        val view = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null, false)
        // Every required view is looked up in turn; the id of the first missing one is reported
        var missingId = R.id.button1
        var created: CustomDialogBinding? = null
        val button1 = ViewBindings.findChildViewById(view, R.id.button1) as MaterialButton?
        if (button1 != null) {
            missingId = R.id.button2
            val button2 = ViewBindings.findChildViewById(view, R.id.button2) as MaterialButton?
            if (button2 != null) {
                missingId = R.id.cardView
                // The card view must exist but is not kept in the binding; the same holds for
                // dialog_layout.
                if ((ViewBindings.findChildViewById(view, R.id.cardView) as CardView?) != null) {
                    missingId = R.id.central_image
                    val centralImage = ViewBindings.findChildViewById(view, R.id.central_image) as ImageView?
                    if (centralImage != null) {
                        missingId = R.id.close
                        val close = ViewBindings.findChildViewById(view, R.id.close) as ImageView?
                        if (close != null) {
                            missingId = R.id.dialog_check
                            val dialogCheck = ViewBindings.findChildViewById(view, R.id.dialog_check) as MaterialCheckBox?
                            if (dialogCheck != null) {
                                missingId = R.id.dialog_check_container
                                val dialogCheckContainer =
                                    ViewBindings.findChildViewById(view, R.id.dialog_check_container) as LinearLayoutCompat?
                                if (dialogCheckContainer != null) {
                                    missingId = R.id.dialog_description
                                    val dialogDescription =
                                        ViewBindings.findChildViewById(view, R.id.dialog_description) as TextView?
                                    if (dialogDescription != null) {
                                        missingId = R.id.dialog_description_bold
                                        val dialogDescriptionBold =
                                            ViewBindings.findChildViewById(view, R.id.dialog_description_bold) as TextView?
                                        if (dialogDescriptionBold != null) {
                                            missingId = R.id.dialog_layout
                                            if ((ViewBindings.findChildViewById(view, R.id.dialog_layout) as LinearLayoutCompat?) != null) {
                                                missingId = R.id.dialog_terms_text
                                                val dialogTermsText =
                                                    ViewBindings.findChildViewById(view, R.id.dialog_terms_text) as TextView?
                                                if (dialogTermsText != null) {
                                                    missingId = R.id.dialog_title
                                                    val dialogTitle =
                                                        ViewBindings.findChildViewById(view, R.id.dialog_title) as TextView?
                                                    if (dialogTitle != null) {
                                                        missingId = R.id.dialog_top_icon
                                                        val dialogTopIcon =
                                                            ViewBindings.findChildViewById(view, R.id.dialog_top_icon) as ImageView?
                                                        if (dialogTopIcon != null) {
                                                            missingId = R.id.input
                                                            val input =
                                                                ViewBindings.findChildViewById(view, R.id.input) as QInputEditText?
                                                            if (input != null) {
                                                                missingId = R.id.inputLayout
                                                                val inputLayout =
                                                                    ViewBindings.findChildViewById(view, R.id.inputLayout) as TextInputLayout?
                                                                if (inputLayout != null) {
                                                                    // The layout root must be a ConstraintLayout, or
                                                                    // this cast throws ClassCastException.
                                                                    created = CustomDialogBinding(
                                                                        view as ConstraintLayout, button1,
                                                                        button2, centralImage, close, dialogCheck,
                                                                        dialogCheckContainer, dialogDescription,
                                                                        dialogDescriptionBold, dialogTermsText,
                                                                        dialogTitle, dialogTopIcon, input, inputLayout
                                                                    )
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The message names the first id that was not found, as a full resource name rather than a
        // number.
        binding = created ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    /**
     * Creates a [CustomDialogFragment] with the configured layout.
     *
     * @param cancelable Whether the dialog can be dismissed by tapping outside or pressing back.
     * @return A [CustomDialogFragment] instance ready to be shown.
     */
    fun createDialogFragment(cancelable: Boolean): CustomDialogFragment {
        // Every fragment made here returns this same view instance; a later one takes it over
        // from the window of an earlier one.
        return CustomDialogFragment(binding.root).apply { isCancelable = cancelable }
    }

    /**
     * A [DialogFragment] that wraps the custom dialog view.
     *
     * @param rootView The inflated root view containing all dialog UI elements.
     */
    class CustomDialogFragment(rootView: ConstraintLayout?) : DialogFragment() {
        // The fragment manager recreates a shown dialog with this after a rotation or a process
        // restore; the view it was built with is gone then, so that dialog closes.
        constructor() : this(null)

        @JvmField
        val rootView: View? = rootView

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Called in onCreate because the style must be set before the dialog is created.
            setStyle(STYLE_NORMAL, R.style.CustomMessageDialog)
            if (rootView == null) dismissAllowingStateLoss()
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // The super result is ignored; the view inflated in CustomDialog is returned instead
            // of inflating a new one.
            super.onCreateView(inflater, container, savedInstanceState)
            (rootView?.parent as ViewGroup?)?.removeView(rootView)
            return this.rootView
        }
        override fun onStart() {
            super.onStart()
            // The dialog window exists only after creation, so its size is forced to fill the
            // screen here rather than earlier.
            dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog?.window?.setWindowAnimations(R.style.CustomMessageDialog_Slide)
        }

        fun show(fragmentManager: FragmentManager) {
            // The fixed tag lets callers find this dialog later with findFragmentByTag.
            super.show(fragmentManager, "myDialog")
        }

    }

    /**
     * With null or blank text, the terms row and checkbox are left as they are, with no listeners
     * attached.
     */
    fun bindTermsCheckbox(
        termsText: String?,
        generic: GenericData
    ) {
        if (termsText != null && !termsText.isBlank()) {
            binding.dialogTermsText.text = termsText
            binding.dialogCheckContainer.visibility = View.VISIBLE

            // The checkbox is set before its listener is attached, so the initial value does not
            // fire the listener.
            binding.dialogCheck.isChecked = generic.success
            binding.dialogCheck.setOnCheckedChangeListener(ExamCheckListener(1, generic))
            binding.dialogTermsText.setOnClickListener(ClickHandler2(11, binding))

        }

    }


    /**
     * Null or blank text leaves the description view unchanged.
     */
    fun setDescription(description: CharSequence?) = apply {
        if (description != null && !description.isBlank()) {
            binding.dialogDescription.text = description
            binding.dialogDescription.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the visibility and click listener of the close button.
     *
     * @param onClose If true, shows the close button, otherwise hides it.
     *                The click listener is set in both cases.
     */
    fun setCloseVisible(onClose: Boolean) {
        binding.close.visibility = if (onClose) View.VISIBLE else View.GONE
        // The listener is attached even when the button is hidden; close runs the second button's
        // listener (showButtons' click2), which is set even while that button stays hidden.
        binding.close.setOnClickListener { binding.button2.performClick() }
    }

    /**
     * Hides the top icon.
     * The top margin of the title is adjusted to compensate for the icon's removal.
     */
    fun hideTopIcon() {
        binding.dialogTopIcon.visibility = View.GONE
        // The title must be a direct child of a LinearLayoutCompat, or this cast fails.
        val params = binding.dialogTitle.layoutParams as LinearLayoutCompat.LayoutParams
        params.topMargin = dpToPx(App.AppContextHolder.appContext(), 12)
        // Assigning the params again makes the new margin take effect.
        binding.dialogTitle.layoutParams = params
    }

    /**
     * Sets the top icon of the dialog.
     * If [icon] is null nothing changes, otherwise the view is shown with the new drawable.
     *
     * @param icon The drawable to display, or null to leave the icon as it is.
     */
    fun setTopIcon(icon: Drawable?) = apply {
        // A null icon leaves both the image and the visibility unchanged.
        icon?.let {
            binding.dialogTopIcon.setImageDrawable(it)
            binding.dialogTopIcon.visibility = View.VISIBLE
        }
    }

    /**
     * Sets up and shows the input field.
     * @param hint hint to show
     * @param generic the data class whose message is shown in and updated by the input
     */
    fun setInput(hint: String?, generic: GenericData){
        binding.inputLayout.visibility = View.VISIBLE
        binding.input.hint = hint
        // The text is set before the watcher is added, so loading the stored message does not
        // write back into it.
        if(generic.message != null) binding.input.setText(generic.message ?: "")
        // Each call adds one more watcher; earlier ones stay attached.
        binding.input.addTextChangedListener(MessageWatcher(generic))
    }

    /**
     * Sets the button text, visibility, and click listener.
     *
     * @param titleButton1 The text for the first button. This button is always visible.
     * @param click1 The click listener for the first button.
     * @param titleButton2 The text for the second button. If this is not null, the button is made visible, otherwise it is hidden.
     * @param click2 The click listener for the second button.
     */
    fun setButtons(titleButton1: String, click1: View.OnClickListener?, titleButton2: CharSequence?, click2: View.OnClickListener?) = apply {
        binding.button1.text = titleButton1
        binding.button1.visibility = View.VISIBLE
        // A null text clears the second button's label.
        binding.button2.text = titleButton2
        binding.button2.visibility = if (titleButton2 != null) View.VISIBLE else View.GONE
        // Passing null removes any earlier listener.
        binding.button1.setOnClickListener(click1)
        binding.button2.setOnClickListener(click2)
    }


    /**
     * A convenience overload of `setButtons` to set the text and click listener for the first button only.
     * The second button gets no text and is hidden.
     *
     * @param titleButton1 The text for the first button.
     * @param click1 The click listener for the first button.
     * @param click2 An optional click listener for the second button.
     */
    fun showButtons(titleButton1: String, click1: View.OnClickListener?, click2: View.OnClickListener? = null) =
        // The second text is null, so button2 is hidden even when click2 is given.
        this.setButtons(titleButton1, click1, null, click2)

    fun setActionButtons(button1: String, click1: View.OnClickListener?) = showButtons(button1, click1)

    fun setCheckbox(termsText: String?, generic: GenericData) = bindTermsCheckbox(termsText, generic)

    /**
     * Sets the title text of the dialog and makes it visible.
     * If the provided [title] is null or blank, the title view is left unchanged.
     *
     * @param title The title of the dialog.
     */
    fun setTitle(title: String?) = apply {
        // Null or blank text leaves the title view unchanged.
        if (title != null && !title.isBlank()) {
            binding.dialogTitle.text = title
            binding.dialogTitle.visibility = View.VISIBLE
        }
    }


    // Property forms of the setters above (dialog.title = ...); each assignment applies its setter.
    @set:JvmName("assignTitle") var title: String? = null; set(value) { field = value; setTitle(value) }
    @set:JvmName("assignDescription") var description: CharSequence? = null; set(value) { field = value; setDescription(value) }
    @set:JvmName("assignTopIcon") var topIcon: Drawable? = null; set(value) { field = value; setTopIcon(value) }
    @set:JvmName("assignCloseVisible") var closeVisible: Boolean = false; set(value) { field = value; setCloseVisible(value) }

    companion object {
        /** Shows an information dialog (icon, title, description) whose Ok button closes it. */
        @JvmStatic
        fun dialogOk(context: Context, icon: Int, title: String?, description: CharSequence?) {
            val holder = Ref.ObjectRef<CustomDialogFragment>()
            holder.element = CustomDialog(context).setTitle(title).setDescription(description)
                .setTopIcon(ContextCompat.getDrawable(context, icon))
                .showButtons(App.instance.langHelper.getStr(R.string.Ok), { holder.element?.dismiss() })
                .createDialogFragment(true).apply { show((context as FragmentActivity).supportFragmentManager) }
        }
    }
}

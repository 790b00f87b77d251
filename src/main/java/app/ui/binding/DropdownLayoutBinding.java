package app.ui.binding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QTextView;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

public final class DropdownLayoutBinding {
  public final MaterialAutoCompleteTextView dropdown;

  public final QTextView firstLabel;

  public final QTextView secondLabel;

  public final QButton submitButton;

  /**
   * The root ConstraintLayout must be non-null but is not stored; the dropdown, both labels and
   * the submit button map one to one.
   */
  public DropdownLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialAutoCompleteTextView dropdown, @NonNull QTextView firstLabel,
      @NonNull QTextView secondLabel, @NonNull QButton submitButton) {
    this.dropdown = dropdown;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.submitButton = submitButton;
  }
}

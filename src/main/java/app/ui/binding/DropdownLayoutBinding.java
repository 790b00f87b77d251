/*
 * Inflates the country-choice layout, finds its four child views by id through RequiredViews.find,
 * and keeps them with the root in final fields. inflate builds an instance from a fresh layout,
 * while the constructor only stores what it is given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QTextView;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.easyquizzz.mobile.app.R;

public final class DropdownLayoutBinding {
  public final ConstraintLayout root;

  public final MaterialAutoCompleteTextView dropdown;

  public final QTextView firstLabel;

  public final QTextView secondLabel;

  public final QButton submitButton;

  /**
   * The root ConstraintLayout must be non-null; the dropdown, both labels and
   * the submit button map one to one.
   */
  public DropdownLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialAutoCompleteTextView dropdown, @NonNull QTextView firstLabel,
      @NonNull QTextView secondLabel, @NonNull QButton submitButton) {
    this.root = rootView;
    this.dropdown = dropdown;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.submitButton = submitButton;
  }

  /** Inflates fragment_start_start (the country choice) and binds its views. */
  @NonNull
  public static DropdownLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the inflater return the layout's own root, which
    // the cast below needs. With true, LayoutInflater returns the parent instead, so attaching is
    // done by hand on the next line.
    View view = inflater.inflate(R.layout.fragment_start_start, parent, false);
    // parent is used only when attachToParent is true, so a null parent can be passed only
    // together with false.
    if (attachToParent) parent.addView(view);
    // The layout root must be a ConstraintLayout for this cast. Each child is looked up on the
    // inflated view by its id and passed in the constructor's parameter order.
    return new DropdownLayoutBinding((ConstraintLayout) view, RequiredViews.find(view, R.id.dropdown),
        RequiredViews.find(view, R.id.firstLabel), RequiredViews.find(view, R.id.secondLabel),
        RequiredViews.find(view, R.id.submitButton));
  }
}

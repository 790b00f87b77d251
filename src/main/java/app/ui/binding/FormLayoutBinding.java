package app.ui.binding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QInputEditText;
import com.sellador.mobile.app.ui.view.QTextView;

public final class FormLayoutBinding {
  public final ToolbarBinding toolbar;

  public final ImageView leftIcon;

  public final ImageView rightIcon;

  public final QButton submitButton;

  public final QInputEditText firstInput;

  public final QInputEditText secondInput;

  public final QTextView statusText;

  /**
   * Same icon mapping as the input layout: setting becomes leftIcon, logout becomes rightIcon.
   * Here the root is a ConstraintLayout, and one status text replaces the labels.
   */
  public FormLayoutBinding(@NonNull ConstraintLayout container,
      @NonNull ToolbarBinding toolbar, @NonNull ImageView setting, @NonNull ImageView logout,
      @NonNull QButton submitButton, @NonNull QInputEditText firstInput,
      @NonNull QInputEditText secondInput, @NonNull QTextView statusText) {
    this.toolbar = toolbar;
    this.leftIcon = setting;
    this.rightIcon = logout;
    this.submitButton = submitButton;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
    this.statusText = statusText;
  }
}

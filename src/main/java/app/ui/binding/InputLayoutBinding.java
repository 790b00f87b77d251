package app.ui.binding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QInputEditText;
import com.sellador.mobile.app.ui.view.QTextView;

public final class InputLayoutBinding {
  public final ToolbarBinding toolbar;

  public final ImageView leftIcon;

  public final ImageView rightIcon;

  public final QButton submitButton;

  public final QInputEditText firstInput;

  public final QInputEditText secondInput;

  public final QTextView firstLabel;

  public final QTextView secondLabel;

  /**
   * The setting icon is stored as leftIcon and the logout icon as rightIcon. The root container is
   * not stored, and each label is passed after its input.
   */
  public InputLayoutBinding(@NonNull LinearLayoutCompat container, @NonNull ToolbarBinding toolbar,
      @NonNull ImageView setting, @NonNull ImageView logout,
      @NonNull QButton submitButton, @NonNull QInputEditText firstInput,
      @NonNull QTextView firstLabel, @NonNull QInputEditText secondInput,
      @NonNull QTextView secondLabel) {
    this.toolbar = toolbar;
    this.leftIcon = setting;
    this.rightIcon = logout;
    this.submitButton = submitButton;
    this.firstInput = firstInput;
    this.firstLabel = firstLabel;
    this.secondInput = secondInput;
    this.secondLabel = secondLabel;
  }
}

package app.ui.binding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QInputEditText;
import com.sellador.mobile.app.ui.view.QTextView;

public final class FormLayoutBinding {
  public final ToolbarBinding toolbar;

  public final ImageView doFb;

  public final ImageView doGoogle;

  public final QButton doLogin;

  public final QInputEditText email;

  public final QInputEditText psw;

  public final QTextView pswLost;

  /**
   * Fields are named by view id, as in the input layout.
   * Here the root is a ConstraintLayout, and pswLost replaces the labels.
   */
  public FormLayoutBinding(@NonNull ConstraintLayout container,
      @NonNull ToolbarBinding toolbar, @NonNull ImageView doFb, @NonNull ImageView doGoogle,
      @NonNull QButton doLogin, @NonNull QInputEditText email,
      @NonNull QInputEditText psw, @NonNull QTextView pswLost) {
    this.toolbar = toolbar;
    this.doFb = doFb;
    this.doGoogle = doGoogle;
    this.doLogin = doLogin;
    this.email = email;
    this.psw = psw;
    this.pswLost = pswLost;
  }
}

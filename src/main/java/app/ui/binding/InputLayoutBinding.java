/*
 * Keeps the views of a login form laid out in a LinearLayoutCompat as final fields. The
 * constructor only assigns what it is given and looks nothing up.
 */
package app.ui.binding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QInputEditText;
import com.sellador.mobile.app.ui.view.QTextView;

public final class InputLayoutBinding {
  public final ToolbarBinding toolbar;

  public final ImageView doFb;

  public final ImageView doGoogle;

  public final QButton doLogin;

  public final QInputEditText email;

  public final QInputEditText psw;

  public final QTextView labelLoginEmailSubtitle;

  public final QTextView pswLost;

  /**
   * Fields are named by view id. The root container is
   * not stored, and each label is passed after its input.
   */
  public InputLayoutBinding(@NonNull LinearLayoutCompat container, @NonNull ToolbarBinding toolbar,
      @NonNull ImageView doFb, @NonNull ImageView doGoogle,
      @NonNull QButton doLogin, @NonNull QInputEditText email,
      @NonNull QTextView labelLoginEmailSubtitle, @NonNull QInputEditText psw,
      @NonNull QTextView pswLost) {
    // Arguments are matched by position. email and psw share a type, as do labelLoginEmailSubtitle
    // and pswLost, so swapping either pair still compiles but binds each view to the other's
    // field.
    this.toolbar = toolbar;
    this.doFb = doFb;
    this.doGoogle = doGoogle;
    this.doLogin = doLogin;
    this.email = email;
    this.labelLoginEmailSubtitle = labelLoginEmailSubtitle;
    this.psw = psw;
    this.pswLost = pswLost;
  }
}

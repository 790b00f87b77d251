/*
 * Holds the views of a registration screen, each stored as given: the top bar, the image views
 * doFb and doGoogle, the doReg button, the three QInputEditText fields email, psw and psw2, and
 * two labels.
 */
package databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.ui.binding.ToolbarBinding;
import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QInputEditText;
import com.sellador.mobile.app.ui.view.QTextView;

/** Views of fragment_iap_reg (IAPReg builds it by hand); bar is the included top bar. */
public final class IapRegBinding {
  public final ToolbarBinding bar;

  public final ImageView doFb;

  public final ImageView doGoogle;

  public final QButton doReg;

  public final QInputEditText email;

  public final QTextView labelRegInfo1;

  public final QTextView labelRegSubtitle;

  /**
   * psw and psw2 are separate fields that this class never compares; each is read on its own.
   */
  public final QInputEditText psw;

  public final QInputEditText psw2;

  public IapRegBinding(@NonNull LinearLayoutCompat rootView, @NonNull ToolbarBinding bar,
      @NonNull ImageView doFb, @NonNull ImageView doGoogle, @NonNull QButton doReg,
      @NonNull QInputEditText email, @NonNull QTextView labelRegInfo1,
      @NonNull QTextView labelRegSubtitle, @NonNull QInputEditText psw,
      @NonNull QInputEditText psw2) {
    this.bar = bar;
    this.doFb = doFb;
    this.doGoogle = doGoogle;
    this.doReg = doReg;
    this.email = email;
    this.labelRegInfo1 = labelRegInfo1;
    this.labelRegSubtitle = labelRegSubtitle;
    this.psw = psw;
    this.psw2 = psw2;
  }
}

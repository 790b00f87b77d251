/*
 * Holds the toolbar, sign-in buttons and price and login labels of a LinearLayoutCompat screen as
 * final fields. The constructor stores them and looks nothing up.
 */
package app.ui.binding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QTextView;

public final class OptionsLayoutBinding {
  /**
   * Fields are declared in a different order from the constructor's parameters, which run
   * alphabetically after toolbar. Assignment is by name, so the two orders need not match.
   */
  public final QTextView lblPricePart2;

  public final QTextView lblLine2;

  public final QTextView lblLine1;

  public final QTextView labelLoginSubtitle;

  public final QTextView lblPricePart1;

  public final QTextView lblOldPrice;

  public final QTextView lblEdit;

  public final QTextView labelLoginTypeTitle;

  public final QButton goReg;

  public final QButton doEmail;

  public final QButton doGoogle;

  public final QButton doFb;

  public final ToolbarBinding toolbar;

  /**
   * Buttons and labels map one to one by name. The root container is not stored.
   */
  public OptionsLayoutBinding(@NonNull LinearLayoutCompat container,
      @NonNull ToolbarBinding toolbar, @NonNull QButton doEmail, @NonNull QButton doFb,
      @NonNull QButton doGoogle, @NonNull QButton goReg, @NonNull QTextView labelLoginSubtitle,
      @NonNull QTextView labelLoginTypeTitle, @NonNull QTextView lblEdit, @NonNull QTextView lblLine1,
      @NonNull QTextView lblLine2, @NonNull QTextView lblOldPrice,
      @NonNull QTextView lblPricePart1, @NonNull QTextView lblPricePart2) {
    // Callers pass four QButtons and eight QTextViews by position. Any two of the same type
    // swapped still compiles but puts a view under the wrong field.
    this.toolbar = toolbar;
    this.doEmail = doEmail;
    this.doFb = doFb;
    this.doGoogle = doGoogle;
    this.goReg = goReg;
    this.labelLoginSubtitle = labelLoginSubtitle;
    this.labelLoginTypeTitle = labelLoginTypeTitle;
    this.lblEdit = lblEdit;
    this.lblLine1 = lblLine1;
    this.lblLine2 = lblLine2;
    this.lblOldPrice = lblOldPrice;
    this.lblPricePart1 = lblPricePart1;
    this.lblPricePart2 = lblPricePart2;
  }
}

/*
 * Holds activity_product's root, the data block and the loading overlay's own binding. The
 * constructor only stores them.
 */
package app.ui.binding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/** activity_product: the navigation host block and the loading overlay. */
public final class ProductBinding {
  public final ConstraintLayout root;
  public final ConstraintLayout stateData;
  /**
   * A nested binding whose root is the overlay view itself.
   */
  public final StateLoadingBinding stateLoading;

  public ProductBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout stateData,
      @NonNull StateLoadingBinding stateLoading) {
    this.root = root;
    this.stateData = stateData;
    this.stateLoading = stateLoading;
  }
}

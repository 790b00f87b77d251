package app.ui.binding;

import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;

public final class HeaderBinding {
  public final ImageView iconXOne;
  public final ImageView iconXThree;
  public final ImageView iconXTwo;
  public final LinearLayoutCompat root;

  /**
   * The mode sheet (fragment_mode_settings): its root and the three radio icons, by id.
   */
  public HeaderBinding(LinearLayoutCompat container, ImageView iconXOne, ImageView iconXThree, ImageView iconXTwo) {
    this.root = container;
    this.iconXOne = iconXOne;
    this.iconXThree = iconXThree;
    this.iconXTwo = iconXTwo;
  }
}

package app.ui.binding;

import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;

public final class HeaderBinding {
  public final Object firstIcon;
  public final Object secondIcon;
  public final Object thirdIcon;
  public final Object root;

  /**
   * The container is kept as root; every field is untyped, so callers must cast back.
   */
  public HeaderBinding(LinearLayoutCompat container, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon) {
    this.root = container;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
  }
}

/*
 * Holds the auto-settings panel's views, each switch under two field names. bind finds the three
 * children under a view and builds the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.easyquizzz.mobile.app.R;

/**
 * The learning / auto-scroll panel of the test screen (layout_auto_settings), included as
 * layoutAutoSettings. The switches are also reachable as learningModeSwitch and autoScrollSwitch.
 */
public final class SwitchBinding {
  private final View root;
  public final ImageView closeAuto;
  public final SwitchMaterial learning, learningModeSwitch;
  public final SwitchMaterial autoScroll, autoScrollSwitch;

  public SwitchBinding(@NonNull View root, @NonNull SwitchMaterial autoScroll,
      @NonNull ImageView closeAuto, @NonNull SwitchMaterial learning) {
    this.root = root;
    // The chained assignment gives both names the same switch object, so a listener or state set
    // through one is seen through the other.
    this.autoScroll = this.autoScrollSwitch = autoScroll;
    this.closeAuto = closeAuto;
    this.learning = this.learningModeSwitch = learning;
  }

  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static SwitchBinding bind(@NonNull View view) {
    // The arguments follow the constructor's order: autoScroll, closeAuto, learning. Java
    // evaluates them left to right, so the first missing child throws and the later lookups never
    // run.
    return new SwitchBinding(view, RequiredViews.find(view, R.id.autoScroll),
        RequiredViews.find(view, R.id.closeAuto), RequiredViews.find(view, R.id.learning));
  }
}

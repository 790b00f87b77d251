package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.sellador.mobile.app.ui.view.ConfigItem;
import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QTextView;
import com.easyquizzz.mobile.app.R;

/**
 * Fields are typed as View or Object so two layouts with different widget types can share this
 * binding.
 */
public final class ToolbarBinding {
  public final View back;
  public final Object autoModeMenu;
  public final View settings;

  public final View offlineStatus;
  public final QTextView textTitle;

  public ToolbarBinding(ConstraintLayout container, ImageView autoModeMenu, ImageView back, ImageView offlineStatus,
      ImageView settings, QTextView textTitle) {

    this.autoModeMenu = autoModeMenu;
    this.back = back;
    this.offlineStatus = offlineStatus;
    this.settings = settings;
    this.textTitle = textTitle;
  }
  /**
   * This constructor puts a nested toolbar binding, a ConfigItem, a QButton and a
   * FragmentContainerView into the same fields.
   */
  public ToolbarBinding(LinearLayoutCompat container, appbar.ToolbarBinding autoModeMenu, ConfigItem back,
      QTextView textTitle, QButton offlineStatus,
      FragmentContainerView settings) {
    this.autoModeMenu = autoModeMenu;
    this.back = back;
    this.textTitle = textTitle;
    this.offlineStatus = offlineStatus;
    this.settings = settings;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View view) {
    int id = R.id.autoModeMenu;
    ImageView autoModeMenu = (ImageView) da.j_2.L(view, R.id.autoModeMenu);
    if (autoModeMenu != null) {
      id = R.id.back;
      ImageView back = (ImageView) da.j_2.L(view, R.id.back);
      if (back != null) {
        id = R.id.offlineStatus;
        ImageView offlineStatus = (ImageView) da.j_2.L(view, R.id.offlineStatus);
        if (offlineStatus != null) {
          id = R.id.settings;
          ImageView settings = (ImageView) da.j_2.L(view, R.id.settings);
          if (settings != null) {
            id = R.id.textTitle;
            QTextView textTitle = (QTextView) da.j_2.L(view, R.id.textTitle);
            if (textTitle != null) {
              return new ToolbarBinding((ConstraintLayout) view, autoModeMenu, back, offlineStatus, settings, textTitle);
            }
          }
        }
      }
    }
    // Reached only when a lookup returned null. On success the view must be a ConstraintLayout, or
    // the cast fails.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}

/*
 * Binds the shared bar layout by finding its five child views by id under the given root and
 * storing them, with aliases, as final fields. bind throws if any child is missing, while the
 * constructor itself looks nothing up.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.sellador.mobile.app.ui.view.QTextView;
import com.easyquizzz.mobile.app.R;

/**
 * The bar included as layout_bar or layout_toolbar. Screens name its views differently, so the
 * back icon, title and cloud icon are also reachable under those names.
 */
public final class ToolbarBinding {
  public final ImageView back;
  public final ImageView autoModeMenu;
  public final ImageView settings;

  public final ImageView offlineStatus;
  public final QTextView textTitle;
  public final ImageView backButton, backIcon, icon, cloud;
  public final QTextView titleText, title;

  public ToolbarBinding(ConstraintLayout container, ImageView autoModeMenu, ImageView back, ImageView offlineStatus,
      ImageView settings, QTextView textTitle) {

    this.autoModeMenu = autoModeMenu;
    this.back = back;
    this.offlineStatus = offlineStatus;
    this.settings = settings;
    this.textTitle = textTitle;
    this.backButton = this.backIcon = this.icon = back;
    this.cloud = offlineStatus;
    this.titleText = this.title = textTitle;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View view) {
    // id always holds the id of the lookup in progress, so a failure names exactly that view. For
    // example, if autoModeMenu and back are found but offlineStatus is not, the message names
    // offlineStatus.
    int id = R.id.autoModeMenu;
    ImageView autoModeMenu = ViewBindings.findChildViewById(view, R.id.autoModeMenu);
    if (autoModeMenu != null) {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(view, R.id.back);
      if (back != null) {
        id = R.id.offlineStatus;
        ImageView offlineStatus = ViewBindings.findChildViewById(view, R.id.offlineStatus);
        if (offlineStatus != null) {
          id = R.id.settings;
          ImageView settings = ViewBindings.findChildViewById(view, R.id.settings);
          if (settings != null) {
            id = R.id.textTitle;
            QTextView textTitle = ViewBindings.findChildViewById(view, R.id.textTitle);
            if (textTitle != null) {
              // The root is cast to ConstraintLayout only after all five children are found. A
              // root of another type therefore fails with a ClassCastException rather than the
              // missing-view message.
              return new ToolbarBinding((ConstraintLayout) view, autoModeMenu, back, offlineStatus, settings, textTitle);
            }
          }
        }
      }
    }
    // Reached whenever any lookup returns null. getResourceName turns the numeric id into its
    // resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}

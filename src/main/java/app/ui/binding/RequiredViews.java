package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

/** Lookup shared by the bindings: a child view by id, failing with the id's name when it is missing. */
public final class RequiredViews {
  private RequiredViews() {}

  @NonNull
  public static <T extends View> T find(@NonNull View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null)
      throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    return view;
  }
}

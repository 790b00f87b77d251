/*
 * Keeps the icon, list and button of a LinearLayoutCompat screen as final fields.
 */
package app.ui.binding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sellador.mobile.app.ui.view.QButton;

public final class ListLayoutBinding {
  public final QButton button;

  public final ImageView icon;

  public final RecyclerView list;

  public ListLayoutBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView icon,
      @NonNull RecyclerView list, @NonNull QButton button) {
    // rootView must be non-null but is not stored, so this binding exposes no root view.
    this.icon = icon;
    this.list = list;
    this.button = button;
  }
}

/*
 * Holds the categories screen's views as final fields, so callers reach them without lookups. The
 * constructor only stores the views it is given and does no lookup or check of its own.
 */
package app.ui.binding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellador.mobile.app.ui.view.QInputEditText;
import com.sellador.mobile.app.ui.view.QTextView;

/**
 * The categories screen (activity_categories): bar, category list, search field and the
 * super-category title.
 */
public final class CategoriesBinding {
  /**
   * A nested binding of the included toolbar, reached through its own fields.
   */
  public final ToolbarBinding bar;

  public final RecyclerView list;

  public final QInputEditText searchInput;

  public final QTextView superCategory;

  public CategoriesBinding(@NonNull LinearLayout root, @NonNull ToolbarBinding bar, @NonNull RecyclerView list,
      @NonNull QInputEditText searchInput, @NonNull QTextView superCategory) {
    this.bar = bar;
    this.list = list;
    this.searchInput = searchInput;
    this.superCategory = superCategory;
  }
}

/*
 * Holds the views of a searchable list screen as final fields, so callers reach each view by name
 * instead of looking it up; the constructor only stores what it is given.
 */
package app.ui.binding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sellador.mobile.app.ui.view.QInputEditText;

public final class ContentBinding {

  public final ConstraintLayout root;

  public final QInputEditText searchInput;

  /**
   * Set from the constructor's searchContainer argument, since no parameter carries this field's
   * name.
   */
  public final LinearLayout emptyContainer;

  public final StateLoadingBinding emptyView;

  public final RecyclerView recyclerView;

  public final ToolbarBinding toolbarBinding;

  /**
   * fragment_prod_tests_list: emptyContainer is the stateData block and emptyView the
   * stateLoading overlay.
   */
  public ContentBinding(
      @NonNull ConstraintLayout container, @NonNull ToolbarBinding toolbarBinding,
      @NonNull RecyclerView recyclerView, @NonNull QInputEditText searchInput,
      @NonNull LinearLayout searchContainer, @NonNull StateLoadingBinding emptyView) {
    // root keeps the ConstraintLayout passed as container; each other argument goes straight to
    // its field.
    this.root = container;
    this.toolbarBinding = toolbarBinding;
    this.recyclerView = recyclerView;
    this.searchInput = searchInput;
    this.emptyContainer = searchContainer;
    this.emptyView = emptyView;
  }
}

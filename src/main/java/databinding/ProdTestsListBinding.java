package databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sellador.mobile.app.ui.view.QInputEditText;

import app.ui.binding.StateLoadingBinding;
import app.ui.binding.ToolbarBinding;

/**
 * Binding of the test list (layout fragment_prod_tests_list); views are looked up by
 * ProdTestsList. emptyContainer is the data area (id stateData), emptyView the loading overlay
 * (id stateLoading).
 */
public final class ProdTestsListBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ToolbarBinding toolbarBinding;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final QInputEditText searchInput;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final StateLoadingBinding emptyView;

  public ProdTestsListBinding(@NonNull ConstraintLayout root, @NonNull ToolbarBinding toolbarBinding,
      @NonNull RecyclerView recyclerView, @NonNull QInputEditText searchInput,
      @NonNull LinearLayout stateData, @NonNull StateLoadingBinding stateLoading) {
    this.root = root;
    this.toolbarBinding = toolbarBinding;
    this.recyclerView = recyclerView;
    this.searchInput = searchInput;
    this.emptyContainer = stateData;
    this.emptyView = stateLoading;
  }
}

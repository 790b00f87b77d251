package app.ui.binding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.m_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sellador.mobile.app.ui.view.QInputEditText;

public final class ContentBinding {

  public final m_2 appCompatEditText;

  public final QInputEditText emptyContainer;

  public final LinearLayout emptyView;

  public final RecyclerView recyclerView;

  public final ToolbarBinding toolbarBinding;

  /**
   * Arguments land in fields with unrelated names: searchInput in emptyContainer, searchContainer
   * in emptyView, emptyView in appCompatEditText. Go by the argument type when wiring.
   */
  public ContentBinding(
      @NonNull ConstraintLayout container, @NonNull ToolbarBinding toolbarBinding,
      @NonNull RecyclerView recyclerView, @NonNull QInputEditText searchInput,
      @NonNull LinearLayout searchContainer, @NonNull m_2 emptyView) {
    this.toolbarBinding = toolbarBinding;
    this.recyclerView = recyclerView;
    this.emptyContainer = searchInput;
    this.emptyView = searchContainer;
    this.appCompatEditText = emptyView;
  }
}

/*
 * Keeps the toolbar, list, scroll view and submit button of a quiz screen laid out in a
 * LinearLayoutCompat as final fields. The constructor only assigns them.
 */
package app.ui.binding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.sellador.mobile.app.ui.view.QButton;

public final class QuizLayoutBinding {
  public final ToolbarBinding toolbar;
  /**
   * Two names for one NestedScrollView, set together in the constructor, so code using either name
   * sees the same view.
   */
  public final NestedScrollView scrollView, myScroll;

  public final RecyclerView recyclerView;

  public final QButton submitButton;

  /**
   * The container and fragment container must be non-null but are not stored.
   */
  public QuizLayoutBinding(@NonNull LinearLayoutCompat container,
      @NonNull ToolbarBinding toolbar, @NonNull RecyclerView recyclerView,
      @NonNull NestedScrollView scrollView, @NonNull QButton submitButton, @NonNull FragmentContainerView fragmentContainerView) {
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
    this.scrollView = this.myScroll = scrollView;
    this.submitButton = submitButton;
  }
}

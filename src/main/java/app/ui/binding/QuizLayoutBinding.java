package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.sellador.mobile.app.ui.view.QButton;

public final class QuizLayoutBinding {
  public final Object toolbar;
  public final View scrollView;

  public final View recyclerView;

  public final QButton submitButton;

  /**
   * The container and fragment container must be non-null but are not stored. recyclerView and
   * scrollView are held only as plain View.
   */
  public QuizLayoutBinding(@NonNull LinearLayoutCompat container,
      @NonNull appbar.ToolbarBinding toolbar, @NonNull RecyclerView recyclerView,
      @NonNull NestedScrollView scrollView, @NonNull QButton submitButton, @NonNull FragmentContainerView fragmentContainerView) {
    this.toolbar = toolbar;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.submitButton = submitButton;
  }
}

/*
 * Holds the home screen's views: a counter circle with its label, a RecyclerView list, a profile
 * ConstraintLayout and a search input, each kept exactly as passed to the constructor.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sellador.mobile.app.ui.view.QInputEditText;
import com.sellador.mobile.app.ui.view.QTextView;

/** Views of fragment_home (FragmentHome builds it by hand in onCreateView). */
public final class HomeBinding {
  /**
   * counterCircle is typed as a plain View, so only View methods are available on it without a
   * cast.
   */
  public final View counterCircle;

  public final QTextView counterLabel;

  public final RecyclerView list;

  public final ConstraintLayout profile;

  public final QInputEditText searchInput;

  public HomeBinding(@NonNull LinearLayout rootView, @NonNull View counterCircle,
      @NonNull QTextView counterLabel, @NonNull RecyclerView list,
      @NonNull ConstraintLayout profile, @NonNull QInputEditText searchInput) {
    this.counterCircle = counterCircle;
    this.counterLabel = counterLabel;
    this.list = list;
    this.profile = profile;
    this.searchInput = searchInput;
  }
}

/*
 * Groups the views of a details screen, which has a search input, a result card and a list, as
 * final fields. The constructor only assigns the views it receives and looks nothing up.
 */
package app.ui.binding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QInputEditText;
import com.sellador.mobile.app.ui.view.QTextView;
import com.google.android.material.textfield.TextInputLayout;

public final class DetailsLayoutBinding {
  public final QButton actionButton;

  /**
   * Set from the resultCard argument.
   */
  public final CardView cardView;

  /**
   * Holds the inputContainer argument, not the constructor's first parameter, which is also named
   * container but is never stored.
   */
  public final LinearLayoutCompat container;

  public final QTextView footerText;

  public final QTextView hintText;

  public final TextInputLayout inputLayout;

  public final RecyclerView recyclerView;

  public final QInputEditText searchInput;

  public final QTextView statusText;

  public final QTextView subtitleText;

  public final ToolbarBinding toolbar;

  public final QTextView titleText;

  public DetailsLayoutBinding(@NonNull LinearLayoutCompat container,
      @NonNull ToolbarBinding toolbar, @NonNull QButton actionButton,
      @NonNull QTextView titleText, @NonNull QTextView subtitleText,
      @NonNull RecyclerView recyclerView, @NonNull QInputEditText searchInput,
      @NonNull QTextView hintText, @NonNull TextInputLayout inputLayout,
      @NonNull LinearLayoutCompat inputContainer, @NonNull CardView resultCard,
      @NonNull QTextView statusText, @NonNull QTextView footerText) {
    // Thirteen arguments arrive but only twelve fields are set, because the outer container is
    // dropped. Arguments are matched by position, so swapping two of the five QTextViews still
    // compiles but binds the wrong view to a field.
    this.toolbar = toolbar;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.recyclerView = recyclerView;
    this.searchInput = searchInput;
    this.hintText = hintText;
    this.inputLayout = inputLayout;
    this.container = inputContainer;
    this.cardView = resultCard;
    this.statusText = statusText;
    this.footerText = footerText;
  }
}

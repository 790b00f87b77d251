/*
 * Holds the views of the product summary and rating panel as public final fields, so callers read
 * each view directly. All fields are set once in the constructor and never change afterwards.
 */
package databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.sellador.mobile.app.ui.view.FlexibleRatingBar;
import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QTextView;

/**
 * Binding of the product summary and rating (layout fragment_prod_config_vote); views are looked
 * up by ProdConfigurationVote. The rating bar (id flexibleRatingBar) is read as ratingBar.
 */
public final class ProdConfigVoteBinding {
  @NonNull
  public final FlexibleRatingBar ratingBar;

  @NonNull
  public final QTextView productCategory;

  @NonNull
  public final QTextView productLastUpdate;

  @NonNull
  public final QTextView productName;

  @NonNull
  public final QTextView productQuestions;

  @NonNull
  public final QTextView rateVotes;

  @NonNull
  public final QButton subscriptionInfo;

  /**
   * Each argument is stored exactly as passed, and nothing is looked up or checked here. Finding
   * the views and any null handling is left to the caller that builds the binding.
   */
  public ProdConfigVoteBinding(@NonNull LinearLayout rootView, @NonNull FlexibleRatingBar ratingBar,
      @NonNull QTextView productCategory, @NonNull QTextView productLastUpdate,
      @NonNull QTextView productName, @NonNull QTextView productQuestions,
      @NonNull QTextView rateVotes, @NonNull QButton subscriptionInfo) {
    this.ratingBar = ratingBar;
    this.productCategory = productCategory;
    this.productLastUpdate = productLastUpdate;
    this.productName = productName;
    this.productQuestions = productQuestions;
    this.rateVotes = rateVotes;
    this.subscriptionInfo = subscriptionInfo;
  }
}

/*
 * Holds the explanation sheet's views. bind looks each one up under a given view and builds the
 * binding from them, while the constructor just stores what it is given.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.easyquizzz.mobile.app.R;
import com.sellador.mobile.app.ui.view.QTextView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Views of fragment_explain (ExplainSheetFragment, the explanation sheet).
 */
public final class ExplainBinding {
  public final LinearLayoutCompat root;
  public final ImageView close;
  public final TextView correctAnswer;
  public final HtmlTextView explainText;
  public final QTextView textTitle;

  public ExplainBinding(@NonNull LinearLayoutCompat root, @NonNull ImageView close,
      @NonNull TextView correctAnswer, @NonNull HtmlTextView explainText,
      @NonNull QTextView textTitle) {
    this.root = root;
    this.close = close;
    this.correctAnswer = correctAnswer;
    this.explainText = explainText;
    this.textTitle = textTitle;
  }

  /** Binds fragment_explain; a missing view throws naming its id. */
  @NonNull
  public static ExplainBinding bind(@NonNull View view) {
    // id always holds the id currently being looked up. When a lookup returns null, the throw
    // below names that first missing view. For example, with explainText absent, the lookups stop
    // there and the message names explainText.
    int id = R.id.close;
    ImageView close = ViewBindings.findChildViewById(view, id);
    if (close != null) {
      id = R.id.correctAnswer;
      TextView correctAnswer = ViewBindings.findChildViewById(view, id);
      if (correctAnswer != null) {
        id = R.id.explainText;
        HtmlTextView explainText = ViewBindings.findChildViewById(view, id);
        if (explainText != null) {
          id = R.id.textTitle;
          QTextView textTitle = ViewBindings.findChildViewById(view, id);
          if (textTitle != null) {
            // The bound view itself becomes root, so it must be a LinearLayoutCompat or this cast
            // throws ClassCastException.
            return new ExplainBinding((LinearLayoutCompat) view, close, correctAnswer, explainText, textTitle);
          }
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}

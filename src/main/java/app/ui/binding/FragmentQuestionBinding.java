/*
 * Holds the question screen's views as final fields for QuestionFragment. The constructor stores
 * its sixteen arguments unchanged. The @NonNull marks are annotations only and are not checked at
 * runtime, so a null passed in stays null in its field.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.sellador.mobile.app.ui.view.QTextView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Views of fragment_question (QuestionFragment), which looks them up itself and passes them in
 * this order.
 */
public final class FragmentQuestionBinding {
  /**
   * A NestedScrollView root, so the whole question page scrolls as one block.
   */
  public final NestedScrollView root;
  public final QTextView answersMultiple;
  public final TextView argument;
  public final QTextView itemSignle;
  /**
   * listAnswer is a RecyclerView nested inside the scrolling root.
   */
  public final RecyclerView listAnswer;
  public final ImageView markIcon;
  public final LinearLayoutCompat pointsContainer;
  public final QTextView pointsFail;
  public final QTextView pointsNeutral;
  public final QTextView pointsSuccess;
  public final QTextView productName;
  public final QTextView questionNumber;
  /**
   * questionText and testletText are HtmlTextView, so they render HTML markup rather than plain
   * text.
   */
  public final HtmlTextView questionText;
  public final LinearLayout testletContainer;
  public final HtmlTextView testletText;
  public final QTextView textUserStatus;

  public FragmentQuestionBinding(@NonNull NestedScrollView root, @NonNull QTextView answersMultiple,
      @NonNull TextView argument, @NonNull QTextView itemSignle, @NonNull RecyclerView listAnswer,
      @NonNull ImageView markIcon, @NonNull LinearLayoutCompat pointsContainer,
      @NonNull QTextView pointsFail, @NonNull QTextView pointsNeutral,
      @NonNull QTextView pointsSuccess, @NonNull QTextView productName,
      @NonNull QTextView questionNumber, @NonNull HtmlTextView questionText,
      @NonNull LinearLayout testletContainer, @NonNull HtmlTextView testletText,
      @NonNull QTextView textUserStatus) {
    // Fields are assigned in parameter order. Several parameters share a type, so passing two of
    // them in swapped order still compiles and silently binds the wrong view.
    this.root = root;
    this.answersMultiple = answersMultiple;
    this.argument = argument;
    this.itemSignle = itemSignle;
    this.listAnswer = listAnswer;
    this.markIcon = markIcon;
    this.pointsContainer = pointsContainer;
    this.pointsFail = pointsFail;
    this.pointsNeutral = pointsNeutral;
    this.pointsSuccess = pointsSuccess;
    this.productName = productName;
    this.questionNumber = questionNumber;
    this.questionText = questionText;
    this.testletContainer = testletContainer;
    this.testletText = testletText;
    this.textUserStatus = textUserStatus;
  }
}

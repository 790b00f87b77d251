package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;

import com.sellador.mobile.app.ui.view.QTextView;

public final class ResultLayoutBinding {
  public final Object payload;

  public final View firstDivider;

  public final View footer;

  public final View secondDivider;

  public final View thirdDivider;

  public final ViewGroup container;

  public final QTextView titleText;

  public final QTextView subtitleText;

  /**
   * Argument order differs from field order: titleText comes third, subtitleText seventh. The
   * container is kept, and payload is untyped.
   */
  public ResultLayoutBinding(ViewGroup container, Object payload, QTextView titleText,
      View firstDivider, View secondDivider, View thirdDivider, QTextView subtitleText,
      View footer) {
    this.container = container;
    this.payload = payload;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.thirdDivider = thirdDivider;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.footer = footer;
  }
}

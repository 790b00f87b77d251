package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellador.mobile.app.ui.view.QTextView;

public final class ResultLayoutBinding {
  public final View payload;

  public final ImageView firstDivider;

  public final TextView footer;

  public final ImageView secondDivider;

  public final CompoundButton thirdDivider;

  public final ViewGroup container;

  public final QTextView titleText;

  public final QTextView subtitleText;

  /**
   * Argument order differs from field order: titleText comes third, subtitleText seventh. The
   * container is kept.
   */
  public ResultLayoutBinding(ViewGroup container, View payload, QTextView titleText,
      ImageView firstDivider, ImageView secondDivider, CompoundButton thirdDivider, QTextView subtitleText,
      TextView footer) {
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

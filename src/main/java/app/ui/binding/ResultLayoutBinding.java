/*
 * Holds the views of one configuration row as final fields. They are typed by broad platform
 * classes such as View, TextView and CompoundButton, so any subclass fits. The constructor only
 * assigns.
 */
package app.ui.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellador.mobile.app.ui.view.QTextView;

public final class ResultLayoutBinding {
  public final View configItemCard;

  public final ImageView configItemIcon;

  public final TextView configItemValue;

  public final ImageView configItemInfo;

  public final CompoundButton configItemSwitch;

  public final ViewGroup container;

  public final QTextView configItemDescription;

  public final QTextView configItemTitle;

  /**
   * Argument order differs from field order: configItemDescription comes third, configItemTitle
   * seventh. The container is kept.
   */
  public ResultLayoutBinding(ViewGroup container, View configItemCard, QTextView configItemDescription,
      ImageView configItemIcon, ImageView configItemInfo, CompoundButton configItemSwitch, QTextView configItemTitle,
      TextView configItemValue) {
    // Assignment is by name, so the argument order matters only to callers. Passing title and
    // description in field order would swap the two QTextViews without a compile error. No
    // parameter is marked @NonNull, so nulls are stored as given.
    this.container = container;
    this.configItemCard = configItemCard;
    this.configItemIcon = configItemIcon;
    this.configItemInfo = configItemInfo;
    this.configItemSwitch = configItemSwitch;
    this.configItemTitle = configItemTitle;
    this.configItemDescription = configItemDescription;
    this.configItemValue = configItemValue;
  }
}

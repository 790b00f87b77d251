package app.ui.binding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QTextView;

/**
 * A fixed set of four option buttons and eight labels. Adding an option means adding a field and a
 * constructor argument.
 */
public final class OptionsLayoutBinding {
  public final QTextView labelEight;

  public final QTextView labelFive;

  public final QTextView labelFour;

  public final QTextView labelOne;

  public final QTextView labelSeven;

  public final QTextView labelSix;

  public final QTextView labelThree;

  public final QTextView labelTwo;

  public final QButton optionFourButton;

  public final QButton optionOneButton;

  public final QButton optionThreeButton;

  public final QButton optionTwoButton;

  public final ToolbarBinding toolbar;

  /**
   * btnOne through btnFour map in order to the option button fields, and labels map one to one by
   * name. The root container is not stored.
   */
  public OptionsLayoutBinding(@NonNull LinearLayoutCompat container,
      @NonNull ToolbarBinding toolbar, @NonNull QButton btnOne, @NonNull QButton btnTwo,
      @NonNull QButton btnThree, @NonNull QButton btnFour, @NonNull QTextView labelOne,
      @NonNull QTextView labelTwo, @NonNull QTextView labelThree, @NonNull QTextView labelFour,
      @NonNull QTextView labelFive, @NonNull QTextView labelSix,
      @NonNull QTextView labelSeven, @NonNull QTextView labelEight) {
    this.toolbar = toolbar;
    this.optionOneButton = btnOne;
    this.optionTwoButton = btnTwo;
    this.optionThreeButton = btnThree;
    this.optionFourButton = btnFour;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.labelEight = labelEight;
  }
}

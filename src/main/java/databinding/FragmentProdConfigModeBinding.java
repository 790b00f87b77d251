/*
 * Holds the views of a screen offering two mode rows, exam and practice, each a LinearLayoutCompat
 * with its own image and label, next to a heading label, a continue button and the included top
 * bar, all stored exactly as the constructor receives them, with getRoot returning the outer
 * layout.
 */
package databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QTextView;

import app.ui.binding.ToolbarBinding;

/**
 * Binding of the mode choice (layout fragment_prod_config_mode); views are looked up by
 * ProdConfigurationMode.
 */
public final class FragmentProdConfigModeBinding {
  /**
   * The root is private and reached only through getRoot, while every child view is a public final
   * field.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ToolbarBinding bar;

  @NonNull
  public final QButton buttonCountinue;

  @NonNull
  public final QTextView labelMode;

  /**
   * Each mode row comes as a container plus its image and label, so any part of a row can be
   * reached directly without searching inside the container.
   */
  @NonNull
  public final LinearLayoutCompat stateModeSetExam;

  @NonNull
  public final ImageView stateModeSetExamImage;

  @NonNull
  public final QTextView stateModeSetExamLabel;

  @NonNull
  public final LinearLayoutCompat stateModeSetPractice;

  @NonNull
  public final ImageView stateModeSetPracticeImage;

  @NonNull
  public final QTextView stateModeSetPracticeLabel;

  public FragmentProdConfigModeBinding(@NonNull LinearLayoutCompat rootView, @NonNull ToolbarBinding bar,
      @NonNull QButton buttonCountinue, @NonNull QTextView labelMode,
      @NonNull LinearLayoutCompat stateModeSetExam, @NonNull ImageView stateModeSetExamImage,
      @NonNull QTextView stateModeSetExamLabel, @NonNull LinearLayoutCompat stateModeSetPractice,
      @NonNull ImageView stateModeSetPracticeImage, @NonNull QTextView stateModeSetPracticeLabel) {
    this.rootView = rootView;
    this.bar = bar;
    this.buttonCountinue = buttonCountinue;
    this.labelMode = labelMode;
    this.stateModeSetExam = stateModeSetExam;
    this.stateModeSetExamImage = stateModeSetExamImage;
    this.stateModeSetExamLabel = stateModeSetExamLabel;
    this.stateModeSetPractice = stateModeSetPractice;
    this.stateModeSetPracticeImage = stateModeSetPracticeImage;
    this.stateModeSetPracticeLabel = stateModeSetPracticeLabel;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}

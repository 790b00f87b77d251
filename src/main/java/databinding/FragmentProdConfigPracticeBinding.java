/*
 * Holds the views of a practice settings screen, each stored exactly as passed to the constructor:
 * the top bar, five ConfigItem rows (questions, random, success rate, tests and time), a scroll
 * view, a reset label and a start button.
 */
package databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;

import com.sellador.mobile.app.ui.view.ConfigItem;
import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QTextView;

import app.ui.binding.ToolbarBinding;

/**
 * Binding of the practice settings (layout fragment_prod_config_practice); views are looked up by
 * ProdConfigurationPractice. The scroll view (id myScroll) is read as scrollView and, by the
 * practice choosers, as configContainer.
 */
public final class FragmentProdConfigPracticeBinding {
  @NonNull
  public final ToolbarBinding bar;

  /**
   * The five ConfigItem fields are independent rows, and the constructor assigns them in no order
   * that matters.
   */
  @NonNull
  public final ConfigItem configQuestions;

  @NonNull
  public final ConfigItem configRandom;

  @NonNull
  public final ConfigItem configSuccessRate;

  @NonNull
  public final ConfigItem configTests;

  @NonNull
  public final ConfigItem configTime;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final NestedScrollView configContainer;

  @NonNull
  public final QTextView resetConfig;

  @NonNull
  public final QButton startPractice;

  public FragmentProdConfigPracticeBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ToolbarBinding bar, @NonNull ConfigItem configQuestions,
      @NonNull ConfigItem configRandom, @NonNull ConfigItem configSuccessRate,
      @NonNull ConfigItem configTests, @NonNull ConfigItem configTime,
      @NonNull NestedScrollView myScroll, @NonNull QTextView resetConfig,
      @NonNull QButton startPractice) {
    this.bar = bar;
    this.configQuestions = configQuestions;
    this.configRandom = configRandom;
    this.configSuccessRate = configSuccessRate;
    this.configTests = configTests;
    this.configTime = configTime;
    // Both assignments take the same myScroll argument, so a change made to the scroll view
    // through one field shows through the other. Both fields are final, so neither can later point
    // to a different view on its own.
    this.scrollView = myScroll;
    this.configContainer = myScroll;
    this.resetConfig = resetConfig;
    this.startPractice = startPractice;
  }
}

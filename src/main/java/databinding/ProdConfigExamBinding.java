/*
 * Holds the views of an exam settings screen: the top bar, a single ConfigItem row named
 * configRandom, a reset label and a start button.
 */
package databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;

import com.sellador.mobile.app.ui.view.ConfigItem;
import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QTextView;

import app.ui.binding.ToolbarBinding;

/**
 * Binding of the exam settings (layout fragment_prod_config_exam); views are looked up by
 * ProdConfigurationExam. The vote container only has to exist.
 */
public final class ProdConfigExamBinding {
  /**
   * All four fields are final and set once in the constructor, so a binding never switches to
   * different views after it is built.
   */
  @NonNull
  public final ToolbarBinding bar;

  @NonNull
  public final ConfigItem configRandom;

  @NonNull
  public final QTextView resetConfig;

  @NonNull
  public final QButton startExam;

  public ProdConfigExamBinding(@NonNull LinearLayoutCompat rootView, @NonNull ToolbarBinding bar,
      @NonNull ConfigItem configRandom, @NonNull QTextView resetConfig, @NonNull QButton startExam,
      @NonNull FragmentContainerView voteFragment) {
    this.bar = bar;
    this.configRandom = configRandom;
    this.resetConfig = resetConfig;
    this.startExam = startExam;
  }
}

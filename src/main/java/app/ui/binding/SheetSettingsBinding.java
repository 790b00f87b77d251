/*
 * Holds the settings sheet's views for SettingsSheet as final fields. The constructor takes twenty
 * views and stores each one unchanged, doing no lookup or check.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QTextView;

/**
 * Views of fragment_sheet_settings (SettingsSheet), which looks them up itself and passes them in
 * this order.
 */
public final class SheetSettingsBinding {
  public final LinearLayoutCompat root;
  public final QTextView category;
  public final ImageView close;
  public final ImageView iconMode;
  public final QTextView infoMode;
  /**
   * minutes, pass, questions and tests are LinearLayoutCompat rows. Each is paired with a
   * QTextView field whose name ends in Value; randomizeValue has no row field of its own.
   */
  public final LinearLayoutCompat minutes;
  public final QTextView minutesValue;
  public final LinearLayoutCompat pass;
  public final QTextView passValue;
  public final LinearLayoutCompat questions;
  public final QTextView questionsValue;
  public final QTextView randomizeValue;
  /**
   * reset is the only QButton here; every other text view is a QTextView.
   */
  public final QButton reset;
  public final QTextView superCategory;
  /**
   * superCategoryLayout is a plain LinearLayout, unlike the LinearLayoutCompat rows.
   */
  public final LinearLayout superCategoryLayout;
  public final LinearLayoutCompat tests;
  public final QTextView testsValue;
  public final QTextView textCount;
  public final QTextView textLastUpdate;
  public final QTextView textTestName;

  public SheetSettingsBinding(@NonNull LinearLayoutCompat root, @NonNull QTextView category,
      @NonNull ImageView close, @NonNull ImageView iconMode, @NonNull QTextView infoMode,
      @NonNull LinearLayoutCompat minutes, @NonNull QTextView minutesValue,
      @NonNull LinearLayoutCompat pass, @NonNull QTextView passValue,
      @NonNull LinearLayoutCompat questions, @NonNull QTextView questionsValue,
      @NonNull QTextView randomizeValue, @NonNull QButton reset, @NonNull QTextView superCategory,
      @NonNull LinearLayout superCategoryLayout, @NonNull LinearLayoutCompat tests,
      @NonNull QTextView testsValue, @NonNull QTextView textCount,
      @NonNull QTextView textLastUpdate, @NonNull QTextView textTestName) {
    // Many parameters share the QTextView or LinearLayoutCompat type. Passing two of them in
    // swapped order still compiles and binds the wrong view, so callers must keep this exact
    // order.
    this.root = root;
    this.category = category;
    this.close = close;
    this.iconMode = iconMode;
    this.infoMode = infoMode;
    this.minutes = minutes;
    this.minutesValue = minutesValue;
    this.pass = pass;
    this.passValue = passValue;
    this.questions = questions;
    this.questionsValue = questionsValue;
    this.randomizeValue = randomizeValue;
    this.reset = reset;
    this.superCategory = superCategory;
    this.superCategoryLayout = superCategoryLayout;
    this.tests = tests;
    this.testsValue = testsValue;
    this.textCount = textCount;
    this.textLastUpdate = textLastUpdate;
    this.textTestName = textTestName;
  }
}

/*
 * Holds the loading overlay's root and its message text. bind builds it from an inflated overlay
 * view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import com.sellador.mobile.app.ui.view.QTextView;
import com.easyquizzz.mobile.app.R;

/** The loading overlay (state_loading), included as stateLoading. */
public final class StateLoadingBinding {
  public final View root;
  public final QTextView loadingMessage;

  public StateLoadingBinding(@NonNull View root, @NonNull QTextView loadingMessage) {
    this.root = root;
    this.loadingMessage = loadingMessage;
  }

  @NonNull
  public static StateLoadingBinding bind(@NonNull View view) {
    // The given view becomes root whatever its type. RequiredViews.find throws, naming
    // loadingMessage, when that child is missing.
    return new StateLoadingBinding(view, RequiredViews.find(view, R.id.loadingMessage));
  }
}

/*
 * Binds the layout fragment_start_type to typed fields: the LinearLayout root, the included top
 * bar wrapped as a ToolbarBinding, and the goAnon and goLogin buttons. inflate builds the view
 * tree and passes it to bind. bind looks up each child by id in a fixed order and throws at the
 * first one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.ToolbarBinding;
import com.sellador.mobile.app.ui.view.QButton;
import com.easyquizzz.mobile.app.R;

/** Views of fragment_start_type: the guest and login choices under the top bar. */
public final class FragmentStartTypeBinding {
  public final LinearLayout root;

  public final ToolbarBinding bar;

  public final QButton goAnon;

  public final QButton goLogin;

  public FragmentStartTypeBinding(@NonNull LinearLayout root, @NonNull ToolbarBinding bar,
      @NonNull QButton goAnon, @NonNull QButton goLogin) {
    this.root = root;
    this.bar = bar;
    this.goAnon = goAnon;
    this.goLogin = goLogin;
  }

  @NonNull
  public static FragmentStartTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false and added by hand below, so passing
    // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
    View view = inflater.inflate(R.layout.fragment_start_type, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static FragmentStartTypeBinding bind(@NonNull View view) {
    // id is reassigned before each lookup, so the exception names the view that stopped the chain.
    // For example, it names goAnon when bar was found but goAnon was not.
    int id = R.id.bar;
    View bar = ViewBindings.findChildViewById(view, id);
    if (bar != null) {
      ToolbarBinding barBinding = ToolbarBinding.bind(bar);
      id = R.id.goAnon;
      QButton goAnon = ViewBindings.findChildViewById(view, id);
      if (goAnon != null) {
        id = R.id.goLogin;
        QButton goLogin = ViewBindings.findChildViewById(view, id);
        if (goLogin != null) {
          return new FragmentStartTypeBinding((LinearLayout) view, barBinding, goAnon, goLogin);
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}

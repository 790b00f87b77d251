package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QTextView;

/**
 * Views of fragment_my (FragmentMy builds it by hand). The purchase list is also read as
 * recyclerView and the country picker as countyDropdown.
 */
public final class FragmentMyBinding {
  public final ImageView back;

  public final View counterCircle;

  public final QTextView counterLabel;

  public final CardView countryLayout;

  public final MaterialAutoCompleteTextView countrySelect;

  public final MaterialAutoCompleteTextView countyDropdown;

  public final QTextView doContact;

  public final QButton doLogin;

  public final QTextView doLoginLabel;

  public final QButton doLogout;

  public final RecyclerView listTests;

  public final RecyclerView recyclerView;

  public final LinearLayoutCompat listTestsContainer;

  public final QTextView productTypeBundle;

  public final QTextView productTypeProduct;

  public final LinearLayoutCompat productTypeSelector;

  public final QTextView textBuild;

  public final QTextView textEmail;

  public final QTextView textLastLogin;

  public final QTextView textSince;

  public final QTextView textTestCount;

  public final QTextView textUser;

  public final QTextView textVersion;

  public final LinearLayoutCompat userStats;

  public FragmentMyBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView back,
      @NonNull View counterCircle, @NonNull QTextView counterLabel,
      @NonNull CardView countryLayout, @NonNull MaterialAutoCompleteTextView countrySelect,
      @NonNull QTextView doContact, @NonNull QButton doLogin, @NonNull QTextView doLoginLabel,
      @NonNull QButton doLogout, @NonNull RecyclerView listTests,
      @NonNull LinearLayoutCompat listTestsContainer, @NonNull QTextView productTypeBundle,
      @NonNull QTextView productTypeProduct, @NonNull LinearLayoutCompat productTypeSelector,
      @NonNull QTextView textBuild, @NonNull QTextView textEmail,
      @NonNull QTextView textLastLogin, @NonNull QTextView textSince,
      @NonNull QTextView textTestCount, @NonNull QTextView textUser,
      @NonNull QTextView textVersion, @NonNull LinearLayoutCompat userStats) {
    this.back = back;
    this.counterCircle = counterCircle;
    this.counterLabel = counterLabel;
    this.countryLayout = countryLayout;
    this.countrySelect = countrySelect;
    this.countyDropdown = countrySelect;
    this.doContact = doContact;
    this.doLogin = doLogin;
    this.doLoginLabel = doLoginLabel;
    this.doLogout = doLogout;
    this.listTests = listTests;
    this.recyclerView = listTests;
    this.listTestsContainer = listTestsContainer;
    this.productTypeBundle = productTypeBundle;
    this.productTypeProduct = productTypeProduct;
    this.productTypeSelector = productTypeSelector;
    this.textBuild = textBuild;
    this.textEmail = textEmail;
    this.textLastLogin = textLastLogin;
    this.textSince = textSince;
    this.textTestCount = textTestCount;
    this.textUser = textUser;
    this.textVersion = textVersion;
    this.userStats = userStats;
  }
}

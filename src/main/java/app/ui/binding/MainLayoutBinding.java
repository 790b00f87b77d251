/*
 * Inflates the test screen and binds each child view by id into final fields. The included bar and
 * auto-settings block are wrapped in their own nested bindings. The constructor only stores, and
 * inflate supplies the views in the constructor's parameter order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QTextView;
import com.easyquizzz.mobile.app.R;

/**
 * The test screen (fragment_prod_test). Fields are named by view id; the bar is also reachable as
 * toolbarBinding and the question strip (listIndicator) as recyclerView.
 */
public final class MainLayoutBinding {
  public final ConstraintLayout root;
  public final ToolbarBinding bar, toolbarBinding;
  public final ImageView buttonSwipeNext;
  public final ImageView buttonSwipePrev;
  public final ImageView fontMinus;
  public final ImageView fontPlus;
  public final ImageView imageViewMarkedList;
  /**
   * A nested binding built by SwitchBinding.bind over the included layout, not a single view.
   */
  public final SwitchBinding layoutAutoSettings;
  public final RecyclerView listIndicator, recyclerView;
  public final LinearLayoutCompat menuExplain;
  public final LinearLayoutCompat menuFilter;
  public final LinearLayoutCompat menuMarked;
  public final LinearLayoutCompat menuMode;
  public final LinearLayoutCompat menuSettings;
  public final QButton menuSubmit;
  public final ViewPager2 pager;
  public final ImageView playPause;
  public final ImageView restart;
  public final QTextView textScore;
  public final QTextView textTime;
  public final QTextView textViewMarkedList;

  /**
   * Twenty-one arguments are matched to fields by position. Many share a type, such as the
   * ImageViews and LinearLayoutCompats, so a reordered call still compiles but binds views to the
   * wrong fields.
   */
  public MainLayoutBinding(
      @NonNull ConstraintLayout container, @NonNull ToolbarBinding bar,
      @NonNull ImageView buttonSwipeNext, @NonNull ImageView buttonSwipePrev, @NonNull ImageView fontMinus,
      @NonNull ImageView fontPlus, @NonNull ImageView imageViewMarkedList,
      @NonNull SwitchBinding layoutAutoSettings, @NonNull RecyclerView listIndicator,
      @NonNull LinearLayoutCompat menuExplain, @NonNull LinearLayoutCompat menuFilter,
      @NonNull LinearLayoutCompat menuMarked, @NonNull LinearLayoutCompat menuMode,
      @NonNull LinearLayoutCompat menuSettings, @NonNull QButton menuSubmit,
      @NonNull ViewPager2 pager, @NonNull ImageView playPause,
      @NonNull ImageView restart, @NonNull QTextView textScore,
      @NonNull QTextView textTime, @NonNull QTextView textViewMarkedList) {
    this.root = container;
    // This chained assignment, and the one for listIndicator below, make each pair of fields share
    // one object. Because all fields are final, neither alias can later be pointed elsewhere.
    this.bar = this.toolbarBinding = bar;
    this.buttonSwipeNext = buttonSwipeNext;
    this.buttonSwipePrev = buttonSwipePrev;
    this.fontMinus = fontMinus;
    this.fontPlus = fontPlus;
    this.imageViewMarkedList = imageViewMarkedList;
    this.layoutAutoSettings = layoutAutoSettings;
    this.listIndicator = this.recyclerView = listIndicator;
    this.menuExplain = menuExplain;
    this.menuFilter = menuFilter;
    this.menuMarked = menuMarked;
    this.menuMode = menuMode;
    this.menuSettings = menuSettings;
    this.menuSubmit = menuSubmit;
    this.pager = pager;
    this.playPause = playPause;
    this.restart = restart;
    this.textScore = textScore;
    this.textTime = textTime;
    this.textViewMarkedList = textViewMarkedList;
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false here so the inflater returns the layout's root rather than the parent,
    // which the ConstraintLayout cast below needs.
    View v = inflater.inflate(R.layout.fragment_prod_test, parent, false);
    // parent is touched only when attachToParent is true, so a null parent is valid only together
    // with false.
    if (attachToParent) parent.addView(v);
    // The bar and layoutAutoSettings are first found as plain views and then wrapped by their own
    // bind methods. If the bar lacks one of its children, ToolbarBinding.bind throws a
    // NullPointerException naming that child's id.
    return new MainLayoutBinding((ConstraintLayout) v,
        ToolbarBinding.bind(RequiredViews.find(v, R.id.bar)),
        RequiredViews.find(v, R.id.buttonSwipeNext), RequiredViews.find(v, R.id.buttonSwipePrev),
        RequiredViews.find(v, R.id.fontMinus), RequiredViews.find(v, R.id.fontPlus),
        RequiredViews.find(v, R.id.imageViewMarkedList),
        SwitchBinding.bind(RequiredViews.find(v, R.id.layoutAutoSettings)),
        RequiredViews.find(v, R.id.listIndicator), RequiredViews.find(v, R.id.menuExplain),
        RequiredViews.find(v, R.id.menuFilter), RequiredViews.find(v, R.id.menuMarked),
        RequiredViews.find(v, R.id.menuMode), RequiredViews.find(v, R.id.menuSettings),
        RequiredViews.find(v, R.id.menuSubmit), RequiredViews.find(v, R.id.pager),
        RequiredViews.find(v, R.id.playPause), RequiredViews.find(v, R.id.restart),
        RequiredViews.find(v, R.id.textScore), RequiredViews.find(v, R.id.textTime),
        RequiredViews.find(v, R.id.textViewMarkedList));
  }
}

package app.ui.binding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QTextView;

public final class MainLayoutBinding {
  public final ImageView backIcon;

  public final drawer.DrawerBinding drawerBinding;

  public final QTextView firstTitle;

  public final QButton actionButton;

  public final RecyclerView recyclerView;

  public final ViewPager2 pager;

  public final ImageView leftIcon;

  public final ImageView rightIcon;

  public final LinearLayoutCompat tabOne;

  public final QTextView secondTitle;

  public final LinearLayoutCompat tabThree;

  public final QTextView thirdTitle;

  public final LinearLayoutCompat tabTwo;

  public final LinearLayoutCompat tabFour;

  public final LinearLayoutCompat tabFive;

  public final ToolbarBinding toolbarBinding;

  public final ImageView shareIcon;

  public final ImageView generateBgIcon;

  public final ImageView colorListIcon;

  public final ImageView rgbColorIcon;

  /**
   * The root container is not stored. Several arguments are renamed when stored: hexColorText goes
   * to firstTitle, rgbColorText to secondTitle, colorListTitle to thirdTitle, and hexColorIcon to
   * colorListIcon.
   */
  public MainLayoutBinding(
      @NonNull ConstraintLayout container, @NonNull ToolbarBinding toolbarBinding,
      @NonNull ImageView backIcon, @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
      @NonNull ImageView shareIcon, @NonNull ImageView generateBgIcon,
      @NonNull drawer.DrawerBinding drawerBinding, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayoutCompat firstTab, @NonNull LinearLayoutCompat secondTab,
      @NonNull LinearLayoutCompat thirdTab, @NonNull LinearLayoutCompat fourTab,
      @NonNull LinearLayoutCompat fiveTab, @NonNull QButton actionButton,
      @NonNull ViewPager2 pager, @NonNull ImageView hexColorIcon,
      @NonNull ImageView rgbColorIcon, @NonNull QTextView hexColorText,
      @NonNull QTextView rgbColorText, @NonNull QTextView colorListTitle) {
    this.toolbarBinding = toolbarBinding;
    this.backIcon = backIcon;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.shareIcon = shareIcon;
    this.generateBgIcon = generateBgIcon;
    this.drawerBinding = drawerBinding;
    this.recyclerView = recyclerView;
    // Tabs map by position: firstTab to tabOne through fiveTab to tabFive. Field declaration order
    // differs from this.
    this.tabOne = firstTab;
    this.tabTwo = secondTab;
    this.tabThree = thirdTab;
    this.tabFour = fourTab;
    this.tabFive = fiveTab;
    this.actionButton = actionButton;
    this.pager = pager;
    this.firstTitle = hexColorText;
    this.secondTitle = rgbColorText;
    this.thirdTitle = colorListTitle;
    this.colorListIcon = hexColorIcon;
    this.rgbColorIcon = rgbColorIcon;
  }
}

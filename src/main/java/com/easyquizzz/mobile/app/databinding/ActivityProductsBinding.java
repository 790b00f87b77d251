/*
 * Binds the views of the activity_products layout to typed fields. inflate builds the view tree
 * and passes its root to bind, which looks up each child by id once, so callers read fields
 * instead of searching the tree.
 */
package com.easyquizzz.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.easyquizzz.mobile.app.R;
import com.sellador.mobile.app.ui.view.QInputEditText;

import app.ui.binding.RequiredViews;
import app.ui.binding.ToolbarBinding;

/** View binding of activity_products (hand-written in the generated style). */
public final class ActivityProductsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ToolbarBinding bar;
  @NonNull
  public final TextView category;
  @NonNull
  public final RecyclerView list;
  @NonNull
  public final QInputEditText searchInput;
  @NonNull
  public final TextView superCategory;
  @NonNull
  public final LinearLayout superCategoryLayout;

  /**
   * Private, so instances come only from bind, which finds every view first.
   */
  private ActivityProductsBinding(@NonNull LinearLayout rootView, @NonNull ToolbarBinding bar,
      @NonNull TextView category, @NonNull RecyclerView list, @NonNull QInputEditText searchInput,
      @NonNull TextView superCategory, @NonNull LinearLayout superCategoryLayout) {
    this.rootView = rootView;
    this.bar = bar;
    this.category = category;
    this.list = list;
    this.searchInput = searchInput;
    this.superCategory = superCategory;
    this.superCategoryLayout = superCategoryLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps root as the layout's own
    // root, because inflating with attach true returns the parent instead. When attachToParent is
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_products, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivityProductsBinding bind(@NonNull View rootView) {
    // The cast requires the layout's root to be a LinearLayout; any other type throws
    // ClassCastException.
    return new ActivityProductsBinding((LinearLayout) rootView,
        ToolbarBinding.bind(RequiredViews.find(rootView, R.id.bar)),
        RequiredViews.find(rootView, R.id.category), RequiredViews.find(rootView, R.id.list),
        RequiredViews.find(rootView, R.id.search_input), RequiredViews.find(rootView, R.id.superCategory),
        RequiredViews.find(rootView, R.id.superCategoryLayout));
  }
}

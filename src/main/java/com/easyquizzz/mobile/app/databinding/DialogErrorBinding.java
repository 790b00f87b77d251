/*
 * Binds the views of the dialog_error layout, a done button and four text views, to typed fields.
 * inflate builds the tree from the layout and bind finds each child by id once, so the dialog code
 * sets its texts and the button listener through the fields.
 */
package com.easyquizzz.mobile.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.easyquizzz.mobile.app.R;
import com.google.android.material.button.MaterialButton;

import app.ui.binding.RequiredViews;

/** View binding of dialog_error (hand-written in the generated style). */
public final class DialogErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final MaterialButton done;
  @NonNull
  public final TextView textCode;
  @NonNull
  public final TextView textHeader;
  @NonNull
  public final TextView textMessage;
  @NonNull
  public final TextView textUser;

  private DialogErrorBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton done,
      @NonNull TextView textCode, @NonNull TextView textHeader, @NonNull TextView textMessage,
      @NonNull TextView textUser) {
    this.rootView = rootView;
    this.done = done;
    this.textCode = textCode;
    this.textHeader = textHeader;
    this.textMessage = textMessage;
    this.textUser = textUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root takes no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout root, which bind needs.
    // parent is added to by hand and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_error, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static DialogErrorBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout for this cast. Each child id is passed to RequiredViews.find
    // in the same order as the constructor's parameters.
    return new DialogErrorBinding((LinearLayout) rootView, RequiredViews.find(rootView, R.id.done),
        RequiredViews.find(rootView, R.id.textCode), RequiredViews.find(rootView, R.id.textHeader),
        RequiredViews.find(rootView, R.id.textMessage), RequiredViews.find(rootView, R.id.textUser));
  }
}

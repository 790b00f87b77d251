/*
 * Holds custom_dialog's views for CustomDialog as final fields. The constructor stores the
 * fourteen views it is given, then fills four role fields at its end. Three of them are the same
 * objects as earlier fields, and one, header, is found under root by id during construction.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.easyquizzz.mobile.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputLayout;
import com.sellador.mobile.app.ui.view.QInputEditText;

import androidx.appcompat.widget.LinearLayoutCompat;

/**
 * Views of custom_dialog (CustomDialog), which looks them up itself and passes them in this order.
 * Callers also name some views by their role: imageView is the central image, header and
 * backgroundView the card's content panel (dialog_layout) that takes a colour, moreIcon the terms
 * checkbox.
 */
public final class CustomDialogBinding {
  public final ConstraintLayout root;
  public final MaterialButton button1;
  public final MaterialButton button2;
  public final ImageView centralImage;
  public final ImageView close;
  public final MaterialCheckBox dialogCheck;
  public final LinearLayoutCompat dialogCheckContainer;
  public final TextView dialogDescription;
  public final TextView dialogDescriptionBold;
  public final TextView dialogTermsText;
  public final TextView dialogTitle;
  public final ImageView dialogTopIcon;
  public final QInputEditText input;
  public final TextInputLayout inputLayout;

  /**
   * These four are not constructor parameters. Each alias and its original name point to one view
   * object, so a change made through either one shows on both.
   */
  public final ImageView imageView;
  public final View header;
  public final View backgroundView;
  public final View moreIcon;

  public CustomDialogBinding(@NonNull ConstraintLayout root, @NonNull MaterialButton button1,
      @NonNull MaterialButton button2, @NonNull ImageView centralImage, @NonNull ImageView close,
      @NonNull MaterialCheckBox dialogCheck, @NonNull LinearLayoutCompat dialogCheckContainer,
      @NonNull TextView dialogDescription, @NonNull TextView dialogDescriptionBold,
      @NonNull TextView dialogTermsText, @NonNull TextView dialogTitle,
      @NonNull ImageView dialogTopIcon, @NonNull QInputEditText input,
      @NonNull TextInputLayout inputLayout) {
    this.root = root;
    this.button1 = button1;
    this.button2 = button2;
    this.centralImage = centralImage;
    this.close = close;
    this.dialogCheck = dialogCheck;
    this.dialogCheckContainer = dialogCheckContainer;
    this.dialogDescription = dialogDescription;
    this.dialogDescriptionBold = dialogDescriptionBold;
    this.dialogTermsText = dialogTermsText;
    this.dialogTitle = dialogTitle;
    this.dialogTopIcon = dialogTopIcon;
    this.input = input;
    this.inputLayout = inputLayout;
    this.imageView = centralImage;
    // findViewById searches root and its descendants for dialog_layout. It runs once, here, after
    // every constructor argument has been stored.
    this.header = root.findViewById(R.id.dialog_layout);
    // backgroundView reuses the header lookup rather than making a second one, so both names
    // always point to the same panel.
    this.backgroundView = this.header;
    // moreIcon is the checkbox typed as a plain View, so its checked state is reached through
    // dialogCheck.
    this.moreIcon = dialogCheck;
  }
}

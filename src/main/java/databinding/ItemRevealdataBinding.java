package databinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A row whose reveal button also takes the clicks of its other parts. */
public final class ItemRevealdataBinding {
  public final View revealButton;

  public ItemRevealdataBinding(@NonNull View revealButton) {
    this.revealButton = revealButton;
  }
}

/*
 * Groups a root LinearLayout, a close ImageView and a RecyclerView list as final fields, set once
 * by the constructor from non-null views the caller has already found.
 */
package app.ui.listeners2;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of fragment_marked_questions (MarkedQuestionsSheet), which looks them up itself.
 */
public final class MarkedSheetBinding {
  public final LinearLayout root;
  public final ImageView close;
  public final RecyclerView list;

  public MarkedSheetBinding(@NonNull LinearLayout root, @NonNull ImageView close,
      @NonNull RecyclerView list) {
    this.root = root;
    this.close = close;
    this.list = list;
  }
}

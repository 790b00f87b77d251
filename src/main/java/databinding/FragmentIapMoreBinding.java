package databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QTextView;

/** Views of fragment_iap_more (IAPMore builds it by hand). */
public final class FragmentIapMoreBinding {
  public final ImageView back;

  public final QButton goNext;

  public final ImageView img;

  public final QTextView lblLine1;

  public final QTextView lblLine2;

  public final QTextView lblOldPrice;

  public final QTextView lblPricePart1;

  public final QTextView lblPricePart2;

  public final RecyclerView list;

  public FragmentIapMoreBinding(@NonNull NestedScrollView rootView, @NonNull ImageView back,
      @NonNull QButton goNext, @NonNull ImageView img, @NonNull QTextView lblLine1,
      @NonNull QTextView lblLine2, @NonNull QTextView lblOldPrice,
      @NonNull QTextView lblPricePart1, @NonNull QTextView lblPricePart2,
      @NonNull RecyclerView list) {
    this.back = back;
    this.goNext = goNext;
    this.img = img;
    this.lblLine1 = lblLine1;
    this.lblLine2 = lblLine2;
    this.lblOldPrice = lblOldPrice;
    this.lblPricePart1 = lblPricePart1;
    this.lblPricePart2 = lblPricePart2;
    this.list = list;
  }
}

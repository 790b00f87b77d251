package com.sellador.mobile.app.ui.binding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sellador.mobile.app.ui.view.QButton;
import com.sellador.mobile.app.ui.view.QTextView;

/**
 * Views of fragment_result (ResultFragment), which looks them up itself and passes them in this
 * order.
 */
public final class FragmentResultBinding {
  public final LinearLayoutCompat root;
  public final QButton buttonRetry;
  public final QButton buy;
  public final ImageView close;
  public final QButton close2;
  public final QTextView countPerc;
  public final RecyclerView listIndicatorResults;
  public final ConstraintLayout myProgress;
  public final ConstraintLayout myProgressContainer;
  public final QTextView myProgressValue;
  public final QTextView percSuccess;
  public final QTextView resultCount;
  public final QTextView resultCount2;
  public final QTextView resultCount2Ko;
  public final QTextView resultTime;
  public final ImageView statusIcon;
  public final QTextView statusLabel;

  public FragmentResultBinding(@NonNull LinearLayoutCompat root, @NonNull QButton buttonRetry,
      @NonNull QButton buy, @NonNull ImageView close, @NonNull QButton close2,
      @NonNull QTextView countPerc, @NonNull RecyclerView listIndicatorResults,
      @NonNull ConstraintLayout myProgress, @NonNull ConstraintLayout myProgressContainer,
      @NonNull QTextView myProgressValue, @NonNull QTextView percSuccess,
      @NonNull QTextView resultCount, @NonNull QTextView resultCount2,
      @NonNull QTextView resultCount2Ko, @NonNull QTextView resultTime,
      @NonNull ImageView statusIcon, @NonNull QTextView statusLabel) {
    this.root = root;
    this.buttonRetry = buttonRetry;
    this.buy = buy;
    this.close = close;
    this.close2 = close2;
    this.countPerc = countPerc;
    this.listIndicatorResults = listIndicatorResults;
    this.myProgress = myProgress;
    this.myProgressContainer = myProgressContainer;
    this.myProgressValue = myProgressValue;
    this.percSuccess = percSuccess;
    this.resultCount = resultCount;
    this.resultCount2 = resultCount2;
    this.resultCount2Ko = resultCount2Ko;
    this.resultTime = resultTime;
    this.statusIcon = statusIcon;
    this.statusLabel = statusLabel;
  }
}

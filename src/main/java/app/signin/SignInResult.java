package app.signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.SafeParcelBase;
import shared.ViewBindings;

public final class SignInResult extends SafeParcelBase {
  public static final Parcelable.Creator<SignInResult> CREATOR = new SignInResultCreator();
  public final int code;

  public int count;
  public Bundle extras;

  public SignInResult(int code, int count, Bundle extras) {
    this.code = code;
    this.count = count;
    this.extras = extras;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // Field ids 1 to 3 must match the cases in SignInResultCreator. The position returned by
    // beginHeader is what finishHeader uses to close the header.
    int code = ViewBindings.beginHeader(out, 20293);
    ViewBindings.writeInt(out,1, this.code);
    ViewBindings.writeInt(out, 2, this.count);
    ViewBindings.writeBundle(out, 3, this.extras);
    ViewBindings.finishHeader(out, code);
  }
}

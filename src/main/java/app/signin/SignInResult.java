package app.signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SignInResult extends AbstractSafeParcelable {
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
    // beginHeader is what finishObjectHeader uses to close the header.
    int headerStart = SafeParcelWriter.beginHeader(out, 20293);
    SafeParcelWriter.writeInt(out,1, this.code);
    SafeParcelWriter.writeInt(out, 2, this.count);
    SafeParcelWriter.writeBundle(out, 3, this.extras);
    SafeParcelWriter.finishObjectHeader(out, headerStart);
  }
}

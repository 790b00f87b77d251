package app.signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public class SignInResultCreator implements Parcelable.Creator<SignInResult> {
  @Override
  public final SignInResult createFromParcel(Parcel in) {
    Bundle extras = null;
    int code = 0;
    int count = 0;
    int pos = SafeParcelReader.validateObjectHeader(in);
    while (in.dataPosition() < pos) {
      int header = in.readInt();
      // the low 16 bits hold the field id
      switch ('\uffff' & header) {
        case '\u0001':
          code = SafeParcelReader.readInt(in, header);
          break;

        case '\u0002':
          count = SafeParcelReader.readInt(in, header);
          break;

        case 3: extras = SafeParcelReader.createBundle(in, header);
        break;
        default:
          SafeParcelReader.skipUnknownField(in, header);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(in, pos);
    return new SignInResult(code, count, extras);
  }

  @Override
  public final SignInResult[] newArray(int size) {
    return new SignInResult[size];
  }
}

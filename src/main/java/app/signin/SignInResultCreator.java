package app.signin;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public class SignInResultCreator implements Parcelable.Creator<SignInResult> {
  @Override
  public final SignInResult createFromParcel(Parcel in) {
    Bundle extras = null;
    int code = 0;
    int count = 0;
    int pos = ParcelReader.readHeader(in);
    while (in.dataPosition() < pos) {
      int pos2 = in.readInt();
      // the low 16 bits hold the field id
      switch ('\uffff' & pos2) {
        case '\u0001':
          code = ParcelReader.readInt(in, pos2);
          break;

        case '\u0002':
          count = ParcelReader.readInt(in, pos2);
          break;

        case 3: extras = ParcelReader.readBundle(in, pos2);
        break;
        default:
          ParcelReader.skipField(in, pos2);
          break;
      }
    }
    ParcelReader.ensureAtEnd(in, pos);
    return new SignInResult(code, count, extras);
  }

  @Override
  public final SignInResult[] newArray(int size) {
    return new SignInResult[size];
  }
}

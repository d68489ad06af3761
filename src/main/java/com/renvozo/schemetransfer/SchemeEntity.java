/*
 * Wraps a deep-link Uri with its scheme, host, port, path and query so it can be passed in a
 * Parcel to a SchemeHandler. The parts are copied once in the constructor and do not follow later
 * changes to mUri.
 */
package com.renvozo.schemetransfer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class SchemeEntity implements Parcelable {

  public Uri mUri;
  public String mScheme;
  public String mHost;
  public int mPort;
  public String mPath;
  public String mQuery;

  public SchemeEntity(Uri uri) {
    mUri = uri;
    // A null uri leaves the strings null and mPort 0. A uri without an explicit port gives a port
    // of -1.
    if (mUri != null) {
      mScheme = mUri.getScheme();
      mHost = mUri.getHost();
      mPort = mUri.getPort();
      mPath = mUri.getPath();
      mQuery = mUri.getQuery();
    }
  }

  protected SchemeEntity(Parcel in) {
    // Fields are read in exactly the order writeToParcel writes them; changing that order on one
    // side alone misreads every later field.
    mUri = in.readParcelable(Uri.class.getClassLoader());
    mScheme = in.readString();
    mHost = in.readString();
    mPort = in.readInt();
    mPath = in.readString();
    mQuery = in.readString();
  }

  public static final Creator<SchemeEntity> CREATOR = new Creator<SchemeEntity>() {
    @Override
    public SchemeEntity createFromParcel(Parcel in) {
      return new SchemeEntity(in);
    }

    @Override
    public SchemeEntity[] newArray(int size) {
      return new SchemeEntity[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(mUri, flags);
    dest.writeString(mScheme);
    dest.writeString(mHost);
    dest.writeInt(mPort);
    dest.writeString(mPath);
    dest.writeString(mQuery);
  }
}

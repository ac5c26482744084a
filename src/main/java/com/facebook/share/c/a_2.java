package com.facebook.share.c;

import android.net.Uri;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A base class for parcelable share content.
 */
public abstract class a_2<P extends a_2, E> implements e_2 {
  private final Uri b;
  private final List<String> d;
  private final String e;
  private final String f;
  private final String g;
  private final b_2 h;

  /**
   * Fields are read in the exact order writeToParcel writes them; changing one side without the
   * other shifts every later field.
   */
  protected a_2(final Parcel in) {
    b = in.readParcelable(Uri.class.getClassLoader());
    d = a(in);
    e = in.readString();
    f = in.readString();
    g = in.readString();
    b_2.b_3 builder = new b_2.b_3();
    builder.a(in);
    h = builder.a();
  }

  /**
   * Gets the content URI.
   * @return the content URI
   */
  public Uri a() {
    return b;
  }

  /**
   * Gets the value read through the {@link b_2.b_3} builder.
   * @return the built value
   */
  public b_2 b() { return h; }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel out, final int flags) {
    out.writeParcelable(b, 0);
    out.writeStringList(d);
    out.writeString(e);
    out.writeString(f);
    out.writeString(g);
    out.writeParcelable(h, 0);
  }

  private List<String> a(final Parcel in) {
    List<String> ids = new ArrayList<>();
    in.readStringList(ids);
    // An empty list is read back as null, so a parcel written with no ids and one written with a
    // null list both restore as null.
    if (ids.size() == 0) {
      return null;
    }
    return Collections.unmodifiableList(ids);
  }
}

// Stand-in for Facebook share's ShareHashtag (obfuscated b_2) and its Builder b_3: a(tag) =
// setHashtag, a(parcel) = readFrom, a() = build.
package com.facebook.share.c;

import android.os.Parcel;
import android.os.Parcelable;

public class b_2 implements e_2 {
    private final String hashtag;

    private b_2(b_3 builder) {
        this.hashtag = builder.hashtag;
    }

    b_2(Parcel in) {
        this.hashtag = in.readString();
    }

    public String getHashtag() {
        return hashtag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(hashtag);
    }

    public static final Parcelable.Creator<b_2> CREATOR = new Parcelable.Creator<b_2>() {
        @Override
        public b_2 createFromParcel(Parcel in) {
            return new b_2(in);
        }

        @Override
        public b_2[] newArray(int size) {
            return new b_2[size];
        }
    };

    public static class b_3 {
        private String hashtag;

        public b_3 a(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public b_3 a(b_2 model) {
            return model == null ? this : a(model.getHashtag());
        }

        public b_3 a(Parcel parcel) {
            return a((b_2) parcel.readParcelable(b_2.class.getClassLoader()));
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}

// Stand-in for Facebook share's ShareModel (obfuscated e_2): a Parcelable share model.
package com.facebook.share.c;

import android.os.Parcelable;

public interface e_2 extends Parcelable {
}

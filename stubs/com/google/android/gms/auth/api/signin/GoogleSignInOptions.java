// Stand-in for Google Sign-In's GoogleSignInOptions: q = DEFAULT_SIGN_IN; builder b() =
// requestEmail(), a() = build(), as the callers name them.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
    public static final GoogleSignInOptions q = DEFAULT_SIGN_IN;

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        public Builder b() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }

        public GoogleSignInOptions a() {
            return build();
        }
    }
}

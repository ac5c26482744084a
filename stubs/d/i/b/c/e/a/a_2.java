// Stand-in for Play services' Auth under its obfuscated name a_2: g = GOOGLE_SIGN_IN_API,
// h = GoogleSignInApi.
package d.i.b.c.e.a;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class a_2 {
    public static final Api<GoogleSignInOptions> g = Auth.GOOGLE_SIGN_IN_API;
    public static final GoogleSignInApi h = Auth.GoogleSignInApi;
}

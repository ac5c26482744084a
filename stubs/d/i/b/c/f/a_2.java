// Stand-in for Play services' ConnectionResult under its obfuscated name a_2 (the callers name it
// both ways).
package d.i.b.c.f;

import com.google.android.gms.common.ConnectionResult;

public class a_2 extends ConnectionResult {
}

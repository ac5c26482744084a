// Stand-in for the Facebook login helper's user (obfuscated c_2): a name, b email, c Facebook id,
// d gender, e profile picture URL.
package d.n.a.f;

public class c_2 {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
}

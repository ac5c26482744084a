// Stand-in for the Facebook login helper's response listener (obfuscated b_2): a(user) = profile
// received, b() = sign-in failed or cancelled, c() = signed in, d() = signed out.
package d.n.a.f;

public interface b_2 {
    void a(c_2 user);

    void b();

    void c();

    void d();
}

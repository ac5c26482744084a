// Stand-in for Play services' tasks.OnCompleteListener (obfuscated a_2); a(task) = onComplete.
package d.i.b.c.i;

public interface a_2<T> {
    void a(e_2<T> task);
}

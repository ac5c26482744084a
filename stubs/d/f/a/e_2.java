// Stand-in for the skeleton loader's entry Skeleton (obfuscated e_2): a(recyclerView) = bind.
package d.f.a;

import androidx.recyclerview.widget.RecyclerView;

public final class e_2 {
    public static c_2.b_2 a(RecyclerView recyclerView) {
        return new c_2.b_2(recyclerView);
    }
}

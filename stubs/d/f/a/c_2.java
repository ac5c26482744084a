// Stand-in for the skeleton loader's RecyclerViewSkeletonScreen (obfuscated c_2) and its Builder
// b_2: while shown, the RecyclerView shows rows of the placeholder layout instead of its adapter;
// a() = hide() puts the adapter back. Builder a(adapter) = adapter, a(layout) = load, a() = show.
package d.f.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class c_2 {
    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter actualAdapter;
    private final SkeletonAdapter skeletonAdapter;

    c_2(b_2 builder) {
        recyclerView = builder.recyclerView;
        actualAdapter = builder.actualAdapter;
        skeletonAdapter = new SkeletonAdapter(builder.layout, builder.count);
    }

    void show() {
        recyclerView.setAdapter(skeletonAdapter);
    }

    public void a() {
        recyclerView.setAdapter(actualAdapter);
    }

    public static class b_2 {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter actualAdapter;
        private int layout;
        private int count = 10;

        public b_2(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public b_2 a(RecyclerView.Adapter adapter) {
            this.actualAdapter = adapter;
            return this;
        }

        public b_2 a(int layoutRes) {
            this.layout = layoutRes;
            return this;
        }

        public c_2 a() {
            c_2 screen = new c_2(this);
            screen.show();
            return screen;
        }
    }

    static final class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int layout;
        private final int count;

        SkeletonAdapter(int layout, int count) {
            this.layout = layout;
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        /**
         * Rows are left static in this stub, without the shimmer animation that the real skeleton
         * screen runs by default.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}

/*
 * Displays a list of test names from NamedValue items, one TextView per row, with no click
 * handling. onCreateViewHolder inflates the testlab_adapter layout, and onBindViewHolder writes
 * each item's name into the holder's text view.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import app.model.NamedValue;

import java.util.List;

public class TestLabAdapter extends RecyclerView.Adapter<TestLabAdapter.TestLabViewHolder> {

    private Activity activity;
    private List<NamedValue> tests;
    public TestLabAdapter(Activity activity, List<NamedValue> tests) {
        this.activity = activity;
        this.tests = tests;
        AppHelper session= new AppHelper(activity);
    }

    @Override
    public void onBindViewHolder(@NonNull final TestLabViewHolder holder, final int position) {
        // Only the item's name is shown; RecyclerView asks for positions below getItemCount, which
        // is the list size.
        holder.nameView.setText(tests.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return tests.size();
    }

    @NonNull
    @Override
    public TestLabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, since RecyclerView adds the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.testlab_adapter, parent, false);

        return new TestLabViewHolder(view);
    }

    /**
     * Caches the row's single text view so binding does not look it up again.
     */
    public class TestLabViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;

        public TestLabViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.textview_test_name);

        }
    }

}

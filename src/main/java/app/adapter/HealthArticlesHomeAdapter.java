/*
 * Lists health articles for a home screen. Binding matches HealthArticlesAdapter, but each row
 * uses its own home layout. Each row shows a Picasso image from the code field, plus a title and a
 * description rendered from HTML in the name and query fields. Tapping a row opens
 * HealthArticleDetailActivity and passes the record's label as the "url" extra. Holders find their
 * views once, and each bind overwrites the image, texts and click listener, so a reused row never
 * shows a stale article.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.QueryRecord;

import com.squareup.picasso.Picasso;
import com.branetor.mobseva.Activity.HealthArticleDetailActivity;
import com.branetor.mobseva.R;

import java.util.List;

public class HealthArticlesHomeAdapter extends RecyclerView.Adapter<HealthArticlesHomeAdapter.ArticleHomeViewHolder> {

    private Activity activity;
    private List<QueryRecord> articles;

    public HealthArticlesHomeAdapter(Activity activity, List<QueryRecord> articles) {
        this.activity = activity;
        this.articles = articles;
    }

    @Override
    public ArticleHomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The home layout is inflated with attachToRoot false; RecyclerView adds the row to the
        // parent itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.healtharticleshome_adapter, parent, false);
        return new ArticleHomeViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ArticleHomeViewHolder holder, final int position) {

        // An empty image URL falls back to a bundled drawable. A null URL falls back to it as well.
        if (articles.get(position).getCode() != null && !articles.get(position).getCode().equals("")) {
            Picasso.get().load(articles.get(position).getCode()).into(holder.image);
        } else {
            Picasso.get().load(R.drawable.sleep).into(holder.image);
        }

        // Html.fromHtml turns tags in the name into styled text, so something like bold markup
        // shows as bold instead of as literal tags.
        holder.title.setText(Html.fromHtml(articles.get(position).getName()));
        holder.description.setText(Html.fromHtml(articles.get(position).getQuery()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is captured when the row is bound, and the listener is replaced at the
                // next bind, so the tap opens the article the row shows.
                activity.startActivity(new Intent(activity, HealthArticleDetailActivity.class).putExtra("url", articles.get(position).getLabel()));
            }
        });
    }


    @Override
    public int getItemCount() {
        return articles.size();
    }

    public class ArticleHomeViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView description;
        private TextView time;
        private ImageView image;

        /**
         * All lookups run once per holder; a view id missing from the layout would leave its field
         * null.
         */
        public ArticleHomeViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt_title);
            description = (TextView) itemView.findViewById(R.id.txt_desc);
            time = (TextView) itemView.findViewById(R.id.txt_time);
            image = (ImageView) itemView.findViewById(R.id.img_main);
            TextView readmore = (TextView) itemView.findViewById(R.id.txt_readmore);

        }
    }
}
